/*
 * Holds the state for an in-app Play review and for a native text field the game drives.
 * loadReviewInfo starts a background loader that fills reviewInfo and sets ready, or sets
 * useFallback when loading fails or the device is below Lollipop. requestReview then goes straight
 * to the store page or runs a task that waits for ready before launching the review flow. The
 * input methods post their view work to the UI thread. The busy flag links setInputText to
 * getInputText until the posted task finishes.
 */
package app.review;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.EditText;

import app.online.ServerCallback;

import com.google.android.play.core.review.ReviewManager;

import com.google.android.play.core.review.ReviewInfo;

public class ReviewController implements ServerCallback {
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;
    public EditText inputField;
    /**
     * Set by the loader when loading ends, whether it succeeded or not; ReviewRequestTask polls
     * it.
     */
    public boolean ready = false;
    public boolean useFallback = false;
    /**
     * True from setInputText until SetInputTextTask has applied the text on the UI thread.
     */
    public boolean busy = false;

    public Activity activity;

    public ReviewController(Activity _activity) {
        activity = _activity;
    }

    public void setInputView(EditText view) {
        inputField = view;
    }

    public void loadReviewInfo() {
        // Below Lollipop no review info is loaded, so both flags are set at once and requestReview
        // redirects to the store.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            useFallback = true;
            ready = true;
        }
        else
        {
            // Both flags are reset before the loader starts, so a request made meanwhile waits for
            // this load.
            ready = false;
            useFallback = false;
            Thread t = new Thread(new ReviewInfoLoader(this));
            t.start();

        }
    }

    public void requestReview(MainGame game) {
        if (useFallback) {
            redirectToStore(game);
        }
        else {
            Thread t = new Thread(new ReviewRequestTask(this, game));
            t.start();
        }
    }

    public void openStore(String url) {
        // Any other failure, including the web retry, opens url through the engine.
        try {
            String packageName = activity.getPackageName();

            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            }
            catch (ActivityNotFoundException anfe) {
                // With no app to handle the market scheme, the same page is opened as a web link.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        catch (Exception e) {
            com.badlogic.gdx.Gdx.net.openURI(url);
        }
    }

    public boolean toggleKeyboard()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Focus and keyboard changes must run on the UI thread, so the toggle is posted and
            // true only means it was queued.
            activity.runOnUiThread(new ToggleKeyboardTask(this));

            System.out.println("Called");
            return true;
        }
        else
        {
            return false;
        }
    }

    public boolean usesNativeInput() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public boolean hasHardwareKeyboard() {
        // KEYBOARD_NOKEYS means the device reports no physical keyboard.
        return activity.getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    public void setInputText(String value) {
        // A call made while an earlier value is still pending is dropped, not queued.
        if (busy) return;
        busy = true;

        activity.runOnUiThread(new SetInputTextTask(this, value));


    }

    public String getInputText() {
        // While a set is pending this returns "=" rather than the field's old text.
        if (busy) return "=";

        return inputField.getText().toString();
    }

    public boolean setInputFocus(final boolean state)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            activity.runOnUiThread(new SetKeyboardVisibleTask(this, state));

            System.out.println("Called");
            return true;
        }
        else
        {
            return false;
        }
    }

    public final void redirectToStore(MainGame game) {
        String packageName = this.activity.getPackageName();

        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        // rateChoice 1 records a store redirect; ReviewRequestTask sets 2 or 3 after a successful
        // review flow.
        game.profileStore.rateChoice = 1;
    }
}
