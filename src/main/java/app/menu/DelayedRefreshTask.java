package app.menu;

public class DelayedRefreshTask implements Runnable {
	public final GameWorld2 lobby;

	public DelayedRefreshTask(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void run() {
		try {
			// Sleeps on this thread, then hands the refresh to the main thread.
			Thread.sleep(1000L);
		}
		catch (Exception ex) {}
		a.a.a.a.a.a_2.e_3.a(new RefreshLobbyTask(this));
	}
}
