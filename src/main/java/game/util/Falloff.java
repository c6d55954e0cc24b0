/*
 * Turns a squared distance into a weight: peak 8, scale 4 and distSq 12 give 8 / (1 + 3) = 2.0,
 * and the double cast keeps distSq / scale from truncating.
 */
package game.util;

public class Falloff {

    /** A weight of peak at distance 0 that shrinks as the squared distance grows, to half at scale. */
    public static double falloff(int distSq, int scale, int peak) {
        return peak / (1 + distSq / (double) scale);
    }
}
