/*
 * UI-thread runnable posted by setInputFocus that either takes focus and shows the soft keyboard
 * for the controller's field or drops focus and hides it, as the visible flag says.
 */
package app.review;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SetKeyboardVisibleTask implements Runnable {
    public final ReviewController controller;
    public final boolean visible;

    public SetKeyboardVisibleTask(ReviewController controller, boolean visible) {
        this.controller = controller;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (!visible) {
            // Focus is cleared before hiding so the field does not keep the cursor while the
            // keyboard is gone.
            controller.inputField.clearFocus();
            InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token tells the input method which window's keyboard to hide.
            imm.hideSoftInputFromWindow(controller.inputField.getWindowToken(), 0);
        }
        else {
            controller.inputField.requestFocus();
            // The cursor moves to the end of the text so typing appends.
            controller.inputField.setSelection(controller.inputField.getText().length());
            InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(controller.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
