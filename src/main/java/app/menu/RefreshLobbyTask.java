/*
 * Posted by DelayedRefreshTask, it turns bakeObjects off, re-renders the lobby world and stamps
 * idleSince with the current time.
 */
package app.menu;

public class RefreshLobbyTask implements Runnable {
	public final DelayedRefreshTask holder;

	public RefreshLobbyTask(final DelayedRefreshTask delayedRefreshTask) {
		holder = delayedRefreshTask;
	}

	@Override
	public void run() {
		GameWorld2.setBakeObjects(holder.lobby, false);
		GameWorld2.callRenderWorld(holder.lobby);
		// idleSince is taken after rendering, so the render time is not counted as idle.
		GameWorld2.setIdleSince(holder.lobby, System.currentTimeMillis());
	}
}
