/*
 * Runs the self-update against the local back end. The test zips a file or a folder and has the
 * back end serve it with a revision one above MainGame.revision, so the app opens its
 * UpdateScreen. UpdateInstaller then runs on the calling thread, and the test checks the jar and
 * the start script it leaves in the working folder. After each test, every file the installer may
 * write there is deleted.
 */
package app.menu;

import static org.junit.Assert.*;

import app.review.MainGame;
import backend.Backend;
import com.brinerix.cc.android.MenuPlay;
import com.brinerix.cc.android.Play;
import java.io.File;
import java.nio.file.Files;
import net.lingala.zip4j.ZipFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The desktop self-update: UpdateInstaller downloads the zip from the back end, unpacks it and puts its jar in place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class UpdateInstallerTest {
    // The installer works in the program's folder (here the project's).
    final File jar = new File("CC.jar"), script = new File("executeOnWindows.bat");
    /**
     * The zips are built in the folder of the hosts file that this JVM is given as
     * jdk.net.hosts.file.
     */
    final File dir = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();

    @After
    public void cleanUp() {
        Backend.stop();
        jar.delete();
        script.delete();
        new File("CC.jar.old").delete();
        new File("CCupdate.zip").delete();
        File[] cache = new File("cache").listFiles();
        // listFiles returns null for a missing folder, so null becomes an empty array. The files
        // inside cache are deleted first because File.delete fails on a folder that isn't empty.
        for (File f : cache == null ? new File[0] : cache) {
            File[] inside = f.listFiles();
            for (File g : inside == null ? new File[0] : inside) g.delete();
            f.delete();
        }
        new File("cache").delete();
    }

    /** Serves a zip of the given file, starts the game and waits for its update screen. */
    UpdateScreen updateScreen(File content) throws Exception {
        File zip = new File(dir, "update.zip");
        zip.delete();
        if (content.isDirectory()) new ZipFile(zip).addFolder(content);
        else new ZipFile(zip).addFile(content);
        Backend.updateZip = zip.getPath();
        // One revision above the app's own, so the back end offers an update.
        Backend.revision = MainGame.revision + 1;
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.game(play);
        assertTrue(MenuPlay.until(play, 15000, () -> game.screen instanceof UpdateScreen));
        return (UpdateScreen) game.screen;
    }

    @Test
    public void downloadsAndUnpacksTheUpdate() throws Exception {
        dir.mkdirs();
        File built = new File(dir, "CC-new.jar");
        Files.write(built.toPath(), new byte[5000]);
        UpdateScreen screen = updateScreen(built);
        new UpdateInstaller(screen).run();
        // errorMessage serves as the assertion message, so a failed install shows its reason.
        assertEquals(screen.errorMessage, 2, screen.nextState);
        assertArrayEquals(Files.readAllBytes(built.toPath()), Files.readAllBytes(jar.toPath()));
        assertEquals("java -jar CC.jar", Files.readAllLines(script.toPath()).get(0));
        // The downloaded zip and its unpacked cache are gone after the install.
        assertFalse(new File("cache").exists() || new File("CCupdate.zip").exists());
    }

    @Test
    public void keepsTheInstalledGameWhenCopyingFails() throws Exception {
        Files.write(jar.toPath(), "installed".getBytes());
        // The zip's "jar" is a folder, which can't be copied.
        File folder = new File(dir, "CC-folder.jar");
        folder.mkdirs();
        Files.write(new File(folder, "x").toPath(), new byte[10]);
        UpdateScreen screen = updateScreen(folder);
        new UpdateInstaller(screen).run();
        // Copying a folder fails, so the installer stops in state 4 and the installed jar keeps
        // its old content.
        assertEquals(4, screen.nextState);
        assertTrue(screen.errorMessage, screen.errorMessage.startsWith("Error while copying"));
        assertEquals("installed", new String(Files.readAllBytes(jar.toPath())));
    }
}
