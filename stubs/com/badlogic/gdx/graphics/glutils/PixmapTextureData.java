// Stands in for the absent engine's pixmap texture data: it only carries the pixmap to the texture.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;

public class PixmapTextureData {
    public final Pixmap pixmap;

    /**
     * Format, mipmaps and disposePixmap are ignored, unlike libGDX.
     */
    public PixmapTextureData(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps, boolean disposePixmap) {
        this.pixmap = pixmap;
    }
}
