/*
 * Checks PUBLIC GAME under PLAY ONLINE with a back end started in the test. In publicGame a
 * raw-socket Peer handshakes, sends its skin, joins and votes before the app even starts, so the
 * app finds it in the lobby; the app votes to start early, then its move is read on the peer's
 * socket. droppedAfterTheJoinLine points the app at a listener that reads one line and closes, and
 * checks through live thread stacks that the connecting task ends.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.menu.DesignScreen;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PLAY ONLINE -> PUBLIC GAME: the lobby shows the players and votes, a vote starts the match, a move reaches the other player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlinePublicTest {
    @After
    public void stop() {
        backend.Backend.stop();
    }

    @Test
    public void publicGame() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        // The peer is in the lobby and has voted before the app launches, so the app joins as the
        // second player.
        try (OnlinePlay.Peer peer = new OnlinePlay.Peer(77, "Peer", "CHALLENGE_SECRET_PLACEHOLDER")) {
            peer.send("SKIN;" + DesignScreen.defaultDesign());
            assertEquals("1", peer.read());
            peer.send("JOIN");
            peer.send("VOTE;1");
            Play play = new Play();
            MainGame game = MenuPlay.toMenu(play);
            GameWorld2 menu = game.lobbyScreen;
            OnlinePlay.to(play, menu, 1080, 100, 1);
            OnlinePlay.to(play, menu, 930, 285, 26);
            play.tap(920, 320);
            // The lobby is reached when gameState is −199 and phase is 0.
            MenuPlay.until(play, 8000, () -> game.screen instanceof GameWorld && ((GameWorld) game.screen).gameState == -199 && ((GameWorld) game.screen).phase == 0);
            GameWorld world = (GameWorld) game.screen;
            assertEquals("2/4 joined:", world.infoText);
            // The names appear in join order, the peer first.
            assertEquals("[Peer, Tester]", Arrays.toString(world.playerNames));
            // A movement key in the lobby, where there is no unit yet, changes nothing.
            play.key(51);
            assertSame(world, game.screen);
            // "Start early": both voted, the match starts; the map is made, the countdown runs, then the game.
            play.tap(692, 374);
            // The peer must receive a line whose first field is exactly START.
            assertEquals("START", peer.readUntil("START").split(";")[0]);
            MenuPlay.until(play, 20000, () -> world.gameState == 0 && world.phase == 0);
            // The app joined second, so it is index 1 and its move line starts with "1-1-".
            assertEquals(1, world.playerIndex);
            peer.readUntil("10-2");
            play.key(51);
            // The up key must give "1-1-0-" on the peer's socket.
            assertTrue(peer.readUntil("1-1-").startsWith("1-1-0-"));
        }
    }

    /** The game server takes the join line and hangs up: the connecting thread ends once the menu gives up (5 s). */
    @Test
    public void droppedAfterTheJoinLine() throws Exception {
        // The original port is saved and restored in finally, so later tests in this JVM get it
        // back.
        int port = backend.Backend.tcpPort;
        backend.Backend.tcpPort = 0; // the stand-in's game server elsewhere; this listener takes 60606
        try {
            MenuPlay.startBackend();
            MenuPlay.returningUser();
            // Bound on Backend.host, the address the app resolves the back end's names to, so its
            // game-server connection lands here.
            try (ServerSocket server = new ServerSocket(60606, 50, InetAddress.getByName(backend.Backend.host))) {
                new Thread(() -> {
                    // Reads one line, then the try-with-resources closes the socket; exceptions
                    // are swallowed because this thread only needs to hang up.
                    try (Socket s = server.accept()) {
                        new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    } catch (Exception e) {
                    }
                }).start();
                Play play = new Play();
                MainGame game = MenuPlay.toMenu(play);
                GameWorld2 menu = game.lobbyScreen;
                OnlinePlay.to(play, menu, 1080, 100, 1);
                OnlinePlay.to(play, menu, 930, 285, 26);
                play.tap(920, 320);
                play.run(1000);
                // One second after the tap the connect task must still be running.
                assertTrue(running("app.menu.ServerConnectTask"));
                // It must have ended within 10 s of game time.
                assertTrue(MenuPlay.until(play, 10000, () -> !running("app.menu.ServerConnectTask")));
            }
        } finally {
            backend.Backend.tcpPort = port;
        }
    }

    static boolean running(String cls) {
        // Looks for any frame of the class on any live thread's stack, so a task still blocked in
        // one of its methods counts as running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement f : stack) if (f.getClassName().equals(cls)) return true;
        return false;
    }
}
