// Stands in for the absent engine: turns touches into gestures (touch down, tap, pan, pan stop, pinch, zoom).
package c.b.a.e;

import android.os.SystemClock;
import c.b.a.f.x;

public class b_2 implements c.b.a.h_2 {
    /** GestureListener */
    public interface a_2 {
        boolean a(float x, float y, int pointer, int button);

        boolean b(float x, float y, int count, int button);

        boolean c(float x, float y);

        boolean a(float velocityX, float velocityY, int button);

        boolean a(float x, float y, float deltaX, float deltaY);

        boolean c(float x, float y, int pointer, int button);

        boolean b(float initialDistance, float distance);

        boolean a(x initialPointer1, x initialPointer2, x pointer1, x pointer2);

        void d();
    }

    private static final float TAP_SQUARE = 20;
    private static final long TAP_COUNT_INTERVAL = 400;

    private final a_2 listener;
    private boolean inTapSquare, panning, pinching;
    private float tapSquareX, tapSquareY, lastX, lastY;
    private int tapCount;
    private long lastTapTime;
    private float lastTapX, lastTapY;
    private final x pointer1 = new x(), pointer2 = new x(), initialPointer1 = new x(), initialPointer2 = new x();

    public b_2(a_2 listener) {
        this.listener = listener;
    }

    public boolean a(int screenX, int screenY, int pointer, int button) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        if (pointer == 0) {
            pointer1.a(x, y);
            inTapSquare = true;
            pinching = false;
            tapSquareX = x;
            tapSquareY = y;
            lastX = x;
            lastY = y;
        } else {
            pointer2.a(x, y);
            inTapSquare = false;
            pinching = true;
            initialPointer1.a(pointer1.a, pointer1.b);
            initialPointer2.a(pointer2.a, pointer2.b);
        }
        return listener.a(x, y, pointer, button);
    }

    public boolean a(int screenX, int screenY, int pointer) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        if (pointer == 0) pointer1.a(x, y);
        else pointer2.a(x, y);
        if (pinching) {
            boolean result = listener.a(initialPointer1, initialPointer2, pointer1, pointer2);
            return listener.b(distance(initialPointer1, initialPointer2), distance(pointer1, pointer2)) || result;
        }
        float deltaX = x - lastX, deltaY = y - lastY;
        lastX = x;
        lastY = y;
        if (inTapSquare && (Math.abs(x - tapSquareX) >= TAP_SQUARE || Math.abs(y - tapSquareY) >= TAP_SQUARE)) {
            inTapSquare = false;
        }
        if (inTapSquare) return false;
        panning = true;
        return listener.a(x, y, deltaX, deltaY);
    }

    public boolean b(int screenX, int screenY, int pointer, int button) {
        if (pointer > 1) return false;
        float x = screenX, y = screenY;
        if (inTapSquare) {
            long now = SystemClock.uptimeMillis();
            if (now - lastTapTime > TAP_COUNT_INTERVAL
                    || Math.abs(x - lastTapX) >= TAP_SQUARE || Math.abs(y - lastTapY) >= TAP_SQUARE) tapCount = 0;
            tapCount++;
            lastTapTime = now;
            lastTapX = x;
            lastTapY = y;
            return listener.b(x, y, tapCount, button);
        }
        if (pinching) {
            pinching = false;
            listener.d();
            panning = false;
            x remaining = pointer == 0 ? pointer2 : pointer1;
            pointer1.a(remaining.a, remaining.b);
            lastX = remaining.a;
            lastY = remaining.b;
            return false;
        }
        boolean handled = false;
        if (panning) {
            panning = false;
            handled = listener.c(x, y, pointer, button);
        }
        return handled;
    }

    private static float distance(x p, x q) {
        float dx = p.a - q.a, dy = p.b - q.b;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public boolean a(int keycode) {
        return false;
    }

    public boolean b(int keycode) {
        return false;
    }

    public boolean a(char character) {
        return false;
    }

    public boolean b(int screenX, int screenY) {
        return false;
    }

    public boolean a(float amountX, float amountY) {
        return false;
    }
}
