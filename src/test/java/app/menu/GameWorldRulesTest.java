/*
 * Plays a real game against the AI and checks its rules: movement energy, chopping, picking and
 * eating, crafting, combat with armour and the win, dropping, the map edge and replays. start()
 * builds the game from the lobby and then holds everything else still. Each test sets tiles,
 * energy or items directly, sends a command with sendCommand and polls with waitFor, because
 * commands only take effect while play runs the game loop. A command is the player's index and a
 * dash, followed by dash-separated numbers.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.connection.Item;
import app.review.MainGame;
import com.brinerix.cc.android.Play;
import game.core.ItemSlot;
import game.core.Player;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rules of a game against the AI, each command going through the game's own message loop (sendCommand, the
 * MessagePump, handleChatMessage). Energy refills, fruit spawns and the AIs are held still so that each rule is seen alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameWorldRulesTest {
    private Play play;
    private GameWorld g;
    private Player me;
    private String p;

    /**
     * Runs the app up to 50 times in steps of play.run(100) until done holds, then asserts it with
     * what as the message, so a rule that never happens fails here instead of hanging.
     */
    private void waitFor(String what, BooleanSupplier done) {
        for (int t = 0; t < 50 && !done.getAsBoolean(); t++) play.run(100);
        assertTrue(what, done.getAsBoolean());
    }

    /** A running game against {@code ais} AIs, started as PLAY on the custom screen starts it; the player faces up. */
    private void start(int ais) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit()
                .putBoolean("hasAccountV3", true).putInt("userID", 4242).putBoolean("gotID", true).putInt("Version", MainGame.revision).commit();
        play = new Play();
        MainGame game = play.game();
        for (int t = 0; t < 300 && game.screen != game.lobbyScreen; t++) play.run(100);
        // modeValues and advancedValues are static, so these choices stay for every later game in
        // the same JVM; the last mode value is the number of AIs.
        GameWorld.modeValues = new int[] {1, 0, 1, ais};
        GameWorld.advancedValues = new int[] {2, 2, 0, 1, 0, 0, 0, 1};
        game.lobbyScreen.hostAddress = "127.0.0.1";
        game.lobbyScreen.connect(true, "You");
        // Waits until the screen is a GameWorld whose gameState is 0, the state these tests treat
        // as a running game.
        for (int t = 0; t < 300 && !(game.screen instanceof GameWorld && ((GameWorld) game.screen).gameState == 0); t++) play.run(100);
        g = (GameWorld) game.screen;
        // Half of Long.MAX_VALUE puts both times far in the future and still leaves room to add
        // intervals to them without overflowing into negative values.
        g.createdTime = g.lastPingTime = Long.MAX_VALUE / 2;
        // With aiControlled off, the AIs stop acting on their own.
        for (Player u : g.units) u.aiControlled = false;
        me = g.units[g.playerIndex];
        p = g.playerIndex + "-";
        me.angle = 0;
        // Recomputes targetX and targetY for the new angle; the tests use them as the tile
        // straight ahead, which for angle 0 is y + 1.
        me.updateTarget();
    }

    @Test
    public void aStepCostsEnergyAndNoneIsTakenWithout() throws Exception {
        start(1);
        int x = me.x, y = me.y;
        for (int i = 1; i <= 3; i++) g.tiles[x][y + i].setBase(0);
        me.setEnergy(3);
        g.sendCommand(p + "1-0-" + x + "-" + y);
        waitFor("one step", () -> me.y == y + 1);
        // An ordinary step costs 1 energy: 3 - 1 = 2.
        assertEquals(2, me.getEnergy());
        g.tiles[x][y + 1].setBase(9);                            // leaving this ground costs double
        g.sendCommand(p + "1-0-" + x + "-" + (y + 1));
        waitFor("second step", () -> me.y == y + 2);
        // Leaving the base 9 tile costs 2, which takes energy from 2 to 0, so the third step is
        // refused with Out of energy! and y stays at y + 2.
        assertEquals(0, me.getEnergy());
        g.sendCommand(p + "1-0-" + x + "-" + (y + 2));
        waitFor("refused", () -> {
            for (String m : g.game.ui.messages) if (m.equals("Out of energy!")) return true;
            return false;
        });
        assertEquals(y + 2, me.y);
    }

    @Test
    public void choppingPickingAndEating() throws Exception {
        start(1);
        me.setEnergy(20);
        int wood = me.inventory.countItem(1);
        g.tiles[me.targetX][me.targetY].setBase(3);              // a tree
        g.sendCommand(p + "1-4-2");
        // A chop yields 4 wood, clears the tile to base 0 and costs 5 energy: 20 - 5 = 15.
        waitFor("chopped", () -> me.inventory.countItem(1) == wood + 4);
        assertEquals(0, g.tiles[me.targetX][me.targetY].base);
        assertEquals(15, me.getEnergy());
        g.tiles[me.targetX][me.targetY].setBase(13);             // an apple tree
        g.sendCommand(p + "1-4-16");
        waitFor("picked", () -> me.inventory.countItem(7) == 1);
        // Picking gives one apple (id 7) and leaves the tile at base 3, a plain tree again.
        assertEquals(3, g.tiles[me.targetX][me.targetY].base);
        // The slot argument of command 3 is the slot index plus one.
        g.sendCommand(p + "3-" + (me.inventory.indexOf(7) + 1) + "-0");
        waitFor("apple in hand", () -> me.inventory.getSelectedId() == 7);
        // Energy is set to 10 so that the +20 from eating shows as exactly 30.
        me.setEnergy(10);
        g.sendCommand(p + "1-4-24");
        waitFor("eaten", () -> me.inventory.countItem(7) == 0);
        assertEquals(30, me.getEnergy());                          // "Energy: +20"
    }

    @Test
    public void craftingFollowsTheRecipes() throws Exception {
        start(1);
        me.inventory.insertItem(new Item.Wood(10), true);
        me.inventory.insertItem(new Item.Stone(2), true);
        g.sendCommand(p + "4-1");
        waitFor("backpack open", () -> me.inventory.isOpen());
        // Command 6 moves an item from the first slot to the second; 14 and 15 are the crafting
        // inputs and 16 offers the result.
        g.sendCommand(p + "6-" + me.inventory.indexOf(1) + "-14");   // 5 wood -> stick
        waitFor("stick offered", () -> me.inventory.slots[16] != null && me.inventory.slots[16].id == 4);
        g.sendCommand(p + "6-16-" + 5);
        waitFor("stick made", () -> me.inventory.countItem(4) == 1);
        // Moving the offered stick from 16 into slot 5 spends 5 wood, and 9 wood are still
        // counted.
        assertEquals(9, me.inventory.countItem(1));
        g.sendCommand(p + "6-" + me.inventory.indexOf(4) + "-14");   // stick + 2 stone -> stone spear
        g.sendCommand(p + "6-" + me.inventory.indexOf(2) + "-15");
        waitFor("spear offered", () -> me.inventory.slots[16] != null && me.inventory.slots[16].id == 10);
        g.sendCommand(p + "6-16-" + 6);
        waitFor("spear made", () -> me.inventory.countItem(10) == 1);
        // The spear takes the stick and both stones.
        assertEquals(0, me.inventory.countItem(4));
        assertEquals(0, me.inventory.countItem(2));
        g.sendCommand(p + "4-0");
        waitFor("closed", () -> !me.inventory.isOpen());
        // No wood is lost when the backpack closes.
        assertEquals(9, me.inventory.countItem(1));
    }

    @Test
    public void aSwordHitIsSoftenedByArmourAndTheLastKillEndsTheGame() throws Exception {
        start(1);
        Player ai = g.units[1 - g.playerIndex];
        g.tiles[me.targetX][me.targetY].setBase(0);
        // The AI is placed on the cleared tile straight ahead, where the attack lands.
        ai.x = me.targetX;
        ai.y = me.targetY;
        ai.setHealth(3);
        ai.inventory.insertItem(new Item.StoneArmor(), false);  // worn in slot 13: damage / 1.5
        me.inventory.insertItem(new Item.IronSword(), true);
        me.setEnergy(50);
        g.sendCommand(p + "3-" + (me.inventory.indexOf(6) + 1) + "-0");
        waitFor("sword in hand", () -> me.inventory.getSelectedId() == 6);
        g.sendCommand(p + "1-4-12");
        waitFor("hit", () -> ai.getHealth() < 3);
        // The sword's 2 damage is divided by 1.5 for the armour: 3 - 1.333 = 1.667, and the hit
        // costs 3 energy, 50 to 47.
        assertEquals(3 - 2 / 1.5f, ai.getHealth(), 0.001);
        assertEquals(47, me.getEnergy());
        ai.setHealth(1);
        g.sendCommand(p + "1-4-12");
        // With the last AI dead, gameState turns to 1, exitCode is 1 and the message starts with
        // You won the game!
        waitFor("game over", () -> g.gameState == 1);
        assertFalse(ai.alive);
        assertEquals(1, g.exitCode);
        assertTrue(g.message, g.message.startsWith("You won the game!"));
    }

    @Test
    public void droppingTheHeldItemSelectsTheFilledSlotBeforeIt() throws Exception {
        start(1);
        me.inventory.slots[0] = new Item.Wood(3);
        me.inventory.slots[1] = new Item.Stone(2);
        // Slot argument 2 selects slot index 1, the stone.
        g.sendCommand(p + "3-2-0");
        waitFor("stone in hand", () -> me.inventory.selectedSlot == 1);
        g.sendCommand(p + "3-2-1");                              // the held slot again, with alt: dropped
        // Once the held slot is emptied, the selection moves back to slot 0, the filled slot
        // before it.
        waitFor("dropped, the wood in hand", () -> me.inventory.slots[1] == null && me.inventory.selectedSlot == 0);
    }

    @Test
    public void actingOnTheLastRowLeavesTheTilesAroundAsTheyWere() throws Exception {
        start(1);
        // At mapHeight - 2 the target tile, y + 1, lies on the map's last row.
        me.y = g.mapHeight - 2;
        me.updateTarget();
        g.tiles[me.x][me.y + 1].setBase(3);                      // a tree on the map's edge
        g.tiles[me.x - 1][me.y].setBase(2);                      // a bridge beside the player
        me.setEnergy(20);
        int wood = me.inventory.countItem(1);
        g.sendCommand(p + "1-4-2");
        waitFor("chopped", () -> me.inventory.countItem(1) == wood + 4);
        // The bridge at x - 1 keeps base 2 after the chop next to the edge.
        assertEquals(2, g.tiles[me.x - 1][me.y].base);
    }

    @Test
    public void aStepPastTheMapEdgeIsRefused() throws Exception {
        start(1);
        // mapWidth and mapHeight are one past the last index, so a step onto either one is
        // refused.
        assertFalse(GameWorld.isMoveAllowed(g, g.mapWidth, 20, g.mapWidth - 1, 20));
        assertFalse(GameWorld.isMoveAllowed(g, 20, g.mapHeight, 20, g.mapHeight - 1));
    }

    @Test
    public void aReplayAtDifficulty3HasNoApplesInTheItemPiles() throws Exception {
        start(1);
        g.sendCommand(p + "1-7");                                // a turn: an event to replay
        waitFor("turned", () -> g.eventNames.size > 0);
        g.difficulty = 3;
        // Difficulty 3 and a fresh listeners array; startLevel(false) then refills listeners with
        // the item piles, and none of them may hold apples.
        g.lastTick = 7;
        g.listeners = new com.badlogic.gdx.utils.Array<>();
        g.startLevel(false);                                     // what Replay does
        assertTrue(g.listeners.size > 0);
        for (ItemSlot pile : g.listeners) assertEquals(0, pile.apples);
    }
}
