package game.ai;

import app.game.connection.Item;
import com.badlogic.gdx.utils.Array;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import app.online.WorldScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Decision logic for a computer-controlled player. chooseAction returns an action code, or -1 to
 * do nothing this tick.
 */
public class AiPlayer extends Player{
    public Tile2[][] tiles;
    public long lastMoveTime = 0;
    public long moveDelay = 0;
    public boolean isAggressive = false;
    public int width;
    public int height;
    public boolean isCapture = false;
    public boolean isRush = false;
    public Random random = new Random();

    public AiPlayer(int id, String name, int x, int y, int width, int height, boolean net, int kind){
        super(id, name, x, y, width, height, net, kind);
        aiControlled = true;
        this.width = width;
        this.height = height;
    }

    @Override
    public int chooseAction(float delta, Tile2[][] tiles, Player[] neighbours, Array<ItemSlot> atlas){

        // Between decisions it waits a random 50 to 249 ms, so a decision is not taken on every
        // frame.
        if(lastMoveTime + moveDelay > System.currentTimeMillis()){
            return -1;
        }

        lastMoveTime = System.currentTimeMillis();
        moveDelay = random.nextInt(200) + 50;

        //Set the static size of the view of ai
        for(int i = x - 5 - 1; i < x + 5 + 1; i++) {
            if(i < 0 || i > width - 1) continue;
            for (int j = y - 5 - 1; j < y + 5 + 1; j++) {
                if(j < 0 || j > height - 1) continue;
                // Cells within Euclidean distance 5, clipped to the map, are marked with
                // setShrouded false. isReachable accepts only cells marked this way.
                if (Math.sqrt(((x - i) * (x - i)) + ((y - j) * (y - j))) <= 5) {
                    setShrouded(i, j, false);
                }
            }
        }

        updateTarget();
        this.tiles = tiles;
        // A finished or dropped path ends rush mode, so the checks below run again.
        if (pathXs == null) isRush = false;

        //Move the player according to the current path
        if (isRush) return nextStep(isCapture);

        //Attack another player if one is in range
        if (inventory.getCount(6) + inventory.getCount(5) + inventory.getCount(9) > 0) {
            // findOwnerAt returns a spriteIndex that is used directly as an index into neighbours,
            // so neighbours must be ordered by spriteIndex.
            int owner = findOwnerAt(targetX, targetY);
            if (owner != -1) {
                if (neighbours[owner].alive) {
                    if (inventory.getCount(6) > 0) return 22;
                    else return 21;
                } else if (!neighbours[owner].inventory.isEmpty()) {
                    return 15;
                }
            }
        }

        //Find a reachable enemy player to go after
        int playerX = -1000, playerY = -1000;
        // Candidates skip this player, cells isReachable rejects, dead players and,
        // unless freeForAll, players sharing this team. A candidate replaces the current
        // choice when it is farther away, so the farthest qualifying player wins.
        for (int i = 0; i < neighbours.length; i++) {
            if (neighbours[i].spriteIndex == spriteIndex) continue;
            if (!isReachable(neighbours[i].x, neighbours[i].y) || !neighbours[i].alive ||
                    (!freeForAll && neighbours[i].team == team)) continue;
            if(playerX == -1000 || playerY == -1000 || WorldScreen.hypot(x - playerX, y - playerY) <
                    WorldScreen.hypot(x - neighbours[i].x, y - neighbours[i].y)){
                playerX = neighbours[i].x;
                playerY = neighbours[i].y;
            }
        }
        if(playerX !=-1000 && playerY !=-1000) {//if enemy is reachable, then move to it and eventually attack,
            // chase starts as "holds item 6, 5 or 9" and is cleared when the drink or food
            // step has nothing to use. Once cleared, the player only approaches if it is armed and
            // already within 4 tiles.
            boolean chase = inventory.getCount(6) + inventory.getCount(5) + inventory.getCount(9) != 0;
            boolean moveToPlayer = chase;
            //Drink first
            if (energy < 30 && chase) {
                if (inventory.getCount(7) > 0) return 29;
                else if (inventory.getCount(8) > 0) return 30;
                else chase = false;
            }
            if (health < 0.5f && chase) { //eat food
                if (inventory.getCount(7) > 0) return 29;
                else chase = false;
            }
            if ((moveToPlayer && (WorldScreen.hypot((playerX - x), (playerY - y)) < 4)) || chase) {
                return moveTo(playerX, playerY, true, false, false);
            }
            //Else need to find a place to move to
            int newX = -1000, newY = -1000;
            // Otherwise it retreats to the passable, reachable cell within 7 steps that lies
            // farthest from the chosen player.
            for (int i = -7; i <= 7; i++) {
                for (int j = -7; j <= 7; j++) {
                    if (x + j < 0 || x + j > width || y + i < 0 || y + i > height)
                        continue; //too far
                    if (!isReachable(x + j, y + i)) continue; //shroud
                    if (!isPassable(x + j, y + i, x, y)) continue;
                    if (newX == -1000 || newY == -1000 || WorldScreen.hypot(playerX - (x + j), playerY - (y + i)) >
                            WorldScreen.hypot(playerX - newX, playerY - newY)) {
                        newX = x + j;
                        newY = y + i;
                    }
                }
            }
            // -1000 means no candidate was found.
            if (newX == -1000 || newY == -1000) return -1;//Do nothing
            return moveTo(newX, newY, false, false, false);
        } else {//Else Do some gathering
            //First, water if any
            if (energy < 20){
                if (inventory.getCount(7) > 0) return 29;
                else if (inventory.getCount(8) > 0) return 30;
            }
            //Second, check if there's flower around
            int flowerX = -1000, flowerY = -1000;
            // Picks the nearest cell of base 13 or 17. Moving there with rush set turns
            // on rush mode, so later ticks follow the path through nextStep directly.
            for (int i = -7; i <= 7; i++) {//Find a place to move to
                for (int j = -7; j <= 7; j++) {
                    if (x + j < 0 || x + j > width || y + i < 0 || y + i > height)
                        continue; //too far
                    if (!isReachable(x + j, y + i)) continue; //shroud
                    if (tiles[x + j][y + i].base == 13 || tiles[x + j][y + i].base == 17) {
                        if (flowerX == -1000 || flowerY == -1000 || WorldScreen.hypot(j, i) <
                                WorldScreen.hypot(x - flowerX, y - flowerY)) {
                            flowerX = x + j;
                            flowerY = y + i;
                        }
                    }
                }
            }
            if (flowerX != -1000 && flowerY != -1000) {//if there is a flower, move to it
                return moveTo(flowerX, flowerY, false, false, true);
            }
            if (inventory.getCount(5) == 0) { //without item 5, look for a tree
                int a = 0;
                int ai = 0, aj = 0;
                do {
                    // Offsets come from nextInt(14) - 7, which gives -7 to +6. After 10 misses the
                    // tick is given up.
                    ai = random.nextInt(14) - 7 + x;
                    aj = random.nextInt(14) - 7 + y;
                    a++;
                    if (a > 10) return -1;//hoping we find a place to move to
                } while (!isReachable(ai, aj) || tiles[ai][aj].base != 3);
                //find a tree randomly and move to it
                return moveTo(ai, aj, false, false, true);
            } else if (inventory.getCount(1) < 30) { //if wood is low, then get wood
                int a = 0;
                int ai = 0, aj = 0;
                do {
                    ai = random.nextInt(14) - 7 + x;
                    aj = random.nextInt(14) - 7 + y;
                    a++;
                    if (a > 10) return -1;//hoping we find a place to move to
                } while (!isReachable(ai, aj) || tiles[ai][aj].base != 3);
                //find a tree randomly and move to it
                return moveTo(ai, aj, false, false, true);
            } else {//Else randomly walk around
                int a = 0;
                int ai = 0, aj = 0;
                do {
                    ai = random.nextInt(14) - 7 + x;
                    aj = random.nextInt(14) - 7 + y;
                    a++;
                    // In this branch, running out of tries falls through to the one-step fallback
                    // instead of returning.
                    if (a > 10) break;
                } while (!isReachable(ai, aj) || tiles[ai][aj].base != 3);
                //if a>10, then we cannot find a spot to move to by randomly picking the position, we have to select step by step
                //have to deal with situation that it has been captured and cannot move
                if (a > 10) {
                    // Checks the four neighbours in canMoveTo order (y - 1, x + 1, y + 1, x - 1).
                    // It then makes up to 10 random picks and returns the code paired with the
                    // first open side. If every pick hits a blocked side it returns -1, which also
                    // covers being boxed in.
                    boolean[] canMoveTo = {true, true, true, true};
                    int[] positions = new int[]{3, 5, 2, 4};
                    ai = x;
                    a = 0;
                    if (!isReachable(ai + 0, y - 1) || !canMoveTo(x + 0, y - 1)) canMoveTo[0] = false;
                    if (!isReachable(ai + 1, y + 0) || !canMoveTo(x + 1, y + 0)) canMoveTo[1] = false;
                    if (!isReachable(ai + 0, y + 1) || !canMoveTo(x + 0, y + 1)) canMoveTo[2] = false;
                    if (!isReachable(ai - 1, y + 0) || !canMoveTo(x - 1, y + 0)) canMoveTo[3] = false;
                    do {
                        int rand = random.nextInt(4);
                        a++;
                        if (a > 10) return -1; //cannot find one
                        if (canMoveTo[rand]) return positions[rand];
                    } while (true);
                }
                return moveTo(ai, aj, false, false, true);
            }
        }
    }

