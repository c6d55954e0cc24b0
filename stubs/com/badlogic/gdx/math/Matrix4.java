// Stands in for the absent engine's 4x4 matrix (the type of camera.combined), kept to the 2D orthographic
// part the stand-in needs: ndcX = m00*x + m01*y + m03, ndcY = m10*x + m11*y + m13.
package com.badlogic.gdx.math;

/**
 * libGDX keeps all sixteen entries in a float array named val; here only six float fields exist.
 */
public class Matrix4 {
    public float m00 = 1, m01, m03, m10, m11 = 1, m13;

    /** Maps the world rectangle (x, y, w, h) onto normalized device coordinates -1..1. */
    public Matrix4 setToOrtho2D(float x, float y, float w, float h) {
        m00 = 2 / w;
        m01 = 0;
        m03 = -1 - 2 * x / w;
        m10 = 0;
        m11 = 2 / h;
        m13 = -1 - 2 * y / h;
        return this;
    }

    public Matrix4 set(Matrix4 o) {
        m00 = o.m00;
        m01 = o.m01;
        m03 = o.m03;
        m10 = o.m10;
        m11 = o.m11;
        m13 = o.m13;
        return this;
    }
}
