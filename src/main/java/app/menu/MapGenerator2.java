package app.menu;

import a.a.a.a.a.a_2;
import app.online.GridData;

public class MapGenerator2 implements Runnable {
    public final GameWorld game;

    public MapGenerator2(final GameWorld game) {
        this.game = game;
    }

    @Override
    public void run() {

        if (!game.headless) {
            GridData data = game.game.ui.
                    generateWorld(GameWorld.getMapWidth(game),
                            GameWorld.getMapHeight(game),
                            GameWorld.getTickCount(game), GameWorld.getTotalPlayers(game),
                            GameWorld.getRandom(game), GameWorld.getPlayerNames(game), false,
                            (GameWorld.getDifficulty(game) < 3 ?
                                    (GameWorld.isTeamMode(game) ? 0 :
                                            GameWorld.getDifficulty(game) + 1 +
                                                    (GameWorld.getDifficulty(game) == 2 ? 1 : 0)) :
                                    (GameWorld.getDifficulty(game) == 3 ? 0 : 1)), GameWorld.getLives(game));

            a_2.e_3.a(new MapGenFinisher(this, data));

        } else {
            a_2.e_3.a(new MapFinisher(this));
        }
    }
}
