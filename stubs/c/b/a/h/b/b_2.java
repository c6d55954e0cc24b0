// Stands in for the absent engine's Viewport: a camera and a world size shown in a rectangle of
// the screen (screen pixels, y up from the bottom as in GL).
package c.b.a.h.b;

import a.a.a.a.a.a_2;
import c.b.a.d.h;
import c.b.a.f.Matrix4;
import c.b.a.f.x;
import c.b.a.f.y;

public abstract class b_2 {
    final h camera;
    final float worldWidth, worldHeight;
    /** Screen x, y, width and height. */
    public int d, e, f, g_3;

    b_2(float worldWidth, float worldHeight, h camera) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.camera = camera;
    }

    /** update on resize (the camera is not centred). */
    public abstract void a(int screenWidth, int screenHeight);

    /** apply */
    public void a() {
        a(false);
    }

    /** apply: sets the GL viewport to the screen rectangle and the camera to the world size. */
    public void a(boolean centerCamera) {
        c.b.a.d.a.e.viewportX = d;
        c.b.a.d.a.e.viewportY = e;
        c.b.a.d.a.e.viewportWidth = f;
        c.b.a.d.a.e.viewportHeight = g_3;
        camera.j = worldWidth;
        camera.k = worldHeight;
        if (centerCamera) camera.a_5.a(worldWidth / 2, worldHeight / 2, 0);
        camera.a();
    }

    /** unproject: screen pixels (y down from the top) to world units, in place. */
    public x a(x screen) {
        float[] world = unproject(screen.a, screen.b);
        return screen.a(world[0], world[1]);
    }

    /** unproject: screen pixels (y down from the top) to world units, in place. */
    public y a(y screen) {
        float[] world = unproject(screen.a, screen.b);
        return screen.a(world[0], world[1], screen.c_3);
    }

    // The readable names some screens call.
    public void update(int screenWidth, int screenHeight) { a(screenWidth, screenHeight); }
    public x unproject(x screen) { return a(screen); }

    private float[] unproject(float screenX, float screenY) {
        float nx = 2 * (screenX - d) / f - 1;
        float ny = 2 * (a_2.f.d - screenY - 1 - e) / g_3 - 1;
        Matrix4 p = camera.f;
        float det = p.m00 * p.m11 - p.m01 * p.m10;
        nx -= p.m03;
        ny -= p.m13;
        return new float[] {(p.m11 * nx - p.m01 * ny) / det, (p.m00 * ny - p.m10 * nx) / det};
    }

    /** Screen height, width, x and y. */
    public int b() {
        return g_3;
    }

    public int c() {
        return f;
    }

    public int d() {
        return d;
    }

    public int e() {
        return e;
    }
}
