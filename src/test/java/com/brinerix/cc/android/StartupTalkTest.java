/*
 * Follows a launch that talks to the back end from the start: an alert, a newer revision, a user
 * id still to be issued, and usage lines. The alert and revision are set before the back end
 * starts, and the id preferences are cleared before launch. The test then passes through the alert
 * page and the update screen to the menu, and checks the stored id and flags. Finally it stops the
 * back end to show a usage line waiting in USAGE_DATA and arriving together with the next line.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import app.menu.GameWorld2;
import app.menu.StartupScreen;
import app.menu.UpdateScreen;
import app.review.MainGame;
import backend.Backend;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Start-up talk with the back end: the alert, a newer version, a new user id, usage lines and their backlog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class StartupTalkTest {
    @Test
    public void alertUpdateUserIdAndUsage() throws Exception {
        Backend.alert = "Servers move tonight";
        // One above the game's own revision, so the update screen is expected.
        Backend.revision = MainGame.revision + 1;
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0);
        // With gotID false and userID 0, start-up must obtain an id. It is later expected to be at
        // least 1000, and to match the session's id.
        prefs.edit().putBoolean("gotID", false).putInt("userID", 0).commit();
        Play play = new Play();
        MainGame game = MenuPlay.game(play);
        // Page 3 of the start-up screen at rest carries the alert text.
        assertTrue(MenuPlay.until(play, 15000, () -> game.screen instanceof StartupScreen && ((StartupScreen) game.screen).pageId == 3
                && ((StartupScreen) game.screen).fadeState == 0));
        assertTrue(((StartupScreen) game.screen).alertText.contains("Servers move tonight"));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 135);            // GOT IT!

        assertTrue(MenuPlay.until(play, 15000, () -> game.screen instanceof UpdateScreen && ((UpdateScreen) game.screen).state == 0));
        UpdateScreen update = (UpdateScreen) game.screen;
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 335);            // UPDATE
        assertTrue(MenuPlay.until(play, 3000, () -> update.panel == 5 && update.state == 0));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 235);            // OPEN (the store)
        assertEquals("market://details?id=" + play.activity.getPackageName(), shadowOf(play.activity).getNextStartedActivity().getDataString());
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 135);            // BACK
        assertTrue(MenuPlay.until(play, 3000, () -> update.panel == 0 && update.state == 0));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 135);            // NO THANKS

        MenuPlay.toMenu(play);
        assertTrue(game.screen instanceof GameWorld2);
        assertTrue(prefs.getBoolean("gotID", false));
        assertTrue(prefs.getInt("userID", 0) >= 1000);
        assertEquals(prefs.getInt("userID", 0), game.serverSession.userID);
        assertTrue(prefs.getBoolean("checkUpdate", false) && prefs.getBoolean("checkAlert", false));
        assertTrue(MenuPlay.until(play, 5000, () -> Backend.usage.stream().anyMatch(u -> u.endsWith(",LAUNCH"))));

        // With the back end away, a usage line waits in the backlog and goes with the next one.
        Backend.stop();
        MenuPlay.menuButton(play, 2);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 3));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 130);            // SUPPORT US
        // With no back end, the line stays in the USAGE_DATA preference instead of being sent.
        assertTrue(MenuPlay.until(play, 5000, () -> prefs.getString("USAGE_DATA", "").endsWith(",DONATE,IN_CREDITS")));
        MenuPlay.startBackend();
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 130);
        // After the restart, a second tap sends the new line with the waiting one, giving two
        // matching lines, and the backlog is emptied.
        assertTrue(MenuPlay.until(play, 5000, () -> Backend.usage.stream().filter(u -> u.endsWith(",DONATE,IN_CREDITS")).count() == 2));
        assertEquals("", prefs.getString("USAGE_DATA", ""));
    }
}
