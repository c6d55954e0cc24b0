// Stands in for the absent engine's texture: an android.graphics.Bitmap (row 0 is the top of the image).
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class Texture {
    public enum TextureFilter { Linear }

    public Bitmap bitmap;
    /** Whether the bitmap is filtered when drawn scaled. */
    public boolean linear;

    public Texture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Texture(PixmapTextureData data) {
        this(data.pixmap.bitmap);
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
        // Only mag counts here; libGDX applies min and mag separately.
        linear = mag == TextureFilter.Linear;
    }

    /** The bitmap is left to the garbage collector. */
    public void dispose() {
    }
}
