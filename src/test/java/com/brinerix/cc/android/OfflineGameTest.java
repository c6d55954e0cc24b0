/*
 * Plays PLAY OFFLINE against the AI, from the menu through the match to its end screen, as a
 * returning user. openCustomScreen launches the app and walks the menu to the custom page (24);
 * play() taps PLAY and waits for a running GameWorld. The tests then act through keys, taps and
 * direct state changes on that GameWorld: chosen rules and AI behaviour, moving, chopping and the
 * inventory, and the winner, spectate, replay, play-again and quit flow. Every menu tap first
 * waits for the menu to be idle, and taps use the game's own screen units.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import game.ai.FarmAgent;
import game.core.Player;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Playing against the AI from the main menu, as a returning user: the custom game, the play itself, the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OfflineGameTest {
    private Play play;
    private MainGame game;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0);
    }

    private void waitFor(String what, long ms, BooleanSupplier done) {
        // Runs game time in 100 ms steps until done holds or ms is reached, then asserts done with
        // the message what.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) play.run(100);
        assertTrue(what, done.getAsBoolean());
    }

    /** Taps a point given in the game's own screen units (y up). */
    private void tap(float x, float y) {
        // Scales by MainGame.screenHeight rather than MenuPlay's fixed 720, with y flipped the
        // same way.
        play.tap(x * play.view().getWidth() / MainGame.screenWidth, (MainGame.screenHeight - y) * play.view().getHeight() / MainGame.screenHeight);
    }

    private GameWorld world() {
        // Casts without checking; call only once game.screen is a GameWorld.
        return (GameWorld) game.screen;
    }

    private boolean menuIdle() {
        GameWorld2 l = game.lobbyScreen;
        // Also requires the lobby to be the current screen, so it stays false while a game is
        // shown.
        return game.screen == l && l.slideState == 0 && l.fadeState == 0 && l.barState == 0 && l.overlayState == 0;
    }

    private void menuTap(float x, float y) {
        // The menu ignores taps while it animates, so every menu tap waits for idle first.
        waitFor("menu ready", 5000, this::menuIdle);
        tap(x, y);
    }

    /** Launches as a returning user (account and stored rules in prefs) and opens the custom screen of PLAY OFFLINE. */
    private void openCustomScreen() throws Exception {
        play = new Play();
        game = play.game();
        waitFor("main menu", 30000, this::menuIdle);
        float w = MainGame.screenWidth;
        menuTap(w - 200, 605);                                   // START GAME
        // The x scales with width: for w = 1280 it is 640 − 20 − 272.5 = 347.5.
        menuTap(w / 2 - 20 - 545f * w / 1280 / 2, 390);          // PLAY OFFLINE
        waitFor("custom screen " + game.lobbyScreen.screenId, 3000, () -> game.lobbyScreen.screenId == 24);
    }

    private void play() {
        menuTap(MainGame.screenWidth - 250, 110);                // PLAY
        waitFor("game running", 30000, () -> game.screen instanceof GameWorld && world().gameState == 0 && world().phase == 0);
    }

    private void returningUser() {
        // The same fields as MenuPlay.returningUser, plus aiKnown and Version set to
        // MainGame.revision.
        prefs().edit().putBoolean("hasAccountV3", true).putInt("userID", 4242).putBoolean("gotID", true)
                .putString("username", "Tester").putBoolean("aiKnown", true).putInt("Version", MainGame.revision).commit();
    }

    @Test
    public void customGameAgainstAiUsesTheChosenRulesAndTheAisPlay() throws Exception {
        returningUser();
        // Rules stored by an earlier run: NORMAL, 30x30, Type of AI EXPLORER.
        prefs().edit().putInt("selected_features1", 1).putInt("selected_features2", 0)
                .putInt("selected_advanced_features4", 2).commit();
        openCustomScreen();
        float w = MainGame.screenWidth;
        menuTap(w / 2 + 384, 430);                               // Game settings: NORMAL -> HARD
        menuTap(w / 2 + 384, 270);                               // #AI's: 2 -> 3
        menuTap(250, 110);                                       // ADVANCED
        waitFor("advanced screen", 3000, () -> game.lobbyScreen.screenId == 25);
        menuTap(w / 2 + 384, 280);                               // Type of AI: EXPLORER -> STRANGE
        menuTap(80, 640);                                        // back
        waitFor("custom screen", 3000, () -> game.lobbyScreen.screenId == 24);
        play();

        GameWorld g = world();
        assertEquals(54, g.mapWidth);                            // 30x30 and its border
        // One player and three AIs after raising #AI's to 3.
        assertEquals(4, g.units.length);
        // The stored rules changed from 1 to 2 and 2 to 3, which shows the taps were saved.
        assertEquals(2, prefs().getInt("selected_features1", -1));
        assertEquals(3, prefs().getInt("selected_advanced_features4", -1));
        int[][] start = new int[4][];
        for (Player p : g.units) {
            // Indexed by spriteIndex, so the four units must have distinct indexes 0..3.
            start[p.spriteIndex] = new int[] {p.x, p.y, p.angle};
            if (p.spriteIndex != g.playerIndex) {
                assertTrue(p.getClass().getSimpleName(), p instanceof FarmAgent);
                // Every non-player unit must be a FarmAgent at level 2.
                assertEquals(2, p.level);
            }
        }
        // Passes as soon as any AI's x, y or angle differs from where it started.
        waitFor("the AIs act", 15000, () -> {
            for (Player p : g.units) {
                if (p.spriteIndex != g.playerIndex && (p.x != start[p.spriteIndex][0] || p.y != start[p.spriteIndex][1] || p.angle != start[p.spriteIndex][2])) return true;
            }
            return false;
        });
    }

    @Test
    public void movingActingAndTheInventoryGoThroughTheGame() throws Exception {
        returningUser();
        openCustomScreen();
        play();
        GameWorld g = world();
        Player me = g.units[g.playerIndex];
        g.createdTime = Long.MAX_VALUE / 2;                      // no energy refill during the test
        // Up key: a step onto free grass costs 1 energy.
        me.angle = 0;
        me.updateTarget();
        // The tile ahead gets base 0 so the step is free; base 3 two tiles ahead is the tree that
        // later blocks the step and gets chopped.
        g.tiles[me.x][me.y + 1].setBase(0);
        g.tiles[me.x][me.y + 2].setBase(3);
        int y = me.y, energy = me.getEnergy();
        play.key(game.keys[0]);
        waitFor("moved up", 2000, () -> me.y == y + 1);
        assertEquals(energy - 1, me.getEnergy());
        // Rotate-left key, then the on-screen pad's up arrow turns back (the tree blocks the step).
        play.key(game.keys[4]);
        waitFor("turned", 2000, () -> me.angle == 90);
        // The on-screen pad's up arrow, in game units.
        tap(170, 270);
        waitFor("pad turned up", 2000, () -> me.angle == 0);
        // Turning back to 0 faces the tree but must not move the unit.
        assertEquals(y + 1, me.y);
        // The first action button chops the tree ahead: +4 wood for 5 energy.
        waitFor("chop offered", 2000, () -> g.actionCount > 0 && g.equippedItems[0] == 2);
        int wood = me.inventory.countItem(1);
        energy = me.getEnergy();
        tap(MainGame.screenWidth - 84, 84);
        waitFor("chopped", 2000, () -> me.inventory.countItem(1) == wood + 4);
        // Chopping clears the tree tile back to base 0.
        assertEquals(0, g.tiles[me.x][me.y + 1].base);
        assertEquals(energy - 5, me.getEnergy());
        // The backpack button opens the inventory.
        tap(MainGame.screenWidth - 829 + 440 + 50, 70);
        waitFor("backpack open", 2000, () -> me.inventory.isOpen());
        // No energy left: a move is refused and says so.
        me.setEnergy(0);
        play.key(game.keys[0]);
        // With no energy the key leaves y unchanged, and the refusal is queued in ui.messages.
        assertEquals(y + 1, me.y);
        boolean told = false;
        // Checks every queued message, so the refusal counts wherever it sits in the queue.
        for (String m : game.ui.messages) told |= m.equals("Out of energy!");
        assertTrue(told);
    }

    @Test
    public void theEndOffersSpectateReplayPlayAgainAndQuit() throws Exception {
        returningUser();
        openCustomScreen();
        play();
        GameWorld g = world();
        // These taps use MainGame.width, not MainGame.screenWidth.
        float w = MainGame.width;
        // The player kills both AIs: the kill messages end the game with a winner.
        for (Player p : g.units) {
            if (p.spriteIndex != g.playerIndex) {
                // Health is set to 0 before the command is sent, and the same is done for both
                // AIs.
                p.setHealth(0);
                g.sendCommand(g.playerIndex + "-7-" + p.spriteIndex);
            }
        }
        waitFor("winner", 5000, () -> g.gameState == 1);
        assertTrue(g.message, g.message.contains("won the game"));
        // Two seconds pass before the end buttons are tapped.
        play.run(2000);
        tap(w - 50 - 144, 86);                                   // SPECTATE
        waitFor("spectating", 2000, () -> g.gameState == 3);
        float cameraX = g.camera.position.x;
        // Drag in view pixels; a leftward drag must move the camera's x to the right.
        play.drag(700, 300, 500, 300, 300);                      // the free camera follows the finger
        assertTrue(g.camera.position.x > cameraX);
        tap(w - 150, 55);                                        // Replay
        waitFor("replaying", 3000, () -> g.cursorLocked && !g.dragging);
        tap(w / 2 + 350, 670);                                   // faster
        // One tap on faster sets replaySpeed to 2.
        assertEquals(2f, g.replaySpeed, 0);
        play.run(1500);
        // After 1.5 s of replay cameraScale passes 5, and Restart must bring it back under 5.
        assertTrue(g.cameraScale > 5);
        tap(w / 2 - 115, 670);                                   // pause
        assertTrue(g.autoPlaying);
        tap(w - 130, 670);                                       // Restart
        assertTrue("restarted at " + g.cameraScale, g.cameraScale < 5);
        tap(194, 56);                                            // PLAY AGAIN
        // PLAY AGAIN reuses the same GameWorld g, so these checks read fresh state on that object.
        waitFor("new game", 30000, () -> g.gameState == 0 && g.phase == 0 && !g.cursorLocked && !g.canReplay);
        for (Player p : g.units) assertTrue(p.alive);
        for (Player p : g.units) {
            if (p.spriteIndex != g.playerIndex) {
                p.setHealth(0);
                g.sendCommand(g.playerIndex + "-7-" + p.spriteIndex);
            }
        }
        waitFor("winner again", 5000, () -> g.gameState == 1);
        play.run(2000);
        tap(194, 86);                                            // QUIT
        waitFor("back at the menu", 5000, () -> game.screen == game.lobbyScreen);
        // Quitting returns to the lobby with a real page id, not −1.
        assertNotEquals(-1, game.lobbyScreen.screenId);
    }
}
