package app.menu;

public class LocalJoinTask implements Runnable {
	public final GameWorld2 lobby;
	
	public LocalJoinTask(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void run() {
		GameWorld2.getGame(lobby).serverSession.loadSettings();
		GameWorld.defaultName = "1";
		final GameWorld gameWorld = new GameWorld(GameWorld2.getGame(lobby), GameWorld2.getGame(lobby).serverSession.playerName, false, "127.0.0.1", 3);
		final long start = System.currentTimeMillis();
		// Cleared before polling so an earlier cancel cannot end this attempt immediately.
		lobby.joinCancelled = false;
		int phase = 0;
		// Checks every 100 ms for up to five seconds; a cancel becomes -1.
		while (System.currentTimeMillis() < start + 5000L) {
			if (gameWorld.spawnPhase != 0) {
				phase = gameWorld.spawnPhase;
				break;
			}
			if (lobby.joinCancelled) {
				phase = -1;
				break;
			}
			try {
				Thread.sleep(100L);
			}
			catch (Exception ex) {}
		}
		if (phase == 1) {
			lobby.switchTo(gameWorld);
		}
		else if (phase == 2) {
			lobby.setStatus("Server Unreachable. Check your internet connection.", 2);
		}
		else if (phase == 3) {
			lobby.setStatus("Incorrect app version. Please check for updates.", 2);
		}
		else if (phase == 4) {
			lobby.setStatus("Unauthorized.", 2);
		}
		else if (phase == -1) {
			lobby.setStatus("Cancelled.", 2);
		}
		else if (phase == 5) {
			lobby.setStatus("We're updating the server, try again later.", 2);
		}
		else if (phase == 6) {
			lobby.setStatus("Technical difficulties, we're working on it.", 2);
		}
		else if (phase == 7) {
			lobby.setStatus("Server unavailable due to maintenance downtime.", 2);
		}
		// Every outcome except phase 1 shuts the world down, and shutdown errors are ignored.
		if (phase != 1) {
			try {
                gameWorld.shutdown();
			}
			catch (Exception ex2) {}
		}
	}
}
