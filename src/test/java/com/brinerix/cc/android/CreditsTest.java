/*
 * Opens the credits page and then the settings page from the menu and taps SUPPORT US on each. For
 * every tap it checks the browser intent that the tap starts and the usage line the back end
 * records, DONATE with IN_CREDITS or with IN_SETTINGS.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.review.MainGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CREDITS with the website link, and SUPPORT US from the credits and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class CreditsTest {
    @Test
    public void websiteAndSupportLinks() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 2);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 3));
        MenuPlay.tap(play, 300, 40);                               // the copyright line
        // getNextStartedActivity takes the next started intent off Robolectric's list, so each
        // check uses up the intent of one tap.
        Intent site = shadowOf(play.activity).getNextStartedActivity();
        assertEquals(game.websiteUrl, site.getDataString());
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 130);        // SUPPORT US
        assertEquals(game.supportUrl, shadowOf(play.activity).getNextStartedActivity().getDataString());
        assertTrue(MenuPlay.until(play, 5000, () -> backend.Backend.usage.stream().anyMatch(u -> u.endsWith(",DONATE,IN_CREDITS"))));

        // Back leaves the credits page before the menu is reached again.
        play.key(android.view.KeyEvent.KEYCODE_BACK);
        MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 3);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 4));
        MenuPlay.tap(play, MainGame.screenWidth - 220, 88);        // SUPPORT US
        assertEquals(game.supportUrl, shadowOf(play.activity).getNextStartedActivity().getDataString());
        assertTrue(MenuPlay.until(play, 5000, () -> backend.Backend.usage.stream().anyMatch(u -> u.endsWith(",DONATE,IN_SETTINGS"))));
    }
}
