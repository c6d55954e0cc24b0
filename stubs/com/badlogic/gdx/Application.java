// Stands in for the absent engine: the application service (preferences, runnables for the game loop, exit).
package com.badlogic.gdx;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import java.util.ArrayList;

public class Application {
    /**
     * libGDX's ApplicationType also lists HeadlessDesktop, WebGL and iOS, but only two exist here.
     */
    public enum ApplicationType { Android, Desktop }

    public final Activity activity;
    /** Runnables posted with postRunnable; the game loop runs them before the next frame. */
    public final ArrayList<Runnable> runnables = new ArrayList<>();

    public Application(Activity activity) {
        this.activity = activity;
    }

    public Preferences getPreferences(String name) {
        return new AndroidPreferences(activity.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    public void exit() {
        activity.finish();
    }

    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }
}
