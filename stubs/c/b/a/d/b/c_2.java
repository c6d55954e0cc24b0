// Stands in for the absent engine's FrameBuffer: while bound, its bitmap is the draw target. Like
// GL's, its rows are stored bottom first, so a region over its texture is drawn flipped.
package c.b.a.d.b;

import a.a.a.a.a.a_2;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import c.b.a.d.a.e;
import c.b.a.d.k;

public class c_2 {
    /** The colour texture. */
    public final c.b.a.h.a_2<k> d = new c.b.a.h.a_2<>();
    private final Canvas canvas;
    private Canvas previous;

    public c_2(c.b.a.d.i.c_2 format, int width, int height, boolean depth) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.scale(1, -1);
        canvas.translate(0, -height);
        d.add(new k(bitmap));
    }

    /** begin: binds the buffer and sets the GL viewport to all of it. */
    public void f() {
        previous = a_2.f.canvas;
        a_2.f.canvas = canvas;
        e.viewportX = 0;
        e.viewportY = 0;
        e.viewportWidth = -1;
    }

    /** end: binds the screen again with the given GL viewport. */
    public void a(int x, int y, int width, int height) {
        a_2.f.canvas = previous;
        e.viewportX = x;
        e.viewportY = y;
        e.viewportWidth = width;
        e.viewportHeight = height;
    }

    /** The colour texture. */
    public k h() {
        return d.first();
    }

    /** dispose: the bitmap is left to the garbage collector (a region may still show it). */
    public void a() {
    }
}
