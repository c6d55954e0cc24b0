package app.menu;

public class ConnectionWaitTask implements Runnable {
	public final GameWorld2 lobby;
	
	public ConnectionWaitTask(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void run() {
		final long start = System.currentTimeMillis();
		try {
			// Waits at most ten minutes for the state to change
			while (GameWorld2.getGame(lobby).profileStore.rateChoice == 0) {
				if (System.currentTimeMillis() - 600000L >= start) {
					break;
				}
				Thread.sleep(10L);
			}
		}
		catch (Exception ex) {}
		// sendUsage() runs in every case: after a state change, after 600000 ms, or after an
		// exception such as interruption.
		GameWorld2.getGame(lobby).profileStore.sendUsage();
	}
}
