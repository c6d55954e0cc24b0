// Stands in for the absent engine: the input service (key and touch state, the input processor, text input).
package com.badlogic.gdx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.util.ArrayList;

public class Input {
    public interface TextInputListener {
        void input(String text);

        void canceled();
    }

    private static final int KEY_DOWN = 0, KEY_UP = 1, TOUCH_DOWN = 2, TOUCH_UP = 3, TOUCH_DRAGGED = 4;
    private static final int POINTERS = 20;

    private final Activity activity;
    private final View view;
    private final ArrayList<int[]> events = new ArrayList<>();
    private InputProcessor processor;
    private boolean catchBack;

    private final boolean[] keys = new boolean[256];
    private final boolean[] justPressedKeys = new boolean[256];
    private boolean keyJustPressed;
    private boolean justTouched;
    private final boolean[] touched = new boolean[POINTERS];
    private final int[] touchX = new int[POINTERS];
    private final int[] touchY = new int[POINTERS];

    public Input(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /** Called by the view: queues an event for the next frame. */
    public void keyEvent(boolean down, int keycode, int character) {
        synchronized (events) {
            events.add(new int[] {down ? KEY_DOWN : KEY_UP, keycode, character});
        }
    }

    /** Called by the view: queues an event for the next frame (type 0 down, 1 up, 2 dragged). */
    public void touchEvent(int type, int x, int y, int pointer) {
        if (pointer < 0 || pointer >= POINTERS) return;
        synchronized (events) {
            events.add(new int[] {type == 0 ? TOUCH_DOWN : type == 1 ? TOUCH_UP : TOUCH_DRAGGED, x, y, pointer});
        }
    }

    /** Called by the game loop before each frame: updates the state and hands the queued events to the processor. */
    public void processEvents() {
        ArrayList<int[]> queued;
        synchronized (events) {
            queued = new ArrayList<>(events);
            events.clear();
        }
        justTouched = false;
        if (keyJustPressed) {
            keyJustPressed = false;
            java.util.Arrays.fill(justPressedKeys, false);
        }
        for (int[] e : queued) {
            switch (e[0]) {
                case KEY_DOWN:
                    if (e[1] >= 0 && e[1] < keys.length) {
                        keys[e[1]] = true;
                        justPressedKeys[e[1]] = true;
                        keyJustPressed = true;
                    }
                    if (processor != null) {
                        processor.keyDown(e[1]);
                        if (e[2] != 0) processor.keyTyped((char) e[2]);
                    }
                    break;
                case KEY_UP:
                    if (e[1] >= 0 && e[1] < keys.length) keys[e[1]] = false;
                    if (processor != null) processor.keyUp(e[1]);
                    break;
                case TOUCH_DOWN:
                    touched[e[3]] = true;
                    touchX[e[3]] = e[1];
                    touchY[e[3]] = e[2];
                    justTouched = true;
                    if (processor != null) processor.touchDown(e[1], e[2], e[3], 0);
                    break;
                case TOUCH_UP:
                    touched[e[3]] = false;
                    touchX[e[3]] = e[1];
                    touchY[e[3]] = e[2];
                    if (processor != null) processor.touchUp(e[1], e[2], e[3], 0);
                    break;
                case TOUCH_DRAGGED:
                    touchX[e[3]] = e[1];
                    touchY[e[3]] = e[2];
                    if (processor != null) processor.touchDragged(e[1], e[2], e[3]);
                    break;
            }
        }
    }

    /** Whether the Back key goes to the game rather than to the activity. */
    public boolean catchesBack() {
        return catchBack;
    }

    public void setInputProcessor(InputProcessor processor) {
        this.processor = processor;
    }

    public void setCatchBackKey(boolean catchBack) {
        this.catchBack = catchBack;
    }

    public boolean isKeyPressed(int key) {
        return key >= 0 && key < keys.length && keys[key];
    }

    /** -1: any key */
    public boolean isKeyJustPressed(int key) {
        if (key == -1) return keyJustPressed;
        return key >= 0 && key < justPressedKeys.length && justPressedKeys[key];
    }

    public boolean justTouched() {
        return justTouched;
    }

    public boolean isTouched() {
        for (boolean t : touched) if (t) return true;
        return false;
    }

    public int getX() {
        return touchX[0];
    }

    public int getY() {
        return touchY[0];
    }

    public void setOnscreenKeyboardVisible(boolean visible) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            view.requestFocus();
            manager.showSoftInput(view, 0);
        } else {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** A dialog with one text field; the answer reaches the listener on the game loop. */
    public void getTextInput(final TextInputListener listener, String title, String text, String hint) {
        final Application app = Gdx.app;
        final EditText input = new EditText(activity);
        input.setHint(hint);
        input.setText(text);
        input.setSingleLine();
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("OK", (dialog, which) -> {
                    final String result = input.getText().toString();
                    app.postRunnable(() -> listener.input(result));
                })
                .setNegativeButton("Cancel", (dialog, which) -> app.postRunnable(() -> listener.canceled()))
                .setOnCancelListener(dialog -> app.postRunnable(() -> listener.canceled()))
                .show();
    }

    public void vibrate(long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(pattern, repeat);
    }

    public void cancelVibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.cancel();
    }

    /** The name of a key code, as shown to the player. */
    public static String keyName(int keycode) {
        if (keycode >= 7 && keycode <= 16) return String.valueOf((char) ('0' + keycode - 7));
        if (keycode >= 29 && keycode <= 54) return String.valueOf((char) ('A' + keycode - 29));
        if (keycode >= 144 && keycode <= 153) return "Numpad " + (keycode - 144);
        switch (keycode) {
            case 4: return "Back";
            case 19: return "Up";
            case 20: return "Down";
            case 21: return "Left";
            case 22: return "Right";
            case 55: return ",";
            case 56: return ".";
            case 59: return "L-Shift";
            case 60: return "R-Shift";
            case 61: return "Tab";
            case 62: return "Space";
            case 66: return "Enter";
            case 67: return "Delete";
            case 69: return "-";
            case 70: return "=";
            case 81: return "Plus";
            case 111: return "Escape";
            case 112: return "Forward Delete";
            case 129: return "L-Ctrl";
            case 130: return "R-Ctrl";
            // An unnamed code gives "Key " plus the number here, whereas libGDX's Keys.toString
            // returns null.
            default: return "Key " + keycode;
        }
    }
}
