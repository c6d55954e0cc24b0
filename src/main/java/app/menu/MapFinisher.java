/*
 * Main-thread follow-up for headless games, posted by MapGenerator2 through Gdx.app.postRunnable.
 * It sets hidden on every tile that is base 14 or touches one, using the tiles already in the
 * game. It then renders the map into its texture, sets the scroll offset to -100 and requests a
 * redraw.
 */
package app.menu;

public class MapFinisher implements Runnable {
    public final MapGenerator2 worker;

    public MapFinisher(MapGenerator2 worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        // Each tile tests itself and its eight neighbours, with bounds checks at the edges. On a
        // 3x3 map with one base-14 tile in the centre, all nine tiles get hidden = true; with the
        // base-14 tile at corner (0,0), only (0,0), (1,0), (0,1) and (1,1) do.
        for (int x = 0; x < GameWorld.getMapWidth(worker.game); x++) {
            for (int y = 0; y < GameWorld.getMapHeight(worker.game); y++) {
                // Reveal every tile that is of type 14 or touches one, diagonals included.
                if ((y + 1 < GameWorld.getMapHeight(worker.game) && GameWorld.getTiles(worker.game)[x][y + 1].base == 14) ||
                        (y - 1 >= 0 && GameWorld.getTiles(worker.game)[x][y - 1].base == 14) ||
                        (x + 1 < GameWorld.getMapWidth(worker.game) && GameWorld.getTiles(worker.game)[x + 1][y].base == 14) ||
                        (x - 1 >= 0 && GameWorld.getTiles(worker.game)[x - 1][y].base == 14) ||
                        GameWorld.getTiles(worker.game)[x][y].base == 14 ||
                        (x + 1 < GameWorld.getMapWidth(worker.game) && y - 1 >= 0 && GameWorld.getTiles(worker.game)[x + 1][y - 1].base == 14) ||
                        (y + 1 < GameWorld.getMapHeight(worker.game) && x + 1 < GameWorld.getMapWidth(worker.game) && GameWorld.getTiles(worker.game)[x + 1][y + 1].base == 14) ||
                        (y + 1 < GameWorld.getMapHeight(worker.game) && x - 1 >= 0 && GameWorld.getTiles(worker.game)[x - 1][y + 1].base == 14) ||
                        (y - 1 >= 0 && x - 1 >= 0 && GameWorld.getTiles(worker.game)[x - 1][y - 1].base == 14)) {
                    // The flag is only ever set here, so tiles already hidden stay hidden.
                    GameWorld.getTiles(worker.game)[x][y].hidden = true;
                }
            }
        }

        // The rendering flag is true only while renderMapToTexture runs.
        GameWorld.setRendering(worker.game, true);
        GameWorld.renderMapToTexture(worker.game);
        GameWorld.setRendering(worker.game, false);
        GameWorld.setScrollOffset(worker.game, -100);
        GameWorld.setForceRedraw(worker.game, true);
    }
}
