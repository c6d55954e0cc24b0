// Stands in for the absent engine's Viewport: a camera and a world size shown in a rectangle of
// the screen (screen pixels, y up from the bottom as in GL).
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public abstract class Viewport {
    final OrthographicCamera camera;
    final float worldWidth, worldHeight;
    /** Screen x, y, width and height. */
    public int screenX, screenY, screenWidth, screenHeight;

    Viewport(float worldWidth, float worldHeight, OrthographicCamera camera) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        this.camera = camera;
    }

    /** On resize (the camera is not centred). */
    public abstract void update(int screenWidth, int screenHeight);

    public void apply() {
        apply(false);
    }

    /** Sets the GL viewport to the screen rectangle and the camera to the world size. */
    public void apply(boolean centerCamera) {
        SpriteBatch.viewportX = screenX;
        SpriteBatch.viewportY = screenY;
        SpriteBatch.viewportWidth = screenWidth;
        SpriteBatch.viewportHeight = screenHeight;
        camera.viewportWidth = worldWidth;
        camera.viewportHeight = worldHeight;
        if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);
        camera.update();
    }

    /** Screen pixels (y down from the top) to world units, in place. */
    public Vector2 unproject(Vector2 screen) {
        float[] world = unproject(screen.x, screen.y);
        return screen.set(world[0], world[1]);
    }

    /** Screen pixels (y down from the top) to world units, in place. */
    public Vector3 unproject(Vector3 screen) {
        float[] world = unproject(screen.x, screen.y);
        // z is passed through unchanged; libGDX's unproject also maps z, as a depth, through the
        // inverse matrix.
        return screen.set(world[0], world[1], screen.z);
    }

    private float[] unproject(float screenX, float screenY) {
        float nx = 2 * (screenX - this.screenX) / screenWidth - 1;
        float ny = 2 * (Gdx.graphics.height - screenY - 1 - this.screenY) / screenHeight - 1;
        Matrix4 p = camera.combined;
        // Solves only the 2D part of the projection, where libGDX multiplies by the full inverse
        // projection-view matrix.
        float det = p.m00 * p.m11 - p.m01 * p.m10;
        nx -= p.m03;
        ny -= p.m13;
        return new float[] {(p.m11 * nx - p.m01 * ny) / det, (p.m00 * ny - p.m10 * nx) / det};
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }
}
