// Stands in for the absent engine: easing curves that map 0 to 0 and 1 to 1.
package com.badlogic.gdx.math;

/**
 * Only a few of libGDX's curves are here; linear, the sine, exponential, elastic and bounce curves
 * are absent.
 */
public abstract class Interpolation {
    public static final Interpolation smooth = new Interpolation() {
        public float apply(float t) { return t * t * (3 - 2 * t); }
    };
    public static final Interpolation smooth2 = new Interpolation() {
        public float apply(float t) { t = t * t * (3 - 2 * t); return t * t * (3 - 2 * t); }
    };
    public static final Interpolation smoother = new Interpolation() {
        public float apply(float t) { return t * t * t * (t * (t * 6 - 15) + 10); }
    };
    public static final Interpolation fade = smoother;
    /** In, then out. */
    public static final Interpolation pow2 = new Interpolation() {
        public float apply(float t) {
            if (t <= 0.5f) return 2 * t * t;
            t = 1 - t;
            return 1 - 2 * t * t;
        }
    };
    public static final Interpolation pow2In = new Interpolation() {
        public float apply(float t) { return t * t; }
    };
    /** Slow, then fast. */
    public static final Interpolation slowFast = pow2In;
    public static final Interpolation pow2Out = new Interpolation() {
        public float apply(float t) { t = 1 - t; return 1 - t * t; }
    };
    /** Fast, then slow. */
    public static final Interpolation fastSlow = pow2Out;

    /** alpha from 0 to 1 */
    public abstract float apply(float alpha);

    /** Between start and end. */
    public float apply(float start, float end, float alpha) {
        return start + (end - start) * apply(alpha);
    }
}
