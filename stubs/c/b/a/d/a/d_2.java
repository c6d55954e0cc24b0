// Stands in for the absent engine's GlyphLayout: measures text as the font draws it.
package c.b.a.d.a;

import android.graphics.Paint;

public class d_2 {
    /** Width of the widest line. */
    public float e;
    /** Height from the top of the first line to the baseline of the last. */
    public float f;
    /** e and f under the readable names some screens use; a(..) keeps them equal. */
    public float width, height;
    String text = "";
    int color;

    /** setText */
    public void a(b_2 font, String text) {
        this.text = text;
        color = font.color;
        Paint paint = font.paint();
        String[] lines = text.split("\n", -1);
        e = 0;
        for (String line : lines) {
            e = Math.max(e, paint.measureText(line));
        }
        f = font.capHeight(paint) + (lines.length - 1) * paint.getFontSpacing();
        width = e;
        height = f;
    }

    public void setText(b_2 font, String text) { a(font, text); }
}
