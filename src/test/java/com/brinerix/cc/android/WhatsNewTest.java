/*
 * Checks that after an upgrade the menu shows page 21 once, and that dismissing it stores the
 * current revision. Storing Version one below MainGame.revision marks an older install, and
 * aiKnown is set as well. MenuPlay's helpers do the launch, the button press and the taps.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;

import app.review.MainGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "What's new" once after an upgrade: a player who knows the game and stored an older Version. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class WhatsNewTest {
    @Test
    public void shownOnceAfterAnUpgrade() throws Exception {
        MenuPlay.returningUser();
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit()
                .putInt("Version", MainGame.revision - 1).putBoolean("aiKnown", true).commit();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 0);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 21));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 115);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 1));
        // After the dismissal, CCPrefs must hold the current revision under Version.
        assertEquals(MainGame.revision, RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).getInt("Version", 0));
    }
}
