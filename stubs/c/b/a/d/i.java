// Stands in for the absent engine's Pixmap: an ARGB_8888 android.graphics.Bitmap.
package c.b.a.d;

import android.graphics.Bitmap;

public class i {
    /** Pixel format. */
    public enum c_2 { RGBA8888 }

    public final Bitmap bitmap;
    /** The current colour, packed as RGBA8888. */
    public int b;

    public i(int width, int height, c_2 format) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** setColor. */
    public void a(float r, float g, float b, float a) {
        this.b = (int) (r * 255) << 24 | (int) (g * 255) << 16 | (int) (b * 255) << 8 | (int) (a * 255);
    }

    /** Sets one pixel (y down from the top row) to a colour packed as RGBA8888. */
    public static void a(i pixmap, int x, int y, int rgba8888) {
        pixmap.bitmap.setPixel(x, y, rgba8888 >>> 8 | rgba8888 << 24);
    }
}
