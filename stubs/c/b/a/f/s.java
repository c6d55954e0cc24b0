// Stands in for the absent engine: a polygon.
package c.b.a.f;

public class s {
    private float[] vertices = new float[0];

    /** setVertices (x0, y0, x1, y1, ...) */
    public void a(float[] vertices) {
        this.vertices = vertices;
    }

    /** contains */
    public boolean a(c.b.a.f.x point) {
        float x = point.a, y = point.b;
        boolean inside = false;
        int n = vertices.length;
        for (int i = 0, j = n - 2; i < n; j = i, i += 2) {
            float xi = vertices[i], yi = vertices[i + 1], xj = vertices[j], yj = vertices[j + 1];
            if (((yi < y && yj >= y) || (yj < y && yi >= y)) && xi + (y - yi) / (yj - yi) * (xj - xi) < x) inside = !inside;
        }
        return inside;
    }
}
