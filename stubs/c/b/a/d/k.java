// Stands in for the absent engine's texture: an android.graphics.Bitmap (row 0 is the top of the image).
package c.b.a.d;

import android.graphics.Bitmap;

public class k {
    /** Texture filter. */
    public enum a_2 { Linear }

    public Bitmap bitmap;
    /** Whether the bitmap is filtered when drawn scaled. */
    public boolean linear;

    public k(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public k(c.b.a.d.b.o data) {
        this(data.pixmap.bitmap);
    }

    /** setFilter. */
    public void a(a_2 min, a_2 mag) {
        linear = mag == a_2.Linear;
    }

    /** Dispose: the bitmap is left to the garbage collector. */
    public void a() {
    }
}
