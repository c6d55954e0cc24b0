// Stands in for the absent engine's BitmapFont: draws text with an android.graphics.Paint in the
// typeface read from the font file (a TrueType file under the .fnt name); the region is only kept.
package c.b.a.d.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import java.util.HashMap;
import java.util.Map;

public class b_2 {
    /** Text size in world units at scale 1 (a 720-unit-high world), as the game's layouts take it. */
    public static final float SIZE = 26;
    /** Width of an em at scale 1: the game's layouts take a font narrower than this typeface. */
    static final float WIDTH = 21.5f;
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    /** The font's data: scale and spacing. */
    public static class Data {
        float scaleX = 1, scaleY = 1, spacing;

        /** setScale */
        public void a(float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        /** Extra space between glyphs, in world units at scale 1. */
        public void a(float spacing) {
            this.spacing = spacing;
        }

        public void setScale(float scaleX, float scaleY) { a(scaleX, scaleY); }
    }

    public final Data a_5 = new Data();
    /** a_5 under the readable name some screens use. */
    public final Data data = a_5;
    private final u region;
    private final Typeface typeface;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    int color = 0xFFFFFFFF;

    public b_2(c.b.a.c.a_2 fontFile, u region) {
        this.region = region;
        synchronized (TYPEFACES) {
            typeface = TYPEFACES.computeIfAbsent(fontFile.path(), p -> Typeface.createFromFile(fontFile.localPath()));
        }
    }

    /** getRegion */
    public u f() {
        return region;
    }

    /** dispose */
    public void a() {
    }

    /** setColor */
    public void a(float r, float g, float b, float a) {
        color = android.graphics.Color.argb(e.channel(a), e.channel(r), e.channel(g), e.channel(b));
    }

    /** The paint at the current scale. */
    Paint paint() {
        paint.setTypeface(typeface);
        paint.setTextSize(SIZE * a_5.scaleY);
        paint.setTextScaleX(WIDTH * a_5.scaleX / (SIZE * a_5.scaleY));
        paint.setLetterSpacing(a_5.spacing / SIZE);
        return paint;
    }

    /** Height of a capital letter above the baseline. */
    float capHeight(Paint paint) {
        paint.getTextBounds("H", 0, 1, bounds);
        return -bounds.top;
    }

    /** draw: y is the top of the first line; lines are split on \n. */
    public void a(e batch, String text, float x, float y) {
        draw(batch, text, x, y, color);
    }

    // The readable names some screens call.
    public void setColor(float r, float g, float b, float a) { a(r, g, b, a); }
    public void draw(e batch, String text, float x, float y) { a(batch, text, x, y); }

    /** draw a layout in the colour it was laid out with. */
    public void a(e batch, d_2 layout, float x, float y) {
        draw(batch, layout.text, x, y, layout.color);
    }

    private void draw(e batch, String text, float x, float y, int color) {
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
