/*
 * Drives the lobby to the public-game option twice and checks the status message each time: first
 * with the back end running and its state set to "3", then with the back end stopped. A second
 * test checks the outgoing queue by itself. It feeds 200000 lines into a ServerConnection while a
 * SocketWriter thread drains it into a string, then checks that every line arrived exactly once
 * and in order.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;

import app.menu.GameWorld2;
import app.online.ServerConnection;
import app.online.SocketWriter;
import app.review.MainGame;
import java.io.PrintWriter;
import java.io.StringWriter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** PLAY ONLINE -> PUBLIC GAME with the server in maintenance, then with no server: the menu says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class OnlineServerStateTest {
    /**
     * Runs after both tests, including the queue test that never starts the back end.
     */
    @After
    public void stop() {
        backend.Backend.stop();
    }

    @Test
    public void maintenanceThenUnreachable() throws Exception {
        MenuPlay.startBackend();
        // The state is set only after the back end has started, and before the launch. The first
        // assertion expects the maintenance message for this state.
        backend.Backend.state = "3";
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        GameWorld2 menu = game.lobbyScreen;
        // Two steps through the lobby. The second ends on page 26, the same page the second half
        // comes back to before its own tap.
        OnlinePlay.to(play, menu, 1080, 100, 1);
        OnlinePlay.to(play, menu, 930, 285, 26);
        play.tap(920, 320);
        // The assertion below expects the finished message to end in '$', so the wait is for that
        // suffix rather than for any text at all.
        MenuPlay.until(play, 8000, () -> menu.statusMessage.endsWith("$"));
        assertEquals("Server unavailable due to maintenance downtime.$", menu.statusMessage);
        // Back to the ONLINE page, with no server this time.
        backend.Backend.stop();
        // Gives the game 1.5 s of frames after the stop before the lobby is driven again.
        play.run(1500);
        OnlinePlay.to(play, menu, 69, 69, 26);
        play.tap(920, 320);
        MenuPlay.until(play, 8000, () -> menu.statusMessage.endsWith("$"));
        assertEquals("Server Unreachable. Check your internet connection.$", menu.statusMessage);
    }

    @Test
    public void linesQueuedWhileTheWriterSendsGoOutOnceInOrder() throws Exception {
        ServerConnection connection = new ServerConnection(null);
        StringWriter sent = new StringWriter();
        // Everything the writer thread sends lands in this in-memory string. The flag is set
        // before the thread starts.
        connection.writer = new PrintWriter(sent);
        connection.connected = true;
        Thread writer = new Thread(new SocketWriter(connection));
        writer.start();
        for (int i = 0; i < 200000; i++) {
            connection.sendMessage("" + i);
            // A 1 ms pause after every hundredth send (at i = 0, 100, 200, ...) lets the writer
            // drain the queue while new lines keep arriving.
            if (i % 100 == 0) Thread.sleep(1);
        }
        // Waits at most 500 × 10 ms = 5 s for the queue to empty.
        for (int t = 0; t < 500 && connection.outgoing.size() != 0; t++) Thread.sleep(10);
        // The flag is cleared only once the queue is empty. The join waits at most 5 s.
        connection.connected = false;
        writer.join(5000);
        // Splitting on whitespace after trim gives one entry per sent line. A count of 200000,
        // with each entry equal to its index, rules out lost, doubled or reordered lines.
        String[] lines = sent.toString().trim().split("\\s+");
        assertEquals(200000, lines.length);
        for (int i = 0; i < lines.length; i++) assertEquals("" + i, lines[i]);
    }
}
