// Stand-in for Play Core's in-app review (its dialog activity, which the loader registers first).
package com.google.android.play.core.common;

import android.content.Context;

/**
 * Not an Activity here, unlike Play Core's class.
 */
public class PlayCoreDialogWrapperActivity {
    public static void a(Context context) {
    }
}
