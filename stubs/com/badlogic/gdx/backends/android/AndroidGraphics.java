// Stands in for the absent engine: the graphics service (view size, frame delta, current draw target).
package com.badlogic.gdx.backends.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class AndroidGraphics {
    /** width in pixels */
    public int width;
    /** height in pixels */
    public int height;
    /** seconds since the last frame */
    public float deltaTime;
    /** the frame the view shows */
    public Bitmap bitmap;
    /** where drawing goes now (the view's bitmap, or a frame buffer's while one is bound) */
    public Canvas canvas;
}