    /**
     * Returns the spriteIndex of the player standing exactly on the cell, or -1 if the cell is
     * empty.
     */
    private int findOwnerAt(int cellX, int cellY){
        for(int i = 0; i < neighbours.length; i++){ //Find other players at that point
            if(neighbours[i].x == cellX && neighbours[i].y == cellY){
                return neighbours[i].spriteIndex;
            }
        }
        return -1;
    }

    /**
     * Returns the marker whose index and value equal the given coordinates, or null if there is
     * none.
     */
    public final ItemSlot findMarkerAt(int cellX, int cellY){
        for(ItemSlot i:piles){
            if(i.tileX == cellX && i.tileY == cellY){
                return i;
            }
        }
        return null;
    }

    /**
     * A cell is reachable only if it is more than 12 from every map edge, was marked by the view
     * pass in chooseAction, and lies closer than 7 to the player.
     */
    public final boolean isReachable(int localX, int localY) {
        //Not shrouded, away from the map border and within 7 tiles of the player
        if (localX > 12 && localX < width - 12 && localY > 12 && localY < height - 12 && !(shrouded[localX][localY])) {
            return (Math.sqrt(Math.pow((x - localX), 2) + Math.pow((y - localY), 2)) < 7);
        }
        return false;
    }

    @Override
    public int chooseSlot() {
        // Prefers item 6, then 5, then 4. It returns that item's slot only when the item is not
        // already selected, otherwise -2.
        if (inventory.getCount(6) > 0) return inventory.getSelectedId() != 6 ? inventory.indexOf(6) : -2;
        else if (inventory.getCount(5) > 0) return inventory.getSelectedId() != 5 ? inventory.indexOf(5) : -2;
        else if (inventory.getCount(4) > 0) return inventory.getSelectedId() != 4 ? inventory.indexOf(4) : -2;
        return -2;
    }

