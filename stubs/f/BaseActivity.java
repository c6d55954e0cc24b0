// Stands in for the absent engine: the Android back end. The view it makes runs the game on the main Looper.
package f;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;

public class BaseActivity extends Activity {
    /** Milliseconds between frames. */
    public static final long FRAME_MS = 16;

    private c.b.a.c_2 game;
    private GameView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created, running, resized;
    private long lastFrameTime;
    private final Runnable frame = new Runnable() {
        public void run() {
            if (!running) return;
            handler.postDelayed(this, FRAME_MS);
            step();
        }
    };

    public View createView(c.b.a.c_2 listener, Config config) {
        game = listener;
        view = new GameView(this);
        a.a.a.a.a.a_2.e_3 = new c.b.a.a_2(this);
        a.a.a.a.a.a_2.f = new c.b.a.b.a.m();
        a.a.a.a.a.a_2.h_3 = new c.b.a.e_2(this, view);
        a.a.a.a.a.a_2.i = new c.b.a.b.a.h(this);
        a.a.a.a.a.a_2.j_2 = new c.b.a.b.a.Net(this);
        a.a.a.a.a.a_2.k = new c.b.a.b.a.j();
        a.a.a.a.a.a_2.audio = new c.b.a.b.a.Audio();
        startLoop();
        return view;
    }

    private void startLoop() {
        if (running || game == null) return;
        running = true;
        handler.post(frame);
    }

    /** One frame: create once the view has a size, then posted runnables, input, render. */
    private void step() {
        c.b.a.b.a.m graphics = (c.b.a.b.a.m) a.a.a.a.a.a_2.f;
        if (graphics.bitmap == null) return;
        long now = SystemClock.uptimeMillis();
        if (!created) {
            created = true;
            resized = false;
            lastFrameTime = now;
            game.a();
            if (game.a_5 != null) game.a_5.a(graphics.c_3, graphics.d);
        }
        if (resized) {
            resized = false;
            if (game.a_5 != null) game.a_5.a(graphics.c_3, graphics.d);
        }
        graphics.k_2 = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        ArrayList<Runnable> runnables = a.a.a.a.a.a_2.e_3.runnables;
        ArrayList<Runnable> executed;
        synchronized (runnables) {
            executed = new ArrayList<>(runnables);
            runnables.clear();
        }
        for (Runnable runnable : executed) runnable.run();
        a.a.a.a.a.a_2.h_3.processEvents();
        game.c();
        view.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        handler.removeCallbacks(frame);
        if (created) game.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (created) game.d();
        startLoop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        handler.removeCallbacks(frame);
    }

    /** The game's view: shows the frame's bitmap, and hands touches and keys to the input service. */
    private class GameView extends View {
        GameView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w <= 0 || h <= 0) return;
            c.b.a.b.a.m graphics = (c.b.a.b.a.m) a.a.a.a.a.a_2.f;
            graphics.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            graphics.canvas = new Canvas(graphics.bitmap);
            graphics.c_3 = w;
            graphics.d = h;
            resized = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = ((c.b.a.b.a.m) a.a.a.a.a.a_2.f).bitmap;
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            c.b.a.e_2 input = a.a.a.a.a.a_2.h_3;
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL: {
                    int index = event.getActionIndex();
                    boolean down = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN;
                    input.touchEvent(down ? 0 : 1, (int) event.getX(index), (int) event.getY(index), event.getPointerId(index));
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        input.touchEvent(2, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i));
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            return key(true, keyCode, event) || super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return key(false, keyCode, event) || super.onKeyUp(keyCode, event);
        }

        private boolean key(boolean down, int keyCode, KeyEvent event) {
            c.b.a.e_2 input = a.a.a.a.a.a_2.h_3;
            if (keyCode == KeyEvent.KEYCODE_BACK && !input.catchesBack()) return false;
            int character = keyCode == KeyEvent.KEYCODE_DEL ? 8 : event.getUnicodeChar();
            input.keyEvent(down, keyCode, character);
            return true;
        }
    }
}
