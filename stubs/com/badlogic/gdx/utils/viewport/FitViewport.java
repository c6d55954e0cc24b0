// Stands in for the absent engine's fitting viewport: the world keeps its aspect ratio and is
// scaled to fit the screen, centred, with bars on the two free sides.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class FitViewport extends Viewport {
    public FitViewport(float worldWidth, float worldHeight, OrthographicCamera camera) {
        super(worldWidth, worldHeight, camera);
    }

    @Override
    public void update(int screenWidth, int screenHeight) {
        float scale = Math.min(screenWidth / worldWidth, screenHeight / worldHeight);
        this.screenWidth = Math.round(worldWidth * scale);
        this.screenHeight = Math.round(worldHeight * scale);
        screenX = (screenWidth - this.screenWidth) / 2;
        screenY = (screenHeight - this.screenHeight) / 2;
        apply(false);
    }
}
