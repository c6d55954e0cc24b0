// Stands in for the absent engine: easing curves that map 0 to 0 and 1 to 1.
package c.b.a.f;

public abstract class Interpolation {
    /** smooth */
    public static final Interpolation b = new Interpolation() {
        public float a(float t) { return t * t * (3 - 2 * t); }
    };
    /** smooth2 */
    public static final Interpolation c_3 = new Interpolation() {
        public float a(float t) { t = t * t * (3 - 2 * t); return t * t * (3 - 2 * t); }
    };
    /** smoother */
    public static final Interpolation d = new Interpolation() {
        public float a(float t) { return t * t * t * (t * (t * 6 - 15) + 10); }
    };
    /** fade */
    public static final Interpolation e = d;
    /** pow2 (in, then out) */
    public static final Interpolation f = new Interpolation() {
        public float a(float t) {
            if (t <= 0.5f) return 2 * t * t;
            t = 1 - t;
            return 1 - 2 * t * t;
        }
    };
    /** pow2 in */
    public static final Interpolation g = new Interpolation() {
        public float a(float t) { return t * t; }
    };
    /** slow, then fast */
    public static final Interpolation h = g;
    /** pow2 out */
    public static final Interpolation i = new Interpolation() {
        public float a(float t) { t = 1 - t; return 1 - t * t; }
    };
    /** fast, then slow */
    public static final Interpolation j = i;

    /** apply, alpha from 0 to 1 */
    public abstract float a(float alpha);

    /** apply between start and end */
    public float a(float start, float end, float alpha) {
        return start + (end - start) * a(alpha);
    }

    public float apply(float start, float end, float alpha) { return a(start, end, alpha); }
}
