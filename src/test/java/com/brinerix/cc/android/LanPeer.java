/*
 * Drives one side of a LAN game inside Robolectric, with host and join meant to run at the same
 * time in separate JVMs. launch stores a user in preferences and brings the app to its main menu.
 * playLocal walks START GAME and PLAY LOCAL to the search result, nameAndGo fills the name field
 * and taps, and lobbyOf and until advance game time until the expected lobby or play state. The
 * two sides never talk directly: each waits for game state caused by the other, and host prints a
 * line that LanPlayTest waits for before it starts join. The fields play and game are set by
 * launch and replaced in join after its LEAVE.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;

import app.menu.DesignScreen;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import app.review.ReviewController;
import game.core.GameServer;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The two sides of a LAN game, each run by LanPlayTest in a JVM of its own inside a network namespace. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class LanPeer {
    Play play;
    MainGame game;

    /**
     * returningUser writes a default account first; the putInt and putString that follow overwrite
     * userID and username so the two peers differ (1001 Alice, 1002 Bob). Must run before any
     * other helper, since play and game stay null until then.
     */
    void launch(int id, String name, boolean skin) throws Exception {
        MenuPlay.returningUser();
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit()
                .putInt("userID", id).putString("username", name).commit();
        if (skin) storeSkin();
        play = new Play();
        game = MenuPlay.toMenu(play);
    }

    static void storeSkin() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Design", 0).edit()
                .putString("design", DesignScreen.defaultDesign()).commit();
    }

    /**
     * Fails with the message what if done still does not hold after ms; MenuPlay.until runs play
     * in 100 ms slices and checks done before each slice.
     */
    void until(String what, long ms, BooleanSupplier done) {
        assertTrue(what, MenuPlay.until(play, ms, done));
    }

    /** The banner shows (or queues) text. */
    boolean banner(String text) {
        // Compares whole strings in game.ui.messages only; MenuPlay.shown also checks
        // game.ui.message.
        for (String m : game.ui.messages) if (m.equals(text)) return true;
        return false;
    }

    /** The game has applied a command that starts so. */
    static boolean seen(GameWorld gw, String command) {
        // Prefix match: "1-1-1-" matches any applied event whose text begins with those
        // characters.
        for (String m : gw.eventNames) if (m.startsWith(command)) return true;
        return false;
    }

    GameWorld world() {
        // Null while the menu or any other screen is shown, which is why the lobbyOf lambda tests
        // for null before reading fields.
        return game.screen instanceof GameWorld ? (GameWorld) game.screen : null;
    }

    /** START GAME, PLAY LOCAL (the info page the first time), then the search: screen 14 (found) or 15 (none). */
    void playLocal(int screen) {
        // The lobby screen is captured once; rest() then polls its fields while game time runs.
        GameWorld2 menu = game.lobbyScreen;
        MenuPlay.menuButton(play, 0);
        until("game modes", 3000, () -> rest(menu, 1));
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 200);
        // The info page (16) appears only on the first PLAY LOCAL and is dismissed with a tap; if
        // screen 12 comes first, or neither within 2 s, the code goes on to wait for the search
        // result.
        if (MenuPlay.until(play, 2000, () -> rest(menu, 16) || menu.screenId == 12)) {
            if (menu.screenId == 16) MenuPlay.tap(play, MainGame.screenWidth / 2f, 360);
        }
        until("search ends on screen " + screen, 15000, () -> rest(menu, screen));
    }

    /**
     * True only when the page matches and the slide, fade, bar and overlay states are all 0, the
     * same idle test MenuPlay.page uses apart from elapsed.
     */
    static boolean rest(GameWorld2 menu, int screen) {
        return menu.screenId == screen && menu.slideState == 0 && menu.fadeState == 0 && menu.barState == 0 && menu.overlayState == 0;
    }

    /** Types the name into the name field (the platform's text field), then taps START or JOIN. */
    void nameAndGo(String name) {
        ((ReviewController) game.platform).inputField.setText(name);
        // Lets 200 ms of game time pass so the field's text is in place before START or JOIN is
        // tapped.
        play.run(200);
        MenuPlay.tap(play, MainGame.screenWidth - 200, 110);
    }

    void lobbyOf(int players) {
        // The 90 s limit covers the other JVM's pace; the same wait serves a count that drops (a
        // LEAVE) and one that rises (a join).
        until(players + " in the lobby", 90000, () -> world() != null && world().phase == 0 && world().gameState == -100
                && world().playerCount == players);
    }

    @Test
    public void host() throws Exception {
        launch(1001, "Alice", true);
        playLocal(15);
        MenuPlay.tap(play, 375, 425);      // the name field
        // An empty name must be refused with a banner and leave the menu on page 15.
        nameAndGo("");
        assertTrue(banner("Fill in a name!"));
        assertEquals(15, game.lobbyScreen.screenId);
        nameAndGo("Alice");
        lobbyOf(1);
        assertEquals("the broadcast says the game is ready", 1, GameServer.key[0]);
        // LanPlayTest watches the host's output for exactly this text before it starts the joining
        // JVM, so changing it stalls that test.
        System.out.println("LAN lobby open");
        lobbyOf(2);
        assertArrayEquals(new String[]{"Alice", "Bob"}, world().playerNames);
        // These two waits follow join's LEAVE and rejoin and must stay in the same order as join's
        // steps.
        lobbyOf(1);                        // Bob's LEAVE
        lobbyOf(2);                        // and back
        GameWorld gw = world();
        MenuPlay.tap(play, MainGame.screenWidth - 194, 86);   // START
        until("playing", 30000, () -> gw.gameState == 0 && gw.phase == 0);
        assertEquals("#Enemies: 1", gw.statusText);
        play.key(51);                      // up: turn to angle 0 (and step)
        // join's right key turns Bob's unit to 270; the event check confirms the command was
        // applied, not just the angle set.
        until("Bob's move arrives", 30000, () -> gw.units[1].angle == 270 && seen(gw, "1-1-1-"));
        // join sends its chat only after it has seen Alice's move, hence the longer limit.
        until("Bob's chat arrives", 60000, () -> gw.chatInput.contains("Bob: hello there") && banner("New chat message!"));
        play.key(111);                     // leave: twice stops the server
        play.key(111);
        until("back in the menu", 10000, () -> game.screen instanceof GameWorld2);
        // After the two leave keys the host's server must be stopped.
        assertFalse(GameServer.running);
    }

    @Test
    public void join() throws Exception {
        // No skin is stored, so the first JOIN is refused and the refusal can be checked.
        launch(1002, "Bob", false);
        playLocal(14);
        assertEquals("Alice", game.lobbyScreen.hostName);
        nameAndGo("Bob");
        assertTrue(banner("You must make a skin first!"));
        storeSkin();
        // Taps JOIN again after storing the skin, without entering the name a second time.
        MenuPlay.tap(play, MainGame.screenWidth - 200, 110);
        lobbyOf(2);
        assertArrayEquals(new String[]{"Alice", "Bob"}, world().playerNames);
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 86);    // LEAVE
        // The LEAVE returns to the menu; toMenu waits for the main menu at rest and hands back the
        // game object used from here on.
        game = MenuPlay.toMenu(play);
        playLocal(14);
        nameAndGo("Bob");
        lobbyOf(2);
        GameWorld gw = world();
        until("playing", 90000, () -> gw.gameState == 0 && gw.phase == 0);
        // Bob joined second, so his unit is index 1, matching the order in playerNames.
        assertEquals(1, gw.playerIndex);
        play.key(32);                      // right: turn to angle 270 (and step)
        until("Alice's move arrives", 30000, () -> gw.units[0].angle == 0 && seen(gw, "0-1-0-"));
        // Taps 32 units inside chatButton's corner to open the chat panel.
        MenuPlay.tap(play, gw.chatButton.x + 32, gw.chatButton.y + 32);
        MenuPlay.tap(play, MainGame.screenWidth - 60, 60);   // the chat panel's send button
        play.type("hello there");
        until("the chat comes back", 10000, () -> gw.chatInput.contains("Bob: hello there"));
        play.key(111);                     // leave: twice
        play.key(111);
        until("back in the menu", 10000, () -> game.screen instanceof GameWorld2);
    }
}
