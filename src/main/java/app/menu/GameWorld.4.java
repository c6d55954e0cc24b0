package app.menu;

import c.b.a.h_2;
import c.b.a.l;
import c.b.a.d.a.u;
import c.b.a.f.v;
import c.b.a.f.x;
import java.util.Arrays;
import app.review.MainGame;
import app.online.GameAssets;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile;
import game.core.Tile2;

// Game screen: builds the fixed on-screen blocks and works out which actions
// the selected unit may take on its target tile.
@SuppressWarnings("all")
public class GameWorld implements l, c.b.a.e.b_2.a_2, h_2 {
    public static boolean enabled = true;
    public int mapWidth, mapHeight;
    public Tile2[][] tiles;
    public Player[] units;
    public int playerIndex;
    public boolean paused, paused2;
    public Tile[] blocks, craftSlots;
    public c.b.a.h.a_2<ItemSlot> dropped;

    public MainGame game;
    public u backgroundRegion;
    public static String[] statLabels = {"Energy:", "Health:", "Food:", "Backpack:", "Type of AI:",
            "Center compass:", "Crafting:", "Armor:"};
    public static String defaultName = "game";
    public String chatInput;

    public long lastUpdate, timeoutMillis;

    public boolean initialized;
    public boolean headless;

    public long errorTime;

    public v chatButton;
    public int actionCount;
    public int[] equippedItems;
    public int pauseTicks;

