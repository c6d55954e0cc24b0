package app.menu;

import app.review.MainGame;
import app.client.Assets;
import app.online.ServerConnection;
import game.core.GameServer;
import game.core.Player;
import game.core.Tile;
import game.core.Tile2;
import game.core.Tutorial;
import app.model.blocks.BlockType;
import c.b.a.h_2;
import java.util.List;
import java.util.Random;

/**
 * In-game screen. gameState selects the handling: -199 vote buttons, -100 start and leave buttons,
 * -101 and -102 return to the menu, 0 playing, 1 and 2 result buttons, 3 spectating, 4 and 5 turn
 * hand-off.
 */
public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {
    public static boolean enabled = true;
    public static String defaultName = "game";
    public long gameStartTime;
    public int playerIndex;
    public Tile2[][] tiles;
    public c.b.a.f.v chatButton;
    public int[] equippedItems;
    public Tile[] blocks;
    public Tile[] craftSlots;
    public String currentLine;
    public c.b.a.f.x touchPos;
    public c.b.a.f.x cameraPos;
    public boolean teamMode;
    public boolean dirty2;
    public boolean hasAi;
    public boolean paused;
    public boolean autoPlay;
    public int startTime;
    public int lastAction;
    public int aiCount;
    public int difficulty;
    public int lives;
    public boolean paused2;
    public boolean pickerOpen;
    public int selectedIndex;
    public long timestamp;
    public int counter;
    public int gameState;
    public boolean canSpawn;
    public boolean autoPlaying;
    public boolean actionDone;
    public long errorTime;
    public int hoverIndex;
    public int cameraTarget;
    public int pendingActions;
    public int phase;
    public float alpha;
    public int exitCode;
    public boolean cursorLocked;
    public float speedMultiplier;
    public float cameraScale;
    public boolean autoAdvance;
    public float baseTime;
    public boolean chatOpen;
    public long startTime2;
    public long lastAiTick;
    public long lastTapTime;
    public int aiPlayersToAdd;
    public int tutorialStep;
    public int cursorX;
    public boolean pendingRetry;
    public MainGame game;
    public boolean finishing;
    public List<String> aiNames;
    public BlockType[] blockTypes;
    public c.b.a.d.a.d_2 textLayout;
    public int mapWidth;
    public int mapHeight;
    public GameServer connection;
    public int playerCount;
    public Player[] units;
    public boolean[] flags;
    public ServerConnection network;
    public final c.b.a.f.s pattern;
    public final c.b.a.f.v hitBox;
    public final c.b.a.d.h camera;
    public final c.b.a.h.b.b_2 inputMapper;
    public final c.b.a.h.b.b_2 hudViewport;
    public int mode;

    // Reads taps and keys, handles the HUD buttons and the board, and moves the game state.
    public final void update() {
        // Input is handled only while phase is 0. Once a leave sets phase to 2, later frames do
        // nothing here.
        if (phase != 0) return;
        // Key 111 leaves the game, except in state 0 with the inventory open. There the same key
        // is handled further down, where it closes the inventory instead.
        if (a.a.a.a.a.a_2.h_3.c(111) && (gameState != 0 || !(units[playerIndex].inventory.isOpen()))) { // exit to menu
            // Leaving needs two presses within 2000 ms. The first press only stamps lastTapTime
            // and shows a toast.
            if (System.currentTimeMillis() < lastTapTime + 2000) {
                if (connection != null) {
                    // "stop1" is sent before the local server is stopped. The 100 ms sleep gives
                    // it a window to go out first. An interrupt only shortens the wait.
                    sendCommand("stop1");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    connection.stop();
                }
                // A failure to close the network is swallowed, so the exit below still runs.
                try {
                    System.out.println("Closing connection");
                    network.close();
                } catch (Exception e) {
                }

                // Every leave path ends with the same three assignments. phase becomes 2, so the
                // check at the top of update ignores all further input. exitCode is set to the
                // -12345 sentinel.
                alpha = 0;
                phase = 2;
                exitCode = -12345;
                game.ui.onLeave();
                return;
            } else if (!a.a.a.a.a.a_2.h_3.a(59)) {
                lastTapTime = System.currentTimeMillis();
                if (teamMode && finishing && !(dirty2)) {
                    game.ui.toast("Tap again to stop the server");
                } else {
                    game.ui.toast("Tap again to leave");
                }
            } else {
                a.a.a.a.a.a_2.e_3.a();
            }
        }
        if (a.a.a.a.a.a_2.h_3.d()) {
            // The same raw pointer position is projected twice. touchPos goes through inputMapper
            // and is compared with tile rectangles, which are world units of 32 per tile.
            // cameraPos goes through hudViewport and is compared with every on-screen button.
            // Mixing the two makes hits land in the wrong place.
            c.b.a.f.x touch = new c.b.a.f.x(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY());
            inputMapper.a(touch);
            touchPos = touch;
            c.b.a.f.x hud = new c.b.a.f.x(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY());
            hudViewport.a(hud);
            cameraPos = hud;

            if (gameState == 0 && pendingRetry) { // tutorial

                if (blocks[5].getBounds().a(cameraPos)) {
                    if (System.currentTimeMillis() < lastTapTime + 2000) {
                        alpha = 0;
                        phase = 2;
                        exitCode = -12345;
                        game.ui.onLeave();
                        return;
                    } else {
                        lastTapTime = System.currentTimeMillis();
                        game.ui.toast("Tap again to leave");
                    }
                    return;
                }
                // Advancing the tutorial: a line starting with "@" is not shown. Its remainder
                // sets cursorX, for example "@120" gives cursorX = 120, and the following line is
                // shown instead. Only one "@" line is consumed per advance. A non-numeric
                // remainder throws NumberFormatException. The lines array must reach ";" before
                // its end, or indexing runs past it.
                tutorialStep++;
                currentLine = Tutorial.lines[tutorialStep];
                if (currentLine.startsWith("@")) {
                    cursorX = Integer.parseInt(currentLine.substring(1));
                    tutorialStep++;

                    currentLine = Tutorial.lines[tutorialStep];
                }
                // "#" lines only log the step number. A line of exactly ";" ends the tutorial by
                // clearing pendingRetry.
                if (currentLine.startsWith("#")) {
                    System.out.println("part: " + tutorialStep);
                } else if (currentLine.equals(";")) {
                    pendingRetry = false;
                }
                return;
            }
            if (!cursorLocked) {
                if (!chatOpen) {
                    switch (gameState) {
                    case -199:
                        // vote buttons
                        textLayout.a(Assets.font, "Vote");

                        hitBox.a(MainGame.width / 2.0F, 400.0F - textLayout.f - 20.0F, textLayout.e + 40.0F,
                                textLayout.f + 40.0F);
                        // pendingActions holds the current vote (0, 1 or 2). Tapping the button
                        // already chosen sends nothing. The three buttons are stacked 100 px apart
                        // at y 400, 300 and 200, less the text height.
                        if (pendingActions != 0 && hitBox.a(touchPos)) {
                            sendCommand("VOTE;0");
                            pendingActions = 0;
                            return;
                        }
                        hitBox.a(MainGame.width / 2.0F, 300.0F - textLayout.f - 20.0F,
                                textLayout.e + 40.0F, textLayout.f + 40.0F);
                        if (pendingActions != 1 && hitBox.a(touchPos)) {
                            sendCommand("VOTE;1");
                            pendingActions = 1;
                            return;
                        }
                        hitBox.a(MainGame.width / 2.0F, 200.0F - textLayout.f - 20.0F,
                                textLayout.e + 40.0F, textLayout.f + 40.0F);
                        if (pendingActions != 2 && hitBox.a(touchPos)) {
                            sendCommand("VOTE;2");
                            pendingActions = 2;
                            return;
                        }

                        break;

                    case -100:

                        // This pair of buttons is shown only when finishing, in team mode, with
                        // more than one player. The left button leaves with a summary and the
                        // right one starts. Otherwise the single centred leave button below is
                        // used.
                        if (finishing && teamMode && playerCount > 1 && (hasAi || !dirty2)) {
                            hitBox.a(50, 50, 288, 72);
                            if (hitBox.a(touchPos)) {
                                // LEAVE carries the name followed by seven values joined with "-".
                                // For example: startTime 3, lastAction 7, aiCount 2, difficulty 1,
                                // paused2 false, lives 5, mapWidth 64 give
                                // "...;3-7-2-1-false-5-64".
                                sendCommand("LEAVE;" + game.user.getName() + ";" + startTime + "-" + lastAction + "-" + aiCount
                                        + "-" + difficulty + "-" + paused2 + "-" + lives + "-" + mapWidth);
                                if (connection != null) {
                                    sendCommand("stop1");
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                    }
                                    connection.stop();
                                }
                                try {
                                    System.out.println("Closing connection");
                                    network.close();
                                } catch (Exception e){
                                }
                                alpha = 0;
                                phase = 2;
                                exitCode = -12345;
                                game.ui.onLeave();
                                return;

                            }
                            hitBox.a(MainGame.width - 50 - 288, 50, 288, 72);
                            if (hitBox.a(touchPos)) {
                                System.out.println("starting game");

                                if (finishing && aiPlayersToAdd > 0) {
                                    for (int i = 0; i < aiPlayersToAdd; i++) {
                                        // Each AI gets a random id from 10000000 to 19999999, so
                                        // it is always eight digits. Names repeat via i %
                                        // aiNames.size(). An empty aiNames list throws
                                        // ArithmeticException here once aiPlayersToAdd > 0.
                                        int num = new Random().nextInt(10000000) + 10000000;
                                        sendCommand(num + ";" + aiNames.get(i % aiNames.size()) + ";"
                                                + MainGame.joinSuffix);
                                    }
                                }
                                // The AI join commands are sent before joining is disabled. If the
                                // order were reversed, the generated players would arrive after
                                // the server stopped accepting joins.
                                sendCommand("SERVER;DISABLE_JOIN");
                                sendCommand("SEND_SKINS");
                                System.out.println("sent messages");
                            }
                            break;
                        }
                        if (teamMode && (hasAi || !dirty2)) {
                            // x = width/2 - 144 with width 288 centres the button horizontally.
                            hitBox.a(MainGame.width / 2.0F - 144.0F, 50, 288, 72);
                            if (hitBox.a(touchPos)) {
                                sendCommand("LEAVE;" + game.user.getName());
                                if (connection != null) {
                                    sendCommand("stop1");
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                    }
                                    connection.stop();
                                }
                                try {
                                    System.out.println("Closing connection");
                                    network.close();
                                } catch (Exception e){
                                }

                                alpha = 0;
                                phase = 2;
                                exitCode = -12345;
                                game.ui.onLeave();
                                return;

                            }
                        }
                        break;

                    case -101:
                        game.batch.a(1.0F, 1.0F, 1.0F, 1.0F);
                        shutdown();

                        game.backToMenu();
                        return;
                    case -102:
                        // errorTime of 0 means no deadline is set, so this state stays put.
                        // Otherwise it returns to the menu once 2000 ms have passed.
                        if (errorTime + 2000 < System.currentTimeMillis() && errorTime != 0) {
                            game.batch.a(1.0F, 1.0F, 1.0F, 1.0F);
                            shutdown();
                            game.backToMenu();
                        }
                        break;
                    case 0:
                        if (units[playerIndex].inventory.isOpen()) {
                            // Commands have the form "<player>-<op>-<args>". Here op 4 with 0 is
                            // sent when the tap falls more than 20 px left of the first inventory
                            // button.
                            if (cameraPos.a < units[playerIndex].inventory.buttons[0].getBounds().a - 20) {
                                sendCommand((playerIndex) + "-4-" + 0);
                            } else if (units[playerIndex].inventory.selectedItem() != null) {
                                // The drop area runs from 120 px right of the last inventory
                                // button to 20 px before the screen edge. It responds only when an
                                // item is selected.
                                hitBox.a(
                                        units[playerIndex].inventory.buttons[units[playerIndex].inventory.buttonCount - 1].getBounds().a
                                                + 120,
                                        20,
                                        (int) (MainGame.width - 20
                                                - (units[playerIndex].inventory.buttons[units[playerIndex].inventory.buttonCount
                                                - 1].getBounds().a + 120)),
                                        100);
                                if (hitBox.a(cameraPos)) {
                                    sendCommand((playerIndex) + "-4-" + 2);
                                }
                            }
                        }
                        if (!units[playerIndex].inventory.isOpen()
                                || cameraPos.a < units[playerIndex].inventory.buttons[0].getBounds().a - 20) {
                            if (MainGame.controlMode == MainGame.MODE_BUTTONS) {
                                hitBox.a(MainGame.width - 20 - 200, 240, 200, 64);

                            } else {
                                hitBox.a(20, blocks[0].getPosition().b + 110, 200, 64);
                            }
                            if (autoPlay) {
                                if (hitBox.a(cameraPos)) {
                                    if (tutorialStep == 0) {
                                        // Moves playerIndex forward, wrapping to 0, and stops at
                                        // the first unit that is local or not alive. If every unit
                                        // is remote and alive, the loop never ends, so at least
                                        // one unit must satisfy the stop condition.
                                        for (;;) {
                                            playerIndex++;
                                            if (playerIndex >= units.length) playerIndex = 0;

                                            if (!units[playerIndex].local && units[playerIndex].isAlive()) {
                                            } else {
                                                gameState = 4;
                                                loadSave(defaultName);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                            for (Tile button : blocks) {
                                if (button.getType() != 4) {
                                    if (button.getBounds().a(cameraPos)) {
                                        if (button.getType() == 5) {

                                            if (System.currentTimeMillis() < lastTapTime + 2000) {
                                                if (autoPlay) {

                                                    if (gameState == 0) {
                                                        loadSave(defaultName);
                                                    }

                                                }
                                                if (connection != null) {
                                                    sendCommand("stop1");
                                                    try {
                                                        Thread.sleep(100);
                                                    } catch (InterruptedException e) {
                                                    }
                                                    connection.stop();
                                                }

                                                try {
                                                    System.out.println("Closing connection");
                                                    network.close();
                                                } catch (Exception e){
                                                }
                                                alpha = 0;
                                                phase = 2;
                                                exitCode = -12345;
                                                game.ui.onLeave();
                                                return;
                                            } else {
                                                lastTapTime = System.currentTimeMillis();
                                                if (teamMode && finishing && !(dirty2)) {
                                                    game.ui.toast("Tap again to stop the server");
                                                } else {
                                                    game.ui.toast("Tap again to leave");
                                                }
                                            }
                                        } else if (button.getBounds().a(cameraPos)) {
                                            if (canSpawn) {
                                                canSpawn = false;
                                                lastAiTick = System.currentTimeMillis();
                                                int price = 1;
                                                // Standing on a tile of type 8 doubles the cost of
                                                // an action from 1 to 2 energy. canSpawn is cleared
                                                // before the check and restored on failure, so a
                                                // failed tap does not block the next one.
                                                if (tiles[units[playerIndex].getTileX()][units[playerIndex]
                                                        .getTileY()].getType() == 8
                                                        && button.getType() != 5) {
                                                    price = 2;
                                                }
                                                if (units[playerIndex].getEnergy() >= price) {

                                                    String str;

                                                    str = (playerIndex) + // player
                                                            "-1-" + button.getType();
                                                    // Only action types below 4 carry the player's tile.
                                                    // For example, player 2 at tile (7, 9) pressing type
                                                    // 3 sends "2-1-3-7-9".
                                                    if (button.getType() < 4) {
                                                        str += "-" + units[playerIndex].getTileX() // tile
                                                                + "-"
                                                                + units[playerIndex].getTileY();
                                                    }
                                                    sendCommand(str);
                                                } else {
                                                    canSpawn = true;
                                                    if (!cursorLocked) {
                                                        game.ui
                                                                .toast("Out of energy!");
                                                    }
                                                }

                                                // Only the first button that takes the tap acts.
                                                // Type 4 buttons are skipped and type 5 is the
                                                // double-tap leave.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Pad mode uses eight triangles given as x,y vertex triples: four
                            // meeting at (170, 170) and four outer ones. The code does not stop at
                            // the first hit, so a later match overwrites used. This path does not
                            // check canSpawn. It spends the same 1 or 2 energy, since > price - 1
                            // equals >= price.
                            if (MainGame.controlMode == MainGame.MODE_PAD) {
                                int used = -1;
                                pattern.a(new float[] { 120, 220, 220, 220, 170, 170 });
                                if (pattern.a(cameraPos)) used = 0;
                                pattern.a(new float[] { 120, 220, 120, 120, 170, 170 });
                                if (pattern.a(cameraPos)) used = 3;
                                pattern.a(new float[] { 220, 120, 220, 220, 170, 170 });
                                if (pattern.a(cameraPos)) used = 1;
                                pattern.a(new float[] { 120, 120, 220, 120, 170, 170 });
                                if (pattern.a(cameraPos)) used = 2;

                                pattern.a(new float[] { 220, 220, 220, 320, 320, 320 });
                                if (pattern.a(cameraPos)) used = 0;
                                pattern.a(new float[] { 220, 220, 320, 220, 320, 320 });
                                if (pattern.a(cameraPos)) used = 1;
                                pattern.a(new float[] { 120, 120, 120, 20, 20, 20 });
                                if (pattern.a(cameraPos)) used = 2;
                                pattern.a(new float[] { 120, 120, 20, 120, 20, 20 });
                                if (pattern.a(cameraPos)) used = 3;
                                if (used != -1) {
                                    canSpawn = false;
                                    lastAiTick = System.currentTimeMillis();
                                    int price = 1;
                                    if (tiles[units[playerIndex].getTileX()][units[playerIndex].getTileY()]
                                            .getType() == 8) {
                                        price = 2;
                                    }
                                    if (units[playerIndex].getEnergy() > price - 1) {

                                        sendCommand(
                                                (playerIndex) + // player
                                                        "-1-" + used + "-" + units[playerIndex].getTileX()
                                                        + // tile
                                                        "-" + units[playerIndex].getTileY());
                                    } else {
                                        canSpawn = true;
                                        if (!cursorLocked) {
                                            game.ui
                                                    .toast("Out of energy!");
                                        }
                                    }

                                }
                            }
                            // Ability slots run from 0 to counter - 1. Both canUseAbility and
                            // actionDone must allow the use. Any exception, for example an index
                            // past equippedItems, is swallowed, and the first slot hit ends the
                            // loop either way.
                            for (int i = 0; i < counter; i++) {
                                if (craftSlots[i].getBounds().a(cameraPos)) {
                                    if (canSpawn) {
                                        try {

                                            if (canUseAbility(equippedItems[i], units[playerIndex]))
                                                if (actionDone) {
                                                    canSpawn = false;
                                                    lastAiTick = System.currentTimeMillis();
                                                    sendCommand(playerIndex + // player
                                                            "-1-4-" + equippedItems[i]);
                                                }
                                            break;
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                        }
                        // In button mode the toggle sits at x = 279 + 440 = 719. Otherwise it sits
                        // at width - 829 + 440, which is 891 when width is 1280.
                        hitBox.a((MainGame.controlMode == MainGame.MODE_BUTTONS ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                                100);
                        if (hitBox.a(cameraPos)) {
                            sendCommand(playerIndex + "-4-"
                                    + (units[playerIndex].inventory.isOpen() ? 0 : 1));
                            selectedIndex = -1;
                        }
                        // Any result above -2 counts as a hit and is sent one-based. Slot index -1
                        // therefore goes out as 1 + -1 = 0.
                        int sel = units[playerIndex].inventory.hitTest(cameraPos);
                        if (sel > -2) {
                            pickerOpen = false;
                            selectedIndex = -1;
                            sendCommand((playerIndex) + // player
                                    "-3-" + (sel + 1) + "-" +
                                    (units[playerIndex].inventory.isAlternate() ? "1" : "0"));
                        }
                        // block picker beside the hotbar
                        if (sel < 0 && units[playerIndex].inventory.buttonCount > 14) {
                            hitBox.a(
                                    units[playerIndex].inventory.buttons[13].getBounds().a + 100
                                            + (MainGame.width - 10
                                            - (units[playerIndex].inventory.buttons[13].getBounds().a + 100)) / 2.0F - 35,

                                    units[playerIndex].inventory.buttons[13].getBounds().b + 120 + (MainGame.height - 110 - (units[playerIndex].inventory.buttons[13].getBounds().b + 120)) / 2.0F - 35,
                                    70, 70);
                            if (hitBox.a(cameraPos)) {
                                pickerOpen = !pickerOpen;
                                selectedIndex = -1;
                            }
                            // The number of columns is the gap width divided by 70 px cells. For
                            // example, width 1280 with button 13 at x 700 leaves a 470 px gap,
                            // giving 6 columns, and rows grow downward. A gap under 70 px makes w
                            // 0, and i % w then throws.
                            int w = (int) (MainGame.width - 10
                                    - (units[playerIndex].inventory.buttons[13].getBounds().a + 100)) / 70;
                            // These cells are hit-tested whether or not pickerOpen is set.
                            for (int i = 0; i < blockTypes.length; i++) {
                                hitBox.a(
                                        units[playerIndex].inventory.buttons[13].getBounds().a + 100
                                                + (MainGame.width - 10
                                                - (units[playerIndex].inventory.buttons[13].getBounds().a + 100)) / 2.0F
                                                - (w * 70 - 10) / 2.0F
                                                + (i % w) * 70,
                                        units[playerIndex].inventory.buttons[13].getBounds().b + 30
                                                - 60 - (i / w) * 70,
                                        60, 60);
                                if (hitBox.a(cameraPos)) {
                                    pickerOpen = false;
                                    selectedIndex = i;
                                    int addTarget;
                                    // Choosing a block type moves its primary item to slot 14 and
                                    // its secondary item to slot 15. Each move is sent only if the
                                    // inventory holds that item.
                                    addTarget = units[playerIndex].inventory.indexOf(blockTypes[i].getPrimary());
                                    if (addTarget != -1)
                                        sendCommand(playerIndex + "-6-" + addTarget + "-14");
                                    addTarget = units[playerIndex].inventory.indexOf(blockTypes[i].getSecondary());
                                    if (addTarget != -1)
                                        sendCommand(playerIndex + "-6-" + addTarget + "-15");
                                }
                            }
                        }

                        // Tapping another player's tile starts hovering it. Tapping the hovered
                        // player again, yourself or empty ground clears hoverIndex to -1.
                        boolean found = false;
                        for (Player p : units) {
                            hitBox.a(p.getTileX() * 32, p.getTileY() * 32, 32, 32);
                            if (hitBox.a(touchPos)) {
                                if (hoverIndex != p.getId() && p.getId() != playerIndex) {
                                    hoverIndex = p.getId();
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found)
                            hoverIndex = -1;
                        break;
                    case 1:
                    case 2:
                        // These buttons react only 2000 ms after errorTime. Any tap that misses
                        // the left button returns early, so only the left button falls through to
                        // the exit below.
                        if (errorTime + 2000 <= System.currentTimeMillis()) {
                            if (!dirty2 || hasAi) {
                                hitBox.a(MainGame.width / 2.0F - 240.0F, 50, 480, 72);
                                if (hitBox.a(cameraPos)) {
                                    sendCommand(playerIndex + "-8-" + !flags[playerIndex]);
                                }
                            }
                            hitBox.a(50, 50, 288, 72);
                            if (!hitBox.a(cameraPos)) {
                                hitBox.a(MainGame.width - 50 - 288, 50, 288, 72);
                                if (hitBox.a(cameraPos)) {
                                    gameState = 3;
                                    hoverIndex = -1;
                                    // Spectating starts zoomed to 0.6 on Android and 0.9
                                    // elsewhere, centred on the map. For example, a 64 by 48 tile
                                    // map centres on (1024, 768).
                                    camera.m = a.a.a.a.a.a_2.e_3.getType() == c.b.a.a_2.a_3.Android ? 0.6f : 0.9f;
                                    camera.a_5.a = (float) mapWidth * 32 / (float) 2;
                                    camera.a_5.b = (float) mapHeight * 32 / (float) 2;
                                    camera.a();

                                    // A new input processor built on this object is installed when
                                    // entering spectating.
                                    a.a.a.a.a.a_2.h_3.a(new c.b.a.e.b_2(this));
                                }
                                return;
                            }
                            // exit
                            if (game.stats.screen.equals("GAME")) {
                                // Play duration is recorded and submitted only when the stats
                                // screen is "GAME".
                                game.stats.duration = System.currentTimeMillis() - gameStartTime;
                                game.stats.submit();
                            }
                            game.batch.a(1.0F, 1.0F, 1.0F, 1.0F);
                            shutdown();

                            game.backToMenu();
                        }
                        break;
                    case 3:
                        if (!dirty2 || hasAi) {
                            hitBox.a(50, 20, 288, 72);
                            if (hitBox.a(cameraPos)) {
                                sendCommand((playerIndex) + "-8-" + !flags[playerIndex]);
                            }
                        }
                        hitBox.a((MainGame.controlMode == MainGame.MODE_BUTTONS ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                                100);
                        if (hitBox.a(cameraPos)) {
                            paused = !paused;

                            return;
                        }
                        if (blocks[5].getBounds().a(cameraPos)) {
                            // While spectating, the double-tap window is 1000 ms, half the 2000 ms
                            // used elsewhere. This path leaves without stopping the server or
                            // closing the network.
                            if (System.currentTimeMillis() < lastTapTime + 1000) {
                                // exit
                                alpha = 0;
                                phase = 2;
                                exitCode = -12345;
                                game.ui.onLeave();
                                return;
                            } else {
                                lastTapTime = System.currentTimeMillis();
                                game.ui.toast("Tap again to leave");
                            }
                        }
                        for (Player p : units) {
                            hitBox.a(p.getTileX() * 32, p.getTileY() * 32, 32, 32);
                            if (hitBox.a(touchPos)) {
                                // The first tap on a player hovers it. A second tap on the same
                                // player makes it the camera target.
                                if (hoverIndex != p.getId()) {
                                    hoverIndex = p.getId();
                                } else
                                    cameraTarget = hoverIndex;
                            }
                        }
                        break;
                    case 4:
                        // A remote player's turn puts this screen in state 5 and marks the unit as
                        // waiting. A local player's turn resumes play at its start tile.
                        if (!units[playerIndex].local) {
                            gameState = 5;
                            units[playerIndex].setWaiting(true);
                        } else {
                            gameState = 0;
                            camera.a_5.a = units[playerIndex].startX * 32;
                            camera.a_5.b = units[playerIndex].startY * 32;
                            // Energy granted at the start of a turn is (int)(800f / startTime2) *
                            // 20, capped at 50. For example, startTime2 = 400 gives 2 * 20 = 40,
                            // and startTime2 = 100 gives 8 * 20 = 160, which is cut to 50. The int
                            // cast happens before the multiply, so the amount always moves in
                            // steps of 20.
                            units[playerIndex].addEnergy((int) ((float) 800 / startTime2) * 20);
                            if (units[playerIndex].getEnergy() > 50) {
                                units[playerIndex].setEnergy(50);
                            }
                            placeSpawns();
                        }
                        break;
                    case 5:
                        // Same hand-off rule as the auto-play button: the loop stops only on a
                        // local or dead unit. If all units are remote and alive, it spins forever.
                        // Landing in state 4 then decides between playing and waiting again.
                        for (;;) {
                            playerIndex++;
                            if (playerIndex >= units.length) playerIndex = 0;

                            if (!units[playerIndex].local && units[playerIndex].isAlive()) {
                            } else {
                                gameState = 4;
                                break;
                            }
                        }
                        break;
                    }
                }
                // Chat and the auto-play button are handled only while playing (state 0) or
                // spectating (state 3).
                if (gameState == 0 || gameState == 3) {
                    // chat stuff
                    if (chatOpen) {
                        if (new c.b.a.f.v(MainGame.width - 110, 10, 100, 100).a(cameraPos)) {
                            ChatInputListener listener = new ChatInputListener(this);

                            a.a.a.a.a.a_2.h_3.a(listener, "Send message", "",
                                    " Message");

                        } else {
                            // Tapping left of width - 500 closes the chat. Taps on the panel
                            // itself keep it open.
                            if (cameraPos.a < MainGame.width - 500)
                                chatOpen = false;
                        }
                    } else if (chatButton.a(cameraPos)) {
                        // Chat opens only in team mode.
                        if (teamMode) chatOpen = true;
                    }
                    hitBox.a(MainGame.width - 250, 20, 200, 70);
                    if (autoPlaying && hitBox.a(cameraPos)) {
                        if (!paused) {
                            // Starts a level only when not paused and auto-play is not already on.
                            if (!autoPlay) startLevel(false);
                        }
                    }
                }
            } else {
                if (!dirty2 || hasAi) {
                    hitBox.a(50, 20, 288, 72);
                    if (hitBox.a(cameraPos)) {
                        sendCommand((playerIndex) + "-8-" + !flags[playerIndex]);
                    }
                }
                hitBox.a((MainGame.controlMode == MainGame.MODE_BUTTONS ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                        100);
                // Pause toggles only while a player is hovered, that is, when hoverIndex is not
                // -1.
                if (hitBox.a(cameraPos) && hoverIndex != -1) {
                    paused = !paused;
                    return;
                }
                if (blocks[5].getBounds().a(cameraPos)) {
                    // This leave stops the local server but does not close the network.
                    if (System.currentTimeMillis() < lastTapTime + 1000) {
                        if (connection != null) {
                            sendCommand("stop1");
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            connection.stop();
                        }
                        alpha = 0;
                        phase = 2;
                        exitCode = -12345;
                        game.ui.onLeave();
                        return;
                    } else {
                        lastTapTime = System.currentTimeMillis();
                        if (teamMode && finishing && !(dirty2)) {
                            game.ui.toast("Tap again to stop the server");
                        } else {
                            game.ui.toast("Tap again to leave");
                        }
                    }
                    return;
                }
                hitBox.a(MainGame.width / 2.0F + 170.0F, 640, 60, 60);
                if (hitBox.a(cameraPos)) {
                    // Halving stops at 0.25: from 1 it goes to 0.5, then 0.25, and no lower.
                    if (speedMultiplier > 0.25f) speedMultiplier /= 2;
                }
                hitBox.a(MainGame.width / 2.0F - 145.0F, 640, 60, 60);
                if (hitBox.a(cameraPos)) {
                    // The level starts only when auto-advance is being switched off while
                    // cameraScale has reached baseTime.
                    if (autoAdvance && cameraScale >= baseTime) {
                        startLevel(false);
                    }
                    autoAdvance = !autoAdvance;
                }
                hitBox.a(MainGame.width / 2.0F - 75.0F, 640, 60, 60);
                if (hitBox.a(cameraPos)) {
                    // Each tap adds 5, clamped to baseTime.
                    cameraScale += 5;
                    if (cameraScale > baseTime) cameraScale = baseTime;
                }
                hitBox.a(MainGame.width / 2.0F - 215.0F, 640, 60, 60);
                if (hitBox.a(cameraPos)) {
                    startGame();
                }
                hitBox.a(MainGame.width / 2.0F + 320.0F, 640, 60, 60);
                if (hitBox.a(cameraPos)) {
                    // Doubling stops at 8: from 1 it goes to 2, then 4, then 8.
                    if (speedMultiplier < 8) speedMultiplier *= 2;
                }
                hitBox.a(1050, 640, 200, 60);
                if (hitBox.a(cameraPos)) {
                    startLevel(false);
                }
                for (Player p : units) {
                    hitBox.a(p.getTileX() * 32, p.getTileY() * 32, 32, 32);
                    if (hitBox.a(touchPos)) {
                        if (hoverIndex != p.getId()) {
                            hoverIndex = p.getId();
                        } else
                            cameraTarget = hoverIndex;
                    }
                }
            }

        } else if (a.a.a.a.a.a_2.h_3.c(game.keys[0]) || a.a.a.a.a.a_2.h_3.c(game.keys[1])
                || a.a.a.a.a.a_2.h_3.c(game.keys[2])
                || a.a.a.a.a.a_2.h_3.c(game.keys[3])) {
            // During the tutorial, movement keys work only before the first step is advanced.
            if (pendingRetry && gameState == 0) {
                if (tutorialStep != 0) return;
            }
            hoverIndex = -1;
            if (units[playerIndex].getEnergy() <= 0) {
                if (gameState == 0) {
                    if (!cursorLocked) game.ui.toast("Out of energy!");
                }
            } else if (gameState == 0) {
                String str = "";
                // Key to action: keys[0] gives 0, keys[1] gives 2, keys[2] gives 3, and keys[3]
                // gives 1. Each is followed by the player's tile.
                if (a.a.a.a.a.a_2.h_3.c(game.keys[0]))
                    str = playerIndex + "-1-" + 0;
                else if (a.a.a.a.a.a_2.h_3.c(game.keys[1]))
                    str = playerIndex + "-1-" + 2;
                else if (a.a.a.a.a.a_2.h_3.c(game.keys[2]))
                    str = playerIndex + "-1-" + 3;
                else
                    str = playerIndex + "-1-" + 1;

                str += "-" + units[playerIndex].getTileX() + "-" + units[playerIndex].getTileY();
                sendCommand(str);
            }
        } else {
            if (gameState == 0) {
                if (pendingRetry && tutorialStep != 0) {
                    // During the tutorial only keys[14] advances it, using the same "@", "#" and
                    // ";" rules as the tap path. All other keys are ignored.
                    if (a.a.a.a.a.a_2.h_3.c(game.keys[14])) {
                        tutorialStep++;
                        currentLine = Tutorial.lines[tutorialStep];
                        if (currentLine.startsWith("@")) {
                            cursorX = Integer.parseInt(currentLine.substring(1));
                            tutorialStep++;

                            currentLine = Tutorial.lines[tutorialStep];
                        }
                        if (currentLine.startsWith("#")) {
                            System.out.println("part: " + tutorialStep);
                        } else if (currentLine.equals(";")) {
                            pendingRetry = false;
                        }
                    }
                    return;
                }
                // hotbar slot keys
                for (int i = 0; i < units[playerIndex].inventory.capacity; i++) {
                    // Slot i answers to keys[6 + i], and only when the slot holds an item.
                    if (a.a.a.a.a.a_2.h_3.c(game.keys[i + 6]) && units[playerIndex].inventory.items[i] != null) {
                        hoverIndex = -1;
                        sendCommand(playerIndex + "-3-" + (i + 1) + "-"
                                + (units[playerIndex].inventory.isAlternate() ? "1" : "0"));
                    }
                }
                if (a.a.a.a.a.a_2.h_3.c(game.keys[11])) {
                    hoverIndex = -1;
                    // next filled slot
                    int slot = units[playerIndex].inventory.selected;
                    // Steps forward with wraparound to the next filled slot. If no other slot is
                    // filled, it arrives back at the selected slot and nothing is sent.
                    do {
                        slot++;
                        if (slot >= units[playerIndex].inventory.capacity) slot = 0;
                    } while (units[playerIndex].inventory.items[slot] == null
                            && units[playerIndex].inventory.selected != slot);
                    if (units[playerIndex].inventory.selected != slot) {
                        sendCommand(playerIndex + "-3-" + (slot + 1) + "-0");
                    }
                } else if (a.a.a.a.a.a_2.h_3.c(game.keys[12])) {
                    hoverIndex = -1;
                    // previous filled slot
                    int slot = units[playerIndex].inventory.selected;
                    // Same as above in reverse. Stepping below 0 wraps to capacity - 1.
                    do {
                        if (--slot < 0) slot = units[playerIndex].inventory.capacity - 1;
                    } while (units[playerIndex].inventory.items[slot] == null
                            && units[playerIndex].inventory.selected != slot);
                    if (units[playerIndex].inventory.selected != slot) {
                        sendCommand(playerIndex + "-3-" + (slot + 1) + "-0");
                    }
                } else if (a.a.a.a.a.a_2.h_3.c(game.keys[4])) {
                    hoverIndex = -1;
                    sendCommand(playerIndex + "-1-7");
                } else if (a.a.a.a.a.a_2.h_3.c(game.keys[5])) {
                    hoverIndex = -1;
                    sendCommand(playerIndex + "-1-6");
                } else if (a.a.a.a.a.a_2.h_3.c(111) && units[playerIndex].inventory.isOpen()) {
                    sendCommand(playerIndex + "-4-0");
                }
                for (int i = 0; i < counter; i++) {
                    // Ability slot 0 also answers to keys[13]. The first matching key returns even
                    // when the ability cannot be used.
                    if (a.a.a.a.a.a_2.h_3.c(game.keys[i + 14]) || i == 0 && a.a.a.a.a.a_2.h_3.c(game.keys[13])) {
                        hoverIndex = -1;
                        try {
                            if (canUseAbility(equippedItems[i], units[playerIndex]) && actionDone) {
                                canSpawn = false;
                                lastAiTick = System.currentTimeMillis();
                                sendCommand(playerIndex + "-1-4-" + equippedItems[i]);
                            }
                            return;
                        } catch (Exception e) {
                        }
                    }
                }
            } else if (a.a.a.a.a.a_2.h_3.a(81) && gameState == 3) {
                hoverIndex = -1;
                // Zoom changes by 1% per frame the key reports.
                camera.m /= 1.01F;
            } else if (a.a.a.a.a.a_2.h_3.a(69) && gameState == 3) {
                hoverIndex = -1;
                camera.m *= 1.01F;
            }
        }
    }

}
