/*
 * Checks CREATE GAME under PRIVATE GAME with a back end and a raw-socket second player. The app
 * walks pages 1, 26, 27 and 24 and creates a game; the code is read from GameWorld.defaultName. A
 * Peer joins by that code, and the host's START makes it add AIs, request skins and run the
 * countdown. The test ends when the host's move arrives at the peer.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.DesignScreen;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PRIVATE GAME -> CREATE GAME: the lobby shows the code, a second player joins by it, START plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlinePrivateTest {
    @After
    public void stop() {
        backend.Backend.stop();
    }

    @Test
    public void createAndJoinByCode() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        GameWorld2 menu = game.lobbyScreen;
        OnlinePlay.to(play, menu, 1080, 100, 1);
        OnlinePlay.to(play, menu, 930, 285, 26);
        OnlinePlay.to(play, menu, 356, 320, 27);
        // A second tap at the same spot moves from page 27 to page 24.
        OnlinePlay.to(play, menu, 356, 320, 24);
        play.tap(1060, 528);
        MenuPlay.until(play, 8000, () -> game.screen instanceof GameWorld && ((GameWorld) game.screen).phase == 0
                && ((GameWorld) game.screen).message.startsWith("You've joined"));
        GameWorld world = (GameWorld) game.screen;
        // The six-digit code is read from a static field of GameWorld, not from the screen.
        String code = GameWorld.defaultName;
        assertTrue(code, code.matches("[0-9]{6}"));
        try (OnlinePlay.Peer peer = new OnlinePlay.Peer(77, "Peer", "YOUR_HANDSHAKE_SECRET")) {
            // After SUCCESS the peer sends its id line again, on the same socket, to take its
            // place in the lobby.
            peer.send("JOIN_PRIVATE;" + code);
            assertEquals("SUCCESS", peer.read());
            peer.send("77;Peer;103");
            MenuPlay.until(play, 5000, () -> world.playerCount == 2);
            // The host's line lists ids, then names, in join order: the app's user 1234 Tester
            // first, then the peer.
            assertEquals("HOST;1234,77;Tester,Peer;103", peer.readUntil("HOST"));
            // START: the host adds its AIs, asks for the skins, then starts; the map is made, the countdown runs, then the game.
            play.tap(1112, 549);
            peer.readUntil("SEND_SKINS");
            // The skin is sent only after the host asks for skins.
            peer.send("SKIN;77;0;0;" + DesignScreen.defaultDesign());
            MenuPlay.until(play, 20000, () -> world.gameState == 0 && world.phase == 0);
            // Four players: the host, the peer and two AIs added at START.
            assertEquals(4, world.playerCount);
            assertArrayEquals("every player starts alive", new boolean[] {true, true, true, true}, world.alive);
            assertEquals("#Enemies: 3", world.statusText);
            // Consumes lines up to the first that starts with "100-2" before the key is pressed,
            // so the next readUntil sees only lines sent after that point.
            peer.readUntil("100-2");
            play.key(51);
            // The host is index 0, so its move line starts with "0-1-"; the up key must give
            // "0-1-0-".
            assertTrue(peer.readUntil("0-1-").startsWith("0-1-0-"));
        }
    }
}
