/*
 * Runs on the UI thread to replace the field's text, move the cursor to its end, choose the
 * keyboard type, and clear the controller's busy flag.
 */
package app.review;

import android.text.InputType;

public class SetInputTextTask implements Runnable {
    public final ReviewController controller;
    public final String text;

    public SetInputTextTask(ReviewController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run() {
        controller.inputField.setText(text);
        controller.inputField.setSelection(controller.inputField.getText().length());

        // The value "=" switches the field to numeric input; any other text switches it to plain
        // text.
        if (text.equals("=")) {
            controller.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else {
            controller.inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Cleared last, so getInputText reads the field again only after the new text is in place.
        controller.busy = false;
    }
}
