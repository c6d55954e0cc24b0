/*
 * Builds the world grid through the screen's generateWorld from the activity's size, tick count,
 * player count, random source, names, lives and a density value. It then waits for the activity to
 * finish loading and posts MapGenerateTask2 with the grid to the libGDX application thread.
 */
package app.menu;

import app.online.GridData;
import app.online.WorldScreen;
import java.util.Random;
import com.badlogic.gdx.Gdx;

public class MapCreateTask implements Runnable {
	public final ServerConnectTask context;

	public MapCreateTask(final ServerConnectTask serverConnectTask) {
		context = serverConnectTask;
	}

	@Override
	public void run() {
		final WorldScreen worldScreen = context.game.ui;
		final int mapWidth = GameWorld.getMapWidth(context.activity);
		final int mapHeight = GameWorld.getMapHeight(context.activity);
		final long tickCount = GameWorld.getTickCount(context.activity);
		final int totalPlayers = GameWorld.getTotalPlayers(context.activity);
		final Random random = GameWorld.getRandom(context.activity);
		final String[] playerNames = GameWorld.getPlayerNames(context.activity);
		int treeDensity;
		// Without team mode, difficulty 0 gives 1, 1 gives 2 and 2 gives 4 (2+1+1); team mode
		// below 3 gives 0, difficulty 3 gives 0, and anything higher gives 1.
		if (GameWorld.getDifficulty(context.activity) < 3) {
			if (!GameWorld.isTeamMode(context.activity)) {
				treeDensity = GameWorld.getDifficulty(context.activity) + 1 + ((GameWorld.getDifficulty(context.activity) == 2) ? 1 : 0);
			}
			else {
				treeDensity = 0;
			}
		}
		else if (GameWorld.getDifficulty(context.activity) == 3) {
			treeDensity = 0;
		}
		else {
			treeDensity = 1;
		}
		final GridData grid = worldScreen.generateWorld(mapWidth, mapHeight, tickCount, totalPlayers, random, playerNames, false, treeDensity, GameWorld.getLives(context.activity));
		// Polls every 50 ms with no time limit, so this thread blocks until isLoaded turns true.
		while (!GameWorld.isLoaded(context.activity)) {
			try {
				Thread.sleep(50L);
			}
			catch (Exception ex) {}
		}
		Gdx.app.postRunnable(new MapGenerateTask2(this, grid));
	}
}
