/*
 * Opens the skin editor (DesignScreen) as a returning user and works every tool by tapping. Grid
 * cells are reached through cell() and tool buttons through tool(), whose x is measured from the
 * right edge. The paint test builds one design and keeps it as painted. It then follows that
 * design through fill, undo, default, SAVE to the "Design" preferences, a store, clear, store and
 * load in slot 0, and a fresh editor. The second test runs on a wider screen and checks that the
 * picker on the grid's right edge leaves the editor in place.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import app.menu.DesignScreen;
import app.review.MainGame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The skin editor from the main menu: paint, pick, fill, zoom, undo, default, background, SAVE and the four slots. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class SkinEditorTest {
    Play play;
    DesignScreen ds;

    /** Taps grid cell [row][col] (the editor's grid at zoom 1 sits at 140..580 of a 1280-wide view centred on x 640). */
    void cell(int row, int col) {
        // Cells are 20 units apart, and +10 aims at a cell's middle. The x term recentres on wider
        // screens. Example: cell(1, 11) on a 1280-wide screen taps (170, 370).
        MenuPlay.tap(play, 140 + 20 * row + 10 + MainGame.screenWidth / 2f - 640, 140 + 20 * col + 10);
    }

    void tool(float x, float y) {
        // Example: tool(460, 30) on a 1280-wide screen taps (865, 75).
        MenuPlay.tap(play, MainGame.screenWidth - x + 45, y + 45);
    }

    @After
    public void stop() {
        backend.Backend.stop();
    }

    /** Waits for the editor page at rest. */
    void page(int screen) {
        // Also waits for the transition to finish and the fade to reach 0, so the next taps reach
        // a page at rest.
        assertTrue(MenuPlay.until(play, 3000, () -> ds.screen == screen && !ds.transitioning && ds.fade == 0));
    }

    /** A returning user opens the skin editor from the main menu. */
    MainGame openEditor() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 4);
        assertTrue(MenuPlay.until(play, 3000, () -> game.screen instanceof DesignScreen));
        ds = (DesignScreen) game.screen;
        page(0);
        return game;
    }

    @Test
    public void paintSaveAndStoreDesigns() throws Exception {
        MainGame game = openEditor();
        int w = MainGame.screenWidth;
        // Red goes to its maximum and green and blue to their minimum, so the brush paints ff0000,
        // as checked on cell [1][11].
        MenuPlay.tap(play, w - 40, 495);   // red slider to its right end
        MenuPlay.tap(play, w - 590, 360);  // green and blue to their left ends
        MenuPlay.tap(play, w - 590, 225);
        tool(460, 30);                     // brush
        cell(1, 11);
        assertEquals("ff0000", ds.grid[1][11].toHexString());
        tool(350, 30);                     // colour picker
        cell(11, 5);
        assertEquals(63, (int) ds.brushRed);
        tool(240, 30);                     // fill the outer ring
        cell(0, 10);
        assertEquals("630000", ds.grid[0][7].toHexString());
        // Undo brings back the colour from before the fill and keeps the earlier brush stroke.
        tool(460, 600);                    // undo the fill
        assertEquals("440000", ds.grid[0][7].toHexString());
        assertEquals("ff0000", ds.grid[1][11].toHexString());
        tool(680, 30);                     // zoom in, then out
        assertEquals(1, ds.zoomStep);
        tool(570, 30);
        assertEquals(0, ds.zoomStep);
        MenuPlay.tap(play, 75, 75);        // background
        assertEquals(0, ds.patternIndex);
        // Default must equal defaultDesign(). The undo after it restores the painted grid, which
        // is kept as painted.
        tool(680, 600);                    // default, then undo it
        assertEquals(DesignScreen.defaultDesign(), ds.encodeDesign(ds.grid));
        tool(460, 600);
        String painted = ds.encodeDesign(ds.grid);
        assertTrue(painted.contains("ff0000"));
        tool(240, 600);                    // SAVE
        SharedPreferences design = RuntimeEnvironment.getApplication().getSharedPreferences("Design", 0);
        // SAVE writes the encoded grid under "design" and reports a usage line ending in ",SKIN".
        assertEquals(painted, design.getString("design", ""));
        assertTrue(MenuPlay.until(play, 5000, () -> backend.Backend.usage.stream().anyMatch(u -> u.endsWith(",SKIN"))));

        tool(350, 600);                    // the stored designs
        page(1);
        MenuPlay.tap(play, 275, 175);      // slot 0, store
        tool(130, 30);
        assertEquals(painted, design.getString("storedDesign0", ""));
        MenuPlay.tap(play, 275, 175);      // slot 0, clear
        tool(130, 30);
        // A cleared slot holds "-1".
        assertEquals("-1", design.getString("storedDesign0", ""));
        // After storing again, the editor is reset to default before slot 0 is loaded, so equality
        // at the end shows the load came from the slot.
        MenuPlay.tap(play, 275, 175);      // store again, back to the editor, default, then load slot 0
        tool(130, 30);
        tool(130, 600);
        page(0);
        tool(680, 600);
        tool(350, 600);
        page(1);
        MenuPlay.tap(play, 275, 175);
        tool(130, 140);
        page(0);
        assertEquals(painted, ds.encodeDesign(ds.grid));

        tool(130, 600);                    // back to the menu; the next editor starts with the saved design
        MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 4);
        // Requiring a screen other than ds ensures a new editor instance, which must start from
        // the saved design.
        assertTrue(MenuPlay.until(play, 3000, () -> game.screen instanceof DesignScreen && game.screen != ds));
        assertEquals(painted, ((DesignScreen) game.screen).encodeDesign(((DesignScreen) game.screen).grid));
    }

    /** The picker on the grid's right edge: on a 1440x720 view zoomed in once, pixel x 715 is x 580 of the grid's units. */
    @Test
    @Config(qualifiers = "w720dp-h408dp-land-xhdpi")
    public void pickerOnTheGridsEdge() throws Exception {
        MainGame game = openEditor();
        tool(680, 30);                     // zoom in
        assertEquals(1, ds.zoomStep);
        tool(350, 30);                     // colour picker
        play.tap(715, 372);
        play.run(500);
        // Half a second after the edge tap, the game must still show the same editor.
        assertSame(ds, game.screen);
    }
}
