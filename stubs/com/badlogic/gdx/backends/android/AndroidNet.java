// Stands in for the absent engine: the net service.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AndroidNet {
    private final Activity activity;

    public AndroidNet(Activity activity) {
        this.activity = activity;
    }

    public void openURI(String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
