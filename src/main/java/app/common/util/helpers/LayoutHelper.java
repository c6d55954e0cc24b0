/*
 * Stateless static helpers that scale an x position from a fixed base layout width to the current
 * screen width and draw text or a texture region there or at an offset. The draw methods only call
 * BitmapFont.draw or SpriteBatch.draw, so the caller must already be between batch.begin() and
 * batch.end().
 */
package app.common.util.helpers;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

// Layout helpers of the lobby screen: x positions scaled from the 1280-wide layout to the screen
// width, and text and regions drawn at such positions.
public class LayoutHelper {
	// x of a page that slides in: (elapsed + offset) scaled by screenWidth / baseWidth, plus x
	public static float slideX(float elapsed, float offset, float screenWidth, float baseWidth, float x) {
		// The sum is scaled before x is added, so x is a screen offset that stays unscaled:
		// elapsed 100, offset -50, screen 640, base 1280 and x 10 give 50 * 640 / 1280 + 10 = 35.
		return (elapsed + offset) * screenWidth / baseWidth + x;
	}

	// value scaled by scale / base, plus x
	public static float layoutX(float value, float scale, float base, float x) {
		return value * scale / base + x;
	}

	// text drawn at x, raised by height / divisor
	public static void drawTextOffsetY(float height, float divisor, float y, BitmapFont font, SpriteBatch batch, String text, float x) {
		font.draw(batch, text, x, y + height / divisor);
	}

	// text drawn at y, moved left by width / divisor
	public static void drawTextOffsetX(float width, float divisor, float x, BitmapFont font, SpriteBatch batch, String text, float y) {
		// Given the text's own width and divisor 2, the text is centred on x: width 80 at x 320 is
		// drawn from 280.
		font.draw(batch, text, x - width / divisor, y);
	}

	// text drawn at value * screenWidth / baseWidth + x
	public static void drawTextScaled(float value, float screenWidth, float baseWidth, float x, BitmapFont font, SpriteBatch batch, String text, float y) {
		font.draw(batch, text, value * screenWidth / baseWidth + x, y);
	}

	// region drawn at value * screenWidth / baseWidth + x with size width x height
	public static void drawRegionScaled(float value, float screenWidth, float baseWidth, float x, SpriteBatch batch, TextureRegion region, float y, float width, float height) {
		batch.draw(region, value * screenWidth / baseWidth + x, y, width, height);
	}
}