    /**
     * Advances along pathXs/pathYs one cell per call. Move codes are 5 for +x, 4 for -x, 2 for +y
     * and 3 for -y. Returning -1 means the path has ended or was dropped.
     */
    public final int nextStep(boolean isCapture) {
        if (pathXs == null) return -1;
        int ni = -1;
        if (pathXs != null) {
            for (int i = 0; i < pathXs.size(); i++) {
                if (pathXs.get(i) == x && pathYs.get(i) == y) {
                    ni = i;
                    break;
                }
            }
        }
        // When capturing and one cell from the end, the path is dropped if the last cell is the
        // target. Otherwise the result is 0 or 1, depending on whether the last cell lies in the
        // direction matched to the current facing.
        if (ni == pathXs.size() - 2 && isCapture) {//if the next step is the end
            if (pathXs.get(pathXs.size() - 1) == targetX && pathYs.get(pathYs.size() - 1) == targetY) {//last spot is the target
                pathXs = null;
                return -1;
            }
            // After the 90 degree shift, 0, 90, 180 and 270 match +y, -x, -y and +x. Any other
            // angle returns 1.
            int tempAngle = (normalizeAngle(angle) + 90) % 360;
            switch (tempAngle) {
                case 0:
                    if (pathXs.get(pathXs.size() - 1) == x && pathYs.get(pathYs.size() - 1) == y + 1) {
                        return 0;
                    }
                    return 1;
                case 90:
                    if (pathXs.get(pathXs.size() - 1) == x - 1 && pathYs.get(pathYs.size() - 1) == y) {
                        return 0;
                    }
                    return 1;
                case 180:
                    if (pathXs.get(pathXs.size() - 1) == x && pathYs.get(pathYs.size() - 1) == y - 1) {
                        return 0;
                    }
                    return 1;
                case 270:
                    if (pathXs.get(pathXs.size() - 1) == x + 1 && pathYs.get(pathYs.size() - 1) == y) {
                        return 0;
                    }
                    return 1;
            }
            return 1;
        }

        // Reaching the last cell, or not standing on the path at all, drops the path.
        if (ni >= pathXs.size() - 1) {
            pathXs = null;
            return -1;//at the end of path, can do other stuff instead
        }
        if (ni == -1) {
            pathXs = null;
            return -1;//not on the path
        }

        // If the blocked next cell is the target, the action depends on its base type. Base 1
        // needs at least 2 of item 1, or 20 once moveTo has set isAggressive.
        if (!isPassable(pathXs.get(ni + 1), pathYs.get(ni + 1), x, y)) {
            if (targetX == pathXs.get(ni + 1) && pathYs.get(ni + 1) == targetY) {
                int temp = tiles[targetX][targetY].base;
                switch (temp) {
                    case 3:
                        if (inventory.getCount(5) == 0) return 19;
                        return 9;
                    case 1:
                        if (isAggressive && inventory.getCount(1) >= 20) return 12;
                        if (inventory.getCount(1) >= 2) return 8;
                        pathXs = null;
                        return -1;
                    case 13:
                        return 24;
                    case 6:
                    case 7:
                    case 10:
                        // The path is dropped before the marker check, so this interaction is
                        // attempted only once.
                        pathXs = null;
                        if (findMarkerAt(targetX, targetY) != null &&
                                !findMarkerAt(targetX, targetY).looted) return 16;
                        return -1;
                    case 15:
                        return 28;
                    case 16:
                        return 26;
                    case 17:
                        return 25;
                    default:
                        pathXs = null;
                        return -1;
                }
            }
            int tempAngle = (normalizeAngle(angle) + 90) % 360;
            switch (tempAngle) {
                case 0:
                    if (pathXs.get(pathXs.size() - 1) == x && pathYs.get(pathYs.size() - 1) == y + 1) {
                        return 0;
                    }
                    return 1;
                case 90:
                    if (pathXs.get(pathXs.size() - 1) == x - 1 && pathYs.get(pathYs.size() - 1) == y) {
                        return 0;
                    }
                    return 1;
                case 180:
                    if (pathXs.get(pathXs.size() - 1) == x && pathYs.get(pathYs.size() - 1) == y - 1) {
                        return 0;
                    }
                    return 1;
                case 270:
                    if (pathXs.get(pathXs.size() - 1) == x + 1 && pathYs.get(pathYs.size() - 1) == y) {
                        return 0;
                    }
                    return 1;
            }
            return 1;
        }
        if (pathXs.get(ni + 1) > x) {
            return 5;
        } else if (pathXs.get(ni + 1) < x) {
            return 4;
        } else if (pathYs.get(ni + 1) > y) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A base 1 cell can be entered only from a base 4 cell. Any other cell must be inside the map,
     * free of players and not one of the blocking base types.
     */
    public final boolean isPassable(int checkX, int checkY, int x, int y) {
        if (tiles[checkX][checkY].base == 1 && tiles[x][y].base == 4) return true;
        return (checkX < width && checkY < height && tiles[checkX][checkY].base != 1 && findOwnerAt(checkX, checkY) == -1 &&
                (tiles[checkX][checkY].base != 3 && tiles[checkX][checkY].base != 6 &&
                        tiles[checkX][checkY].base != 7 && tiles[checkX][checkY].base != 10 &&
                        tiles[checkX][checkY].base != 13 && tiles[checkX][checkY].base != 15 &&
                        tiles[checkX][checkY].base != 16 && tiles[checkX][checkY].base != 17));
    }

    /**
     * Plans a path over the 15x15 window centred on the player, where node (i, j) is cell (x + i -
     * 7, y + j - 7). The player needs 7 cells of margin from the map edge, and the target must lie
     * inside the window.
     */
    public final int moveTo(int targetX, int targetY, boolean crossRiverAllowed, boolean capture, boolean rush) {
        isCapture = capture;
        isRush = rush;
        Node[][] nodes = new Node[15][15];
        for (int x = 0; x < nodes.length; x++) {
            for (int y = 0; y < nodes[x].length; y++) {
                // Step costs are as follows. A cost of 100 acts as a wall: a cell held by a
                // dead player, any unlisted base, and bases 1 and 16 when crossRiverAllowed
                // is false. Bases 4, 13 and 17 cost 0, bases 0, 2, 5, 11, 12 and 14 cost 1, and
                // bases 8 and 9 cost 2. The remaining bases use Item.actionCost, and base 3 is 3
                // cheaper instead of 1 while the player holds under 10 of item 1.
                nodes[x][y] = new Node((findOwnerAt(this.x + x - 7, this.y + y - 7) == -1 ||
                        neighbours[findOwnerAt(this.x + x - 7, this.y + y - 7)].alive) ?
                        tiles[this.x + x - 7][this.y + y - 7].base == 1 ? crossRiverAllowed ? Item.actionCost(1, null) + 2 :
                                100 : tiles[this.x + x - 7][this.y + y - 7].base == 0 ||
                                tiles[this.x + x - 7][this.y + y - 7].base == 2 ||
                                tiles[this.x + x - 7][this.y + y - 7].base == 5 ||
                                tiles[this.x + x - 7][this.y + y - 7].base == 11 ||
                                tiles[this.x + x - 7][this.y + y - 7].base == 12 ||
                                tiles[this.x + x - 7][this.y + y - 7].base == 14 ? 1 :

                                tiles[this.x + x - 7][this.y + y - 7].base == 4 ||
                                        tiles[this.x + x - 7][this.y + y - 7].base == 13 ||
                                        tiles[this.x + x - 7][this.y + y - 7].base == 17 ? 0 :

                                        tiles[this.x + x - 7][this.y + y - 7].base == 3 ? Item.actionCost(2, null) -
                                                (inventory.getCount(1) < 10 ? 3 : 1) :

                                                tiles[this.x + x - 7][this.y + y - 7].base == 15 ? Item.actionCost(18, null) - 1 :

                                                        tiles[this.x + x - 7][this.y + y - 7].base == 8 ||
                                                                tiles[this.x + x - 7][this.y + y - 7].base == 9 ? 2 :

                                                                tiles[this.x + x - 7][this.y + y - 7].base == 16 ? crossRiverAllowed ?
                                                                        Item.actionCost(1, null) + 1 : 100

                                                                        : 100 : 100, this.x + x - 7, this.y + y - 7);
            }
        }
        // Capturing lowers the target cell's cost to 1 so the search can end on it.
        if (capture) nodes[(targetX) + 7 - this.x][(targetY) + 7 - this.y].cost = 1;
        for (int x = 0; x < nodes.length; x++) {
            for (int y = 0; y < nodes[x].length; y++) {
                // Nodes are linked to their four neighbours, and nodes on the window edge get
                // fewer children.
                Node[] children = new Node[4 - ((x == 0) ? 1 : 0) -
                        ((y == 0) ? 1 : 0) -
                        ((x == 14) ? 1 : 0) -
                        ((y == 14) ? 1 : 0)];
                int pos = 0;
                if (x != 0) {
                    children[pos] = nodes[x - 1][y];
                    pos++;
                }
                if (x != 14) {
                    children[pos] = nodes[x + 1][y];
                    pos++;
                }
                if (y != 0) {
                    children[pos] = nodes[x][y - 1];
                    pos++;
                }
                if (y != 14) {
                    children[pos] = nodes[x][y + 1];
                }
                nodes[x][y].children = children;
            }
        }
        //Shortest path search over the 15x15 area around the player
        List<Node> unchecked = new ArrayList<>();
        Node currentNode = nodes[7][7];
        currentNode.distance = 0;
        int smallest;
        do {
            currentNode.visited = true;
            for (Node i : currentNode.children) {
                if (i.visited) continue;
                if (i.distance > (currentNode.distance + i.cost)) {
                    i.distance = (currentNode.distance + i.cost);
                    i.parent = currentNode;
                }
                if (!unchecked.contains(i)) unchecked.add(i);
            }
            // Only nodes with a total cost below 100 are expanded, so routes through a cost-100
            // cell are never taken. The loop ends once no cheaper node is left.
            smallest = 100;
            for (Node i : unchecked) {
                if (i.distance < smallest) {
                    smallest = i.distance;
                    currentNode = i;
                }
            }
            unchecked.remove(currentNode);
            if (currentNode.x == targetX && currentNode.y == targetY) {
                //At the end, generate the pathway and start moving along that path.
                pathXs = new ArrayList<>();
                pathYs = new ArrayList<>();
                // Follows parent links back to the start cell, prepending each cell, so the lists
                // run from the start cell to the target.
                while (currentNode.parent != null) {
                    pathXs.add(0, currentNode.x);
                    pathYs.add(0, currentNode.y);
                    currentNode = currentNode.parent;
                }
                pathXs.add(0, currentNode.x);
                pathYs.add(0, currentNode.y);
                //Check that the wood lasts for the river tiles along the path
                boolean powerRemaining = pathXs != null;
                if (pathXs != null) {
                    isAggressive = false;
                    // Simulates item 1 along the path: +4 on bases 3, 13 and 17, +1 on base 15,
                    // and -2 on each base 1 or 16 cell. A run of 10 such cells that began with at
                    // least 20 costs 20 more, once, and sets isAggressive. For example, 6 units
                    // over 4 base 1 cells ends at -2 and fails, while one base 3 cell before them
                    // leaves 2.
                    int currentPower = inventory.getCount(1);
                    int consecutive = 0;
                    boolean canAggressive = false;
                    for (int i = 0; i < pathXs.size(); i++) {
                        int temp = tiles[pathXs.get(i)][pathYs.get(i)].base;
                        if (temp == 3 || temp == 13 || temp == 17) currentPower += 4;
                        if (temp == 15) currentPower += 1;
                        if (temp == 1 || temp == 16){
                            if(currentPower >= 20 && consecutive == 0) canAggressive = true;
                            consecutive++;
                            currentPower -= 2;
                            if(consecutive == 10 && canAggressive && !isAggressive){
                                currentPower -= 20;
                                isAggressive = true;
                            }
                        }else{
                            consecutive = 0;
                        }
                        if (currentPower < 0) {
                            powerRemaining = false;
                            break;
                        }
                    }
                }
                if (!powerRemaining) {
                    if (!crossRiverAllowed) {
                        pathXs = null;
                        return -1;
                    }
                    // Retries once with crossing disabled, which makes bases 1 and 16 cost 100. A
                    // second failure returns -1 because crossRiverAllowed is then false.
                    return moveTo(targetX, targetY, false, capture, rush);
                }
                return nextStep(capture);
            }
        }while(smallest < 100);
        return -1;
    }
}
