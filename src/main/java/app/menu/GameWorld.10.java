package app.menu;

import game.core.Tile2;
import c.b.a.h_2;
import java.util.Arrays;

/**
 * Class representing the game world. Among others it smooths the transitions between the tile variations of the map.
 */
public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {
    /**
     * mapWidth bounds the first index of tiles and mapHeight the second; the border checks in
     * smoothTile rely on that.
     */
    public int mapWidth, mapHeight;

    public static String[] statLabels = {
            "Energy:",
            "Health:",
            "Food:",
            "Backpack:",
            "Type of AI:",
            "Center compass:",
            "Crafting:", "Armor:"
    };

    public Tile2[][] tiles;

    public long lastTick;

    public boolean teamMode;

    /**
     * Indexed by the slots from findSlot; the entry found is what smoothTile stores as a corner.
     */
    public final int[] ids;//id vsechny dlazdice

    /**
     * Check neighbouring tiles and smoothen the edges between different tile variations.
     * @param x x coordinate of the tile
     * @param y y coordinate of the tile
     */
    public final void smoothTile(int x, int y) {

        int center = tiles[x][y].getBase();
        int centerIndex = findSlot(center);

        int[] neighb = new int[4];

        for (int i = 0; i < 4; i++) {
            neighb[i] = -1;
        }
        // A neighbour past the map edge throws and is caught, leaving -1 in its entry; any other
        // exception from the read is swallowed the same way.
        try {
            neighb[0] = tiles[x][y + 1].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[1] = tiles[x + 1][y].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[2] = tiles[x][y - 1].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[3] = tiles[x - 1][y].getBase();
        } catch (Exception e) {

        }

        int[] neDiag = new int[4];
        Arrays.fill(neDiag, -1);

        try {
            neDiag[0] = tiles[x + 1][y + 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[1] = tiles[x + 1][y - 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[2] = tiles[x - 1][y - 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[3] = tiles[x - 1][y + 1].getBase();

        } catch (Exception e) {

        }


        int[] newSides = new int[4];
        for (int i = 0; i < 4; i++) {
            newSides[i] = tiles[x][y].getSide(i);
        }

        // Corner i lies between side neighbour i and neighbour (i+1)%4, with diagonal i in the
        // gap; corner 0 touches (x,y+1), (x+1,y) and (x+1,y+1). The rules compare findSlot
        // results, and ids turns the winning slot back into a tile id.
        for (int i = 0; i < 4; i++) {

            int neIndex = findSlot(neighb[i]);
            int neNextIndex = findSlot(neighb[(i + 1) % 4]);
            int neDiagIndex = findSlot(neDiag[i]);
            int newSide = centerIndex;
            //first check if side is already well painted
            if (neIndex == centerIndex || neNextIndex == centerIndex) {
                newSide = centerIndex;
            }
            //check if there are three same tiles
            else if (neIndex == neNextIndex && neNextIndex == neDiagIndex) {
                newSide = neIndex;
            }
            //the diagonal tile is the same as the center
            else if (centerIndex == neDiagIndex) {
                // Diagonal matches the center: equal neighbours take the higher of their slot and
                // the center's.
                if (neIndex == neNextIndex) {
                    newSide = Math.max(neIndex, centerIndex);
                }
                //if both sides are higher than the center, take the lower of them
                else if (neIndex > centerIndex && neNextIndex > centerIndex) {
                    newSide = Math.min(neIndex, neNextIndex);
                } else {
                    newSide = centerIndex;
                }
            } else if (neIndex == neNextIndex) {
                // Both side neighbours match but the diagonal differs: the center keeps the corner
                // only when it ranks above them and the diagonal does not rank below them.
                if (neIndex < centerIndex && neIndex <= neDiagIndex) {
                    newSide = centerIndex;
                } else {
                    newSide = neIndex;
                }
            } else if (neIndex == neDiagIndex || neNextIndex == neDiagIndex) {
                // Unlike the other tests this one checks the raw base id, not its slot, so these
                // four bases hand the corner to the diagonal even when their slot is lower.
                if (centerIndex > neDiagIndex || center == 1 || center == 2 || center == 4 || center == 16) {
                    newSide = neDiagIndex;
                } else {
                    newSide = centerIndex;
                }
            } else {
                // All four slots differ. Start from the larger of the center and neighbour i, then
                // each further tile above the center caps the result and each one at or below it
                // raises it. Example: center 2, neighbour 5, next 3, diagonal 1 gives 5, then min
                // 3, then max 3, so the corner takes slot 3.
                newSide = centerIndex;
                newSide = Math.max(newSide, neIndex);
                newSide = neNextIndex > centerIndex ? Math.min(newSide, neNextIndex) : Math.max(newSide, neNextIndex);
                newSide = neDiagIndex > centerIndex ? Math.min(newSide, neDiagIndex) : Math.max(newSide, neDiagIndex);
            }


            // An index outside ids lands in the catch.
            try {
                newSides[i] = ids[newSide];
            } catch (Exception e) {
                newSides[i] = centerIndex;
            }
        }

        //check if tile is on edges

        if (x == 0) {
            // On the left border the corners touching x-1 (2 and 3) keep the tile's own base; the
            // next blocks do the same for the other borders, so a map corner resets three corners.
            newSides[2] = center;
            newSides[3] = center;
        }
        if (y == 0) {
            newSides[1] = center;
            newSides[2] = center;
        }
        if (x == mapWidth - 1) {
            newSides[0] = center;
            newSides[1] = center;
        }
        if (y == mapHeight - 1) {
            newSides[0] = center;
            newSides[3] = center;
        }

        // The rules below read diagonal and side tiles without a try, so they run only on interior
        // tiles; on a border cell tiles[x-1] or tiles[x+1] would throw. Each later rule overwrites
        // corners set by earlier ones, so their order decides the result.
        if (x > 0 && y > 0 && x < mapWidth - 1 && y < mapHeight - 1) {

            //smooth transition between tiles
            int[] big = new int[]{11, 11, 8, 0, 0, 0, 3, 3, 3, 3, 0, 0};
            int[] medium = new int[]{14, 8, 14, 8, 14, 11, 8, 14, 11, 10, 10, 3};

            // big[k] and medium[k] form a pair. Whichever of the two is the center, a corner on a
            // side touching the other one gets big[k], unless that corner's diagonal or its other
            // neighbour is also medium[k]. Later pairs overwrite earlier ones, and a base can sit
            // in several pairs, such as 11, which is big for k 0 and 1 and medium for k 5 and 8.
            for (int k = 0; k < big.length; k++) {
                if (tiles[x][y].getBase() == big[k]) {
                    if (neighb[0] == medium[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[3] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }
                    if (neighb[1] == medium[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k]) && neighb[0] != medium[k]) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x + 1][y - 1].getBase() != medium[k]) && neighb[2] != medium[k]) {
                            newSides[1] = big[k];
                        }
                    }
                    if (neighb[2] == medium[k]) {

                        if ((tiles[x + 1][y - 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[1] = big[k];
                        }
                        if ((tiles[x - 1][y - 1].getBase() != medium[k]) && neighb[3] != medium[k]) {
                            newSides[2] = big[k];
                        }
                    }

                    if (neighb[3] == medium[k]) {

                        if ((tiles[x - 1][y - 1].getBase() != medium[k] && neighb[2] != medium[k])) {
                            newSides[2] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[0] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }

                }
                if (tiles[x][y].getBase() == medium[k]) {
                    if (neighb[0] == big[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[3] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }
                    if (neighb[1] == big[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k]) && neighb[0] != medium[k]) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x + 1][y - 1].getBase() != medium[k]) && neighb[2] != medium[k]) {
                            newSides[1] = big[k];
                        }
                    }
                    if (neighb[2] == big[k]) {

                        if ((tiles[x + 1][y - 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[1] = big[k];
                        }
                        if ((tiles[x - 1][y - 1].getBase() != medium[k]) && neighb[3] != medium[k]) {
                            newSides[2] = big[k];
                        }
                    }

                    if (neighb[3] == big[k]) {

                        if ((tiles[x - 1][y - 1].getBase() != medium[k] && neighb[2] != medium[k])) {
                            newSides[2] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[0] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }

                }

            }

            //remove the 14 sides of tile 1 that do not lie next to 14 neighbours
            if (tiles[x][y].getBase() == 1) {
                if (newSides[0] == 14) {
                    if (neighb[0] != 14)
                        newSides[0] = 1;
                    if (neighb[3] != 14)
                        newSides[0] = 1;

                }
                if (newSides[1] == 14) {
                    if (neighb[0] != 14)
                        newSides[1] = 1;
                    if (neighb[1] != 14)
                        newSides[1] = 1;
                }
                if (newSides[2] == 14) {
                    if (neighb[1] != 14)
                        newSides[2] = 1;
                    if (neighb[2] != 14)
                        newSides[2] = 1;
                }
                if (newSides[3] == 14) {
                    if (neighb[2] != 14)
                        newSides[3] = 1;
                    if (neighb[3] != 14)
                        newSides[3] = 1;
                }

            }

            //sides between a 14 and an 8 neighbour get 8, on 14 and 8 tiles sides between two 0 neighbours get 0
            if (tiles[x][y].getBase() != 14 && tiles[x][y].getBase() != 8) {
                if ((neighb[0] == 14 && neighb[1] == 8) || (neighb[1] == 14 && neighb[0] == 8))
                    newSides[0] = 8;
                if ((neighb[1] == 14 && neighb[2] == 8) || (neighb[2] == 14 && neighb[1] == 8))
                    newSides[1] = 8;
                if ((neighb[2] == 14 && neighb[3] == 8) || (neighb[3] == 14 && neighb[2] == 8))
                    newSides[2] = 8;
                if ((neighb[3] == 14 && neighb[0] == 8) || (neighb[0] == 14 && neighb[3] == 8))
                    newSides[3] = 8;
            } else {
                // On 14 and 8 tiles a corner between two 0 neighbours becomes 0 only when the
                // diagonal is neither 14 nor 8.
                if (neighb[0] == 0 && neighb[1] == 0) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && tiles[x + 1][y + 1].getBase() != 8)
                        newSides[0] = 0;
                }
                if (neighb[1] == 0 && neighb[2] == 0) {
                    if (tiles[x + 1][y - 1].getBase() != 14 && tiles[x + 1][y - 1].getBase() != 8)
                        newSides[1] = 0;
                }
                if (neighb[2] == 0 && neighb[3] == 0) {
                    if (tiles[x - 1][y - 1].getBase() != 14 && tiles[x - 1][y - 1].getBase() != 8)
                        newSides[2] = 0;
                }
                if (neighb[3] == 0 && neighb[0] == 0) {
                    if (tiles[x - 1][y + 1].getBase() != 14 && tiles[x - 1][y + 1].getBase() != 8)
                        newSides[3] = 0;
                }
            }

            //sides of tile 11 between two 0 neighbours get 0
            if (tiles[x][y].getBase() == 11) {
                if (neighb[0] == 0 && neighb[1] == 0 && tiles[x + 1][y + 1].getBase() != 11)
                    newSides[0] = 0;
                if (neighb[1] == 0 && neighb[2] == 0 && tiles[x + 1][y - 1].getBase() != 11)
                    newSides[1] = 0;
                if (neighb[2] == 0 && neighb[3] == 0 && tiles[x - 1][y - 1].getBase() != 11)
                    newSides[2] = 0;
                if (neighb[3] == 0 && neighb[0] == 0 && tiles[x - 1][y + 1].getBase() != 11)
                    newSides[3] = 0;
            }

            //sides of tile 3 between two 0 neighbours get 0
            if (tiles[x][y].getBase() == 3) {
                if (neighb[0] == 0 && neighb[1] == 0 && tiles[x + 1][y + 1].getBase() != 3)
                    newSides[0] = 0;
                if (neighb[1] == 0 && neighb[2] == 0 && tiles[x + 1][y - 1].getBase() != 3)
                    newSides[1] = 0;
                if (neighb[2] == 0 && neighb[3] == 0 && tiles[x - 1][y - 1].getBase() != 3)
                    newSides[2] = 0;
                if (neighb[3] == 0 && neighb[0] == 0 && tiles[x - 1][y + 1].getBase() != 3)
                    newSides[3] = 0;
            }

            //sides of 14 and 8 tiles between two 1 neighbours take the diagonal tile
            if (tiles[x][y].getBase() == 14 || tiles[x][y].getBase() == 8) {
                // Copies the diagonal's base, whatever it is, into a corner flanked by two 1
                // neighbours.
                if (neighb[0] == 1 && neighb[1] == 1)
                    newSides[0] = tiles[x + 1][y + 1].getBase();
                if (neighb[1] == 1 && neighb[2] == 1)
                    newSides[1] = tiles[x + 1][y - 1].getBase();
                if (neighb[2] == 1 && neighb[3] == 1)
                    newSides[2] = tiles[x - 1][y - 1].getBase();
                if (neighb[3] == 1 && neighb[0] == 1)
                    newSides[3] = tiles[x - 1][y + 1].getBase();
            }

            //smooth between 14 and 8 diagonally
            if ((tiles[x][y].getBase() == 14 || tiles[x][y].getBase() == 8)) {
                // A 14 or 8 tile whose diagonal is the other of the two gets 8 in that corner
                // unless a neighbour beside the corner is 14.
                if ((tiles[x][y].getBase() == 14 && tiles[x + 1][y + 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x + 1][y + 1].getBase() == 14)) {
                    if (neighb[0] != 14 && neighb[1] != 14)
                        newSides[0] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x + 1][y - 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x + 1][y - 1].getBase() == 14)) {
                    if (neighb[1] != 14 && neighb[2] != 14)
                        newSides[1] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x - 1][y - 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x - 1][y - 1].getBase() == 14)) {
                    if (neighb[2] != 14 && neighb[3] != 14)
                        newSides[2] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x - 1][y + 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x - 1][y + 1].getBase() == 14)) {
                    if (neighb[3] != 14 && neighb[0] != 14)
                        newSides[3] = 8;
                }

            }
            //sides between two 14 neighbours get 14
            if (tiles[x][y].getBase() != 14) {
                if (neighb[0] == 14 && neighb[1] == 14)
                    newSides[0] = 14;
                if (neighb[1] == 14 && neighb[2] == 14)
                    newSides[1] = 14;
                if (neighb[2] == 14 && neighb[3] == 14)
                    newSides[2] = 14;
                if (neighb[3] == 14 && neighb[0] == 14)
                    newSides[3] = 14;

            }
            //on tile 1 keep 14 sides only between two 14 neighbours
            if (tiles[x][y].getBase() == 1) {
                if (neighb[0] != 14 || neighb[1] != 14) {
                    if (newSides[0] == 14) {
                        newSides[0] = 1;
                    }
                }
                if (neighb[1] != 14 || neighb[2] != 14) {
                    if (newSides[1] == 14) {
                        newSides[1] = 1;
                    }
                }
                if (neighb[2] != 14 || neighb[3] != 14) {
                    if (newSides[2] == 14) {
                        newSides[2] = 1;
                    }
                }
                if (neighb[3] != 14 || neighb[0] != 14) {
                    if (newSides[3] == 14) {
                        newSides[3] = 1;
                    }
                }

            }
            //on tile 1 keep 11 sides only between two 11 neighbours
            if (tiles[x][y].getBase() == 1) {
                if (neighb[0] != 11 || neighb[1] != 11) {
                    if (newSides[0] == 11) {
                        newSides[0] = 1;
                    }
                }
                if (neighb[1] != 11 || neighb[2] != 11) {
                    if (newSides[1] == 11) {
                        newSides[1] = 1;
                    }
                }
                if (neighb[2] != 11 || neighb[3] != 11) {
                    if (newSides[2] == 11) {
                        newSides[2] = 1;
                    }
                }
                if (neighb[3] != 11 || neighb[0] != 11) {
                    if (newSides[3] == 11) {
                        newSides[3] = 1;
                    }
                }

            }
            //sides of tile 8 next to a 14 neighbour get 8
            if (tiles[x][y].getBase() == 8) {
                if (neighb[0] == 14 || neighb[1] == 14)
                    newSides[0] = 8;
                if (neighb[1] == 14 || neighb[2] == 14)
                    newSides[1] = 8;
                if (neighb[2] == 14 || neighb[3] == 14)
                    newSides[2] = 8;
                if (neighb[3] == 14 || neighb[0] == 14)
                    newSides[3] = 8;
            }
            //sides between two 11 neighbours get 11
            if (tiles[x][y].getBase() != 11) {
                if (neighb[0] == 11 && neighb[1] == 11)
                    newSides[0] = 11;
                if (neighb[1] == 11 && neighb[2] == 11)
                    newSides[1] = 11;
                if (neighb[2] == 11 && neighb[3] == 11)
                    newSides[2] = 11;
                if (neighb[3] == 11 && neighb[0] == 11)
                    newSides[3] = 11;
            }
            //sides of tile 8 next to a single 14 neighbour get 8
            if(tiles[x][y].getBase() == 8){
                if (neighb[0] == 14) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[0] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[3] = 8;
                    }
                }
                if(neighb[1] == 14) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[0] = 8;

                    }
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[1] = 8;
                    }
                }
                if(neighb[2] == 14){
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[1] = 8;
                    }
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[2] = 8;
                    }
                }
                if(neighb[3] == 14){
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[2] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[3] = 8;
                    }
                }
            }
            //sides of tile 14 next to an 8 neighbour get 8
            if(tiles[x][y].getBase() == 14){
                if(neighb[0] == 8){
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[0] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[3] = 8;
                    }
                }
                if(neighb[1] == 8) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[0] = 8;

                    }
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[1] = 8;
                    }
                }
                if(neighb[2] == 8){
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[1] = 8;
                    }
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[2] = 8;
                    }
                }
                if(neighb[3] == 8){
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[2] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[3] = 8;
                    }
                }
            }
        }

        // Sides are written only after every read, and other tiles are read only through getBase,
        // so within one call the new sides never feed back into the rules.
        for (int i = 0; i < 4; i++) {
            tiles[x][y].setSide(newSides[i], i);
        }

    }

}
