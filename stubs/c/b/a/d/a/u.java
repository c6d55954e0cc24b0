// Stands in for the absent engine's TextureRegion: a rectangle of a texture's pixels, y down from
// the top of the image. The corners (x1, y1) and (x2, y2) are swapped by a flip.
package c.b.a.d.a;

import c.b.a.d.k;

public class u {
    /** Texture. */
    public k a;
    /** Region width and height in pixels. */
    public int f;
    public int g;
    /** f and g under the readable names some screens use; kept equal to them. */
    public int regionWidth, regionHeight;
    public int x1, y1, x2, y2;

    public u(k texture) {
        this(texture, 0, 0, texture.bitmap.getWidth(), texture.bitmap.getHeight());
    }

    public u(k texture, int x, int y, int width, int height) {
        a(texture, x, y, width, height);
    }

    public u(u region) {
        a = region.a;
        f = region.f;
        g = region.g;
        regionWidth = f;
        regionHeight = g;
        x1 = region.x1;
        y1 = region.y1;
        x2 = region.x2;
        y2 = region.y2;
    }

    public u(u region, int x, int y, int width, int height) {
        a(region, x, y, width, height);
    }

    private void a(k texture, int x, int y, int width, int height) {
        a = texture;
        x1 = x;
        y1 = y;
        x2 = x + width;
        y2 = y + height;
        f = Math.abs(width);
        g = Math.abs(height);
        regionWidth = f;
        regionHeight = g;
    }

    /** setRegion relative to another region's top-left corner. */
    public void a(u region, int x, int y, int width, int height) {
        a(region.a, region.x1 + x, region.y1 + y, width, height);
    }

    /** getRegionHeight. */
    public int a() {
        return g;
    }

    /** getRegionWidth. */
    public int b() {
        return f;
    }

    /** flip. */
    public void a(boolean x, boolean y) {
        if (x) {
            int t = x1;
            x1 = x2;
            x2 = t;
        }
        if (y) {
            int t = y1;
            y1 = y2;
            y2 = t;
        }
    }
}
