/*
 * Builds the Android activity's screen: a libGDX view running MainGame over a shared
 * ReviewController, with a hidden text field on top that catches keyboard input. The field limits
 * input to 15 characters from a fixed character set. It is then handed to the controller, and the
 * finished layout becomes the content view.
 */
package com.brinerix.cc.android;

import app.review.MainGame;
import app.review.ReviewController;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class AndroidLauncher extends AndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup layout = new RelativeLayout(this);
        ReviewController core = new ReviewController(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = true;


        // The game view and the controller share the same ReviewController instance; the view is
        // added first, so the text field added later sits above it in the RelativeLayout.
        View gameView = initializeForView(new MainGame(core), config);
        layout.addView(gameView);

        // Invisible text field that receives keyboard input for the game
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setWidth(10);
        // Without NO_EXTRACT_UI, a landscape keyboard may open a full-screen editor that shows the
        // typed text.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        InputFilter[] filters = new InputFilter[2];
        // The length filter caps the field at 15 characters.
        filters[0] = new InputFilter.LengthFilter(15);
        // Rejects the whole input if it contains any character outside the allowed set
        filters[1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null) {
                    int counter = 0;
                    for (int j = 0; j < source.length(); j++) {
                        if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890+×÷£¥!@#$%^&*)('\":;,=?`~|<>{}_[]°▪¤¿¡".contains(String.valueOf(source.charAt(j)))) {
                            ++counter;
                        }
                    }
                    // Every character of source is checked, so typing "ab" passes (2 of 2
                    // allowed), while pasting "a b" fails (2 of 3, since space is not in the set)
                    // and the empty string inserts nothing.
                    if (counter != source.length()) return "";
                }
                // Returning null tells Android to keep the proposed text unchanged.
                return null;
            }
        };
        editText.setFilters(filters);
        layout.addView(editText);

        core.setInputView(editText);
        setContentView(layout);
    }
}
