/*
 * Runs the launcher as a scripted session. It reads steps from the -Dinput file, or, with no
 * input, waits 5 s and takes one shot. Each step becomes a Play call in turn, and screenshots go
 * to -Dshots. The back end is started first, from the folder that holds the JVM's hosts file. If
 * its ports are taken, it is skipped and the session still runs.
 */
package com.brinerix.cc.android;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (see README): starts the launcher under Robolectric on a landscape phone screen, feeds it
 * the steps of the input file given as -Dinput (or lets it run), and saves screenshots to -Dshots.
 * Steps, one a line: wait MS | tap X Y | drag X1 Y1 X2 Y2 [MS] | key CODE | type TEXT | shot NAME ('#' comments).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        File shots = new File(System.getProperty("shots", "target/shots"));
        String input = System.getProperty("input", "");
        List<String> steps = input.isEmpty() ? List.of("wait 5000", "shot start") : Files.readAllLines(new File(input).toPath());
        // The online back end's stand-in, in the folder the JVM's hosts file and trust store come from (pom.xml argLine).
        try {
            // The folder is the parent of the jdk.net.hosts.file path, or target/backend when that
            // property is unset.
            backend.Backend.start(new File(System.getProperty("jdk.net.hosts.file", "target/backend/hosts")).getParentFile());
        } catch (java.net.BindException e) {
            System.out.println("back end stand-in not started (its ports are in use): " + e);
        }
        Play play = new Play();
        int n = 0;
        for (String line : steps) {
            // The limit of 2 splits off only the verb, so type keeps the spaces inside its text.
            // The other verbs split the rest into arguments.
            String[] w = line.trim().split("\\s+", 2);
            String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
            switch (w[0]) {
                case "wait": play.run(Long.parseLong(a[0])); break;
                case "tap": play.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1])); break;
                case "drag": play.drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]),
                        Float.parseFloat(a[3]), a.length > 4 ? Long.parseLong(a[4]) : 300); break;
                case "key": play.key(Integer.parseInt(a[0])); break;
                case "type": play.type(w.length > 1 ? w[1] : ""); break;
                // Shots are numbered from 01 in script order. Example: a third shot named menu is
                // saved as 03-menu.png.
                case "shot": System.out.println("screenshot: " + play.shot(new File(shots, String.format("%02d-%s.png", ++n, w[1]))).getAbsolutePath()); break;
                // Blank lines (an empty verb after trim) and lines starting with '#' are skipped.
                // Any other unknown verb stops the run.
                default: if (!w[0].isEmpty() && !w[0].startsWith("#")) throw new IllegalArgumentException("unknown step: " + line);
            }
        }
    }
}
