// Stands in for the absent engine's fitting viewport: the world keeps its aspect ratio and is
// scaled to fit the screen, centred, with bars on the two free sides.
package c.b.a.h.b;

import c.b.a.d.h;

public class a_2 extends b_2 {
    public a_2(float worldWidth, float worldHeight, h camera) {
        super(worldWidth, worldHeight, camera);
    }

    @Override
    public void a(int screenWidth, int screenHeight) {
        float scale = Math.min(screenWidth / worldWidth, screenHeight / worldHeight);
        f = Math.round(worldWidth * scale);
        g_3 = Math.round(worldHeight * scale);
        d = (screenWidth - f) / 2;
        e = (screenHeight - g_3) / 2;
        a(false);
    }
}
