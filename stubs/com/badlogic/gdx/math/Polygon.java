// Stands in for the absent engine: a polygon.
package com.badlogic.gdx.math;

public class Polygon {
    private float[] vertices = new float[0];

    /** x0, y0, x1, y1, ... */
    public void setVertices(float[] vertices) {
        // libGDX throws below six floats; nothing is checked here.
        this.vertices = vertices;
    }

    public boolean contains(Vector2 point) {
        float x = point.x, y = point.y;
        boolean inside = false;
        int n = vertices.length;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float xi = vertices[i], yi = vertices[i + 1], xj = vertices[j], yj = vertices[j + 1];
            if (((yi < y && yj >= y) || (yj < y && yi >= y)) && xi + (y - yi) / (yj - yi) * (xj - xi) < x) inside = !inside;
        }
        return inside;
    }
}
