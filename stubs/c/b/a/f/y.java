// Stands in for the absent engine: a 3D vector.
package c.b.a.f;

public class y {
    public float a;
    public float b;
    public float c_3;

    public y() {
    }

    public y(float x, float y, float z) {
        a = x;
        b = y;
        c_3 = z;
    }

    /** set */
    public y a(float x, float y, float z) {
        a = x;
        b = y;
        c_3 = z;
        return this;
    }

    /** set */
    public y b(y other) {
        return a(other.a, other.b, other.c_3);
    }
}
