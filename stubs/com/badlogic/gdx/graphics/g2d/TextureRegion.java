// Stands in for the absent engine's TextureRegion: a rectangle of a texture's pixels, y down from
// the top of the image. The corners (x1, y1) and (x2, y2) are swapped by a flip.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
    public Texture texture;
    /** Region width and height in pixels. */
    public int regionWidth;
    public int regionHeight;
    public int x1, y1, x2, y2;

    public TextureRegion(Texture texture) {
        this(texture, 0, 0, texture.bitmap.getWidth(), texture.bitmap.getHeight());
    }

    public TextureRegion(Texture texture, int x, int y, int width, int height) {
        setRegion(texture, x, y, width, height);
    }

    public TextureRegion(TextureRegion region) {
        texture = region.texture;
        regionWidth = region.regionWidth;
        regionHeight = region.regionHeight;
        x1 = region.x1;
        y1 = region.y1;
        x2 = region.x2;
        y2 = region.y2;
    }

    public TextureRegion(TextureRegion region, int x, int y, int width, int height) {
        setRegion(region, x, y, width, height);
    }

    /**
     * Private here, while libGDX's setRegion(Texture, int, int, int, int) is public; the region
     * keeps integer corners instead of libGDX's u, v, u2, v2 texture coordinates.
     */
    private void setRegion(Texture texture, int x, int y, int width, int height) {
        this.texture = texture;
        x1 = x;
        y1 = y;
        x2 = x + width;
        y2 = y + height;
        regionWidth = Math.abs(width);
        regionHeight = Math.abs(height);
    }

    /** Relative to another region's top-left corner. */
    public void setRegion(TextureRegion region, int x, int y, int width, int height) {
        setRegion(region.texture, region.x1 + x, region.y1 + y, width, height);
    }

    public int getRegionHeight() {
        return regionHeight;
    }

    public int getRegionWidth() {
        return regionWidth;
    }

    public void flip(boolean x, boolean y) {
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
