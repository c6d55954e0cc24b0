/*
 * Holds the game's shared graphics as public static fields: one TextureAtlas, many single
 * TextureRegions, several TextureRegion arrays and six BitmapFonts. Everything is static, so
 * callers reach the assets through the class name and can read or replace any of them directly.
 * resetAll frees these resources in a fixed order. It disposes each texture in the atlas's texture
 * set, empties that set, and then disposes five of the fonts. The fields still point at the
 * disposed objects afterwards, so they need new values before anything draws with them.
 */
package app.online;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Arrays;
import java.util.Iterator;

public class GameAssets{

    /**
     * Source of every texture that resetAll disposes. Its textures set is read and emptied there,
     * so atlas must be assigned before that call.
     */
    public static TextureAtlas atlas;
    /**
     * Each single-region field starts null and is shared by all code through the class, since
     * nothing here creates an instance.
     */
    public static TextureRegion spriteMenuButton;
    public static TextureRegion spriteTree;
    public static TextureRegion spriteC;
    public static TextureRegion whiteSquare;
    public static TextureRegion spriteE;
    public static TextureRegion spriteF;
    public static TextureRegion spriteSelectedColor;
    public static TextureRegion spriteSlider;
    public static TextureRegion spriteSelectButton;
    public static TextureRegion spriteJ;
    public static TextureRegion spriteK;
    public static TextureRegion spriteL;
    public static TextureRegion spriteM;
    public static TextureRegion spriteCross;
    public static TextureRegion spriteBone;
    public static TextureRegion spriteStoneSpear;
    public static TextureRegion spriteQ;
    public static TextureRegion spriteR;
    public static TextureRegion spriteS;
    public static TextureRegion spriteT;
    public static TextureRegion spriteU;
    public static TextureRegion spriteV;
    public static TextureRegion spriteW;
    public static TextureRegion spriteLogoPart1;
    public static TextureRegion spriteBox;
    public static TextureRegion spriteLogoPart2;
    public static TextureRegion spriteLower_a;
    /**
     * Array fields are declared without a size. Their length and contents come from whatever code
     * assigns them, and resetAll leaves them untouched.
     */
    public static TextureRegion[] weaponFrames;
    public static TextureRegion spriteLower_b;
    public static TextureRegion[] groundNewTiles;
    public static TextureRegion spriteAppleTree;
    public static TextureRegion[] spriteFramesCA;
    public static TextureRegion spritePear;
    public static TextureRegion[] spriteFramesDA;
    public static TextureRegion spriteLower_e;
    public static TextureRegion[] bridgeFrames;
    public static TextureRegion spritePearTree;
    public static TextureRegion[] spriteFramesFA;
    public static TextureRegion spriteLower_g;
    public static TextureRegion[] localSymbolFrames;
    public static TextureRegion spriteLower_h;
    public static TextureRegion[] sgButtonFrames;
    public static TextureRegion spriteLower_i;
    public static TextureRegion[] spriteFramesIA;
    public static TextureRegion spriteJ2;
    public static TextureRegion[] replayButtonFrames;
    public static TextureRegion spriteStone;
    public static TextureRegion[] spriteFramesKA;
    public static TextureRegion spriteWood;
    public static TextureRegion[] spriteFramesLA;
    public static TextureRegion spriteTreeTrunk;
    public static TextureRegion[] playerButtonFrames;
    public static TextureRegion spriteLower_n;
    public static TextureRegion[] armorFrames;
    public static TextureRegion spriteApple;
    public static TextureRegion[] spriteFramesOA;
    public static TextureRegion spriteLower_p;
    public static TextureRegion[] spriteFramesPA;
    public static TextureRegion spriteLower_q;
    /**
     * Six fonts are declared. resetAll disposes textFont, titleFont, headerFont, detailFont and
     * gameFontWide, and leaves gameFontNarrower as it is.
     */
    public static BitmapFont textFont;
    public static TextureRegion spriteLower_r;
    public static BitmapFont titleFont;
    public static TextureRegion spriteSword;
    public static BitmapFont headerFont;
    public static TextureRegion spriteLower_t;
    public static BitmapFont detailFont;
    public static TextureRegion spriteLower_u;
    public static BitmapFont gameFontWide;
    public static TextureRegion spriteLower_v;
    public static BitmapFont gameFontNarrower;
    public static TextureRegion spriteLower_w;
    public static TextureRegion spriteLower_x;
    public static TextureRegion spriteLower_y;
    public static TextureRegion spriteLower_z;
    public static TextureRegion spriteGroundNew;
    public static TextureRegion spriteAdd;
    public static TextureRegion spriteChatButton;
    public static TextureRegion playerTexture;
    public static TextureRegion spriteThief;
    public static TextureRegion spriteCrossButtons;
    public static TextureRegion overlayTexture;
    public static TextureRegion spriteBook;
    public static TextureRegion panelTexture;
    public static TextureRegion spriteBlack;
    public static TextureRegion spritePointer;
    public static TextureRegion healthIconTexture;
    public static TextureRegion spriteDroppedItem;
    public static TextureRegion voteButtonTexture;
    public static TextureRegion spriteWeapon;
    public static TextureRegion shadowTexture;
    public static TextureRegion spriteTreePart;
    public static TextureRegion sliderTrack;
    public static TextureRegion sliderKnob;
    public static TextureRegion spriteCompass;
    public static TextureRegion barSheetTexture;
    public static TextureRegion spriteDrawButtons;
    public static TextureRegion spriteArmor;
    public static TextureRegion spriteReplayButtons;
    public static TextureRegion spriteLocalSymbols;
    public static TextureRegion spritePlayerButton;
    public static TextureRegion spriteSgButton;
    public static TextureRegion spriteWalls;
    public static TextureRegion spriteGround;
    public static TextureRegion spriteBridges;
    public static TextureRegion spriteGroundCorners;
    public static TextureRegion spriteTextPlace;
    public static TextureRegion[] panels;
    public static TextureRegion[] compassFrames;
    public static TextureRegion[] barFrames;
    public static TextureRegion[] icons;
    public static TextureRegion[] wallFrames;
    public static TextureRegion[] backgrounds;
    public static TextureRegion[] edgeFrames;
    public static TextureRegion[] textPlaceParts;
    /**
     * atlas and the five fonts it disposes must be non-null before this is called, or it throws
     * NullPointerException.
     */
    public static void resetAll(){
        // dispose every entry of the atlas's set, then empty the set and shrink its table
        Iterator iterator = atlas.textures.iterator();
        // The iterator is raw, so each element is cast to Texture before dispose. An entry of
        // another type would throw ClassCastException.
        while (iterator.hasNext()) {
            ((com.badlogic.gdx.graphics.Texture) iterator.next()).dispose();
        }
        // entries is the same set object as atlas.textures, so the changes below clear the atlas's
        // own set and not a copy.
        com.badlogic.gdx.utils.ObjectSet entries = atlas.textures;
        // tableSize is the table length ObjectSet picks for zero entries at this set's load
        // factor, which is the smallest length the set uses.
        int tableSize = com.badlogic.gdx.utils.ObjectSet.tableSize(0, entries.loadFactor);
        // The table is read before the branch. resize installs a new array, so this local serves
        // only the length test and the in-place fill.
        Object[] table = entries.keyTable;
        // A table no longer than tableSize is kept and nulled in place, skipping the fill when
        // entries.size is already 0. A longer one is replaced through entries.resize(tableSize).
        if (table.length <= tableSize) {
            if (entries.size != 0) {
                entries.size = 0;
                // Nulling every slot drops the references to the disposed textures while keeping
                // the existing array.
                Arrays.fill(table, null);
            }
        } else {
            entries.size = 0;
            // With size already 0, resize builds an empty table and copies none of the old keys
            // into it.
            entries.resize(tableSize);
        }
        // Fonts are disposed after the atlas textures. The font fields keep referencing the
        // disposed objects, so they need new fonts before text is drawn again.
        textFont.dispose();
        titleFont.dispose();
        headerFont.dispose();
        detailFont.dispose();
        gameFontWide.dispose();
    }
}
