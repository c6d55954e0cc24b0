// Stands in for the absent engine's GlyphLayout: measures text as the font draws it.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Paint;

public class GlyphLayout {
    /** Width of the widest line. */
    public float width;
    /** Height from the top of the first line to the baseline of the last. */
    public float height;
    String text = "";
    int color;

    public void setText(BitmapFont font, String text) {
        this.text = text;
        color = font.color;
        Paint paint = font.paint();
        String[] lines = text.split("\n", -1);
        width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        height = font.capHeight(paint) + (lines.length - 1) * paint.getFontSpacing();
    }
}
