/*
 * Walks the SETTINGS page from the main menu. It renames the user (a too-short name first), drags
 * the music volume to both ends, toggles control mode, vibration and health display, and binds a
 * key. Each change is then checked in the CCPrefs preferences. Tap points come from text measured
 * in the lobby's body font, so they follow the font's real size. Gdx.app is swapped for a
 * Desktop-type application first, because only that type offers CONTROLS.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.review.MainGame;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** SETTINGS from the main menu: the username, volume, control mode, vibration, health display and key bindings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SettingsTest {
    /**
     * Both fields are set by the test before any helper uses them.
     */
    Play play;
    GameWorld2 lobby;

    /** The layout of a text in the menu's body font (e width, f height), as the menu measures its buttons. */
    GlyphLayout measure(String text) {
        lobby.assets.setText(lobby.bodyFont, text);
        return lobby.assets;
    }

    void name(String name) {
        float h = measure("Can't type?").height;
        // Taps the centre of the screen at 220, minus half the height of the "Can't type?" text.
        // SAVE follows at y 115.
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 220 - h / 2);
        play.type(name);
        MenuPlay.tap(play, MainGame.screenWidth / 2f, 115);   // SAVE
    }

    @Test
    public void changeEachSetting() throws Exception {
        MenuPlay.returningUser();
        play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        // The Desktop app type, where the settings offer CONTROLS.
        com.badlogic.gdx.Application androidApp = com.badlogic.gdx.Gdx.app;
        // Only the reported type changes. Runnables already queued on the Android application are
        // copied across so none are dropped.
        com.badlogic.gdx.Gdx.app = new com.badlogic.gdx.Application(play.activity) {
            @Override
            public ApplicationType getType() {
                return ApplicationType.Desktop;
            }
        };
        com.badlogic.gdx.Gdx.app.runnables.addAll(androidApp.runnables);
        lobby = game.lobbyScreen;
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0);
        MenuPlay.menuButton(play, 3);
        assertTrue(MenuPlay.page(play, lobby, 4));

        GlyphLayout here = measure("Playing as 'Tester'.\nTap HERE to edit username.");
        // The tap point is worked out from the measured size of the two-line "Playing as" text.
        MenuPlay.tap(play, 200 + here.width / 7 + here.width / 10, 550 - here.height + here.height / 4);
        assertTrue(MenuPlay.page(play, lobby, 20));
        name("ab");
        // "ab" is shorter than 4 characters, so a toast is expected. "Neo1234" then passes,
        // returns to page 4 and is stored.
        assertTrue(MenuPlay.until(play, 3000, () -> MenuPlay.shown(game, "Username length must be >= 4")));
        name("Neo1234");
        assertTrue(MenuPlay.page(play, lobby, 4));
        assertEquals("Neo1234", prefs.getString("username", ""));

        float f = measure("VOLUME:").height;
        // Dragging the volume to 530 stores 0 and stops the music player. Dragging to 900 stores
        // 100 and starts it again.
        MenuPlay.drag(play, 700, 416 - f, 530, 416 - f);
        assertEquals(0, prefs.getInt("VolumeMusic", -1));
        assertFalse(((com.badlogic.gdx.backends.android.AndroidMusic) game.backgroundMusic).player.isPlaying());
        MenuPlay.drag(play, 530, 416 - f, 900, 416 - f);
        assertEquals(100, prefs.getInt("VolumeMusic", -1));
        assertTrue(((com.badlogic.gdx.backends.android.AndroidMusic) game.backgroundMusic).player.isPlaying());

        int mode = MainGame.controlMode;
        MenuPlay.tap(play, 520, 330 - measure("Move on the right and much more").height / 2);
        // The mode cycles through three values, so after mode 2 the stored value is 0.
        assertEquals((mode + 1) % 3, prefs.getInt("controlType", -1));
        boolean vibrate = game.vibrationEnabled;
        MenuPlay.tap(play, 500, 260 - measure("OFF").height / 2);
        // The read defaults to the old value, so a missing key counts as unchanged and fails the
        // check.
        assertEquals(!vibrate, prefs.getBoolean("vibrate", vibrate));
        boolean percentage = GameWorld.enabled;
        MenuPlay.tap(play, 500, 190 - measure("As percentage").height / 2);
        assertEquals(!percentage, prefs.getBoolean("percentageHealth", percentage));

        MenuPlay.tap(play, MainGame.screenWidth - 220, 168);   // CONTROLS
        assertTrue(MenuPlay.page(play, lobby, 19));
        // The first binding row. The Q key is then stored as a key code under controlNames[0].
        MenuPlay.tap(play, 200, 550 - measure(MainGame.controlNames[0]).height / 2 - 30);
        play.key(android.view.KeyEvent.KEYCODE_Q);
        assertEquals(android.view.KeyEvent.KEYCODE_Q, prefs.getInt(MainGame.controlNames[0], -1));
    }
}
