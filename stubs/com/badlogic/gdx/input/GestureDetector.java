// Stands in for the absent engine: turns touches into gestures (touch down, tap, pan, pan stop, pinch, zoom).
package com.badlogic.gdx.input;

import android.os.SystemClock;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;

/**
 * Unlike libGDX's detector, this one never calls longPress or fling, and keeps no velocity tracker
 * or long-press timer.
 */
public class GestureDetector implements InputProcessor {
    public interface GestureListener {
        boolean touchDown(float x, float y, int pointer, int button);

        boolean tap(float x, float y, int count, int button);

        boolean longPress(float x, float y);

        boolean fling(float velocityX, float velocityY, int button);

        boolean pan(float x, float y, float deltaX, float deltaY);

        boolean panStop(float x, float y, int pointer, int button);

        boolean zoom(float initialDistance, float distance);

        boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);

        void pinchStop();
    }

    private static final float TAP_SQUARE = 20;
    private static final long TAP_COUNT_INTERVAL = 400;

    private final GestureListener listener;
    private boolean inTapSquare, panning, pinching;
    private float tapSquareX, tapSquareY, lastX, lastY;
    private int tapCount;
    private long lastTapTime;
    private float lastTapX, lastTapY;
    private final Vector2 pointer1 = new Vector2(), pointer2 = new Vector2(), initialPointer1 = new Vector2(), initialPointer2 = new Vector2();

    public GestureDetector(GestureListener listener) {
        this.listener = listener;
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        if (pointer == 0) {
            pointer1.set(x, y);
            inTapSquare = true;
            pinching = false;
            tapSquareX = x;
            tapSquareY = y;
            lastX = x;
            lastY = y;
        } else {
            pointer2.set(x, y);
            inTapSquare = false;
            pinching = true;
            initialPointer1.set(pointer1.x, pointer1.y);
            initialPointer2.set(pointer2.x, pointer2.y);
        }
        return listener.touchDown(x, y, pointer, button);
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        if (pointer == 0) pointer1.set(x, y);
        else pointer2.set(x, y);
        if (pinching) {
            boolean result = listener.pinch(initialPointer1, initialPointer2, pointer1, pointer2);
            return listener.zoom(distance(initialPointer1, initialPointer2), distance(pointer1, pointer2)) || result;
        }
        float deltaX = x - lastX, deltaY = y - lastY;
        lastX = x;
        lastY = y;
        if (inTapSquare && (Math.abs(x - tapSquareX) >= TAP_SQUARE || Math.abs(y - tapSquareY) >= TAP_SQUARE)) {
            inTapSquare = false;
        }
        if (inTapSquare) return false;
        panning = true;
        return listener.pan(x, y, deltaX, deltaY);
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        // A tap rests only on the flag cleared while dragging; libGDX also checks the lift point
        // against the square and gives no tap after a long press.
        if (inTapSquare) {
            long now = SystemClock.uptimeMillis();
            // The count restarts on time or distance only; libGDX also restarts it when the button
            // or pointer differs from the last tap.
            if (now - lastTapTime > TAP_COUNT_INTERVAL
                    || Math.abs(x - lastTapX) >= TAP_SQUARE || Math.abs(y - lastTapY) >= TAP_SQUARE) tapCount = 0;
            tapCount++;
            lastTapTime = now;
            lastTapX = x;
            lastTapY = y;
            return listener.tap(x, y, tapCount, button);
        }
        if (pinching) {
            pinching = false;
            listener.pinchStop();
            panning = false;
            Vector2 remaining = pointer == 0 ? pointer2 : pointer1;
            pointer1.set(remaining.x, remaining.y);
            lastX = remaining.x;
            lastY = remaining.y;
            return false;
        }
        boolean handled = false;
        if (panning) {
            panning = false;
            handled = listener.panStop(x, y, pointer, button);
        }
        return handled;
    }

    private static float distance(Vector2 p, Vector2 q) {
        float dx = p.x - q.x, dy = p.y - q.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    public boolean keyUp(int keycode) {
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }
}
