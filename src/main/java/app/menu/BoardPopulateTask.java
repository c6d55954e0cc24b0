/*
 * Finishes setting up a lobby board from generated GridData on the libGDX render thread, where
 * MapGenerateTask posts it. It installs players and tiles into GameWorld, rebuilds AI-named
 * players as fresh units when multiplayer slots exist, assigns teams, marks the centre tile, adds
 * an ItemSlot to the menu list for each base-7 tile and hides tiles near base 14, then renders the
 * map to a texture. All state goes through GameWorld static accessors keyed by task.joiner.lobby,
 * and every later step reads the players and tiles installed first.
 */
package app.menu;

import game.core.ItemSlot;
import game.core.Player;
import app.online.GridData;

public class BoardPopulateTask implements Runnable {


    public final MapGenerateTask task;
    public final GridData result;

    public BoardPopulateTask(MapGenerateTask task, GridData result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        GameWorld.setUnits(task.joiner.lobby, result.players);
        GameWorld.setTileGrid(task.joiner.lobby, result.tiles);

        if (GameWorld.getMultiplayerSlots(task.joiner.lobby) > 0) {
            for (int i = 0; i < GameWorld.getTotalPlayers(task.joiner.lobby); i++) {
                if (GameWorld.getPlayers(task.joiner.lobby)[i].name.contains("AI")) {
                    // The replacement keeps the sprite index, name and position, and passes false
                    // as the final flag.
                    GameWorld.getPlayers(task.joiner.lobby)[i] = GameWorld.createUnit(task.joiner.lobby, GameWorld.getPlayers(task.joiner.lobby)[i].spriteIndex, GameWorld.getPlayers(task.joiner.lobby)[i].name, GameWorld.getPlayers(task.joiner.lobby)[i].x, GameWorld.getPlayers(task.joiner.lobby)[i].y, false);
                }
            }
        }

        // firstTeamSize counts the players on team 0 so far. With one team setting, a random pick
        // is capped at half the roster. Example with 4 players (half is 2): spriteIndex 2, random
        // team 1 and firstTeamSize 0 give 2+1-0 = 3 > 2, so the player moves to team 0 and the
        // count becomes 1.
        int firstTeamSize = 0;
        for (Player player : GameWorld.getPlayers(task.joiner.lobby)) {
            if (GameWorld.isReady(task.joiner.lobby) || GameWorld.isTeamMode(task.joiner.lobby)) {
                if (GameWorld.getTeamCount(task.joiner.lobby) == 1) {
                    player.team = GameWorld.getRandom(task.joiner.lobby).nextInt(2);
                    if (player.team == 0) {
                        firstTeamSize++;
                    }

                    if (firstTeamSize > GameWorld.getPlayers(task.joiner.lobby).length / 2) {
                        player.team = 1;
                        firstTeamSize--;
                    }

                    if (player.spriteIndex + 1 - firstTeamSize > GameWorld.getPlayers(task.joiner.lobby).length / 2) {
                        player.team = 0;
                        firstTeamSize++;
                    }
                } else if (GameWorld.getTeamCount(task.joiner.lobby) == 2) {
                    // With two teams, AI-named players go to team 0 and everyone else to team 1.
                    player.team = player.name.contains("AI") ? 0 : 1;
                }
            }
        }

        if (GameWorld.isCenterCompass(task.joiner.lobby)) {
            // Integer halves pick the centre: a 25 by 20 map sets tile [12][10] to base 6, and
            // tile [12][9] to base 0 unless it is base 1.
            GameWorld.getTiles(task.joiner.lobby)[GameWorld.getMapWidth(task.joiner.lobby) / 2][GameWorld.getMapHeight(task.joiner.lobby) / 2].base = 6;

            if (GameWorld.getTiles(task.joiner.lobby)[GameWorld.getMapWidth(task.joiner.lobby) / 2][GameWorld.getMapHeight(task.joiner.lobby) / 2 - 1].base != 1) {
                GameWorld.getTiles(task.joiner.lobby)[GameWorld.getMapWidth(task.joiner.lobby) / 2][GameWorld.getMapHeight(task.joiner.lobby) / 2 - 1].base = 0;
            }
        }

        for (int x = 0; x < GameWorld.getMapWidth(task.joiner.lobby); x++) {
            for (int y = 0; y < GameWorld.getMapHeight(task.joiner.lobby); y++) {
                if (GameWorld.getTiles(task.joiner.lobby)[x][y].base == 7) {
                    // Two arguments are drawn from 1 to 10 and two from 0 to 2, consuming the
                    // lobby's random sequence in tile order.
                    ItemSlot slot = new ItemSlot(x, y, GameWorld.getRandom(task.joiner.lobby).nextInt(10) + 1, GameWorld.getRandom(task.joiner.lobby).nextInt(10) + 1, GameWorld.getRandom(task.joiner.lobby).nextInt(3), GameWorld.getRandom(task.joiner.lobby).nextInt(3));
                    slot.initSprites();
                    GameWorld.getMenuList(task.joiner.lobby).add(slot);
                }

                // mark every tile that is of type 14 or touches one, diagonals included
                if (y + 1 < GameWorld.getMapHeight(task.joiner.lobby) && GameWorld.getTiles(task.joiner.lobby)[x][y + 1].base == 14 || y - 1 >= 0 && GameWorld.getTiles(task.joiner.lobby)[x][y - 1].base == 14 || x + 1 < GameWorld.getMapWidth(task.joiner.lobby) && GameWorld.getTiles(task.joiner.lobby)[x + 1][y].base == 14 || x - 1 >= 0 && GameWorld.getTiles(task.joiner.lobby)[x - 1][y].base == 14 || GameWorld.getTiles(task.joiner.lobby)[x][y].base == 14 || x + 1 < GameWorld.getMapWidth(task.joiner.lobby) && y - 1 >= 0 && GameWorld.getTiles(task.joiner.lobby)[x + 1][y - 1].base == 14 || y + 1 < GameWorld.getMapHeight(task.joiner.lobby) && x + 1 < GameWorld.getMapWidth(task.joiner.lobby) && GameWorld.getTiles(task.joiner.lobby)[x + 1][y + 1].base == 14 || y + 1 < GameWorld.getMapHeight(task.joiner.lobby) && x - 1 >= 0 && GameWorld.getTiles(task.joiner.lobby)[x - 1][y + 1].base == 14 || y - 1 >= 0 && x - 1 >= 0 && GameWorld.getTiles(task.joiner.lobby)[x - 1][y - 1].base == 14) {
                    // Each neighbour index is bounds-checked before the array access, so edge
                    // tiles never index outside the grid. This loop only ever sets hidden and
                    // never clears it.
                    GameWorld.getTiles(task.joiner.lobby)[x][y].hidden = true;
                }
            }
        }

        // The rendering flag is raised only around renderMapToTexture; after that the scroll
        // offset is set and a redraw is forced.
        GameWorld.setRendering(task.joiner.lobby, true);
        GameWorld.renderMapToTexture(task.joiner.lobby);
        GameWorld.setRendering(task.joiner.lobby, false);
        GameWorld.setScrollOffset(task.joiner.lobby, -100);
        GameWorld.setForceRedraw(task.joiner.lobby, true);
    }
}
