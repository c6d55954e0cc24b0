// Stands in for the absent engine: a rectangle (x, y, width, height).
package c.b.a.f;

public class v {
    public float a;
    public float b;
    public float c_3;
    public float d;

    public v() {
    }

    public v(float x, float y, float width, float height) {
        a(x, y, width, height);
    }

    /** set */
    public v a(float x, float y, float width, float height) {
        a = x;
        b = y;
        c_3 = width;
        d = height;
        return this;
    }

    /** contains */
    public boolean a(float x, float y) {
        return a <= x && a + c_3 >= x && b <= y && b + d >= y;
    }

    /** contains */
    public boolean a(c.b.a.f.x point) {
        return a(point.a, point.b);
    }

    // The readable names some screens call.
    public v set(float x, float y, float width, float height) { return a(x, y, width, height); }
    public boolean contains(c.b.a.f.x point) { return a(point); }
}
