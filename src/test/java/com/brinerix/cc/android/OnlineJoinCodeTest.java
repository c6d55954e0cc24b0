/*
 * Checks the join-by-code page of PRIVATE GAME against the back end started in the test. It walks
 * menu pages 1, 26 and 27 with OnlinePlay.to, then types codes into the field: a 4-digit code is
 * refused on the spot, and the unknown code 999999 produces a status message.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.GameWorld2;
import app.review.MainGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PRIVATE GAME -> JOIN GAME: a code that is not 6 digits is refused; an unknown code is reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlineJoinCodeTest {
    @After
    public void stop() {
        // Stops the back end after each test, even when the test failed.
        backend.Backend.stop();
    }

    @Test
    public void joinByCode() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        GameWorld2 menu = game.lobbyScreen;
        // OnlinePlay.to taps in view pixels, not game units.
        OnlinePlay.to(play, menu, 1080, 100, 1);
        OnlinePlay.to(play, menu, 930, 285, 26);
        OnlinePlay.to(play, menu, 356, 320, 27);
        play.tap(920, 320);
        play.type("1234");
        // A 4-digit code is refused at once with a banner, and the page stays 27.
        assertTrue(String.join("|", game.ui.messages).contains("Invalid game code"));
        assertEquals(27, menu.screenId);
        play.tap(920, 320);
        play.type("999999");
        // Waits up to 8 s for a status ending in "$", then checks the whole text.
        MenuPlay.until(play, 8000, () -> menu.statusMessage.endsWith("$"));
        assertEquals("Couldn't find a game with code 999999.$", menu.statusMessage);
    }
}
