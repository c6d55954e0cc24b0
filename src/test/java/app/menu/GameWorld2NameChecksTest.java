/*
 * Starts the app with a stored account, waits for the turn-based lobby (GameWorld2) and checks its
 * three name gates. isAllowedText is checked against the bad-word and allowed-word lists,
 * hasSavedGame against files in the app's SavedGames folder, and isNameAvailable against the names
 * other players already hold.
 */
package app.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.review.MainGame;
import com.brinerix.cc.android.Play;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The checks a turn-based game's name and its players' names go through (word filter, saves, repeats). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class GameWorld2NameChecksTest {
    @Test
    public void namesAreCheckedAgainstTheWordListsTheSavesAndEachOther() throws Exception {
        // Stores an account with user ID 1234 and the name Tester, so the app starts with an
        // account already in place.
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().putBoolean("hasAccountV3", true)
                .putInt("userID", 1234).putBoolean("gotID", true).putString("username", "Tester").commit();
        Play play = new Play();
        MainGame game = play.game();
        // Runs the app in steps of play.run(100), at most 300 of them, until the lobby screen
        // exists.
        for (int t = 0; t < 30000 && game.lobbyScreen == null; t += 100) play.run(100);
        GameWorld2 lobby = game.lobbyScreen;

        // Curses.txt and allowedWords.txt (each list loses its last character, the line end).
        assertTrue(lobby.isAllowedText("Bob"));
        assertFalse(lobby.isAllowedText("Damn"));
        assertFalse(lobby.isAllowedText("big loser"));     // the last listed word
        assertFalse(lobby.isAllowedText("i.d i'o.t"));     // punctuation and spaces are dropped
        assertFalse(lobby.isAllowedText("l0ser"));         // 0 reads as o
        assertTrue(lobby.isAllowedText("Scrapyard"));      // an allowed word spares the bad word inside it

        File saves = new File(RuntimeEnvironment.getApplication().getFilesDir(), "SavedGames");
        assertFalse(lobby.hasSavedGame("Game1"));
        saves.mkdirs();
        Files.writeString(new File(saves, "Game1.txt").toPath(), "2,54,54,0;");
        // Game1 counts as a saved game once Game1.txt exists under SavedGames in the app's files
        // folder.
        assertTrue(lobby.hasSavedGame("Game1"));

        lobby.names = new String[] {"Ann", null};
        lobby.currentPlayer = 1;
        assertFalse(lobby.isNameAvailable(""));
        assertFalse(lobby.isNameAvailable("Ann"));
        // Slot 1 is the player being named. An empty name and an exact repeat of Ann are refused,
        // but ann passes, so the repeat check is case-sensitive.
        assertTrue(lobby.isNameAvailable("ann"));
    }
}
