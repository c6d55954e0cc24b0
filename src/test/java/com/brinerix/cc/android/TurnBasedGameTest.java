/*
 * Drives the whole app under Robolectric on a landscape xhdpi screen, as a signed-in user, and
 * checks turn-based play from start to finish by tapping game coordinates and reading the game's
 * public fields. launch seeds the preferences and waits for the menu, turnBased walks the menu to
 * the new-game or load page, playing waits for a given player's turn, and leave returns to the
 * menu. Every tap goes through tap, which first lets the menu settle. Every expectation about time
 * goes through waitFor, which advances the simulated clock. The save file is read and checked
 * directly on disk.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Turn-based games on one device, from the main menu as a returning user: new game, turns, save, load, delete, end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TurnBasedGameTest {
    private Play play;
    private MainGame game;
    /**
     * Saves are looked for in this folder of the app's files directory, one file per game named
     * after it with a .txt suffix, as Game1.txt and Duel.txt are below.
     */
    private final File saves = new File(RuntimeEnvironment.getApplication().getFilesDir(), "SavedGames");

    private void waitFor(String what, long ms, BooleanSupplier done) {
        // Runs the app 100 ms at a time until the condition holds or ms has passed, so 3000 allows
        // at most 30 steps. The assert then checks once more and fails with the given text.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) play.run(100);
        assertTrue(what, done.getAsBoolean());
    }

    /** Taps a point of the game's own screen (y up), once the menu is at rest. */
    private void tap(float x, float y) {
        GameWorld2 l = game.lobbyScreen;
        // On the menu, taps wait until the slide, fade, bar and overlay states are all 0, since a
        // tap during a transition could land on the wrong page. Taps inside a game skip this wait.
        if (game.screen == l) waitFor("menu at rest", 5000, () -> l.slideState == 0 && l.fadeState == 0 && l.barState == 0 && l.overlayState == 0);
        // Converts game coordinates, with y counted up from the bottom, to view pixels counted
        // down from the top: y equal to screenHeight lands at view y 0, and y 0 lands at the
        // view's full height. x is scaled by the width ratio alone.
        play.tap(x * play.view().getWidth() / MainGame.screenWidth, (MainGame.screenHeight - y) * play.view().getHeight() / MainGame.screenHeight);
    }

    private boolean shown(String message) {
        for (String m : game.ui.messages) if (m.equals(message)) return true;
        return false;
    }

    private GameWorld world() {
        // The cast fails if the current screen is not a GameWorld, which is why playing's
        // condition tests instanceof before && lets it reach world().
        return (GameWorld) game.screen;
    }

    private void launch() throws Exception {
        // Marks the device as having an account, with user 1234 and name Tester, before Play is
        // created, so the app starts as a returning user. commit writes synchronously, so the
        // values are stored before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().putBoolean("hasAccountV3", true)
                .putInt("userID", 1234).putBoolean("gotID", true).putString("username", "Tester").commit();
        play = new Play();
        game = play.game();
        // 30 seconds of simulated time allow for start-up before the lobby screen becomes current.
        waitFor("main menu", 30000, () -> game.screen == game.lobbyScreen);
    }

    private void playing(int player) {
        // A turn counts as started once the screen is a GameWorld whose gameState and phase are
        // both 0 and whose playerIndex matches.
        waitFor("turn of player " + player, 30000, () -> game.screen instanceof GameWorld && world().gameState == 0 && world().phase == 0
                && world().playerIndex == player);
    }

    /** The X button twice: leaves the game for the menu. */
    private void leave() {
        // The X button's place is taken from block 5's bounds, and both taps go to its centre.
        com.badlogic.gdx.math.Rectangle x = world().blocks[5].getBounds();
        tap(x.x + x.width / 2, x.y + x.height / 2);
        tap(x.x + x.width / 2, x.y + x.height / 2);
        waitFor("menu", 5000, () -> game.screen == game.lobbyScreen);
    }

    /** START GAME, TURN-BASED (its info page the first time), then NEW GAME or LOAD GAME. */
    private void turnBased(boolean newGame) {
        float w = MainGame.screenWidth;
        tap(w - 200, 605);
        tap(292, 200);
        // Either page 17 or page 23 may follow the TURN-BASED tap. On 17 an extra tap at the
        // centre goes past it before NEW GAME on the left or LOAD GAME on the right is chosen.
        waitFor("turn-based page", 3000, () -> game.lobbyScreen.screenId == 17 || game.lobbyScreen.screenId == 23);
        if (game.lobbyScreen.screenId == 17) tap(w / 2, 360);
        tap(newGame ? 411 : 1064, 350);
    }

    @Test
    public void newGameHandsTurnsOverIsSavedLoadedBackAndDeleted() throws Exception {
        launch();
        float w = MainGame.screenWidth;
        GameWorld2 lobby = game.lobbyScreen;
        turnBased(true);
        tap(w - 200, 110);                                 // NEXT without a name
        assertTrue(shown("Fill in a name!"));
        tap(w / 2, 450);                                   // the name box opens the keyboard
        play.type("Game1");
        tap(w - 200, 110);
        waitFor("players and map size", 3000, () -> lobby.screenId == 7);
        tap(524, 536);                                     // 3 players -> 2
        tap(380, 365);                                     // 30x30
        tap(w - 250, 110);
        waitFor("first name", 3000, () -> lobby.screenId == 8);
        assertEquals("Tester", lobby.caption);             // the account's name is offered
        tap(w - 250, 110);
        // The second name page starts with an empty caption, unlike the first, which offered the
        // account's name.
        waitFor("second name", 3000, () -> lobby.currentPlayer == 1 && lobby.caption.isEmpty());
        tap(w / 2, 400);
        play.type("Tester");
        tap(w - 250, 110);
        // A second player with the first one's name is refused with this message, so the name has
        // to change before START can work.
        assertTrue(shown("There already is a player with that name!"));
        tap(w / 2, 300);                                   // "Can't type?": a text dialog
        play.type("Bob");
        waitFor("typed", 1000, () -> lobby.caption.equals("Bob"));
        tap(w - 250, 110);                                 // START

        playing(0);
        assertArrayEquals(new String[] {"Tester", "Bob"}, world().playerNames);
        // The world is 54 cells wide although 30x30 was picked. The save header below also carries
        // 54,54, while the load page's Info text still reads 30x30.
        assertEquals(54, world().mapWidth);
        // Next player sits at a fixed offset above block 0's position, so this tap follows that
        // block wherever the layout puts it.
        float nextY = world().blocks[0].getPosition().y + 110 + 32;
        tap(120, nextY);                                   // Next player: the turn passes and the game is saved
        waitFor("hand-over page", 3000, () -> world().gameState == 4 && world().playerIndex == 1);
        String save = Files.readString(new File(saves, "Game1.txt").toPath());
        // The save starts with the player count 2 and the size 54 by 54, and each name appears
        // after a semicolon.
        assertTrue(save, save.startsWith("2,54,54,1;0,0,0,2,"));
        assertTrue(save, save.contains(";Tester,") && save.contains(";Bob,"));
        // A tap at the centre dismisses the hand-over page so that player 1's turn can begin.
        tap(w / 2, 360);
        playing(1);
        leave();

        turnBased(false);
        // Exactly one saved game is expected, so any other file left in the folder would make this
        // wait fail.
        waitFor("saved games", 3000, () -> lobby.screenId == 6 && lobby.savedGames.length == 1);
        assertEquals("Game1", lobby.savedGames[0]);
        tap(w - 256, 520);                                 // Info
        // The description gives the player count, the size that was chosen and a last-played time
        // of under a minute.
        assertTrue(lobby.saveDescription, lobby.saveDescription.startsWith("Players: 2\nMap size: 30x30\nLast played: 0d 0h 0m "));
        tap(w / 2, 100);                                   // BACK
        tap(w - 394, 520);                                 // Load, then YES
        tap(w / 2, 350);
        playing(1);                                        // Bob's turn again, in the saved world
        // Loading restores the units in the order they were saved, with Tester first.
        assertEquals("Tester", world().units[0].getName());
        assertEquals("Bob", world().units[1].getName());
        assertEquals(54, world().mapWidth);
        leave();

        turnBased(false);
        waitFor("saved games", 3000, () -> lobby.screenId == 6 && lobby.savedGames.length == 1);
        tap(w - 142, 520);                                 // Delete, then YES
        tap(w / 2, 350);
        waitFor("no saved games", 3000, () -> lobby.savedGames.length == 0);
        // Deleting in the menu also removes the file on disk, not only the list entry.
        assertFalse(new File(saves, "Game1.txt").exists());
    }

    @Test
    public void theLastPlayerStandingWinsAndTheSaveIsDeleted() throws Exception {
        launch();
        // What START on the player names page does, for a game "Duel" of two players on 30x30.
        GameWorld.modeValues = new int[] {0, 0, 0, 2};
        // Both are statics, so they are set before the world is built on the next line.
        GameWorld.defaultName = "Duel";
        // The players come as one comma-separated string, Ann first. switchTo puts the world on
        // screen without going through the menu pages.
        game.lobbyScreen.switchTo(new GameWorld(game, "Ann,Ben", true, null, 0));
        playing(0);
        tap(120, world().blocks[0].getPosition().y + 110 + 32);
        // The first hand-over writes Duel.txt, which the end of the game must then remove.
        waitFor("saved", 3000, () -> new File(saves, "Duel.txt").exists());
        tap(MainGame.screenWidth / 2, 360);
        playing(1);
        world().sendCommand("1-7-0");                      // Ben's hit kills Ann
        // exitCode 1 marks the end, and the message names the survivor.
        waitFor("game over", 3000, () -> world().exitCode == 1);
        assertEquals("Ben won the game! He/She survived the longest.", world().message);
        // A finished game leaves no save behind.
        assertFalse(new File(saves, "Duel.txt").exists());
    }
}
