// Stands in for the absent engine: the application service (preferences, runnables for the game loop, exit).
package c.b.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import java.util.ArrayList;

public class a_2 {
    public enum a_3 { Android, Desktop }

    public final Activity activity;
    /** Runnables posted with a(Runnable); the game loop runs them before the next frame. */
    public final ArrayList<Runnable> runnables = new ArrayList<>();

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /** getPreferences */
    public k a(String name) {
        return new c.b.a.b.a.v(activity.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** postRunnable */
    public void a(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    /** exit */
    public void a() {
        activity.finish();
    }

    public a_3 getType() {
        return a_3.Android;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }
}
