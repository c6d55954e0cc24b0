package com.brinerix.cc.android;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/**
 * PLAY LOCAL on two devices: two namespaces joined by a veth pair, one app in each (LanPeer.host, LanPeer.join).
 * Create (empty name refused, broadcast), find and join (skin needed), both lobbies, a LEAVE and a rejoin, START,
 * moves both ways, chat, and the host leaving the game.
 */
public class LanPlayTest {
    @Test
    public void createFindJoinPlayChatLeave() throws Exception {
        try (LanNet net = new LanNet(2)) {
            CountDownLatch lobby = new CountDownLatch(1);
            Process host = net.start(0, LanPeer.class, "host", line -> {
                if (line.equals("LAN lobby open")) lobby.countDown();
            });
            for (int t = 0; t < 1200 && host.isAlive() && lobby.getCount() > 0; t++) lobby.await(100, TimeUnit.MILLISECONDS);
            assertEquals("the host's lobby opens", 0, lobby.getCount());
            Process join = net.start(1, LanPeer.class, "join", line -> { });
            assertTrue(join.waitFor(300, TimeUnit.SECONDS));
            assertTrue(host.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the joining side passed", 0, join.exitValue());
            assertEquals("the host's side passed", 0, host.exitValue());
        }
    }
}
