// Stands in for the absent engine: a 2D vector.
package c.b.a.f;

public class x {
    public float a;
    public float b;

    public x() {
    }

    public x(float x, float y) {
        a = x;
        b = y;
    }

    /** set */
    public x a(float x, float y) {
        a = x;
        b = y;
        return this;
    }
}
