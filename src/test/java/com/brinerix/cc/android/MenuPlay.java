/*
 * Shared helpers for menu tests: they set up a returning user and the back end, get at the running
 * MainGame, and advance game time until a condition holds. Taps and drags take coordinates in the
 * game's virtual screen (MainGame.screenWidth wide, 720 high, y up) and scale them to the
 * Robolectric view's pixels with y flipped. toMenu and page build on until; menuButton builds on
 * tap.
 */
package com.brinerix.cc.android;

import app.menu.GameWorld2;
import app.review.MainGame;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;

/** Menu tests' helpers: a returning user, the game behind the launcher, taps in the game's 720-high coordinates. */
public class MenuPlay {
    /** Starts the back end's stand-in on a loopback address of its own (other test JVMs may run one too). */
    public static void startBackend() throws Exception {
        if (backend.Backend.host.equals("127.0.0.1"))
            backend.Backend.host = "127.0." + (1 + (int) (Math.random() * 250)) + "." + (2 + (int) (Math.random() * 250));
        // Requires the jdk.net.hosts.file property; the back end is started in that file's
        // directory and the file then maps every name in HOSTS to the chosen address, so the app's
        // lookups reach it.
        File hosts = new File(System.getProperty("jdk.net.hosts.file"));
        backend.Backend.start(hosts.getParentFile());
        Files.writeString(hosts.toPath(), backend.Backend.host + " " + String.join(" ", backend.Backend.HOSTS) + "\n");
    }

    /** Stores an account, as a user who went through the setup before. */
    public static void returningUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit()
                .putBoolean("hasAccountV3", true).putInt("userID", 1234).putBoolean("gotID", true)
                .putString("username", "Tester").putLong("TIME_FIRST_LAUNCH", System.currentTimeMillis()).commit();
    }

    public static MainGame game(Play play) throws Exception {
        // MainGame is read by reflection from AndroidApplication's private field game.
        java.lang.reflect.Field f = com.badlogic.gdx.backends.android.AndroidApplication.class.getDeclaredField("game");
        f.setAccessible(true);
        return (MainGame) f.get(play.activity);
    }

    /** Runs game time until the condition holds (at most ms). */
    public static boolean until(Play play, long ms, BooleanSupplier done) {
        // Checks before each 100 ms step and once more at the end; for ms = 250 it runs at most
        // three steps (t = 0, 100, 200).
        for (long t = 0; t < ms && !done.getAsBoolean(); t += 100) play.run(100);
        return done.getAsBoolean();
    }

    /** Launches and waits for the main menu at rest. */
    public static MainGame toMenu(Play play) throws Exception {
        MainGame game = game(play);
        until(play, 20000, () -> game.screen instanceof GameWorld2 && game.lobbyScreen.screenId == 0 && game.lobbyScreen.slideState == 0
                && game.lobbyScreen.fadeState == 0 && game.lobbyScreen.barState == 0 && game.lobbyScreen.overlayState == 0);
        // An extra half second of game time after the wait, before callers start tapping.
        play.run(500);
        return game;
    }

    /** The banner shows the message or has it queued. */
    public static boolean shown(MainGame game, String message) {
        if (message.equals(game.ui.message)) return true;
        for (String m : game.ui.messages) if (message.equals(m)) return true;
        return false;
    }

    /** Taps at (x, y) of the game's virtual screen (MainGame.screenWidth x 720, y up). */
    public static void tap(Play play, float x, float y) {
        // y is flipped: with a view 1440 high, y = 720 maps to 0 and y = 0 to 1440.
        play.tap(x * play.view().getWidth() / MainGame.screenWidth, play.view().getHeight() * (1 - y / 720f));
    }

    public static void drag(Play play, float x1, float y1, float x2, float y2) {
        float sx = (float) play.view().getWidth() / MainGame.screenWidth, sy = play.view().getHeight() / 720f;
        // Same scaling and flip as tap for both ends; the drag takes 300 ms.
        play.drag(x1 * sx, play.view().getHeight() - y1 * sy, x2 * sx, play.view().getHeight() - y2 * sy, 300);
    }

    /** Waits until the menu shows page id at rest (no slide, fade or bar animation: only then it takes taps). */
    public static boolean page(Play play, GameWorld2 lobby, int id) {
        // Besides the four animation states, elapsed must equal exactly 1255f.
        return until(play, 5000, () -> lobby.screenId == id && lobby.elapsed == 1255f && lobby.slideState == 0 && lobby.fadeState == 0
                && lobby.barState == 0 && lobby.overlayState == 0);
    }

    /** Main menu button i (0 START GAME, 1 TUTORIAL, 2 CREDITS, 3 SETTINGS, 4 SKIN EDITOR). */
    public static void menuButton(Play play, int i) {
        // Buttons are stacked from the bottom: button 4 sits at y = 40, and each lower index adds
        // region height + 10, so button 0 is at 40 + 4 × (h + 10).
        tap(play, MainGame.screenWidth - 60, 20 + (app.online.GameAssets.spriteMenuButton.getRegionHeight() + 10) * (4 - i) + 20);
    }
}
