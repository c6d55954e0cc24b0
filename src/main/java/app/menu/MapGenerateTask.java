/*
 * Generates the world on a worker thread from the lobby's settings, waits in 50 ms steps until the
 * lobby reports loaded, then posts a BoardPopulateTask with the result to the application thread.
 */
package app.menu;

import com.badlogic.gdx.Gdx;
import app.online.GridData;

public class MapGenerateTask implements Runnable {

    public final GameJoiner joiner;

    public MapGenerateTask(GameJoiner joiner) {
        this.joiner = joiner;

    }

    @Override
    public void run() {
        // The eighth argument works out as follows: difficulty 0, 1 and 2 give 1, 2 and 4 (or 0 in
        // team mode); difficulty 3 gives 0, and anything higher gives 1.
        GridData result = joiner.client.ui.generateWorld(GameWorld.getMapWidth(joiner.lobby), GameWorld.getMapHeight(joiner.lobby), GameWorld.getTickCount(joiner.lobby), GameWorld.getTotalPlayers(joiner.lobby), GameWorld.getRandom(joiner.lobby), GameWorld.getPlayerNames(joiner.lobby), false, GameWorld.getDifficulty(joiner.lobby) < 3 ? (GameWorld.isTeamMode(joiner.lobby) == true ? 0 : GameWorld.getDifficulty(joiner.lobby) + 1 + (GameWorld.getDifficulty(joiner.lobby) == 2 ? 1 : 0)) : (GameWorld.getDifficulty(joiner.lobby) == 3 ? 0 : 1), GameWorld.getLives(joiner.lobby));
        while (!GameWorld.isLoaded(joiner.lobby)) {
            try {
                Thread.sleep(50L);
            } catch (Exception exception) {
            }
        }
        Gdx.app
                .postRunnable(new BoardPopulateTask(this, result));
    }
}
