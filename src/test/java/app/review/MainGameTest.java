/*
 * Starts the app so that MainGame.create loads the atlas and cuts its frame arrays into
 * GameAssets, then checks every frame array against the region it was cut from. The second test
 * replaces Gdx.files for sprites.txt alone, so that create reads an atlas whose bridge sheet is 2
 * pixels wider, and checks that the spare pixels add no frame.
 */
package app.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.online.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.brinerix.cc.android.Play;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The frames MainGame's create cuts from the atlas regions of the assets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class MainGameTest {
    @Test
    public void everyFrameCutLiesInsideItsAtlasRegion() {
        Play play = new Play();
        // GameAssets.textPlaceParts serves as the sign that create has run; the wait is at most 50
        // steps of play.run(100).
        for (int t = 0; t < 50 && GameAssets.textPlaceParts == null; t++) play.run(100);
        // Each pair holds a region and the frames cut from it.
        Object[][] cuts = {
            {GameAssets.spriteSelectedColor, GameAssets.panels}, {GameAssets.spriteCompass, GameAssets.compassFrames},
            {GameAssets.barSheetTexture, GameAssets.barFrames}, {GameAssets.spriteDrawButtons, GameAssets.icons},
            {GameAssets.spriteArmor, GameAssets.armorFrames}, {GameAssets.spriteReplayButtons, GameAssets.replayButtonFrames},
            {GameAssets.spriteLocalSymbols, GameAssets.localSymbolFrames}, {GameAssets.spritePlayerButton, GameAssets.playerButtonFrames},
            {GameAssets.spriteSgButton, GameAssets.sgButtonFrames}, {GameAssets.spriteWalls, GameAssets.wallFrames},
            {GameAssets.spriteWeapon, GameAssets.weaponFrames}, {GameAssets.spriteGroundNew, GameAssets.groundNewTiles},
            {GameAssets.spriteGround, GameAssets.backgrounds}, {GameAssets.spriteBridges, GameAssets.bridgeFrames},
            {GameAssets.spriteGroundCorners, GameAssets.edgeFrames}, {GameAssets.spriteTextPlace, GameAssets.textPlaceParts},
        };
        for (Object[] cut : cuts) {
            TextureRegion region = (TextureRegion) cut[0];
            TextureRegion[] frames = (TextureRegion[]) cut[1];
            assertTrue(frames.length > 0);
            // Taking the min and max of both corners lets flipped regions and frames, whose second
            // corner is the smaller one, pass the same bounds check.
            int left = Math.min(region.x1, region.x2), top = Math.min(region.y1, region.y2);
            for (TextureRegion frame : frames) {
                assertNotNull(frame);
                assertTrue("frame inside its region", Math.min(frame.x1, frame.x2) >= left && Math.min(frame.y1, frame.y2) >= top
                        && Math.max(frame.x1, frame.x2) <= left + region.regionWidth && Math.max(frame.y1, frame.y2) <= top + region.regionHeight);
            }
        }
    }

    @Test
    public void aBridgeSheetWithARemainderKeepsItsWholeTiles() throws Exception {
        Play play = new Play();
        for (int t = 0; t < 50 && GameAssets.textPlaceParts == null; t++) play.run(100);
        // The original Gdx.files is kept so that every other asset still loads from it and it can
        // be put back afterwards.
        com.badlogic.gdx.backends.android.AndroidFiles files = com.badlogic.gdx.Gdx.files;
        // The same atlas with a bridge sheet 110 pixels wide: three whole tiles and 2 pixels over.
        com.badlogic.gdx.Gdx.files = new com.badlogic.gdx.backends.android.AndroidFiles(play.activity) {
            @Override
            public com.badlogic.gdx.files.FileHandle internal(String path) {
                if (!path.equals("sprites.txt")) return files.internal(path);
                return new com.badlogic.gdx.files.FileHandle(play.activity, path, true) {
                    @Override
                    public InputStream read() {
                        try (InputStream in = files.internal(path).read()) {
                            String atlas = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                            // The lazy group skips only the indented lines after bridges up to the
                            // first size entry, so only the bridges size of 108 becomes 110 and
                            // every other region keeps its own.
                            return new ByteArrayInputStream(atlas.replaceFirst("(bridges\n(  .*\n)*?  size: )108", "$1110").getBytes(StandardCharsets.UTF_8));
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                };
            }
        };
        try {
            new MainGame(play.game().platform).create();
        } finally {
            com.badlogic.gdx.Gdx.files = files;
        }
        assertEquals(110, GameAssets.spriteBridges.regionWidth);
        // With 36-pixel tiles, 110 / 36 gives 3 whole frames; the 2 spare pixels make no partial
        // fourth frame.
        assertEquals(3, GameAssets.bridgeFrames.length);
        for (TextureRegion frame : GameAssets.bridgeFrames) assertNotNull(frame);
    }
}
