package game.ai;

public class Node {
    public Node[] children;
    public Node parent;
    public boolean visited = false;
    public int capacity = 100;
    public int width;
    public int height;
    public int depth;

    /**
     * x, y and z become width, height and depth, in that order.
     */
    public Node(int x, int y, int z) {
        width = x;
        height = y;
        depth = z;
    }
}
