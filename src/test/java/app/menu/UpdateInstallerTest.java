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

    @After
    public void cleanUp() {
        jar.delete();
        script.delete();
    }

    @Test
    public void downloadsAndUnpacksTheUpdate() throws Exception {
        File dir = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
        dir.mkdirs();
        File built = new File(dir, "CC-new.jar");
        Files.write(built.toPath(), new byte[5000]);
        File zip = new File(dir, "update.zip");
        zip.delete();
        new ZipFile(zip).addFile(built);
        Backend.updateZip = zip.getPath();
        Backend.revision = MainGame.revision + 1;
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.game(play);
        assertTrue(MenuPlay.until(play, 15000, () -> game.a_5 instanceof UpdateScreen));
        UpdateScreen screen = (UpdateScreen) game.a_5;
        new UpdateInstaller(screen).run();
        assertEquals(screen.errorMessage, 2, screen.nextState);
        assertArrayEquals(Files.readAllBytes(built.toPath()), Files.readAllBytes(jar.toPath()));
        assertEquals("java -jar CC.jar", Files.readAllLines(script.toPath()).get(0));
        assertFalse(new File("cache").exists() || new File("CCupdate.zip").exists());
    }
}
