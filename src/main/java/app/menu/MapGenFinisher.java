/*
 * Main-thread follow-up for non-headless games: it installs the players and tiles that
 * MapGenerator2 generated into GridData, then assigns teams. It also adds an ItemSlot for each
 * base-7 tile, sets hidden around base-14 tiles, and renders the map texture. Progress lines are
 * appended to the shared message. The order matters: players are installed before team assignment
 * reads them, and the tile grid is set before the loops that index it by map width and height.
 */
package app.menu;

import game.core.ItemSlot;
import game.core.Player;
import app.online.GridData;

public class MapGenFinisher implements Runnable {
    public final MapGenerator2 worker;
    public final GridData mapData;

    public MapGenFinisher(MapGenerator2 worker, GridData mapData) {
        this.worker = worker;
        this.mapData = mapData;
    }

    @Override
    public void run() {

        GameWorld.setMessage(worker.game, GameWorld.getMessage(worker.game) + "\nPost run in map gen");
        GameWorld.setUnits(worker.game, mapData.players);
        // With multiplayer slots, each player whose name contains "AI" is rebuilt by createUnit
        // with the same sprite index, name and position, passing false as the last argument.
        if (GameWorld.getMultiplayerSlots(worker.game) > 0) {
            for (int i = 0; i < GameWorld.getTotalPlayers(worker.game); i++) {
                if (GameWorld.getPlayers(worker.game)[i].name.contains("AI"))
                    GameWorld.getPlayers(worker.game)[i] = GameWorld.createUnit(worker.game, GameWorld.getPlayers(worker.game)[i].spriteIndex, GameWorld.getPlayers(worker.game)[i].name, GameWorld.getPlayers(worker.game)[i].x, GameWorld.getPlayers(worker.game)[i].y, false);
            }
        }

        // Running count of players placed on team 0 so far.
        int firstTeamSize = 0;
        for (Player cur : GameWorld.getPlayers(worker.game)) {
            // With one team, each player gets a coin flip and then two corrections. The first caps
            // team 0 at half the players. The second compares spriteIndex + 1 minus the team-0
            // count against half. When sprite indexes follow array order, that difference is the
            // team-1 count so far. Example with four players who all flip 1: sprite 2 gives 3 - 0
            // = 3 > 2 and moves to team 0, and sprite 3 gives 4 - 1 = 3 and also moves, ending 2
            // against 2.
            if ((GameWorld.isReady(worker.game) || GameWorld.isTeamMode(worker.game)) && GameWorld.getTeamCount(worker.game) == 1) {
                cur.team = GameWorld.getRandom(worker.game).nextInt(2);
                if (cur.team == 0) firstTeamSize++;
                if (firstTeamSize > GameWorld.getPlayers(worker.game).length / 2) {
                    cur.team = 1;
                    firstTeamSize--;
                }
                if ((cur.spriteIndex + 1) - firstTeamSize > GameWorld.getPlayers(worker.game).length / 2) {
                    cur.team = 0;
                    firstTeamSize++;
                }
            } else if ((GameWorld.isReady(worker.game) || GameWorld.isTeamMode(worker.game)) && GameWorld.getTeamCount(worker.game) == 2) {
                // With two teams, AI-named players go to team 0 and all others to team 1. Any
                // other team count, or neither flag set, leaves team unchanged.
                cur.team = (cur.name.contains("AI")) ? 0 : 1;
            }
        }

        if (GameWorld.isTeamMode(worker.game)) {
            GameWorld.setSlot(worker.game, 0);
            // Slot 0 gets (int)(800 / tickInterval) * 20 energy; a tickInterval of 40 gives 20 *
            // 20 = 400.
            GameWorld.getPlayers(worker.game)[GameWorld.getSlot(worker.game)].addEnergy((int) (800.0F / worker.game.tickInterval) * 20);
        }
        GameWorld.setMessage(worker.game, GameWorld.getMessage(worker.game) + "\nDone with player settings");

        GameWorld.setTileGrid(worker.game, mapData.tiles);

        if (GameWorld.isCenterCompass(worker.game)) {
            // The centre tile (width/2, height/2) becomes 6, and the tile above it becomes 0
            // unless it is 1. On a 20x20 map these are (10,10) and (10,9).
            GameWorld.getTiles(worker.game)[GameWorld.getMapWidth(worker.game) / 2][GameWorld.getMapHeight(worker.game) / 2].base = 6;
            if (GameWorld.getTiles(worker.game)[GameWorld.getMapWidth(worker.game) / 2][GameWorld.getMapHeight(worker.game) / 2 - 1].base != 1)
                GameWorld.getTiles(worker.game)[GameWorld.getMapWidth(worker.game) / 2][GameWorld.getMapHeight(worker.game) / 2 - 1].base = 0;
        }

        for (int x = 0; x < GameWorld.getMapWidth(worker.game); x++) {
            for (int y = 0; y < GameWorld.getMapHeight(worker.game); y++) {
                ItemSlot slot;
                if (GameWorld.getTiles(worker.game)[x][y].base == 7) {
                    // The first two values are 1 to 10. The last two are nextInt(3) times a
                    // factor: difficulty + 1 below 3, 0 at 3, 1 above. Difficulty 2 thus gives 0,
                    // 3 or 6. All four draws come from the game's shared Random after the team
                    // flips, so adding or reordering draws changes every later value taken from
                    // it.
                    slot = new ItemSlot(x, y,
                            GameWorld.getRandom(worker.game).nextInt(10) + 1,
                            GameWorld.getRandom(worker.game).nextInt(10) + 1,
                            GameWorld.getRandom(worker.game).nextInt(3) * (GameWorld.getDifficulty(worker.game) < 3 ? GameWorld.getDifficulty(worker.game) + 1 : GameWorld.getDifficulty(worker.game) == 3 ? 0 : 1),
                            GameWorld.getRandom(worker.game).nextInt(3) * (GameWorld.getDifficulty(worker.game) < 3 ? GameWorld.getDifficulty(worker.game) + 1 : GameWorld.getDifficulty(worker.game) == 3 ? 0 : 1));
                    // Sprites are initialised before the slot is added to the menu list.
                    slot.initSprites();
                    GameWorld.getMenuList(worker.game).add(slot);
                }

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
                    // Same hidden rule as MapFinisher, applied in the same pass as slot creation,
                    // so a base-7 tile gets its slot whether or not it is hidden.
                    GameWorld.getTiles(worker.game)[x][y].hidden = true;
                }
            }
        }

        // Rendering, scroll offset and redraw follow the same steps as MapFinisher.
        GameWorld.setRendering(worker.game, true);
        GameWorld.renderMapToTexture(worker.game);
        GameWorld.setRendering(worker.game, false);
        GameWorld.setScrollOffset(worker.game, -100);
        GameWorld.setForceRedraw(worker.game, true);

        GameWorld.setMessage(worker.game, GameWorld.getMessage(worker.game) + "\nDone with post run");
    }
}
