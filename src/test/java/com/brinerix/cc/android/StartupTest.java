/*
 * Follows the start chain from a fresh or returning profile. Each test writes CCPrefs before
 * launch(), then reads the game by reflection and steps it with until(), which polls a condition
 * between 100 ms runs of game time. tap() converts points on the game's 720-high, y-up virtual
 * screen, with x taken from the centre, into view pixels. The tests cover first-launch setup and
 * name checks, the anonymous path to the tutorial, a later launch with moving AI players, Back
 * twice, two error-screen paths, and key typing on an older SDK.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import app.menu.ErrorScreen;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.menu.StartupScreen;
import app.review.MainGame;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The start chain as a person meets it: first launch with the setup pages, a later launch, Back, the error screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartupTest {
    private Play play;
    private MainGame game;

    private void launch() throws Exception {
        play = new Play();
        // The same private "game" field that Play.game() reads.
        java.lang.reflect.Field f = com.badlogic.gdx.backends.android.AndroidApplication.class.getDeclaredField("game");
        f.setAccessible(true);
        game = (MainGame) f.get(play.activity);
    }

    private boolean until(long ms, BooleanSupplier done) {
        // Checks between 100 ms runs, then once more at the end. Since run() keeps pace with the
        // wall clock, ms is also about real time. Example: 3000 allows up to 30 runs.
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) play.run(100);
        return done.getAsBoolean();
    }

    /** Taps at (x, y) of the game's virtual screen (y up), x measured from the centre. */
    private void tap(float dx, float y) {
        // Example: on a 1280x720 view with screenWidth 1280, tap(250, 135) taps pixel (890, 585).
        play.tap((MainGame.screenWidth / 2f + dx) * play.view().getWidth() / MainGame.screenWidth,
                play.view().getHeight() * (1 - y / 720f));
    }

    private StartupScreen startup() {
        return game.screen instanceof StartupScreen ? (StartupScreen) game.screen : null;
    }

    private boolean atSetupStep(int step) {
        StartupScreen s = startup();
        // Page 4 holds the setup steps, and fadeState 0 means the step is at rest and ready for
        // taps.
        return s != null && s.pageId == 4 && s.setupStep == step && s.fadeState == 0;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0);
    }

    private static void returningUser() {
        // An account flag, id and name are written before launch, so start-up skips setup.
        prefs().edit().putBoolean("hasAccountV3", true).putInt("userID", 1234).putBoolean("gotID", true)
                .putString("username", "Tester").commit();
    }

    private boolean atMenu() {
        // Both the fade and the bar state must be 0, so the menu is at rest.
        return game.screen instanceof GameWorld2 && game.lobbyScreen.fadeState == 0 && game.lobbyScreen.barState == 0;
    }

    @Test
    public void firstLaunchShowsLogoThenSetupAndStoresTypedName() throws Exception {
        launch();
        assertTrue(until(3000, () -> startup() != null && startup().animStage >= 1));
        assertEquals(0, startup().pageId);
        Bitmap logo = play.screen();
        int lit = 0;
        // Samples the centre column every 4 px from 100 to 396, 75 pixels in all. It masks away
        // alpha and counts non-black ones. More than 5 means something was drawn.
        for (int y = 100; y < 400; y += 4) if ((logo.getPixel(logo.getWidth() / 2, y) & 0xffffff) != 0) lit++;
        assertTrue("logo drawn", lit > 5);

        assertTrue(until(15000, () -> atSetupStep(0)));
        tap(250, 135); // I AGREE
        assertTrue(until(3000, () -> atSetupStep(1)));

        tap(200, 135); // NEXT with no name
        assertTrue(until(2000, () -> startup().toastText.equals("Username length must be >= 4")));

        tap(0, 490); // the name field: the keyboard types into the launcher's text field
        play.type("abc");
        assertEquals("abc", startup().username);
        // The text repeats, so the new toast is detected by its start time changing.
        long shown = startup().toastStart;
        tap(200, 135);
        assertTrue(until(2000, () -> startup().toastStart != shown));
        assertEquals("Username length must be >= 4", startup().toastText);
        // A rejected name creates no account.
        assertFalse(prefs().getBoolean("hasAccountV3", false));

        // Appends to the field, giving "abcd", which has the minimum length of 4.
        play.type("d");
        tap(200, 135);
        assertTrue("tutorial offer", until(5000, () -> atSetupStep(2)));
        assertEquals("abcd", prefs().getString("username", ""));
        assertTrue(prefs().getBoolean("hasAccountV3", false));

        tap(-200, 135); // SKIP
        assertTrue(until(20000, this::atMenu));
        assertEquals("abcd", game.serverSession.getUsername());
    }

    @Test
    public void anonymousThenTutorialOffer() throws Exception {
        launch();
        assertTrue(until(15000, () -> atSetupStep(0)));
        tap(250, 135);
        assertTrue(until(3000, () -> atSetupStep(1)));
        tap(-200, 135); // Anonymous
        assertTrue(until(5000, () -> atSetupStep(2)));
        assertEquals("Anonymous", prefs().getString("username", ""));
        tap(200, 135); // START TUTORIAL!
        assertTrue(until(20000, () -> game.screen instanceof GameWorld));
    }

    @Test
    public void laterLaunchGoesToMenuWithLiveAi() throws Exception {
        returningUser();
        launch();
        assertTrue(until(15000, this::atMenu));
        assertEquals(0, game.lobbyScreen.screenId);
        int[] before = positions();
        // Compares against a snapshot of the unit positions taken when the menu came up.
        assertTrue("the AI players move", until(15000, () -> !java.util.Arrays.equals(before, positions())));
    }

    private int[] positions() {
        // Flattened x, y pairs, two entries per unit.
        int[] p = new int[game.lobbyScreen.units.length * 2];
        for (int i = 0; i < game.lobbyScreen.units.length; i++) {
            p[2 * i] = game.lobbyScreen.units[i].x;
            p[2 * i + 1] = game.lobbyScreen.units[i].y;
        }
        return p;
    }

    @Test
    public void backTwiceAsksThenExits() throws Exception {
        returningUser();
        launch();
        assertTrue(until(15000, this::atMenu));
        // Key code 4 is Back. The first press opens the confirmation, and the second finishes the
        // activity.
        play.key(4);
        assertTrue(game.lobbyScreen.confirmOpen);
        assertFalse(play.activity.isFinishing());
        play.key(4);
        assertTrue(play.activity.isFinishing());
    }

    @Test
    public void errorInRenderShowsErrorScreenWhoseRestartStartsOver() throws Exception {
        returningUser();
        // A String stored under a key the game reads as a number. The error is expected once START
        // GAME is tapped.
        prefs().edit().putString("GAME_NR", "1").commit(); // a stored value of the wrong type
        launch();
        assertTrue(until(15000, this::atMenu));
        // dx here is screenWidth / 2 - 60, so the tap lands 60 units in from the right edge.
        tap(MainGame.screenWidth / 2f - 60, 20 + (app.online.GameAssets.spriteMenuButton.getRegionHeight() + 10) * 4 + 20); // START GAME
        assertTrue(until(2000, () -> game.screen instanceof ErrorScreen));
        // The RESTART tap comes only after another 2.1 s of game time on the error screen.
        play.run(2100);
        tap(0, 235); // RESTART GAME
        assertTrue(until(2000, () -> startup() != null));
        assertTrue(until(15000, this::atMenu));
    }

    @Test
    public void errorWhileLoadingShowsErrorScreen() throws Exception {
        returningUser();
        // SharedPreferences.getInt on a stored String throws ClassCastException, which the error
        // screen must hold.
        prefs().edit().putString("VolumeMusic", "50").commit(); // read as an int while loading
        launch();
        assertTrue(until(10000, () -> game.screen instanceof ErrorScreen && ((ErrorScreen) game.screen).exception instanceof ClassCastException));
    }

    /** On Android before 5.0 the name comes from key presses; the first key, held before any has been let go, adds just its letter. */
    @Test
    public void firstKeyOnAnOlderAndroidAddsItsLetter() throws Exception {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // SDK_INT is set to 19 before launch. The finally block restores it even if an assertion
        // fails.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 19);
        try {
            launch();
            assertTrue(until(15000, () -> atSetupStep(0)));
            tap(250, 135); // I AGREE
            assertTrue(until(3000, () -> atSetupStep(1)));
            // A single Back-free key press on the setup step must produce exactly "a".
            play.key(android.view.KeyEvent.KEYCODE_A);
            assertEquals("a", startup().username);
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
