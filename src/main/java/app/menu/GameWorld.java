package app.menu;

import app.review.MainGame;
import game.core.GameServer;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile;
import game.core.Tile2;
import game.ai.FarmAgent;
import app.game.client.core.connection.Connection;
import app.game.connection.Item;
import app.online.GameAssets;
import app.online.ServerConnection;
import c.b.a.h_2;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Game screen: sets up a session for the selected mode, starts the connection threads
 * and renders the map.
 */
public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {

    // === Game configuration options ===
    // Each row is a label + list of options.
    public static String[] modeLabels = {
            "Game mode",
            "Game settings:",
            "Map size:",
            "#Players:"
    };
    public static String[][] settingOptions = {
            {"TURN-BASED", "AGAINST AI", "LOCAL", "ONLINE (PRIVATE)"},
            {"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"},
            {"30x30", "40x40", "50x50", "60x60", "70x70", "80x80", "90x90", "100x100"},
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}
    };
    public static int[] modeValues = {1, 0, 1, 2}; // selected index per row of settingOptions

    // === Advanced settings panel labels and values ===
    public static String[] statLabels = {
            "Energy:", "Health:", "Food:", "Backpack:", "Type of AI:",
            "Center compass:", "Crafting:", "Armor:"
    };
    public static String[][] advancedOptions = {
            {"0.5x", "0.75x", "NORMAL", "1.25x", "1.5x", "1.75x", "2x", "UNLIMITED"},
            {"1 HIT = 1 KILL", "HALF", "NORMAL", "DOUBLE", "4x", "5x"},
            {"NORMAL", "A LOT (2x)", "TOO MUCH (4x)", "NONE", "ONLY FOR ENERGY"},
            {"DISABLED", "ENABLED"},
            {"RANDOM", "SMART", "EXPLORER (HARD)", "STRANGE"},
            {"ENABLED", "DISABLED"},
            {"ENABLED", "DISABLED"},
            {"DISABLED", "ENABLED"}
    };
    public static int[] advancedValues = {2, 2, 0, 1, 0, 0, 0, 1}; // selected index per row of advancedOptions

    public static boolean enabled = true;
    public static String defaultName = "game";

    public long startTime;
    public int playerIndex;
    public String chatInput;
    public c.b.a.d.b.c_2 frameBuffer;
    public boolean[] alive;
    public Tile2[][] tiles; // the game map, indexed [x][y]
    public c.b.a.d.a.u mapTexture;
    public int[] equippedItems;
    public int[][] gridData;
    public String infoText;
    public String lobbyStatus;
    public c.b.a.d.a.u backgroundRegion;
    public c.b.a.h.a_2<ItemSlot> listeners;
    public c.b.a.f.v chatButton;
    public int[] aiCodes;

    // === Network and lobby ===
    public PrintWriter writer;
    public BufferedReader reader;
    public c.b.a.d.a.u[] recipeIcons;
    public Item generator;
    public Tile[] blocks;
    public boolean[] joined;
    public Tile[] craftSlots;
    public Tile2 currentTile;
    public String statusText;
    public Socket socket;
    public String alertTitle;
    public c.b.a.f.x touchPos;
    public c.b.a.f.x cameraPos;

    public boolean cameraFollowing = false;
    public boolean teamMode = true;
    public boolean dirty2 = false;
    public boolean hasAi = false;
    public boolean canSpawn = true;
    public int pauseTicks = 0;
    public boolean renderingMap = true;
    public int pendingActions = 0;
    public long lastTick = 0L;
    public String log = "";
    public boolean countdownDone = false;
    public boolean autoPlay = false;
    public int aiMode = 0;
    public int gameSpeed = 2;
    public int aiCount = 2;
    public int difficulty = 0;
    public int lives = 1;
    public boolean paused2 = false;
    public float zoom = 5.5F;
    public boolean paused = false;
    public boolean paused3 = false;
    public int hoverIndex = -1;
    public int gameState = 4;
    public long errorTime = 0L;
    public boolean initialized = false;
    public int counter = 0;
    public int spawnPhase = 0;
    public int currentIndex = 0;
    public String timerText = null;
    public int networkStatus = -100;
    public boolean canReplay = true;
    public boolean finished = false;
    public boolean actionDone = true;
    public boolean initialized2 = false;
    public long lastAiTick = 0L;
    public int pendingIndex = -1;
    public float brightness = 0.5F;
    public int readyCount = -1;
    public int deathCount = 0;
    public int animPhase = 0;
    public int phase = 3;
    public float alpha = 0.0F;
    public float alpha2 = 1.0F;
    public int exitCode = -123456;
    public int gameSpeed2 = 0;
    public float animTimer = 0.0F;
    public boolean dragging = false;
    public boolean cursorLocked = false;
    public float scrollSpeed = 1.0F;
    public float cameraScale = 4.0F;
    public int selectedIndex = -1;
    public boolean buildMode = false;
    public float baseTime = 0.0F;
    public final int[] ids = {1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};
    public boolean chatOpen = false;
    public long lastTapTime = System.currentTimeMillis();
    public long moveDelay = 800L;
    public long startTime2 = System.currentTimeMillis();
    public long idleTicks = 0L;
    public long lastJoinTime = 0L;
    public long lastPingTime = System.currentTimeMillis();
    public long timeoutMillis = 5000L;
    public int aiPlayersToAdd = 0;
    public boolean headless = false;
    public int tutorialStep = 0;
    public int timerValue = 100000;
    public boolean pendingRetry = false;

    public MainGame game;
    public boolean finishing;
    public List<String> shuffledNames;
    public Connection[] blockTypes;
    public c.b.a.d.a.d_2 textLayout;
    public int mapWidth; // tile columns
    public int mapHeight; // tile rows
    public c.b.a.k prefs; // persistent user settings
    public String playerList;
    public int expectedPlayers;
    public GameServer connection;
    public int[] playerReadyCounts;
    public Random random;
    public final Random random2;
    public final int clientId;
    public final long requestDelay;
    public int playerCount;
    public Player[] units;
    public boolean[] flags;
    public String[] playerNames;
    public String[] designs;
    public final List<String> chatLog;
    public long[] lastJoinTimes;
    public c.b.a.h.a_2<String> eventNames;
    public c.b.a.h.a_2<Float> eventTimes;
    public ServerConnection network;
    public final c.b.a.f.s pattern;
    public final c.b.a.f.v hitBox;
    public final int[] flashStates;
    public final float[] flashTimes;
    public final String[] flashTexts;
    public String message;
    public final c.b.a.d.h camera;
    public final c.b.a.d.h hudCamera;
    public final c.b.a.h.b.b_2 inputMapper;
    public final c.b.a.h.b.b_2 hudUi;
    public int lastAction;

    public GameWorld(MainGame main, String username, boolean finishing, String serverAddr, int mode) {
        String displayNames = username;
        System.currentTimeMillis();
        boolean fullscreen = MainGame.fullscreen;
        // Every "AI" in the user name is shown as "Al". The raw username is not used after this.
        if (username.contains("AI")) {
            displayNames = username.replace("AI", "Al");
        }
        this.game = main;
        this.finishing = finishing;
        this.shuffledNames = Arrays.asList(FarmAgent.playerNames);
        Collections.shuffle(this.shuffledNames);
        this.blockTypes = Connection.getPresets();
        this.textLayout = new c.b.a.d.a.d_2();

        // Launch mode: -1 = from the menu, -2 = tutorial, 3 and 4 use the online server connection
        if (mode == -1 && GameWorld.modeValues[0] == 3) {
            this.dirty2 = true;
            this.hasAi = true;
            mode = 4;
        } else if (mode == 4) {
            this.hasAi = true;
            this.dirty2 = true;
        }

        // The tutorial forces TURN-BASED, PLAYERS VS AI and a 100x100 map, and it loads a saved
        // game instead of sizing a new map.
        if (mode == -2) { // tutorial
            GameWorld.modeValues[0] = 0; // game mode = TURN-BASED
            GameWorld.modeValues[1] = 0;
            GameWorld.modeValues[2] = 7; // map = 100x100
            GameWorld.modeValues[1] = 2; // settings = PLAYERS VS AI
            this.headless = true;
            this.pendingRetry = true;
            this.tutorialStep = 1;
            GameWorld.defaultName = "TUTORIAL123";
            this.loadGame("TUTORIAL123");
        } else if (mode == 3) {
            this.dirty2 = true;
            // Resets the advanced settings to the same defaults the static field starts with.
            GameWorld.advancedValues = new int[]{2, 2, 0, 1, 0, 0, 0, 1};
            GameWorld.modeValues[0] = 2; // game mode = LOCAL
            GameWorld.modeValues[1] = 0; // settings = FREE FOR ALL
            GameWorld.settingOptions[1] = new String[]{"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"};
            GameWorld.modeValues[2] = 1; // map = 40x40
            GameWorld.modeValues[3] = 3; // players = 3
        } else if (GameWorld.defaultName.startsWith("load:")) { // load a saved game
            GameWorld.defaultName = GameWorld.defaultName.substring(5);
            this.loadGame(GameWorld.defaultName);
            this.headless = true;
        } else if (mode != -1 && mode != 4) {
            GameWorld.advancedValues = new int[]{2, 2, 0, 1, 0, 0, 0, 1};
        }
        if (!this.headless) {
            // Map side = row index × 10 + 30, so "40x40" (index 1) gives 40 and "100x100" (index
            // 7) gives 100. A headless session skips this step, so the size is not set here.
            this.mapWidth = GameWorld.modeValues[2] * 10 + 30;
            this.mapHeight = this.mapWidth;
        }

        this.gameSpeed = GameWorld.advancedValues[0];
        this.aiCount = GameWorld.advancedValues[1];
        this.difficulty = GameWorld.advancedValues[2];
        this.paused2 = GameWorld.advancedValues[5] == 0;
        this.lives = GameWorld.advancedValues[3];
        // Worked with the defaults {2,2,0,1,0,0,0,1}: index 6 is 0, so lives becomes 3, and index
        // 7 is 1, so it stays 3. With index 7 at 0 it would be 4.
        if (GameWorld.advancedValues[6] == 0) {
            this.lives = 3;
            if (GameWorld.advancedValues[7] == 0) {
                this.lives = 4;
            }
        }
        // Prefs must be loaded here, before the save block below and before the userID read
        // further down.
        this.prefs = a.a.a.a.a.a_2.e_3.a("CCPrefs");
        // This only applies when index 6 is not 0 and index 3 was 1. Then index 7 adds 0 or 1,
        // giving 1 or 2.
        if (this.lives == 1) {
            this.lives += GameWorld.advancedValues[7];
        }
        // Writes each selected index under a key built from a prefix and the row index, then
        // commits once after both loops.
        if (this.finishing) {
            for (int i = 0; i < GameWorld.modeValues.length; i++) {
                ((c.b.a.b.a.v) this.prefs).b(c.a.a.a.a_2.a("selected_features", i), GameWorld.modeValues[i]);
            }
            for (int i = 0; i < GameWorld.advancedValues.length; i++) {
                ((c.b.a.b.a.v) this.prefs).b(c.a.a.a.a_2.a("selected_advanced_features", i), GameWorld.advancedValues[i]);
            }
            ((c.b.a.b.a.v) this.prefs).b();
        }
        this.playerList = displayNames;
        // Not finishing always counts as team mode. Otherwise only LOCAL (2) and ONLINE (PRIVATE)
        // (3) do.
        this.teamMode = !this.finishing || GameWorld.modeValues[0] >= 2;
        this.expectedPlayers = GameWorld.modeValues[3];
        // AGAINST AI reserves one extra slot. For example, "#Players: 2" gives 3 expected players.
        if (GameWorld.modeValues[0] == 1) {
            this.expectedPlayers++;
        }
        if (this.finishing) {
            this.aiMode = GameWorld.modeValues[1];
            // TURN-BASED adds no AI players. Every other mode adds as many as the "#Players" row
            // selects.
            this.aiPlayersToAdd = GameWorld.modeValues[0] == 0 ? 0 : GameWorld.modeValues[3];
            // autoPlay needs both no AI players and no team mode. The generated name list and
            // local play mode below depend on it.
            this.autoPlay = this.aiPlayersToAdd == 0 && !this.teamMode;
            // The join code is broadcast and a local server is created only for team games that
            // are not online sessions.
            if (this.teamMode && !this.dirty2) {
                GameServer.startBroadcast(main.serverSession.joinCode);
                this.connection = new GameServer();
            }
        }
        // A list that already has commas is kept as it is. Otherwise names are generated: 3
        // players give "player 1,player 2,player 3", because the trailing comma is cut off.
        if (this.autoPlay && !this.playerList.contains(",")) {
            this.playerList = "";
            for (int i = 1; i <= this.expectedPlayers; i++) {
                this.playerList = this.playerList + "player " + i + ",";
            }
            this.playerList = this.playerList.substring(0, this.playerList.length() - 1);
        }
        // The tutorial never enables local play mode, even when autoPlay is set.
        Item.localPlayMode = this.autoPlay && mode != -2 ? 1 : 0;
        this.playerReadyCounts = new int[]{0, 0, 0};
        this.random = new Random();
        this.random2 = new Random();
        a.a.a.a.a.a_2.h_3.a(this);
        a.a.a.a.a.a_2.h_3.a(true);
        this.clientId = ((c.b.a.b.a.v) this.prefs).a.getInt("userID", 0);
        this.requestDelay = 250L;
        System.currentTimeMillis();
        // Per-player arrays are sized here only when not headless. lastJoinTimes below is always
        // sized from playerCount.
        if (!this.headless) {
            this.playerCount = this.expectedPlayers;
            int count = this.playerCount;
            this.units = new Player[count];
            this.flags = new boolean[count];
            this.playerNames = new String[count];
            this.designs = new String[count];
        }
        this.chatLog = new ArrayList<>();
        this.lastJoinTimes = new long[this.playerCount];
        this.eventNames = new c.b.a.h.a_2<>();
        this.eventTimes = new c.b.a.h.a_2<>();
        // Only one connection thread is started: server connect for mode 3, join for mode 4, a
        // server link for team mode, or a local message pump otherwise.
        if (mode == 3) {
            this.network = new ServerConnection(main);
            this.networkStatus = -200;
            new Thread(new ServerConnectTask(this, main)).start();
        } else if (mode == 4) {
            this.network = new ServerConnection(main);
            new Thread(new GameJoiner(this, main)).start();
        } else if (this.teamMode) {
            GameWorld.defaultName = "0";
            new Thread(new ServerConnector(this, serverAddr, main)).start();
        } else {
            new Thread(new MessagePump(this)).start();
        }
        // The unit move loop runs only when AI players are to be added.
        if (this.aiPlayersToAdd > 0) {
            new Thread(new UnitMoveLoop(this)).start();
        }
        this.pattern = new c.b.a.f.s();
        this.hitBox = new c.b.a.f.v();
        this.flashStates = new int[5];
        for (int i = 0; i < 5; i++) {
            this.flashStates[i] = 0;
        }
        this.flashTimes = new float[5];
        for (int i = 0; i < 5; i++) {
            this.flashTimes[i] = 0.0f;
        }
        this.flashTexts = new String[5];
        if (this.message == null) {
            this.message = "Making connection to server";
        }
        this.camera = new c.b.a.d.h();
        this.hudCamera = new c.b.a.d.h();
        this.camera.a(false, MainGame.screenWidth, MainGame.screenHeight);
        this.hudCamera.a(false, MainGame.screenWidth, MainGame.screenHeight);
        this.inputMapper = new c.b.a.h.b.a_2(MainGame.screenWidth, MainGame.screenHeight, this.camera);
        this.hudUi = new c.b.a.h.b.a_2(MainGame.screenWidth, MainGame.screenHeight, this.hudCamera);
        int panelX;
        // Worked example without MODE_CUSTOM on a 1920-pixel screen: 1920 − 829 + 440 = 1531 is
        // stored in lastAction.
        if (MainGame.defaultMode == MainGame.MODE_CUSTOM) {
            panelX = 279;
        } else {
            panelX = MainGame.screenWidth - 829;
        }
        panelX += 440;
        this.lastAction = panelX;
        // The layout is built only on the first setup.
        if (!this.initialized) {
            this.buildLayout();
        }
        // Games outside team mode start directly at spawn phase 1.
        if (!this.teamMode) {
            this.spawnPhase = 1;
        }
        // The result recorder thread is started for every mode, including the tutorial.
        new Thread(new GameResultRecorder(this, mode, main)).start();
    }

    /**
     * Draws the whole map once into a frame buffer and keeps the result as {@link #mapTexture}.
     */
    public static void renderMapToFrameBuffer(GameWorld world) {
        world.renderingMap = true;
        world.inputMapper.a();
        // Each tile is 32 pixels, so a 100x100 map needs a 3200x3200 buffer.
        world.frameBuffer = new c.b.a.d.b.c_2(c.b.a.d.i.c_2.RGBA8888, world.mapWidth * 32, world.mapHeight * 32, false);
        world.frameBuffer.f();
        c.b.a.d.h camera = world.camera;
        camera.m = 1.0F;
        // The camera is sized to the whole map for this pass, so every tile lands inside the
        // buffer.
        camera.a(false, world.mapWidth * 32, world.mapHeight * 32);
        world.camera.a();
        world.game.batch.a(1.0F, 1.0F, 1.0F, 1.0F);
        world.game.batch.a(world.camera.f);
        world.game.batch.b();
        // Tiles are drawn from the last row and column back to 0. Later draws cover earlier ones
        // where they overlap.
        for (int row = world.mapHeight - 1; row >= 0; row--) {
            for (int column = world.mapWidth - 1; column >= 0; column--) {
                world.currentTile = world.tiles[column][row];
                // The layer is taken from the real type, before the substitutions below.
                int layer = world.tileLayer(world.currentTile.type);
                Tile2 tile = world.currentTile;
                int originalType = tile.type;
                // variants are drawn with the texture of their base type; the type is restored below
                if (tile.type == 6) {
                    tile.type = 0;
                }
                if (tile.type == 5) {
                    tile.type = 0;
                }
                if (tile.type == 9) {
                    tile.type = 8;
                }
                if (tile.type == 12) {
                    tile.type = 11;
                }
                if (tile.type == 14) {
                    tile.type = 1;
                }
                if (tile.type == 16) {
                    tile.type = 1;
                }
                if (tile.blended) {
                    // edges of neighbours on a lower or equal layer go under the tile, higher ones over it
                    for (int side = 0; side < 4; side++) {
                        // Each side's edge texture is rotated by side × −90 degrees, so side 2 is
                        // turned 180 degrees.
                        if (world.tileLayer(tile.neighbors[side]) <= layer) {
                            world.game.batch.a(GameAssets.edgeTextures[tile.neighbors[side]], tile.x * 32, tile.y * 32,
                                    16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, side * -90.0F);
                        }
                    }
                    world.game.batch.a(GameAssets.blendedTileTextures[tile.type], tile.x * 32, tile.y * 32,
                            16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, tile.rotation);
                    for (int side = 0; side < 4; side++) {
                        if (world.tileLayer(tile.neighbors[side]) > layer) {
                            world.game.batch.a(GameAssets.edgeTextures[tile.neighbors[side]], tile.x * 32, tile.y * 32,
                                    16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, side * -90.0F);
                        }
                    }
                } else {
                    world.game.batch.a(GameAssets.tileTextures[tile.type], tile.x * 32, tile.y * 32,
                            16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, tile.rotation);
                }
                // The substitution changes the shared map tile, so the real type must be put back
                // before the next tile.
                world.currentTile.type = originalType;
            }
        }
        world.game.batch.c();
        world.frameBuffer.a(world.inputMapper.d(), world.inputMapper.e(), world.inputMapper.c(), world.inputMapper.b());
        world.mapTexture = new c.b.a.d.a.u((c.b.a.d.k) world.frameBuffer.h(), 0, 0, world.mapWidth * 32, world.mapHeight * 32);
        world.mapTexture.a(false, true);
        // Restores the camera to the screen size it was given in the constructor.
        world.camera.a(false, MainGame.screenWidth, MainGame.screenHeight);
        world.camera.a();
        // renderingMap stays true for the whole pass and is cleared only after the camera is
        // restored.
        world.renderingMap = false;
    }
}
