// Stands in for the absent engine's orthographic camera (no rotation, no depth).
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera {
    public final Vector3 position = new Vector3();
    /** Combined projection and view. */
    public final Matrix4 combined = new Matrix4();
    /** Viewport width and height in world units. */
    public float viewportWidth;
    public float viewportHeight;
    public float zoom = 1;

    /** Recomputes {@link #combined}. */
    public void update() {
        combined.setToOrtho2D(position.x - zoom * viewportWidth / 2, position.y - zoom * viewportHeight / 2, zoom * viewportWidth, zoom * viewportHeight);
    }

    /** y points up whatever yDown says; centres the camera on the viewport. */
    public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
        position.set(zoom * viewportWidth / 2, zoom * viewportHeight / 2, 0);
        update();
    }
}
