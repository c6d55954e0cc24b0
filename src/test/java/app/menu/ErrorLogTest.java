/*
 * Runs the app end to end against the local back end. A bad stored setting makes start-up fail
 * into ErrorScreen, and its SEND ERROR LOG button must deliver the exception and the revision to
 * Backend.errorLogs. Then an offline GameWorld that never gets past its start must send its own
 * log on its first frame after 3 s.
 */
package app.menu;

import static org.junit.Assert.*;

import app.review.MainGame;
import backend.Backend;
import com.brinerix.cc.android.MenuPlay;
import com.brinerix.cc.android.Play;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Logs to the back end: ErrorScreen's SEND ERROR LOG, and DebugReporter for a game stuck before its start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class ErrorLogTest {
    @Test
    public void errorAndDebugLogsReachTheBackEnd() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        // A stored setting of the wrong type makes the start-up fail.
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().putString("VolumeMusic", "loud").commit();
        Play play = new Play();
        MainGame game = MenuPlay.game(play);
        assertTrue(MenuPlay.until(play, 15000, () -> game.screen instanceof ErrorScreen));
        // The bad value is removed once the error screen shows, so it can't break the steps that
        // follow in this test.
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().remove("VolumeMusic").commit();
        play.run(2100);
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 335);            // SEND ERROR LOG
        // The log must match what ErrorLogSender builds: a trace naming the ClassCastException,
        // followed by the revision label.
        assertTrue(MenuPlay.until(play, 5000, () -> Backend.errorLogs.stream().anyMatch(l -> l.contains("ClassCastException") && l.contains("CC version: " + MainGame.revision))));

        // An offline game (as JoinGameTask makes it) whose map generation never hands its end to the game loop (not run here)
        // stays before its start; after 3 s its next frame reports its log.
        MenuPlay.toMenu(play);
        GameWorld world = new GameWorld(game, "You", true, "127.0.0.1", -1);
        // Polls for up to 100 × 50 ms = 5 s, until the game's log shows the Allowed line.
        for (int i = 0; i < 100 && !world.log.contains("Allowed"); i++) Thread.sleep(50);
        // 3.5 s is past the 3 s limit, so the next frame has to report.
        Thread.sleep(3500);
        assertEquals(-98, world.gameState);
        world.updateFrame(0.016f);
        assertTrue(MenuPlay.until(play, 5000, () -> Backend.errorLogs.stream().anyMatch(l -> l.startsWith("New AI game log") && l.contains("CC version: " + MainGame.revision + "\nTime: "))));
        assertEquals(0, world.lastActionTime);
        world.e();
    }
}
