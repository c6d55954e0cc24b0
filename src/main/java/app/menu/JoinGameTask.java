package app.menu;

public class JoinGameTask implements Runnable {
	public final GameWorld2 lobby;
	public final String code;
	public final boolean asHost;

	public JoinGameTask(final GameWorld2 gameWorld2, final String code, final boolean asHost) {
		lobby = gameWorld2;
		this.code = code;
		this.asHost = asHost;
	}

	@Override
	public void run() {
		GameWorld2.getGame(lobby).connection.loadSettings();
		final long currentTimeMillis = System.currentTimeMillis();
		final GameWorld gameWorld = new GameWorld(GameWorld2.getGame(lobby), code, asHost, GameWorld2.getHostAddress(lobby), -1);
		lobby.joinCancelled = false;
		int n = 0;
		// Polls every 100 ms for at most 5 seconds; n stays 0 if spawnPhase never changes and
		// joinCancelled never turns true.
		while (currentTimeMillis + 5000L > System.currentTimeMillis()) {
			if (gameWorld.spawnPhase != 0) {
				n = gameWorld.spawnPhase;
				break;
			}
			if (lobby.joinCancelled) {
				// A true joinCancelled ends the wait as -1, reported as "Cancelled.".
				n = -1;
				break;
			}
			try {
				Thread.sleep(100L);
			}
			catch (Exception ex) {}
		}
		// Only spawnPhase 1 keeps the new world; every other value, including ones above 11 that
		// show no message, shuts it down.
		if (n == 1) {
			lobby.switchTo(gameWorld);
		}
		else if (n == 2) {
			lobby.setStatus("Server Unreachable. Check your connection.", 2);
		}
		else if (n == 3) {
			// defaultName holds the code stored by GameCodeEntryCallback.
			lobby.setStatus("Couldn't find a game with code " + GameWorld.defaultName + ".", 2);
		}
		else if (n == 4) {
			lobby.setStatus("This game has already started.", 2);
		}
		else if (n == -1) {
			lobby.setStatus("Cancelled.", 2);
		}
		else if (n == 5) {
			lobby.setStatus("the host is running an older version of CC.", 2);
		}
		else if (n == 6) {
			lobby.setStatus("Old app version. Please check for updates.", 2);
		}
		else if (n == 7) {
			lobby.setStatus("A server error occurred, please try again.", 2);
		}
		else if (n == 8) {
			lobby.setStatus("Authorization error, please try again.", 2);
		}
		else if (n == 0) {
			lobby.setStatus("Connecting takes too long.", 2);
		}
		else if (n == 9) {
			lobby.setStatus("We are updating the server, try again later.", 2);
		}
		else if (n == 10) {
			lobby.setStatus("Technical difficulties :(, we're working on it.", 2);
		}
		else if (n == 11) {
			lobby.setStatus("Server unavailable due to maintenance downtime.", 2);
		}
		if (n != 1) {
			try {
                gameWorld.shutdown();
			}
			catch (Exception ex2) {}
		}
	}
}
