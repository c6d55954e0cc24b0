/*
 * Runnable wrapper that rebuilds the held GameWorld each time it is run.
 */
package app.menu;

public class ActivityRefresher
        implements Runnable {
    public final GameWorld activity;

    public ActivityRefresher(GameWorld activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rebuildWorld();
    }
}
