/*
 * UI-thread runnable that flips the keyboard state: a focused input field loses focus and hides
 * the soft keyboard, and an unfocused one takes focus and shows it.
 */
package app.review;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ToggleKeyboardTask implements Runnable {
    public final ReviewController controller;

    public ToggleKeyboardTask(ReviewController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The field's current focus decides the direction; unlike SetKeyboardVisibleTask, the
        // cursor is not moved when showing.
        if (controller.inputField.isFocused()) {
            controller.inputField.clearFocus();
            InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(controller.inputField.getWindowToken(), 0);
        }
        else {
            controller.inputField.requestFocus();
            InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not coming straight from the user.
            imm.showSoftInput(controller.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
