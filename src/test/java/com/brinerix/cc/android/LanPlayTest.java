/*
 * Runs PLAY LOCAL end to end across two processes and checks broadcast addressing. The first test
 * starts the host JVM in one namespace of a LanNet, waits for the host to print its lobby line,
 * then starts the joiner in the other namespace and judges both sides by their exit codes. The
 * second test puts an IPv4 and a global IPv6 address on one veth end and runs Prefix in that
 * namespace to check that getLocalIpPrefix returns the IPv4 subnet.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;

import app.menu.GameWorld2;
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
            // Waits up to 1200 × 100 ms = 120 s and stops early if the host process ends, so a
            // crashed host fails at the next assertion instead of waiting out the limit.
            for (int t = 0; t < 1200 && host.isAlive() && lobby.getCount() > 0; t++) lobby.await(100, TimeUnit.MILLISECONDS);
            assertEquals("the host's lobby opens", 0, lobby.getCount());
            // Started only once the host's lobby is open, so the joiner's search finds a game and
            // reaches screen 14.
            Process join = net.start(1, LanPeer.class, "join", line -> { });
            // The joiner is waited for first because the host's test waits on the joiner's moves
            // and chat; the host then gets 60 s more to finish.
            assertTrue(join.waitFor(300, TimeUnit.SECONDS));
            assertTrue(host.waitFor(60, TimeUnit.SECONDS));
            assertEquals("the joining side passed", 0, join.exitValue());
            assertEquals("the host's side passed", 0, host.exitValue());
        }
    }

    /** A device whose interface lists a global IPv6 address before its IPv4 one still broadcasts to its IPv4 subnet. */
    @Test
    public void theBroadcastGoesToTheIpv4SubnetWhenAnIpv6AddressIsListedFirst() throws Exception {
        try (LanNet net = new LanNet(1)) {
            String ns = net.ns.get(0);
            LanNet.ip("-n", ns, "link", "add", ns + "v", "type", "veth", "peer", "name", ns + "w");
            LanNet.ip("-n", ns, "addr", "add", "10.201.9.1/24", "dev", ns + "v");
            // nodad skips duplicate address detection, so the IPv6 address is usable at once
            // rather than tentative.
            LanNet.ip("-n", ns, "addr", "add", "2001:db8::1/64", "dev", ns + "v", "nodad");
            LanNet.ip("-n", ns, "link", "set", ns + "v", "up");
            // Both veth ends must be up for the interface to have a carrier; only the namespace
            // end carries addresses.
            LanNet.ip("-n", ns, "link", "set", ns + "w", "up");
            Process p = net.start(0, Prefix.class, "ipv4", line -> { });
            assertTrue(p.waitFor(120, TimeUnit.SECONDS));
            assertEquals("the prefix is the IPv4 one", 0, p.exitValue());
        }
    }

    /** Run in the namespace above. */
    public static class Prefix {
        @Test
        public void ipv4() {
            assertEquals("10.201.9.", GameWorld2.getLocalIpPrefix());
        }
    }
}
