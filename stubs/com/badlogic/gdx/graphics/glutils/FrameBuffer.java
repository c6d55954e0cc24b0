// Stands in for the absent engine's FrameBuffer: while bound, its bitmap is the draw target. Like
// GL's, its rows are stored bottom first, so a region over its texture is drawn flipped.
package com.badlogic.gdx.graphics.glutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

public class FrameBuffer {
    /** The colour texture. */
    public final Array<Texture> textureAttachments = new Array<>();
    private final Canvas canvas;
    private Canvas previous;

    /**
     * Format and depth are ignored here and the bitmap is always ARGB_8888, unlike libGDX, which
     * builds the buffer in the given format.
     */
    public FrameBuffer(Pixmap.Format format, int width, int height, boolean depth) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.scale(1, -1);
        canvas.translate(0, -height);
        textureAttachments.add(new Texture(bitmap));
    }

    /** Binds the buffer and sets the GL viewport to all of it. */
    public void begin() {
        previous = Gdx.graphics.canvas;
        Gdx.graphics.canvas = canvas;
        SpriteBatch.viewportX = 0;
        SpriteBatch.viewportY = 0;
        SpriteBatch.viewportWidth = -1;
    }

    /** Binds the screen again with the given GL viewport. */
    public void end(int x, int y, int width, int height) {
        Gdx.graphics.canvas = previous;
        SpriteBatch.viewportX = x;
        SpriteBatch.viewportY = y;
        SpriteBatch.viewportWidth = width;
        SpriteBatch.viewportHeight = height;
    }

    /** The colour texture. */
    public Texture getColorBufferTexture() {
        return textureAttachments.first();
    }

    /** The bitmap is left to the garbage collector (a region may still show it). */
    public void dispose() {
    }
}
