/*
 * Runs one match of a grid-based survival game as a libGDX Screen that also takes gesture and raw
 * input. The constructor copies the static menu choices in modeValues and advancedValues into
 * per-match fields and starts a background task for the chosen mode. Player actions go out as
 * dash-separated strings through sendCommand. Incoming strings are handled by handleChatMessage,
 * which moves units with applyMove and applyAction and checks for a winner with resolveOutcome.
 * Each render call reads input in update, advances timers and the camera in updateFrame, then
 * draws either the screen selected by gameState or the map, units and HUD. Every handled message
 * is stored with the match clock, so startLevel and advanceEvent can rebuild the map from its seed
 * and play the match back.
 */
package app.menu;

import app.review.MainGame;
import game.core.GameServer;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile;
import game.core.Tile2;
import game.ai.FarmAgent;
import app.game.connection.Connection;
import app.game.connection.Item;
import app.game.connection.Inventory;
import app.online.GridData;
import game.core.Tutorial;
import game.ai.AiPlayer;
import game.ai.AiPlayer2;
import app.online.GameAssets;
import app.online.ServerConnection;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Game screen: sets up a session for the selected mode, starts the connection threads
 * and renders the map.
 * Holds the tile grid and the units, and carries out the numbered actions that units perform on
 * the tile they face.
 * It smooths the transitions between the tile variations of the map, builds the fixed on-screen
 * blocks and works out which actions the selected unit may take on its target tile.
 * gameState selects the handling: -199 vote buttons, -100 start and leave buttons,
 * -101 and -102 return to the menu, 0 playing, 1 and 2 result buttons, 3 spectating, 4 and 5 turn
 * hand-off.
 */
public class GameWorld implements com.badlogic.gdx.Screen, com.badlogic.gdx.input.GestureDetector.GestureListener, InputProcessor {

    // === Game configuration options ===
    // Each row is a label + list of options.
    public static String[] modeLabels = {
            "Game mode",
            "Game settings:",
            "Map size:",
            "#Players:"
    };
    /**
     * Row 0 index 3 is the private online game, which the constructor runs as mode 4. Row 2 index
     * i gives a map of i * 10 + 30 tiles per side, so index 7 gives 100. Row 3 is copied to
     * expectedPlayers, with one added for AGAINST AI.
     */
    public static String[][] settingOptions = {
            {"TURN-BASED", "AGAINST AI", "LOCAL", "ONLINE (PRIVATE)"},
            {"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"},
            {"30x30", "40x40", "50x50", "60x60", "70x70", "80x80", "90x90", "100x100"},
            {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"}
    };
    /**
     * Static and shared with the menu. The constructor reads these and also overwrites them for
     * the tutorial and for mode 3. loadGame and the end of the tutorial replace them too, so their
     * values outlive this screen.
     */
    public static int[] modeValues = {1, 0, 1, 2}; // selected index per row of settingOptions

    // === Advanced settings panel labels and values ===
    public static String[] statLabels = {
            "Energy:", "Health:", "Food:", "Backpack:", "Type of AI:",
            "Center compass:", "Crafting:", "Armor:"
    };
    /**
     * The constructor maps rows to fields: row 0 to gameSpeed, row 1 to aiCount, row 2 to
     * difficulty, row 5 to centerCompass (index 0 turns it on), and rows 3, 6 and 7 together to
     * lives. createUnit reads row 4 to pick the class of each computer player.
     */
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
    /**
     * Positions line up with statLabels: index 3 is Backpack, 4 is Type of AI, 6 is Crafting, 7
     * is Armor. loadGame reads exactly 8 values after the 4 mode values.
     */
    public static int[] advancedValues = {2, 2, 0, 1, 0, 0, 0, 1}; // selected index per row of advancedOptions

    /**
     * Static switch for health labels. When true they show a percentage; when false render shows
     * the raw health times 10, so 2.5 health reads "25".
     */
    public static boolean enabled = true;
    /**
     * Static. Used as the save file name and shown as the online join code. A value starting with
     * "load:" makes the constructor strip the prefix and load that save. "TUTORIAL123" marks the
     * tutorial: saveGame skips it, initLayout moves the exit button, and render hides the lobby
     * buttons.
     */
    public static String defaultName = "game";

    /**
     * Start of the current match in milliseconds. The game duration sent with usage stats is the
     * current time minus this value.
     */
    public long startTime;
    /**
     * Index into units of the unit this screen controls. The welcome message sets it. In a
     * hot-seat game it moves on as turns pass, and startLevel resets it to 0 in that mode.
     */
    public int playerIndex;
    /**
     * Chat history shown in the chat panel. Each received chat line is appended after a blank line
     * as the sender's name and the decoded text.
     */
    public String chatInput;
    /**
     * Holds the whole map drawn once. It is disposed by e() and by rebuildWorld before a new one
     * is created.
     */
    public com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
    //which players are still in the game
    public boolean[] alive;
    //information about the tiles in the game map
    public Tile2[][] tiles; // the game map, indexed [x][y]
    /**
     * Region of the frame buffer's texture. Play and spectate draw it in one call before the tiles
     * that change during the match.
     */
    public com.badlogic.gdx.graphics.g2d.TextureRegion mapTexture;
    /**
     * Action ids offered on the action buttons. refreshActions packs the usable ones into the
     * first actionCount entries and leaves zeros after them.
     */
    public int[] equippedItems;
    /**
     * Must be a mapWidth by mapHeight grid before resetTiles or the smoothing in applyAction runs,
     * because both store the real tile types here while the types are temporarily simplified.
     */
    public int[][] gridData;//used while building the map
    /**
     * Lobby info text. The vote screen reads its first character as the number of players each
     * vote line is counted against.
     */
    public String infoText;
    /**
     * Status line drawn in the vote lobby at y 200.
     */
    public String lobbyStatus;
    /**
     * 16x16 region drawn as the send button in the corner of the open chat panel.
     */
    public com.badlogic.gdx.graphics.g2d.TextureRegion backgroundRegion;
    /**
     * Item piles that sit on tiles of type 7. getEntityAt finds a pile by its tile, and saveGame
     * writes each pile's looted flag with the tile. A headless game gets this list from loadGame.
     */
    public com.badlogic.gdx.utils.Array<ItemSlot> listeners;
    /**
     * Hit area of the chat button. initLayout places it according to the control mode.
     */
    public com.badlogic.gdx.math.Rectangle chatButton;
    /**
     * Per-player ids. indexOfId turns the id in a leave message into a player index. updateFrame
     * treats a last entry from 10,000,000 to 19,999,999 as a computer player still loading.
     */
    public int[] aiCodes;

    // === Network and lobby ===
    public PrintWriter writer;
    /**
     * Reader for the socket, set through setReader.
     */
    public BufferedReader reader;
    /**
     * Ingredient and result icons of the selected recipe. Entries 1 and 2 may be null and are then
     * not drawn.
     */
    public com.badlogic.gdx.graphics.g2d.TextureRegion[] recipeIcons;
    /**
     * Scratch Item reused while drawing recipe icons and recipe details.
     */
    public Item generator;
    /**
     * Eight fixed on-screen control buttons built by initLayout, each created with its own index
     * as the last constructor value. Taps skip kind 4, treat kind 5 as exit, and send every other
     * kind as a move command.
     */
    public Tile[] blocks;
    /**
     * Login flag per player in team mode. A second login for a slot already set is ignored, so
     * duplicate joins do not count twice.
     */
    public boolean[] joined;
    /**
     * Five action buttons. Button i triggers equippedItems[i].
     */
    public Tile[] craftSlots;
    /**
     * Scratch reference to the tile being drawn; both drawing loops overwrite it for each tile.
     */
    public Tile2 currentTile;
    /**
     * Status line under the player's name, built by updateStatus.
     */
    public String statusText;
    /**
     * Connection socket. It is closed when the host sends "stop" and again in e() when still open.
     */
    public Socket socket;
    /**
     * Title of the error screen (state -101). render shows "Error" when it is null.
     */
    public String alertTitle;
    /**
     * Last tap position in world units, unprojected through inputMapper. It is null until the
     * first tap.
     */
    public com.badlogic.gdx.math.Vector2 touchPos;
    public com.badlogic.gdx.math.Vector2 cameraPos;

    /**
     * When set during play, updateFrame puts the camera on the player at zoom 2 instead of the
     * usual 0.6.
     */
    public boolean cameraFollowing = false;
    /**
     * Set by the constructor to true unless this device hosts a TURN-BASED or AGAINST AI game.
     * When true, commands go over the socket, logins are tracked in joined, and chat is enabled.
     */
    public boolean teamMode = true;
    /**
     * When set, sendCommand queues commands on network.outgoing instead of the socket or the local
     * log.
     */
    public boolean online = false;
    /**
     * Set for both online private entries (menu choice 3 and mode 4). Online play shows START,
     * LEAVE and PLAY AGAIN only when this is set.
     */
    public boolean hasAi = false;
    /**
     * Guard against sending a second action before the first is echoed back. It is cleared when an
     * action is sent and set again when this player's move message arrives, or 3 s after
     * lastAiTick.
     */
    public boolean canSpawn = true;
    /**
     * Number of failed refreshActions runs in a row. Retries stop once it passes 3.
     */
    public int refreshRetries = 0;
    /**
     * True while the map is drawn into the frame buffer. render skips clampCamera meanwhile, since
     * the camera then covers the whole map.
     */
    public boolean renderingMap = true;
    /**
     * Vote this player last cast in the lobby, 0 to 2. Its button text is greyed, and tapping the
     * same button again sends nothing.
     */
    public int pendingActions = 0;
    /**
     * Map seed taken from the "100-1-" message. startLevel reseeds random with it, so a replay
     * regenerates the same map.
     */
    public long lastTick = 0L;
    /**
     * Debug log built up while logging in and generating the map. DebugReporter is handed the
     * screen when startup stalls.
     */
    public String log = "";
    /**
     * While gameState is -100 and this is set, updateFrame counts countdown down. Clearing it
     * after "100-2" makes that message go out once.
     */
    public boolean countdownDone = false;
    /**
     * Hot-seat game on one device: players take turns through states 4 and 5, and the game is
     * saved under defaultName.
     */
    public boolean autoPlay = false;
    /**
     * Index of the "Game settings" row: 0 free for all, 1 two random teams, 2 players against the
     * computer. A host's login data can overwrite it.
     */
    public int aiMode = 0;
    /**
     * Game speed index. A login with game data sets tickInterval = 800 / (0.5 + 0.25 * gameSpeed):
     * index 2 gives 800 ms, 6 gives 400 ms, and 7 gives 355 ms, which refills energy on every
     * tick.
     */
    public int gameSpeed = 2;
    /**
     * Health setting index: 0 gives maxHealth 1, 1 to 4 give 2 to the power of the index, and 5
     * gives 20. At 0 every hit deals 10 damage whatever the weapon.
     */
    public int aiCount = 2;
    /**
     * Food setting index. Eating heals only below 3, and 3 (NONE) also sets timeoutMillis to a
     * day, so trees stop growing back. The index also scales the food in piles.
     */
    public int difficulty = 0;
    /**
     * Derived from the backpack, crafting and armor choices (see the constructor). It is passed to
     * every Player and sent with the host's game data.
     */
    public int lives = 1;
    /**
     * When set, startLevel puts a type-6 tile at the map centre, which render draws as a compass
     * pointing at the other players.
     */
    public boolean centerCompass = false;
    /**
     * Seconds until the match starts. It begins at 5.5 so the first whole second shown is 5.
     * loadGame sets -1 for the tutorial.
     */
    public float countdown = 5.5F;
    /**
     * While spectating, toggles the inventory view of the selected unit. The inventory toggle
     * button flips it.
     */
    public boolean paused = false;
    public boolean paused3 = false;
    /**
     * Unit whose health label and details are shown, or -1 for none. It is cleared on key presses
     * and by taps on empty ground.
     */
    public int hoverIndex = -1;
    /**
     * Besides the states in the class comment: -200 connecting, -98 generating the map, and -99
     * the one-frame setup before play.
     */
    public int gameState = -100;
    /**
     * Time an error or result screen appeared, 0 when unset. Result screen buttons and the -102
     * return only react 2 s after it.
     */
    public long errorTime = 0L;
    /**
     * Guard for initLayout. render builds the layout when this is still false.
     */
    public boolean initialized = false;
    /**
     * Number of leading entries of equippedItems that hold usable actions. The action buttons and
     * ability keys loop up to it.
     */
    public int actionCount = 0;
    /**
     * Set to 1 in games without team mode; otherwise written only through setSpawnPhase.
     */
    public int spawnPhase = 0;
    /**
     * Index of the last replayed event in eventNames, -1 before the first.
     */
    public int currentIndex = -1;
    public String timerText = null;
    public int networkStatus = -100;
    /**
     * Set when a match ends. resolveOutcome then does nothing, and the spectator view offers
     * Replay.
     */
    public boolean canReplay = false;
    public boolean finished = false;
    /**
     * Must be true for an action button or ability key to send its action.
     */
    public boolean actionDone = true;
    public boolean initialized2 = false;
    /**
     * Time of the last action this player sent. canSpawn is restored 3 s later if no echo arrived.
     */
    public long lastAiTick = System.currentTimeMillis();
    public int pendingIndex = -1;
    /**
     * Camera zoom when the pinch began. zoom scales from it, so a pinch does not compound from
     * frame to frame.
     */
    public float pinchStartZoom = 0.5F;
    /**
     * Number of play-again flags currently set, recounted on every ready message.
     */
    public int readyCount = 0;
    /**
     * Counts login messages received. The last player index asks for the map once it reaches
     * playerCount.
     */
    public int deathCount = 0;
    /**
     * Direction of the pulsing logo in the lobby: 0 growing, 1 shrinking.
     */
    public int animPhase = 0;
    /**
     * Transition step run by animate: 0 none, 1 zoom-in, 2 fade-out, 3 fade-in. update ignores
     * input unless it is 0.
     */
    public int phase = 3;
    /**
     * Progress from 0 to 1 through the current phase.
     */
    public float alpha = 0.0F;
    /**
     * Cover amount for fades: 1 fully covered, 0 clear. Fonts and sprites are drawn with 1 -
     * overlayAlpha.
     */
    public float overlayAlpha = 1.0F;
    /**
     * Target applied when a phase-2 fade ends: -123456 means none, -12345 returns to the lobby,
     * -12344 starts a new game after the tutorial, and any other value becomes gameState.
     */
    public int exitCode = -123456;
    /**
     * Full health of every unit, set from the health setting. Health bars are scaled against it.
     */
    public int maxHealth = 4;
    /**
     * Progress of one half of the logo pulse, reset when it passes 1.
     */
    public float animTimer = 0.0F;
    /**
     * True while startLevel rebuilds the world. render shows a loading panel, and the replay clock
     * stops.
     */
    public boolean dragging = false;
    /**
     * True while a replay runs. It suppresses toasts and result messages, stops events from being
     * recorded again, and turns the HUD into replay controls.
     */
    public boolean cursorLocked = false;
    /**
     * Replay speed factor. The buttons halve and double it, keeping it between 0.25 and 8.
     */
    public float replaySpeed = 1.0F;
    /**
     * Match clock in seconds. Events are stamped with it, and replays compare against it. It
     * starts at 4, and the replay display subtracts 5.
     */
    public float cameraScale = 4.0F;
    /**
     * Recipe picked in the crafting grid, -1 for none. While set, slots 14 and up show the
     * recipe's needs.
     */
    public int recipeIndex = -1;
    /**
     * True while the recipe grid is shown in the inventory panel.
     */
    public boolean buildMode = false;
    /**
     * Time of the last recorded event plus 1 s. The replay clock stops there, and skipping forward
     * never goes past it.
     */
    public float baseTime = 0.0F;
    /**
     * Draw order of tile types. findSlot returns the position of a type here, and smoothTile turns
     * a position back into a type by indexing. For example type 16 is at position 3, so it is
     * drawn over types 1, 2 and 4.
     */
    public final int[] ids = {1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};
    //flag used when the keyboard is displayed
    public boolean chatOpen = false;
    /**
     * Time of the first tap or key press of a double-tap exit. A second press within the window
     * leaves.
     */
    public long lastTapTime = 0L;
    public long moveDelay = 800L;
    /**
     * Milliseconds between energy ticks. Below 400 each tick refills energy to 50, and the energy
     * bar is hidden.
     */
    public long tickInterval = 800L;
    /**
     * Time of the first Android back press. A second one within 2 s leaves.
     */
    public long lastBackPressTime = 0L;
    public long lastJoinTime = 0L;
    /**
     * Time of the last tree-growth check in updateFrame.
     */
    public long lastPingTime = System.currentTimeMillis();
    /**
     * Wait before the next tree-growth check. It is re-rolled after every check.
     */
    public long timeoutMillis = 5000L;
    /**
     * Number of computer players this host adds. It is zero for TURN-BASED, otherwise the #Players
     * choice.
     */
    public int aiPlayersToAdd = 0;
    /**
     * Set for saved games and the tutorial, where loadGame already filled the map size, units and
     * names. It stops the constructor and the welcome message from replacing them.
     */
    public boolean headless = false;
    /**
     * Current line of the tutorial script, 0 outside the tutorial. Several HUD parts stay hidden
     * until it reaches certain steps.
     */
    public int tutorialStep = 0;
    /**
     * Tutorial goal column on row 18. render marks it with a cross, and isWalkable blocks every
     * column past it. The default 100000 turns both off.
     */
    public int cursorX = 100000;
    /**
     * True while a tutorial speech bubble waits for a tap or key. Moves are blocked meanwhile.
     */
    public boolean pendingRetry = false;

    public MainGame game;
    /**
     * True on the device that creates the game. It saves the menu choices, adds computer players,
     * sends the game data with its login, and may press START.
     */
    public boolean finishing;
    //ai names
    public List<String> aiNames;
    /**
     * Crafting recipes from Connection.getPresets, drawn as the recipe grid and looked up by
     * recipeIndex.
     */
    public Connection[] blockTypes;
    /**
     * Shared measuring layout. Each use sets the text and reads width or height right away, before
     * the next use overwrites it.
     */
    public com.badlogic.gdx.graphics.g2d.GlyphLayout textLayout;
    /**
     * mapWidth bounds the first index of tiles and mapHeight the second; the border checks in
     * smoothTile rely on that.
     */
    //map size
    public int mapWidth; // tile columns
    public int mapHeight; // tile rows
    public com.badlogic.gdx.Preferences prefs; // persistent user settings
    /**
     * Comma-separated names: the user name, or placeholder names in a hot-seat game. The welcome
     * message cuts it down to this player's own name.
     */
    public String playerList;
    /**
     * Number of players the game is set up for: the #Players choice, plus one in AGAINST AI.
     */
    public int expectedPlayers;
    /**
     * Local server, created only when this device hosts a networked game without the online queue.
     * It is stopped on exit.
     */
    public GameServer connection;
    /**
     * Tallies for the three lobby votes: wait, start early, and fill with computer players.
     */
    public int[] playerReadyCounts;
    //random numbers
    public Random random;
    /**
     * Draws from this do not consume values from random, whose seed must reproduce the map in
     * replays. Tree growth and the choice of AI class use this one.
     */
    public final Random unseededRandom;
    /**
     * User id read from the Android shared preferences, 0 when missing. It is sent with this
     * player's login.
     */
    public final int clientId;
    public final long requestDelay;
    /**
     * Number of units in the match. The welcome message or loadGame sets it, and the per-player
     * arrays are sized to it.
     */
    public int playerCount;
    /**
     * Indexed by player index. findCode returns a unit's spriteIndex and callers use it as an
     * index here, so the two must match.
     */
    public Player[] units;
    /**
     * Play-again flags, one per player, toggled by "-8-" messages.
     */
    public boolean[] flags;
    public String[] playerNames;
    /**
     * Skin strings per player, stored with "-" after the "+" used on the wire is turned back.
     */
    public String[] designs;
    /**
     * Outgoing commands of a single-device game, collected in place of a socket.
     */
    public final List<String> chatLog;
    /**
     * Time of the latest message from each player. A message that arrives while the current time
     * is still below the stored value announces that player as joined again.
     */
    public long[] lastJoinTimes;
    /**
     * Parallel to eventTimes: every handled message during play and the clock when it came.
     * advanceEvent feeds them back in order.
     */
    public com.badlogic.gdx.utils.Array<String> eventNames;
    public com.badlogic.gdx.utils.Array<Float> eventTimes;
    public ServerConnection network;
    /**
     * Reused triangle for the direction-pad hit tests.
     */
    public final com.badlogic.gdx.math.Polygon pattern;
    /**
     * Reused rectangle for almost every tap hit test. Each test sets it right before reading it.
     */
    public final com.badlogic.gdx.math.Rectangle hitBox;
    /**
     * One entry per hotbar slot 0 to 4: 1 while a flash text rises over that slot. showMessage
     * starts a flash and updateFlashes ends it.
     */
    public final int[] flashStates;
    public final float[] flashTimes;
    public final String[] flashTexts;
    public String message;
    /**
     * World camera. Its position and zoom change with the game state, following the player during
     * play.
     */
    public final com.badlogic.gdx.graphics.OrthographicCamera camera;
    /**
     * Fixed HUD camera covering the screen size, used for text and buttons.
     */
    public final com.badlogic.gdx.graphics.OrthographicCamera hudCamera;
    /**
     * Fits the world camera into the window. It also unprojects taps into world units and gives
     * the rectangle restored after drawing into the frame buffer.
     */
    public final com.badlogic.gdx.utils.viewport.Viewport inputMapper;
    /**
     * Fits the HUD camera into the window and unprojects taps into HUD units.
     */
    public final com.badlogic.gdx.utils.viewport.Viewport hudUi;
    public int lastAction;

    /**
     * Cleared when the host stops the server or in e(). Team results only set exitCode 1 while it
     * is set.
     */
    public boolean active = true;
    /**
     * Set once map generation starts, so a repeated "100-1" message is ignored. rebuildWorld
     * clears it for the next round.
     */
    public boolean dirty;
    /**
     * Pause flag of a replay. While set, the replay clock stands still.
     */
    public boolean autoPlaying;
    public int cameraTarget = -1;//id of the unit that the camera is following
    /**
     * Anchor of the energy tick. It advances by tickInterval per tick.
     */
    public long createdTime = System.currentTimeMillis();
    /**
     * Time the welcome message arrived. updateFrame uses it to notice a stalled start.
     */
    public long lastActionTime;
    /**
     * Number of player names containing "AI", counted at game start. They are left out of the
     * ready count needed to play again.
     */
    public int activeTeam;
    public int stepCount;
    public boolean disposed;
    /**
     * Scratch string for text drawn in render; most draws overwrite it first.
     */
    public String loadingText;
    public boolean hideMoveHints;
    public String currentLine;
    public boolean specialUsed;
    public boolean tutorialAdvanced;

    /**
     * Builds a match from the static menu settings. mode -1 comes from the menu, -2 starts the
     * tutorial, 3 joins a public online server and 4 an online private game. Any other mode resets
     * the advanced settings to their defaults. It ends by starting the background threads that fit
     * the mode.
     */
    public GameWorld(MainGame main, String username, boolean finishing, String serverAddr, int mode) {
        String displayNames = username;
        // Many checks treat any name containing "AI" as a computer player, so a user name
        // containing it is shown with "Al" instead.
        if (username.contains("AI")) {
            displayNames = username.replace("AI", "Al");
        }
        this.game = main;
        this.finishing = finishing;
        // Arrays.asList returns a list backed by FarmAgent.playerNames, so this shuffle also
        // reorders that shared array.
        this.aiNames = Arrays.asList(FarmAgent.playerNames);
        Collections.shuffle(this.aiNames);
        this.blockTypes = Connection.getPresets();
        this.textLayout = new com.badlogic.gdx.graphics.g2d.GlyphLayout();

        // Launch mode: -1 = from the menu, -2 = tutorial, 3 and 4 use the online server connection
        if (mode == -1 && GameWorld.modeValues[0] == 3) {
            // Picking ONLINE (PRIVATE) in the menu is handled from here on exactly like mode 4.
            this.online = true;
            this.hasAi = true;
            mode = 4;
        } else if (mode == 4) {
            this.hasAi = true;
            this.online = true;
        }

        if (mode == -2) { // tutorial
            GameWorld.modeValues[0] = 0; // game mode = TURN-BASED
            GameWorld.modeValues[1] = 0;
            GameWorld.modeValues[2] = 7; // map = 100x100
            GameWorld.modeValues[1] = 2; // settings = PLAYERS VS AI
            this.headless = true;
            this.pendingRetry = true;
            this.tutorialStep = 1;
            GameWorld.defaultName = "TUTORIAL123";
            // loadGame fills the units, tiles, size and settings from the bundled tutorial file.
            // headless, set just above, keeps the code below from rebuilding them.
            this.loadGame("TUTORIAL123");
        } else if (mode == 3) {
            this.online = true;
            // A public online game always uses the default advanced settings and a fixed LOCAL,
            // free-for-all, 40x40, three-player setup.
            GameWorld.advancedValues = new int[]{2, 2, 0, 1, 0, 0, 0, 1};
            GameWorld.modeValues[0] = 2; // game mode = LOCAL
            GameWorld.modeValues[1] = 0; // settings = FREE FOR ALL
            GameWorld.settingOptions[1] = new String[]{"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"};
            GameWorld.modeValues[2] = 1; // map = 40x40
            GameWorld.modeValues[3] = 3; // players = 3
        } else if (GameWorld.defaultName.startsWith("load:")) { // load a saved game
            // The "load:" prefix is removed, so the name is both the file read now and the file
            // saveGame writes back to.
            GameWorld.defaultName = GameWorld.defaultName.substring(5);
            this.loadGame(GameWorld.defaultName);
            this.headless = true;
        } else if (mode != -1 && mode != 4) {
            GameWorld.advancedValues = new int[]{2, 2, 0, 1, 0, 0, 0, 1};
        }
        // For the 40x40 choice (index 1) this gives 40. A loaded game keeps the size read from its
        // file.
        if (!this.headless) {
            this.mapWidth = GameWorld.modeValues[2] * 10 + 30;
            this.mapHeight = this.mapWidth;
        }

        // These copies are what the match uses. A host's login data in handleChatMessage can
        // overwrite gameSpeed, aiCount, difficulty, centerCompass and lives.
        this.gameSpeed = GameWorld.advancedValues[0];
        this.aiCount = GameWorld.advancedValues[1];
        this.difficulty = GameWorld.advancedValues[2];
        this.centerCompass = GameWorld.advancedValues[5] == 0;
        this.lives = GameWorld.advancedValues[3];
        // Lives from backpack, crafting and armor: crafting ENABLED (index 0) gives 3, or 4 when
        // armor is index 0. Otherwise the backpack index is used, with the armor index added when
        // it is 1. For example backpack 1 with armor 1 gives 2, and backpack 0 stays 0.
        if (GameWorld.advancedValues[6] == 0) {
            this.lives = 3;
            if (GameWorld.advancedValues[7] == 0) {
                this.lives = 4;
            }
        }
        this.prefs = com.badlogic.gdx.Gdx.app.getPreferences("CCPrefs");
        if (this.lives == 1) {
            this.lives += GameWorld.advancedValues[7];
        }
        // The host stores its current choices under selected_features0 to 3 and
        // selected_advanced_features0 to 7, then flushes them to disk.
        if (this.finishing) {
            for (int i = 0; i < GameWorld.modeValues.length; i++) {
                ((com.badlogic.gdx.backends.android.AndroidPreferences) this.prefs).putInteger("selected_features" + i, GameWorld.modeValues[i]);
            }
            for (int i = 0; i < GameWorld.advancedValues.length; i++) {
                ((com.badlogic.gdx.backends.android.AndroidPreferences) this.prefs).putInteger("selected_advanced_features" + i, GameWorld.advancedValues[i]);
            }
            ((com.badlogic.gdx.backends.android.AndroidPreferences) this.prefs).flush();
        }
        this.playerList = displayNames;
        // A device joining someone else's game, or any LOCAL or online game, is networked. A
        // host's TURN-BASED or AGAINST AI game runs on one device.
        this.teamMode = !this.finishing || GameWorld.modeValues[0] >= 2;
        this.expectedPlayers = GameWorld.modeValues[3];
        // AGAINST AI adds the human to the chosen number of opponents, so choosing 3 gives 4
        // players.
        if (GameWorld.modeValues[0] == 1) {
            this.expectedPlayers++;
        }
        if (this.finishing) {
            this.aiMode = GameWorld.modeValues[1];
            // TURN-BASED adds no computer players. With none to add and no network, the game
            // becomes a hot-seat game.
            this.aiPlayersToAdd = GameWorld.modeValues[0] == 0 ? 0 : GameWorld.modeValues[3];
            this.autoPlay = this.aiPlayersToAdd == 0 && !this.teamMode;
            // A host outside the online service announces the game under the session user name and
            // starts a local GameServer.
            if (this.teamMode && !this.online) {
                GameServer.startBroadcast(main.serverSession.username);
                this.connection = new GameServer();
            }
        }
        // A hot-seat list gets placeholder names: 3 players give "player 1,player 2,player 3" once
        // the trailing comma is cut.
        if (this.autoPlay && !this.playerList.contains(",")) {
            this.playerList = "";
            for (int i = 1; i <= this.expectedPlayers; i++) {
                this.playerList = this.playerList + "player " + i + ",";
            }
            this.playerList = this.playerList.substring(0, this.playerList.length() - 1);
        }
        // Item.difficulty is static and shared with every Item. It is 1 only for hot-seat games
        // outside the tutorial.
        Item.difficulty = this.autoPlay && mode != -2 ? 1 : 0;
        this.playerReadyCounts = new int[]{0, 0, 0};
        this.random = new Random();
        this.unseededRandom = new Random();
        com.badlogic.gdx.Gdx.input.setInputProcessor(this);
        com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
        // Read from the Android shared preferences under "userID", with 0 when missing.
        this.clientId = ((com.badlogic.gdx.backends.android.AndroidPreferences) this.prefs).sharedPrefs.getInt("userID", 0);
        this.requestDelay = 250L;
        if (!this.headless) {
            this.playerCount = this.expectedPlayers;
            int count = this.playerCount;
            this.units = new Player[count];
            this.flags = new boolean[count];
            this.playerNames = new String[count];
            this.designs = new String[count];
        }
        this.chatLog = new ArrayList<>();
        // Sized by playerCount, which loadGame set for a headless game and which the welcome
        // message later replaces.
        this.lastJoinTimes = new long[this.playerCount];
        this.eventNames = new com.badlogic.gdx.utils.Array<>();
        this.eventTimes = new com.badlogic.gdx.utils.Array<>();
        // Mode 3 shows state -200 while ServerConnectTask connects. Mode 4 joins with GameJoiner.
        // Other networked games connect to serverAddr, and a single-device game starts
        // MessagePump.
        if (mode == 3) {
            this.network = new ServerConnection(main);
            this.gameState = -200;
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
        // UnitMoveLoop runs only when this device adds computer players.
        if (this.aiPlayersToAdd > 0) {
            new Thread(new UnitMoveLoop(this)).start();
        }
        this.pattern = new com.badlogic.gdx.math.Polygon();
        this.hitBox = new com.badlogic.gdx.math.Rectangle();
        this.flashStates = new int[5];
        for (int i = 0; i < 5; i++) {
            this.flashStates[i] = 0;
        }
        this.flashTimes = new float[5];
        for (int i = 0; i < 5; i++) {
            this.flashTimes[i] = 0.0f;
        }
        this.flashTexts = new String[5];
        // loadGame may already have set an error message here, and that message is kept.
        if (this.message == null) {
            this.message = "Making connection to server";
        }
        this.camera = new com.badlogic.gdx.graphics.OrthographicCamera();
        this.hudCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
        // Both cameras cover the reference screen size. The world camera is later moved and zoomed
        // while the HUD camera stays fixed.
        this.camera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
        this.hudCamera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
        // FitViewports keep the reference aspect ratio in any window size. resize updates both.
        this.inputMapper = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight, this.camera);
        this.hudUi = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight, this.hudCamera);
        int panelX;
        // Worked example without MODE_RIGHT on a 1920-pixel screen: 1920 − 829 + 440 = 1531 is
        // stored in lastAction.
        if (MainGame.controlMode == MainGame.MODE_RIGHT) {
            panelX = 279;
        } else {
            panelX = MainGame.screenWidth - 829;
        }
        panelX += 440;
        this.lastAction = panelX;
        // Usually the first call. render calls buildLayout again if this was skipped.
        if (!this.initialized) {
            this.buildLayout();
        }
        // Games without team mode begin with spawnPhase 1.
        if (!this.teamMode) {
            this.spawnPhase = 1;
        }
        // GameResultRecorder is started for every mode, after the rest of the setup.
        new Thread(new GameResultRecorder(this, mode, main)).start();
    }

