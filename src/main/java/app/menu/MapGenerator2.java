/*
 * Picks which finisher to post. When not headless, it generates GridData through
 * game.game.ui.generateWorld and posts MapGenFinisher with that data; when headless, it posts
 * MapFinisher, which works on the tiles already present. Both are posted through
 * Gdx.app.postRunnable, so the tile and texture work runs on the application's render thread.
 */
package app.menu;

import com.badlogic.gdx.Gdx;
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

            Gdx.app.postRunnable(new MapGenFinisher(this, data));

        } else {
            Gdx.app.postRunnable(new MapFinisher(this));
        }
    }
}
