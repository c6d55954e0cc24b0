package app.menu;

import c.b.a.h_2;
import app.review.MainGame;
import game.core.Player;
import com.game.app.world.ResourcePile;
import game.core.Tile2;
import app.game.connection.Item;
import java.io.PrintWriter;
import java.util.Random;
import shared.platform.game.host.core.GameHost;

/**
 * Holds the tile grid and the units, and carries out the numbered actions that units perform on
 * the tile they face.
 */
public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {


    public long startTime2;
    public int mapHeight;
    public long lastTick;
    public boolean[] flags;
    public int gameSpeed2;
    public Random random;
    public int difficulty;
    public int aiCount;
    public boolean cameraFollowing;
    public boolean teamMode;
    public boolean hasAi;
    public int aiMode;
    public int hoverIndex;
    public PrintWriter writer;
    public int[][] gridData;
    public Tile2[][] tiles;
    public Player[] units;
    public int mapWidth;
    public MainGame game;
    public int playerIndex;
    public static boolean enabled = true;
    public static String defaultName = "game";
    public static String[] statLabels = new String[]{"Energy:", "Health:", "Food:", "Backpack:", "Type of AI:", "Center compass:", "Crafting:", "Armor:"};

    // Performs action id for unit t, then refreshes the tiles around the unit's target.
    public final void applyAction(int id, int t) {
        // Every case below reads targetX/targetY, so the target must be refreshed first.
        units[t].updateTarget();
        // The action cost is charged before the switch. A case that later breaks early, for
        // example when no unit is found, still pays it.
        int modifier = GameHost.actionCost(id, units[t].inventory.getSelectedItem());
        units[t].addWood(-modifier);
        // The wood balance is capped at 50 after the cost is applied, which also covers a negative
        // cost.
        if (units[t].getWood() > 50) {
            units[t].setWood(50);
        }

        switch (id) {
            case 1: {
                //build with wood
                tiles[units[t].targetX][units[t].targetY].setBase(2);
                tiles[units[t].targetX][units[t].targetY].setScale(units[t].getAngle());
                // The target tile and its four neighbours are re-oriented, since a neighbour's
                // look can change when this tile changes.
                orientTile(units[t].targetX, units[t].targetY);
                orientTile(units[t].targetX - 1, units[t].targetY);
                orientTile(units[t].targetX + 1, units[t].targetY);
                orientTile(units[t].targetX, units[t].targetY - 1);
                orientTile(units[t].targetX, units[t].targetY + 1);

                units[t].inventory.consumeItem(1, 2);
                showMessage(1, "-2", units[t].getSpriteIndex());
                break;
            }
            case 2: {
                //get wood from tree
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                // Whatever addItem returns (what the inventory could not take) is dropped on the
                // actor's own tile, not the target.
                Item g = units[t].inventory.addItem(new Item.Wood(4));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+4", units[t].getSpriteIndex());
                // There is a 1-in-100 chance per tree of also getting BushArmor.
                if (random.nextInt(100) == 0) {
                    units[t].inventory.addItem(new Item.BushArmor());
                    showMessage(13, "+1", units[t].getSpriteIndex());
                }
                break;
            }
            case 3: {
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (!(index2 == -1)) {
                    if (!units[index2].alive) {
                        break;
                    }
                    // A hit lands unless team mode is on with a nonzero aiMode and both units
                    // share the same speedBonus value. In that case the attacker sees a warning
                    // instead.
                    if (!teamMode || aiMode == 0 || (units[t].speedBonus != units[index2].speedBonus)) {
                        // With aiCount at 0, every hit does a flat 10, whatever the weapon.
                        units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? new Item.Stone(1).getPower() : 10);
                        units[t].inventory.consumeItem(2, 1);
                        showMessage(2, "-1", units[t].getSpriteIndex());

                        // On a connected game, the struck player gets the longer 200 ms buzz and
                        // the striking player gets 50 ms.
                        if (game.connected) {
                            if (index2 == playerIndex) {
                                GameHost.vibrator.cancelVibrate();
                                GameHost.vibrator.vibrate(new long[]{15, 200}, -1);
                            } else if (units[t].getSpriteIndex() == playerIndex) {
                                GameHost.vibrator.cancelVibrate();
                                GameHost.vibrator.vibrate(new long[]{15, 50}, -1);
                            }
                        }

                        // The kill report is sent only when the acting unit is playerIndex or is
                        // hungry, and only if the victim died from this hit.
                        if (playerIndex == t || units[t].hungry) {
                            if (!units[index2].alive) {
                                sendCommand(t + "-" + 7 + "-" + index2);
                            }
                        }
                        int nX = 0;
                        int nY = 0;
                        // The facing angle is snapped to a quarter turn. For example, 100 degrees
                        // gives round(1.11) = 1, which is west. Each case pushes the victim one
                        // tile further along that direction.
                        switch (Math.round(units[t].getAngle() / 90.0F)) {
                            case 0: {
                                //south
                                nX = units[index2].getX();
                                nY = units[index2].getY() + 1;
                                break;
                            }
                            case 1: {
                                //west
                                nX = units[index2].getX() - 1;
                                nY = units[index2].getY();
                                break;
                            }
                            case 2: {
                                //north
                                nX = units[index2].getX();
                                nY = units[index2].getY() - 1;
                                break;
                            }
                            case 3: {
                                //east
                                nX = units[index2].getX() + 1;
                                nY = units[index2].getY();
                                break;
                            }
                        }
                        // Knockback is skipped when the destination is off the map, not walkable,
                        // or already holds a unit, so units never stack.
                        if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                            if (findCode(nX, nY) == -1) {
                                units[index2].setX(nX);
                                units[index2].setY(nY);
                            }
                        }

                        if (units[t].getSpriteIndex() == playerIndex) {
                            hoverIndex = index2;
                        }
                    } else {
                        if (units[t].getSpriteIndex() == playerIndex) {
                            String s = "Don't hit your teammate!";
                            game.inputController.showToast(s);
                        }
                    }
                }


                break;
            }
            case 4: {
                //harvest stick
                tiles[units[t].targetX][units[t].targetY].setBase(1);
                tiles[units[t].targetX][units[t].targetY].setScale(0);

                Item g = units[t].inventory.addItem(new Item.Wood(2));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }

                showMessage(1, "+2", units[t].getSpriteIndex());
                break;
            }
            case 5: {
                tiles[units[t].targetX][units[t].targetY].setBase(4);
                units[t].inventory.consumeItem(1, 20);
                showMessage(1, "-20", units[t].getSpriteIndex());
                break;
            }
            case 6: {
                //harvest stone
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                Item g = units[t].inventory.addItem(new Item.Stone(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(2, "+1", units[t].getSpriteIndex());
                break;
            }
            case 8: {
                //pick up item from place
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (index2 == -1) {
                    break;
                }

                // The actor takes everything from the target unit's inventory that fits, and the
                // target's inventory is emptied. Anything left over is put on the target tile.
                Item[] fub = units[t].inventory.filterAddable(units[index2].inventory.slots);
                units[index2].inventory.clear();
                if (fub != null) {
                    tiles[units[t].targetX][units[t].targetY].addActions(fub);
                }
                break;
            }
            case 9: {
                //loot resource pile
                ResourcePile pile = findPile(units[t].targetX, units[t].targetY);
                if (pile == null) {
                    break;
                }

                // Each resource in the pile is added and announced separately, and any overflow of
                // each lands on the actor's tile. The pile is marked looted only after all four.
                Item g = units[t].inventory.addItem(new Item.Wood(pile.getWood()));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+" + pile.getWood(), units[t].getSpriteIndex());
                Item pears = units[t].inventory.addItem(new Item.Pear(pile.getPears()));
                if (pears != null) {
                    tiles[units[t].x][units[t].y].addAction(pears);
                }
                showMessage(8, "+" + pile.getPears(), units[t].getSpriteIndex());
                Item apples = units[t].inventory.addItem(new Item.Apple(pile.getApples()));
                if (apples != null) {
                    tiles[units[t].x][units[t].y].addAction(apples);
                }
                showMessage(7, "+" + pile.getApples(), units[t].getSpriteIndex());
                Item stones = units[t].inventory.addItem(new Item.Stone(pile.getStones()));
                if (stones != null) {
                    tiles[units[t].x][units[t].y].addAction(stones);
                }
                showMessage(2, "+" + pile.getStones(), units[t].getSpriteIndex());
                pile.setLooted(true);
                break;
            }
            case 11: {
                //harvest bat

                tiles[units[t].targetX][units[t].targetY].setBase(0);

                Item g = units[t].inventory.addItem(new Item.Bat());
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                break;
            }
            case 13: {
                tiles[units[t].targetX][units[t].targetY].setBase(11);
                Item g = units[t].inventory.addItem(new Item.IronOre(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(3, "+1", units[t].getSpriteIndex());
                break;
            }
            case 14: {
                //turn one iron ore into an ingot
                units[t].inventory.consumeItem(3, 1);
                Item g = units[t].inventory.addItem(new Item.IronIngot());
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(3, "-1", units[t].getSpriteIndex());
                showMessage(6, "+1", units[t].getSpriteIndex());
                break;
            }
            case 12:
            case 15: {
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (index2 == -1) {
                    break;
                }
                if (!units[index2].alive) {
                    break;
                }
                // An empty selected slot ends the attack before getPower is read.
                if (units[t].inventory.slots[units[t].inventory.selectedSlot] == null) {
                    break;
                }
                if (!teamMode || aiMode == 0 || ((units[t].speedBonus != units[index2].speedBonus))) {
                    units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? units[t].inventory.slots[units[t].inventory.selectedSlot].getPower() : 10);
                    if (game.connected) {
                        if (index2 == playerIndex) {
                            GameHost.vibrator.cancelVibrate();
                            GameHost.vibrator.vibrate(new long[]{15, 200}, -1);
                        } else if (units[t].getSpriteIndex() == playerIndex) {
                            GameHost.vibrator.cancelVibrate();
                            GameHost.vibrator.vibrate(new long[]{15, 50}, -1);
                        }
                    }
                    if (playerIndex == t || units[t].hungry) {
                        if (!units[index2].alive) {
                            sendCommand(t + "-" + 7 + "-" + index2);
                        }
                    }
                    // Only a stackable held item knocks the victim back.
                    if (units[t].inventory.slots[units[t].inventory.selectedSlot].isStackable()) {
                        int nX = 0;
                        int nY = 0;
                        switch (Math.round(units[t].getAngle() / 90.0F)) {
                            case 0: {
                                //south
                                nX = units[index2].getX();
                                nY = units[index2].getY() + 1;
                                break;
                            }
                            case 1: {
                                //west
                                nX = units[index2].getX() - 1;
                                nY = units[index2].getY();
                                break;
                            }
                            case 2: {
                                //north
                                nX = units[index2].getX();
                                nY = units[index2].getY() - 1;
                                break;
                            }
                            case 3: {
                                //east
                                nX = units[index2].getX() + 1;
                                nY = units[index2].getY();
                                break;
                            }
                        }
                        if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                            if (findCode(nX, nY) == -1) {
                                units[index2].setX(nX);
                                units[index2].setY(nY);
                            }
                        }
                    }

                    if (units[t].getSpriteIndex() == t) {
                        hoverIndex = index2;
                    }
                } else {
                    if (units[t].getSpriteIndex() == playerIndex) {
                        String s = "Don't hit your teammate!";
                        game.inputController.showToast(s);
                    }
                }

                break;
            }
            case 16: {
                tiles[units[t].targetX][units[t].targetY].setBase(3);
                Item g = units[t].inventory.addItem(new Item.Apple(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(7, "+1", units[t].getSpriteIndex());
                break;
            }
            case 17: {
                tiles[units[t].targetX][units[t].targetY].setBase(1);
                resetTiles(false);
                break;
            }
            case 18: {
                boolean b = false;
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                try {
                    // Neighbours outside the map throw and are ignored. The right neighbour is
                    // checked only when the left one was not a 15, so at most one adjacent 15 is
                    // cleared.
                    if (tiles[units[t].targetX - 1][units[t].targetY].getBase() == 15) {
                        tiles[units[t].targetX - 1][units[t].targetY].setBase(0);
                        b = true;
                    }
                } catch (Exception e) {

                }
                try {
                    if (!b) {
                        if (tiles[units[t].targetX + 1][units[t].targetY].getBase() == 15) {
                            tiles[units[t].targetX + 1][units[t].targetY].setBase(0);
                        }
                    }
                } catch (Exception e) {

                }

                Item g = units[t].inventory.addItem(new Item.Wood(2));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+2", units[t].getSpriteIndex());
                break;
            }
            case 19: {
                //harvest stick
                tiles[units[t].targetX][units[t].targetY].setBase(1);

                Item g = units[t].inventory.addItem(new Item.Stick(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }

                showMessage(4, "+1", units[t].getSpriteIndex());
                break;
            }
            case 20: {
                //throw stick
                int tX = units[t].getX();
                int tY = units[t].getY();
                // A throw walks outward in steps of (target - position). The target is the
                // adjacent tile, so each step is one tile. For example, with the unit at (5,5) and
                // the target at (6,5), step j tests cell (6+j,5) for a unit and a blocking tile,
                // and tX,tY hold cell (5+j,5), where the item would land. If nothing stops it, the
                // item lands 8 tiles out.
                for (int j = 0; j <= 8; j++) {
                    tX = units[t].getX() + (units[t].targetX - units[t].getX()) * j;
                    tY = units[t].getY() + (units[t].targetY - units[t].getY()) * j;
                    try {
                        if (findCode(units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1), units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)) != -1) {
                            int index2 = findCode(units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1), units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1));
                            if (index2 != -1) {
                                if (!units[index2].isAlive()) {
                                    break;
                                }
                                if (!teamMode || aiMode == 0 || ((units[t].speedBonus != units[index2].speedBonus))) {
                                    Item held = units[t].inventory.getSelectedItem() != null ? units[t].inventory.getSelectedItem() : new Item.Stick(1);
                                    units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? held.getPower() : 10);

                                    if (game.connected && index2 == playerIndex) {
                                        GameHost.vibrator.cancelVibrate();
                                        GameHost.vibrator.vibrate(new long[]{15, 200}, -1);
                                    }

                                    int lX = units[t].targetX;
                                    int lY = units[t].targetY;
                                    // The target is moved to the struck cell so that
                                    // resolveOutcome gets that unit's index. It is restored
                                    // afterwards because the knockback below is measured from the
                                    // original step.
                                    units[t].targetX = units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1);
                                    units[t].targetY = units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1);
                                    resolveOutcome(units[t].getSpriteIndex(), findCode(units[t].targetX, units[t].targetY));
                                    updateStatus();
                                    units[t].targetX = lX;
                                    units[t].targetY = lY;
                                    // Knockback puts the victim one cell beyond where it was hit
                                    // (step j+2). This only happens if that cell is on the map,
                                    // walkable and empty.
                                    int nX = units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 2);
                                    int nY = units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 2);
                                    if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                                        if (findCode(nX, nY) == -1) {
                                            units[index2].setX(nX);
                                            units[index2].setY(nY);
                                        }
                                    }

                                    if (units[t].getSpriteIndex() == playerIndex) {
                                        hoverIndex = index2;
                                    }
                                } else {
                                    if (units[t].getSpriteIndex() == playerIndex) {
                                        String s = "Don't hit your teammate!";
                                        game.inputController.showToast(s);
                                    }
                                }
                                break;
                            }
                        }
                        // Bases 3, 7, 13 and 17 stop the throw. The item lands on cell j, just
                        // short of the blocking tile. Any other base lets the loop go on to the
                        // next step.
                        if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 3) {
                            if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 7) {
                                if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 13) {
                                    if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 17) {
                                        continue;
                                    }
                                }
                            }
                        }
                        break;
                    } catch (Exception e) {
                        // An index past the map edge ends the throw here. The item lands on the
                        // last cell reached before the edge.
                        tX = units[t].getX() + (units[t].targetX - units[t].getX()) * j;
                        tY = units[t].getY() + (units[t].targetY - units[t].getY()) * j;
                        break;
                    }
                }
                // If the hand is empty, a Stick stands in as the thrown item. Only one unit of the
                // held item's id is taken from the inventory and dropped.
                Item held = units[t].inventory.getSelectedItem() != null ? units[t].inventory.getSelectedItem() : new Item.Stick(1);
                Item unstackable = Item.create(held.getId(), 1);
                units[t].inventory.consumeItem(unstackable.getId(), 1);
                showMessage(unstackable.getId(), "-1", units[t].getSpriteIndex());
                tiles[tX][tY].addAction(unstackable);
                // The landing angle is the thrower's angle plus a random spread: nextFloat()*40-20
                // falls in [-20, 20) degrees.
                tiles[tX][tY].setOffset(units[t].getAngle() + random.nextFloat() * 40 - 20);
                break;
            }
            case 24: {
                units[t].inventory.consumeItem(7, 1);
                showMessage(7, "-1", units[t].getSpriteIndex());
                // Eating gives +1 health only below difficulty 3. Health is then held to
                // gameSpeed2 as its upper limit.
                if (difficulty < 3) {
                    units[t].setHealth(units[t].getHealth() + 1);
                }
                if (units[t].getHealth() > gameSpeed2) {
                    units[t].setHealth(gameSpeed2);
                }
                break;
            }
            case 25: {
                units[t].inventory.consumeItem(8, 1);
                showMessage(8, "-1", units[t].getSpriteIndex());
                break;
            }
            case 21:
            case 22: {
                //pick up the items lying on the target tile
                Item[] added = units[t].inventory.filterAddable(tiles[units[t].targetX][units[t].targetY].takeActions());
                if (added != null) {
                    tiles[units[t].x][units[t].y].addActions(added);
                }
                break;
            }
            case 23: {
                tiles[units[t].targetX][units[t].targetY].setBase(3);
                Item g = units[t].inventory.addItem(new Item.Pear(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(8, "+1", units[t].getSpriteIndex());
                break;
            }
        }
        // Map the tiles around the target to their base kinds, recompute their look, then restore the saved kinds.
        try {
            // The original kinds are saved in gridData before remapping. Smoothing then runs on
            // the simplified kinds (for example 2, 4 and 16 all read as 1), and the third pass
            // writes the saved kinds back. Keep the three passes in this order. A target on the
            // map border makes an index fall outside the array, and the surrounding catch then
            // ends all three passes at that point.
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    gridData[i][j] = tiles[i][j].getBase();
                    if (tiles[i][j].getBase() == 2) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 9) {
                        tiles[i][j].setBase(8);
                    }
                    if (tiles[i][j].getBase() == 4) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 16) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 5) {
                        tiles[i][j].setBase(0);
                    }
                    if (tiles[i][j].getBase() == 17) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 13) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 15) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 7) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 6) {
                        tiles[i][j].setBase(0);
                    }

                }
            }
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    smoothTile(i, j);
                }
            }
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    tiles[i][j].setBase(gridData[i][j]);
                }
            }
        } catch (Exception e) {

        }
    }

    // Marks every tile within radius 5 of (x, y) as not walkable for the given unit.
    public final void placeTile(int x, int y, int playerIdx) {
        int radius = 5;
        // The loop box runs from x-6 to x+5. The distance test keeps tiles up to exactly 5 away.
        // For example, with centre (10,10), (15,10) and (13,14) are both at distance 5 and both
        // get marked.
        for (int x1 = x - radius - 1; x1 < x + radius + 1; x1++) {
            // Tiles outside the map are skipped, so a centre near the edge marks only the part of
            // the circle that is on the map.
            if (x1 < 0 || x1 > mapWidth - 1) continue;
            for (int y1 = y - radius - 1; y1 < y + radius + 1; y1++) {
                if (y1 < 0 || y1 > mapHeight - 1) continue;
                if (Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1)) <= radius) {
                    units[playerIdx].setWalkable(x1, y1, false);

                }
            }
        }
    }
}
