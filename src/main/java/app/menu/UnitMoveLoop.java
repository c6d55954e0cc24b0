/*
 * Background loop that drives AI-controlled players while the game runs. Each pass measures the
 * elapsed seconds. When gameState is non-negative, the cursor is unlocked, canReplay is false and
 * tutorialStep is 0, it asks every live AI player for a recipe, slot and action. Each answer
 * becomes a dash-separated message, with the player's sprite index first, sent through
 * displayMessage. Passes are paced to about 25 ms, and exceptions are swallowed so the loop lasts
 * until isRunning turns false.
 */
package app.menu;

import game.core.Player;

public class UnitMoveLoop implements Runnable {
    public final GameWorld game;


    public UnitMoveLoop(final GameWorld game) {
        this.game = game;
    }

    @Override
    public void run() {
        long last = 0;
        // The first pass has no earlier timestamp and uses 0.01 s; later passes use the real gap,
        // so 30 ms gives 0.03.
        float deltaTime = 0.01f;

        while (GameWorld.isRunning(game)) {
            try {
                if (last != 0) deltaTime = (System.currentTimeMillis() - last) / 1000f;
                last = System.currentTimeMillis();

                if (game.gameState >= 0 && !game.cursorLocked) {
                    if (!game.canReplay && game.tutorialStep == 0) {

                        for (Player cur : GameWorld.getPlayers(game)) {
                            if (cur.aiControlled && cur.alive) {
                                // A pending recipe is sent only once inventory size exceeds 14; it
                                // is then cleared to -1, and that player does nothing else this
                                // pass.
                                if (cur.pendingRecipe != -1 && cur.inventory.size > 14) {
                                    GameWorld.displayMessage(game, cur.spriteIndex + "-9-" + cur.pendingRecipe);
                                    cur.pendingRecipe = -1;
                                } else {
                                    cur.updateTarget();
                                    int lever;
                                    // -2 means no slot; other values are sent one-based, so 0
                                    // gives "-3-1-0".
                                    if ((lever = cur.chooseSlot()) != -2)
                                        GameWorld.displayMessage(game, cur.spriteIndex + "-3-" + (lever + 1) + "-0");

                                    // Results 2 to 5 are moves in one direction, results above 7 place a unit.
                                    int result = cur.chooseAction(deltaTime, GameWorld.getTiles(game), GameWorld.getPlayers(game), GameWorld.getMenuList(game));
                                    // Any result other than -1 stamps lastActionAt, even when the
                                    // move is refused or the value (6 or 7) sends nothing.
                                    if (result != -1) {
                                        cur.lastActionAt = System.currentTimeMillis();
                                        if (result == 0) {
                                            // Results 0 and 1 send codes 7 and 6 without a
                                            // position.
                                            GameWorld.displayMessage(game, cur.spriteIndex + "-1-7");
                                        } else if (result == 1) {
                                            GameWorld.displayMessage(game, cur.spriteIndex + "-1-6");
                                        } else if (result == 2) {
                                            // Unless skipMoveCheck is set, the target is checked
                                            // against the current tile. Result 2 targets y+1 with
                                            // code 0, 3 targets y-1 with code 2, 4 targets x-1
                                            // with code 3, and 5 targets x+1 with code 1; the
                                            // message always carries the current position.
                                            if (cur.skipMoveCheck || GameWorld.isMoveAllowed(game, cur.x, cur.y + 1, cur.x, cur.y))
                                                GameWorld.displayMessage(game, cur.spriteIndex + "-1-0-" + cur.x + "-" + cur.y);
                                        } else if (result == 3) {
                                            if (cur.skipMoveCheck || GameWorld.isMoveAllowed(game, cur.x, cur.y - 1, cur.x, cur.y))
                                                GameWorld.displayMessage(game, cur.spriteIndex + "-1-2-" + cur.x + "-" + cur.y);
                                        } else if (result == 4) {
                                            if (cur.skipMoveCheck || GameWorld.isMoveAllowed(game, cur.x - 1, cur.y, cur.x, cur.y))
                                                GameWorld.displayMessage(game, cur.spriteIndex + "-1-3-" + cur.x + "-" + cur.y);
                                        } else if (result == 5) {
                                            if (cur.skipMoveCheck || GameWorld.isMoveAllowed(game, cur.x + 1, cur.y, cur.x, cur.y))
                                                GameWorld.displayMessage(game, cur.spriteIndex + "-1-1-" + cur.x + "-" + cur.y);
                                        } else if (result > 7) {
                                            // The table maps result - 8 to a unit index: result 8
                                            // gives 1 and result 14 gives 21. It has 23 entries,
                                            // so results 8 to 30 index it; a larger result throws,
                                            // and the catch below ends the pass for all remaining
                                            // players.
                                            int[] indexes = {1, 2, 3, 4, 5, 6, 21, 8, 9, 10, 13, 11, 14, 12, 15, 17, 16, 23, 19, 20, 18, 24, 25};

                                            // The placement message is sent only when placeUnit
                                            // accepts.
                                            if (GameWorld.placeUnit(game, indexes[result - 8], cur)) {
                                                GameWorld.displayMessage(game, cur.spriteIndex + "-1-4-" + indexes[result - 8]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A pass shorter than 20 ms sleeps until 25 ms after it began, so 5 ms of work
                // sleeps 20 ms; a pass of 20 ms or more does not sleep.
                if (System.currentTimeMillis() - last < 20)
                    Thread.sleep(25 - (System.currentTimeMillis() - last));
            } catch (Exception e) {

            }
        }
    }
}