    /**
     * Draws the whole map once into a frame buffer and keeps the result as {@link #mapTexture}.
     */
    public static void renderMapToFrameBuffer(GameWorld world) {
        // Set first, so render leaves the camera unclamped while it is resized to the whole map.
        world.renderingMap = true;
        world.inputMapper.apply();
        // One 32-pixel cell per tile: a 64x64 map needs a 2048x2048 RGBA buffer.
        world.frameBuffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, world.mapWidth * 32, world.mapHeight * 32, false);
        world.frameBuffer.begin();
        com.badlogic.gdx.graphics.OrthographicCamera camera = world.camera;
        camera.zoom = 1.0F;
        // At zoom 1 over the whole map, every tile lands inside the buffer.
        camera.setToOrtho(false, world.mapWidth * 32, world.mapHeight * 32);
        world.camera.update();
        world.game.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        world.game.batch.setProjectionMatrix(world.camera.combined);
        world.game.batch.begin();
        // Rows run from the top down and columns from right to left, so lower and further-left
        // tiles are drawn over their neighbours.
        for (int row = world.mapHeight - 1; row >= 0; row--) {
            for (int column = world.mapWidth - 1; column >= 0; column--) {
                world.currentTile = world.tiles[column][row];
                // The layer comes from the real type before the type is swapped for its base look
                // below.
                int layer = world.tileLayer(world.currentTile.base);
                Tile2 tile = world.currentTile;
                int originalType = tile.base;
                // variants are drawn with the texture of their base type; the type is restored below
                if (tile.base == 6) {
                    tile.base = 0;
                }
                if (tile.base == 5) {
                    tile.base = 0;
                }
                if (tile.base == 9) {
                    tile.base = 8;
                }
                if (tile.base == 12) {
                    tile.base = 11;
                }
                if (tile.base == 14) {
                    tile.base = 1;
                }
                if (tile.base == 16) {
                    tile.base = 1;
                }
                // Tiles with changed set get edge pieces on their four sides. The others are drawn
                // with a single background image.
                if (tile.changed) {
                    // edges of neighbours on a lower or equal layer go under the tile, higher ones over it
                    for (int side = 0; side < 4; side++) {
                        if (world.tileLayer(tile.sides[side]) <= layer) {
                            // Side i is rotated by -90 * i degrees around the tile centre, 16 px
                            // in from the corner, so one edge image serves all four sides.
                            world.game.batch.draw(GameAssets.edgeFrames[tile.sides[side]], tile.x * 32, tile.y * 32,
                                    16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, side * -90.0F);
                        }
                    }
                    world.game.batch.draw(GameAssets.groundNewTiles[tile.base], tile.x * 32, tile.y * 32,
                            16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, tile.rotation);
                    for (int side = 0; side < 4; side++) {
                        if (world.tileLayer(tile.sides[side]) > layer) {
                            world.game.batch.draw(GameAssets.edgeFrames[tile.sides[side]], tile.x * 32, tile.y * 32,
                                    16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, side * -90.0F);
                        }
                    }
                } else {
                    world.game.batch.draw(GameAssets.backgrounds[tile.base], tile.x * 32, tile.y * 32,
                            16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, tile.rotation);
                }
                // The real type is written back, so the swaps above only affect how the tile is
                // drawn.
                world.currentTile.base = originalType;
            }
        }
        world.game.batch.end();
        // Passing the viewport's rectangle restores the on-screen viewport after drawing
        // off-screen.
        world.frameBuffer.end(world.inputMapper.getScreenX(), world.inputMapper.getScreenY(), world.inputMapper.getScreenWidth(), world.inputMapper.getScreenHeight());
        // Frame buffer textures are stored upside down compared with how the batch draws them, so
        // the region is flipped vertically.
        world.mapTexture = new com.badlogic.gdx.graphics.g2d.TextureRegion(world.frameBuffer.getColorBufferTexture(), 0, 0, world.mapWidth * 32, world.mapHeight * 32);
        world.mapTexture.flip(false, true);
        // The world camera goes back to screen size before renderingMap is cleared.
        world.camera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
        world.camera.update();
        world.renderingMap = false;
    }

    // Picks rotation and shape variant of a type-2 tile from which neighbours are not type 1.
    public final void orientTile(int i, int i2) {
        // Coordinates off the map and tiles that are not type 2 are ignored, so callers may pass
        // neighbours past the edge.
        if (i < 0 || i >= this.mapWidth || i2 < 0 || i2 >= this.mapHeight || this.tiles[i][i2].base != 2) {
            return;
        }
        // Each flag is true when that neighbour exists and is not type 1. A neighbour off the map
        // counts as closed.
        boolean openAbove = this.tiles[i].length > i2 + 1 && this.tiles[i][i2 + 1].base != 1;
        int yBelow = i2 - 1;
        boolean openBelow = yBelow >= 0 && this.tiles[i][yBelow].base != 1;
        int xLeft = i - 1;
        boolean openLeft = xLeft >= 0 && this.tiles[xLeft][i2].base != 1;
        boolean openRight = this.tiles.length > i + 1 && this.tiles[i + 1][i2].base != 1;
        // A straight run gets variant 0: vertical at 0 degrees, horizontal at 90.
        if (openAbove && openBelow && !openLeft && !openRight) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        if (!openAbove && !openBelow && openLeft && openRight) {
            this.tiles[i][i2].rotation = 90.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        // Two openings at a right angle give corner variant 1, turned to match the corner.
        if (openAbove && !openBelow && !openLeft && openRight) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 1;
            return;
        }
        if (openAbove && !openBelow && openLeft && !openRight) {
            this.tiles[i][i2].rotation = 90.0f;
            this.tiles[i][i2].overlay = 1;
            return;
        }
        if (!openAbove && openBelow && !openLeft && openRight) {
            this.tiles[i][i2].rotation = -90.0f;
            this.tiles[i][i2].overlay = 1;
            return;
        }
        if (!openAbove && openBelow && openLeft && !openRight) {
            this.tiles[i][i2].rotation = 180.0f;
            this.tiles[i][i2].overlay = 1;
            return;
        }
        // A single opening gives the straight variant 0: above or below at 0 degrees, left or
        // right at 90. The earlier checks have already taken every other pair.
        if (openAbove && !openBelow && !openLeft) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        if (!openAbove && openBelow && !openLeft) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        if (!openAbove && !openBelow && openLeft) {
            this.tiles[i][i2].rotation = 90.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        if (!openAbove && !openBelow && openRight) {
            this.tiles[i][i2].rotation = 90.0f;
            this.tiles[i][i2].overlay = 0;
            return;
        }
        // Three openings give variant 2. Here below, left and right are open, and the next branch
        // handles above, left and right.
        if (!openAbove && openBelow) {
            this.tiles[i][i2].rotation = 90.0f;
            this.tiles[i][i2].overlay = 2;
            return;
        }
        if (openAbove && !openBelow) {
            this.tiles[i][i2].rotation = -90.0f;
            this.tiles[i][i2].overlay = 2;
            return;
        }
        // Reached with above and below open. With left closed, right is open: variant 2 at 180
        // degrees. With right closed, left is open: variant 2 at 0.
        if (openAbove && !openLeft) {
            this.tiles[i][i2].rotation = 180.0f;
            this.tiles[i][i2].overlay = 2;
        } else if (openAbove && !openRight) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 2;
        } else if (openAbove) {
            this.tiles[i][i2].rotation = 0.0f;
            this.tiles[i][i2].overlay = 3;
        }
    }

    /**
     * Writes statusText for the HUD. Without teams it counts alive flags; with teams it counts
     * live units on this player's team and on others.
     */
    public final void updateStatus() {
        int totalAlive;
        // Free-for-all, or a single-device game that is not hot-seat, counts from the alive flags.
        // Other games count teams from the units.
        if (this.aiMode == 0 || (!this.teamMode && !this.autoPlay)) {
            totalAlive = 0;
            for (boolean playerAlive : this.alive) {
                if (playerAlive) {
                    totalAlive++;
                }
            }
            // At least 1, so the enemy count never drops below 0: 3 alive shows "#Enemies: 2".
            // During a replay the alive total is shown instead.
            int max = Math.max(totalAlive, 1);
            if (!this.cursorLocked) {
                this.statusText = "#Enemies: " + (max - 1);
                return;
            } else {
                this.statusText = "#Alive: " + max;
                return;
            }
        }
        Player player = this.units[this.playerIndex];
        int teammates = 0;
        totalAlive = 0;
        for (Player other : this.units) {
            // Teammates share the player's team, and the player counts itself while alive.
            // Dead units go in neither count.
            if (other.team == player.team && other.alive) {
                teammates++;
            } else if (other.alive) {
                totalAlive++;
            }
        }
        // Example: 4 live units, 2 of them on this player's team including itself, show "#My team:
        // 2" and "#Enemies: 2".
        this.statusText = "#My team: " + teammates + "\n#Enemies: " + totalAlive;
    }

    /**
     * Plays back at most one recorded event per call and returns true when one was handled. An
     * event is handled once the clock passes its recorded time. When the list is used up and the
     * replay is not paused, the clock is parked 1 s past baseTime.
     */
    public final boolean advanceEvent() {
        boolean shown = false;
        if (this.currentIndex + 1 < this.eventNames.size) {
            if (this.eventTimes.get(this.currentIndex + 1).floatValue() < this.cameraScale) {
                // The event goes through handleChatMessage exactly as it did live. cursorLocked is
                // set during replays, so it is not recorded a second time.
                addChatLine(this.eventNames.get(this.currentIndex + 1));
                this.currentIndex++;
                shown = true;
            }
            // Runs after each check, even when no event was due, so the target of the controlled
            // unit follows its facing.
            this.units[this.playerIndex].updateTarget();
        } else if (!this.autoPlaying) {
            this.cameraScale = this.baseTime + 1.0f;
        }
        return shown;
    }

    // Makes sure at least two tiles of type 13 or 17 lie inside the 12-tile border.
    public final void placeSpawns() {
        int found = 0;
        for (int x = 12; x < this.mapWidth - 12; x++) {
            for (int y = 12; y < this.mapHeight - 12; y++) {
                if (this.tiles[x][y].base == 13 || this.tiles[x][y].base == 17) {
                    found++;
                }
            }
        }
        int tries = 0;
        while (found < 2 && tries < 100) {
            // A random spot inside the 12-tile border: on a 40-wide map x runs from 12 to 27.
            int randX = this.random.nextInt(this.mapWidth - 24) + 12;
            int randY = this.random.nextInt(this.mapHeight - 24) + 12;
            // Only a type-3 tile is turned into 13 or 17, with equal chance. 100 tries bound the
            // loop on maps with few type-3 tiles.
            if (this.tiles[randX][randY].base == 3) {
                this.tiles[randX][randY].base = this.random.nextInt(2) == 0 ? 13 : 17;
                found++;
            }
            tries++;
        }
    }

    /**
     * Each helper writes one field and returns the value. setTickCount writes lastTick; startTime
     * is set by setStartTimeValue.
     */
    public static long setTickCount(GameWorld g, long j) { g.lastTick = j; return j; }
    public static boolean[] setAliveFlags(GameWorld g, boolean[] f) { g.alive = f; return f; }
    public static void resetTilesFor(GameWorld g, boolean b) { g.resetTiles(b); }
    public static void addChatLineFor(GameWorld g, String s) { g.addChatLine(s); }
    public static long setStartTimeValue(GameWorld g, long j) { g.startTime = j; return j; }
    public static long setLastActionTime(GameWorld g, long j) { g.lastActionTime = j; return j; }

    // Reads taps and keys, handles the HUD buttons and the board, and moves the game state.
    public final void update() {
        // Input is ignored while a zoom or fade phase is running.
        if (phase != 0) return;
        // Key 111 is Escape in libGDX. It starts the leave sequence unless the inventory is open
        // during play; that case closes the inventory further below.
        if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(111) && (gameState != 0 || !(units[playerIndex].inventory.isOpen()))) { // exit to menu
            // A second press within 2 s leaves. The first one only shows a toast.
            if (System.currentTimeMillis() < lastTapTime + 2000) {
                if (connection != null) {
                    // The host tells the clients "stop1" and waits 100 ms before stopping its
                    // local server.
                    sendCommand("stop1");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    connection.stop();
                }
                try {
                    System.out.println("Closing connection");
                    // Exceptions from closing are swallowed, including a null network in games
                    // without the online connection.
                    network.close();
                } catch (Exception e) {
                }

                // The exit runs through animate: phase 2 fades out, and exitCode -12345 then
                // returns to the lobby.
                alpha = 0;
                phase = 2;
                exitCode = -12345;
                game.ui.onLeave();
                return;
            } else if (!com.badlogic.gdx.Gdx.input.isKeyPressed(59)) {
                lastTapTime = System.currentTimeMillis();
                if (teamMode && finishing && !(online)) {
                    game.ui.toast("Tap again to stop the server");
                } else {
                    game.ui.toast("Tap again to leave");
                }
            } else {
                com.badlogic.gdx.Gdx.app.exit();
            }
        }
        if (com.badlogic.gdx.Gdx.input.justTouched()) {
            // The same raw pointer position is projected twice. touchPos goes through inputMapper
            // and is compared with tile rectangles, which are world units of 32 per tile.
            // cameraPos goes through hudUi and is compared with every on-screen button.
            // Mixing the two makes hits land in the wrong place.
            com.badlogic.gdx.math.Vector2 touch = new com.badlogic.gdx.math.Vector2(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY());
            inputMapper.unproject(touch);
            touchPos = touch;
            com.badlogic.gdx.math.Vector2 hud = new com.badlogic.gdx.math.Vector2(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY());
            hudUi.unproject(hud);
            cameraPos = hud;

            // In the tutorial any tap except one on the exit button moves to the next script line.
            // A line starting with "@" sets the goal column and is skipped, lines starting with
            // "#" are logged, and ";" closes the bubble.
            if (gameState == 0 && pendingRetry) { // tutorial

                if (blocks[5].getBounds().contains(cameraPos)) {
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
                tutorialStep++;
                currentLine = Tutorial.TUTORIAL_LINES[tutorialStep];
                if (currentLine.startsWith("@")) {
                    cursorX = Integer.parseInt(currentLine.substring(1));
                    tutorialStep++;

                    currentLine = Tutorial.TUTORIAL_LINES[tutorialStep];
                }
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
                        textLayout.setText(GameAssets.textFont, "Vote");

                        // Three vote boxes at y 400, 300 and 200, sized from the measured word
                        // "Vote". They are tested against touchPos, the world-space tap.
                        hitBox.set(MainGame.width / 2.0F, 400.0F - textLayout.height - 20.0F, textLayout.width + 40.0F,
                                textLayout.height + 40.0F);
                        // A tap on the vote already cast is ignored, so each change of vote is
                        // sent once.
                        if (pendingActions != 0 && hitBox.contains(touchPos)) {
                            sendCommand("VOTE;0");
                            pendingActions = 0;
                            return;
                        }
                        hitBox.set(MainGame.width / 2.0F, 300.0F - textLayout.height - 20.0F,
                                textLayout.width + 40.0F, textLayout.height + 40.0F);
                        if (pendingActions != 1 && hitBox.contains(touchPos)) {
                            sendCommand("VOTE;1");
                            pendingActions = 1;
                            return;
                        }
                        hitBox.set(MainGame.width / 2.0F, 200.0F - textLayout.height - 20.0F,
                                textLayout.width + 40.0F, textLayout.height + 40.0F);
                        if (pendingActions != 2 && hitBox.contains(touchPos)) {
                            sendCommand("VOTE;2");
                            pendingActions = 2;
                            return;
                        }

                        break;

                    case -100:

                        // Only the host of a networked game with more than one player gets LEAVE
                        // and START, matching the buttons render draws.
                        if (finishing && teamMode && playerCount > 1 && (hasAi || !online)) {
                            hitBox.set(50, 50, 288, 72);
                            if (hitBox.contains(touchPos)) {
                                // LEAVE carries the user id followed by seven values joined with "-".
                                // For example: aiMode 3, gameSpeed 7, aiCount 2, difficulty 1,
                                // centerCompass false, lives 5, mapWidth 64 give
                                // "...;3-7-2-1-false-5-64".
                                sendCommand("LEAVE;" + game.serverSession.getPlayerId() + ";" + aiMode + "-" + gameSpeed + "-" + aiCount
                                        + "-" + difficulty + "-" + centerCompass + "-" + lives + "-" + mapWidth);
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
                            // START button at the right edge, 288 x 72 px and 50 px from the
                            // edges.
                            hitBox.set(MainGame.width - 50 - 288, 50, 288, 72);
                            if (hitBox.contains(touchPos)) {
                                System.out.println("starting game");

                                // Each computer player is announced with a random id from
                                // 10,000,000 to 19,999,999, a name from the shuffled list
                                // (wrapping around) and the build number.
                                if (finishing && aiPlayersToAdd > 0) {
                                    for (int i = 0; i < aiPlayersToAdd; i++) {
                                        int num = new Random().nextInt(10000000) + 10000000;
                                        sendCommand(num + ";" + aiNames.get(i % aiNames.size()) + ";"
                                                + MainGame.buildNumber);
                                    }
                                }
                                // Joining is then closed and the skins are requested.
                                sendCommand("SERVER;DISABLE_JOIN");
                                sendCommand("SEND_SKINS");
                                System.out.println("sent messages");
                            }
                            break;
                        }
                        // Other players in a networked game only get a centred LEAVE.
                        if (teamMode && (hasAi || !online)) {
                            hitBox.set(MainGame.width / 2.0F - 144.0F, 50, 288, 72);
                            if (hitBox.contains(touchPos)) {
                                sendCommand("LEAVE;" + game.serverSession.getPlayerId());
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

                    // An error tap returns to the lobby at once. State -102 waits until 2 s after
                    // errorTime.
                    case -101:
                        game.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        shutdown();

                        game.setupLobby();
                        return;
                    case -102:
                        if (errorTime + 2000 < System.currentTimeMillis() && errorTime != 0) {
                            game.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                            shutdown();
                            game.setupLobby();
                        }
                        break;
                    // Play. Inventory taps are checked first, then the board controls when the tap
                    // is outside the inventory panel.
                    case 0:
                        if (units[playerIndex].inventory.isOpen()) {
                            // A tap more than 20 px left of slot 0 closes the inventory with
                            // "-4-0".
                            if (cameraPos.x < units[playerIndex].inventory.slotPositions[0].getBounds().x - 20) {
                                sendCommand((playerIndex) + "-4-" + 0);
                            } else if (units[playerIndex].inventory.getSelectedItem() != null) {
                                // Otherwise the DROP area right of the last slot sends "-4-2",
                                // which drops the selected item.
                                hitBox.set(
                                        units[playerIndex].inventory.slotPositions[units[playerIndex].inventory.size - 1].getBounds().x
                                                + 120,
                                        20,
                                        (int) (MainGame.width - 20
                                                - (units[playerIndex].inventory.slotPositions[units[playerIndex].inventory.size
                                                - 1].getBounds().x + 120)),
                                        100);
                                if (hitBox.contains(cameraPos)) {
                                    sendCommand((playerIndex) + "-4-" + 2);
                                }
                            }
                        }
                        // Board controls only react when the inventory is closed or the tap lies
                        // left of its panel.
                        if (!units[playerIndex].inventory.isOpen()
                                || cameraPos.x < units[playerIndex].inventory.slotPositions[0].getBounds().x - 20) {
                            if (MainGame.controlMode == MainGame.MODE_RIGHT) {
                                hitBox.set(MainGame.width - 20 - 200, 240, 200, 64);

                            } else {
                                hitBox.set(20, blocks[0].getPosition().y + 110, 200, 64);
                            }
                            // The hot-seat NEXT button sits under the buttons, or at the right in
                            // right-hand mode. It moves playerIndex forward, wrapping round, until
                            // the loop condition is false, then shows the hand-over screen (state
                            // 4) and saves.
                            if (autoPlay) {
                                if (hitBox.contains(cameraPos)) {
                                    if (tutorialStep == 0) {
                                        for (;;) {
                                            playerIndex++;
                                            if (playerIndex >= units.length) playerIndex = 0;

                                            if (!units[playerIndex].alive && units[playerIndex].isAlive()) {
                                            } else {
                                                gameState = 4;
                                                saveGame(defaultName);
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                            // Button kind 5 is exit with a 2 s double-tap. Every other kind except
                            // 4 sends a "-1-kind" command; kinds 0 to 3 also carry the player's
                            // tile.
                            for (Tile button : blocks) {
                                if (button.getKind() != 4) {
                                    if (button.getBounds().contains(cameraPos)) {
                                        if (button.getKind() == 5) {

                                            if (System.currentTimeMillis() < lastTapTime + 2000) {
                                                if (autoPlay) {

                                                    if (gameState == 0) {
                                                        saveGame(defaultName);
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
                                                if (teamMode && finishing && !(online)) {
                                                    game.ui.toast("Tap again to stop the server");
                                                } else {
                                                    game.ui.toast("Tap again to leave");
                                                }
                                            }
                                        } else if (button.getBounds().contains(cameraPos)) {
                                            // canSpawn allows one pending command, released by the
                                            // echo or after 3 s.
                                            if (canSpawn) {
                                                canSpawn = false;
                                                lastAiTick = System.currentTimeMillis();
                                                // Standing on type 8 raises the energy needed before
                                                // sending from 1 to 2.
                                                int price = 1;
                                                if (tiles[units[playerIndex].getX()][units[playerIndex]
                                                        .getY()].getType() == 8
                                                        && button.getKind() != 5) {
                                                    price = 2;
                                                }
                                                // Without enough energy the guard is reopened at
                                                // once. A toast appears, except during a replay.
                                                if (units[playerIndex].getEnergy() >= price) {

                                                    String str;

                                                    str = (playerIndex) + // player
                                                            "-1-" + button.getKind();
                                                    if (button.getKind() < 4) {
                                                        str += "-" + units[playerIndex].getX() // tile
                                                                + "-"
                                                                + units[playerIndex].getY();
                                                    }
                                                    sendCommand(str);
                                                } else {
                                                    canSpawn = true;
                                                    if (!cursorLocked) {
                                                        game.ui
                                                                .toast("Out of energy!");
                                                    }
                                                }

                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Direction pad around (170, 170): four inner triangles meet at the
                            // centre and four corner triangles split each diagonal between two
                            // directions. A later match overrides an earlier one. Top gives 0,
                            // right 1, bottom 2 and left 3, the same codes as the buttons.
                            if (MainGame.controlMode == MainGame.MODE_PAD) {
                                int used = -1;
                                pattern.setVertices(new float[] { 120, 220, 220, 220, 170, 170 });
                                if (pattern.contains(cameraPos)) used = 0;
                                pattern.setVertices(new float[] { 120, 220, 120, 120, 170, 170 });
                                if (pattern.contains(cameraPos)) used = 3;
                                pattern.setVertices(new float[] { 220, 120, 220, 220, 170, 170 });
                                if (pattern.contains(cameraPos)) used = 1;
                                pattern.setVertices(new float[] { 120, 120, 220, 120, 170, 170 });
                                if (pattern.contains(cameraPos)) used = 2;

                                pattern.setVertices(new float[] { 220, 220, 220, 320, 320, 320 });
                                if (pattern.contains(cameraPos)) used = 0;
                                pattern.setVertices(new float[] { 220, 220, 320, 220, 320, 320 });
                                if (pattern.contains(cameraPos)) used = 1;
                                pattern.setVertices(new float[] { 120, 120, 120, 20, 20, 20 });
                                if (pattern.contains(cameraPos)) used = 2;
                                pattern.setVertices(new float[] { 120, 120, 20, 120, 20, 20 });
                                if (pattern.contains(cameraPos)) used = 3;
                                if (used != -1) {
                                    canSpawn = false;
                                    lastAiTick = System.currentTimeMillis();
                                    int price = 1;
                                    if (tiles[units[playerIndex].getX()][units[playerIndex].getY()]
                                            .getType() == 8) {
                                        price = 2;
                                    }
                                    // energy > price - 1 is the same test as energy >= price.
                                    if (units[playerIndex].getEnergy() > price - 1) {

                                        sendCommand(
                                                (playerIndex) + // player
                                                        "-1-" + used + "-" + units[playerIndex].getX()
                                                        + // tile
                                                        "-" + units[playerIndex].getY());
                                    } else {
                                        canSpawn = true;
                                        if (!cursorLocked) {
                                            game.ui
                                                    .toast("Out of energy!");
                                        }
                                    }

                                }
                            }
                            // Ability slots run from 0 to actionCount - 1. Both canUseAbility and
                            // actionDone must allow the use. Any exception, for example an index
                            // past equippedItems, is swallowed, and the first slot hit ends the
                            // loop either way.
                            for (int i = 0; i < actionCount; i++) {
                                if (craftSlots[i].getBounds().contains(cameraPos)) {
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
                        // Inventory toggle, placed with the same formula as lastAction. Opening or
                        // closing also clears the recipe selection.
                        hitBox.set((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                                100);
                        if (hitBox.contains(cameraPos)) {
                            sendCommand(playerIndex + "-4-"
                                    + (units[playerIndex].inventory.isOpen() ? 0 : 1));
                            recipeIndex = -1;
                        }
                        // findSlot results above -2 count as a hit and are sent one-based,
                        // together with whether the inventory reports the slot as recently used.
                        int sel = units[playerIndex].inventory.findSlot(cameraPos);
                        if (sel > -2) {
                            buildMode = false;
                            recipeIndex = -1;
                            sendCommand((playerIndex) + // player
                                    "-3-" + (sel + 1) + "-" +
                                    (units[playerIndex].inventory.isRecentlyUsed() ? "1" : "0"));
                        }
                        // block picker beside the hotbar
                        if (sel < 0 && units[playerIndex].inventory.size > 14) {
                            // A 70x70 toggle centred in the space right of slot 13 shows or hides
                            // the recipe grid.
                            hitBox.set(
                                    units[playerIndex].inventory.slotPositions[13].getBounds().x + 100
                                            + (MainGame.width - 10
                                            - (units[playerIndex].inventory.slotPositions[13].getBounds().x + 100)) / 2.0F - 35,

                                    units[playerIndex].inventory.slotPositions[13].getBounds().y + 120 + (MainGame.height - 110 - (units[playerIndex].inventory.slotPositions[13].getBounds().y + 120)) / 2.0F - 35,
                                    70, 70);
                            if (hitBox.contains(cameraPos)) {
                                buildMode = !buildMode;
                                recipeIndex = -1;
                            }
                            // Number of 70-px columns that fit: a 705-px gap gives 10.
                            int w = (int) (MainGame.width - 10
                                    - (units[playerIndex].inventory.slotPositions[13].getBounds().x + 100)) / 70;
                            // These cells are hit-tested whether or not buildMode is set.
                            for (int i = 0; i < blockTypes.length; i++) {
                                // Cell i sits in column i % w and row i / w, with rows going down.
                                // With w 10, cell 12 is column 2 of the second row.
                                hitBox.set(
                                        units[playerIndex].inventory.slotPositions[13].getBounds().x + 100
                                                + (MainGame.width - 10
                                                - (units[playerIndex].inventory.slotPositions[13].getBounds().x + 100)) / 2.0F
                                                - (w * 70 - 10) / 2.0F
                                                + (i % w) * 70,
                                        units[playerIndex].inventory.slotPositions[13].getBounds().y + 30
                                                - 60 - (i / w) * 70,
                                        60, 60);
                                if (hitBox.contains(cameraPos)) {
                                    buildMode = false;
                                    recipeIndex = i;
                                    int addTarget;
                                    // Picking a recipe moves its first ingredient into slot 14 and
                                    // its second into slot 15 with "-6-from-to" commands, when the
                                    // player has them.
                                    addTarget = units[playerIndex].inventory.indexOf(blockTypes[i].getIdA());
                                    if (addTarget != -1)
                                        sendCommand(playerIndex + "-6-" + addTarget + "-14");
                                    addTarget = units[playerIndex].inventory.indexOf(blockTypes[i].getIdB());
                                    if (addTarget != -1)
                                        sendCommand(playerIndex + "-6-" + addTarget + "-15");
                                }
                            }
                        }

                        // A tap on another unit selects it. Tapping the selected unit again, this
                        // player's own unit or empty ground clears the selection.
                        boolean found = false;
                        for (Player p : units) {
                            hitBox.set(p.getX() * 32, p.getY() * 32, 32, 32);
                            if (hitBox.contains(touchPos)) {
                                if (hoverIndex != p.getSpriteIndex() && p.getSpriteIndex() != playerIndex) {
                                    hoverIndex = p.getSpriteIndex();
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found)
                            hoverIndex = -1;
                        break;
                    // Result screens. Taps count only 2 s after errorTime. The middle button
                    // toggles this player's play-again flag, the right one is SPECTATE, and a tap
                    // on the left QUIT falls through to the exit below.
                    case 1:
                    case 2:
                        if (errorTime + 2000 <= System.currentTimeMillis()) {
                            if (!online || hasAi) {
                                hitBox.set(MainGame.width / 2.0F - 240.0F, 50, 480, 72);
                                if (hitBox.contains(cameraPos)) {
                                    sendCommand(playerIndex + "-8-" + !flags[playerIndex]);
                                }
                            }
                            hitBox.set(50, 50, 288, 72);
                            // When the tap is not on QUIT, SPECTATE is checked and the method
                            // returns either way.
                            if (!hitBox.contains(cameraPos)) {
                                hitBox.set(MainGame.width - 50 - 288, 50, 288, 72);
                                if (hitBox.contains(cameraPos)) {
                                    gameState = 3;
                                    hoverIndex = -1;
                                    // Spectating zooms to 0.6 on Android or 0.9 elsewhere, centres
                                    // on the map, and hands input to a GestureDetector for pan,
                                    // pinch and tap.
                                    camera.zoom = com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Android ? 0.6f : 0.9f;
                                    camera.position.x = (float) mapWidth * 32 / 2;
                                    camera.position.y = (float) mapHeight * 32 / 2;
                                    camera.update();

                                    com.badlogic.gdx.Gdx.input.setInputProcessor(new com.badlogic.gdx.input.GestureDetector(this));
                                }
                                return;
                            }
                            // exit
                            if (game.profileStore.eventType.equals("GAME")) {
                                // Before leaving, the duration of a GAME usage event is filled in
                                // and sent.
                                game.profileStore.gameDuration = System.currentTimeMillis() - startTime;
                                game.profileStore.sendUsage();
                            }
                            game.batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                            shutdown();

                            game.setupLobby();
                        }
                        break;
                    // Spectating. The exit here needs its second tap within 1 s rather than 2.
                    case 3:
                        if (!online || hasAi) {
                            hitBox.set(50, 20, 288, 72);
                            if (hitBox.contains(cameraPos)) {
                                sendCommand((playerIndex) + "-8-" + !flags[playerIndex]);
                            }
                        }
                        hitBox.set((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                                100);
                        if (hitBox.contains(cameraPos)) {
                            paused = !paused;

                            return;
                        }
                        if (blocks[5].getBounds().contains(cameraPos)) {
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
                        // The first tap on a unit selects it, and a second tap makes the camera
                        // follow it.
                        for (Player p : units) {
                            hitBox.set(p.getX() * 32, p.getY() * 32, 32, 32);
                            if (hitBox.contains(touchPos)) {
                                if (hoverIndex != p.getSpriteIndex()) {
                                    hoverIndex = p.getSpriteIndex();
                                } else
                                    cameraTarget = hoverIndex;
                            }
                        }
                        break;
                    // A tap on the hand-over screen starts the turn. A dead player moves to the
                    // "killed" screen (5). A live one gets the turn's energy, and trees may grow
                    // back.
                    case 4:
                        if (!units[playerIndex].alive) {
                            gameState = 5;
                            units[playerIndex].setDead(true);
                        } else {
                            gameState = 0;
                            camera.position.x = units[playerIndex].x * 32;
                            camera.position.y = units[playerIndex].y * 32;
                            // Energy granted at the start of a turn is (int)(800f / tickInterval) *
                            // 20, capped at 50. For example, tickInterval = 400 gives 2 * 20 = 40,
                            // and tickInterval = 100 gives 8 * 20 = 160, which is cut to 50. The int
                            // cast happens before the multiply, so the amount always moves in
                            // steps of 20.
                            units[playerIndex].addEnergy((int) ((float) 800 / tickInterval) * 20);
                            if (units[playerIndex].getEnergy() > 50) {
                                units[playerIndex].setEnergy(50);
                            }
                            placeSpawns();
                        }
                        break;
                    // After the killed screen, control passes on in the same way as NEXT, without
                    // saving.
                    case 5:
                        for (;;) {
                            playerIndex++;
                            if (playerIndex >= units.length) playerIndex = 0;

                            if (!units[playerIndex].alive && units[playerIndex].isAlive()) {
                            } else {
                                gameState = 4;
                                break;
                            }
                        }
                        break;
                    }
                }
                // The chat send button (100x100, bottom right) opens the system text input. A tap
                // left of the 500-px panel closes the chat.
                if (gameState == 0 || gameState == 3) {
                    // chat stuff
                    if (chatOpen) {
                        if (new com.badlogic.gdx.math.Rectangle(MainGame.width - 110, 10, 100, 100).contains(cameraPos)) {
                            ResponseHandler listener = new ResponseHandler(this);

                            com.badlogic.gdx.Gdx.input.getTextInput(listener, "Send message", "",
                                    " Message");

                        } else {
                            if (cameraPos.x < MainGame.width - 500)
                                chatOpen = false;
                        }
                    } else if (chatButton.contains(cameraPos)) {
                        // The chat only opens in networked games.
                        if (teamMode) chatOpen = true;
                    }
                    // The Replay button only starts a replay while not paused and outside hot-seat
                    // games.
                    hitBox.set(MainGame.width - 250, 20, 200, 70);
                    if (canReplay && hitBox.contains(cameraPos)) {
                        if (!paused) {
                            if (!autoPlay) startLevel(false);
                        }
                    }
                }
            } else {
                // Replay controls. The play-again toggle stays available in the top-left.
                if (!online || hasAi) {
                    hitBox.set(50, 20, 288, 72);
                    if (hitBox.contains(cameraPos)) {
                        sendCommand((playerIndex) + "-8-" + !flags[playerIndex]);
                    }
                }
                hitBox.set((MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.width - 279 - 550) + 440, 20, 100,
                        100);
                // During a replay the inventory toggle only acts while a unit is selected.
                if (hitBox.contains(cameraPos) && hoverIndex != -1) {
                    paused = !paused;
                    return;
                }
                // The exit needs a second tap within 1 s, and the host stops its server first.
                if (blocks[5].getBounds().contains(cameraPos)) {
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
                        if (teamMode && finishing && !(online)) {
                            game.ui.toast("Tap again to stop the server");
                        } else {
                            game.ui.toast("Tap again to leave");
                        }
                    }
                    return;
                }
                // Slower: halves replaySpeed, from 1 to 0.5, then to 0.25, then no further.
                hitBox.set(MainGame.width / 2.0F + 170.0F, 640, 60, 60);
                if (hitBox.contains(cameraPos)) {
                    if (replaySpeed > 0.25f) replaySpeed /= 2;
                }
                // Play and pause. Resuming after the replay reached its end restarts it first.
                hitBox.set(MainGame.width / 2.0F - 145.0F, 640, 60, 60);
                if (hitBox.contains(cameraPos)) {
                    if (autoPlaying && cameraScale >= baseTime) {
                        startLevel(false);
                    }
                    autoPlaying = !autoPlaying;
                }
                // Skips 5 s ahead, never past baseTime. Events up to the new time play on the next
                // frames.
                hitBox.set(MainGame.width / 2.0F - 75.0F, 640, 60, 60);
                if (hitBox.contains(cameraPos)) {
                    cameraScale += 5;
                    if (cameraScale > baseTime) cameraScale = baseTime;
                }
                // Back button: startGame rewinds 5 s, or restarts when close to the beginning.
                hitBox.set(MainGame.width / 2.0F - 215.0F, 640, 60, 60);
                if (hitBox.contains(cameraPos)) {
                    startGame();
                }
                // Faster: doubles replaySpeed up to 8.
                hitBox.set(MainGame.width / 2.0F + 320.0F, 640, 60, 60);
                if (hitBox.contains(cameraPos)) {
                    if (replaySpeed < 8) replaySpeed *= 2;
                }
                // Restart rebuilds the world and plays from the beginning.
                hitBox.set(MainGame.width - 230, 640, 200, 60);
                if (hitBox.contains(cameraPos)) {
                    startLevel(false);
                }
                // As in spectating, one tap selects a unit and a second tap follows it.
                for (Player p : units) {
                    hitBox.set(p.getX() * 32, p.getY() * 32, 32, 32);
                    if (hitBox.contains(touchPos)) {
                        if (hoverIndex != p.getSpriteIndex()) {
                            hoverIndex = p.getSpriteIndex();
                        } else
                            cameraTarget = hoverIndex;
                    }
                }
            }

        } else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[0]) || com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[1])
                || com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[2])
                || com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[3])) {
            // Direction keys 0 to 3 send moves 0, 2, 3 and 1 with the player's tile. A waiting
            // tutorial bubble blocks them.
            if (pendingRetry && gameState == 0) {
                if (tutorialStep != 0) return;
            }
            hoverIndex = -1;
            // At zero energy no key move is sent; a toast appears instead.
            if (gameState == 0 && units[playerIndex].getEnergy() <= 0) {
                if (gameState == 0) {
                    if (!cursorLocked) game.ui.toast("Out of energy!");
                }
            } else if (gameState == 0) {
                String str = "";
                if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[0]))
                    str = playerIndex + "-1-" + 0;
                else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[1]))
                    str = playerIndex + "-1-" + 2;
                else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[2]))
                    str = playerIndex + "-1-" + 3;
                else
                    str = playerIndex + "-1-" + 1;

                str += "-" + units[playerIndex].getX() + "-" + units[playerIndex].getY();
                sendCommand(str);
            }
        } else {
            if (gameState == 0) {
                // In the tutorial only key 14 does anything while a bubble waits. It steps the
                // script the same way a tap does.
                if (pendingRetry && tutorialStep != 0) {
                    if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[14])) {
                        tutorialStep++;
                        currentLine = Tutorial.TUTORIAL_LINES[tutorialStep];
                        if (currentLine.startsWith("@")) {
                            cursorX = Integer.parseInt(currentLine.substring(1));
                            tutorialStep++;

                            currentLine = Tutorial.TUTORIAL_LINES[tutorialStep];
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
                for (int i = 0; i < units[playerIndex].inventory.hotbarSize; i++) {
                    // Hotbar keys start at keys[6]; the key for slot i selects it when the slot is
                    // not empty.
                    if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[i + 6]) && units[playerIndex].inventory.slots[i] != null) {
                        hoverIndex = -1;
                        sendCommand(playerIndex + "-3-" + (i + 1) + "-"
                                + (units[playerIndex].inventory.isRecentlyUsed() ? "1" : "0"));
                    }
                }
                if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[11])) {
                    hoverIndex = -1;
                    // next filled slot
                    int slot = units[playerIndex].inventory.selectedSlot;
                    // Moves forward to the next filled slot, wrapping round. When every other slot
                    // is empty it stops back at the current one and nothing is sent.
                    do {
                        slot++;
                        if (slot >= units[playerIndex].inventory.hotbarSize) slot = 0;
                    } while (units[playerIndex].inventory.slots[slot] == null
                            && units[playerIndex].inventory.selectedSlot != slot);
                    if (units[playerIndex].inventory.selectedSlot != slot) {
                        sendCommand(playerIndex + "-3-" + (slot + 1) + "-0");
                    }
                } else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[12])) {
                    hoverIndex = -1;
                    // previous filled slot
                    int slot = units[playerIndex].inventory.selectedSlot;
                    // Same search backwards, wrapping from 0 to the last hotbar slot.
                    do {
                        if (--slot < 0) slot = units[playerIndex].inventory.hotbarSize - 1;
                    } while (units[playerIndex].inventory.slots[slot] == null
                            && units[playerIndex].inventory.selectedSlot != slot);
                    if (units[playerIndex].inventory.selectedSlot != slot) {
                        sendCommand(playerIndex + "-3-" + (slot + 1) + "-0");
                    }
                } else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[4])) {
                    // Keys 4 and 5 send turn commands 7 and 6.
                    hoverIndex = -1;
                    sendCommand(playerIndex + "-1-7");
                } else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[5])) {
                    hoverIndex = -1;
                    sendCommand(playerIndex + "-1-6");
                } else if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(111) && units[playerIndex].inventory.isOpen()) {
                    sendCommand(playerIndex + "-4-0");
                }
                // Ability keys: keys[14 + i] triggers action slot i, and keys[13] also triggers
                // slot 0. The first matching key ends update, and exceptions are swallowed.
                for (int i = 0; i < actionCount; i++) {
                    if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[i + 14]) || i == 0 && com.badlogic.gdx.Gdx.input.isKeyJustPressed(game.keys[13])) {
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
            } else if (com.badlogic.gdx.Gdx.input.isKeyPressed(81) && gameState == 3) {
                hoverIndex = -1;
                camera.zoom /= 1.01F;
            } else if (com.badlogic.gdx.Gdx.input.isKeyPressed(69) && gameState == 3) {
                hoverIndex = -1;
                camera.zoom *= 1.01F;
            }
        }
    }

    /**
     * Builds the fixed HUD: the chat button, eight control buttons and five action buttons, placed
     * for right-hand, left-hand or direction-pad control. It runs once; later calls return at
     * once.
     */
    public final void initLayout() {
        if (initialized) return;
        backgroundRegion = new TextureRegion(GameAssets.spriteSelectedColor, 0, 0, 16, 16);
        chatInput = "";
        // A headless game never gets a listeners list, so code using it must allow null.
        if (!headless) {
            listeners = new com.badlogic.gdx.utils.Array<>();
        }
        equippedItems = new int[5];
        blocks = new Tile[8];
        craftSlots = new Tile[5];
        // Right-hand layout: controls at the right edge, action buttons in a column at the left
        // 138 px apart, which leaves room for 128-px buttons.
        if (game.controlMode == game.MODE_RIGHT) {
            chatButton = new Rectangle(MainGame.screenWidth - 20 - 64, 314, 64, 64);
            blocks[0] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100 - 10 - 100, 130), 100, 0);
            blocks[1] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100, 20), 100, 1);
            blocks[2] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100 - 10 - 100, 20), 100, 2);
            blocks[3] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100 - 10 - 100 - 10 - 100, 20), 100, 3);
            // Button 4 starts at the right screen edge in every layout.
            blocks[4] = new Tile(new Vector2(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new Vector2(MainGame.screenWidth - 20 - 64, 240), 64, 5);
            blocks[6] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100, 130), 100, 6);
            blocks[7] = new Tile(new Vector2(MainGame.screenWidth - 20 - 100 - 10 - 100 - 10 - 100, 130), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                craftSlots[i] = new Tile(new Vector2(20, 20 + i * 138), 128, 8);
            }
        } else if (game.controlMode == game.MODE_LEFT) {
            // Left-hand layout mirrors the right-hand one: controls at the left, action buttons at
            // the right.
            chatButton = new Rectangle(20, 314, 64, 64);
            blocks[0] = new Tile(new Vector2(130, 130), 100, 0);
            blocks[1] = new Tile(new Vector2(240, 20), 100, 1);
            blocks[2] = new Tile(new Vector2(130, 20), 100, 2);
            blocks[3] = new Tile(new Vector2(20, 20), 100, 3);
            blocks[4] = new Tile(new Vector2(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new Vector2(20, 240), 64, 5);
            blocks[6] = new Tile(new Vector2(240, 130), 100, 6);
            blocks[7] = new Tile(new Vector2(20, 130), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                craftSlots[i] = new Tile(new Vector2(MainGame.screenWidth - 20 - 128, 20 + i * 138), 128, 8);
            }
        } else {
            // Pad layout puts buttons 0 to 3 around the pad centre, matching the triangles tested
            // in update.
            chatButton = new Rectangle(20, 478, 64, 64);
            blocks[0] = new Tile(new Vector2(120, 220), 100, 0);
            blocks[1] = new Tile(new Vector2(220, 120), 100, 1);
            blocks[2] = new Tile(new Vector2(120, 20), 100, 2);
            blocks[3] = new Tile(new Vector2(20, 120), 100, 3);
            blocks[4] = new Tile(new Vector2(MainGame.screenWidth, 20), 128, 4);
            blocks[5] = new Tile(new Vector2(20, 404), 64, 5);
            blocks[6] = new Tile(new Vector2(220, 20), 100, 6);
            blocks[7] = new Tile(new Vector2(20, 220), 100, 7);
            for (int i = 0; i < craftSlots.length; i++) {
                craftSlots[i] = new Tile(new Vector2(MainGame.screenWidth - 20 - 128, 20 + i * 138), 128, 8);
            }
        }
        // In the tutorial the exit button moves to the top-left corner, and its bounds are rebuilt
        // to match.
        if (defaultName.equals("TUTORIAL123")) {
            blocks[5].position = new Vector2(20, MainGame.screenHeight - 20 - blocks[5].size);
            blocks[5].bounds = new Rectangle(blocks[5].position.x, blocks[5].position.y, blocks[5].size, blocks[5].size);
        }
        initialized = true;
    }

    // Collects the actions open to the selected unit on its target tile, packed to the
    // front of equippedItems; on failure it retries up to three times.
    public final void refreshActions() {
        // Reads units[playerIndex] before the try, so a missing unit throws out of this method
        // instead of being retried.
        Player p = units[playerIndex];
        try {
        int[] items = equippedItems;

        // updateTarget runs first, so targetX and targetY match the unit's current facing.
        p.updateTarget();
        Arrays.fill(items, 0);

        int idx = 0;
        // Facing off the map leaves only a blank entry, so no action is offered.
        if (p.targetX < 0 || p.targetX > this.mapWidth - 1 || p.targetY < 0 || p.targetY > this.mapHeight - 1) {
            items[0] = 0;
            idx = 1;
        } else {
            // The held item's own action comes first whenever it has one.
            if (p.inventory.getSelectedItem() != null && p.inventory.getSelectedItem().actionId != 0) {
                items[0] = p.inventory.slots[p.inventory.selectedSlot].actionId;
                idx = 1;
            }

            // Facing a unit: taking its items is offered if it carries any, and stone harvest if
            // it stands on type 5.
            if (findCode(p.targetX, p.targetY) != -1) {
                if (!units[findCode(p.targetX, p.targetY)].inventory.isEmpty()) {
                    items[idx++] = 8;
                }
                if (tiles[p.targetX][p.targetY].base == 5) {
                    items[idx++] = 6;
                }
            } else {
                switch (tiles[p.targetX][p.targetY].base) {
                    case 1:
                        // On type 1, action 1 is offered only when a side neighbour is neither 1
                        // nor 4. Neighbours off the map throw and are skipped. Action 5 is always
                        // offered.
                        boolean nearbyWall = false;
                        for (int nx = p.targetX - 1; nx <= p.targetX + 1; nx++) {
                            for (int ny = p.targetY - 1; ny <= p.targetY + 1; ny++) {
                                try {
                                    if (Math.abs(p.targetX - nx) + Math.abs(p.targetY - ny) == 1 && (tiles[nx][ny].base != 1) && (tiles[nx][ny].base != 4)) {
                                        nearbyWall = true;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        if (nearbyWall) {
                            items[idx++] = 1;
                        }
                        items[idx++] = 5;
                        break;
                    case 2: items[idx++] = 4; break;
                    // Type 3 offers 2, plus 11 unless the held item has id 5. The fruit trees 13
                    // and 17 put their own harvest first.
                    case 3:
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                    case 5: items[idx++] = 6; break;
                    case 7:
                        if (getEntityAt(p.targetX, p.targetY) != null && !getEntityAt(p.targetX, p.targetY).looted)
                            items[idx++] = 9;
                        break;
                    case 10:
                        // Type 10 offers 14 only while the inventory holds item 3.
                        if (p.inventory.countItem(3) > 0) items[idx++] = 14;
                        break;
                    case 12: items[idx++] = 13; break;
                    case 13:
                        items[idx++] = 16;
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                    case 14: items[idx++] = 17; break;
                    case 15: items[idx++] = 18; break;
                    case 16: items[idx++] = 19; break;
                    case 17:
                        items[idx++] = 23;
                        items[idx++] = 2;
                        if (p.inventory.getSelectedId() != 5) items[idx++] = 11;
                        break;
                }
            }
            // Items lying on the tile add pick-up action 21.
            if (tiles[p.targetX][p.targetY].actions != null)
                items[idx++] = 21;
        }

        // Actions this unit cannot afford, or lacks items for, are blanked. If a check throws, the
        // entry is kept.
        for (int k = 0; k < idx; k++) {
            try {
                if (!canUseAbility(items[k], units[playerIndex]))
                    items[k] = 0;
            } catch (Exception e) {
            }
        }

        // Stable packing: non-zero ids move to the front in order. [0,5,0,2,0] becomes [5,2,0,0,0]
        // with actionCount 2.
        int front = 0;
        for (int k2 = 0; k2 < items.length; k2++) {
            if (items[k2] != 0) {
                if (k2 != front) {
                    int tmp = items[front];
                    items[front] = items[k2];
                    items[k2] = tmp;
                }
                front++;
            }
        }
        actionCount = front;
        } catch (Exception e) {
            e.printStackTrace();
            this.refreshRetries = this.refreshRetries + 1;
            if (this.refreshRetries <= 3)
                refreshActions();
        }
        // Cleared after every attempt, including nested ones, so the next call starts counting
        // from 0.
        this.refreshRetries = 0;
    }

    public static Player[] setUnits(GameWorld s, Player[] val) {
        s.units = val;
        return val;
    }

    /**
     * Writes centerCompass.
     */
    public static boolean setCenterCompass(GameWorld s, boolean val) {
        s.centerCompass = val;
        return val;
    }

    /**
     * Writes timeoutMillis.
     */
    public static long setTimeoutMillis(GameWorld s, long val) {
        s.timeoutMillis = val;
        return val;
    }

    /**
     * Writes errorTime.
     */
    public static long setSavedTime(GameWorld s, long val) {
        s.errorTime = val;
        return val;
    }

    /**
     * Checks an ability received in a message against the target tile: its type, a unit on it, or
     * for 20, 24 and 25 the held item or stock. Energy and ingredient counts are only checked by
     * canUseAbility before sending.
     */
    public final boolean canPerform(int index, int ability) {
        Player c = units[index];
        c.updateTarget();
        // A target off the map allows nothing.
        if (c.targetX >= mapWidth || c.targetY >= mapHeight || c.targetX < 0 || c.targetY < 0) return false;

        int base = tiles[c.targetX][c.targetY].base;

        return switch (ability) {
            case 1, 5 -> base == 1;
            case 2 -> base == 3 || base == 13 || base == 17;
            // 3, 8, 12 and 15 need some unit on the target tile.
            case 3, 8, 12, 15 -> findCode(c.targetX, c.targetY) != -1;
            // 4 needs type 2 with no unit standing on it.
            case 4 -> base == 2 && findCode(c.targetX, c.targetY) == -1;
            case 6 -> base == 5;
            case 9 -> base == 7;
            case 11 -> base == 3 || base == 17 || base == 13;
            case 13 -> base == 12;
            case 14 -> base == 10;
            case 16 -> base == 13;
            case 17 -> base == 14;
            case 18 -> base == 15;
            case 19 -> base == 16;
            // 20 needs held item 4 or 10, whatever the tile is.
            case 20 -> c.inventory.getSelectedId() == 4 || c.inventory.getSelectedId() == 10;
            // 21 and 22 are always allowed here.
            case 21, 22 -> true;
            case 23 -> base == 17;
            case 24 -> c.inventory.countItem(7) > 0;
            case 25 -> c.inventory.countItem(8) > 0;
            default -> false;
        };
    }

    // Performs action id for unit t, then refreshes the tiles around the unit's target.
    public final void applyAction(int id, int t) {
        // The target is refreshed first. Every case below works on the tile the unit faces.
        units[t].updateTarget();
        // The cost depends on the action and the held item and is paid before the effect.
        // Affordability is only checked before sending, in canUseAbility.
        int modifier = Item.actionCost(id, units[t].inventory.getSelectedItem());
        units[t].addEnergy(-modifier);
        // The energy balance is capped at 50 after the cost is applied, which also covers a negative
        // cost.
        if (units[t].getEnergy() > 50) {
            units[t].setEnergy(50);
        }

        switch (id) {
            case 1: {
                //build with wood
                tiles[units[t].targetX][units[t].targetY].setBase(2);
                // Builds type 2 facing the unit, then re-orients it and its four neighbours so
                // connected type-2 tiles line up.
                tiles[units[t].targetX][units[t].targetY].setRotation(units[t].getAngle());
                orientTile(units[t].targetX, units[t].targetY);
                orientTile(units[t].targetX - 1, units[t].targetY);
                orientTile(units[t].targetX + 1, units[t].targetY);
                orientTile(units[t].targetX, units[t].targetY - 1);
                orientTile(units[t].targetX, units[t].targetY + 1);

                // Building costs 2 of item 1, shown as "-2" over that item's hotbar slot.
                units[t].inventory.consumeItem(1, 2);
                showMessage(1, "-2", units[t].getSpriteIndex());
                break;
            }
            case 2: {
                //get wood from tree
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                // The tree becomes type 0 and gives 4 of item 1. A non-null result of addItem is
                // placed on the unit's own tile.
                Item g = units[t].inventory.addItem(new Item.Wood(4));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+4", units[t].getSpriteIndex());
                // A 1-in-100 roll also gives armor.
                if (random.nextInt(100) == 0) {
                    units[t].inventory.addItem(new Item.BushArmor());
                    showMessage(13, "+1", units[t].getSpriteIndex());
                }
                break;
            }
            case 3: {
                // Stone throw at the unit in front. Nothing happens when the target is already
                // dead.
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (!(index2 == -1)) {
                    if (!units[index2].alive) {
                        break;
                    }
                    // A hit lands unless team mode is on with a nonzero aiMode and both units
                    // share the same team value. In that case the attacker sees a warning
                    // instead.
                    if (!teamMode || aiMode == 0 || (units[t].team != units[index2].team)) {
                        // Damage is a stone's power, or 10 when the health setting is 0.
                        units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? new Item.Stone(1).getPower() : 10);
                        // A hit costs one stone.
                        units[t].inventory.consumeItem(2, 1);
                        showMessage(2, "-1", units[t].getSpriteIndex());

                        // With vibration on, the struck player gets the longer 200 ms buzz and
                        // the striking player gets 50 ms.
                        if (game.vibrationEnabled) {
                            if (index2 == playerIndex) {
                                com.badlogic.gdx.Gdx.input.cancelVibrate();
                                com.badlogic.gdx.Gdx.input.vibrate(new long[]{15, 200}, -1);
                            } else if (units[t].getSpriteIndex() == playerIndex) {
                                com.badlogic.gdx.Gdx.input.cancelVibrate();
                                com.badlogic.gdx.Gdx.input.vibrate(new long[]{15, 50}, -1);
                            }
                        }

                        // The kill report is sent only when the acting unit is playerIndex or is
                        // aiControlled, and only if the victim died from this hit.
                        if (playerIndex == t || units[t].aiControlled) {
                            if (!units[index2].alive) {
                                sendCommand(t + "-" + 7 + "-" + index2);
                            }
                        }
                        int nX = 0;
                        int nY = 0;
                        // The victim is pushed one tile in the attacker's facing: angle 0 adds 1
                        // to y, 90 takes 1 from x, 180 takes 1 from y, and 270 adds 1 to x.
                        switch (Math.round(units[t].getAngle() / 90.0F)) {
                            case 0: {
                                //south
                                nX = units[index2].getX();
                                nY = units[index2].getY() + 1;
                                break;
                            }
                            case 1: {
                                //west
                                nX = units[index2].getX() - 1;
                                nY = units[index2].getY();
                                break;
                            }
                            case 2: {
                                //north
                                nX = units[index2].getX();
                                nY = units[index2].getY() - 1;
                                break;
                            }
                            case 3: {
                                //east
                                nX = units[index2].getX() + 1;
                                nY = units[index2].getY();
                                break;
                            }
                        }
                        // The push happens only onto a walkable, empty tile inside the map;
                        // otherwise the victim stays put.
                        if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                            if (findCode(nX, nY) == -1) {
                                units[index2].setX(nX);
                                units[index2].setY(nY);
                            }
                        }

                        // The attacker's screen then shows the victim's health.
                        if (units[t].getSpriteIndex() == playerIndex) {
                            hoverIndex = index2;
                        }
                    } else {
                        if (units[t].getSpriteIndex() == playerIndex) {
                            game.ui.showToast("Don't hit your teammate!");
                        }
                    }
                }


                break;
            }
            case 4: {
                //harvest stick
                tiles[units[t].targetX][units[t].targetY].setBase(1);
                // Type 2 goes back to 1 with its rotation reset and gives 2 of item 1.
                tiles[units[t].targetX][units[t].targetY].setRotation(0);

                Item g = units[t].inventory.addItem(new Item.Wood(2));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }

                showMessage(1, "+2", units[t].getSpriteIndex());
                break;
            }
            case 5: {
                // Turns type 1 into 4 at a cost of 20 of item 1.
                tiles[units[t].targetX][units[t].targetY].setBase(4);
                units[t].inventory.consumeItem(1, 20);
                showMessage(1, "-20", units[t].getSpriteIndex());
                break;
            }
            case 6: {
                //harvest stone
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                Item g = units[t].inventory.addItem(new Item.Stone(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(2, "+1", units[t].getSpriteIndex());
                break;
            }
            case 8: {
                //pick up item from place
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (index2 == -1) {
                    break;
                }

                // Taking a unit's items: what filterAddable returns lands on the target tile, and
                // the other unit's inventory is cleared.
                Item[] leftover = units[t].inventory.filterAddable(units[index2].inventory.slots);
                units[index2].inventory.clear();
                if (leftover != null) {
                    tiles[units[t].targetX][units[t].targetY].addActions(leftover);
                }
                break;
            }
            case 9: {
                //loot resource pile
                ItemSlot pile = getEntityAt(units[t].targetX, units[t].targetY);
                // Four separate adds follow, each with its own flash, then the pile is marked
                // looted so refreshActions stops offering it.
                if (pile == null) {
                    break;
                }

                Item g = units[t].inventory.addItem(new Item.Wood(pile.getWood()));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+" + pile.getWood(), units[t].getSpriteIndex());
                Item pears = units[t].inventory.addItem(new Item.Pear(pile.getPears()));
                if (pears != null) {
                    tiles[units[t].x][units[t].y].addAction(pears);
                }
                showMessage(8, "+" + pile.getPears(), units[t].getSpriteIndex());
                Item apples = units[t].inventory.addItem(new Item.Apple(pile.getApples()));
                if (apples != null) {
                    tiles[units[t].x][units[t].y].addAction(apples);
                }
                showMessage(7, "+" + pile.getApples(), units[t].getSpriteIndex());
                Item stones = units[t].inventory.addItem(new Item.Stone(pile.getStone()));
                if (stones != null) {
                    tiles[units[t].x][units[t].y].addAction(stones);
                }
                showMessage(2, "+" + pile.getStone(), units[t].getSpriteIndex());
                pile.setLooted(true);
                break;
            }
            case 11: {
                //harvest bat

                tiles[units[t].targetX][units[t].targetY].setBase(0);

                Item g = units[t].inventory.addItem(new Item.Bat());
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                break;
            }
            case 13: {
                // Type 12 becomes 11 and gives one of item 3.
                tiles[units[t].targetX][units[t].targetY].setBase(11);
                Item g = units[t].inventory.addItem(new Item.IronOre(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(3, "+1", units[t].getSpriteIndex());
                break;
            }
            case 14: {
                //turn one iron ore into an iron sword
                units[t].inventory.consumeItem(3, 1);
                // Trades one of item 3 for an iron sword. The sword goes on the ground when the
                // inventory is full.
                Item g = units[t].inventory.addItem(new Item.IronSword());
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(3, "-1", units[t].getSpriteIndex());
                showMessage(6, "+1", units[t].getSpriteIndex());
                break;
            }
            case 12:
            case 15: {
                // A weapon hit needs a unit on the target that is alive and a held item. Damage is
                // the held item's power.
                int index2 = findCode(units[t].targetX, units[t].targetY);
                if (index2 == -1) {
                    break;
                }
                if (!units[index2].alive) {
                    break;
                }
                if (units[t].inventory.slots[units[t].inventory.selectedSlot] == null) {
                    break;
                }
                if (!teamMode || aiMode == 0 || ((units[t].team != units[index2].team))) {
                    units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? units[t].inventory.slots[units[t].inventory.selectedSlot].getPower() : 10);
                    if (game.vibrationEnabled) {
                        if (index2 == playerIndex) {
                            com.badlogic.gdx.Gdx.input.cancelVibrate();
                            com.badlogic.gdx.Gdx.input.vibrate(new long[]{15, 200}, -1);
                        } else if (units[t].getSpriteIndex() == playerIndex) {
                            com.badlogic.gdx.Gdx.input.cancelVibrate();
                            com.badlogic.gdx.Gdx.input.vibrate(new long[]{15, 50}, -1);
                        }
                    }
                    if (playerIndex == t || units[t].aiControlled) {
                        if (!units[index2].alive) {
                            sendCommand(t + "-" + 7 + "-" + index2);
                        }
                    }
                    // Only a held item that knocksBack pushes the victim back.
                    if (units[t].inventory.slots[units[t].inventory.selectedSlot].knocksBack()) {
                        int nX = 0;
                        int nY = 0;
                        switch (Math.round(units[t].getAngle() / 90.0F)) {
                            case 0: {
                                //south
                                nX = units[index2].getX();
                                nY = units[index2].getY() + 1;
                                break;
                            }
                            case 1: {
                                //west
                                nX = units[index2].getX() - 1;
                                nY = units[index2].getY();
                                break;
                            }
                            case 2: {
                                //north
                                nX = units[index2].getX();
                                nY = units[index2].getY() - 1;
                                break;
                            }
                            case 3: {
                                //east
                                nX = units[index2].getX() + 1;
                                nY = units[index2].getY();
                                break;
                            }
                        }
                        if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                            if (findCode(nX, nY) == -1) {
                                units[index2].setX(nX);
                                units[index2].setY(nY);
                            }
                        }
                    }

                    if (units[t].getSpriteIndex() == playerIndex) {
                        hoverIndex = index2;
                    }
                } else {
                    if (units[t].getSpriteIndex() == playerIndex) {
                        game.ui.showToast("Don't hit your teammate!");
                    }
                }

                break;
            }
            case 16: {
                // Type 13 becomes 3 and gives an apple (item 7).
                tiles[units[t].targetX][units[t].targetY].setBase(3);
                Item g = units[t].inventory.addItem(new Item.Apple(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(7, "+1", units[t].getSpriteIndex());
                break;
            }
            case 17: {
                // Type 14 becomes 1, and the whole map is smoothed again, since hidden and edge
                // looks around it change.
                tiles[units[t].targetX][units[t].targetY].setBase(1);
                resetTiles(false);
                break;
            }
            case 18: {
                // Type 15 comes in pairs side by side. Clearing one also clears the partner to the
                // left, or else the one to the right, checked in that order.
                boolean b = false;
                tiles[units[t].targetX][units[t].targetY].setBase(0);

                try {
                    if (tiles[units[t].targetX - 1][units[t].targetY].getBase() == 15) {
                        tiles[units[t].targetX - 1][units[t].targetY].setBase(0);
                        b = true;
                    }
                } catch (Exception e) {

                }
                try {
                    if (!b) {
                        if (tiles[units[t].targetX + 1][units[t].targetY].getBase() == 15) {
                            tiles[units[t].targetX + 1][units[t].targetY].setBase(0);
                        }
                    }
                } catch (Exception e) {

                }

                Item g = units[t].inventory.addItem(new Item.Wood(2));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(1, "+2", units[t].getSpriteIndex());
                break;
            }
            case 19: {
                //harvest stick
                tiles[units[t].targetX][units[t].targetY].setBase(1);

                // Type 16 becomes 1 and gives one of item 4.
                Item g = units[t].inventory.addItem(new Item.Stick(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }

                showMessage(4, "+1", units[t].getSpriteIndex());
                break;
            }
            case 20: {
                //throw stick
                int tX = units[t].getX();
                // Flies along the facing for up to 8 steps. j is the distance reached, and tX, tY
                // hold the last free tile, where the item lands.
                int tY = units[t].getY();
                // The target is next to the unit, so target minus position is a unit step, and the
                // tile j + 1 steps away is checked each round.
                for (int j = 0; j <= 8; j++) {
                    tX = units[t].getX() + (units[t].targetX - units[t].getX()) * j;
                    tY = units[t].getY() + (units[t].targetY - units[t].getY()) * j;
                    try {
                        if (findCode(units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1), units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)) != -1) {
                            int index2 = findCode(units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1), units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1));
                            if (index2 != -1) {
                                // A dead unit in the way stops the throw without damage.
                                if (!units[index2].isAlive()) {
                                    break;
                                }
                                if (!teamMode || aiMode == 0 || ((units[t].team != units[index2].team))) {
                                    Item held = units[t].inventory.getSelectedItem() != null ? units[t].inventory.getSelectedItem() : new Item.Stick(1);
                                    units[index2].damage(units[t].getSpriteIndex(), aiCount != 0 ? held.getPower() : 10);

                                    if (game.vibrationEnabled && index2 == playerIndex) {
                                        com.badlogic.gdx.Gdx.input.cancelVibrate();
                                        com.badlogic.gdx.Gdx.input.vibrate(new long[]{15, 200}, -1);
                                    }

                                    // The target is moved onto the victim so findCode gives its
                                    // index for resolveOutcome, then restored.
                                    int lX = units[t].targetX;
                                    int lY = units[t].targetY;
                                    units[t].targetX = units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1);
                                    units[t].targetY = units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1);
                                    resolveOutcome(units[t].getSpriteIndex(), findCode(units[t].targetX, units[t].targetY));
                                    updateStatus();
                                    units[t].targetX = lX;
                                    units[t].targetY = lY;
                                    // Knock-back puts the victim one more step along the line when
                                    // that tile is free.
                                    int nX = units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 2);
                                    int nY = units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 2);
                                    if (nX >= 0 && nX < mapWidth && nY >= 0 && nY < mapHeight && isWalkable(nX, nY)) {
                                        if (findCode(nX, nY) == -1) {
                                            units[index2].setX(nX);
                                            units[index2].setY(nY);
                                        }
                                    }

                                    if (units[t].getSpriteIndex() == playerIndex) {
                                        hoverIndex = index2;
                                    }
                                } else {
                                    if (units[t].getSpriteIndex() == playerIndex) {
                                        game.ui.showToast("Don't hit your teammate!");
                                    }
                                }
                                break;
                            }
                        }
                        // Tiles of type 3, 7, 13 and 17 stop the flight before them; any other
                        // tile lets it continue.
                        if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 3) {
                            if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 7) {
                                if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 13) {
                                    if (tiles[units[t].getX() + (units[t].targetX - units[t].getX()) * (j + 1)][units[t].getY() + (units[t].targetY - units[t].getY()) * (j + 1)].getBase() != 17) {
                                        continue;
                                    }
                                }
                            }
                        }
                        break;
                    } catch (Exception e) {
                        // Leaving the map throws, and the item then lands on the last tile
                        // reached.
                        tX = units[t].getX() + (units[t].targetX - units[t].getX()) * j;
                        tY = units[t].getY() + (units[t].targetY - units[t].getY()) * j;
                        break;
                    }
                }
                // One of the held item, or a stick when nothing is held, is removed and placed on
                // the landing tile, tilted within 20 degrees either side of the facing.
                Item held = units[t].inventory.getSelectedItem() != null ? units[t].inventory.getSelectedItem() : new Item.Stick(1);
                Item unstackable = Item.create(held.getId(), 1);
                units[t].inventory.consumeItem(unstackable.getId(), 1);
                showMessage(unstackable.getId(), "-1", units[t].getSpriteIndex());
                tiles[tX][tY].addAction(unstackable);
                tiles[tX][tY].setOverlayRotation(units[t].getAngle() + random.nextFloat() * 40 - 20);
                break;
            }
            case 24: {
                // Eats one apple (item 7).
                units[t].inventory.consumeItem(7, 1);
                showMessage(7, "-1", units[t].getSpriteIndex());
                // Eating gives +1 health only below difficulty 3. Health is then held to
                // maxHealth as its upper limit.
                if (difficulty < 3) {
                    units[t].setHealth(units[t].getHealth() + 1);
                }
                if (units[t].getHealth() > maxHealth) {
                    units[t].setHealth(maxHealth);
                }
                break;
            }
            case 25: {
                // Eats one pear (item 8), which gives no health here.
                units[t].inventory.consumeItem(8, 1);
                showMessage(8, "-1", units[t].getSpriteIndex());
                break;
            }
            case 21:
            case 22: {
                //pick up the items lying on the target tile
                Item[] added = units[t].inventory.filterAddable(tiles[units[t].targetX][units[t].targetY].takeActions());
                // What filterAddable returns after taking the tile's items is placed on the unit's
                // own tile.
                if (added != null) {
                    tiles[units[t].x][units[t].y].addActions(added);
                }
                break;
            }
            case 23: {
                // Type 17 becomes 3 and gives one pear.
                tiles[units[t].targetX][units[t].targetY].setBase(3);
                Item g = units[t].inventory.addItem(new Item.Pear(1));
                if (g != null) {
                    tiles[units[t].x][units[t].y].addAction(g);
                }
                showMessage(8, "+1", units[t].getSpriteIndex());
                break;
            }
        }
        // Map the tiles around the target to their base kinds, recompute their look, then restore the saved kinds.
        try {
            // The original kinds are saved in gridData before remapping. Smoothing then runs on
            // the simplified kinds (for example 2, 4 and 16 all read as 1), and the third pass
            // writes the saved kinds back. Keep the three passes in this order. Tiles past the
            // map border are skipped in each pass.
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    if (i < 0 || j < 0 || i >= mapWidth || j >= mapHeight) continue;
                    gridData[i][j] = tiles[i][j].getBase();
                    if (tiles[i][j].getBase() == 2) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 9) {
                        tiles[i][j].setBase(8);
                    }
                    if (tiles[i][j].getBase() == 4) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 16) {
                        tiles[i][j].setBase(1);
                    }
                    if (tiles[i][j].getBase() == 5) {
                        tiles[i][j].setBase(0);
                    }
                    if (tiles[i][j].getBase() == 17) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 13) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 15) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 7) {
                        tiles[i][j].setBase(3);
                    }
                    if (tiles[i][j].getBase() == 6) {
                        tiles[i][j].setBase(0);
                    }

                }
            }
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    if (i < 0 || j < 0 || i >= mapWidth || j >= mapHeight) continue;
                    smoothTile(i, j);
                }
            }
            for (int i = units[t].targetX - 1; i <= units[t].targetX + 1; i++) {
                for (int j = units[t].targetY - 1; j <= units[t].targetY + 1; j++) {
                    if (i < 0 || j < 0 || i >= mapWidth || j >= mapHeight) continue;
                    tiles[i][j].setBase(gridData[i][j]);
                }
            }
        } catch (Exception e) {

        }
    }

    // Marks every tile within radius 5 of (x, y) as not shrouded for the given unit.
    public final void placeTile(int x, int y, int playerIdx) {
        // Reveal radius in tiles.
        int radius = 5;
        // The loop box runs from x - 6 to x + 5, and the distance test keeps a disc of radius 5:
        // offset (3, 4) is exactly 5 and is revealed, (4, 4) at about 5.66 is not.
        for (int x1 = x - radius - 1; x1 < x + radius + 1; x1++) {
            if (x1 < 0 || x1 > mapWidth - 1) continue;
            for (int y1 = y - radius - 1; y1 < y + radius + 1; y1++) {
                if (y1 < 0 || y1 > mapHeight - 1) continue;
                if (Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1)) <= radius) {
                    units[playerIdx].setShrouded(x1, y1, false);

                }
            }
        }
    }

	// Handles one incoming network message of the form "<player>-<command>-<arguments...>"
	public final void handleChatMessage(String message) {
		// Messages starting with SERVER are control replies that this handler does not apply.
		if (message.startsWith("SERVER")) {
			return;
		} else {
			// During play, each message is stored with the clock so a replay can feed it back
			// through this method.
			if (this.gameState >= 0 && !this.cursorLocked) {
				this.eventNames.add(message);
				this.eventTimes.add(this.cameraScale);
			}

			// A "stop" from the host ends networking. "stop1" also moves a running game to
			// spectating.
			if (this.teamMode && message.startsWith("stop")) {
				this.active = false;

				try {
					this.socket.close();
				} catch (Exception e) {
				}

				if (!this.canReplay && !this.finishing) {
					GameWorld.this.game.ui.showMessage("The host stopped the server!");
				}

				this.hoverIndex = -1;
				if (message.endsWith("1") && this.gameState >= 0) {
					this.gameState = 3;
				}
			}

			try {
				// Fields are split on "-", which is why names, chat text and designs encode that
				// character before sending.
				String[] command = message.split("-");
				int playerId = Integer.parseInt(command[0]);
				int commandIndex = Integer.parseInt(command[1]);
				// Sender 100 is the host or server. In an online game of up to 10 players, sender
				// 10 is treated the same.
				if (playerId == 100 || this.online && this.playerCount <= 10 && playerId == 10) {
					switch (commandIndex) {
						// Welcome: command[3] is this player's index and command[4] the player
						// count. The per-player arrays are rebuilt to that size, and this player's
						// login (command 2) is sent with name, user id and design.
						case 0:
							Integer.parseInt(command[2]);
							if (!this.headless) {
								this.playerIndex = Integer.parseInt(command[3]);
								this.playerCount = Integer.parseInt(command[4]);
							}

							this.joined = new boolean[this.playerCount];
							this.alive = new boolean[this.playerCount];
							Arrays.fill(this.alive, true);
							this.flags = new boolean[this.playerCount];
							if (!this.headless) {
								this.units = new Player[this.playerCount];
								this.playerNames = new String[this.playerCount];
							}

							this.designs = new String[this.playerCount];
							this.lastJoinTimes = new long[this.playerCount];
							this.message = "You've joined the game\nWaiting for other players...";
							com.badlogic.gdx.Preferences prefs = com.badlogic.gdx.Gdx.app.getPreferences("Design");
							String def = DesignScreen.defaultDesign();

							String designString;
							// '-' separates fields, so designs travel with '+' in its place and
							// receivers turn it back.
							designString = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).getString("design", def).replace("-", "+");

							// In a hot-seat game the placeholder list is split into names, and
							// playerList becomes this player's own name.
							if (this.autoPlay) {
								this.playerNames = this.playerList.split(",");
								this.playerList = this.playerNames[this.playerIndex];
							}

							this.lastActionTime = System.currentTimeMillis();
							int i;
							// The host also logs in each computer player under its own index.
							if (this.aiPlayersToAdd > 0) {
								for (i = 0; i < this.aiPlayersToAdd; ++i) {
									this.sendCommand(i + "-2-" + this.aiNames.get(i % this.aiNames.size()) + "-" + (new Random().nextInt(10000000) + 10000000) + "-" + DesignScreen.defaultDesign().replace("-", "+"));
								}
							} else if (this.autoPlay) {
								// A hot-seat game logs in every other local player and skips
								// playerIndex: with 3 players and playerIndex 1, indices 0 and 2
								// are sent.
								for (i = 0; i < this.expectedPlayers - 1; ++i) {
									this.sendCommand(i + (i >= this.playerIndex ? 1 : 0) + "-2-" + this.playerNames[i + (i >= this.playerIndex ? 1 : 0)] + "-" + (new Random()).nextInt(10000000) + "-" + DesignScreen.defaultDesign().replace("-", "+"));
								}
							}

							// Host game data: aiMode, gameSpeed, aiCount, difficulty,
							// centerCompass, lives and mapWidth, read by receivers as command[5]
							// to command[11].
							String gameData = "-" + this.aiMode + "-" + this.gameSpeed + "-" + this.aiCount + "-" + this.difficulty + "-" + this.centerCompass + "-" + this.lives + "-" + this.mapWidth;
							this.log = "New AI game log\nPlID: " + this.playerIndex + ", nrPl:" + this.playerCount + ", game data: " + gameData.replace("-", ",") + "\n";
							this.sendCommand(this.playerIndex + "-2-" + this.playerList + "-" + this.clientId + "-" + designString + (this.finishing && !this.headless ? gameData : ""));
							break;
						// Map start. The seed in command[2] goes to lastTick and random, and dirty
						// makes this run once per round.
						case 1:
							this.log = this.log + "\nGenerating map";
							if (this.dirty) {
								return;
							} else {
								this.log = this.log + "\nAllowed";
								this.dirty = true;
								this.gameState = -98;
								this.message = "Started loading map";
								this.lastTick = Integer.parseInt(command[2]);
								this.random.setSeed(this.lastTick);
								(new Thread(new MapGenerator2(this))).start();
								this.message = "We're generating the map!\nIf this takes too long -> restart";
								break;
							}
						// Game start: computer players, counted by name, are left out of the ready
						// counts. State -99 sets up the units on the next frame.
						case 2:
							this.activeTeam = 0;
							String[] names;
							int nameCount = (names = this.playerNames).length;

							for (int n = 0; n < nameCount; ++n) {
								String name = names[n];
								if (name.contains("AI")) {
									++this.activeTeam;
								}
							}

							this.message = "Starting game...";
							this.gameState = -99;
							break;
						// Version check: 0 means the server is down, a larger number means this
						// client is outdated, and a smaller one means the server is being updated.
						case 3:
							int version = Integer.parseInt(command[2]);
							if (version == 0) {
								this.gameState = -101;
								this.message = "Our server is currently unavailable.\nPlease try again later.\n\nTap to continue";
								this.alertTitle = "Sorry";
								this.errorTime = System.currentTimeMillis();
							} else if (version > MainGame.buildNumber) {
								this.gameState = -101;
								this.alertTitle = "Update";
								this.message = "You're running an older version of CC.\nPlease update, the protocol has changed.\n\nTap to continue";
								this.errorTime = System.currentTimeMillis();
							} else if (version < MainGame.buildNumber) {
								this.gameState = -101;
								this.alertTitle = "Update";
								this.message = "We're currently updating our server.\nPlease try again later.\n\nTap to continue";
								this.errorTime = System.currentTimeMillis();
							} else {
								this.message = "Asking to join...";
							}
							break;
						// Sets one tile's type: "100-5-20-31-17" turns tile (20, 31) into 17.
						// updateFrame sends these to grow trees.
						case 5:
							this.tiles[Integer.parseInt(command[2])][Integer.parseInt(command[3])].setBase(Integer.parseInt(command[4]));
							break;
						// A leave carries an id from aiCodes, which indexOfId turns into a player
						// index. This player's own leave is skipped.
						case 6:
							int leaver = this.indexOfId(Integer.parseInt(command[2]));
							if (leaver != this.playerIndex && this.units[leaver].isAlive()) {
								GameWorld.this.game.ui.showMessage(this.playerNames[leaver] + " left the game");
								this.alive[leaver] = false;

								try {
									this.resolveOutcome(this.playerIndex, -1);
								} catch (Exception e) {
								}

								this.updateStatus();
								this.units[leaver].kill(-1);
								this.units[leaver].setDead(true);
								// The leave is recorded as "<index>-10" at the current clock.
								this.eventNames.add(leaver + "-10");
								this.eventTimes.add(this.cameraScale);
							}
							break;
						default:
							break;
					}
				} else {
					// From here the sender is a player index and indexes the per-player arrays
					// directly.
					if (System.currentTimeMillis() < this.lastJoinTimes[playerId]) {
						GameWorld.this.game.ui.showMessage(this.playerNames[playerId] + " joined again");
						this.alive[playerId] = true;
					}

					this.lastJoinTimes[playerId] = System.currentTimeMillis();

					switch (commandIndex) {
						// Only live units with health above 0 act. Action 4 is an ability, id
						// command[3], checked by canPerform. Actions 0 to 3 are steps whose
						// message coordinates become the target before applyMove. Other codes,
						// such as turns, go straight to applyMove.
						case 1: {
							if (this.units[playerId].alive && !(this.units[playerId].getHealth() <= 0.0F)) {
								// The echo of this player's own move reopens canSpawn.
								if (playerId == this.playerIndex) {
									this.canSpawn = true;
								}

								int action = Integer.parseInt(command[2]);
								if (action == 4) {
									if (this.canPerform(playerId, Integer.parseInt(command[3]))) {
										this.applyMove(playerId, action, Integer.parseInt(command[3]));
									}

									this.specialUsed = true;
								} else if (action < 4) {
									this.units[playerId].targetX = Integer.parseInt(command[3]);
									this.units[playerId].targetY = Integer.parseInt(command[4]);
									this.applyMove(playerId, action, -1);
								} else {
									this.applyMove(playerId, action, -1);
								}

								// Tutorial: reaching the goal column on row 18 shows the next
								// bubble. The final goal, column 95, ends the tutorial with fresh
								// default settings and exitCode -12344, which starts a new game.
								if (this.tutorialStep != 0 && this.units[this.playerIndex].x == this.cursorX && this.units[this.playerIndex].y == 18) {
									if (this.cursorX != 95) {
										this.pendingRetry = true;
										++this.tutorialStep;
										return;
									}

									modeValues = new int[]{1, 0, 0, 2};
									advancedValues = new int[]{2, 2, 0, 1, 1, 0, 0, 1};
									this.alpha = 0.0F;
									this.phase = 2;
									this.exitCode = -12344;
									defaultName = "0";
								}
							}
							break;
						}
						// Login: command[2] is the name with encoded symbols, [3] the user id, [4]
						// the design, then optional game data from the host.
						case 2:
							if (this.deathCount == 0) {
								this.log = this.log + "starting to log in, nrPlayers: " + this.playerCount;
							}

							this.log = this.log + "\nnew log in: " + playerId + " (" + (command[2].contains("AI") ? "AI" : "User") + ")";
							// In team mode a repeated login for the same slot is ignored.
							if (this.teamMode && this.joined[playerId]) {
								return;
							} else {
								if (this.teamMode) {
									this.joined[playerId] = true;
								}

								// An empty name is stored as a single space.
								String joinedName = command[2].equals("") ? " " : this.expandSymbols(command[2]);
								this.playerNames[playerId] = joinedName;
								++this.deathCount;
								this.log = this.log + "\nJoin registered, joined: " + this.deathCount + " of " + this.playerCount;
								int aiJoined = 0;

								int j;
								for (j = 0; j < this.deathCount; ++j) {
									if (this.playerNames[j].contains("AI")) {
										++aiJoined;
									}
								}

								// Example: 3 of 4 logged in, one of them a computer player, gives
								// "2/3 -> " followed by the human names.
								this.message = "You've joined the game\nWaiting for other players...\n" + (this.deathCount - aiJoined) + "/" + (this.playerCount - aiJoined) + " -> ";

								for (j = 0; j < this.deathCount; ++j) {
									if (!this.playerNames[j].contains("AI")) {
										this.message = this.message + this.playerNames[j];
										this.message = this.message + ", ";
									}
								}

								// Cuts the trailing ", " from the name list.
								this.message = this.message.substring(0, this.message.length() - 2);
								this.log = this.log + "\nCreated lobby message";

								try {
									// Wrapping the message for display is handed to the render
									// thread.
									com.badlogic.gdx.Gdx.app.postRunnable(new WrapTextTask(this));
								} catch (Exception e) {
									this.log = this.log + "\nCropping error";
								}

								this.log = this.log + "\nCropped message";

								try {
									// Logins without a design leave the slot unchanged and only
									// add to the log.
									this.designs[playerId] = command[4].replace("+", "-");
								} catch (Exception e) {
									this.log = this.log + "\nDesign error: " + (this.designs.length > playerId ? (this.designs[playerId] == null ? "null" : Integer.valueOf(this.designs[playerId].length())) : "Array too small");
								}

								this.log = this.log + "\nGot design";

								try {
									// Only the host's login carries game data, fields 5 to 11.
									if (command.length > 5) {
										this.aiMode = Integer.parseInt(command[5]);
										this.gameSpeed = Integer.parseInt(command[6]);
										this.aiCount = Integer.parseInt(command[7]);
										// Example: gameSpeed 6 gives 800 / 2 = 400 ms per tick.
										this.tickInterval = (long) (800 / (0.5F + 0.25F * this.gameSpeed));
										if (this.aiCount == 0) {
											this.maxHealth = 1;
										} else if (this.aiCount < 5) {
											// Health index 2 gives maxHealth 4, and 3 gives 8.
											this.maxHealth = (int) Math.pow(2.0D, this.aiCount);
										} else if (this.aiCount == 5) {
											this.maxHealth = 20;
										}

										this.difficulty = Integer.parseInt(command[8]);
										if (this.difficulty == 3) {
											this.timeoutMillis = 86400000L;
										}

										this.centerCompass = command[9].equals(String.valueOf(true));
										this.lives = Integer.parseInt(command[10]);
										// The received width gets 24 added, a 12-tile border on
										// each side: a 40x40 choice becomes 64x64, and the lobby
										// message subtracts 24 again.
										this.mapWidth = 24 + Integer.parseInt(command[11]);
										this.mapHeight = this.mapWidth;
										int[] dimensions = {this.mapWidth, this.mapHeight};
										// gridData is sized to the new map, ready for the
										// smoothing passes.
										this.gridData = (int[][]) Array.newInstance(int.class, dimensions);
									}
								} catch (Exception e) {
									System.out.println("game error data");
									e.printStackTrace();
									this.log = this.log + "\nGame data error";
								}

								this.log = this.log + "\nLoaded game data";
								// The map is requested only by the last player index, or by anyone
								// in a hot-seat game, and only once everyone has logged in.
								if (this.playerIndex != this.playerCount - 1 && !this.autoPlay || this.deathCount < this.playerCount) {
									this.log = this.log + "\nDid not start game, " + (this.playerIndex == this.playerCount - 1 ? "good" : this.playerIndex + ":" + this.playerCount) + ", " + this.autoPlay + ", " + this.deathCount + ", " + this.playerCount;
									return;
								}

								// The request carries a random seed as "100-1-", handled above as
								// map start.
								this.sendCommand("100-1-" + Math.abs(this.random.nextInt()));
								this.log = this.log + "\nStarting game";
								break;
							}
						// Selects slot command[2] (one-based). An item that selectSlot returns is
						// dropped on the unit's tile.
						case 3: {
							int slot = Integer.parseInt(command[2]) - 1;
							boolean equip = command[3].equals("1");
							Item item = this.units[playerId].inventory.selectSlot(slot, equip);
							if (item != null) {
								this.dropItem(playerId, item);
							}

							this.units[playerId].inventory.updateRecipe();
							break;
						}
						// "2" drops the selected item and empties its slot. "1" opens and "0"
						// closes the inventory.
						case 4: {
							if (command[2].equals("2")) {
								this.dropItem(playerId, this.units[playerId].inventory.slots[this.units[playerId].inventory.selectedSlot]);
								this.units[playerId].inventory.removeSlot(this.units[playerId].inventory.selectedSlot);
								return;
							}

							boolean forward = command[2].equals("1");
							this.units[playerId].inventory.setOpen(forward);
							break;
						}
						// A chat line is appended to the history, and the layout is re-wrapped on
						// the render thread.
						case 5:
							this.chatInput = this.chatInput + "\n\n" + this.playerNames[playerId] + ": " + this.expandSymbols(command[2]);
							GameWorld.this.game.ui.showMessage("New chat message!");
							com.badlogic.gdx.Gdx.app.postRunnable(new WrapLayoutTask(this));
							break;
						// Moves an item between two slots, then refreshes the recipe view.
						case 6:
							int first = Integer.parseInt(command[2]);
							int second = Integer.parseInt(command[3]);
							this.units[playerId].inventory.moveItem(first, second);
							this.units[playerId].inventory.updateRecipe();
							break;
						// Kill report: marks the victim killed by the sender and checks for a
						// winner.
						case 7:
							int victim = Integer.parseInt(command[2]);
							this.units[victim].kill(playerId);
							this.resolveOutcome(playerId, victim);
							this.updateStatus();
							break;
						// Play-again flag. With 4 players, one of them a computer player, 3 flags
						// are needed; a hot-seat game needs just one. A fade back to -100 then
						// starts the next round.
						case 8:
							this.flags[playerId] = Boolean.parseBoolean(command[2]);
							this.readyCount = 0;
							boolean[] readyFlags = this.flags;
							int flagCount = readyFlags.length;

							for (int i = 0; i < flagCount; ++i) {
								boolean ready = readyFlags[i];
								if (ready) {
									++this.readyCount;
								}
							}

							if (this.readyCount >= this.playerCount - this.activeTeam || this.autoPlay) {
								this.alpha = 0.0F;
								this.phase = 2;
								this.exitCode = -100;
							}
							break;
						// Crafts recipe command[2] for the sender.
						case 9:
							this.units[playerId].inventory.craft(Integer.parseInt(command[2]));
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
				// A malformed message is printed and otherwise ignored.
				e.printStackTrace();
			}

		}
	}

	public static int[] setAiCodes(GameWorld value, int[] aiCodes) {
		return value.aiCodes = aiCodes;
	}

	public static String[] setPlayerNames(GameWorld value, String[] names) {
		return value.playerNames = names;
	}

	public static String[] setDesigns(GameWorld value, String[] designs) {
		return value.designs = designs;
	}

    /**
     * Per-frame logic: the countdown before a match, timed energy ticks, tree growth and camera
     * placement.
     */
    public final void updateFrame(float delta){
        if(gameState==0) units[playerIndex].updateTarget();

        // A single-device game stuck before the start for over 3 s, with a log present, starts
        // DebugReporter.
        if(gameState<0&&!teamMode&&!autoPlay&&!online&&!countdownDone&&countdown>1&&lastActionTime!=0&&
                System.currentTimeMillis()-lastActionTime>3000&&!log.isEmpty()){
            new Thread(new DebugReporter(this)).start();
        }

        // countdownDone before the match starts
        if(gameState==-100&&countdownDone){
            // Clearing countdownDone makes "100-2" go out only once.
            if(((playerIndex==playerCount-1&&online&&!hasAi)||finishing)&&countdown<=0) {
                sendCommand("100-2");
                countdownDone = false;
            }
            int oldSeconds = (int) countdown;
            countdown -= delta;
            // The else belongs to the inner if, so both pulses only happen while vibration is on: a
            // short pulse on each new whole second above zero, a long one on reaching zero.
            if(game.vibrationEnabled)if((int)countdown>0 && oldSeconds!=(int)countdown) {
                com.badlogic.gdx.Gdx.input.cancelVibrate();
                com.badlogic.gdx.Gdx.input.vibrate(new long[]{40, 100}, -1);
            } else if((int)countdown==0 && oldSeconds!=(int)countdown) {
                com.badlogic.gdx.Gdx.input.cancelVibrate();
                com.badlogic.gdx.Gdx.input.vibrate(new long[]{40, 500}, -1);
            }

            // The "generating" message is swapped once for the start summary, wrapped to 900 px.
            // Its last character is the seconds digit updated below.
            if(message.equals("We're generating the map!\nIf this takes too long -> restart")){
                message = "The game is about to begin!\n\nMap Size: "+(mapWidth-24)+"x"+(mapHeight-24)+"\n";
                int ais = 0;
                for(int i=0;i<playerCount;i++) if(playerNames[i].contains("AI")) ais++;
                if(!autoPlay){
                    message+=(playerCount+" Players: ");
                    for(int i=0;i<playerCount;i++) if(!playerNames[i].contains("AI")) {
                        message+=playerNames[i];
                        message+=", ";
                    }
                    message = message.substring(0,message.length()-2); // remove extra comma and whitespace
                    message+=ais>0?" and "+ais+" AI"+(ais>1?"'s":""):"";
                }else{
                    message+=playerCount+" players";
                }
                message+="\n\nSeconds to start: "+(int)countdown;

                // wrap the text into lines no wider than 900
                String[] words = message.split(" ");
                // Greedy wrap on spaces: a word goes to a new line when adding it would make the
                // text wider than 900 px.
                StringBuilder result = new StringBuilder(words[0]);
                for(int i=1;i<words.length;i++){
                    textLayout.setText(GameAssets.textFont, result+" "+words[i]);
                    if (textLayout.width > 900)
                        result.append("\n").append(words[i]);
                    else
                        result.append(" ").append(words[i]);
                }
                message = result.toString();
            }

            // Replaces the last character with the whole seconds left, so 3.7 shows 3. Only single
            // digits fit, which holds since counting starts at 5.5.
            if((int)countdown>=0) message = message.substring(0,message.length()-1)+(int)countdown;

            // Once countdown reaches -6 without the match starting, an alert replaces the lobby.
            if((int)countdown<-5){
                gameState=-101;
                // A last aiCodes entry in the computer-player id range explains the wait; any
                // other case is treated as an error.
                if(aiCodes!=null && aiCodes[aiCodes.length-1]>=1e7 && aiCodes[aiCodes.length-1]<1e7+1e7){
                    alertTitle = "AI's are loading";
                    message = "The AI's added sometimes need a couple seconds\nto load. If this takes too long, you can tap the\nthe screen to go back to the menu.";
                }else{
                    message = "Something went wrong. Please start another game.\n\nTap to continue";
                    errorTime=System.currentTimeMillis();
                }
            }
        }

        // Fallback for a lost echo: the action guard reopens 3 s after the last send.
        if(!canSpawn&&System.currentTimeMillis()>lastAiTick+3000) canSpawn = true;

        // A match left with one player turns into spectating with the whole map in view: zoom =
        // mapWidth * 32 / 1280 * 0.9, so 64 tiles give 1.44.
        if(gameState==0&&playerCount==1&&playerIndex==0){
            gameState=3;
            camera.zoom=mapWidth*32/1280f*0.9f;
            camera.update();
        }
        if(gameState==3){
            // While spectating without a followed unit, the camera centre is kept inside the map
            // plus one tile above.
            if(camera.position.x>mapWidth*32&&cameraTarget==-1)
                camera.position.x=mapWidth*32;
            else if(camera.position.x<0&&cameraTarget==-1)
                camera.position.x=0;

            if(camera.position.y>(mapHeight+1)*32&&cameraTarget==-1)
                camera.position.y=  (mapHeight+1)*32;
            else if(camera.position.y<0&&cameraTarget==-1)
                camera.position.y=0;
        }

        // Ticks every tickInterval ms; createdTime advances by the interval rather than to now, so
        // the cadence stays fixed even when frames run late.
        if(gameState>=0&&System.currentTimeMillis()>createdTime+ tickInterval) {
            for(Player unit:units) {
                if(unit.alive){
                    // Short intervals refill energy to 50 each tick; longer ones add 1 (none under
                    // autoPlay) and cap it at 50.
                    if(tickInterval <400){
                        unit.energy = 50;
                    }else{
                        if(!autoPlay) unit.addEnergy(1);
                        if(unit.energy>50)
                            unit.addEnergy(50-unit.energy);
                    }
                }else{
                    // Dead units are drained to zero energy.
                    unit.addEnergy(-unit.energy);
                }
            }
            // With MainGame.soundEnabled set, the player's energy is raised to 50 at each tick.
            if(MainGame.soundEnabled){
                if(units[playerIndex].energy<50)
                    units[playerIndex].energy=50;
            }

            createdTime+= tickInterval;
            // The tutorial tops energy up to 50 whenever it drops to 20 or less.
            if(tutorialStep !=0){
                if(units[playerIndex].energy<=20) units[playerIndex].energy=50;
            }

            // Available actions are recomputed after every tick.
            updateHints();
        }

        if(gameState==0&&System.currentTimeMillis()>lastPingTime+timeoutMillis&&!autoPlay){
            // Tree growth: the chance per check is (aiPlayersToAdd + 1) * 10 percent, so 20% with
            // one computer player.
            if(unseededRandom.nextInt(100)<(aiPlayersToAdd+1)*10){
                    int randX,randY;
                    int counter=0;
                    boolean getNew = true;
                    // Searches for a type-3 tile inside the 12-tile border, giving up after 500
                    // tries.
                    do{ // look for a random tile with base 3, at most 500 tries
                        randX= unseededRandom.nextInt(mapWidth -24)+12;
                        randY= unseededRandom.nextInt(mapHeight -24)+12;
                        if(tiles[randX][randY].base== 3) getNew=false;
                    }while((++counter <=500)&&getNew);
                    // The change goes out as a server-style "100-5" message, so every client
                    // applies it.
                    if(!getNew) sendCommand("100-5-"+randX+"-"+randY+"-"+(unseededRandom.nextInt(10)<5?17:13));
            }

            // Difficulty 4 uses the same pace as difficulty 0.
            int factor=difficulty+1;
            if(difficulty ==4) factor=1;

            lastPingTime=System.currentTimeMillis();
            // The next check comes 5000 / f to 15000 / f ms later: difficulty 1 (f = 2) gives 2.5
            // to 7.5 s.
            timeoutMillis=unseededRandom.nextInt((int)(10000f/factor))+(int)(5000f/factor);
        }

        // Following keeps the player at the tile centre, 16 px in from its corner.
        if(cameraFollowing && gameState ==0) {
            camera.position.x=units[playerIndex].x*32+16;
            camera.position.y=units[playerIndex].y*32+16;
            camera.zoom=2f;
            camera.update();
        } else if(gameState ==0){
            // With music enabled, the camera eases toward the player by 3 * delta of the gap each
            // frame and snaps when within 0.2 px.
            if(game.musicEnabled) {
                float x = units[playerIndex].x * 32 + 16;
                float y = units[playerIndex].y * 32 + 16;
                float xcur = camera.position.x;
                float ycur = camera.position.y;
                camera.position.x = xcur+(x - xcur) * delta * 3;
                camera.position.y = ycur+(y - ycur) * delta * 3;
                if (Math.abs(x-xcur) < 0.2f) camera.position.x = x;
                if (Math.abs(y-ycur) < 0.2f) camera.position.y = y;
            }else{
                camera.position.x = units[playerIndex].x * 32 + 16;
                camera.position.y = units[playerIndex].y * 32 + 16;
            }
            // Normal play zoom.
            camera.zoom=0.6f;
            camera.update();
        } else if(gameState ==3){
            // Following a unit while spectating needs both cameraTarget and a selected unit.
            if(game.musicEnabled&&cameraTarget!=-1&&hoverIndex!=-1){
                float x = units[cameraTarget].x * 32+16;
                float y = units[cameraTarget].y * 32+16;
                float xcur = camera.position.x;
                float ycur = camera.position.y;
                camera.position.x = xcur+(x - xcur) * delta * 3;
                camera.position.y = ycur+(y - ycur) * delta * 3;
                if (Math.abs(x-xcur) < 0.2f) camera.position.x = x;
                if (Math.abs(y-ycur) < 0.2f) camera.position.y = y;
                camera.zoom=0.6f;
                camera.update();
            }else if(cameraTarget!=-1&&hoverIndex!=-1) {
                // Without music, the camera jumps straight to the selected unit.
                camera.position.x = units[hoverIndex].x * 32+16;
                camera.position.y = units[hoverIndex].y * 32+16;
                camera.update();
            }
        }else{
            // Screens outside play and spectating keep the camera centred on the screen at zoom 1,
            // the same view as the HUD camera.
            camera.position.x=MainGame.screenWidth/2f;
            camera.position.y=MainGame.screenHeight/2f;
            camera.zoom=1;
            camera.update();
        }
    }

    public static long[] setMoveTimes(GameWorld world, long[] moveTimes){
        world.lastJoinTimes = moveTimes;
        return moveTimes;
    }

    /**
     * Writes dirty.
     */
    public static boolean setReady(GameWorld world, boolean ready){
        world.dirty = ready;
        return ready;
    }

    /**
     * True for an empty tile inside the map whose type is not 1, 3, 6, 7, 10, 13, 15, 16 or 17, up
     * to column cursorX.
     */
    public final boolean isWalkable(int x, int y){
        return
                x < mapWidth && x >= 0 && y < mapHeight && y >= 0 &&
                tiles[x][y].base != 1 &&
                findCode(x,y) == -1 &&
                tiles[x][y].base != 3 &&
                tiles[x][y].base != 6 &&
                tiles[x][y].base != 7 &&
                tiles[x][y].base !=10 &&
                tiles[x][y].base !=13 &&
                tiles[x][y].base !=15 &&
                tiles[x][y].base !=16 &&
                tiles[x][y].base !=17 &&
                         ( x <= cursorX );
    }

    public static Tile2[][] setTiles(GameWorld world, Tile2[][] tiles){
        world.tiles = tiles;
        return tiles;
    }

    public static Player createUnitFor(GameWorld world, int unitCode, String name, int skin, int tileCode, boolean big){
        return world.createUnit(unitCode, name, skin, tileCode, big);
    }

    public static Socket setSocket(GameWorld world, Socket socket){
        world.socket = socket;
        return socket;
    }

    public static BufferedReader setReader(GameWorld world, BufferedReader reader){
        world.reader = reader;
        return reader;
    }

    public static PrintWriter setWriter(GameWorld world, PrintWriter writer){
        world.writer = writer;
        return writer;
    }

    /**
     * Routing: the network queue in an online game, otherwise the socket writer in team mode,
     * otherwise the local chat log.
     */
    public final void sendCommand(String cmd){
        if(online){
            // Online, the command is queued on network.outgoing.
            network.outgoing.add(cmd);
        }else{
            // Single-device games keep commands in chatLog instead of sending them.
            if(teamMode) writer.println(cmd);
            else         chatLog.add(cmd);
        }
    }

    /**
     * Returns canUseAbility for that action id and unit.
     */
    public static boolean placeUnit(GameWorld world, int id ,Player unit){
        return world.canUseAbility(id, unit);
    }

    /**
     * Returns wrapText for the text, width and font.
     */
    public static String renderText(GameWorld world, String text, int alignment, com.badlogic.gdx.graphics.g2d.BitmapFont labelFont){
        return world.wrapText( text,  alignment, labelFont);
    }

    /**
     * Shows a "!" flash and places the item on the unit's tile.
     */
    public final void dropItem(int unitId, Item action){
        showMessage(action.id,"!",unitId);
        tiles[units[unitId].x][units[unitId].y].addAction(action);
        // An empty selected slot moves the selection back to a filled slot, wrapping from below 0 to size - 1.
        if(units[unitId].inventory.slots[units[unitId].inventory.selectedSlot]==null){
            // The search starts one slot below and stops when it comes back to the start.
            int tempInt=units[unitId].inventory.selectedSlot;
            do{
                units[unitId].inventory.selectedSlot--;
                if(units[unitId].inventory.selectedSlot<0) units[unitId].inventory.selectedSlot= units[unitId].inventory.size - 1;
            }while(units[unitId].inventory.slots[units[unitId].inventory.selectedSlot]==null && units[unitId].inventory.selectedSlot!=tempInt);
        }
    }

    /**
     * Teardown: marks the screen disposed and inactive, stops the local server, closes the socket,
     * closes the online connection and disposes the map buffer. Each step swallows its own
     * failure.
     */
    public void e() {
        disposed = true;
        active = false;
        try {
            // The local server exists only on a host outside the online service.
            if(connection!=null)
                connection.stop();
            if (socket!=null && !socket.isClosed()){
                System.out.println("closing personal socket in dispose method");
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // network is null outside online games; the exception is swallowed.
        try{
            network.sendClose();
        }catch(Exception e){}
        try{
            frameBuffer.dispose();
        }catch(Exception e){}
    }

	/**
	 * Frame order: input (update), logic (updateFrame, animate, flashes), the match clock, then
	 * one sprite batch pass drawing either the state screen or the world and HUD, then the UI
	 * layer and the fade overlay.
	 */
	@Override
	public void render(float delta) {
		// The layout must exist before update tests button bounds.
		if (!initialized) {
			buildLayout();
		}
		update();

		int state = gameState;
		// States -101, 1 and -98 skip the per-frame logic, and state 1 still runs its fade.
		if (state != -101 && state != 1 && state != -98) {
			updateFrame(delta);
			if (phase != 0) {
				animate(delta);
			}
			updateFlashes(delta);
		}
		else
			if (gameState == 1 && phase != 0) {
				animate(delta);
			}

		// While playing or spectating, the clock runs at real time. In replay it runs at
		// replaySpeed times real time, stops while autoPlaying, and steps the replay with
		// advanceEvent.
		if (gameState >= 0 && !cursorLocked && !canReplay) {
			cameraScale += delta;
		}
		else
			if (cursorLocked && !dragging) {
				if (!autoPlaying)
					cameraScale += delta * replaySpeed;
				advanceEvent();
			}

		com.badlogic.gdx.Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		// 16384 is GL_COLOR_BUFFER_BIT, so only the colour buffer is cleared.
		com.badlogic.gdx.Gdx.gl.glClear(16384);
		// Skipped while the map is drawn into the frame buffer, when the camera covers the whole
		// map.
		if (!renderingMap) {
			clampCamera(camera);
		}
		camera.update();
		hudCamera.update();
		// Fonts take 1 - overlayAlpha as alpha, so all text fades together with overlayAlpha.
		GameAssets.titleFont.setColor(1, 1, 1, 1 - overlayAlpha);
		GameAssets.textFont.setColor(1, 1, 1, 1 - overlayAlpha);
		GameAssets.detailFont.setColor(1, 1, 1, 1 - overlayAlpha);

		game.spriteCache.begin();
		// Text and buttons are drawn in HUD space. World drawing switches to camera.combined at 392 and
		// back to hudCamera.combined at 603.
		game.spriteCache.setProjectionMatrix(hudCamera.combined);
		// Screens other than play and spectating draw only HUD text and buttons.
		if (gameState != 0 && gameState != 3) {
			if (gameState == 1) {
				textLayout.setText(GameAssets.titleFont, "We have a winner!");
				GameAssets.titleFont.draw(game.spriteCache, "We have a winner!", MainGame.width / 2.0F - 208.0F, 650.0F);
				textLayout.setText(GameAssets.textFont, message);
				GameAssets.textFont.draw(game.spriteCache, message, MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
				game.spriteCache.draw(GameAssets.spriteSelectButton, 50.0F, 50.0F, 288.0F, 72.0F);
				game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 338, 50.0F, 288.0F, 72.0F);
				GameAssets.titleFont.draw(game.spriteCache, "QUIT", 146.0F, 101.0F);
				GameAssets.titleFont.draw(game.spriteCache, "SPECTATE", MainGame.width - 293, 101.0F);
				if (!online || hasAi) {
					game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width / 2.0F - 240.0F, 50.0F, 480.0F, 72.0F);
					// The count needed leaves out computer players: 2 of 3 ready shows "PLAY AGAIN
					// 2/3".
					if (playerCount - activeTeam > 1 && !autoPlay) {
						loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
					}
					else {
						loadingText = "PLAY AGAIN";
					}
					textLayout.setText(GameAssets.titleFont, loadingText);
					GameAssets.titleFont.draw(game.spriteCache, loadingText, (MainGame.width - textLayout.width) / 2.0F, 101.0F);
				}
			}
			else
				if (gameState == 2) {
					GameAssets.titleFont.draw(game.spriteCache, "Game over", MainGame.width / 2.0F - 111.0F, 650.0F);
					textLayout.setText(GameAssets.textFont, message);
					GameAssets.textFont.draw(game.spriteCache, message, (MainGame.width - textLayout.width) / 2.0F, 500.0F);
					// QUIT is hidden only for player 0 in an active networked game that is not an
					// online game without computer players.
					if (!active || playerIndex != 0 || !teamMode || online && !hasAi)
						game.spriteCache.draw(GameAssets.spriteSelectButton, 50.0F, 50.0F, 288.0F, 72.0F);

					game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 338, 50.0F, 288.0F, 72.0F);

					if (!active || playerIndex != 0 || !teamMode || online && !hasAi)
						GameAssets.titleFont.draw(game.spriteCache, "QUIT", 146.0F, 101.0F);

					GameAssets.titleFont.draw(game.spriteCache, "SPECTATE", MainGame.width - 293, 101.0F);
					if (!online || hasAi) {
						game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width / 2.0F - 240.0F, 50.0F, 480.0F, 72.0F);
						if (playerCount - activeTeam > 1 && !autoPlay) {
							loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
						}
						else {
							loadingText = "PLAY AGAIN";
						}
						textLayout.setText(GameAssets.titleFont, loadingText);
						GameAssets.titleFont.draw(game.spriteCache, loadingText, (MainGame.width - textLayout.width) / 2.0F, 101.0F);
					}
				}
				else
					if (gameState == -100 && !defaultName.equals("TUTORIAL123")) {
						if (!countdownDone) {
							// pulsing logo
							float s = .5f;
							// The logo scale eases from 0.45 to 0.5 and back, each half taking 4/3
							// s.
							if (animPhase == 0) {
								animTimer += delta * .75f;
								s = com.badlogic.gdx.math.Interpolation.fade.apply(.45f, .5f, animTimer);
								if (animTimer > 1) {
									animTimer = 0;
									animPhase = 1;
									s = .5f;
								}
							}
							else
								if (animPhase == 1) {
									animTimer += delta * .75f;
									s = com.badlogic.gdx.math.Interpolation.fade.apply(.5f, .45f, animTimer);
									if (animTimer > 1) {
										animTimer = 0;
										animPhase = 0;
										s = .45f;
									}
								}
							// The logo is scaled around its centre, 10 px right of the screen
							// middle.
							game.spriteCache.draw(GameAssets.spriteLogoPart2, 10.0F + (MainGame.width / 2.0F - GameAssets.spriteLogoPart2.getRegionWidth() / 2.0F * s), 610.0F - GameAssets.spriteLogoPart2.getRegionHeight() / 2.0F * s, GameAssets.spriteLogoPart2.getRegionWidth() * s, GameAssets.spriteLogoPart2.getRegionHeight() * s);
							// The player who may start sees LEAVE and START; everyone else sees
							// only a centred LEAVE. The join code is shown in an online game.
							if (finishing && teamMode && playerCount > 1 && (hasAi || !online)) {
								game.spriteCache.draw(GameAssets.spriteSelectButton, 50.0F, 50.0F, 288.0F, 72.0F);
								game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 338, 50.0F, 288.0F, 72.0F);
								GameAssets.titleFont.draw(game.spriteCache, "LEAVE", 133.0F, 101.0F);
								GameAssets.titleFont.draw(game.spriteCache, "START", MainGame.width - 255, 101.0F);
								textLayout.setText(GameAssets.titleFont, "START");
								if (online) {
									// Online hosts see the join code under the buttons.
									loadingText = "CODE: " + defaultName;
									textLayout.setText(GameAssets.titleFont, loadingText);
									GameAssets.titleFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.width / 2.0F, textLayout.height / 2.0F + 86.0F);
								}
							}
							else
								if (teamMode && (hasAi || !online)) {
									game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width / 2.0F - 144.0F, 50.0F, 288.0F, 72.0F);
									GameAssets.titleFont.draw(game.spriteCache, "LEAVE", MainGame.width / 2.0F - 61.0F, 101.0F);

									if (online) {
										loadingText = "CODE: " + defaultName;
										textLayout.setText(GameAssets.textFont, loadingText);
										GameAssets.textFont.draw(game.spriteCache, loadingText, (MainGame.width - textLayout.width) / 2.0F, 192.0F);
									}
								}
						}
						else {
							// Once the countdown runs, the lobby buttons give way to "Get ready!".
							GameAssets.titleFont.draw(game.spriteCache, "Get ready!", MainGame.width / 2.0F - 120.0F, 650.0F);
						}
						if (!message.isEmpty()) {
							textLayout.setText(GameAssets.gameFontWide, message);
							GameAssets.gameFontWide.draw(game.spriteCache, message, (MainGame.width - textLayout.width) / 2.0F, 450.0F);
						}
					}
					else
						if (gameState == -101) {
							// Error screen: the title from alertTitle, then the message.
							loadingText = "Error";
							if (alertTitle != null) {
								loadingText = alertTitle;
							}
							textLayout.setText(GameAssets.titleFont, loadingText);
							GameAssets.titleFont.draw(game.spriteCache, loadingText, (MainGame.width - textLayout.width) / 2.0F, 650.0F);

							textLayout.setText(GameAssets.textFont, message);
							GameAssets.textFont.draw(game.spriteCache, message, (MainGame.width - textLayout.width) / 2.0F, 500.0F);
						}
						else
							if (gameState == -98) {
								textLayout.setText(GameAssets.titleFont, "Loading");
								GameAssets.titleFont.draw(game.spriteCache, "Loading", MainGame.width / 2.0F - textLayout.width / 2.0F, 650.0F);
								textLayout.setText(GameAssets.textFont, message);
								GameAssets.textFont.draw(game.spriteCache, message, MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
							}
							else
								if (gameState == -99) {
									// One-shot setup state. It draws "Loading", configures every
									// player, then switches to state 0 in the same frame, so this
									// branch never runs twice for a match. AI level is capped at
									// 2; health starts at three quarters of maxHealth (100 gives
									// 75) and the player's maxHealth at it.
									updateStatus();
									GameAssets.titleFont.draw(game.spriteCache, "Loading", MainGame.width / 2.0F - 86.0F, 650.0F);
									textLayout.setText(GameAssets.textFont, message);
									GameAssets.textFont.draw(game.spriteCache, message, MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
									// Remembers the last unit set up, printed if skin loading
									// fails.
									int lastDesignCode = 0;
									try {
										for (Player player : units) {
											player.level = Math.min(aiMode, 2);
											player.setup(tiles, units, aiMode == 0 || !teamMode, false);
											// With AI on in team or auto-play games, the skin
											// comes from team (team 1 gives skin 2).
											// Otherwise human designs are applied by player index,
											// and a design that throws falls back to skin 0 for
											// that player only.
											if (aiMode != 0 && (teamMode || autoPlay))
												player.setSpriteFrame(player.team * 2);
											else if (!autoPlay) {
												try {
													player.loadSprite(designs[player.getSpriteIndex()]);
												} catch (Exception e) {
													player.setSpriteFrame(0);
												}
											}
											else {
												player.resetSprite();
											}
											// Example: maxHealth 8 gives 6.
											player.health = maxHealth * 3.0F / 4.0F;
											player.maxHealth = maxHealth;
											lastDesignCode = player.spriteIndex;
										}
									} catch (Exception e) {
										System.out.println(lastDesignCode);
										gameState = -101;
										errorTime = System.currentTimeMillis();
										message = "Couldn't load skins. Please try again.\n\nTap to continue";
										alertTitle = "Error";
										e.printStackTrace();
										game.spriteCache.end();
										return;
									}
									// After setup, actions are computed, the tick clock restarts,
									// the camera jumps to the player, and phase 1 zooms in.
									updateHints();
									createdTime = System.currentTimeMillis();
									camera.position.x = units[playerIndex].getX() * 32 + 16;
									camera.position.y = units[playerIndex].getY() * 32 + 16;
									camera.zoom = 0.6F;
									camera.update();
									phase = 1;
									alpha = 0.0F;
									gameState = 0;
								}
								else
									if (gameState == -200) {
										textLayout.setText(GameAssets.titleFont, "Connecting...");
										GameAssets.titleFont.draw(game.spriteCache, "Connecting...", MainGame.width / 2.0F - textLayout.width / 2.0F, 650.0F);
										textLayout.setText(GameAssets.textFont, "Connecting with game server. Please wait.");
										GameAssets.textFont.draw(game.spriteCache, "Connecting with game server. Please wait.", MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
									}
									else
										if (gameState == -199) {
											// Lobby screen. A NullPointerException while infoText
											// or names are still missing is swallowed for the
											// frame.
											try {
												loadingText = "Welcome to the lobby!";
												GameAssets.titleFont.draw(game.spriteCache, loadingText, 70.0F, 650.0F);

												loadingText = infoText;
												GameAssets.textFont.draw(game.spriteCache, loadingText, 100.0F, 500.0F);

												// Names in columns of three, 220 px apart and 50 px
												// between rows.
												for (int i = 0; i < playerNames.length; i++) {
													GameAssets.textFont.draw(game.spriteCache, playerNames[i], i / 3 * 220 + 100, 410 - i % 3 * 50);
												}

												textLayout.setText(GameAssets.textFont, lobbyStatus);
												GameAssets.textFont.draw(game.spriteCache, lobbyStatus, 100.0F, 200.0F);

												GameAssets.titleFont.draw(game.spriteCache, "Votes:", MainGame.width / 2.0F, 500.0F);

												loadingText = "Vote";
												textLayout.setText(GameAssets.textFont, loadingText);
												game.spriteCache.draw(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 400.0F - textLayout.height - 20.0F, textLayout.width + 40.0F, textLayout.height + 40.0F);
												// The vote this player cast is drawn greyed.
												if (pendingActions == 0) GameAssets.textFont.setColor(.6f, .6f, .6f, .6f - overlayAlpha * .6f);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 400.0F);
												GameAssets.textFont.setColor(1, 1, 1, 1 - overlayAlpha);

												game.spriteCache.draw(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 300.0F - textLayout.height - 20.0F, textLayout.width + 40.0F, textLayout.height + 40.0F);
												if (pendingActions == 1) GameAssets.textFont.setColor(.6f, .6f, .6f, .6f - overlayAlpha * .6f);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 300.0F);
												GameAssets.textFont.setColor(1, 1, 1, 1 - overlayAlpha);

												game.spriteCache.draw(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 200.0F - textLayout.height - 20.0F, textLayout.width + 40.0F, textLayout.height + 40.0F);
												if (pendingActions == 2) GameAssets.textFont.setColor(.6f, .6f, .6f, .6f - overlayAlpha * .6f);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 200.0F);
												GameAssets.textFont.setColor(1, 1, 1, 1 - overlayAlpha);

												loadingText = playerReadyCounts[0] + "/" + infoText.charAt(0) + " Wait";
												textLayout.setText(GameAssets.textFont, loadingText);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 400.0F);

												// "Start early" needs at least 2 votes even when
												// infoText gives 1.
												loadingText = playerReadyCounts[1] + "/" + Math.max(Integer.parseInt(infoText.substring(0,
																1)), 2) + " Start early";
												textLayout.setText(GameAssets.textFont, loadingText);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 300.0F);

												loadingText = playerReadyCounts[2] + "/" + infoText.charAt(0) + " Fill lobby with AI";
												textLayout.setText(GameAssets.textFont, loadingText);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 200.0F);

												// Logo at the top right.
												float logoX = MainGame.width - 282 - 50;
												game.spriteCache.draw(GameAssets.spriteLogoPart2, logoX, MainGame.height - 80, 282.0F, 30.0F);
											} catch (NullPointerException e) {
											}
										}
										else
											if (gameState == 4) {
												// Hot-seat hand-over screen.
												GameAssets.titleFont.draw(game.spriteCache, "Next player", MainGame.width / 2.0F - 137.0F, 650.0F);
												loadingText = "The next player can now play.\n\nIf you are " + units[playerIndex].getName() + ", tap to continue.";
												textLayout.setText(GameAssets.textFont, loadingText);
												GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
											}
											else
												if (gameState == 5) {
													GameAssets.titleFont.draw(game.spriteCache, "You were killed!", MainGame.width / 2.0F - 195.0F, 650.0F);
													// Names the unit that killed this player.
													loadingText = "You were killed by " + units[units[playerIndex].getKillerId()].getName() + ",\n\ntap to continue.";
													textLayout.setText(GameAssets.textFont, loadingText);
													GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.width / 2.0F, 500.0F);
												}
		}
		else {
			// playing (0) or spectating (3)
			game.spriteCache.setProjectionMatrix(camera.combined);
			// The pre-rendered map goes first. The loop below only adds tiles that change or stand
			// out during play.
			game.spriteCache.draw(mapTexture, 0.0F, 0.0F, mapWidth * 32, mapHeight * 32);

			// Back-to-front from the top row so lower rows overlap upper ones. Tiles outside the
			// view, with a 64-px margin, are skipped.
			for (int i = mapHeight - 1; i >= 0; i--) {
				for (int j = mapWidth - 1; j >= 0; j--) {
					int x = j * 32;
					int y = i * 32;
					if (!inView(x, y, 64, 64))
						continue;
					currentTile = tiles[j][i];

					// Draw layer of the tile's type, compared with its sides for edge order.
					int current = findSlot(currentTile.getBase());

					// Types 4, 16, 9 and 5 are drawn as a single image over the map.
					if (currentTile.getBase() == 4 || currentTile.getBase() == 16 || currentTile.getBase() == 9 || currentTile.getBase() == 5) {
						game.spriteCache.draw(GameAssets.groundNewTiles[currentTile.getBase()], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getRotation());
					}
					else
						if (currentTile.getBase() == 2) {
							// Type 2 uses the variant and rotation set by orientTile.
							game.spriteCache.draw(GameAssets.bridgeFrames[currentTile.getVariant()], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getRotation());
						}
						else
							if (currentTile.isChanged() && currentTile.getBase() == 12 || currentTile.isChanged()
									&& currentTile.getBase() == 14) {
								for (int k = 0; k < 4; k++) {
									if (findSlot(currentTile.getSide(k)) <= current && currentTile.getBase() != 14) {
										game.spriteCache.draw(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
									}
								}
								// Types 12 and 14 with changed set are redrawn with edges on both
								// sides of the base image. Type 14 skips its edges.
								game.spriteCache.draw(GameAssets.groundNewTiles[currentTile.getBase()], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getRotation());
								for (int k = 0; k < 4; k++) {
									if (findSlot(currentTile.getSide(k)) > current && currentTile.getBase() != 14) {
										game.spriteCache.draw(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
									}
								}
							}
							else
								if (currentTile.getBase() == 12 || currentTile.getBase() == 14) {
									game.spriteCache.draw(GameAssets.backgrounds[currentTile.getBase()], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getRotation());
								}

					// Hidden tiles get all four edge pieces on top.
					if (currentTile.isHidden()) {
						for (int k = 0; k < 4; k++) {
							game.spriteCache.draw(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
						}
					}

					// A tile holding one item shows that item at its stored tilt; otherwise a
					// generic pile sprite is drawn.
					if (currentTile.hasActions()) {
						if (currentTile.getSingleTarget() != null)
							game.spriteCache.draw(currentTile.getSingleTarget(), currentTile.getX() * 32, currentTile.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getOverlayRotation());
						else
							game.spriteCache.draw(GameAssets.spriteDroppedItem, currentTile.getX() * 32, currentTile.getY() * 32, 32.0F, 32.0F);
					}

					// Tutorial goal marker.
					if (j == cursorX && i == 18)
						game.spriteCache.draw(GameAssets.spriteCross, x, y, 32.0F, 32.0F);
					// A unit is drawn with its armor and held item. Dead units are dimmed to 40%
					// grey first.
					if (findCode(j, i) != -1) {
						try {
							Player player = units[findCode(j, i)];
							if (!player.isAlive()) {
								game.spriteCache.setColor(.4f * (1 - overlayAlpha), .4f * (1 - overlayAlpha), .4f * (1 - overlayAlpha), .6f -
										.6f * ((phase != 0 ? overlayAlpha : 0)));
							}
							game.spriteCache.draw(player.getSprite(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
							if (player.inventory.getArmor() != null)
								game.spriteCache.draw(player.inventory.getArmor().getIconAlt(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
							if (player.inventory.getSelectedId() != -1 && player.inventory.getSelectedItem().getIconAlt() != null
									&& player.inventory.getSelectedItem().getCategory() != 2)
								game.spriteCache.draw(player.inventory.getSelectedItem().getIconAlt(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
						} catch (Exception e) {
						}

						// Resets the batch colour to the fade colour after each unit.
						game
								.spriteCache
								.setColor(1 - overlayAlpha, 1 - overlayAlpha, 1 - overlayAlpha,
										(phase != 0 ? (1 - overlayAlpha) : 1));
					}

					// Trees draw a shadow and a sprite two tiles tall, 10 px up.
					if (currentTile.getBase() == 3) {
						game.spriteCache.draw(GameAssets.shadowTexture, currentTile.getX() * 32, currentTile.getY() * 32, 32.0F, 32.0F);
						game.spriteCache.draw(GameAssets.spriteTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32.0F, 64.0F);
					}
					else
						if (currentTile.getBase() == 7) {
							// Type 7 shows its pile's sprite.
							ItemSlot eItem = getEntityAt(j, i);
							if (eItem != null)
								game.spriteCache.draw(eItem.getSprite(), currentTile.getX() * 32, currentTile.getY() * 32, 32.0F, 64.0F);
						}
						else
							if (currentTile.getBase() == 13) {
								game.spriteCache.draw(GameAssets.shadowTexture, currentTile.getX() * 32, currentTile.getY() * 32, 32.0F, 32.0F);
								game.spriteCache.draw(GameAssets.spriteAppleTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32.0F, 64.0F);
							}
							else
								if (currentTile.getBase() == 15) {
									// A type-15 pair is drawn once, from its left tile, as one
									// 64-px trunk.
									if (j + 1 < mapWidth && tiles[j + 1][i].getBase() == 15) {
										game.spriteCache.draw(GameAssets.spriteTreeTrunk, currentTile.getX() * 32, currentTile.getY() * 32 + 5, 64.0F, 32.0F);
									}
								}
								else
									if (currentTile.getBase() == 17) {
										game.spriteCache.draw(GameAssets.shadowTexture, currentTile.getX() * 32, currentTile.getY() * 32, 32.0F, 32.0F);
										game.spriteCache.draw(GameAssets.spritePearTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32.0F, 64.0F);
									}

					if (currentTile.getBase() == 6) {
						if (j == mapWidth / 2 && i == mapHeight / 2) {
							// compass in the map center, pointing at the other living players
							game.spriteCache.draw(GameAssets.compassFrames[0], x, y, 32.0F, 32.0F);
							for (int index = 0; index < units.length; index++) {
								if (index != playerIndex && units[index].alive) {
									// Angle from the map centre to the unit minus 90, so a unit
									// straight right of the centre gives -90.
									float degrees = (float) Math.atan2(units[index].getY() - mapHeight / 2.0F, units[index].getX() - mapWidth / 2.0F) / 3.1415927F * 180.0F - 90.0F;
									// Frame 3 marks units with a team in team AI games; all
									// others use frame 2.
									if (teamMode && aiMode != 0 && units[index].team != 0)
										game.spriteCache.draw(GameAssets.compassFrames[3], x, y, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, degrees);
									else
										game.spriteCache.draw(GameAssets.compassFrames[2], x, y, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, degrees);
								}
							}

							game.spriteCache.draw(GameAssets.compassFrames[1], x, y, 32.0F, 32.0F);
							continue;
						}
						// Other type-6 tiles pick a wall piece from whether their left and right
						// neighbours are also 6. Those neighbours are read without bounds checks.
						if (tiles[j + 1][i].getBase() == 6 && tiles[j - 1][i].getBase() == 6) {
							game.spriteCache.draw(GameAssets.wallFrames[0], x, y + 10, 32.0F, GameAssets.wallFrames[0].getRegionHeight() * 32.0F / GameAssets.wallFrames[0].getRegionWidth());
						}
						else
							if (tiles[j + 1][i].getBase() == 6 && tiles[j - 1][i].getBase() != 6) {
								game.spriteCache.draw(GameAssets.wallFrames[3], x, y + 10, 32.0F, GameAssets.wallFrames[0].getRegionHeight() * 32.0F / GameAssets.wallFrames[0].getRegionWidth());
							}
							else
								if (tiles[j + 1][i].getBase() != 6 && tiles[j - 1][i].getBase() == 6) {
									game.spriteCache.draw(GameAssets.wallFrames[2], x, y + 10, 32.0F, GameAssets.wallFrames[0].getRegionHeight() * 32.0F / GameAssets.wallFrames[0].getRegionWidth());
								}

						// A type-6 tile above adds the vertical piece.
						if (tiles[j][i + 1].getBase() == 6) {
							game.spriteCache.draw(GameAssets.wallFrames[1], x, y + 10, 32.0F, GameAssets.wallFrames[0].getRegionHeight() * 32.0F / GameAssets.wallFrames[0].getRegionWidth());
						}
					}
				}
			}

			// The pointer marks the tile the player faces.
			if (gameState != 3) {
				game.spriteCache.setColor(1 - overlayAlpha, 1 - overlayAlpha, 1 - overlayAlpha, .8f - overlayAlpha * .8f);
				// Drawn at 80% of the fade alpha.
				game.spriteCache.draw(GameAssets.spritePointer, units[playerIndex].targetX * 32, units[playerIndex].targetY * 32, 32.0F, 32.0F);
				game.spriteCache.setColor(1 - overlayAlpha, 1 - overlayAlpha, 1 - overlayAlpha, 1 - overlayAlpha);
			}
			if (hoverIndex != -1) {
				// h maps health onto the 256-pixel bar, and the percent is h/2.56. With maxHealth
				// 100 and health 50, h is 128 and the label reads 50%. With enabled off, the raw
				// health times 10 is shown instead.
				int h = (int) (units[hoverIndex].getHealth() * 256.0F / maxHealth);

				// With enabled on, the label is a percentage of the bar width.
				if (enabled) {
					loadingText = (int) (h / 2.56f) + "%";
				}
				else {
					loadingText = "" + ((int) (units[hoverIndex].getHealth() * 10.0F));
				}
				textLayout.setText(GameAssets.textFont, loadingText);
				// The panel sits above the unit, centred on it, and wide enough for the text plus
				// 40 px.
				game.spriteCache.draw(GameAssets.panelTexture, units[hoverIndex].getX() * 32 + 16 - (textLayout.width + 40.0F) / 2.0F, units[hoverIndex].getY() * 32 + 35, textLayout.width + 40.0F, 30.0F);
				game.spriteCache.draw(
						GameAssets.healthIconTexture,
						textLayout.width / 2.0F + units[hoverIndex].getX() * 32 + 9.0F,
						units[hoverIndex].getY() * 32 + 39, 20.0F, 20.0F);
				GameAssets.textFont.draw(game.spriteCache, loadingText, units[hoverIndex].getX() * 32 + 23 - (textLayout.width + 40.0F) / 2.0F, units[hoverIndex].getY() * 32 + 58);
			}
			if (gameState == 3) {
				for (int j = 0; j < playerCount; j++) {
					if (units[j].isAlive()) {
						// The spectator labels compute the percent directly as
						// health*100/maxHealth rather than through the bar width.
						int h = (int) (units[j].getHealth() * 100.0F / maxHealth);
						if (enabled) {
							loadingText = h + "%";
						}
						else {
							loadingText = "" + ((int) (units[j].getHealth() * 10.0F));
						}
						textLayout.setText(GameAssets.textFont, loadingText);
						game.spriteCache.draw(GameAssets.panelTexture, units[j].getX() * 32 - 4 - textLayout.width / 2.0F, units[j].getY() * 32 + 35, textLayout.width + 40.0F, 30.0F);
						game.spriteCache.draw(GameAssets.healthIconTexture, textLayout.width / 2.0F + units[j].getX() * 32 + 9.0F,
								units[j].getY() * 32 + 39, 20.0F, 20.0F);
						GameAssets.textFont.draw(game.spriteCache, loadingText, units[j].getX() * 32 + 3 - textLayout.width / 2.0F, units[j].getY() * 32 + 58);
					}
				}
			}

			// highlight the fields the player can reach
			if (!hideMoveHints && gameState != 3) {
				for (int j = 0; j < mapWidth; j++) {
					for (int i = 0; i < mapHeight; i++) {
						int x = j * 32 - 16;
						int y = i * 32 - 16;
						if (!inView(x, y, 64, 64))
							continue;

						// Only shrouded tiles get the 64-px overlay, centred on the tile.
						if (!units[playerIndex].isShrouded(j, i))
							continue;
						game.spriteCache.draw(GameAssets.overlayTexture, x, y, 64.0F, 64.0F);
						// Edge tiles get an extra copy past the map edge, so the overlay reaches
						// beyond the map.
						if (j == 0) {
							game.spriteCache.draw(GameAssets.overlayTexture, -48.0F, y, 64.0F, 64.0F);
						}
						else
							if (j == mapWidth - 1) {
								game.spriteCache.draw(GameAssets.overlayTexture, mapWidth * 32 - 16, y, 64.0F, 64.0F);
							}
							else
								if (i == 0) {
									game.spriteCache.draw(GameAssets.overlayTexture, x, -48.0F, 64.0F, 64.0F);
								}
								else
									if (i == mapHeight - 1) {
										game.spriteCache.draw(GameAssets.overlayTexture, x, mapHeight * 32 - 16, 64.0F, 64.0F);
									}
					}
				}
			}
			// HUD elements from here on.
			game.spriteCache.setProjectionMatrix(hudCamera.combined);
			if (gameState != 3) {
				// Name and status start at x 30, or at 168 when all five action buttons show. The
				// tutorial adds 80.
				int offset = 30;
				if (actionCount == 5)
					offset = 168;

				// The tutorial hides the status line under the name.
				int nameX = tutorialStep != 0 ? offset + 80 : offset;
				GameAssets.headerFont.draw(game.spriteCache, units[playerIndex].getName(), nameX, 690.0F);

				if (tutorialStep == 0) {
					GameAssets.textFont.draw(game.spriteCache, statusText, nameX, 640.0F);
				}

				// Hot-seat NEXT button, drawn where update tests it for each control mode.
				if (MainGame.controlMode == MainGame.MODE_RIGHT && autoPlay && tutorialStep == 0) {
					game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 220, 240.0F, 200.0F, 64.0F);
					GameAssets.textFont.draw(game.spriteCache, "NEXT", MainGame.width - 152, 282.0F);
				}
				else
					if (autoPlay && tutorialStep == 0) {
						game.spriteCache.draw(GameAssets.spriteSelectButton, 20.0F, blocks[0].getPosition().y + 110.0F, 200.0F, 64.0F);
						GameAssets.textFont.draw(game.spriteCache, "NEXT", 88.0F, blocks[0].getPosition().y + 152.0F);
					}

				// Health and energy bars show while the inventory is closed, outside early
				// tutorial steps.
				if (!units[playerIndex].inventory.isOpen() && (tutorialStep == 0 || tutorialStep >= 24)) {
					// Example: health 3 of 4 gives a 192-px bar and the label "75%".
					int h = (int) (units[playerIndex].getHealth() * 256.0F / maxHealth);
					if (h > 0) {
						// The bar is cut from the sheet starting at 512 - h, so it grows from the
						// right edge.
						GameAssets.barFrames[1].setRegion(GameAssets.barSheetTexture, 512 - h, 0, h, 32);
						game.spriteCache.draw(GameAssets.barFrames[1], MainGame.width - 32 - h, 659 - (cursorLocked ? 100 : 0), h, 32.0F);
					}

					game.spriteCache.draw(GameAssets.barFrames[0], MainGame.width - 256 - 32, 659 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);
					if (enabled) {
						loadingText = (int) (h / 2.56f) + "%";
					}
					else {
						loadingText = "" + ((int) (units[playerIndex].getHealth() * 10.0F));
					}
					textLayout.setText(GameAssets.textFont, loadingText);
					GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width - 46 - textLayout.width, 684 - (cursorLocked ? 100 : 0));
					// The energy bar is hidden when energy refills on every tick.
					if (tickInterval >= 400L) {
						// The energy bar is full at 50 energy: 25 energy gives 128 of 256 pixels. It is
						// cut from the sheet at 768-wood.
						int wood = (int) (units[playerIndex].getEnergy() * 256.0F / 50.0F);
						if (wood > 0) {
							// The energy bar uses the sheet from 768 - wood, next to the health
							// strip.
							GameAssets.barFrames[2].setRegion(GameAssets.barSheetTexture, 768 - wood, 0, wood, 32);
							game.spriteCache.draw(GameAssets.barFrames[2], MainGame.width - 32 - wood, 609 - (cursorLocked ? 100 : 0), wood, 32.0F);
						}

						game.spriteCache.draw(GameAssets.barFrames[0], MainGame.width - 288, 609 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);

						textLayout.setText(GameAssets.textFont, String.valueOf(units[playerIndex].getEnergy()));
						GameAssets.textFont.draw(game.spriteCache, String.valueOf(units[playerIndex].getEnergy()), MainGame.width - 46 - textLayout.width, 634 - (cursorLocked ? 100 : 0));
					}
				}
			}
			else {
				// Spectator and replay HUD.
				if (!online || hasAi) {
					game.spriteCache.draw(GameAssets.spriteSelectButton, 50.0F, 20.0F, 288.0F, 72.0F);
					if (playerCount - activeTeam > 1 && !autoPlay) {
						loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
					}
					else {
						loadingText = "PLAY AGAIN";
					}
					textLayout.setText(GameAssets.textFont, loadingText);
					GameAssets.textFont.draw(game.spriteCache, loadingText, 194.0F - textLayout.width / 2.0F, 66.0F);
				}
				if (!cursorLocked && canReplay) {
					if (!autoPlay) {
						game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 250, 20.0F, 200.0F, 70.0F);
						GameAssets.titleFont.draw(game.spriteCache, "Replay", MainGame.width - 224, 70.0F);
					}
				}
				else
					if (cursorLocked && dragging) {
						// Full-screen loading panel while startLevel rebuilds the world.
						game.spriteCache.draw(GameAssets.panelTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
						textLayout.setText(GameAssets.headerFont, Tutorial.LOADING_TEXT);
						GameAssets.headerFont.draw(game.spriteCache, Tutorial.LOADING_TEXT, (MainGame.width - textLayout.width) / 2.0F, (MainGame.height + textLayout.height) / 2.0F);
					}
					else
						if (cursorLocked) {
							// Replay bar across the top with play or pause, skip, back, clock,
							// speed and restart.
							game.spriteCache.draw(GameAssets.panelTexture, 0.0F, 620.0F, MainGame.width, 100.0F);
							// Frame 5 is shown while paused and frame 2 while playing.
							game.spriteCache.draw(GameAssets.replayButtonFrames[autoPlaying ? 5 : 2], MainGame.width / 2.0F - 145.0F, 640.0F, 60.0F, 60.0F);

							game.spriteCache.draw(GameAssets.replayButtonFrames[3], MainGame.width / 2.0F - 75.0F, 640.0F, 60.0F, 60.0F);
							game.spriteCache.draw(GameAssets.replayButtonFrames[1], MainGame.width / 2.0F - 215.0F, 640.0F, 60.0F, 60.0F);

							// Clock as mm:ss of cameraScale minus 5: 130 shows 02:05.
							GameAssets.textFont.draw(
									game.spriteCache,
									(String.valueOf((int) (cameraScale - 5.0F) / 60).length() < 2 ? "0" : "") +
											(int) (cameraScale - 5.0F) / 60 + ":" + (String.valueOf((int) (cameraScale -
																	5.0F) %
													60).length() <
													2 ? "0" : "") +
											(int) (cameraScale - 5.0F) % 60, MainGame.width / 2.0F, 680.0F);
							game.spriteCache.draw(GameAssets.replayButtonFrames[0], MainGame.width / 2.0F + 170.0F, 640.0F, 60.0F, 60.0F);
							game.spriteCache.draw(GameAssets.replayButtonFrames[4], MainGame.width / 2.0F + 320.0F, 640.0F, 60.0F, 60.0F);
							// Current speed between the slower and faster buttons.
							loadingText = "x" + replaySpeed;
							textLayout.setText(GameAssets.textFont, loadingText);
							GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width / 2.0F + 275.0F - textLayout.width / 2.0F, 680.0F);
							game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.width - 230, 640.0F, 200.0F, 60.0F);
							GameAssets.textFont.draw(game.spriteCache, "Restart", MainGame.width - 188, 680.0F);
						}
				// Header says Spectator or Replay.
				if (!cursorLocked) {
					GameAssets.headerFont.draw(game.spriteCache, "Spectator", 30.0F, 690.0F);
				}
				else {
					GameAssets.headerFont.draw(game.spriteCache, "Replay", 30.0F, 690.0F);
				}
				if (tutorialStep == 0) {
					GameAssets.textFont.draw(game.spriteCache, statusText, 30.0F, 640.0F);
				}

				// A selected unit's name and, unless its inventory is shown, its health bar.
				if (hoverIndex != -1) {
					loadingText = units[hoverIndex].getName();
					textLayout.setText(GameAssets.textFont, loadingText);
					GameAssets.textFont.draw(game.spriteCache, loadingText, MainGame.width - 41 - textLayout.width, 690 - (cursorLocked && !dragging ? 100 : 0));
					if (!paused) {
						int h = (int) (units[hoverIndex].getHealth() * 256.0F / maxHealth);
						if (h > 0) {
							GameAssets.barFrames[1].setRegion(GameAssets.barSheetTexture, 512 - h, 0, h, 32);
							game.spriteCache.draw(GameAssets.barFrames[1], MainGame.width - 32 - h, 615 - (cursorLocked ? 100 : 0), h, 32.0F);
						}

						game.spriteCache.draw(GameAssets.barFrames[0], MainGame.width - 288, 615 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);
						if (enabled) {
							loadingText = (int) (h / 2.56f) + "%";
						}
						else {
							loadingText = "" + ((int) (units[hoverIndex].getHealth() * 10.0F));
						}
						textLayout.setText(GameAssets.textFont, loadingText);
						float textX = MainGame.width - 46 - textLayout.width;
						float baseY = 630 - (cursorLocked ? 100 : 0);
						GameAssets.textFont.draw(game.spriteCache, loadingText, textX, textLayout.height / 2.0F + baseY);
					}
				}
			}

			// Early tutorial steps show only the exit button.
			if (tutorialStep != 0 && tutorialStep <= 3) {
				Tile button = blocks[5];
				game.spriteCache.draw(button.getTexture(), button.getPosition().x, button.getPosition().y, 64.0F, 64.0F);
			}
			else {
				// Pad mode draws the cross image in place of buttons 0 to 3, 6 and 7; only 4 and 5
				// stay.
				if (MainGame.controlMode == MainGame.MODE_PAD && gameState == 0) {
					game.spriteCache.draw(GameAssets.spriteCrossButtons, 20.0F, 20.0F, 300.0F, 300.0F);
				}
				// Spectating shows only the exit button.
				for (Tile button : blocks) {
					if (gameState == 0) {
						if (MainGame.controlMode != MainGame.MODE_PAD || button.getKind() >= 4 && button.getKind() <= 5) {
							game.spriteCache.draw(button.getTexture(), button.getPosition().x, button.getPosition().y, button.getSize(), button.getSize());
						}
					}
					else
						if (gameState == 3 && button.getKind() == 5) {
							game.spriteCache.draw(button.getTexture(), button.getPosition().x, button.getPosition().y, button.getSize(), button.getSize());
						}
				}
			}

			if (gameState == 0) {
				// Action buttons show from tutorial step 12 on, while the inventory is closed.
				if ((tutorialStep == 0 || tutorialStep >= 12) && !units[playerIndex].inventory.isOpen()) {
					for (int i = 0; i < actionCount; i++) {
						Tile tile = craftSlots[i];
						if (equippedItems[i] != 0) {
							// Icon and style of the action come from itemIcon and itemDisplayType.
							com.badlogic.gdx.graphics.g2d.TextureRegion s = itemIcon(equippedItems[i], units[playerIndex].inventory.getSelectedItem());
							int type = itemDisplayType(equippedItems[i], units[playerIndex].inventory.getSelectedItem());
							game.spriteCache.draw(tile.getTexture(), tile.getPosition().x, tile.getPosition().y, tile.getSize(), tile.getSize());
							// Plain icons are inset 10 px. Types 2 and 3 are drawn tilted -45
							// degrees at 1.3x, like a held weapon.
							if (s != null) {
								if (!(type == 2 || type == 3 || type == 4))
									game.spriteCache.draw(s, tile.getPosition().x + 10.0F, tile.getPosition().y + 10.0F, tile.getSize() - 20,
											tile
													.getSize() -
													20);
								else {
									if (type != 4)
										game
												.spriteCache
												.draw(s,
														tile.getPosition().x + 15.0F,
														tile.getPosition().y - 5.0F,
														tile.getSize() -
																30, tile
																.getSize() -
																20,
														tile.getSize() -
																20,
														tile
																.getSize() -
																20, 1.3f,
														1.3f,
														-45);
								}
								// Gaining actions (types 1 and 2) get a "+".
								if (type == 1 || type == 2) {
									GameAssets.titleFont.draw(game.spriteCache, "+", tile.getPosition().x + 90.0F, tile.getPosition().y + 40.0F);
								}
							}
						}
					}
				}
			}
			try {
				// The inventory shows for the player during play (after tutorial step 18), or for
				// the selected unit while spectating.
				if (gameState == 0 && (tutorialStep == 0 || tutorialStep >= 18) || gameState == 3 && hoverIndex != -1) {
					int index;
					if (gameState == 0)
						index = playerIndex;
					else
						index = hoverIndex;
					// The dark panel behind the inventory, full height with more than 14 slots.
					if (units[index].inventory.isOpen() && gameState == 0 || gameState == 3 && paused) {
						game.spriteCache.setColor(0.25f, 0.25f, .25f, .87f - overlayAlpha * .87f);
						game.spriteCache.draw(GameAssets.spriteBox, units[index].inventory.slotPositions[4].getPosition().x - 20.0F, 10.0F, MainGame.width - 10 - (units[index].inventory.slotPositions[4].getPosition().x - 20.0F), units[index].inventory.size >= 14 ? MainGame.height - 110 : units[index].inventory.slotPositions[13].getPosition().y + 112.0F);
						game.spriteCache.draw(GameAssets.whiteSquare, units[index].inventory.slotPositions[4].getPosition().x - 20.0F, units[index].inventory.slotPositions[13].getPosition().y + 120.0F, MainGame.width + 10 - units[index].inventory.slotPositions[4].getPosition().x, 2.0F);

						game.spriteCache.setColor(1, 1, 1, 1 - overlayAlpha);
					}
					// The inventory toggle button appears once there are more than 5 slots.
					if (units[index].inventory.size > 5) {
						game.spriteCache.draw(GameAssets.playerButtonFrames[9], (MainGame.controlMode == MainGame.MODE_RIGHT ? 279 : MainGame.width - 829) + 440, 20.0F, 100.0F, 100.0F);
					}
					for (int j = 0; j < units[index].inventory.slots.length; j++) {
						Tile slot = units[index].inventory.slotPositions[j];

						// Hotbar slots always show. The rest show only with the inventory open in
						// play, or paused while spectating.
						if (slot != null && ((units[index].inventory.isOpen() || gameState != 0) && (gameState != 3 || paused) || j < units[index].inventory.hotbarSize)) {
							// Unselected slots are drawn at 70% alpha. With a backpack, the
							// selected one is tinted darker past slot 3.
							if (units[index].inventory.selectedSlot != j)
								game.spriteCache.setColor(1, 1, 1, .7f - overlayAlpha * .7f);
							else
								if (units[index].inventory.size > 5)
									game.spriteCache.setColor(j > 3 ? .4f : .7f, j > 3 ? .4f : .7f, j > 3 ? .4f : .7f, 1 - overlayAlpha);

							game.spriteCache.draw(slot.getTexture(), slot.getPosition().x, slot.getPosition().y, slot.getSize(), slot.getSize());
							game.spriteCache.setColor(1, 1, 1, 1 - overlayAlpha);
							// Slots 14 and up hide their items while a recipe is selected, since
							// the recipe's needs are drawn there.
							if (units[index].inventory.slots[j] != null && (j < 14 || recipeIndex == -1)) {
								if (units[index].inventory.slots[j].getIcon() != null) {
									game.spriteCache.draw(units[index].inventory.slots[j].getIcon(), 15.0F + slot.getPosition().x, 15.0F + slot.getPosition().y, slot.getSize() - 30, slot.getSize() - 30);
								}
								// Counts above 1 are printed under the icon.
								if (units[index].inventory.slots[j].getCount() > 1) {
									textLayout.setText(GameAssets.textFont, "" + units[index].inventory.slots[j].getCount());
									GameAssets.textFont.draw(game.spriteCache, "" + units[index].inventory.slots[j].getCount(), slot.getSize() / 2.0F + slot.getPosition().x - textLayout.width / 2.0F, slot.getPosition().y + 30.0F);
								}
							}
							// fading text that rises above a hotbar slot
							if (j < 5 && flashStates[j] == 1 && !cursorLocked) {
								loadingText = flashTexts[j] == null ? "" : flashTexts[j];
								textLayout.setText(GameAssets.textFont, loadingText);
								float fade = com.badlogic.gdx.math.Interpolation.pow2.apply(1.0F, 0.0F, flashTimes[j]);
								GameAssets.textFont.setColor(1.0F, 1.0F, 1.0F, fade);
								float textY = com.badlogic.gdx.math.Interpolation.smooth2.apply(slot.getPosition().y + 125.0F, slot.getPosition().y + 175.0F, flashTimes[j]);
								GameAssets.textFont.draw(game.spriteCache, loadingText, slot.getSize() / 2.0F + slot.getPosition().x - textLayout.width / 2.0F, textY);
								GameAssets.textFont.setColor(1, 1, 1, 1);
							}
						}
					}
					// Details panel: the selected item, the recipe grid, or the chosen recipe, in
					// that order of priority.
					if (gameState == 0 && units[index].inventory.isOpen() || gameState == 3 && paused) {
						if (units[index].inventory.getSelectedItem() != null && !buildMode && recipeIndex == -1) {
							GameAssets.textFont.draw(game.spriteCache, units[index].inventory.getSelectedItem().getName(), lastAction + 130, 430.0F);
							loadingText = wrapText(units[index].inventory.getSelectedItem().getDescription(), MainGame.width - 150 - lastAction, GameAssets.detailFont);
							GameAssets.detailFont.draw(game.spriteCache, loadingText, lastAction + 130, 380.0F);

							GameAssets.detailFont.draw(game.spriteCache, units[index].inventory.getSelectedItem().getInfo(), lastAction + 130, 200.0F);
							if (gameState != 3) {
								game.spriteCache.draw(GameAssets.spriteSelectButton, lastAction + 120, 20.0F, MainGame.width - 140 - lastAction, 100.0F);
								// DROP text is placed from half of lastAction.
								float halfOffset = lastAction / 2;
								GameAssets.titleFont.draw(game.spriteCache, "DROP", MainGame.width / 2.0F + halfOffset, 85.0F);
							}
						}
						else
							if (buildMode) {
								GameAssets.textFont.draw(game.spriteCache, "Recipes", (MainGame.width + lastAction) / 2 - 10, 430.0F);

								// Recipe grid columns: free width divided by 70, the same cells
								// update tests.
								int columns = (MainGame.width - lastAction - 110) / 70;
								for (int i = 0; i < blockTypes.length; i++) {
									generator = blockTypes[i].getResult(true);
									// Weapon categories 2 and 3 are drawn tilted.
									if (generator.getCategory() != 2 && generator.getCategory() != 3) {
										game.spriteCache.draw(generator.getIcon(), MainGame.width / 2.0F + (lastAction / 2.0F + 45.0F) - (columns * 70 - 10) / 2.0F + i % columns * 70,
												320 - i / columns * 70, 60.0F, 60.0F);
									}
									else {
										game.spriteCache.draw(generator.getIcon(), MainGame.width / 2.0F + (lastAction / 2.0F + 55.0F) - (columns * 70 - 10) / 2.0F + i % columns * 70,
												325 - i / columns * 70, 42.0F, 42.0F, 42.0F, 42.0F, 1.3f, 1.3f, -45.0F);
									}
								}
							}
							else
								if (recipeIndex != -1) {
									// Result, description and ingredient counts of the chosen
									// recipe.
									generator = blockTypes[recipeIndex].makeResult();
									GameAssets.textFont.draw(game.spriteCache, generator.getName(), lastAction + 130, 430.0F);
									loadingText = wrapText(generator.getDescription(), MainGame.width - 150 - lastAction, GameAssets.detailFont);
									GameAssets.detailFont.draw(game.spriteCache, loadingText, lastAction + 130, 380.0F);
									GameAssets.detailFont.draw(game.spriteCache, generator.getInfo(), lastAction + 130, 200.0F);
									// Counts in slots 14 and 15 against the recipe's needs, such
									// as "3/5".
									int available1 = units[index].inventory.slots[14] != null && units[index].inventory.slots[14].getId() == blockTypes[recipeIndex].getIdA() ? units[index].inventory.slots[14].getCount() : 0;
									recipeIcons = blockTypes[recipeIndex].getIcons();
									game.spriteCache.draw(recipeIcons[0], units[index].inventory.slotPositions[14].getPosition().x + 15.0F, 515.0F, 45.0F, 45.0F);
									GameAssets.detailFont.draw(game.spriteCache, available1 + "/" + blockTypes[recipeIndex].getCountA(), lastAction - 349, 515.0F);
									int available2 = units[index].inventory.slots[15] != null && units[index].inventory.slots[15].getId() == blockTypes[recipeIndex].getIdB() ? units[index].inventory.slots[15].getCount() : 0;
									if (recipeIcons[1] != null) {
										game.spriteCache.draw(recipeIcons[1], units[index].inventory.slotPositions[15].getPosition().x + 15.0F, 515.0F, 45.0F, 45.0F);
										GameAssets.detailFont.draw(game.spriteCache, available2 + "/" + blockTypes[recipeIndex].getCountB(), lastAction - 189, 515.0F);
									}
									if (recipeIcons[2] != null) {
										game.spriteCache.draw(recipeIcons[2], units[index].inventory.slotPositions[16].getPosition().x + 15.0F, 515.0F, 45.0F, 45.0F);
									}
								}

						// Crafting row: "+" between the ingredient slots, "->" before the result,
						// and a craft button.
						if (units[index].inventory.size > 14) {
							GameAssets.titleFont.draw(game.spriteCache, "+", units[index].inventory.slotPositions[14].getPosition().x + 106.0F, units[index].inventory.slotPositions[14].getPosition().y + 52.0F);
							GameAssets.textFont.draw(game.spriteCache, "->", units[index].inventory.slotPositions[15].getPosition().x + 103.0F, units[index].inventory.slotPositions[15].getPosition().y + 47.0F);

							float craftOffset = lastAction / 2 + 10;
							game.spriteCache.draw(GameAssets.spriteAdd, MainGame.width / 2.0F + craftOffset, 505.0F, 70.0F, 70.0F);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Open chat covers the right 500 px, with the send button in its bottom-right corner.
			if (chatOpen) {
				game.spriteCache.draw(GameAssets.panelTexture, MainGame.width - 500, 0.0F, 500.0F, 720.0F);
				game.spriteCache.draw(GameAssets.panelTexture, MainGame.width - 500, 0.0F, 500.0F, 720.0F);

				GameAssets.titleFont.draw(game.spriteCache, "Chat", MainGame.width - 490, 710.0F);
				// An empty history shows a hint instead.
				if (chatInput.equals("")) {
					GameAssets.textFont.draw(game.spriteCache, "Click the button below to\nchat with the other players!",
							MainGame.width - 490, MainGame.height - 60);
				}
				else {
					textLayout.setText(GameAssets.textFont, chatInput);
					GameAssets.textFont.draw(game.spriteCache, chatInput, MainGame.width - 490, textLayout.height + 150.0F);
				}
				game.spriteCache.draw(backgroundRegion, MainGame.width - 110, 10.0F, 100.0F, 100.0F);
			}
			else
				if (teamMode) {
					// Closed chat shows only its button, and only in networked games.
					game.spriteCache.draw(GameAssets.spriteChatButton, chatButton.x, chatButton.y, chatButton.width, chatButton.height);
				}
			// tutorial speech bubble
			if (pendingRetry && tutorialStep < Tutorial.TUTORIAL_LINES.length) {
				textLayout.setText(GameAssets.textFont, Tutorial.TUTORIAL_LINES[tutorialStep]);
				game.spriteCache.draw(GameAssets.textPlaceParts[0], 0.0F, 400.0F, 108.0F, 200.0F);
				game.spriteCache.draw(GameAssets.textPlaceParts[1], 108.0F, 400.0F, textLayout.width + 10.0F, 200.0F);
				game.spriteCache.draw(GameAssets.textPlaceParts[2], textLayout.width + 118.0F, 400.0F, GameAssets.textPlaceParts[2].getRegionWidth() * 4, 200.0F);
				GameAssets.textFont.draw(game.spriteCache, Tutorial.TUTORIAL_LINES[tutorialStep], 81.0F, 550.0F);
			}
		}

		// The UI layer draws inside the same batch pass.
		game.ui.update(delta);

		// fade-in overlay
		if (phase == 1) {
			// The overlay is drawn five times at the same alpha, so a partial alpha stacks up
			// darker.
			game.spriteCache.setColor(1, 1, 1, overlayAlpha);
			game.spriteCache.draw(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.draw(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.draw(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.draw(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.draw(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.setColor(1, 1, 1, 1);
		}

		game.spriteCache.end();
	}

   // True if the rectangle overlaps the area currently visible through the camera
   public final boolean inView(int x, int y, int dwid, int dhei)
   {
      // The visible half-size is screen size times zoom over 2: at zoom 0.6 on a 1280-wide screen,
      // 384 px either side of the camera.
      com.badlogic.gdx.math.Vector3 cam = camera.position;
      final float zoom = camera.zoom;
      if(x + dwid > cam.x-MainGame.screenWidth*zoom/2f && x < cam.x+MainGame.screenWidth*zoom/2f)
         if(y + dhei > cam.y-MainGame.screenHeight*zoom/2f && y < cam.y+MainGame.screenHeight*zoom/2f)
            return true;
      return false;
   }

   public final int indexOfId(int id)
   {
      // Linear search returning -1 when the id is absent. aiCodes must be set before the first
      // leave message.
      for(int i = 0; i < aiCodes.length; i++)
         if(aiCodes[i] == id)
            return i;
      return -1;
   }

   // Replaces each reserved character with ☆ followed by its index in the list
   public final String encodeName(String name)
   {
      // Example: "a-b" becomes "a☆4b", and expandSymbols reverses it. The builder starts with a
      // space that substring(1) removes.
      String[] c = {" ", "#", "/", "\\", "-", "+"};
      StringBuilder builder = new StringBuilder(" ");
      for(int i = 0; i < name.length(); i++)
      {
         boolean replaced = false;
         for(int j = 0; j < c.length; j++)
         {
            if(String.valueOf(name.charAt(i)).equals(c[j]))
            {
               builder.append("☆");
               builder.append(j);
               replaced = true;
            }
         }
         if(!replaced)
            builder.append(name.charAt(i));
      }
      return builder.substring(1);
   }

   // Phase 1 zooms in, phase 2 fades out and then switches to exitCode, phase 3 fades in
   public final void animate(float delta)
   {
      if(phase == 1)
      {
         // Zoom-in lasts 1.25 s, easing from min(1.3, map width over screen width) to 0.6.
         alpha += delta * 0.8f;
         if(alpha > 1)
         {
            phase = 0;
            alpha = 1;
         }
         overlayAlpha = com.badlogic.gdx.math.Interpolation.fastSlow.apply(1, 0, alpha);
         camera.zoom = com.badlogic.gdx.math.Interpolation.fastSlow.apply(Math.min(1.3f, 32f * mapWidth / MainGame.screenWidth), 0.6f, alpha);
         camera.update();
      }
      else if(phase == 2)
      {
         // Fade-out lasts 0.5 s, or 1 s at the tutorial's final goal.
         alpha += 2 * delta;
         if(cursorX == 95)
            alpha -= delta;

         if(alpha > 1)
         {
            // With no exitCode the fade just ends.
            if(exitCode == -123456)
            {
               phase = 0;
               alpha = 1;
            }
            else if(exitCode == -12345)
            {
               // Leaving sends the duration of a GAME usage event first.
               if(game.profileStore.eventType.equals("GAME"))
               {
                  game.profileStore.gameDuration = System.currentTimeMillis() - startTime;
                  game.profileStore.sendUsage();
               }
               this.game.spriteCache.setColor(0, 0, 0, 1);
               shutdown();
               game.setupLobby();
               if(connection != null)
                  this.sendCommand("stop");
               return;
            }
            else if(exitCode == -12344)
            {
               this.game.spriteCache.setColor(0, 0, 0, 1);
               shutdown();
               // After the tutorial, a fresh game is started from the menu settings.
               game.setScreen(new GameWorld(game, "You", true, null, -1));
               if(this.connection != null)
                  this.sendCommand("stop");
            }
            else
            {
               System.out.println("next part: " + exitCode);
               this.game.spriteCache.setColor(1, 1, 1, 1);
               overlayAlpha = 0;
               phase = 0;
               alpha = 1;
               // Any other exitCode becomes the new gameState: 1 or 2 for the result screens, or
               // -100 for another round.
               gameState = exitCode;
               // Back in the lobby with any play-again flag set, ActivityRefresher starts.
               if(gameState == -100 && flags != null)
               {
                  go:
                  {
                     for(boolean b : flags)
                     {
                        if(b)
                        {
                           new Thread(new ActivityRefresher(this)).start();
                           break go;
                        }
                     }
                  }
               }
               // The chat input is closed in every state but 0 and 3.
               if(exitCode != 0 && exitCode != 3 && chatOpen)
               {
                  chatOpen = false;
               }
               return;
            }
         }
         overlayAlpha = com.badlogic.gdx.math.Interpolation.slowFast.apply(0, 1, alpha);
         this.game.spriteCache.setColor(1-overlayAlpha, 1-overlayAlpha, 1-overlayAlpha, 1-overlayAlpha);
         // Zooms from 0.6 out to at most 1 while fading to black.
         camera.zoom = com.badlogic.gdx.math.Interpolation.slowFast.apply(0.6f, Math.min(1, 32f * mapWidth / MainGame.screenWidth), alpha);
         camera.update();
      }
      else if(phase == 3)
      {
         // Fade-in lasts about 0.67 s and resets the batch colour when done.
         alpha += delta * 1.5f;
         if(alpha > 1)
         {
            phase = 0;
            alpha = 0;
            this.game.spriteCache.setColor(1, 1, 1, 1);
            return;
         }
         overlayAlpha = com.badlogic.gdx.math.Interpolation.fastSlow.apply(1, 0, alpha);
         this.game.spriteCache.setColor(1, 1, 1, 1-overlayAlpha);
      }
   }

   public final int findCode(int x, int y)
   {
      // Returns the spriteIndex of the first unit on the tile, dead ones included, or -1.
      for(Player unit : units)
         if(unit.x == x && unit.y == y)
            return unit.spriteIndex;
      return -1;
   }

    /**
     * Check neighbouring tiles and smoothen the edges between different tile variations.
     * @param x x coordinate of the tile
     * @param y y coordinate of the tile
     */
    public final void smoothTile(int x, int y) {

        // Works on draw layers (positions in ids), so neighbours compare by draw order.
        int center = tiles[x][y].getBase();
        int centerIndex = findSlot(center);

        // Side neighbours: 0 above (y + 1), 1 right, 2 below, 3 left. -1 marks a neighbour off the
        // map.
        int[] neighb = new int[4];

        for (int i = 0; i < 4; i++) {
            neighb[i] = -1;
        }
        try {
            neighb[0] = tiles[x][y + 1].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[1] = tiles[x + 1][y].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[2] = tiles[x][y - 1].getBase();
        } catch (Exception e) {

        }
        try {
            neighb[3] = tiles[x - 1][y].getBase();
        } catch (Exception e) {

        }

        // Diagonal i lies between sides i and i + 1: 0 upper-right, 1 lower-right, 2 lower-left, 3
        // upper-left.
        int[] neDiag = new int[4];
        Arrays.fill(neDiag, -1);

        try {
            neDiag[0] = tiles[x + 1][y + 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[1] = tiles[x + 1][y - 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[2] = tiles[x - 1][y - 1].getBase();

        } catch (Exception e) {

        }
        try {
            neDiag[3] = tiles[x - 1][y + 1].getBase();

        } catch (Exception e) {

        }


        // Starts from the current corners. Every corner is overwritten below.
        int[] newSides = new int[4];
        for (int i = 0; i < 4; i++) {
            newSides[i] = tiles[x][y].getSide(i);
        }

        // For each corner, pick the layer to show there: the centre when it matches either side,
        // the group when all three neighbours agree, otherwise a choice by layer order.
        for (int i = 0; i < 4; i++) {

            int neIndex = findSlot(neighb[i]);
            int neNextIndex = findSlot(neighb[(i + 1) % 4]);
            int neDiagIndex = findSlot(neDiag[i]);
            int newSide = centerIndex;
            //first check if side is already well painted
            if (neIndex == centerIndex || neNextIndex == centerIndex) {
                // Example: centre type 0 with a type-0 side keeps corner layer 4, which is type 0.
                newSide = centerIndex;
            }
            //check if there are three same tiles
            else if (neIndex == neNextIndex && neNextIndex == neDiagIndex) {
                // Example: centre type 0 with both sides and the diagonal type 1 gives layer 0,
                // which is type 1.
                newSide = neIndex;
            }
            //the diagonal tile is the same as the center
            else if (centerIndex == neDiagIndex) {
                // A diagonal matching the centre with equal sides takes the higher layer of the
                // two.
                if (neIndex == neNextIndex) {
                    newSide = Math.max(neIndex, centerIndex);
                }
                //if both sides are higher than the center, take the lower of them
                else if (neIndex > centerIndex && neNextIndex > centerIndex) {
                    newSide = Math.min(neIndex, neNextIndex);
                } else {
                    newSide = centerIndex;
                }
            } else if (neIndex == neNextIndex) {
                // Equal sides below the centre, and not above the diagonal, keep the centre.
                // Otherwise the sides win.
                if (neIndex < centerIndex && neIndex <= neDiagIndex) {
                    newSide = centerIndex;
                } else {
                    newSide = neIndex;
                }
            } else if (neIndex == neDiagIndex || neNextIndex == neDiagIndex) {
                // A diagonal matching one side wins over a higher centre, and always on types 1,
                // 2, 4 and 16.
                if (centerIndex > neDiagIndex || center == 1 || center == 2 || center == 4 || center == 16) {
                    newSide = neDiagIndex;
                } else {
                    newSide = centerIndex;
                }
            } else {
                // Mixed corners clamp the centre between its neighbours' layers.
                newSide = centerIndex;
                newSide = Math.max(newSide, neIndex);
                newSide = neNextIndex > centerIndex ? Math.min(newSide, neNextIndex) : Math.max(newSide, neNextIndex);
                newSide = neDiagIndex > centerIndex ? Math.min(newSide, neDiagIndex) : Math.max(newSide, neDiagIndex);
            }


            // A layer of -1 throws, and the corner falls back to centreIndex.
            try {
                newSides[i] = ids[newSide];
            } catch (Exception e) {
                newSides[i] = centerIndex;
            }
        }

        //check if tile is on edges

        if (x == 0) {
            // Corners facing outside the map take the centre type: x 0 sets sides 2 and 3, y 0
            // sets 1 and 2, and so on.
            newSides[2] = center;
            newSides[3] = center;
        }
        if (y == 0) {
            newSides[1] = center;
            newSides[2] = center;
        }
        if (x == mapWidth - 1) {
            newSides[0] = center;
            newSides[1] = center;
        }
        if (y == mapHeight - 1) {
            newSides[0] = center;
            newSides[3] = center;
        }

        // Interior tiles only, since diagonals below are read without checks.
        if (x > 0 && y > 0 && x < mapWidth - 1 && y < mapHeight - 1) {

            //smooth transition between tiles
            int[] big = new int[]{11, 11, 8, 0, 0, 0, 3, 3, 3, 3, 0, 0};
            // Pairs big[k] and medium[k]: where one type borders the other along a side, the two
            // corners on that side take big[k], unless the adjacent side or diagonal also has
            // medium[k].
            int[] medium = new int[]{14, 8, 14, 8, 14, 11, 8, 14, 11, 10, 10, 3};

            for (int k = 0; k < big.length; k++) {
                if (tiles[x][y].getBase() == big[k]) {
                    if (neighb[0] == medium[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[3] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }
                    if (neighb[1] == medium[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k]) && neighb[0] != medium[k]) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x + 1][y - 1].getBase() != medium[k]) && neighb[2] != medium[k]) {
                            newSides[1] = big[k];
                        }
                    }
                    if (neighb[2] == medium[k]) {

                        if ((tiles[x + 1][y - 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[1] = big[k];
                        }
                        if ((tiles[x - 1][y - 1].getBase() != medium[k]) && neighb[3] != medium[k]) {
                            newSides[2] = big[k];
                        }
                    }

                    if (neighb[3] == medium[k]) {

                        if ((tiles[x - 1][y - 1].getBase() != medium[k] && neighb[2] != medium[k])) {
                            newSides[2] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[0] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }

                }
                if (tiles[x][y].getBase() == medium[k]) {
                    if (neighb[0] == big[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[3] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }
                    if (neighb[1] == big[k]) {

                        if ((tiles[x + 1][y + 1].getBase() != medium[k]) && neighb[0] != medium[k]) {
                            newSides[0] = big[k];
                        }
                        if ((tiles[x + 1][y - 1].getBase() != medium[k]) && neighb[2] != medium[k]) {
                            newSides[1] = big[k];
                        }
                    }
                    if (neighb[2] == big[k]) {

                        if ((tiles[x + 1][y - 1].getBase() != medium[k] && neighb[1] != medium[k])) {
                            newSides[1] = big[k];
                        }
                        if ((tiles[x - 1][y - 1].getBase() != medium[k]) && neighb[3] != medium[k]) {
                            newSides[2] = big[k];
                        }
                    }

                    if (neighb[3] == big[k]) {

                        if ((tiles[x - 1][y - 1].getBase() != medium[k] && neighb[2] != medium[k])) {
                            newSides[2] = big[k];
                        }
                        if ((tiles[x - 1][y + 1].getBase() != medium[k] && neighb[0] != medium[k])) {
                            newSides[3] = big[k];
                        }
                    }

                }

            }

            //remove the 14 sides of tile 1 that do not lie next to 14 neighbours
            if (tiles[x][y].getBase() == 1) {
                // Corner 0 of tile 1 keeps 14 only when both the upper and left neighbours are 14.
                if (newSides[0] == 14) {
                    if (neighb[0] != 14)
                        newSides[0] = 1;
                    if (neighb[3] != 14)
                        newSides[0] = 1;

                }
                if (newSides[1] == 14) {
                    if (neighb[0] != 14)
                        newSides[1] = 1;
                    if (neighb[1] != 14)
                        newSides[1] = 1;
                }
                if (newSides[2] == 14) {
                    if (neighb[1] != 14)
                        newSides[2] = 1;
                    if (neighb[2] != 14)
                        newSides[2] = 1;
                }
                if (newSides[3] == 14) {
                    if (neighb[2] != 14)
                        newSides[3] = 1;
                    if (neighb[3] != 14)
                        newSides[3] = 1;
                }

            }

            //sides between a 14 and an 8 neighbour get 8, on 14 and 8 tiles sides between two 0 neighbours get 0
            if (tiles[x][y].getBase() != 14 && tiles[x][y].getBase() != 8) {
                // On other tiles, a corner between a 14 and an 8 neighbour becomes 8.
                if ((neighb[0] == 14 && neighb[1] == 8) || (neighb[1] == 14 && neighb[0] == 8))
                    newSides[0] = 8;
                if ((neighb[1] == 14 && neighb[2] == 8) || (neighb[2] == 14 && neighb[1] == 8))
                    newSides[1] = 8;
                if ((neighb[2] == 14 && neighb[3] == 8) || (neighb[3] == 14 && neighb[2] == 8))
                    newSides[2] = 8;
                if ((neighb[3] == 14 && neighb[0] == 8) || (neighb[0] == 14 && neighb[3] == 8))
                    newSides[3] = 8;
            } else {
                // On 14 and 8 tiles, a corner between two 0 neighbours becomes 0 unless its
                // diagonal is 14 or 8.
                if (neighb[0] == 0 && neighb[1] == 0) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && tiles[x + 1][y + 1].getBase() != 8)
                        newSides[0] = 0;
                }
                if (neighb[1] == 0 && neighb[2] == 0) {
                    if (tiles[x + 1][y - 1].getBase() != 14 && tiles[x + 1][y - 1].getBase() != 8)
                        newSides[1] = 0;
                }
                if (neighb[2] == 0 && neighb[3] == 0) {
                    if (tiles[x - 1][y - 1].getBase() != 14 && tiles[x - 1][y - 1].getBase() != 8)
                        newSides[2] = 0;
                }
                if (neighb[3] == 0 && neighb[0] == 0) {
                    if (tiles[x - 1][y + 1].getBase() != 14 && tiles[x - 1][y + 1].getBase() != 8)
                        newSides[3] = 0;
                }
            }

            //sides of tile 11 between two 0 neighbours get 0
            if (tiles[x][y].getBase() == 11) {
                // On 11, a corner between two 0 neighbours becomes 0 unless its diagonal is also
                // 11.
                if (neighb[0] == 0 && neighb[1] == 0 && tiles[x + 1][y + 1].getBase() != 11)
                    newSides[0] = 0;
                if (neighb[1] == 0 && neighb[2] == 0 && tiles[x + 1][y - 1].getBase() != 11)
                    newSides[1] = 0;
                if (neighb[2] == 0 && neighb[3] == 0 && tiles[x - 1][y - 1].getBase() != 11)
                    newSides[2] = 0;
                if (neighb[3] == 0 && neighb[0] == 0 && tiles[x - 1][y + 1].getBase() != 11)
                    newSides[3] = 0;
            }

            //sides of tile 3 between two 0 neighbours get 0
            if (tiles[x][y].getBase() == 3) {
                if (neighb[0] == 0 && neighb[1] == 0 && tiles[x + 1][y + 1].getBase() != 3)
                    newSides[0] = 0;
                if (neighb[1] == 0 && neighb[2] == 0 && tiles[x + 1][y - 1].getBase() != 3)
                    newSides[1] = 0;
                if (neighb[2] == 0 && neighb[3] == 0 && tiles[x - 1][y - 1].getBase() != 3)
                    newSides[2] = 0;
                if (neighb[3] == 0 && neighb[0] == 0 && tiles[x - 1][y + 1].getBase() != 3)
                    newSides[3] = 0;
            }

            //sides of 14 and 8 tiles between two 1 neighbours take the diagonal tile
            if (tiles[x][y].getBase() == 14 || tiles[x][y].getBase() == 8) {
                // On 14 and 8, a corner between two 1 neighbours copies the diagonal type.
                if (neighb[0] == 1 && neighb[1] == 1)
                    newSides[0] = tiles[x + 1][y + 1].getBase();
                if (neighb[1] == 1 && neighb[2] == 1)
                    newSides[1] = tiles[x + 1][y - 1].getBase();
                if (neighb[2] == 1 && neighb[3] == 1)
                    newSides[2] = tiles[x - 1][y - 1].getBase();
                if (neighb[3] == 1 && neighb[0] == 1)
                    newSides[3] = tiles[x - 1][y + 1].getBase();
            }

            //smooth between 14 and 8 diagonally
            if ((tiles[x][y].getBase() == 14 || tiles[x][y].getBase() == 8)) {
                // Diagonal contact between 14 and 8 gives 8 where neither side is 14.
                if ((tiles[x][y].getBase() == 14 && tiles[x + 1][y + 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x + 1][y + 1].getBase() == 14)) {
                    if (neighb[0] != 14 && neighb[1] != 14)
                        newSides[0] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x + 1][y - 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x + 1][y - 1].getBase() == 14)) {
                    if (neighb[1] != 14 && neighb[2] != 14)
                        newSides[1] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x - 1][y - 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x - 1][y - 1].getBase() == 14)) {
                    if (neighb[2] != 14 && neighb[3] != 14)
                        newSides[2] = 8;
                }
                if ((tiles[x][y].getBase() == 14 && tiles[x - 1][y + 1].getBase() == 8) ||
                        (tiles[x][y].getBase() == 8 && tiles[x - 1][y + 1].getBase() == 14)) {
                    if (neighb[3] != 14 && neighb[0] != 14)
                        newSides[3] = 8;
                }

            }
            //sides between two 14 neighbours get 14
            if (tiles[x][y].getBase() != 14) {
                // Any tile but 14 shows 14 where both sides are 14.
                if (neighb[0] == 14 && neighb[1] == 14)
                    newSides[0] = 14;
                if (neighb[1] == 14 && neighb[2] == 14)
                    newSides[1] = 14;
                if (neighb[2] == 14 && neighb[3] == 14)
                    newSides[2] = 14;
                if (neighb[3] == 14 && neighb[0] == 14)
                    newSides[3] = 14;

            }
            //on tile 1 keep 14 sides only between two 14 neighbours
            if (tiles[x][y].getBase() == 1) {
                // Second pass on tile 1: 14 stays only between two 14 sides.
                if (neighb[0] != 14 || neighb[1] != 14) {
                    if (newSides[0] == 14) {
                        newSides[0] = 1;
                    }
                }
                if (neighb[1] != 14 || neighb[2] != 14) {
                    if (newSides[1] == 14) {
                        newSides[1] = 1;
                    }
                }
                if (neighb[2] != 14 || neighb[3] != 14) {
                    if (newSides[2] == 14) {
                        newSides[2] = 1;
                    }
                }
                if (neighb[3] != 14 || neighb[0] != 14) {
                    if (newSides[3] == 14) {
                        newSides[3] = 1;
                    }
                }

            }
            //on tile 1 keep 11 sides only between two 11 neighbours
            if (tiles[x][y].getBase() == 1) {
                if (neighb[0] != 11 || neighb[1] != 11) {
                    if (newSides[0] == 11) {
                        newSides[0] = 1;
                    }
                }
                if (neighb[1] != 11 || neighb[2] != 11) {
                    if (newSides[1] == 11) {
                        newSides[1] = 1;
                    }
                }
                if (neighb[2] != 11 || neighb[3] != 11) {
                    if (newSides[2] == 11) {
                        newSides[2] = 1;
                    }
                }
                if (neighb[3] != 11 || neighb[0] != 11) {
                    if (newSides[3] == 11) {
                        newSides[3] = 1;
                    }
                }

            }
            //sides of tile 8 next to a 14 neighbour get 8
            if (tiles[x][y].getBase() == 8) {
                // On 8, any 14 side neighbour turns both of its corners to 8.
                if (neighb[0] == 14 || neighb[1] == 14)
                    newSides[0] = 8;
                if (neighb[1] == 14 || neighb[2] == 14)
                    newSides[1] = 8;
                if (neighb[2] == 14 || neighb[3] == 14)
                    newSides[2] = 8;
                if (neighb[3] == 14 || neighb[0] == 14)
                    newSides[3] = 8;
            }
            //sides between two 11 neighbours get 11
            if (tiles[x][y].getBase() != 11) {
                if (neighb[0] == 11 && neighb[1] == 11)
                    newSides[0] = 11;
                if (neighb[1] == 11 && neighb[2] == 11)
                    newSides[1] = 11;
                if (neighb[2] == 11 && neighb[3] == 11)
                    newSides[2] = 11;
                if (neighb[3] == 11 && neighb[0] == 11)
                    newSides[3] = 11;
            }
            //sides of tile 8 next to a single 14 neighbour get 8
            if(tiles[x][y].getBase() == 8){
                // Final pass on 8: a lone 14 side makes its corners 8 unless the diagonal or the
                // other side is 14.
                if (neighb[0] == 14) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[0] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[3] = 8;
                    }
                }
                if(neighb[1] == 14) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[0] = 8;

                    }
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[1] = 8;
                    }
                }
                if(neighb[2] == 14){
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[1] = 8;
                    }
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[2] = 8;
                    }
                }
                if(neighb[3] == 14){
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[2] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[3] = 8;
                    }
                }
            }
            //sides of tile 14 next to an 8 neighbour get 8
            if(tiles[x][y].getBase() == 14){
                // Mirror of that pass on 14 next to 8 sides.
                if(neighb[0] == 8){
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[0] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[3] = 8;
                    }
                }
                if(neighb[1] == 8) {
                    if (tiles[x + 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[0] = 8;

                    }
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[1] = 8;
                    }
                }
                if(neighb[2] == 8){
                    if (tiles[x + 1][y - 1].getBase() != 14 && neighb[1] != 14) {
                        newSides[1] = 8;
                    }
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[3] != 14) {
                        newSides[2] = 8;
                    }
                }
                if(neighb[3] == 8){
                    if (tiles[x - 1][y - 1].getBase() != 14 && neighb[2] != 14) {
                        newSides[2] = 8;
                    }
                    if (tiles[x - 1][y + 1].getBase() != 14 && neighb[0] != 14) {
                        newSides[3] = 8;
                    }
                }
            }
        }

        // All four corners are written back, changed or not.
        for (int i = 0; i < 4; i++) {
            tiles[x][y].setSide(newSides[i], i);
        }

    }

	/**
	 * Resets the screen for another round with the same players: sends usage stats, counts the
	 * game, clears per-match state, and on the host asks for a new map.
	 */
	public final void rebuildWorld() {
		//restart the game
		System.out.println("restarting");

		// New order of computer-player names for this round.
		Collections.shuffle(aiNames);

		//save the stats of the last game
		String achievement = "Experimental";
		// The previous round's detail is carried over when a GAME event is still pending.
		if (game.profileStore.eventType.equals("GAME")) {
			achievement = game.profileStore.detail;
			game.profileStore.gameDuration = System.currentTimeMillis() - startTime;
			game.profileStore.sendUsage();
		}

		// GAME_NR is kept in the Android shared preferences and rises by one each round.
		int gameNr = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getInt("GAME_NR", 0);
		gameNr++;
		com.badlogic.gdx.backends.android.AndroidPreferences prefStore = (com.badlogic.gdx.backends.android.AndroidPreferences) prefs;
		prefStore.edit();
		prefStore.editor.putInt("GAME_NR", gameNr);
		((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).flush();

		// Milestone counts also send an achievement event: the fifth game sends "5 GAMES".
		if (gameNr == 5 || gameNr == 10 || gameNr == 20 || gameNr == 50 || gameNr == 100 || gameNr == 200 || gameNr == 500 || gameNr == 1000) {
			game.profileStore.reset();
			game.profileStore.eventType = "ACHIEVEMENT";
			game.profileStore.timestamp = System.currentTimeMillis();
			game.profileStore.detail = gameNr + " GAMES";
			game.profileStore.sendUsage();
		}

		// Starts a fresh GAME event for the new round.
		game.profileStore.reset();
		game.profileStore.eventType = "GAME";
		game.profileStore.timestamp = System.currentTimeMillis();
		game.profileStore.detail = achievement;
		game.profileStore.gamesPlayed = gameNr;
		game.profileStore.playerCount = playerCount;
		game.profileStore.mapWidth = mapWidth;

		// Later messages may now replace the size and units again.
		headless = false;
		startTime = System.currentTimeMillis();
		// render leaves the camera unclamped until the new map is drawn.
		renderingMap = true;

		paused = false;

		// Same countdown start as a new screen.
		countdown = 5.5f;

		dirty = false;
		buildMode = false;

		recipeIndex = -1;
		listeners = new com.badlogic.gdx.utils.Array<ItemSlot>();

		actionCount = 0;

		message = "Restarting game...";

		alertTitle = null;

		// Back to the pre-match lobby with the fade-in of phase 3.
		gameState = -100;

		canSpawn = true;
		canReplay = false;
		actionDone = true;
		countdownDone = false;

		errorTime = 0;

		hoverIndex = -1;

		pinchStartZoom = 0.5f;

		cameraTarget = -1;

		pendingActions = 0;

		phase = 3;
		alpha = 0;
		overlayAlpha = 1;

		exitCode = -123456;

		animPhase = 0;
		animTimer = 0;

		cursorLocked = false;

		dragging = false;
		replaySpeed = 1f;

		// Replay history starts empty for the new round.
		eventTimes = new com.badlogic.gdx.utils.Array<Float>();
		eventNames = new com.badlogic.gdx.utils.Array<String>();

		// Clock back to its starting value.
		cameraScale = 4.0f;

		currentIndex = -1;

		autoPlaying = false;
		baseTime = 0;

		chatInput = "";
		chatOpen = false;

		createdTime = System.currentTimeMillis();
		lastAiTick = System.currentTimeMillis();

		lastTapTime = 0;
		lastBackPressTime = 0;

		lastPingTime = System.currentTimeMillis();

		timeoutMillis = 5000;

		// The old map buffer is freed; the next map creates a new one.
		try {
			frameBuffer.dispose();
		} catch (Exception ee) {
		}

		// The joined flags are only rebuilt in team mode; otherwise the previous array stays.
		if (teamMode) {
			joined = new boolean[playerCount];
			Arrays.fill(joined, true);
		}

		// Everyone alive again, with no ready flags.
		alive = new boolean[playerCount];
		Arrays.fill(alive, true);
		flags = new boolean[playerCount];

		readyCount = 0;
		lastJoinTimes = new long[playerCount];

		// Only the host asks; "SERVER;RESET_TTL" goes out before the new seed.
		if (finishing) {
			sendCommand("SERVER;RESET_TTL");
			sendCommand("100-1-" + Math.abs(random.nextInt()));
		}
	}

	/**
	 * Applies one command for a unit: 0 to 3 face and step, 4 runs ability direction through
	 * applyAction, 6 and 7 turn. Then the local player's view is revealed and the actions
	 * recomputed.
	 */
	public final void applyMove(int unit, int command, int direction) {
		// Changes apply to the unit in units, the same object render and the other methods read.
		Player actor = units[unit];

		//move the unit on the map
		if (command == 0 ||
			command == 1 ||
			command == 2 ||
			command == 3) {

			// Commands 0 to 3 set the angle to 0, 270, 180 and 90. The step goes toward the new
			// target.
			move: {
				if (command == 0) {
					actor.angle = 0;
				} else if (command == 3) {
					actor.angle = 90;
				} else if (command == 2) {
					actor.angle = 180;
				} else if (command == 1) {
					actor.angle = 270;
				}

				// The unit turns even when the step then fails.
				actor.updateTarget();
				if (actor.targetX < 0 || actor.targetX > mapWidth - 1 ||
					actor.targetY < 0 || actor.targetY > mapHeight - 1) {
					break move;
				}

				//leaving a tile of type 9 costs twice the energy
				int required = 1;
				// Leaving type 9 costs 2 energy instead of 1.
				if (tiles[actor.x][actor.y].base == 9) {
					required = 2;
				}

				// On type 4 the tile moves with the unit: onto a type-1 target, the 4 moves there
				// and a 1 is left behind.
				if (tiles[actor.x][actor.y].base == 4) {
					//the tile of type 4 moves along onto a tile of type 1
					if (tiles[actor.targetX][actor.targetY].base == 1) {
						tiles[actor.targetX][actor.targetY].base = 4;
						tiles[actor.x][actor.y].base = 1;
						actor.y = actor.targetY;
						actor.x = actor.targetX;
						actor.addEnergy(-1);
						break move;
					}

					// From type 4 the unit can step onto these open types without the energy
					// check, 1 energy each.
					if (tiles[actor.targetX][actor.targetY].base == 0 ||
						tiles[actor.targetX][actor.targetY].base == 2 ||
						tiles[actor.targetX][actor.targetY].base == 4 ||
						tiles[actor.targetX][actor.targetY].base == 5 ||
						tiles[actor.targetX][actor.targetY].base == 8 ||
						tiles[actor.targetX][actor.targetY].base == 9 ||
						tiles[actor.targetX][actor.targetY].base == 11 ||
						tiles[actor.targetX][actor.targetY].base == 12 ||
						tiles[actor.targetX][actor.targetY].base == 14) {

						//the target tile is taken
						if (findCode(actor.targetX, actor.targetY) != -1) break move;
						// The occupied check above keeps two units off one tile.
						actor.y = actor.targetY;
						actor.x = actor.targetX;
						actor.addEnergy(-1);

						// Stepping onto 8 turns it into 9.
						if (tiles[actor.x][actor.y].base == 8) {
							tiles[actor.x][actor.y].base = 9;
						} else if (tiles[actor.x][actor.y].base == 14) {
							//move one more tile in the same direction
							actor.updateTarget();
							// Type 14 slides the unit one more tile in the same direction when
							// that tile is free.
							if (actor.targetX >= 0 && actor.targetX <= mapWidth - 1 &&
								actor.targetY >= 0 && actor.targetY <= mapHeight - 1 &&
								findCode(actor.targetX, actor.targetY) == -1 && isWalkable(actor.targetX, actor.targetY)) {
								actor.y = actor.targetY;
								actor.x = actor.targetX;

								if (tiles[actor.x][actor.y].base == 8) {
									tiles[actor.x][actor.y].base = 9;
								}
							}
						}
					}

					break move;
				}

				// Blocked or occupied targets stop the step, and the turn stays.
				if (!isWalkable(actor.targetX, actor.targetY)) break move;
				// Spending down to exactly zero is allowed: energy 2 with required 2 moves and
				// leaves 0.
				if (actor.energy - required < 0) {
					if (actor.spriteIndex == playerIndex && !cursorLocked) {
						game.ui.postMessage("Out of energy!");
					}

					break move;
				}

				// Energy is spent after moving, so reaching 0 is allowed.
				actor.y = actor.targetY;
				actor.x = actor.targetX;

				actor.addEnergy(-1 * required);

				// Same marking and sliding as for a unit leaving type 4.
				if (tiles[actor.x][actor.y].base == 8) {
					tiles[actor.x][actor.y].base = 9;
				} else if (tiles[actor.x][actor.y].base == 14) {
					actor.updateTarget();

					if (findCode(actor.targetX, actor.targetY) == -1 && isWalkable(actor.targetX, actor.targetY)) {
						actor.y = actor.targetY;
						actor.x = actor.targetX;

						if (tiles[actor.x][actor.y].base == 8) {
							tiles[actor.x][actor.y].base = 9;
						}
					}
				}
			}
		} else if (command == 4) {
			// Errors inside an ability are printed so one bad command does not stop message
			// handling.
			try {
				applyAction(direction, unit);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} else if (command == 6) {
			// 6 subtracts 90, with 0 wrapping to 270.
			int ang = actor.getAngle() - 90;
			if (ang < 0) ang = 270;
			actor.angle = ang;
		} else if (command == 7) {
			// 7 adds 90, with 270 wrapping to 0.
			int ang = actor.getAngle() + 90;
			if (ang > 270) ang = 0;
			actor.angle = ang;
		}

		// Only the controlled unit's moves reveal the map.
		if (unit == playerIndex) {
			placeTile(units[playerIndex].x, units[playerIndex].y, playerIndex);
		}

		// Actions are recomputed after every command, whoever sent it.
		updateHints();
	}

	/**
	 * Decides whether the match is over after from killed to, or after a leave with to -1, and
	 * sets the message and exitCode. Nothing happens in the tutorial or once a result exists.
	 */
	public final void resolveOutcome(int from, int to) {
		//find the winner if there is one

		if (tutorialStep != 0) return;
		// After a result, later kills and leaves change nothing.
		if (canReplay) return;

		Player pl = units[from];

		int count = 0;

		// -123456 means no result yet. Only a set result starts the fade at the end.
		exitCode = -123456;

		// Alive units with team 0 form one side and all others the second. A side wins only
		// when the other has nobody left; if both sides are empty, the normal checks below run.
		if (aiMode != 0 && (teamMode || autoPlay)) {
			// Team count: team-0 units and all others.
			int een = 0;
			int twee = 0;

			for (Player p : units) {
				if (p.team == 0 && p.alive) {
					een++;
				} else if (p.alive) {
					twee++;
				}
			}

			// Example: 2 team-0 units alive and 0 others gives a win for team 0.
			if (een > 0 && twee <= 0) {
				//team red won the game
				if (!cursorLocked) {
					if (aiMode == 2) {
						message = "The AI's won the game!";
					} else message = "Team red won the game!";

					// A finished hot-seat game deletes its save file.
					if (autoPlay)
						com.badlogic.gdx.Gdx.files.local("SavedGames/" + defaultName + ".txt").delete();

					// Inactive screens show the message without the result screen.
					if (active) {
						exitCode = 1;
						canReplay = true;
					}

					errorTime = System.currentTimeMillis();
				} else {
					// During a replay, reaching the result pauses it at its end.
					autoPlaying = true;
					cameraScale = baseTime;
				}

				if (exitCode != -123456) {
					phase = 2;
					alpha = 0;
				}

				return;
			} else if (een <= 0 && twee > 0) {
				//game over, team blue won
				if (!cursorLocked) {
					if (aiMode == 2) {
						message = "The players won the game!";
					} else {
						message = "Team blue won the game!";
					}

					if (autoPlay)
						com.badlogic.gdx.Gdx.files.local("SavedGames/" + defaultName + ".txt").delete();

					if (active) {
						exitCode = 1;
						canReplay = true;
					}

					errorTime = System.currentTimeMillis();
				} else {
					autoPlaying = true;
					cameraScale = baseTime;
				}

				if (exitCode != -123456) {
					alpha = 0;
					phase = 2;
				}

				return;
			}
		}

		// Counts alive flags, which leaves clear.
		for (boolean k : alive) if (k) count++;

		// The last player standing after the others left wins.
		if (count == 1 && units[playerIndex].alive) {
			//local player won the game!
			if (!cursorLocked) {
				message = "You won the game! The other players left.";
				if (autoPlay)
					com.badlogic.gdx.Gdx.files.local("SavedGames/" + defaultName + ".txt").delete();

				if (active) {
					exitCode = 1;
					canReplay = true;
				}

				errorTime = System.currentTimeMillis();
			} else {
				autoPlaying = true;
				cameraScale = baseTime;
			}
		} else if (to != -1) {

			//someone was killed
			if (!units[to].alive) {
				// Reached only for a kill.
				alive[to] = false;

				//somebody won the game
				boolean one = true;
				// When no one but the killer is alive, the killer wins.
				for (Player p : units) {
					if (p.alive && p.spriteIndex != pl.spriteIndex) {
						one = false;
						break;
					}
				}

				if (one) {
					if (!cursorLocked) {
						message = pl.name + " won the game! He/She survived the longest.";
						if (autoPlay)
							com.badlogic.gdx.Gdx.files.local("SavedGames/" + defaultName + ".txt").delete();

						exitCode = 1;
						canReplay = true;
						errorTime = System.currentTimeMillis();
					} else {
						autoPlaying = true;
						cameraScale = baseTime;
					}
				} else {
					//check if somebody else is alive at this point
					boolean localAlive = false;
					// Checks whether this player is the only survivor.
					boolean othersDead = true;

					for (Player p : units) {
						if (p.alive) {
							if (p.spriteIndex == playerIndex) {
								localAlive = true;
							} else othersDead = false;
						}
					}

					if (localAlive && othersDead) {
						//everybody dies at the same time?!
						if (!cursorLocked) {
							message = "You won the game! The other players killed each\nother at the same time.";
							if (autoPlay)
								com.badlogic.gdx.Gdx.files.local("SavedGames/" + defaultName + ".txt").delete();

							exitCode = 1;
							canReplay = true;
							errorTime = System.currentTimeMillis();
						} else {
							autoPlaying = true;
							cameraScale = baseTime;
						}
					} else {
						//the local player was killed
						if (to == playerIndex) {
							if (!cursorLocked) {
								// A killed player in a networked game gets the result without
								// replay; a single-device game offers replay.
								if (teamMode) {
									exitCode = 2;
									errorTime = System.currentTimeMillis();

									message = "You were killed by " + pl.name + ".\nYou won't be able to play this game any more.\n\nYou can quit or keep following the game using\nthe spectator mode.";
								} else {
									message = "You were killed by " + pl.name + ". Better luck next time!";

									exitCode = 2;
									canReplay = true;
									errorTime = System.currentTimeMillis();

								}
							} else {
								// During a replay the death shows as a notice instead.
								if (teamMode) {
									game.ui.postMessage(playerList + " was killed by " + pl.name);
								} else {
									autoPlaying = true;
									cameraScale = baseTime;
								}
							}
						} else {
							// Other deaths show as a notice.
							game.ui.postMessage(units[to].name + " was killed by " + pl.name);
						}
					}
				}
			}
		}

		// Any result starts a fade to the result screen.
		if (exitCode != -123456) {
			alpha = 0;
			phase = 2;
		}
	}

	/**
	 * Rewind behind the replay back button. Near the start (clock under 10) it restarts; otherwise
	 * it rebuilds the world keeping the clock, steps back 5 s and replays every event up to the
	 * new time at once.
	 */
	public final void startGame() {
		if (cameraScale < 10) {
			startLevel(false);
		} else {
			startLevel(true);

			// The loop runs advanceEvent until no event is due.
			cameraScale -= 5;

			while (advanceEvent()) ;
		}
	}

	public final void saveGame(String saveName) {
		//write the current state to the save file

		//first line: player count, map size and local player
		//second line: settings
		//then: players, tiles, and for every player the shrouded tiles

		if (saveName.equals("TUTORIAL123")) {
			return;
		}

		// Saved games live under SavedGames/ in local storage.
		com.badlogic.gdx.files.FileHandle f = com.badlogic.gdx.Gdx.files.local("SavedGames/" + saveName + ".txt");
		// The file is truncated first, then each section is appended with ";" as separator.
		f.writeString("", false);
		// Header example for 3 players on a 64x64 map: "3,64,64,0;".
		f.writeString(playerCount + "," + mapWidth + "," + mapHeight + "," + playerIndex + ";", true);

		//save game settings
		String prices = "";
		// Settings line: the 4 mode values, then the advanced values, comma-separated.
		for (int j = 0; j < modeValues.length; j++) {
			prices += modeValues[j] + ",";
		}

		for (int j = 0; j < advancedValues.length; j++) {
			prices += advancedValues[j] + ",";
		}

		f.writeString(prices.substring(0, prices.length() - 1) + ";", true);

		//units
		for (int j = 0; j < playerCount; j++) {
			// One line per unit.
			Player pasted = units[j];

			// Name, energy, health, x and y, then id-count pairs with "0-0" for empty slots, such
			// as "5-3-0-0".
			String line = pasted.name + "," + pasted.energy + "," + pasted.health + "," + pasted.x + "," + pasted.y + ",";
			//inventory is a string with the id and count of every item
			String inv = "";
			for (Item inventoryItem : pasted.inventory.slots) {
				if (inventoryItem != null) {
					inv = inv + inventoryItem.id + "-" + inventoryItem.count + "-";
				} else {
					inv += "0-0-";
				}
			}

			line += inv.substring(0, inv.length() - 1) + ";";
			f.writeString(line, true);

		}

		// One line per column, with a value for each row. A type 7 tile also gets the looted
		// flag, wood and stone of the first matching slot, for example "7-1-3-2".
		for (int j = 0; j < mapWidth; j++) {
			// Tile types of one column, one per row.
			String content = "";

			for (int c = 0; c < mapHeight; c++) {
				content += tiles[j][c].base;

				// Piles are matched by tile position; the first match is written.
				if (tiles[j][c].base == 7) {
					for (ItemSlot slot : listeners) {
						if (slot.tileX == j && slot.tileY == c) {
							if (slot.looted) {
								content += "-1";
							} else {
								content += "-0";
							}

							content += "-" + slot.wood + "-" + slot.stone;
							break;
						}
					}
				}

				if (c == mapHeight - 1) {
					content += ";";
				} else content += ",";
			}

			f.writeString(content, true);
		}

		// Then for each unit, mapWidth lines of 0 and 1 shroud flags, one per column.
		for (int j = 0; j < units.length; j++) {
			for (int l = 0; l < mapWidth; l++) {
				String content = "";

				for (int c = 0; c < mapHeight; c++) {
					if (units[j].isShrouded(l, c)) content += "1";
					else content += "0";

					if (c == mapHeight - 1) {
						content += ";";
					} else content += ",";
				}

				f.writeString(content, true);
			}
		}
	}

	/**
	 * The three passes of applyAction over the whole map: save types to gridData, simplify, smooth
	 * every tile, restore.
	 */
	public final void resetTiles(boolean preserveFarms) {

		//simplify the tile types, update every tile, then restore the original types
		for (int j = 0; j < mapWidth; j++) {
			for (int c = 0; c < mapHeight; c++) {
				gridData[j][c] = tiles[j][c].base;

				if (tiles[j][c].base == 2) tiles[j][c].base = 1;
				if (tiles[j][c].base == 9) tiles[j][c].base = 8;
				if (tiles[j][c].base == 6) tiles[j][c].base = 0;
				if (tiles[j][c].base == 4) tiles[j][c].base = 1;
				if (tiles[j][c].base == 16) tiles[j][c].base = 1;
				if (tiles[j][c].base == 5) tiles[j][c].base = 0;
				if (tiles[j][c].base == 17) tiles[j][c].base = 3;
				if (tiles[j][c].base == 13) tiles[j][c].base = 3;
				if (tiles[j][c].base == 15) tiles[j][c].base = 3;
				if (tiles[j][c].base == 7) tiles[j][c].base = 3;

				// With preserveFarms, type 14 is also smoothed as 1.
				if (preserveFarms) {
					if (tiles[j][c].base == 14)
						tiles[j][c].base = 1;
				}
			}
		}

		// Smoothing reads neighbours, so every tile is simplified before any is smoothed.
		for (int j = 0; j < mapWidth; j++) {
			for (int c = 0; c < mapHeight; c++) {
				smoothTile(j, c);
			}
		}

		// The real types go back after all tiles are smoothed.
		for (int j = 0; j < mapWidth; j++) {
			for (int c = 0; c < mapHeight; c++) {
				tiles[j][c].base = gridData[j][c];
			}
		}
	}

	public final void updateFlashes(float delta) {
		//advance the timers of the active flashes
		for (int j = 0; j < 5; j++) {
			if (flashStates[j] == 1) {
				// Advances 1.5 per second, so a flash lasts about 0.67 s.
				flashTimes[j] += 1.5f * delta;

				if (flashTimes[j] > 1) {
					flashTimes[j] = 0;
					flashStates[j] = 0;
					flashTexts[j] = "";
				}
			}
		}
	}

	/**
	 * Position of a type in ids, which is its draw layer. Types not listed, and -1, give -1.
	 */
	public final int findSlot(int code) {
		int id = 0;
		for (int uid : ids) {
			if (uid == code) return id;
			id++;
		}

		return -1;
	}

    /**
     * Spectating with a unit selected: a tap on a unit selects it. Otherwise a tap above y 120
     * clears the selection, and any such tap stops following. During a replay only taps in the
     * left 600 px count.
     */
    @Override
    public boolean tap(float x, float y, int pointer, int button) {
        if (gameState == 3 && hoverIndex != -1) {//show unit details
            // Uses touchPos and cameraPos stored by update for the same tap.
            if(!cursorLocked || cameraPos.x <= 600) {
                for (int i = 0; i < units.length; i++) {//if you tap a unit
                    hitBox.set(units[i].x * 32, units[i].y * 32, 32f, 32f);
                    if (hitBox.contains(touchPos)) {//if the user tapped a unit
                        hoverIndex = units[i].spriteIndex;
                        return true;
                    }
                }
                if(cameraPos.y > 120) {//if showing details, or if showing options
                    hoverIndex = -1;
                }
                cameraTarget = -1;
            }
            return true;
        }
        return false;
    }
    /**
     * Pinch zoom relative to the zoom at touch down, clamped to 0.5 to 5. From 0.5, halving the
     * finger distance gives 1.
     */
    @Override
    public boolean zoom(float initialDistance, float distance) {
        if(gameState == 3 && cameraTarget == -1) {//game state
            camera.zoom = (pinchStartZoom * (initialDistance / distance));
            if(camera.zoom < 0.5f) {
                camera.zoom = 0.5f;
            } else if(camera.zoom > 5f) {
                camera.zoom = 5f;
            }
            camera.update();

            return true;
        }
        return false;
    }

    /**
     * Android back key (code 4): a second press within 2 s starts the fade back to the lobby.
     */
    @Override
    public boolean keyUp(int keycode) {
        if(keycode == 4) {//back key
            if(System.currentTimeMillis() < lastBackPressTime + 2000) {
                alpha = 0f;
                phase = 2;
                exitCode = -12345;
                game.ui.skipBanner();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                game.ui.queueMessage("Tap again to leave");
            }
            return true;
        }
        return false;
    }

    public final void loadGame(String path) {
        com.badlogic.gdx.files.FileHandle handle;
        try {
            // This reserved name loads the bundled tutorial instead of a saved game, and marks it
            // with countdown -1.
            if(path.equals("TUTORIAL123")) {
                handle = com.badlogic.gdx.Gdx.files.internal("tutorial.txt");
                // countdown -1 marks the tutorial.
                countdown = -1;
            } else {
                handle = com.badlogic.gdx.Gdx.files.local("SavedGames/" + path + ".txt");
            }
            String gameInfo = handle.readString();
            String[] lines = gameInfo.split(";");

            String[] seedInfo = lines[0].split(",");
            playerCount = Integer.parseInt(seedInfo[0]);
            units = new Player[playerCount];

            flags = new boolean[playerCount];

            playerNames = new String[playerCount];

            // The map size comes from the file, which is why headless keeps it.
            mapWidth = Integer.parseInt(seedInfo[1]);
            mapHeight = Integer.parseInt(seedInfo[2]);
            gridData = new int[mapWidth][mapHeight];
            tiles = new Tile2[mapWidth][mapHeight];
            playerIndex = Integer.parseInt(seedInfo[3]);
            listeners = new com.badlogic.gdx.utils.Array<>();

            //read rules
            String[] modes = lines[1].split(",");
            // Settings go back into the shared static arrays, overwriting the menu choices.
            for(int i = 0; i < modeValues.length; i++) {
                modeValues[i] = Integer.parseInt(modes[i]);
            }
            for(int i = 0; i < advancedValues.length; i++) {
                advancedValues[i] = Integer.parseInt(modes[modeValues.length + i]);
            }
            // Lives derived from the backpack, crafting and armor values.
            lives = advancedValues[3];
            if(advancedValues[6] == 0) {//no crafting
                lives = 3;
            }
            if(lives == 1) {
                lives += advancedValues[7];
            }
            playerList = "";
            for (int i = 2; i <= playerCount + 1; i++) {
                String[] chunks = lines[i].split(",");//read fields
                playerNames[i - 2] = chunks[0];
                playerList += chunks[0] + ",";
                units[i - 2] = new Player(i - 2, playerNames[i - 2],
                        Integer.parseInt(chunks[3]), Integer.parseInt(chunks[4]), mapWidth, mapHeight, false, lives);
                // There is no setter, so adding (saved minus current) leaves energy equal to the
                // saved value.
                units[i - 2].addEnergy(-units[i - 2].energy + Integer.parseInt(chunks[1]));
                // Health comes from the file; 0 or less marks the unit killed and dead.
                units[i - 2].health = Float.parseFloat(chunks[2]);
                if(units[i - 2].health <= 0) {
                    units[i - 2].kill(0);
                    units[i - 2].dead = true;
                }
                // Inventory rebuilt from the saved id-count pairs.
                units[i - 2].inventory = Inventory.fromString(chunks[5]);
                // With lives above 1, slot 13's level is set to 2.
                if(lives > 1) {
                    units[i - 2].inventory.setSlotLevel(13, 2);
                }
            }
            playerList = playerList.substring(0, playerList.length() - 1);

            random = new Random();//used for placing items
            for(int i = 0; i < mapWidth; i++) {
                // Column lines follow the unit lines at playerCount + 2.
                String[] chunks = lines[playerCount + 2 + i].split(",");
                for(int j = 0; j < mapHeight; j++) {
                    String str = chunks[j];
                    // A plain number is a tile type. "7-n" is a type-7 tile carrying an item slot,
                    // marked looted when n is not "0".
                    if (!str.contains("-")) {
                        tiles[i][j] = new Tile2(Integer.parseInt(str), i, j);
                    } else {
                        String[] paths = str.split("-");
                        if (paths[0].equals("7")) {
                            tiles[i][j] = new Tile2(7, i, j);
                            // Pile contents are not stored: a fresh random pile is made, and only
                            // the looted flag comes from the file.
                            if (paths[1].equals("0")) {
                                listeners.add(new ItemSlot(i, j,
                                                random.nextInt(10) + 1, random.nextInt(10) + 1,
                                                random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                                                random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1)));
                                listeners.get(listeners.size - 1).initSprites();
                            } else {
                                ItemSlot itemSlot = (new ItemSlot(i, j,
                                        random.nextInt(10) + 1, random.nextInt(10) + 1,
                                        random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                                        random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1)));
                                itemSlot.looted = true;
                                itemSlot.initSprites();
                                listeners.add(itemSlot);
                            }
                        }
                    }
                }
            }
            //shrouded tiles
            for(int i = 0; i < playerCount; i++) {
                for (int p = 0; p < mapWidth; p++) {
                    // The shroud row of unit i, column p, sits at playerCount + 2 + mapWidth * (i
                    // + 1) + p.
                    String[] chunks = lines[playerCount + 2 + mapWidth + p + mapWidth * i].split(",");
                    for (int j = 0; j < mapHeight; j++) {
                        if (chunks[j].equals("1")) {
                            units[i].setShrouded(p, j, true);
                        } else {
                            units[i].setShrouded(p, j, false);
                        }
                    }
                }
            }
            // Reveals the area around the controlled unit.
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

    /**
     * Linear search returning the first pile on the tile, or null.
     */
    public final ItemSlot getEntityAt(int x, int y) {
        for(ItemSlot listener : listeners) {
            if(listener.tileX == x && listener.tileY == y) {
                return listener;
            }
        }
        return null;
    }

    /**
     * Keeps the view inside the map. Zoom is capped so the view is no wider than the map, then the
     * centre stays half a view from each edge. A 64-tile map (2048 px) on a 1280 screen caps zoom
     * at 1.6.
     */
    public final void clampCamera(com.badlogic.gdx.graphics.OrthographicCamera camera) {
        if (camera.zoom * MainGame.width > mapWidth * 32f) {
            camera.zoom = (mapWidth * 32f) / MainGame.width;
        }
        if (camera.position.y < MainGame.height * camera.zoom / 2) {
            camera.position.y = MainGame.height * camera.zoom / 2;
        }
        if (camera.position.x < MainGame.width * camera.zoom / 2) {
            camera.position.x = MainGame.width * camera.zoom / 2;
        }
        if (camera.position.x > mapWidth * 32 - MainGame.width * camera.zoom / 2) {
            camera.position.x = mapWidth * 32 - MainGame.width * camera.zoom / 2;
        }
        if (camera.position.y > mapHeight * 32 - MainGame.height * camera.zoom / 2) {
            camera.position.y = mapHeight * 32 - MainGame.height * camera.zoom / 2;
        }
    }

    /**
     * The energy cost is checked before any item requirement. Ability ids missing from the switch
     * always return false.
     */
    public final boolean canUseAbility(int i, Player player) {
        // The target is refreshed because action 3 checks the unit in front.
        player.updateTarget();
        // Energy first, then items: action 1 needs at least 2 of item 1 and action 5 at least 20.
        if(player.energy >= Item.actionCost(i, player.inventory.getSelectedItem())) {
            switch (i) {
                case 1: {
                    return player.inventory.countItem(1) - 2 >= 0;
                }
                case 5: {
                    return player.inventory.countItem(1) - 20 >= 0;
                }
                // A stone throw needs a stone and a live unit in front.
                case 3:
                {
                    return player.inventory.countItem(2) - 1 >= 0 && findCode(player.targetX, player.targetY) != -1// has targets
                            && units[findCode(player.targetX, player.targetY)].alive;
                }
                case 14: {
                    return player.inventory.countItem(3) - 1 >= 0;
                }
                // Weapon hits need a held item.
                case 12: case 15: {
                    return player.inventory.getHeldId() != -1;
                }
                // These need only the energy cost here; the tile rules are checked on receipt by
                // canPerform.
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
     * The tile must be in bounds. A tile of base 1 is allowed when the second tile is base 4.
     * Otherwise the tile must be unoccupied and not one of the listed blocking bases.
     */
    public static boolean isMoveAllowed(GameWorld world, int x, int y, int fromX, int fromY) {
        // fromX and fromY are read without a range check, so they must lie inside the map.
        return x >= 0 && y >= 0 && x < world.mapWidth && y < world.mapHeight
                && (world.tiles[x][y].base == 1 && world.tiles[fromX][fromY].base == 4
                || world.tiles[x][y].base != 1
                && world.findCode(x, y) == -1
                && world.tiles[x][y].base != 3 && world.tiles[x][y].base != 6
                && world.tiles[x][y].base != 7 && world.tiles[x][y].base != 10
                && world.tiles[x][y].base != 13 && world.tiles[x][y].base != 15
                && world.tiles[x][y].base != 16 && world.tiles[x][y].base != 17);
    }

    //a star followed by a digit stands for one of the symbols below
    public final String expandSymbols(String str) {
        // Inverse of encodeName: "☆4" becomes "-". The builder starts with a space that
        // substring(1) removes.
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
     * Greedy word wrap: a word is added to the current line while the measured text stays within
     * limit, and otherwise starts a new line.
     */
    public final String wrapText(String text, int limit, com.badlogic.gdx.graphics.g2d.BitmapFont bitmapFont){
        String[] split = text.split(" ");
        String realString = split[0];
        for(int i = 1; i < split.length; i++) {
            textLayout.setText(bitmapFont,
                    new StringBuilder(realString).append(" ").append(split[i]).toString());
            // A single word wider than limit still gets a line of its own.
            if(textLayout.width > limit) {//go to the next line
                realString = new StringBuilder(realString)
                        .append("\n").append(split[i]).toString();
            } else {
                realString = new StringBuilder(realString)
                        .append(" ").append(split[i]).toString();
            }
        }
        return realString;
    }

    /**
     * Rebuilds the match from its seed for a replay: the map and units are regenerated with random
     * reseeded from lastTick, then teams, piles and skins are set as at the start. firstTime keeps
     * the clock and the selection, as used by startGame's rewind.
     */
    public final void startLevel(boolean firstTime) {
        // The replay runs until 1 s after the last recorded event, so at least one event must
        // exist.
        baseTime = eventTimes.get(eventNames.size - 1) + 1;
        if (!firstTime) {
            cameraScale = 4;
        }
        // Replay on and loading shown until the rebuild ends.
        cursorLocked = true;
        dragging = true;
        if(!firstTime) {
            hoverIndex = -1;
        }
        currentIndex = -1;

        // Same seed as the live map, so generation repeats it.
        random.setSeed(lastTick);

        // Food level for generation: difficulty 0 gives 1, 1 gives 2, 2 gives 4, 3 gives 0 and 4
        // gives 1; hot-seat games get 0.
        GridData data = game.ui.generateWorld(mapWidth,mapHeight,
                lastTick, playerCount, random, playerNames,
                false, difficulty < 3? (autoPlay? 0 : difficulty + 1 + (difficulty == 2? 1 : 0)) : difficulty == 3? 0 : 1, lives);
        units = data.players;
        tiles = data.tiles;

        //set speed bonus for team game
        int zeroBonusCount = 0;
        // aiMode 1 draws teams at random but sends any team-0 draw past half the units to team 1:
        // with 4 units, a third team-0 draw becomes team 1. aiMode 2 puts names containing "AI" on
        // team 0.
        for(Player p : units) {
            if ((teamMode || autoPlay) && aiMode == 1) {//random choice
                p.team = random.nextInt(2);
                if(p.team == 0) {
                    zeroBonusCount++;
                }
                if(zeroBonusCount > units.length / 2) {
                    p.team = 1;
                }
            } else if (teamMode || autoPlay) {
                if(aiMode == 2) {
                    p.team = p.name.contains("AI")? 0 : 1;
                }
            }
        }

        // A hot-seat game starts with the first player and the turn's energy.
        if(autoPlay) {
            playerIndex = 0;
            // For example, tickInterval of 100 gives (int)8 * 20 = 160 energy.
            units[playerIndex].addEnergy(((int) (800f / tickInterval)) * 20);
        }

        // The compass tile goes at the centre, and the tile below it is cleared unless it is type
        // 1.
        if(centerCompass) {
            tiles[mapWidth / 2][mapHeight / 2].base = 6;
            if(tiles[mapWidth / 2][mapHeight / 2 - 1].base != 1) {
                tiles[mapWidth / 2][mapHeight / 2 - 1].base = 0;
            }
        }

        // Piles for every type-7 tile, with random wood and stone and food scaled by difficulty.
        for(int i = 0; i < mapWidth; i++) {
            for(int j = 0; j < mapHeight; j++) {
                if(tiles[i][j].base == 7) {
                    ItemSlot itemSlot = new ItemSlot(i, j,
                            random.nextInt(10) + 1, random.nextInt(10) + 1, random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1),
                            random.nextInt(3) * (difficulty < 3? difficulty + 1 : difficulty == 3? 0 : 1));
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
                    // Every tile in the 3x3 around a 14 is marked hidden.
                    tiles[i][j].hidden = true;
                }
            }
        }
        // Edges are recomputed for the whole regenerated map.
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
                    u.setSpriteFrame(u.team * 2);
                }
                // For example, maxHealth of 8 gives 6 health.
                u.health = maxHealth * 3f/4;
                u.maxHealth = maxHealth;
                lastIndex = u.spriteIndex;
            }
        } catch(Exception e) {
            // A skin failure shows an alert and ends the batch that render opened.
            System.out.println(lastIndex);
            gameState = -101;//alert
            errorTime = System.currentTimeMillis();
            message = "Error while loading replay";
            alertTitle = "Sorry";
            e.printStackTrace();
            game.spriteCache.end();
            return;
        }
        // Everyone alive again, and join times set to now.
        Arrays.fill(alive, true);
        dragging = false;
        Arrays.fill(lastJoinTimes, System.currentTimeMillis());
        // A full restart also unpauses.
        if(!firstTime) {
            autoPlaying = false;
        }
    }

    /**
     * Flashes a text over the first hotbar slot holding item defaultIcon. Only the local player
     * sees it.
     */
    public final void showMessage(int defaultIcon, String message, int spriteIndex) {
        if (spriteIndex == playerIndex) {
            // "+0" and "-0" are skipped, so empty piles show nothing.
            if (!(message.equals("+0") || message.equals("-0"))) {
                int slot = -1;
                for (int i = 0; i < units[playerIndex].inventory.hotbarSize; i++) {
                    if (units[playerIndex].inventory.slots[i] != null &&
                            units[playerIndex].inventory.slots[i].id == defaultIcon) {
                        slot = i;
                        break;
                    }
                }

                // No flash when the item is not in the hotbar.
                if (slot == -1) {
                    return;
                }

                flashStates[slot] = 1;
                flashTimes[slot] = 0;
                flashTexts[slot] = message;
            }
        }
    }

    /**
     * Both viewports follow the window size.
     */
    @Override
    public void resize(int width, int height) {
        inputMapper.update(width, height);
        hudUi.update(width, height);
    }

    /**
     * Saves the zoom a pinch scales from.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        pinchStartZoom = camera.zoom;
        return false;
    }

    /**
     * Drags the spectator camera while no unit is followed.
     */
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        if(gameState == 3 && cameraTarget == -1) {//game state
            // Screen deltas scale by zoom. y is inverted because screen y grows downward.
            camera.position.x = camera.position.x - deltaX * camera.zoom;
            camera.position.y = camera.position.y + deltaY * camera.zoom;
            camera.update();

            return true;
        }
        return false;
    }

    /**
     * The AI setting picks the class: 1 AiPlayer, 2 AiPlayer2, 3 FarmAgent.
     */
    public final Player createUnit(int i, String name, int color, int id, boolean human) {
        if(advancedValues[4] == 1) {
            return new AiPlayer(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else if(advancedValues[4] == 2) {
            return new AiPlayer2(i, name, color, id, mapWidth, mapHeight, human, lives, tickInterval);
        } else if(advancedValues[4] == 3) {
            return new FarmAgent(i, name, color, id, mapWidth, mapHeight, human, lives);
        }
        // RANDOM: a third each for FarmAgent, AiPlayer and AiPlayer2.
        if(unseededRandom.nextInt(3) == 0) {//randomly create
            return new FarmAgent(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else if(unseededRandom.nextInt(2) == 0) {
            return new AiPlayer(i, name, color, id, mapWidth, mapHeight, human, lives);
        } else {
            return new AiPlayer2(i, name, color, id, mapWidth, mapHeight, human, lives, tickInterval);
        }
    }

	/**
	 * Returns a unchanged.
	 */
	public static int keepInt(GameWorld l, int a) {
		return a;
	}

	/**
	 * Returns a unchanged.
	 */
	public static String keepString(GameWorld l, String a) {
		return a;
	}

    /**
     * The callbacks here do nothing and report events as not handled.
     */
    @Override public void show() {}
    @Override public boolean keyTyped(char character) { return false; }
    @Override public boolean scrolled(float x, float y) { return false; }
    @Override public boolean fling(float velocityX, float velocityY, int button) { return false; }
    @Override public boolean keyDown(int keycode) { return false; }
    @Override public boolean touchDragged(int x, int y, int pointer) { return false; }
    @Override public boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }

    @Override
    public boolean pinch(com.badlogic.gdx.math.Vector2 initialPointer1, com.badlogic.gdx.math.Vector2 initialPointer2, com.badlogic.gdx.math.Vector2 pointer1, com.badlogic.gdx.math.Vector2 pointer2) {
        return false;
    }

    @Override public void resume() {}
    @Override public boolean mouseMoved(int x, int y) { return false; }
    @Override public boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }
    @Override public void hide() {}
    @Override public boolean longPress(float x, float y) { return false; }
    @Override public boolean panStop(float x, float y, int pointer, int button) { return false; }
    @Override public void pinchStop() {}
    @Override public void pause() {}

    // Second names that callers use for methods of this class.
    public final void buildLayout() { initLayout(); }
    /**
     * Runs refreshActions.
     */
    public final void updateHints() { refreshActions(); }
    public final void shutdown() { e(); }
    public final void addChatLine(String message) { handleChatMessage(message); }
    public final int tileLayer(int code) { return findSlot(code); }

    /**
     * Icon of action button actionId: the held item for the action it gives, otherwise the item
     * the action gains or spends (the ids applyAction reports with showMessage), or null.
     */
    public static com.badlogic.gdx.graphics.g2d.TextureRegion itemIcon(int actionId, Item selected) {
        // The held item's own action shows the held item.
        if (selected != null && selected.actionId == actionId) return selected.getIcon();
        // Indexed by action id: action 2 gives item 1, 13 gives 3, and 24 gives 7. 0 means no
        // icon.
        int[] itemIds = {0, 1, 1, 2, 1, 1, 2, 0, 0, 1, 0, 5, 0, 3, 6, 0, 7, 0, 1, 4, 4, 0, 0, 8, 7, 8};
        if (actionId < 0 || actionId >= itemIds.length || itemIds[actionId] == 0) return null;
        return Item.create(itemIds[actionId], 1).getIcon();
    }

    /**
     * How render draws the icon of action actionId: 1 a gained item with "+", 2 a gained weapon
     * (rotated) with "+", 3 a used weapon or thrown item (rotated), 0 plain.
     */
    public static int itemDisplayType(int actionId, Item selected) {
        switch (actionId) {
            case 2: case 4: case 6: case 9: case 13: case 16: case 18: case 23: return 1;
            case 11: case 14: case 19: return 2;
            case 3: case 12: case 15: case 20: return 3;
            default: return 0;
        }
    }

    // Accessors the helper tasks call (static, game first) and GameJoiner/WrapText* call (instance).
    // Some names read oddly but are what every caller means: isReady = teamMode, isTeamMode = autoPlay,
    // getTeamCount = aiMode, setScrollOffset = gameState,
    // setHintText = alertTitle, getTileIds/setCellAges = aiCodes, getMessage/setMessage = the debug log.
    public static void addChatLine(GameWorld g, String s) { g.addChatLine(s); }
    /**
     * Sends s through sendCommand.
     */
    public static void displayMessage(GameWorld g, String s) { g.sendCommand(s); }
    public static Player createUnit(GameWorld g, int unitCode, String name, int skin, int tileCode, boolean big) { return g.createUnit(unitCode, name, skin, tileCode, big); }
    public static void renderMapToTexture(GameWorld g) { renderMapToFrameBuffer(g); }
    public static int lookupTileId(GameWorld g, int id) { return g.indexOfId(id); }
    public static int getAiCount(GameWorld g) { return g.aiCount; }
    public static Socket getConnection(GameWorld g) { return g.socket; }
    public static int getDifficulty(GameWorld g) { return g.difficulty; }
    public static com.badlogic.gdx.graphics.g2d.GlyphLayout getItemStore(GameWorld g) { return g.textLayout; }
    public static int getLives(GameWorld g) { return g.lives; }
    public static int getMapWidth(GameWorld g) { return g.mapWidth; }
    public static int getMapHeight(GameWorld g) { return g.mapHeight; }
    public static int setMapWidth(GameWorld g, int v) { return g.mapWidth = v; }
    public static int setMapHeight(GameWorld g, int v) { return g.mapHeight = v; }
    public static com.badlogic.gdx.utils.Array<ItemSlot> getMenuList(GameWorld g) { return g.listeners; }
    public static String getMessage(GameWorld g) { return g.log; }
    public static String setMessage(GameWorld g, String s) { return g.log = s; }
    public static int getMultiplayerSlots(GameWorld g) { return g.aiPlayersToAdd; }
    public static String[] getPlayerColors(GameWorld g) { return g.designs; }
    public static String[] getPlayerNames(GameWorld g) { return g.playerNames; }
    public static Player[] getPlayers(GameWorld g) { return g.units; }
    public static com.badlogic.gdx.Preferences getPrefs(GameWorld g) { return g.prefs; }
    public static Random getRandom(GameWorld g) { return g.random; }
    public static BufferedReader getReader(GameWorld g) { return g.reader; }
    public static ServerConnection getRenderer(GameWorld g) { return g.network; }
    // A network game fills these at its start: every player in it is alive (the count behind "#Enemies").
    public static boolean[] getRevealed(GameWorld g) { return g.alive; }
    public static boolean[] setRevealed(GameWorld g, boolean[] v) { return g.joined = v; }
    public static int getSlot(GameWorld g) { return g.playerIndex; }
    public static int setSlot(GameWorld g, int v) { return g.playerIndex = v; }
    public static long getTickCount(GameWorld g) { return g.lastTick; }
    public static String getStatusMessage(GameWorld g) { return g.message; }
    public static String setStatusMessage(GameWorld g, String s) { return g.message = s; }
    public static int getTeamCount(GameWorld g) { return g.aiMode; }
    public static int[] getTeamScores(GameWorld g) { return g.playerReadyCounts; }
    public static int[] getTileIds(GameWorld g) { return g.aiCodes; }
    public static Tile2[][] getTiles(GameWorld g) { return g.tiles; }
    public static Tile2[][] setTileGrid(GameWorld g, Tile2[][] v) { return g.tiles = v; }
    public static int[][] setTileGrid(GameWorld g, int[][] v) { return g.gridData = v; }
    public static int getTotalPlayers(GameWorld g) { return g.playerCount; }
    public static int setTotalPlayers(GameWorld g, int v) { return g.playerCount = v; }
    public static boolean isCenterCompass(GameWorld g) { return g.centerCompass; }
    public static boolean isLoaded(GameWorld g) { return g.initialized; }
    public static boolean isReady(GameWorld g) { return g.teamMode; }
    public static boolean isTeamMode(GameWorld g) { return g.autoPlay; }
    public static boolean isRunning(GameWorld g) { return g.active; }
    public static boolean setForceRedraw(GameWorld g, boolean v) { return g.countdownDone = v; }
    public static boolean setRendering(GameWorld g, boolean v) { return g.renderingMap = v; }
    public static String setHintText(GameWorld g, String s) { return g.alertTitle = s; }
    public static int setMaxHealth(GameWorld g, int v) { return g.maxHealth = v; }
    public static int setScrollOffset(GameWorld g, int v) { return g.gameState = v; }
    public static int setSpawnPhase(GameWorld g, int v) { return g.spawnPhase = v; }
    public com.badlogic.gdx.graphics.g2d.GlyphLayout getItemStore() { return textLayout; }
    public ServerConnection getRenderer() { return network; }
    public boolean isRunning() { return active; }
    public String getStatusMessage() { return message; }
    public String setStatusMessage(String s) { return message = s; }
    public String setHintText(String s) { return alertTitle = s; }
    public int setSpawnPhase(int v) { return spawnPhase = v; }
    public int setScrollOffset(int v) { return gameState = v; }
    public long setSavedTime(long v) { return errorTime = v; }
    public int getTotalPlayers() { return playerCount; }
    public int setTotalPlayers(int v) { return playerCount = v; }
    public int[] getTileIds() { return aiCodes; }
    public int[] setCellAges(int[] v) { return aiCodes = v; }
    public String[] getPlayerNames() { return playerNames; }
    public String[] setPlayerNames(String[] v) { return playerNames = v; }
    public int setMaxHealth(int v) { return maxHealth = v; }
}
