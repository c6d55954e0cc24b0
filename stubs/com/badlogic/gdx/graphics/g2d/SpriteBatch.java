// Stands in for the absent engine's SpriteBatch: draws texture regions with android.graphics onto
// the current draw target, Gdx.graphics.canvas, mapping world units through the projection matrix
// and the GL viewport to canvas pixels (y up in the world, y down on the canvas).
package com.badlogic.gdx.graphics.g2d;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch {
    /** The GL viewport in pixels of the draw target, y up from its bottom; a width below 0 means the whole target. */
    public static int viewportX, viewportY, viewportWidth = -1, viewportHeight;

    private static final RectF UNIT = new RectF(0, 0, 1, 1);
    private final Matrix4 projection = new Matrix4();
    private final Matrix matrix = new Matrix();
    private final Rect source = new Rect();
    private final Paint paint = new Paint();
    /** Between begin and end. */
    public boolean drawing;

    public SpriteBatch() {
        projection.setToOrtho2D(0, 0, Gdx.graphics.width, Gdx.graphics.height);
    }

    public void begin() {
        // A second begin without end passes here, where libGDX throws an IllegalStateException.
        drawing = true;
    }

    public void end() {
        drawing = false;
    }

    /** Multiplies the regions' colours. */
    public void setColor(float r, float g, float b, float a) {
        paint.setAlpha(channel(a));
        paint.setColorFilter(r == 1 && g == 1 && b == 1 ? null
                : new LightingColorFilter(android.graphics.Color.rgb(channel(r), channel(g), channel(b)), 0));
    }

    static int channel(float value) {
        return (int) (Math.max(0, Math.min(1, value)) * 255);
    }

    /** Keeps a copy. */
    public void setProjectionMatrix(Matrix4 projection) {
        this.projection.set(projection);
    }

    /**
     * Saves the current draw target, clips it to the GL viewport and sets it up to draw in world
     * units; the caller restores it.
     */
    Canvas save() {
        Canvas canvas = Gdx.graphics.canvas;
        int height = canvas.getHeight();
        float x = viewportX, y = viewportY, w = viewportWidth, h = viewportHeight;
        if (viewportWidth < 0) {
            x = 0;
            y = 0;
            w = canvas.getWidth();
            h = height;
        }
        canvas.save();
        canvas.clipRect(x, height - y - h, x + w, height - y);
        Matrix4 p = projection;
        float sx = w / 2, sy = h / 2;
        matrix.setValues(new float[] {
                sx * p.m00, sx * p.m01, x + sx + sx * p.m03,
                -sy * p.m10, -sy * p.m11, height - y - sy - sy * p.m13,
                0, 0, 1});
        canvas.concat(matrix);
        return canvas;
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
        draw(region, x, y, 0, 0, width, height, 1, 1, 0);
    }

    /** Draws scaled and rotated (degrees, counter-clockwise) around the origin. */
    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height,
            float scaleX, float scaleY, float rotation) {
        // This stub draws even outside begin and end, where libGDX's SpriteBatch throws an
        // IllegalStateException.
        Canvas canvas = save();
        boolean flipX = region.x2 < region.x1, flipY = region.y2 < region.y1;
        // The unit square of the bitmap rectangle (y down) onto the world rectangle (y up).
        matrix.setScale(flipX ? -1 : 1, flipY ? 1 : -1);
        matrix.postTranslate(flipX ? 1 : 0, flipY ? 0 : 1);
        matrix.postScale(width, height);
        matrix.postTranslate(-originX, -originY);
        matrix.postScale(scaleX, scaleY);
        matrix.postRotate(rotation);
        matrix.postTranslate(x + originX, y + originY);
        canvas.concat(matrix);
        source.set(Math.min(region.x1, region.x2), Math.min(region.y1, region.y2),
                Math.max(region.x1, region.x2), Math.max(region.y1, region.y2));
        paint.setFilterBitmap(region.texture.linear);
        canvas.drawBitmap(region.texture.bitmap, source, UNIT, paint);
        canvas.restore();
    }
}
