/*
 * Plays the tutorial through the real app as a returning user. It checks that taps advance the
 * lines, that reaching a map target opens the next part, and that finishing starts an AI game.
 * Steps are made through the on-screen pad and confirmed by the unit's x. The test jumps to the
 * last part by writing the world's tutorial fields directly.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.menu.GameWorld;
import app.review.MainGame;
import game.core.Tutorial;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tutorial from the main menu: its lines, its targets on the map, and the AI game it ends in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TutorialTest {
    private Play play;
    private MainGame game;

    private void waitFor(String what, long ms, BooleanSupplier done) {
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) play.run(100);
        assertTrue(what, done.getAsBoolean());
    }

    private void tap(float x, float y) {
        // Uses the same conversion as the turn-based test but does not wait for the menu, so
        // callers wait themselves, as the main-menu wait on bar and fade states does.
        play.tap(x * play.view().getWidth() / MainGame.screenWidth, (MainGame.screenHeight - y) * play.view().getHeight() / MainGame.screenHeight);
    }

    /** One step right: the right quarter of the pad's centre square. */
    private void stepRight(GameWorld w) {
        // x is captured before the tap, so the wait expects exactly one more cell. For example,
        // from 27 it waits for 28 and fails after 3 s if the pad moved nothing.
        int x = w.units[0].x;
        tap(205, 170);
        waitFor("a step to " + (x + 1), 3000, () -> w.units[0].x == x + 1);
    }

    @Test
    public void linesAdvanceByTapsPartsByReachingTheirTargetAndTheEndStartsAnAiGame() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().putBoolean("hasAccountV3", true)
                .putInt("userID", 1234).putBoolean("gotID", true).putString("username", "Tester").commit();
        play = new Play();
        game = play.game();
        // The bar and fade transitions must also have finished, because this file's tap does not
        // wait for them.
        waitFor("main menu", 30000, () -> game.screen == game.lobbyScreen && game.lobbyScreen.barState == 0 && game.lobbyScreen.fadeState == 0);
        tap(MainGame.screenWidth - 200, 470);              // TUTORIAL
        waitFor("tutorial", 20000, () -> game.screen instanceof GameWorld && ((GameWorld) game.screen).gameState == 0 && ((GameWorld) game.screen).phase == 0);
        GameWorld w = (GameWorld) game.screen;
        assertEquals("You", w.units[0].getName());
        assertEquals(1, w.tutorialStep);
        assertTrue(w.pendingRetry);                        // the speech bubble

        for (int i = 0; i < 4; i++) tap(640, 400);        // the lines up to "@28" and its ";"
        // After four taps the bubble is gone and the current line is the ";" that ends the part,
        // so the unit is free to move.
        assertFalse(w.pendingRetry);
        assertEquals(";", Tutorial.TUTORIAL_LINES[w.tutorialStep]);
        while (w.units[0].x < 28) stepRight(w);            // the circles at (28, 18)
        // Arriving at x 28 opens the next part, and its bubble comes back.
        waitFor("next part", 2000, () -> w.pendingRetry);
        assertEquals("Every world, except for this one,\nis randomly generated.", Tutorial.TUTORIAL_LINES[w.tutorialStep]);

        // Skip to the last part: its target is (95, 18), one step away.
        w.tutorialStep = Arrays.asList(Tutorial.TUTORIAL_LINES).indexOf("@95") + 1;
        // With the cursor at 95, the bubble cleared and the unit placed at 94, a single step
        // reaches the final target.
        w.cursorX = 95;
        w.pendingRetry = false;
        w.units[0].x = 94;
        stepRight(w);
        // The identity check against w keeps the tutorial world itself from satisfying the wait.
        waitFor("AI game", 30000, () -> game.screen instanceof GameWorld && game.screen != w && ((GameWorld) game.screen).gameState == 0);
        GameWorld ai = (GameWorld) game.screen;
        // The new world has tutorialStep 0 and three players.
        assertEquals(0, ai.tutorialStep);
        assertEquals(3, ai.playerCount);                   // You and two AIs
        // The user's unit is found through playerIndex rather than assumed to come first.
        assertEquals("You", ai.units[ai.playerIndex].getName());
    }
}
