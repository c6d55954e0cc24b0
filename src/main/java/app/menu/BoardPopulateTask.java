package app.menu;

import game.core.ItemSlot;
import game.core.Player;
import app.online.GridData;

public class BoardPopulateTask implements Runnable {


    public final MapGenerateTask game;
    public final GridData result;

    public BoardPopulateTask(MapGenerateTask g1, GridData c_) {
        game = g1;
        result = c_;
    }

    @Override
    public void run() {
        GameWorld.setUnits(game.host.lobby, result.blocks);
        GameWorld.setTileGrid(game.host.lobby, result.layers);

        if (GameWorld.getMultiplayerSlots(game.host.lobby) > 0) {
            for (int i3 = 0; i3 < GameWorld.getTotalPlayers(game.host.lobby); i3++) {
                if (GameWorld.getPlayers(game.host.lobby)[i3].name.contains("AI")) {
                    GameWorld.getPlayers(game.host.lobby)[i3] = GameWorld.createUnit(game.host.lobby, GameWorld.getPlayers(game.host.lobby)[i3].spriteIndex, GameWorld.getPlayers(game.host.lobby)[i3].name, GameWorld.getPlayers(game.host.lobby)[i3].x, GameWorld.getPlayers(game.host.lobby)[i3].y, false);
                }
            }
        }

        int l9 = 0;
        for (Player i3 : GameWorld.getPlayers(game.host.lobby)) {
            if (GameWorld.isReady(game.host.lobby) || GameWorld.isTeamMode(game.host.lobby)) {
                if (GameWorld.getTeamCount(game.host.lobby) == 1) {
                    i3.speedBonus = GameWorld.getRandom(game.host.lobby).nextInt(2);
                    if (i3.speedBonus == 0) {
                        l9++;
                    }

                    if (l9 > GameWorld.getPlayers(game.host.lobby).length / 2) {
                        i3.speedBonus = 1;
                        l9--;
                    }

                    if (i3.spriteIndex + 1 - l9 > GameWorld.getPlayers(game.host.lobby).length / 2) {
                        i3.speedBonus = 0;
                        l9++;
                    }
                } else if (GameWorld.getTeamCount(game.host.lobby) == 2) {
                    i3.speedBonus = i3.name.contains("AI") ? 0 : 1;
                }
            }
        }

        if (GameWorld.isCenterCompass(game.host.lobby)) {
            GameWorld.getTiles(game.host.lobby)[GameWorld.getMapWidth(game.host.lobby) / 2][GameWorld.getMapHeight(game.host.lobby) / 2].base = 6;

            if (GameWorld.getTiles(game.host.lobby)[GameWorld.getMapWidth(game.host.lobby) / 2][GameWorld.getMapHeight(game.host.lobby) / 2 - 1].base != 1) {
                GameWorld.getTiles(game.host.lobby)[GameWorld.getMapWidth(game.host.lobby) / 2][GameWorld.getMapHeight(game.host.lobby) / 2 - 1].base = 0;
            }
        }

        for (int l = 0; l < GameWorld.getMapWidth(game.host.lobby); l++) {
            for (int i = 0; i < GameWorld.getMapHeight(game.host.lobby); i++) {
                if (GameWorld.getTiles(game.host.lobby)[l][i].base == 7) {
                    ItemSlot slot = new ItemSlot(l, i, GameWorld.getRandom(game.host.lobby).nextInt(10) + 1, GameWorld.getRandom(game.host.lobby).nextInt(10) + 1, GameWorld.getRandom(game.host.lobby).nextInt(3), GameWorld.getRandom(game.host.lobby).nextInt(3));
                    slot.initSprites();
                    GameWorld.getMenuList(game.host.lobby).add(slot);
                }

                // mark every tile that is of type 14 or touches one, diagonals included
                if (i + 1 < GameWorld.getMapHeight(game.host.lobby) && GameWorld.getTiles(game.host.lobby)[l][i + 1].base == 14 || i - 1 >= 0 && GameWorld.getTiles(game.host.lobby)[l][i - 1].base == 14 || l + 1 < GameWorld.getMapWidth(game.host.lobby) && GameWorld.getTiles(game.host.lobby)[l + 1][i].base == 14 || l - 1 >= 0 && GameWorld.getTiles(game.host.lobby)[l - 1][i].base == 14 || GameWorld.getTiles(game.host.lobby)[l][i].base == 14 || l + 1 < GameWorld.getMapWidth(game.host.lobby) && i - 1 >= 0 && GameWorld.getTiles(game.host.lobby)[l + 1][i - 1].base == 14 || i + 1 < GameWorld.getMapHeight(game.host.lobby) && l + 1 < GameWorld.getMapWidth(game.host.lobby) && GameWorld.getTiles(game.host.lobby)[l + 1][i + 1].base == 14 || i + 1 < GameWorld.getMapHeight(game.host.lobby) && l - 1 >= 0 && GameWorld.getTiles(game.host.lobby)[l - 1][i + 1].base == 14 || i - 1 >= 0 && l - 1 >= 0 && GameWorld.getTiles(game.host.lobby)[l - 1][i - 1].base == 14) {
                    GameWorld.getTiles(game.host.lobby)[l][i].hidden = true;
                }
            }
        }

        GameWorld.setRendering(game.host.lobby, true);
        GameWorld.renderMapToTexture(game.host.lobby);
        GameWorld.setRendering(game.host.lobby, false);
        GameWorld.setScrollOffset(game.host.lobby, -100);
        GameWorld.setForceRedraw(game.host.lobby, true);
    }
}
