/*
 * Sleeps one second on the calling thread, then posts a RefreshLobbyTask to the libGDX application
 * thread through postRunnable.
 */
package app.menu;

public class DelayedRefreshTask implements Runnable {
	public final GameWorld2 lobby;

	public DelayedRefreshTask(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000L);
		}
		catch (Exception ex) {}
		com.badlogic.gdx.Gdx.app.postRunnable(new RefreshLobbyTask(this));
	}
}
