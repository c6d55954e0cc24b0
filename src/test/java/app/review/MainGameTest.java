package app.review;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.online.GameAssets;
import c.b.a.d.a.u;
import com.brinerix.cc.android.Play;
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
        for (int t = 0; t < 50 && GameAssets.textPlaceParts == null; t++) play.run(100);
        Object[][] cuts = {
            {GameAssets.spriteG, GameAssets.panels}, {GameAssets.spriteCompass, GameAssets.compassFrames},
            {GameAssets.barSheetTexture, GameAssets.barFrames}, {GameAssets.spriteDrawButtons, GameAssets.icons},
            {GameAssets.spriteArmor, GameAssets.spriteFramesNA}, {GameAssets.spriteReplayButtons, GameAssets.replayButtonFrames},
            {GameAssets.spriteLocalSymbols, GameAssets.spriteFramesGA}, {GameAssets.spritePlayerButton, GameAssets.playerButtonFrames},
            {GameAssets.spriteSgButton, GameAssets.spriteHA}, {GameAssets.spriteWalls, GameAssets.wallFrames},
            {GameAssets.spriteWeapon, GameAssets.spriteFramesAA}, {GameAssets.spriteGroundNew, GameAssets.groundNewTiles},
            {GameAssets.spriteGround, GameAssets.backgrounds}, {GameAssets.spriteBridges, GameAssets.bridgeFrames},
            {GameAssets.spriteGroundCorners, GameAssets.edgeFrames}, {GameAssets.spriteTextPlace, GameAssets.textPlaceParts},
        };
        for (Object[] cut : cuts) {
            u region = (u) cut[0];
            u[] frames = (u[]) cut[1];
            assertTrue(frames.length > 0);
            int left = Math.min(region.x1, region.x2), top = Math.min(region.y1, region.y2);
            for (u frame : frames) {
                assertNotNull(frame);
                assertTrue("frame inside its region", Math.min(frame.x1, frame.x2) >= left && Math.min(frame.y1, frame.y2) >= top
                        && Math.max(frame.x1, frame.x2) <= left + region.f && Math.max(frame.y1, frame.y2) <= top + region.g);
            }
        }
    }
}
