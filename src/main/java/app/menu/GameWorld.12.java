package app.menu;

import app.shared.common.runtime.host.GameHost;
import app.review.MainGame;
import app.online.GridData;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import app.survival.game.world.WorldObject;
import game.ai.AiPlayer;
import game.ai.AiPlayer2;
import game.ai.FarmAgent;
import app.game.connection.Inventory;
import c.b.a.h_2;
import java.util.Arrays;
import java.util.Random;

public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {

    /**
     * Shared by every instance; loadGame overwrites it from the save file, so it holds the rules
     * of the last game loaded.
     */
    public static int[] modeValues = { 1, 0, 1, 2 };
    public static String[] extraOptions = {
            "Energy:",
            "Health:",
            "Food:",
            "Backpack:",
            "Type of AI:",
            "Center compass:",
            "Crafting:",
            "Armor:"
    };
    /**
     * Positions line up with extraOptions: index 3 is Backpack, 4 is Type of AI, 6 is Crafting, 7
     * is Armor. loadGame reads exactly 8 values after the 4 mode values.
     */
    public static int[] advancedOptionValues = { 2, 2, 0, 1, 0, 0, 0, 1};
    public static boolean online = true;
    public static String defaultName = "game";

    public int playerIndex;
    public boolean[] alive;
    public Tile2[][] tiles;
    public int[][] gridData;//used while building the map
    public c.b.a.h.a_2<ItemSlot> listeners;
    public boolean[] t;
    public c.b.a.f.x touchPos;
    public c.b.a.f.x cameraPos;
    public boolean teamMode;
    public boolean cursorInside;
    public boolean paused2;
    public int pauseTicks;
    public boolean autoPlay;
    public int aiMode;
    public int difficulty;
    public int lives;
    public boolean diamondMode;
    public float zoom;
    public int gameSpeed2;
    public long lastTick;
    public String alertTitle;
    public int gameState;
    public long errorTime;
    public int hoverIndex;
    public float brightness;
    public int cameraTarget;//id of the unit that the camera is following
    public int phase;
    public float alpha;
    public int exitCode;
    public boolean cursorLocked;
    public boolean dragging;
    public float cameraScale;
    public int currentIndex;
    public boolean autoPlaying;
    public float baseTime;
    public long startTime2;
    public long idleTicks;
    public MainGame game;
    public c.b.a.d.a.d_2 glyphLayout;
    public int mapWidth;
    public int mapHeight;
    public String playerList;
    public WorldObject worldObject;
    public Random random;
    public final Random random2;
    public int playerCount;
    public Player[] units;
    public boolean[] flags;
    public String[] playerNames;
    public String[] designs;
    public long[] lastJoinTimes;
    public c.b.a.h.a_2<String> eventNames;
    public c.b.a.h.a_2<Float> eventTimes;
    public final c.b.a.f.v hitBox;
    public final int[] flashStates;
    public final float[] flashTimes;
    public final String[] flashTexts;
    public String message;
    public final c.b.a.d.h camera;
    public final c.b.a.h.b.b_2 inputMapper;
    public final c.b.a.h.b.b_2 hudUi;

    @Override
    public boolean b(float x, float y, int pointer, int button) {
        // Units sit on a 32-pixel grid, so a tap hits a unit when it falls inside the unit's 32x32
        // square at (x*32, y*32). The first matching unit wins.
        if (gameState == 3 && hoverIndex != -1) {//show unit details
            if(!cursorLocked || cameraPos.a <= 600) {
                for (int i = 0; i < units.length; i++) {//if you tap a unit
                    hitBox.a(units[i].x * 32, units[i].y * 32, 32f, 32f);
                    if (hitBox.a(touchPos)) {//if the user tapped a unit
                        hoverIndex = units[i].spriteIndex;
                        return true;
                    }
                }
                if(cameraPos.b > 120) {//if showing details, or if showing options
                    hoverIndex = -1;
                }
                cameraTarget = -1;
            }
            return true;
        }
        return false;
    }
    @Override
    public boolean b(float initialDistance, float distance) {
        if(gameState == 3 && cameraTarget == -1) {//game state
            camera.m = (brightness * (initialDistance / distance));
            if(camera.m < 0.5f) {
                camera.m = 0.5f;
            } else if(camera.m > 5f) {
                camera.m = 5f;
            }
            camera.a();

            return true;
        }
        return false;
    }

    @Override
    public boolean b(int keycode) {
        // A second back press within 2000 ms of the first leaves. Otherwise the press only records
        // the time and shows the hint.
        if(keycode == 4) {//back key
            if(System.currentTimeMillis() < idleTicks + 2000) {
                alpha = 0f;
                phase = 2;
                exitCode = -12345;
                game.inputController.skipBanner();
            } else {
                idleTicks = System.currentTimeMillis();
                game.inputController.queueMessage("Tap again to leave");
            }
            return true;
        }
        return false;
    }

    public final void loadGame(String path) {
        c.b.a.c.a_2 handle;
        try {
            // This reserved name loads the bundled tutorial instead of a saved game, and marks it
            // with zoom -1.
            if(path.equals("TUTORIAL123")) {
                handle = ((c.b.a.b.a.h) GameHost.files).a("tutorial.txt");
                zoom = -1;
            } else {
                handle = ((c.b.a.b.a.h) GameHost.files).b("SavedGames/" + path + ".txt");
            }
            String gameInfo = handle.o();
            String[] lines = gameInfo.split(";");

            String[] seedInfo = lines[0].split(",");
            playerCount = Integer.parseInt(seedInfo[0]);
            units = new Player[playerCount];

            flags = new boolean[playerCount];

            playerNames = new String[playerCount];

            mapWidth = Integer.parseInt(seedInfo[1]);
            mapHeight = Integer.parseInt(seedInfo[2]);
            gridData = new int[mapWidth][mapHeight];
            tiles = new Tile2[mapWidth][mapHeight];
            playerIndex = Integer.parseInt(seedInfo[3]);
            listeners = new c.b.a.h.a_2<>();

            //read rules
            String[] modes = lines[1].split(",");
            for(int i = 0; i < modeValues.length; i++) {
                modeValues[i] = Integer.parseInt(modes[i]);
            }
            for(int i = 0; i < advancedOptionValues.length; i++) {
                advancedOptionValues[i] = Integer.parseInt(modes[modeValues.length + i]);
            }
            // Lives come from the Backpack option, forced to 3 when crafting is off, and raised by
            // the Armor option only when it is 1. For example, Backpack 1 and Armor 1 with
            // crafting on give 2 lives.
            lives = advancedOptionValues[3];
            if(advancedOptionValues[6] == 0) {//no crafting
                lives = 3;
            }
            if(lives == 1) {
                lives += advancedOptionValues[7];
            }
            playerList = "";
            for (int i = 2; i <= playerCount + 1; i++) {
                String[] chunks = lines[i].split(",");//read fields
                playerNames[i - 2] = chunks[0];
                playerList += chunks[0] + ",";
                units[i - 2] = new Player(i - 2, playerNames[i - 2],
                        Integer.parseInt(chunks[3]), Integer.parseInt(chunks[4]), mapWidth, mapHeight, false, lives);
                // There is no setter, so adding (saved minus current) leaves wood equal to the
                // saved value.
                units[i - 2].addWood(-units[i - 2].wood + Integer.parseInt(chunks[1]));
                units[i - 2].health = Float.parseFloat(chunks[2]);
                // A player saved with health at or below 0 is restored as dead.
                if(units[i - 2].health <= 0) {
                    units[i - 2].kill(0);
                    units[i - 2].dead = true;
                }
                units[i - 2].inventory = Inventory.fromString(chunks[5]);
                if(lives > 1) {
                    units[i - 2].inventory.setSlotLevel(13, 2);
                }
            }
            // Drops the trailing comma added after each name.
            playerList = playerList.substring(0, playerList.length() - 1);

            random = new Random();//used for placing items
            for(int i = 0; i < mapWidth; i++) {
                String[] chunks = lines[playerCount + 2 + i].split(",");
                for(int j = 0; j < mapHeight; j++) {
                    String str = chunks[j];
                    // A plain number is a tile type. "7-n" is a type-7 tile carrying an item slot,
                    // marked selected when n is not "0".
                    if (!str.contains("-")) {
                        tiles[i][j] = new Tile2(Integer.parseInt(str), i, j);
                    } else {
                        String[] paths = str.split("-");
                        if (paths[0].equals("7")) {
                            tiles[i][j] = new Tile2(7, i, j);
                            if (paths[1].equals("0")) {
                                // The multiplier is 1, 2 or 3 for difficulty 0 to 2, 0 for
                                // difficulty 3, and 1 otherwise.
                                listeners.add(new ItemSlot(i, j,
                                                random.nextInt(10) + 1, random.nextInt(10) + 1,
                                                random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                                                random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1)));
                                listeners.get(listeners.b - 1).initSprites();
                            } else {
                                ItemSlot itemSlot = (new ItemSlot(i, j,
                                        random.nextInt(10) + 1, random.nextInt(10) + 1,
                                        random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                                        random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1)));
                                itemSlot.selected = true;
                                itemSlot.initSprites();
                                listeners.add(itemSlot);
                            }
                        }
                    }
                }
            }
            //walkable tiles
            for(int i = 0; i < playerCount; i++) {
                for (int p = 0; p < mapWidth; p++) {
                    String[] chunks = lines[playerCount + 2 + mapWidth + p + mapWidth * i].split(",");
                    for (int j = 0; j < mapHeight; j++) {
                        if (chunks[j].equals("1")) {
                            units[i].setWalkable(p, j, true);
                        } else {
                            units[i].setWalkable(p, j, false);
                        }
                    }
                }
            }
            placeTile(units[playerIndex].x, units[playerIndex].y, playerIndex);
        } catch(Exception e) {
            e.printStackTrace();
            gameState = -101;//alert
            alertTitle = "Couldn't load game";
            message = "An error occurred while loading the game,\n" +
                    "this game file could be corrupt or\n" +
                    "you're running a newer version of the game.";
        }
    }

    public final ItemSlot getEntityAt(int x, int y) {
        for(ItemSlot listener : listeners) {
            if(listener.x == x && listener.y == y) {
                return listener;
            }
        }
        return null;
    }

    /**
     * Zoom is capped first so the view is never wider than the map. The centre is then kept half a
     * view away from each edge. The max checks run last, so they win when the map is shorter than
     * the view.
     */
    public final void clampCamera(c.b.a.d.h camera) {
        if (camera.m * MainGame.width > mapWidth * 32f) {
            camera.m = (mapWidth * 32f) / MainGame.width;
        }
        if (camera.a_5.b < MainGame.height * camera.m / 2) {
            camera.a_5.b = MainGame.height * camera.m / 2;
        }
        if (camera.a_5.a < MainGame.width * camera.m / 2) {
            camera.a_5.a = MainGame.width * camera.m / 2;
        }
        if (camera.a_5.a > mapWidth * 32 - MainGame.width * camera.m / 2) {
            camera.a_5.a = mapWidth * 32 - MainGame.width * camera.m / 2;
        }
        if (camera.a_5.b > mapHeight * 32 - MainGame.height * camera.m / 2) {
            camera.a_5.b = mapHeight * 32 - MainGame.height * camera.m / 2;
        }
    }

    /**
     * The wood cost is checked before any item requirement. Ability ids missing from the switch
     * always return false.
     */
    public final boolean canUseAbility(int i, Player player) {
        player.updateTarget();
        if(player.wood >= GameHost.abilityCost(i, player.inventory.getSelectedItem())) {
            switch (i) {
                case 1: {
                    return player.inventory.countItem(1) - 2 >= 0;
                }
                case 5: {
                    return player.inventory.countItem(1) - 20 >= 0;
                }
                case 3:
                {
                    // Needs item 2 and a living unit on the target tile. A findCode result of -1
                    // means no unit is there.
                    return player.inventory.countItem(2) - 1 >= 0 && findCode(player.targetX, player.targetY) != -1// has targets
                            && units[findCode(player.targetX, player.targetY)].alive;
                }
                case 14: {
                    return player.inventory.countItem(3) - 1 >= 0;
                }
                case 12: case 15: {
                    return player.inventory.getHeldId() != -1;
                }
                case 2: case 4: case 6: case 8: case 9: case 11: case 13:
                case 16: case 17: case 18: case 19: case 20: case 21:
                case 22: case 23: case 24: case 25: {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A tile of base 1 is allowed when the second tile is base 4. Otherwise the tile must be in
     * bounds, unoccupied, and not one of the listed blocking bases.
     */
    public static boolean isMoveAllowed(GameWorld l, int pos, int x2, int righting, int bottoming) {
        return l.tiles[pos][x2].base == 1 && l.tiles[righting][bottoming].base == 4
                || pos < l.mapWidth && x2 < l.mapHeight && l.tiles[pos][x2].base != 1
                && l.findCode(pos, x2) == -1
                && l.tiles[pos][x2].base != 3 && l.tiles[pos][x2].base != 6
                && l.tiles[pos][x2].base != 7 && l.tiles[pos][x2].base != 10
                && l.tiles[pos][x2].base != 13 && l.tiles[pos][x2].base != 15
                && l.tiles[pos][x2].base != 16 && l.tiles[pos][x2].base != 17;
    }

    //a star followed by a digit stands for one of the symbols below
    public final String expandSymbols(String str) {
        // The builder starts with a space that substring(1) removes at the end.
        StringBuilder realString = new StringBuilder(" ");
        String[] subs = {" ", "#", "/", "\\", "-", "+"};
        for(int i = 0; i < str.length(); i++) {
            if(String.valueOf(str.charAt(i)).equals("☆")) {
                i++;
                realString.append(subs[Integer.parseInt(String.valueOf(str.charAt(i)))]);
            } else {
                realString.append(str.charAt(i));
            }
        }
        return realString.substring(1);
    }

    /**
     * Greedy wrap: each word is measured together with everything built so far and goes on a new
     * line when the result exceeds limit.
     */
    public final String wrapText(String text, int limit, c.b.a.d.a.b_2 bitmapFont){
        String[] split = text.split(" ");
        String realString = split[0];
        for(int i = 1; i < split.length; i++) {
            glyphLayout.a(bitmapFont,
                    new StringBuilder(realString).append(" ").append(split[i]).toString());
            if(glyphLayout.e > limit) {//go to the next line
                realString = new StringBuilder(realString)
                        .append("\n").append(split[i]).toString();
            } else {
                realString = new StringBuilder(realString)
                        .append(" ").append(split[i]).toString();
            }
        }
        return realString;
    }

    public final void startLevel(boolean firstTime) {
        // Starts one unit after the time of the last recorded event.
        baseTime = eventTimes.get(eventNames.b - 1) + 1;
        if (!firstTime) {
            cameraScale = 4;
        }
        cursorLocked = true;
        // Stays true while the level is built and is cleared only after a successful load.
        dragging = true;
        if(!firstTime) {
            hoverIndex = -1;
        }
        currentIndex = -1;

        // Seeding with lastTick makes world generation repeat for the same tick, which replays
        // depend on.
        random.setSeed(lastTick);

        GridData data = game.inputController.generateWorld(mapWidth,mapHeight,
                lastTick, playerCount, random, playerNames,
                false, difficulty < 3? (autoPlay? 0 : difficulty + 1 + (difficulty == 2? 1 : 0)) : difficulty == 3? 0 : 1, lives);
        units = data.blocks;
        tiles = data.layers;

        //set speed bonus for team game
        int zeroBonusCount = 0;
        for(Player p : units) {
            if ((teamMode || autoPlay) && aiMode == 1) {//random choice
                p.speedBonus = random.nextInt(2);
                if(p.speedBonus == 0) {
                    zeroBonusCount++;
                }
                // Once more than half of the units have bonus 0, further zero draws are turned
                // into 1. With 4 units, at most 2 keep 0.
                if(zeroBonusCount > units.length / 2) {
                    p.speedBonus = 1;
                }
            } else if (teamMode || autoPlay) {
                if(aiMode == 2) {
                    // Units whose name contains "AI" get no speed bonus.
                    p.speedBonus = p.name.contains("AI")? 0 : 1;
                }
            }
        }

        if(autoPlay) {
            playerIndex = 0;
            // For example, startTime2 of 100 gives (int)8 * 20 = 160 wood.
            units[playerIndex].addWood(((int) (800f / startTime2)) * 20);
        }

        if(diamondMode) {
            // Puts a type-6 tile at the centre and clears the tile above it to 0 unless that tile
            // is base 1.
            tiles[mapWidth / 2][mapHeight / 2].base = 6;
            if(tiles[mapWidth / 2][mapHeight / 2 - 1].base != 1) {
                tiles[mapWidth / 2][mapHeight / 2 - 1].base = 0;
            }
        }

        for(int i = 0; i < mapWidth; i++) {
            for(int j = 0; j < mapHeight; j++) {
                if(tiles[i][j].base == 7) {
                    ItemSlot itemSlot = new ItemSlot(i, j,
                            random.nextInt(10) + 1, random.nextInt(10) + 1, random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                            random.nextInt(3) + (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1));
                    itemSlot.initSprites();
                    listeners.add(itemSlot);
                }
                //hide tiles next to a tile of type 14
                if(j + 1 < mapHeight && tiles[i][j + 1].base == 14
                        || j - 1 >= 0 && tiles[i][j - 1].base == 14
                        || i + 1 < mapWidth && tiles[i + 1][j].base == 14
                        || i - 1 >= 0 && tiles[i - 1][j].base == 14
                        || tiles[i][j].base == 14
                        || i + 1 < mapWidth && j - 1 >= 0 && tiles[i + 1][j - 1].base == 14
                        || j + 1 < mapHeight && i + 1 < mapWidth && tiles[i + 1][j + 1].base == 14
                        || j + 1 < mapHeight && i - 1 >= 0 && tiles[i - 1][j + 1].base == 14
                        || j - 1 >= 0 && i - 1 >= 0 && tiles[i - 1][j - 1].base == 14) {
                    tiles[i][j].hidden = true;
                }
            }
        }
        resetTiles(false);

        int lastIndex = 0;
        try {
            for(Player u : units) {
                if(aiMode == 0 || !teamMode && !autoPlay) {
                    if (!autoPlay) {
                        try {
                            u.loadSprite(designs[u.spriteIndex]);
                        } catch (Exception ex) {
                            u.setSpriteFrame(0);
                        }
                    } else {
                        u.resetSprite();
                    }
                } else {
                    // In team or auto-play games with aiMode not 0, the sprite frame shows the
                    // speed bonus (0 or 2).
                    u.setSpriteFrame(u.speedBonus * 2);
                }
                // For example, gameSpeed2 of 8 gives 6 health.
                u.health = gameSpeed2 * 3f/4;
                u.hitChance = gameSpeed2;
                lastIndex = u.spriteIndex;
            }
        } catch(Exception e) {
            // Prints the sprite index of the last unit set up before the failure.
            System.out.println(lastIndex);
            gameState = -101;//alert
            errorTime = System.currentTimeMillis();
            message = "Error while loading replay";
            alertTitle = "Sorry";
            e.printStackTrace();
            game.spriteCache.resume();
            // Returns before alive and lastJoinTimes are reset.
            return;
        }
        Arrays.fill(alive, true);
        dragging = false;
        Arrays.fill(lastJoinTimes, System.currentTimeMillis());
        if(!firstTime) {
            autoPlaying = false;
        }
    }

    /**
     * Only the current player's messages flash. "+0" and "-0" are ignored. The first hotbar slot
     * holding the item id flashes, and nothing happens if no slot holds it.
     */
    public final void showMessage(int defaultIcon, String message, int spriteIndex) {
        if (spriteIndex == playerIndex) {
            if (!(message.equals("+0") || message.equals("-0"))) {
                int finishGame = -1;
                for (int i = 0; i < units[playerIndex].inventory.hotbarSize; i++) {
                    if (units[playerIndex].inventory.slots[i] != null &&
                            units[playerIndex].inventory.slots[i].id == defaultIcon) {
                        finishGame = i;
                        break;
                    }
                }

                if (finishGame == -1) {
                    return;
                }

                flashStates[finishGame] = 1;
                flashTimes[finishGame] = 0;
                flashTexts[finishGame] = message;
            }
        }
    }

    @Override
    public void a(int width, int height) {
        inputMapper.a(width, height);
        hudUi.a(width, height);
    }

    @Override
    public boolean a(float x, float y, int pointer, int button) {
        // Stores the zoom at touch-down as the base for the pinch handler.
        brightness = camera.m;
        return false;
    }

    /**
     * Pan is scaled by zoom so the map follows the finger. The y delta is added because drag y and
     * camera y point in opposite directions.
     */
    @Override
    public boolean a(float x, float y, float deltaX, float deltaY) {
        if(gameState == 3 && cameraTarget == -1) {//game state
            camera.a_5.a = camera.a_5.a - deltaX * camera.m;
            camera.a_5.b = camera.a_5.b + deltaY * camera.m;
            camera.a();

            return true;
        }
        return false;
    }

    /**
     * Type of AI 1, 2 and 3 pick a fixed class. Any other value picks randomly: FarmAgent 1/3,
     * AiPlayer 1/3, AiPlayer2 1/3.
     */
    public final Player createUnit(int i, String name, int color, int id, boolean human) {
        if(advancedOptionValues[4] == 1) {
            return new AiPlayer(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else if(advancedOptionValues[4] == 2) {
            return new AiPlayer2(i, name, color, id, mapWidth, mapHeight, human, lives, startTime2);
        } else if(advancedOptionValues[4] == 3) {
            return new FarmAgent(i, name, color, id, mapWidth, mapHeight, human, lives);
        }
        if(random2.nextInt(3) == 0) {//randomly create
            return new FarmAgent(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else if(random2.nextInt(2) == 0) {
            return new AiPlayer(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else {
            return new AiPlayer2(i, name, color, id, mapWidth, mapHeight, human, lives, startTime2);
        }
    }

	public static int keepInt(GameWorld l, int a) {
		return a;
	}

	public static String keepString(GameWorld l, String a) {
		return a;
	}

    @Override public void a() {}
    @Override public boolean a(char character) { return false; }
    @Override public boolean a(float x, float y) { return false; }
    @Override public boolean a(float velocityX, float velocityY, int button) { return false; }
    @Override public boolean a(int keycode) { return false; }
    @Override public boolean a(int x, int y, int pointer) { return false; }
    @Override public boolean a(int screenX, int screenY, int pointer, int button) { return false; }

    @Override
    public boolean a(c.b.a.f.x initialPointer1, c.b.a.f.x initialPointer2, c.b.a.f.x pointer1, c.b.a.f.x pointer2) {
        return false;
    }

    @Override public void b() {}
    @Override public boolean b(int x, int y) { return false; }
    @Override public boolean b(int screenX, int screenY, int pointer, int button) { return false; }
    @Override public void c() {}
    @Override public boolean c(float x, float y) { return false; }
    @Override public boolean c(float x, float y, int pointer, int button) { return false; }
    @Override public void d() {}
    @Override public void pause() {}
}
