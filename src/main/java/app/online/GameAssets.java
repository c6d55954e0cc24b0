package app.online;

import c.b.a.d.a.b_2;
import c.b.a.d.a.f;
import c.b.a.d.a.u;

import java.util.Arrays;
import java.util.Iterator;

public class GameAssets{

    public static f atlas;
    public static u spriteMenuButton;
    public static u spriteTree;
    public static u spriteC;
    public static u whiteSquare;
    public static u spriteE;
    public static u spriteF;
    public static u spriteSelectedColor;
    public static u spriteSlider;
    public static u spriteSelectButton;
    public static u spriteJ;
    public static u spriteK;
    public static u spriteL;
    public static u spriteM;
    public static u spriteCross;
    public static u spriteBone;
    public static u spriteStoneSpear;
    public static u spriteQ;
    public static u spriteR;
    public static u spriteS;
    public static u spriteT;
    public static u spriteU;
    public static u spriteV;
    public static u spriteW;
    public static u spriteLogoPart1;
    public static u spriteBox;
    public static u spriteLogoPart2;
    public static u spriteLower_a;
    public static u[] weaponFrames;
    public static u spriteLower_b;
    public static u[] groundNewTiles;
    public static u spriteAppleTree;
    public static u[] spriteFramesCA;
    public static u spritePear;
    public static u[] spriteFramesDA;
    public static u spriteLower_e;
    public static u[] bridgeFrames;
    public static u spritePearTree;
    public static u[] spriteFramesFA;
    public static u spriteLower_g;
    public static u[] localSymbolFrames;
    public static u spriteLower_h;
    public static u[] sgButtonFrames;
    public static u spriteLower_i;
    public static u[] spriteFramesIA;
    public static u spriteJ2;
    public static u[] replayButtonFrames;
    public static u spriteStone;
    public static u[] spriteFramesKA;
    public static u spriteWood;
    public static u[] spriteFramesLA;
    public static u spriteTreeTrunk;
    public static u[] playerButtonFrames;
    public static u spriteLower_n;
    public static u[] armorFrames;
    public static u spriteApple;
    public static u[] spriteFramesOA;
    public static u spriteLower_p;
    public static u[] spriteFramesPA;
    public static u spriteLower_q;
    public static b_2 textFont;
    public static u spriteLower_r;
    public static b_2 titleFont;
    public static u spriteSword;
    public static b_2 headerFont;
    public static u spriteLower_t;
    public static b_2 detailFont;
    public static u spriteLower_u;
    public static b_2 gameFontWide;
    public static u spriteLower_v;
    public static b_2 gameFontNarrower;
    public static u spriteLower_w;
    public static u spriteLower_x;
    public static u spriteLower_y;
    public static u spriteLower_z;
    public static u spriteGroundNew;
    public static u spriteAdd;
    public static u spriteChatButton;
    public static u playerTexture;
    public static u spriteThief;
    public static u spriteCrossButtons;
    public static u overlayTexture;
    public static u spriteBook;
    public static u panelTexture;
    public static u spriteBlack;
    public static u spritePointer;
    public static u healthIconTexture;
    public static u spriteDroppedItem;
    public static u voteButtonTexture;
    public static u spriteWeapon;
    public static u shadowTexture;
    public static u spriteTreePart;
    public static u sliderTrack;
    public static u sliderKnob;
    public static u spriteCompass;
    public static u barSheetTexture;
    public static u spriteDrawButtons;
    public static u spriteArmor;
    public static u spriteReplayButtons;
    public static u spriteLocalSymbols;
    public static u spritePlayerButton;
    public static u spriteSgButton;
    public static u spriteWalls;
    public static u spriteGround;
    public static u spriteBridges;
    public static u spriteGroundCorners;
    public static u spriteTextPlace;
    public static u[] panels;
    public static u[] compassFrames;
    public static u[] barFrames;
    public static u[] icons;
    public static u[] wallFrames;
    public static u[] backgrounds;
    public static u[] edgeFrames;
    public static u[] textPlaceParts;
    /**
     * atlas and the five fonts it disposes must be non-null before this is called, or it throws
     * NullPointerException.
     */
    public static void resetAll(){
        // dispose every entry of the atlas's set, then empty the set and shrink its table
        Iterator iterator = atlas.a_5.iterator();
        // Every entry gets a() before the set is emptied, so this loop must stay ahead of the
        // clearing below.
        while (iterator.hasNext()) {
            ((c.b.a.d.k) iterator.next()).a();
        }
        c.b.a.h.j entries = atlas.a_5;
        int tableSize = c.b.a.h.j.a(0, entries.c_3);
        Object[] table = entries.b;
        // A table no longer than tableSize is kept and nulled in place, skipping the fill when
        // entries.a is already 0. A longer one is replaced through entries.a(tableSize).
        if (table.length <= tableSize) {
            if (entries.a != 0) {
                entries.a = 0;
                Arrays.fill(table, null);
            }
        } else {
            entries.a = 0;
            entries.a(tableSize);
        }
        textFont.a();
        titleFont.a();
        headerFont.a();
        detailFont.a();
        gameFontWide.a();
    }
}
