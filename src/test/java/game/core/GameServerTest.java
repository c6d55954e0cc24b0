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
            Process p = net.start(0, Inside.class, "relay", line -> { });
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the relay rules hold", 0, p.exitValue());
        }
    }

    public static class Inside {
        static Socket connect() throws Exception {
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
            return new PrintWriter(s.getOutputStream(), true);
        }

        static BufferedReader in(Socket s) throws Exception {
            return new BufferedReader(new InputStreamReader(s.getInputStream()));
        }

        @Test
        public void relay() throws Exception {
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
            out(late).println("2;Late;103");
            out(a).println("0-1-3-5-6");
            assertEquals("0-1-3-5-6", ina.readLine());
            assertEquals("0-1-3-5-6", inb.readLine());
            late.setSoTimeout(1000);
            try {
                fail("a late client was served: " + in(late).readLine());
            } catch (SocketTimeoutException expected) {
            }
            server.stop();
            assertFalse(GameServer.running);
        }
    }
}
