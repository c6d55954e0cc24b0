package app.menu;

public class ActivityRefresher
        implements Runnable {
    public final GameWorld activity;

    public ActivityRefresher(GameWorld activity1) {
        activity = activity1;
    }

    @Override
    public void run() {
        activity.rebuildWorld();
    }
}
