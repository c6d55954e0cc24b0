/*
 * Generates small maps with generateTerrain and checks the terrain it places by base value. The
 * sign of a hill's height decides between high ground and base 1. A 60 by 40 map gets base 6 at
 * all four corners of its ring, which is inset by 11 from the low edges and 10 from the last
 * indices.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import game.core.Tile2;
import java.util.Random;
import org.junit.Test;

/** The terrain that world generation makes. */
public class WorldScreenTest {

    @Test
    public void aRaisedHillIsHighGroundAndASunkOneALake() {
        // An 8x8 map has one hill; these are the draws generateTerrain makes up to it.
        for (long seed : new long[] {9, 3}) {
            Random draws = new Random(seed);
            for (int i = 0; i < 7 + 7 + 7 * 7; i++) draws.nextInt(30);
            // (nextInt(51) - 25) / 2 spans -12..12; integer division truncates toward zero, so
            // draws 24 to 26 give 0, which the next line rules out for these seeds.
            int u = draws.nextInt(8), v = draws.nextInt(8), h = (draws.nextInt(51) - 25) / 2;
            assertTrue(u > 1 && u < 7 && v > 1 && v < 7 && h != 0);
            Tile2[][] map = new WorldScreen(null).generateTerrain(8, 8, new Random(seed), true, 1);
            if (h > 0) assertNotEquals("raised hill", 1, map[u][v].getBase());
            else assertEquals("sunk hill", 1, map[u][v].getBase());
        }
    }

    @Test
    public void aMapWiderThanTallGetsItsWholeRing() {
        Tile2[][] map = new WorldScreen(null).generateTerrain(60, 40, new Random(1), false, 1);
        assertEquals(6, map[11][11].getBase());
        assertEquals(6, map[49][29].getBase());
        assertEquals(6, map[11][29].getBase());
        assertEquals(6, map[49][11].getBase());
    }
}
