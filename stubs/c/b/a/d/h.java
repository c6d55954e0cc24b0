// Stands in for the absent engine's orthographic camera (no rotation, no depth).
package c.b.a.d;

import c.b.a.f.Matrix4;
import c.b.a.f.y;

public class h {
    /** Position. */
    public final y a_5 = new y();
    /** Combined projection and view. */
    public final Matrix4 f = new Matrix4();
    /** f under the readable name some screens use. */
    public final Matrix4 combined = f;
    /** Viewport width and height in world units. */
    public float j;
    public float k;
    /** Zoom. */
    public float m = 1;

    /** Update: recomputes {@link #f}. */
    public void a() {
        f.setToOrtho2D(a_5.a - m * j / 2, a_5.b - m * k / 2, m * j, m * k);
    }

    /** setToOrtho: y points up whatever yDown says; centres the camera on the viewport. */
    public void a(boolean yDown, float viewportWidth, float viewportHeight) {
        j = viewportWidth;
        k = viewportHeight;
        a_5.a(m * viewportWidth / 2, m * viewportHeight / 2, 0);
        a();
    }

    // The readable names some screens call.
    public void update() { a(); }
    public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) { a(yDown, viewportWidth, viewportHeight); }
}
