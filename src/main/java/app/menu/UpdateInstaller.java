/*
 * Runs a desktop self-update on a worker thread and reports through UpdateScreen fields:
 * errorMessage holds the status text, downloadProgress runs from 0 to 100, and state/nextState
 * mark the outcome. It downloads the archive, extracts it into "cache", and copies the first
 * top-level .jar over CC.jar, keeping the previous jar as CC.jar.old until the copy completes. It
 * then writes a launch script and deletes the temporary files. Every failure sets state 1 and
 * nextState 4 and returns; success ends with state 1 and nextState 2. waitFor pauses between
 * steps.
 */
package app.menu;

import net.lingala.zip4j.ZipFile;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class UpdateInstaller implements Runnable {
    public final UpdateScreen updater;

    public UpdateInstaller(UpdateScreen updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        this.updater.errorMessage = "Downloading update...";

        if (!updater.downloadFile("https://downloads.example/downloads/CC.zip", "CCupdate.zip")) {
            // On a failed download the status text stays "Downloading update...".
            this.updater.state = 1;
            this.updater.nextState = 4;
            // terminate
            return;
        } else {
            this.updater.downloadProgress = 0;
        }

        this.updater.errorMessage = "Unzipping files...";
        this.updater.waitFor(200L);
        try {
            // Relative paths resolve against the working directory.
            new ZipFile("CCupdate.zip").extractAll("cache");
            this.updater.downloadProgress = 100;

        } catch (Exception ex) {
            this.updater.state = 1;
            this.updater.nextState = 4;
            this.updater.errorMessage = "Unzipping failed:\n" + ex.getMessage();
            return;
        }
        this.updater.waitFor(100L);
        File cacheDir = new File("cache");
        File[] children = cacheDir.listFiles();
        File jar = null;
        // Only the top level of cache is searched, and the first entry whose path ends in ".jar"
        // wins.
        for (int i = 0; i < children.length; i++) {
            if (children[i].getAbsolutePath().endsWith(".jar")) {
                jar = children[i];
                break;
            }
        }
        if (jar == null) {
            this.updater.state = 1;
            this.updater.nextState = 4;
            this.updater.errorMessage = "Couldn't find update file";
            return;
        }
        File installedJar = new File("CC.jar");
        // the installed jar is kept aside until the new one is copied in full
        File old = new File("CC.jar.old");
        // Any earlier backup is removed first so the rename has a free target.
        if (installedJar.exists()) {
            old.delete();
            installedJar.renameTo(old);
        }

        this.updater.downloadProgress = 0;
        this.updater.errorMessage = "Copying files...";
        this.updater.waitFor(200L);

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
            in = new FileInputStream(jar);
            out = new FileOutputStream(installedJar);

            byte[] buffer = new byte[1024];
            int length;
            int copied = 0;

            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
                copied += length;
                // Integer percentage: 524288 bytes copied of 2097152 gives 524288 * 100 / 2097152
                // = 25.
                this.updater.downloadProgress = (copied * 100 / (int) jar.length());
            }

        } catch (Exception ex) {
            this.updater.state = 1;
            this.updater.nextState = 4;
            this.updater.errorMessage = "Error while copying files:" + ex.getMessage();
        } finally {
            // in or out is still null if opening failed; the resulting exception is swallowed like
            // any close error.
            try {
                in.close();
            } catch (Exception ex) {
            }
            try {
                out.close();
            } catch (Exception ex) {
            }
        }
        // Only the copy catch sets a message starting with "Error". In that case the partial
        // CC.jar is deleted and the backup is renamed back, with state 1 and nextState 4 already
        // set.
        if (this.updater.errorMessage.startsWith("Error")) {
            installedJar.delete();
            old.renameTo(installedJar);
            return;
        } else {
            // After a complete copy the backup is no longer needed.
            old.delete();
            this.updater.waitFor(100L);
            this.updater.downloadProgress = 0;
            this.updater.errorMessage = "Writing execution script...";
            this.updater.waitFor(200L);
            try {
                // The script is a single line that launches CC.jar, written in UTF-8.
                PrintWriter writer = new PrintWriter("executeOnWindows.bat", "UTF-8");
                writer.println("java -jar CC.jar");
                writer.close();
            } catch (Exception ex) {
                this.updater.state = 1;
                this.updater.nextState = 4;
                this.updater.errorMessage = "Failed writing execution script:\n" + ex.getMessage();
                return;
            }
            this.updater.downloadProgress = 100;
            this.updater.waitFor(100L);
            this.updater.downloadProgress = 0;
            this.updater.errorMessage = "Cleaning...";
            this.updater.waitFor(200L);
            // Only top-level entries are deleted; File.delete does not remove non-empty
            // directories, so cache remains if the archive held subdirectories.
            for (int i = 0; i < children.length; i++) {
                children[i].delete();
            }
            cacheDir.delete();
            new File("CCupdate.zip").delete();
            this.updater.downloadProgress = 100;
            this.updater.waitFor(400L);
            this.updater.state = 1;
            // nextState 2 marks success, where every failure path uses 4.
            this.updater.nextState = 2;
        }

    }
}
