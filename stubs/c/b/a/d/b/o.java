// Stands in for the absent engine's pixmap texture data: it only carries the pixmap to the texture.
package c.b.a.d.b;

import c.b.a.d.i;

public class o {
    public final i pixmap;

    public o(i pixmap, i.c_2 format, boolean useMipMaps, boolean disposePixmap) {
        this.pixmap = pixmap;
    }
}
