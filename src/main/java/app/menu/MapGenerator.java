/*
 * Builds the world on a background thread from the game's size, tick count, player, random,
 * difficulty and lives settings. It then waits in 50 ms steps until the game reports it is loaded,
 * and posts MapReadyTask with the result to the libGDX application thread.
 */
package app.menu;

import app.online.GridData;
import com.badlogic.gdx.Gdx;

public class MapGenerator implements Runnable
{
	public final ServerConnector owner;
	
	public MapGenerator(ServerConnector owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void run()
	{
		// The eighth argument comes from the difficulty: below 3 it is 0 in team mode, otherwise
		// difficulty 0 gives 1, 1 gives 2 and 2 gives 4; difficulty 3 gives 0 and anything higher
		// gives 1.
		GridData grid = owner.app.ui.generateWorld(GameWorld.getMapWidth(owner.game), GameWorld.getMapHeight(owner.game), GameWorld.getTickCount(owner.game), GameWorld.getTotalPlayers(owner.game), GameWorld.getRandom(owner.game), GameWorld.getPlayerNames(owner.game), false, (GameWorld.getDifficulty(owner.game) < 3 ? (GameWorld.isTeamMode(owner.game) ? 0 : GameWorld.getDifficulty(owner.game) + 1 + (GameWorld.getDifficulty(owner.game) == 2 ? 1 : 0)) : (GameWorld.getDifficulty(owner.game) == 3 ? 0 : 1)), GameWorld.getLives(owner.game));
		while(!GameWorld.isLoaded(owner.game))
		{
			try {
				Thread.sleep(50);
			} catch(Exception e) {
			}
		}
		Gdx.app.postRunnable(new MapReadyTask(this, grid));
		
	}
}
