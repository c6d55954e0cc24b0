// Stands in for the absent engine's BitmapFont: draws text with an android.graphics.Paint in the
// typeface read from the font file (a TrueType file under the .fnt name); the region is only kept.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import com.badlogic.gdx.files.FileHandle;
import java.util.HashMap;
import java.util.Map;

public class BitmapFont {
    /** Text size in world units at scale 1 (a 720-unit-high world), as the game's layouts take it. */
    public static final float SIZE = 26;
    /** Width of an em at scale 1: the game's layouts take a font narrower than this typeface. */
    static final float WIDTH = 21.5f;
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** The font's data: scale and spacing. */
    public static class BitmapFontData {
        float scaleX = 1, scaleY = 1, spacing;

        public void setScale(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        /** Extra space between glyphs, in world units at scale 1. */
        public void setSpacing(float spacing) {
            this.spacing = spacing;
        }
    }

    public final BitmapFontData data = new BitmapFontData();
    private final TextureRegion region;
    private final Typeface typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    int color = 0xFFFFFFFF;

    public BitmapFont(FileHandle fontFile, TextureRegion region) {
        this.region = region;
        synchronized (TYPEFACES) {
            typeface = TYPEFACES.computeIfAbsent(fontFile.path(), p -> Typeface.createFromFile(fontFile.localPath()));
        }
    }

    public TextureRegion getRegion() {
        return region;
    }

    public void dispose() {
    }

    public void setColor(float r, float g, float b, float a) {
        color = android.graphics.Color.argb(SpriteBatch.channel(a), SpriteBatch.channel(r), SpriteBatch.channel(g), SpriteBatch.channel(b));
    }

    /** The paint at the current scale. */
    Paint paint() {
        paint.setTypeface(typeface);
        paint.setTextSize(SIZE * data.scaleY);
        paint.setTextScaleX(WIDTH * data.scaleX / (SIZE * data.scaleY));
        paint.setLetterSpacing(data.spacing / SIZE);
        return paint;
    }

    /** Height of a capital letter above the baseline. */
    float capHeight(Paint paint) {
        paint.getTextBounds("H", 0, 1, bounds);
        return -bounds.top;
    }

    /** y is the top of the first line; lines are split on \n. */
    public void draw(SpriteBatch batch, String text, float x, float y) {
        draw(batch, text, x, y, color);
    }

    /** Draws a layout in the colour it was laid out with. */
    public void draw(SpriteBatch batch, GlyphLayout layout, float x, float y) {
        draw(batch, layout.text, x, y, layout.color);
    }

    private void draw(SpriteBatch batch, String text, float x, float y, int color) {
        Paint paint = paint();
        paint.setColor(color);
        float capHeight = capHeight(paint), lineHeight = paint.getFontSpacing();
        Canvas canvas = batch.save();
        canvas.translate(x, y);
        canvas.scale(1, -1);
        String[] lines = text.split("\n", -1);
        for (int n = 0; n < lines.length; n++) {
            canvas.drawText(lines[n], 0, capHeight + n * lineHeight, paint);
        }
        canvas.restore();
    }
}
