package game.ai;

public class Node {
    public Node[] children;
    public Node parent;
    public boolean visited = false;
    public int distance = 100;
    public int cost;
    public int x;
    public int y;

    /**
     * A cell at (x, y) that costs cost to step onto.
     */
    public Node(int cost, int x, int y) {
        this.cost = cost;
        this.x = x;
        this.y = y;
    }
}
