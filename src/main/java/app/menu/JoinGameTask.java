/*
 * Joins an online game from the calling thread. It loads settings, builds a GameWorld from the
 * code, host flag and the lobby's host address, and polls its spawnPhase. Phase 1 hands the world
 * to the lobby with switchTo. Each other listed phase sets a status message, and every outcome
 * other than 1 shuts the world down.
 */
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
		GameWorld2.getGame(lobby).serverSession.loadSettings();
		final long start = System.currentTimeMillis();
		final GameWorld gameWorld = new GameWorld(GameWorld2.getGame(lobby), code, asHost, GameWorld2.getHostAddress(lobby), -1);
		// Reset before polling so a cancel left over from an earlier join does not end this one at
		// once.
		lobby.joinCancelled = false;
		int phase = 0;
		// Polls every 100 ms for at most 5 seconds; phase stays 0 if spawnPhase never changes and
		// joinCancelled never turns true.
		while (start + 5000L > System.currentTimeMillis()) {
			if (gameWorld.spawnPhase != 0) {
				phase = gameWorld.spawnPhase;
				break;
			}
			if (lobby.joinCancelled) {
				// A true joinCancelled ends the wait as -1, reported as "Cancelled.".
				phase = -1;
				break;
			}
			try {
				Thread.sleep(100L);
			}
			catch (Exception ex) {}
		}
		// Example: phase 3 reports "Couldn't find a game with code " followed by
		// GameWorld.defaultName rather than the code field.
		if (phase == 1) {
			lobby.switchTo(gameWorld);
		}
		else if (phase == 2) {
			lobby.setStatus("Server Unreachable. Check your connection.", 2);
		}
		else if (phase == 3) {
			lobby.setStatus("Couldn't find a game with code " + GameWorld.defaultName + ".", 2);
		}
		else if (phase == 4) {
			lobby.setStatus("This game has already started.", 2);
		}
		else if (phase == -1) {
			lobby.setStatus("Cancelled.", 2);
		}
		else if (phase == 5) {
			lobby.setStatus("the host is running an older version of CC.", 2);
		}
		else if (phase == 6) {
			lobby.setStatus("Old app version. Please check for updates.", 2);
		}
		else if (phase == 7) {
			lobby.setStatus("A server error occurred, please try again.", 2);
		}
		else if (phase == 8) {
			lobby.setStatus("Authorization error, please try again.", 2);
		}
		else if (phase == 0) {
			lobby.setStatus("Connecting takes too long.", 2);
		}
		else if (phase == 9) {
			lobby.setStatus("We are updating the server, try again later.", 2);
		}
		else if (phase == 10) {
			lobby.setStatus("Technical difficulties :(, we're working on it.", 2);
		}
		else if (phase == 11) {
			lobby.setStatus("Server unavailable due to maintenance downtime.", 2);
		}
		// Phase 1 keeps the world for the lobby; any other value, including unlisted ones such as
		// 12, shuts it down and ignores errors from shutdown.
		if (phase != 1) {
			try {
                gameWorld.shutdown();
			}
			catch (Exception ex2) {}
		}
	}
}
