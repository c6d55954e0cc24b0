package app.online;

import c.b.a.d.a.b_2;
import c.b.a.d.a.f;
import c.b.a.d.a.u;

import java.util.Arrays;
import java.util.Iterator;

public class GameAssets{

    public static f stage;
    public static u spriteA;
    public static u spriteB;
    public static u spriteC;
    public static u spriteD;
    public static u spriteE;
    public static u spriteF;
    public static u spriteG;
    public static u spriteH;
    public static u spriteI;
    public static u spriteJ;
    public static u spriteK;
    public static u spriteL;
    public static u spriteM;
    public static u spriteN;
    public static u spriteO;
    public static u spriteP;
    public static u spriteQ;
    public static u spriteR;
    public static u spriteS;
    public static u spriteT;
    public static u spriteU;
    public static u spriteV;
    public static u spriteW;
    public static u spriteX;
    public static u spriteY;
    public static u spriteZ;
    public static u spriteLower_a;
    public static u[] spriteFramesAA;
    public static u spriteLower_b;
    public static u[] spriteFramesBA;
    public static u spriteC3;
    public static u[] spriteFramesCA;
    public static u spriteLower_d;
    public static u[] spriteFramesDA;
    public static u spriteLower_e;
    public static u[] spriteFramesEA;
    public static u spriteLower_f;
    public static u[] spriteFramesFA;
    public static u spriteLower_g;
    public static u[] spriteFramesGA;
    public static u spriteLower_h;
    public static u[] spriteFramesHA;
    public static u spriteLower_i;
    public static u[] spriteFramesIA;
    public static u spriteJ2;
    public static u[] spriteFramesJA;
    public static u spriteLower_k;
    public static u[] spriteFramesKA;
    public static u spriteLower_l;
    public static u[] spriteFramesLA;
    public static u spriteLower_m;
    public static u[] spriteFramesMA;
    public static u spriteLower_n;
    public static u[] spriteFramesNA;
    public static u spriteLower_o;
    public static u[] spriteFramesOA;
    public static u spriteLower_p;
    public static u[] spriteFramesPA;
    public static u spriteLower_q;
    public static b_2 effectQA;
    public static u spriteLower_r;
    public static b_2 effectRA;
    public static u spriteLower_s;
    public static b_2 effectSA;
    public static u spriteLower_t;
    public static b_2 effectTA;
    public static u spriteLower_u;
    public static b_2 effectUA;
    public static u spriteLower_v;
    public static b_2 effectVA;
    public static u spriteLower_w;
    public static u spriteLower_x;
    public static u spriteLower_y;
    public static u spriteLower_z;
    /**
     * stage and all five effect fields must be non-null before this is called, or it throws
     * NullPointerException.
     */
    public static void resetAll(){
        // dispose every entry of the stage's set, then empty the set and shrink its table
        Iterator iterator = stage.a_5.iterator();
        // Every entry gets a() before the set is emptied, so this loop must stay ahead of the
        // clearing below.
        while (iterator.hasNext()) {
            ((c.b.a.d.k) iterator.next()).a();
        }
        c.b.a.h.j entries = stage.a_5;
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
        (effectQA).a();
        (effectRA).a();
        (effectSA).a();
        (effectTA).a();
        (effectUA).a();
    }
}
