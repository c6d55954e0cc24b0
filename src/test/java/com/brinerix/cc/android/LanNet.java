/*
 * Builds Linux network namespaces with the ip tool and runs single JUnit methods inside them in
 * child JVMs, so LAN play runs on interfaces that exist only on this machine. The constructor
 * creates the namespaces, start() launches one child per call and streams its output on a daemon
 * thread, and close() kills the children before deleting the namespaces. main is the child's entry
 * point: it runs one method and turns the result into the exit code.
 */
package com.brinerix.cc.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * LAN play is tested only inside network namespaces made here with ip netns (as root): one with loopback alone, or
 * two joined by a veth pair 10.201.0.1/24 - 10.201.0.2/24 that exists only inside this machine. The game's code runs
 * in child JVMs started with ip netns exec; close() deletes the namespaces, and the veth pair with them.
 */
public class LanNet implements AutoCloseable {
    /**
     * The process ID in the name keeps the namespaces of concurrent runs apart.
     */
    final String tag = "cc" + ProcessHandle.current().pid();
    public final List<String> ns = new ArrayList<>();
    final List<Process> children = new ArrayList<>();

    public LanNet(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            ns.add(tag + (char) ('a' + i));
            ip("netns", "add", ns.get(i));
            // A new namespace starts with its loopback interface down.
            ip("-n", ns.get(i), "link", "set", "lo", "up");
        }
        if (count == 2) {
            // Each veth end takes the name of the namespace it moves into, so one name serves for
            // both.
            ip("link", "add", ns.get(0), "type", "veth", "peer", "name", ns.get(1));
            for (int i = 0; i < 2; i++) {
                ip("link", "set", ns.get(i), "netns", ns.get(i));
                ip("-n", ns.get(i), "addr", "add", "10.201.0." + (i + 1) + "/24", "dev", ns.get(i));
                ip("-n", ns.get(i), "link", "set", ns.get(i), "up");
            }
        }
    }

    static void ip(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ip"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit throws, so a failed setup stops at its first broken command.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + cmd);
    }

    /** Runs the test method cls#method in a new JVM inside namespace i; every output line goes to out (and is echoed). */
    public Process start(int i, Class<?> cls, String method, Consumer<String> out) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("ip", "netns", "exec", ns.get(i),
                new File(System.getProperty("java.home"), "bin/java").getPath()));
        // The child gets this JVM's own arguments, so the system properties and agents set for the
        // tests carry over.
        cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        // Surefire's test class path is used when present, else the plain class path.
        cmd.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                LanNet.class.getName(), cls.getName(), method));
        // stderr is merged into stdout, so the one reader sees all of the child's output.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        children.add(p);
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    // Lines containing WARN are not echoed but are still passed to out.
                    if (!line.contains("WARN")) System.out.println("[" + method + "] " + line);
                    out.accept(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // As a daemon, the reader never keeps this JVM alive.
        reader.setDaemon(true);
        reader.start();
        return p;
    }

    @Override
    public void close() throws Exception {
        // Children are killed and awaited first, because a namespace lives on while a process is
        // still inside it.
        for (Process p : children) p.destroyForcibly().waitFor();
        for (String n : ns) ip("netns", "del", n);
    }

    /** In the child JVM: runs one test method, exits 0 when it passed. */
    public static void main(String[] args) throws Exception {
        Result result = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
        for (Failure f : result.getFailures()) System.out.println("FAILED: " + f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
