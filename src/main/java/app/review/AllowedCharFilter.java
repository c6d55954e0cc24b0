/*
 * Android input filter that accepts an edit only when every character of the whole source sequence
 * is in a fixed set of letters, digits and symbols, and otherwise drops the edit.
 */
package app.review;

import android.text.InputFilter;
import android.text.Spanned;

import com.brinerix.cc.android.AndroidLauncher;

public class AllowedCharFilter implements InputFilter {
    /**
     * The activity argument is not stored or used.
     */
    public AllowedCharFilter(AndroidLauncher activity) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A null source skips the check and the edit is kept.
        if (source != null) {
            int count = 0;

            for (int i = 0; i < source.length(); ++i) {
                // The loop scans all of source, not just the span from start to end.
                if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890+×÷£¥!@#$%^&*)('\":;,=?`~|<>{}_[]°▪¤¿¡".contains(String.valueOf(source.charAt(i)))) {
                    ++count;
                }
            }

            // Reject the whole input if any character is not in the allowed set
            if (count != source.length()) return "";
        }

        // Returning null tells Android to keep the edit as typed.
        return null;
    }
}
