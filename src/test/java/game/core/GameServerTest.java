package game.core;

import static org.junit.Assert.*;

import com.brinerix.cc.android.LanNet;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** The LAN relay's rules, in a JVM of its own inside a network namespace that has loopback alone. */
public class GameServerTest {
    @Test
    public void relaysEveryLineToEveryClientAndDisableJoinClosesJoining() throws Exception {
        try (LanNet net = new LanNet(1)) {
            // The line consumer drops the child's output, so only the exit value decides the
            // result.
            Process p = net.start(0, Inside.class, "relay", line -> { });
            // This fails if the child is still running after 60 seconds.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the relay rules hold", 0, p.exitValue());
        }
    }

    @Test
    public void clientsJoiningAndTalkingAtOnceAreAllServed() throws Exception {
        inside("together");
    }

    @Test
    public void aResetConnectionIsLetGo() throws Exception {
        inside("reset");
    }

    @Test
    public void aLongNameOfManyByteLettersIsCutToTheKey() throws Exception {
        inside("longName");
    }

    /**
     * Shared by the three tests above, each of which passes the name of an Inside method.
     */
    static void inside(String method) throws Exception {
        try (LanNet net = new LanNet(1)) {
            Process p = net.start(0, Inside.class, method, line -> { });
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the relay rules hold", 0, p.exitValue());
        }
    }

    public static class Inside {
        static Socket connect() throws Exception {
            // Refused connections are retried every 100 ms, and the error is rethrown once i
            // passes 50, about 52 tries in 5 seconds. The 3 s read timeout makes a missing line
            // fail rather than hang.
            for (int i = 0; ; i++) {
                try {
                    Socket s = new Socket("127.0.0.1", GameServer.PORT);
                    s.setSoTimeout(3000);
                    return s;
                } catch (java.net.ConnectException e) {
                    if (i > 50) throw e;
                    Thread.sleep(100);
                }
            }
        }

        static PrintWriter out(Socket s) throws Exception {
            // Auto-flush on println sends each line at once, which the reads that follow depend
            // on.
            return new PrintWriter(s.getOutputStream(), true);
        }

        static BufferedReader in(Socket s) throws Exception {
            return new BufferedReader(new InputStreamReader(s.getInputStream()));
        }

        @Test
        public void relay() throws Exception {
            // A fresh 65-byte key is used because the constructor sets key[0], and a static left
            // over from before could already hold that value.
            GameServer.key = new byte[65];
            GameServer server = new GameServer();
            assertEquals("the broadcast's ready byte", 1, GameServer.key[0]);
            // The port listens once the constructor returns: the first connect has no retry.
            Socket a = new Socket("127.0.0.1", GameServer.PORT);
            a.setSoTimeout(3000);
            Thread.sleep(300);                                // players join one at a time
            Socket b = connect();
            BufferedReader ina = in(a), inb = in(b);
            Thread.sleep(300);
            out(a).println("1;Alice;103");
            assertEquals("1;Alice;103", ina.readLine());      // the sender too
            assertEquals("1;Alice;103", inb.readLine());
            out(b).println("SERVER;DISABLE_JOIN");
            out(b).println("");
            assertEquals("", ina.readLine());                 // DISABLE_JOIN is not relayed, an empty line is
            assertEquals("", inb.readLine());
            assertTrue(GameServer.joinDisabled);
            Thread.sleep(5500);                               // the accept under way times out
            Socket late = connect();
            // The late client's line must reach no one: a's next read is a's own line.
            out(late).println("2;Late;103");
            out(a).println("0-1-3-5-6");
            assertEquals("0-1-3-5-6", ina.readLine());
            assertEquals("0-1-3-5-6", inb.readLine());
            // The read timeout is cut to 1 s. Timing out is the pass, and any line read fails the
            // test.
            late.setSoTimeout(1000);
            try {
                fail("a late client was served: " + in(late).readLine());
            } catch (SocketTimeoutException expected) {
            }
            server.stop();
            // stop must clear running.
            assertFalse(GameServer.running);
        }

        @Test
        public void together() throws Exception {
            GameServer.key = new byte[65];
            GameServer server = new GameServer();
            Socket[] s = new Socket[20];
            for (int i = 0; i < s.length; i++) s[i] = connect();
            Thread.sleep(500);
            // After 500 ms all 20 sockets must be registered, before any sending starts.
            assertEquals("every client is registered", s.length, GameServer.writers.size());
            int[] heard = new int[s.length];
            Thread[] ears = new Thread[s.length];
            for (int i = 0; i < s.length; i++) {
                int c = i;
                // Each reader counts lines until a read times out after 3 s of quiet, which is how
                // its thread ends. With 20 clients sending 500 lines each, every reader must count
                // 10000.
                ears[i] = new Thread(() -> {
                    try {
                        BufferedReader r = in(s[c]);
                        while (r.readLine() != null) heard[c]++;
                    } catch (Exception timedOut) {
                    }
                });
                ears[i].start();
            }
            for (Socket c : s) {
                new Thread(() -> {
                    try {
                        PrintWriter w = out(c);
                        // All 20 writers send at once, so the server must relay interleaved lines
                        // without losing any.
                        for (int k = 0; k < 500; k++) w.println("0-1-3-5-6");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }).start();
            }
            for (int i = 0; i < s.length; i++) {
                ears[i].join();
                assertEquals("every line reaches every client", s.length * 500, heard[i]);
            }
            server.stop();
        }

        @Test
        public void reset() throws Exception {
            GameServer.key = new byte[65];
            GameServer server = new GameServer();
            Socket a = connect();
            Thread.sleep(300);
            assertEquals(1, GameServer.writers.size());
            // Linger on with 0 seconds makes close send a TCP reset instead of a normal close.
            a.setSoLinger(true, 0);
            a.close();                                        // the connection is reset
            Thread.sleep(500);
            // Within 500 ms the server must have dropped its writer for that socket.
            assertEquals("the reset client is let go", 0, GameServer.writers.size());
            server.stop();
        }

        @Test
        public void longName() throws Exception {
            // 22 letters of 3 bytes each, 66 bytes: 21 letters fit the 64 bytes after the ready byte.
            GameServer.startBroadcast("\u20ac".repeat(22));
            GameServer.broadcasting = false;
            // Reading 63 bytes from offset 2 must decode to exactly 21 three-byte letters.
            assertEquals("\u20ac".repeat(21), new String(GameServer.key, 2, 63, "UTF-8"));
        }
    }
}
