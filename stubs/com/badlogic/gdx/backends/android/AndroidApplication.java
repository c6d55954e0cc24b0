// Stands in for the absent engine: the Android back end. The view it makes runs the game on the main Looper.
package com.badlogic.gdx.backends.android;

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
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import java.util.ArrayList;

public class AndroidApplication extends Activity {
    /** Milliseconds between frames. */
    public static final long FRAME_MS = 16;

    private Game game;
    private GameView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created, running, resized;
    private long lastFrameTime;
    private final Runnable frame = new Runnable() {
        public void run() {
            if (!running) return;
            // Frames come from a fixed delay on the main thread in this stub; libGDX renders on
            // the GL surface's own thread, paced by the display.
            handler.postDelayed(this, FRAME_MS);
            step();
        }
    };

    public View initializeForView(Game listener, AndroidApplicationConfiguration config) {
        game = listener;
        view = new GameView(this);
        Gdx.app = new Application(this);
        Gdx.graphics = new AndroidGraphics();
        Gdx.input = new Input(this, view);
        Gdx.files = new AndroidFiles(this);
        Gdx.net = new AndroidNet(this);
        Gdx.gl = new AndroidGL20();
        Gdx.audio = new AndroidAudio();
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
        AndroidGraphics graphics = Gdx.graphics;
        if (graphics.bitmap == null) return;
        long now = SystemClock.uptimeMillis();
        if (!created) {
            created = true;
            resized = false;
            lastFrameTime = now;
            game.create();
            if (game.screen != null) game.screen.resize(graphics.width, graphics.height);
        }
        if (resized) {
            resized = false;
            if (game.screen != null) game.screen.resize(graphics.width, graphics.height);
        }
        graphics.deltaTime = (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        ArrayList<Runnable> runnables = Gdx.app.runnables;
        ArrayList<Runnable> executed;
        synchronized (runnables) {
            executed = new ArrayList<>(runnables);
            runnables.clear();
        }
        for (Runnable runnable : executed) runnable.run();
        Gdx.input.processEvents();
        game.render();
        // The frame is shown only by copying the bitmap in onDraw, since this stub has no GL
        // surface as libGDX does.
        view.invalidate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        running = false;
        handler.removeCallbacks(frame);
        if (created) game.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (created) game.resume();
        startLoop();
    }

    /**
     * The game is never disposed in this stub; the libGDX Android back end disposes the listener
     * when the activity finishes.
     */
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
            AndroidGraphics graphics = Gdx.graphics;
            graphics.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            graphics.canvas = new Canvas(graphics.bitmap);
            graphics.width = w;
            graphics.height = h;
            resized = true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap bitmap = Gdx.graphics.bitmap;
            if (bitmap != null) canvas.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            Input input = Gdx.input;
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
            Input input = Gdx.input;
            if (keyCode == KeyEvent.KEYCODE_BACK && !input.catchesBack()) return false;
            int character = keyCode == KeyEvent.KEYCODE_DEL ? 8 : event.getUnicodeChar();
            input.keyEvent(down, keyCode, character);
            return true;
        }
    }
}
