// Stands in for the absent engine: the files service (internal = APK assets, local = the app's files folder).
package com.badlogic.gdx.backends.android;

import android.content.Context;
import com.badlogic.gdx.files.FileHandle;

public class AndroidFiles {
    private final Context context;

    public AndroidFiles(Context context) {
        this.context = context;
    }

    public FileHandle internal(String path) {
        return new FileHandle(context, path, true);
    }

    public FileHandle local(String path) {
        return new FileHandle(context, path, false);
    }
}
