/*
 * Helpers for online tests. to() taps in view pixels and waits for the next menu page. Peer opens
 * its own TCP connection to the back end, completes the handshake in its constructor, and then
 * lets a test send raw lines and read replies the way the game's client would. Peer is
 * AutoCloseable, so tests hold it in try-with-resources.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.assertEquals;

import app.menu.GameWorld2;
import app.online.WorldScreen;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/** Online tests' helpers: menu steps, and a second player speaking the lines the game's client speaks. */
class OnlinePlay {
    /** Taps a menu button and waits until the page it opens is at rest. */
    static void to(Play play, GameWorld2 menu, float x, float y, int page) {
        play.tap(x, y);
        // The wait's result is not checked; 1.5 s more then passes either way.
        MenuPlay.until(play, 5000, () -> menu.screenId == page && menu.elapsed == 1255f);
        play.run(1500);
    }

    /** A second player on its own socket to the back end's stand-in, past the handshake. */
    static class Peer implements AutoCloseable {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;

        /**
         * Handshake: send "id;name;103", read a line and take its field after the first ';', reply
         * with the SHA-256 hex of secret plus that field, then expect "1".
         */
        Peer(int id, String name, String secret) throws Exception {
            socket = new Socket(backend.Backend.host, backend.Backend.tcpPort);
            // Reads block for at most 30 s and then throw instead of hanging the test.
            socket.setSoTimeout(30000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Autoflush, so each println goes out at once.
            out = new PrintWriter(socket.getOutputStream(), true);
            send(id + ";" + name + ";103");
            send(WorldScreen.sha256Hex(secret + read().split(";")[1]));
            assertEquals("1", read());
        }

        void send(String line) {
            out.println(line);
        }

        String read() throws Exception {
            return in.readLine();
        }

        /** Reads lines until one starts with the prefix, and returns it. */
        String readUntil(String prefix) throws Exception {
            String line;
            // Discards lines until the prefix matches; if the connection closes, read() returns
            // null and startsWith throws a NullPointerException.
            while (!(line = read()).startsWith(prefix)) {
            }
            return line;
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
