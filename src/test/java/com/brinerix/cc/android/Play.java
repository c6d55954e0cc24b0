/*
 * Launches AndroidLauncher under Robolectric and replays input the way a person gives it. Every
 * input dispatches events to the game view and then runs the main looper for a stretch of game
 * time, so the game reacts before the next step. run() paces the looper in 16 ms slices against
 * the wall clock, so the game's own threads move at real speed. Test code sets preferences before
 * constructing a Play, because the constructor launches the activity.
 */
package com.brinerix.cc.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the launcher as a person would: lets game time run, taps, drags, keys, typed text, screenshots. */
public class Play {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;

    public Play() {
        // Robolectric's MediaPlayer plays only sources it is told about: every one is a long silent track here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        // setup() takes the activity through create, start and resume. visible() attaches its
        // window, so views get sizes and receive touches.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup().visible();
        activity = controller.get();
        run(100);
    }

    /** The game's view: the first child of the launcher's layout. */
    public View view() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the content view's first child is a ViewGroup whose first child is the game
        // view. Any other layout throws here.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Lets game time run, frame by frame, no faster than real time, so that the game's own threads keep up. */
    public void run(long ms) {
        // Example: run(40) idles the looper for 16, 16 and then 8 ms. After each slice it sleeps
        // whatever remains of 16 ms of wall time.
        for (long t = 0; t < ms; t += 16) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
            long left = 16 - (System.currentTimeMillis() - start);
            if (left > 0) {
                try { Thread.sleep(left); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now, with no meta state. The event comes from
        // MotionEvent's pool, so it is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        run(50);
        touch(MotionEvent.ACTION_UP, x, y);
        run(100);
    }

    public void drag(float x1, float y1, float x2, float y2, long ms) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Example: 300 ms gives 18 moves, one per 16 ms frame. Anything under 16 ms still gives
        // one move. The last move, with i equal to steps, lands exactly on (x2, y2).
        int steps = (int) Math.max(1, ms / 16);
        for (int i = 1; i <= steps; i++) {
            run(16);
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        run(100);
    }

    /** Presses and releases a key on the game's view. */
    public void key(int code) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        run(50);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        run(100);
    }

    /** Types text: into the open text dialog (then OK), else as key presses to the focused view, as a soft keyboard does. */
    public void type(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may already be dismissed, so only one still showing takes the text.
        if (dialog != null && dialog.isShowing()) {
            EditText field = findEditText(dialog.getWindow().getDecorView());
            field.setText(text);
            // The positive button confirms the typed text, the same as OK.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            // The virtual keyboard map turns each character into the down and up events a soft
            // keyboard would send.
            KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
            // The view that holds the focus (e.g. the launcher's text field once the game has shown the keyboard).
            View target = view().getRootView().findFocus() != null ? view().getRootView().findFocus() : view();
            for (KeyEvent e : map.getEvents(text.toCharArray())) target.dispatchKeyEvent(e);
        }
        run(100);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the game view shows now. */
    public Bitmap screen() {
        View v = view();
        // Needs a laid-out view: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The game the launcher runs (the stand-in activity keeps it). */
    public app.review.MainGame game() throws Exception {
        // The launcher keeps the game in AndroidApplication's private field "game", which is read
        // here by reflection.
        java.lang.reflect.Field field = com.badlogic.gdx.backends.android.AndroidApplication.class.getDeclaredField("game");
        field.setAccessible(true);
        return (app.review.MainGame) field.get(activity);
    }

    public File shot(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