    public final void initLayout() {
        // Runs once. Later calls keep the existing layout even if the mode changes.
        if (initialized) return;
        backgroundRegion = new u(GameAssets.spriteG, 0, 0, 16, 16);
        chatInput = "";
        // A headless game never gets a dropped list, so code using it must allow null.
        if (!headless) {
            dropped = new c.b.a.h.a_2<>();
        }
        equippedItems = new int[5];
        blocks = new Tile[8];
        craftSlots = new Tile[5];
        // The custom layout mirrors the offline one against the right edge: 20 px margin, 100 px
        // blocks, 10 px gaps.
        if (game.defaultMode == game.MODE_CUSTOM) {
            chatButton = new v(MainGame.screenWidth - 20 - 64, 314, 64, 64);
            blocks[0] = new Tile(new x(MainGame.screenWidth - 20 - 100 - 10 - 100, 130), 100, 0);
            blocks[1] = new Tile(new x(MainGame.screenWidth - 20 - 100, 20), 100, 1);
            blocks[2] = new Tile(new x(MainGame.screenWidth - 20 - 100 - 10 - 100, 20), 100, 2);
            blocks[3] = new Tile(new x(MainGame.screenWidth - 20 - 100 - 10 - 100 - 10 - 100, 20), 100, 3);
            blocks[4] = new Tile(new x(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new x(MainGame.screenWidth - 20 - 64, 240), 64, 5);
            blocks[6] = new Tile(new x(MainGame.screenWidth - 20 - 100, 130), 100, 6);
            blocks[7] = new Tile(new x(MainGame.screenWidth - 20 - 100 - 10 - 100 - 10 - 100, 130), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                // 138 px pitch is a 128 px slot plus a 10 px gap, so the five slots start at y 20,
                // 158, 296, 434 and 572.
                craftSlots[i] = new Tile(new x(20, 20 + i * 138), 128, 8);
            }
        } else if (game.defaultMode == game.MODE_OFFLINE) {
            chatButton = new v(20, 314, 64, 64);
            blocks[0] = new Tile(new x(130, 130), 100, 0);
            blocks[1] = new Tile(new x(240, 20), 100, 1);
            blocks[2] = new Tile(new x(130, 20), 100, 2);
            blocks[3] = new Tile(new x(20, 20), 100, 3);
            blocks[4] = new Tile(new x(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new x(20, 240), 64, 5);
            blocks[6] = new Tile(new x(240, 130), 100, 6);
            blocks[7] = new Tile(new x(20, 130), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                craftSlots[i] = new Tile(new x(MainGame.screenWidth - 20 - 128, 20 + i * 138), 128, 8);
            }
        } else {
            chatButton = new v(20, 478, 64, 64);
            blocks[0] = new Tile(new x(120, 220), 100, 0);
            blocks[1] = new Tile(new x(220, 120), 100, 1);
            blocks[2] = new Tile(new x(120, 20), 100, 2);
            blocks[3] = new Tile(new x(20, 120), 100, 3);
            blocks[4] = new Tile(new x(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new x(20, 404), 64, 5);
            blocks[6] = new Tile(new x(220, 20), 100, 6);
            blocks[7] = new Tile(new x(20, 220), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                craftSlots[i] = new Tile(new x(MainGame.screenWidth - 20 - 128, 20 + i * 138), 128, 8);
            }
        }
        if (defaultName.equals("TUTORIAL123")) {
            // The bounds are a separate field built from the position, so both must be replaced
            // together.
            blocks[5].position = new x(20, MainGame.screenHeight - 20 - blocks[5].size);
            blocks[5].bounds = new v(blocks[5].position.a, blocks[5].position.b, blocks[5].size, blocks[5].size);
        }
        initialized = true;
    }

    // Collects the actions open to the selected unit on its target tile, packed to the
    // front of equippedItems; on failure it retries up to three times.
    public final void refreshActions() {
        Player p = units[playerIndex];
        try {
        int[] items = equippedItems;

        p.updateTarget();
        Arrays.fill(items, 0);

        // At most five actions can be collected (base 13 with an item action and a 21 gives five),
        // which is exactly the length of equippedItems. Any new case must keep within that.
        int idx = 0;
        // An off-map target only occupies slot 0 with a zero, so compaction leaves actionCount at
        // 0.
        if (p.targetX < 0 || p.targetX > this.mapWidth - 1 || p.targetY < 0 || p.targetY > this.mapHeight - 1) {
            items[0] = 0;
            idx = 1;
        } else {
            if (p.inventory.getSelectedItem() != null && p.inventory.getSelectedItem().actionId != 0) {
                items[0] = p.inventory.slots[p.inventory.selectedSlot].actionId;
                idx = 1;
            }

            // findCode gives -1 when no unit stands on the tile. Otherwise it is an index into
            // units.
            if (findCode(p.targetX, p.targetY) != -1) {
                if (!units[findCode(p.targetX, p.targetY)].inventory.isEmpty()) {
                    items[idx++] = 8;
                }
                if (tiles[p.targetX][p.targetY].base == 5) {
                    items[idx++] = 6;
                }
            } else {
                switch (tiles[p.targetX][p.targetY].base) {
                    case 1:
                        boolean nearbyWall = false;
                        for (int j3 = p.targetX - 1; j3 <= p.targetX + 1; j3++) {
                            for (int j4 = p.targetY - 1; j4 <= p.targetY + 1; j4++) {
                                // Neighbours outside the map throw here and are skipped, so edge
                                // tiles just have fewer neighbours to test.
                                try {
                                    // Only the four orthogonal neighbours (Manhattan distance 1)
                                    // count. Diagonals and the tile itself are excluded.
                                    if (Math.abs(p.targetX - j3) + Math.abs(p.targetY - j4) == 1 && (tiles[j3][j4].base != 1) && (tiles[j3][j4].base != 4)) {
                                        nearbyWall = true;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (nearbyWall) {
                            items[idx++] = 1;
                        }
                        items[idx++] = 5;
                        break;
                    case 2: items[idx++] = 4; break;
                    case 3:
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                    case 5: items[idx++] = 6; break;
                    case 7:
                        if (getEntityAt(p.targetX, p.targetY) != null && !getEntityAt(p.targetX, p.targetY).selected)
                            items[idx++] = 9;
                        break;
                    case 10:
                        if (p.inventory.countItem(3) > 0) items[idx++] = 14;
                        break;
                    case 12: items[idx++] = 13; break;
                    case 13:
                        items[idx++] = 16;
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                    case 14: items[idx++] = 17; break;
                    case 15: items[idx++] = 18; break;
                    case 16: items[idx++] = 19; break;
                    case 17:
                        items[idx++] = 23;
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                }
            }
            if (tiles[p.targetX][p.targetY].actions != null)
                items[idx++] = 21;
        }

        // Entries whose check throws are kept as they are. Only an explicit refusal clears them.
        for (int k = 0; k < idx; k++) {
            try {
                if (!canUseAbility(items[k], units[playerIndex]))
                    items[k] = 0;
            } catch (Exception e) {
            }
        }

        // Stable compaction: every slot between front and k2 is already zero, so the swap keeps
        // the surviving actions in order. For example, [5,0,2,0,0] becomes [5,2,0,0,0] with
        // actionCount 2.
        int front = 0;
        for (int k2 = 0; k2 < items.length; k2++) {
            if (items[k2] != 0) {
                if (k2 != front) {
                    int tmp = items[front];
                    items[front] = items[k2];
                    items[k2] = tmp;
                }
                front++;
            }
        }
        actionCount = front;
        } catch (Exception e) {
            e.printStackTrace();
            this.pauseTicks = this.pauseTicks + 1;
            // The nested call retries with the counter raised, so a failing refresh runs at most
            // four times in all before it gives up.
            if (this.pauseTicks <= 3)
                refreshActions();
        }
        // This also runs after a retry returns, so every outer frame leaves the counter at zero
        // for the next refresh.
        this.pauseTicks = 0;
    }

    /**
     * Assigns units and returns the value given.
     */
    public static Player[] setUnits(GameWorld s, Player[] val) {
        s.units = val;
        return val;
    }

    /**
     * Writes paused2, not paused.
     */
    public static boolean setPaused(GameWorld s, boolean val) {
        s.paused2 = val;
        return val;
    }

    /**
     * Writes timeoutMillis, not lastUpdate.
     */
    public static long setLastTick(GameWorld s, long val) {
        s.timeoutMillis = val;
        return val;
    }

    /**
     * Writes errorTime.
     */
    public static long setSavedTime(GameWorld s, long val) {
        s.errorTime = val;
        return val;
    }

    /**
     * Same tile rules as refreshActions but for any unit and a single ability. Both must change
     * together.
     */
    public final boolean canPerform(int index, int ability) {
        Player c = units[index];
        c.updateTarget();
        // Bounds are checked before indexing tiles, and an off-map target allows nothing.
        if (c.targetX >= mapWidth || c.targetY >= mapHeight || c.targetX < 0 || c.targetY < 0) return false;

        int base = tiles[c.targetX][c.targetY].base;

        return switch (ability) {
            case 1, 5 -> base == 1;
            case 2 -> base == 3 || base == 13 || base == 17;
            case 3, 8, 12, 15 -> findCode(c.targetX, c.targetY) != -1;
            case 4 -> base == 2 && findCode(c.targetX, c.targetY) == -1;
            case 6 -> base == 5;
            case 9 -> base == 7;
            case 11 -> base == 3 || base == 17 || base == 13;
            case 13 -> base == 12;
            case 14 -> base == 10;
            case 16 -> base == 13;
            case 17 -> base == 14;
            case 18 -> base == 15;
            case 19 -> base == 16;
            case 20 -> c.inventory.getSelectedId() == 4 || c.inventory.getSelectedId() == 10;
            case 21, 22 -> true;
            case 23 -> base == 17;
            case 24 -> c.inventory.countItem(7) > 0;
            case 25 -> c.inventory.countItem(8) > 0;
            default -> false;
        };
    }

}
