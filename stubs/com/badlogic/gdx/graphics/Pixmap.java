// Stands in for the absent engine's Pixmap: an ARGB_8888 android.graphics.Bitmap.
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

public class Pixmap {
    public enum Format { RGBA8888 }

    public final Bitmap bitmap;
    /** The current colour, packed as RGBA8888. */
    public int color;

    public Pixmap(int width, int height, Format format) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void setColor(float r, float g, float b, float a) {
        color = (int) (r * 255) << 24 | (int) (g * 255) << 16 | (int) (b * 255) << 8 | (int) (a * 255);
    }

    /** Sets one pixel (y down from the top row) to a colour packed as RGBA8888. */
    public static void setPixel(Pixmap pixmap, int x, int y, int rgba8888) {
        pixmap.bitmap.setPixel(x, y, rgba8888 >>> 8 | rgba8888 << 24);
    }
}
