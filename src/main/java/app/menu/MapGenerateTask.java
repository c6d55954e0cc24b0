package app.menu;

import a.a.a.a.a.a_2;
import app.online.GridData;

public class MapGenerateTask implements Runnable {

    public final GameJoiner host;

    public MapGenerateTask(GameJoiner h) {
        host = h;

    }

    @Override
    public void run() {
        GridData result = host.client.inputController.generateWorld(GameWorld.getMapWidth(host.lobby), GameWorld.getMapHeight(host.lobby), GameWorld.getTickCount(host.lobby), GameWorld.getTotalPlayers(host.lobby), GameWorld.getRandom(host.lobby), GameWorld.getPlayerNames(host.lobby), false, GameWorld.getDifficulty(host.lobby) < 3 ? (GameWorld.isTeamMode(host.lobby) == true ? 0 : GameWorld.getDifficulty(host.lobby) + 1 + (GameWorld.getDifficulty(host.lobby) == 2 ? 1 : 0)) : (GameWorld.getDifficulty(host.lobby) == 3 ? 0 : 1), GameWorld.getLives(host.lobby));
        while (!GameWorld.isLoaded(host.lobby)) {
            try {
                Thread.sleep(50L);
            } catch (Exception exception) {
            }
        }
        a_2.e_3
                .a(new BoardPopulateTask(this, result));
    }
}
