// Stands in for the absent engine: the graphics service (view size, frame delta, current draw target).
package c.b.a.b.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class m {
    /** width in pixels */
    public int c_3;
    /** height in pixels */
    public int d;
    /** seconds since the last frame */
    public float k_2;
    /** the frame the view shows */
    public Bitmap bitmap;
    /** where drawing goes now (the view's bitmap, or a frame buffer's while one is bound) */
    public Canvas canvas;
}
