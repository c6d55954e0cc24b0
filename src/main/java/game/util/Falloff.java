package game.util;

public class Falloff {

    /** A weight of b at distance 0 that shrinks as the squared distance grows, a setting the scale. */
    public static double falloff(int distSq, int a, int b) {
        return b / (1 + distSq / (double) a);
    }
}
