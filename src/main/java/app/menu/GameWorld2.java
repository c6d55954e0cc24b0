/*
 * Runs the lobby screen. The constructor builds a 42x25 terrain map, places four FarmAgent farmers
 * apart from each other and blends the corners of every tile with its neighbours. On the first
 * render the map is baked into a frame buffer, and the menus are drawn over it every frame after
 * that. render drives everything: it advances whichever of the slide (slideState), fade
 * (fadeState), bar (barState) and overlay (overlayState) animations are running, and only when all
 * four are idle does it call updateMenu, which polls keys and touches and moves screenId between
 * the numbered sub-screens. The agents act in updateAi only while the main menu (screenId 0) is
 * showing. Connection, host search and username work is started on background threads that are
 * handed this object.
 */
package app.menu;

import app.review.MainGame;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import java.util.Random;
import game.ai.FarmAgent;
import app.online.GameAssets;
import game.core.GameServer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import app.common.util.helpers.LayoutHelper;
import game.core.Tutorial;
import app.review.ReviewController;
import com.badlogic.gdx.math.Interpolation;

/**
 * The lobby: the main menu and its sub-screens, drawn over a small map on which four AI farmers
 * act. Every field is public and mutable; any holder of a reference can change it, so no field
 * relation below is enforced here.
 */
public class GameWorld2 implements com.badlogic.gdx.Screen, InputProcessor {
	public static final int[] RULE_TABLE = {0, 1, 18, 1, 11, 1, 23, 5, 7, 1, 16, 1, 17, 1, 12, 1, 15, 1, 14, 0, 4, 19, 4, 20,
		1, 24, 25, 1, 26, 9, 26, 27};
	public static float DAMPING = 0.99F;

	public String[] labelsA;
	public String[] labelsB;
	public String gameDetails;
	/**
	 * Five horizontal offsets in pixels, one per main-menu row. A value of 500 pushes a row 500 px
	 * right of its resting place and 0 puts it in place. loadAssets fills them with 500 and
	 * animateBars moves them. While barState is nonzero, bars[0] also sets the menu's alpha, so
	 * 500 means fully transparent.
	 */
	public float[] bars;

	/**
	 * Screen handed to game.setScreen when the fadeState 3 animation in updateScreenSwitch runs
	 * out. It is set only by switchTo. A null value lets the fade finish without switching.
	 */
	public com.badlogic.gdx.Screen nextScreen;
	/**
	 * Alpha shared by two animations: the overlay dip in updateTransition (1 down to 0 and back
	 * up) and the switchTo fade, where it falls with fadeProgress. render applies it to the batch
	 * and the four fonts only while overlayState is nonzero. Screen 9 raises it to the fourth
	 * power for its loading text.
	 */
	public float alpha;

	/**
	 * Built in loadAssets. This font, wideFont and bodyFont load the same font files at the same
	 * scale. saveState disposes all four fonts, so none of them may be drawn after that.
	 */
	public com.badlogic.gdx.graphics.g2d.BitmapFont bufferA;
	public com.badlogic.gdx.graphics.g2d.BitmapFont wideFont;
	public com.badlogic.gdx.graphics.g2d.BitmapFont bodyFont;
	public com.badlogic.gdx.graphics.g2d.BitmapFont titleFont;
	/**
	 * Holds the baked map. renderWorld creates a new one on each call and saveState disposes the
	 * current one, so saveState needs renderWorld to have run first.
	 */
	public com.badlogic.gdx.graphics.glutils.FrameBuffer frameBuffer;
	/**
	 * backgroundRegion is the flipped view of frameBuffer that render draws at full size every
	 * frame. hudRegionA is retargeted with setRegion before each plus or minus icon is drawn.
	 */
	public com.badlogic.gdx.graphics.g2d.TextureRegion backgroundRegion, hudRegionA;
	public com.badlogic.gdx.graphics.g2d.TextureRegion background;

	/**
	 * Scratch reference to the tile currently being drawn in renderWorld and render. It carries no
	 * state from one frame to the next.
	 */
	public Tile2 currentTile;
	/**
	 * Subtracted from draw alphas in render (for example 1 - scale for the batch). The first frame
	 * sets it to 0, which draws everything at full alpha.
	 */
	public float scale = 1.0F;

	/**
	 * Per-agent time in ms after which the extra random action in updateAi may run again. It is
	 * indexed 0 to 3 by position in units.
	 */
	public final long[] extraActionTimes = new long[4];
	/**
	 * Per-agent timestamps in ms, indexed by spriteIndex. While an agent lives, the value is the
	 * time of its last action plus a random 0-199 ms. While it is dead, the value is the respawn
	 * time, which both draw passes also use for the fade-out.
	 */
	public final long[] actionTimes = new long[4];

	/**
	 * Start of the current connection attempt or host search, in ms. The loading screens 9 and 12
	 * count their animated dots from this time.
	 */
	public long startTime = System.currentTimeMillis();
	/**
	 * updateAi runs only after more than 1000 ms have passed since this time.
	 */
	public long idleSince = System.currentTimeMillis();
	/**
	 * Horizontal slide position of the sub-screens, from 0 to 1255. Screen drawing and hit tests
	 * add (elapsed - 1255) * screenWidth / 1280 to x. At 1255 a screen therefore sits in place,
	 * and at 0 it is shifted left by 1255 px on a 1280 screen, which is off screen.
	 */
	public float elapsed = 0.0F;
	/**
	 * Progress of a slide in updateProgress. It advances at twice the frame delta and is reset to
	 * 0 once it passes 1.
	 */
	public float progressTime = 0.0F;
	/**
	 * slideState 1 slides a sub-screen in and 2 slides it out; 0 means no slide is running. When a
	 * slide-out ends, screenId becomes slideTarget.
	 */
	public int slideState = 0, slideTarget = 0;
	/**
	 * Time accumulator for animateBars. It grows by 1.5 or 2.5 per second and is reset to 0 when a
	 * bar animation ends.
	 */
	public float accel = 0.0F;
	/**
	 * barState 1 brings the menu rows in, 2 sends them out, and 0 leaves them alone. barIndex is
	 * the row the wave starts from: rows farther from it start later.
	 */
	public int barState = 0, barIndex = 0;
	/**
	 * fadeProgress runs between 0 and 1 in updateFade and updateScreenSwitch, and fadeLevel is
	 * that value eased. render uses fadeLevel as the world tint and as the font alpha while a fade
	 * runs.
	 */
	public float fadeLevel = 0.0F, fadeProgress = 0.0F;
	/**
	 * fadeState 1 fades the lobby in, 2 fades it out toward fadeTarget, 3 fades toward nextScreen,
	 * and 0 means no fade is running.
	 */
	public int fadeState = 0;
	/**
	 * Set when a main-menu button starts fade 2. When that fade ends, 1 opens the tutorial and 3
	 * opens the design screen; the field is then cleared to 0.
	 */
	public int fadeTarget = 0;
	/**
	 * Progress of each overlay half in updateTransition. It runs from 0 to just over 1 at three
	 * units per second.
	 */
	public float spread = 0.0F;
	/**
	 * overlayState 1 fades the current screen out and 2 fades the new one in. screenId changes
	 * between the two halves.
	 */
	public int overlayState = 0;
	public int stateIndex = 0;
	/**
	 * Underline choice on screen 11: 0 marks Easy, 1 marks Medium, and any other value marks Hard.
	 */
	public int difficulty = 1;
	/**
	 * Screen 7 hides its options and its NEXT button while this is true. The confirm paths and
	 * Enter in processText set it back to false.
	 */
	public boolean busy = false;
	/**
	 * When true, renderWorld bakes trees, agents, plants and overlays into the background, and
	 * render skips its live tile pass. When false, the bake holds only ground and render draws the
	 * objects every frame. A finished bar slide-in starts DelayedRefreshTask only when this is
	 * true.
	 */
	public boolean bakeObjects = true;
	public boolean dirty = false;
	/**
	 * Records the last visibility requested from setKeyboardVisible. goBack reads it to close an
	 * open keyboard before it leaves a screen.
	 */
	public boolean keyboardShown = false;
	/**
	 * Exit dialog flag. While it is true, updateMenu handles only the dialog's buttons and render
	 * draws the dialog over everything else.
	 */
	public boolean confirmOpen = false;
	/**
	 * Makes the first render bake the map and, if StartupScreen.skipTutorial is set, jump to the
	 * tutorial.
	 */
	public boolean firstFrame = true;
	/**
	 * Set to true whenever a sub-screen is left through goBack or the upper-right back icon.
	 */
	public boolean finished = false;
	/**
	 * Lets the OKAY button of rating screen 22 start the platform request and ConnectionWaitTask
	 * only once.
	 */
	public boolean active = false;
	/**
	 * While this is true, the SAVE button on screen 20 does nothing.
	 */
	public boolean locked = false;
	/**
	 * Number of local players chosen on screen 7. Its buttons keep it between 2 and 9, and it
	 * sizes the names array.
	 */
	public int localPlayerCount = 3;
	public int aiCount = 2;
	/**
	 * Id of the sub-screen currently drawn and handled; 0 is the main menu.
	 */
	public int screenId = 0;
	/**
	 * Index of the player whose name is being entered on screen 8, from 0 to localPlayerCount - 1.
	 */
	public int currentPlayer = 0;
	public int retries = 0;
	public int errorCount = 0;
	/**
	 * Stays 3000 unless the second icon on create-game screen 15 sets it to 10000 before calling
	 * startGame.
	 */
	public int timeLimit = 3000;
	/**
	 * Row on screen 19 that is waiting for a key, or -1 for none. keyUp stores the key for that
	 * row and resets this to -1.
	 */
	public int selectedIndex = -1;
	public int dialogMode = 0;
	/**
	 * Sub-state of saves screen 6: 0 is the list, 1 the load question, 2 the description and 3 the
	 * delete question.
	 */
	public int saveDialog = 0;
	/**
	 * Ground types in drawing order. groundOrder(base) is the index of base in this array: base 0
	 * has order 4, base 3 order 8 and base 14 order 15. In renderWorld's edge passes a higher
	 * order is drawn on top, and the constructor's corner pass maps orders back to bases through
	 * this same array.
	 */
	public final int[] cornerLookup = {1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};
	/**
	 * Copy of every tile's base, indexed [x][y] over the 42x25 map. It is taken before the corner
	 * pass and used to put the real bases back after it.
	 */
	public final int[][] gridCells;

	/**
	 * Host name shown in the heading of join screen 14.
	 */
	public String hostName;
	/**
	 * Set to true by abortJoin when a join is left while it is still running.
	 */
	public boolean joinCancelled;

	public final MainGame game;
	/**
	 * The constructor and saveState cast this object to the Android backend's preferences type, so
	 * on any other backend those casts throw ClassCastException.
	 */
	public final com.badlogic.gdx.Preferences prefs;

	/**
	 * playKnown and aiKnown record that the turn-based and offline info screens have each been
	 * shown once. Both flags are also written to the preferences.
	 */
	public boolean playKnown;
	public boolean aiKnown;
	public boolean showChangelog;
	/**
	 * Name text on screens 8, 14, 15 and 20. processText rewrites it on every frame those screens
	 * are drawn.
	 */
	public String caption;
	/**
	 * Read under the key "design". The value "0" means no skin exists, which blocks joining and
	 * creating online games on screens 14 and 15.
	 */
	public final com.badlogic.gdx.Preferences designPrefs;
	public com.badlogic.gdx.graphics.OrthographicCamera camera;
	/**
	 * Camera for the map layer. The slide and fade code animates its zoom, and every zoom target
	 * is a multiple of damping.
	 */
	public final com.badlogic.gdx.graphics.OrthographicCamera worldCamera;
	/**
	 * Both viewports fit a screenWidth x screenHeight world. Touches are unprojected through
	 * uiViewport.
	 */
	public final com.badlogic.gdx.utils.viewport.Viewport uiViewport;
	public final com.badlogic.gdx.utils.viewport.Viewport worldViewport;
	/**
	 * Shared text layout used only to measure strings with setText before they are centred. Each
	 * measurement overwrites the last, so a setText must stay directly before the code that reads
	 * its width or height.
	 */
	public final com.badlogic.gdx.graphics.g2d.GlyphLayout assets;
	/**
	 * Last touch in UI coordinates. Each tap replaces it with the unprojected touch vector.
	 */
	public com.badlogic.gdx.math.Vector3 cameraPosition;
	/**
	 * 2D copy of the last touch that every hit test checks. The saves screen shifts its y by
	 * scrollOffsetPx for the row tests and then restores it.
	 */
	public final com.badlogic.gdx.math.Vector2 cursor;
	/**
	 * Chosen map size. Screens 7, 11 and 15 underline the matching option, and the local and
	 * create paths turn mapSize.x into modeValues[2] as (x - 30) / 10.
	 */
	public final com.badlogic.gdx.math.Vector2 mapSize;
	public final Random random;
	public InputMultiplexer renderer;
	public com.badlogic.gdx.files.FileHandle genome;
	/**
	 * button is a single rectangle reused by every hit test, so each test calls set before
	 * contains. backButton is fixed on the upper-right icon and returns straight to the main menu.
	 */
	public final com.badlogic.gdx.math.Rectangle button, backButton;

	public com.badlogic.gdx.utils.Array<ItemSlot> itemSlots;
	/**
	 * The four agents on the lobby map. updateAi may replace this array with the one an agent
	 * hands back as its neighbours.
	 */
	public Player[] units;
	/**
	 * Lobby map indexed [x][y], 42 tiles wide and 25 tall.
	 */
	public Tile2[][] cells;
	/**
	 * Holds this screen as its only processor. render installs it again when screen 6 is left.
	 */
	public InputMultiplexer inputMultiplexer;
	public String gameName = "";
	public String selectedSave = "";
	/**
	 * Set to the loopback address before a game is hosted from screen 15 or 24.
	 */
	public String hostAddress              = " ";
	public String statusText = "unknown";
	/**
	 * Characters from keyTyped that have not yet been moved into a text field. processText empties
	 * it on every call.
	 */
	public String typedText = "";
	/**
	 * Status line of the loading screens. A trailing $ marks a failure (see setStatus). On screen
	 * 12, Back stays disabled until this text is longer than 5 characters.
	 */
	public String statusMessage = " ";
	public boolean shown = false;
	public final com.badlogic.gdx.files.FileHandle  badwords;
	/**
	 * Base zoom for worldCamera, set in the constructor from the screen width. Every camera zoom
	 * target in this class is a multiple of it.
	 */
	public static float  damping      = 0.99F;
	public Tile2 CURRENT_TILE;
	public int   count      = 0;
	public int   hostFrame  = 0;
    /**
     * One ItemSlot per base-7 tile, filled in loadAssets. render and renderWorld look plants up by
     * tile through findPlantAt.
     */
    public com.badlogic.gdx.utils.Array<ItemSlot> plants;
    // Each screen id is preceded by the screen that back navigation returns to
    public static final int[] pairTable =
    {
        0, 1, 18, 1, 11, 1, 23, 5, 7, 1,
        16, 1, 17, 1, 12, 1, 15, 1, 14, 0,
        4, 19, 4, 20, 1, 24, 25, 1, 26, 9,
        26, 27
    };
    public String[] savedNames;
    public float menuOffset = 0.0F;
    public int closeState = 0;
    public int closeStep = 0;
    public int frameCounter = 0;
    public float transitionAlpha = 0.0F;
    public float transitionProgress = 0.0F;
    public float transitionOffset;
    public int transitionState = 0;
    /**
     * One region reused for both parts of the volume slider on screen 4.
     */
    public com.badlogic.gdx.graphics.g2d.TextureRegion sliderRegion;
    /**
     * True once screen 6 has read the saves folder into savedGames. It is cleared after leaving
     * screen 6, after a load and after a delete, so the folder is read again on the next visit.
     */
    public boolean playKnownLoaded = false;
    public int playerCount = 3;
    /**
     * Vertical offset of the key-binding rows on screen 19. scrolled keeps it between 0 and 800.
     */
    public int settingsScroll = 0;
    public int scrollIndex = 0;
    public boolean updatePending;
    /**
     * Camera for menus and hit tests. renderWorld borrows it to bake the map and then sets it back
     * to the screen size.
     */
    public final com.badlogic.gdx.graphics.OrthographicCamera uiCamera;
    public InputMultiplexer gestureListener;
	public int scrollOffset;
	/**
	 * Screen that updateTransition switches to at the midpoint of the overlay dip.
	 */
	public int screenTarget = 0;
	/**
	 * Names entered so far on screen 8. The array is created with localPlayerCount slots when NEXT
	 * is pressed on screen 7.
	 */
	public String[] names;
	public com.badlogic.gdx.graphics.g2d.BitmapFont optionFont;
	public com.badlogic.gdx.graphics.g2d.BitmapFont labelFont;
	/**
	 * Save names without their extension, as returned by listSavedGames.
	 */
	public String[] savedGames;
	/**
	 * Pixel shift of the saves list. It always equals scrollPage * 90, so each page step moves the
	 * list by one row.
	 */
	public int scrollOffsetPx = 0;
	public int scrollPage = 0;
	/**
	 * Text from describeSave that saveDialog 2 displays.
	 */
	public String saveDescription;

	/**
	 * Reads settings from the preferences, sets up cameras and viewports, then generates the map,
	 * places the agents and blends every tile's corners. It finishes by calling setup on each
	 * agent. Fonts, plants and the baked background are not created here, so loadAssets has to run
	 * before the first render.
	 */
	public GameWorld2(MainGame game){
		gridCells = new int[42][25];
		this.game = game;
		
		// damping is 0.99 at a width of 1280. Below that it shrinks in proportion to the width
		// (640 gives 0.495); above it, it falls as 1267.2 / width (1920 gives 0.66).
		if (MainGame.screenWidth > 1280) damping = 1267.2f / MainGame.screenWidth;
		else damping = 1f * MainGame.screenWidth * 0.99f / 1280f;
		
		prefs      = com.badlogic.gdx.Gdx.app.getPreferences("CCPrefs");
		// The stored username becomes caption, the starting text of the name fields. This read
		// happens before the field is assigned further down.
		String caption = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("username","");
		this.playKnown     = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getBoolean("playKnown",false);
		this.aiKnown       = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getBoolean("aiKnown"  ,false);
		// set when a player who already played starts a newer version for the first time
		this.showChangelog = MainGame.showChangelog && ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getInt("Version",0) < MainGame.revision && (aiKnown    || playKnown);
		com.badlogic.gdx.backends.android.AndroidPreferences editablePrefs = (com.badlogic.gdx.backends.android.AndroidPreferences) prefs;
		editablePrefs.edit();
		// Version is overwritten right after showChangelog reads it. Moving this write before that
		// read would make the flag always false.
		editablePrefs.editor.putInt("Version",MainGame.revision);
		((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).flush();
		this.caption = caption;
		designPrefs = com.badlogic.gdx.Gdx.app.getPreferences("Design");
		
		// Restores the custom-game and advanced selections saved under selected_features<i> and
		// selected_advanced_features<i>. Each entry keeps its current value when its key is
		// missing.
		for (int i = 0; i < GameWorld.modeValues.length; i++)
			GameWorld.modeValues[i] = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).getInteger("selected_features" + i, GameWorld.modeValues[i]);
		for (int i = 0; i < GameWorld.advancedValues.length; i++)
			GameWorld.advancedValues[i] = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).getInteger("selected_advanced_features" + i, GameWorld.advancedValues[i]);
		
	    // modeValues[0] equal to 1 is the AI mode. In that mode row 1 lists difficulties and row 3
	    // counts AIs instead of players.
	    if (GameWorld.modeValues[0] == 1)
	    	GameWorld.settingOptions[1] = new String[]{"EASY","NORMAL","HARD"};
		
	    if (GameWorld.modeValues[0] == 0)
	    	GameWorld.modeLabels[3] = "#Players:";
	    else
	    	GameWorld.modeLabels[3] = "#AI's:";
	    
		// Both cameras start at screen size. Only worldCamera's zoom is animated afterwards.
		this.uiCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
		this.worldCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
		this.uiCamera.setToOrtho(false,MainGame.screenWidth, MainGame.screenHeight);
		this.worldCamera.setToOrtho(false,MainGame.screenWidth * 1f, MainGame.screenHeight * 1f);
		
		this.uiViewport = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight,uiCamera);
		this.worldViewport = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth * 1f, MainGame.screenHeight * 1f,worldCamera);
		this.assets = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
		this.cameraPosition = new com.badlogic.gdx.math.Vector3();
		this.cursor = new com.badlogic.gdx.math.Vector2();
		this.mapSize = new com.badlogic.gdx.math.Vector2(40.0F, 40.0F);
		this.random = new Random();
		this.inputMultiplexer = new InputMultiplexer();
		// This screen is the multiplexer's only processor, so it receives keyTyped, keyUp and
		// scrolled wherever the multiplexer is installed.
		this.inputMultiplexer.addProcessor(this);
		
		// Word list that isAllowedText reads again on every call.
		this.badwords = com.badlogic.gdx.Gdx.files.internal("Curses.txt");
		this.button = new com.badlogic.gdx.math.Rectangle();
		// Upper-right back icon. On a 1280 screen it covers x 1168 to 1232 and y 608 to 672.
		this.backButton = new com.badlogic.gdx.math.Rectangle(MainGame.screenWidth - 56 * 2, 608, 64, 64);
		this.plants = new com.badlogic.gdx.utils.Array<>();
		
		// Every loop bound in this class assumes the 42 x 25 size requested here, indexed [x][y].
		Tile2[][] cells =this.game.ui.generateTerrain(42, 25, this.random, true,1);
		// Tiles in columns 12-15 and rows 19-21 become base 0 with a 7-in-10 chance and base 5
		// otherwise.
		for(int i = 12; i < 16; i++){
			for(int f = 19; f < 22; f++){
				cells[i][f].base =this.random.nextInt(10) < 7 ? 0 : 5;
			}
		}
		
		// place the AI players apart from each other; after 32 failed tries a new map is generated
		this.units = new FarmAgent[4];
		for(int i = 0; i < this.units.length; i++){
			int collisions = 0;
			int x_ = 0;
			int y_ = 0;
			boolean collision;
			do {
				// x is drawn from 1 to 40 and y from 1 to 23, so no agent starts on the outer ring
				// of the map.
				x_ = this.random.nextInt(40) + 1;
				y_ = this.random.nextInt(23) + 1;
				// A base-1 tile rejects the spot outright. Otherwise the spot is rejected when it
				// lies within a distance of 2 of any agent already placed: (5,5) and (7,5) clash
				// at exactly 2, while (5,5) and (7,6), about 2.24 apart, do not.
				collision = cells[x_][y_].base == 1;
				if(!collision){
					for(int j = 0; j < i;j++){
						
						if(units[j].x== x_ && units[j].y == y_ || Math.sqrt((units[j].y- y_) * (units[j].y- y_) + (units[j].x- x_) * (units[j].x- x_)) <= 2){
							collision = true;
							break;
						}
					}
				}
			} while (collision && ++collisions <= 32);
			if(collision){
				cells =this.game.ui.generateTerrain(42, 25, this.random, true,1);
				// With i at -1, the loop's i++ restarts at agent 0, so every agent is placed again
				// on the new map.
				i = -1;
				continue;
			}
			// Energy 50 keeps a new agent out of updateAi's extra-action loop, which requires
			// energy below 50.
			this.units[i]= new FarmAgent(i, "AI " + i, x_, y_, 42, 25, false, -1);
			this.units[i].energy = 50;
			// The chosen start tile is cleared to base 0.
			cells[x_][y_].base = 0;
		}
		this.cells =cells;
		// The corner pass below works on simplified ground: 16 reads as 1, 5 as 0, and 17, 13, 15
		// and 7 as 3. gridCells keeps the real bases so they can be restored once the pass is
		// done.
		for(int i = 0; i < 42; i++){
			for(int j = 0; j < 25; j++){
				gridCells[ i][j] =this.cells[i][j].base;
				if(this.cells[i][j].base == 16)
					this.cells[i][j].base = 1;
				if(this.cells[i][j].base == 5)
					this.cells[i][j].setBase(0);
				if(this.cells[i][j].getBase() == 17)
					this.cells[i][j].setBase(3);
				if(this.cells[i][j].getBase() == 13)
					this.cells[i][j].setBase(3);
				if(this.cells[i][j].getBase() == 15)
					this.cells[i][j].setBase(3);
				if(this.cells[i][j].getBase() == 7)
					this.cells[i][j].setBase(3);
			}
		}
		// blend the four corners of every tile with its neighbours
		for(int i = 0; i < 42; i++){
			// Corner k lies between side k and side k + 1. compBases holds the neighbours above,
			// right, below and left (sides 0 to 3), and diagonalBases holds those at upper-right,
			// lower-right, lower-left and upper-left. Corner 0 is therefore the upper-right one
			// and the others follow clockwise.
			for(int j = 0; j < 25; j++){
				int base = this.cells[i][j].getBase();
				// index is the tile's own ground order. The comparisons below are between orders,
				// not bases.
				int index = this.groundOrder(base);
				int[] compBases = new int[4];
				for(int k = 0; k < compBases.length; k++){
					compBases[k] = -1;
				}
				// A neighbour off the grid throws ArrayIndexOutOfBoundsException. The empty catch
				// leaves -1 in place, and groundOrder also maps -1 to -1.
				try{
					compBases[0] = this.cells[i][j + 1].getBase();
				}catch(Exception exc){
				}try{
					compBases[1] = this.cells[i + 1][j].getBase();
				}catch(Exception exc){
				}try{
					compBases[2] = this.cells[i][j - 1].getBase();
				}catch(Exception exc){
				}try{
					compBases[3] = this.cells[i - 1][j].getBase();
				}catch(Exception exc){
				}
				int[] diagonalBases = new int[4];
				for(int k = 0; k < diagonalBases.length; k++){
					diagonalBases[k] = -1;
				}
				try{
					diagonalBases[0] = this.cells[i + 1][j + 1].getBase();
				}catch(Exception exc){
				}try{
					diagonalBases[1] = this.cells[i + 1][j - 1].getBase();
				}catch(Exception exc){
				}try{
					diagonalBases[2] = this.cells[i - 1][j - 1].getBase();
				}catch(Exception exc){
				}try{
					diagonalBases[3] = this.cells[i - 1][j + 1].getBase();
				}catch(Exception exc){
				}
				// These start values from getSide are replaced for every k by the loop below.
				int[] corners = new int[4];
				for(int k = 0; k < 4; k++){
					corners[k] = this.cells[i][j].getSide(k);
				}
				
				// For corner k, ground and ground2 are the orders of the two sides that meet there
				// and transition is the order of the diagonal. The branches choose which order the
				// corner shows.
				for(int k = 0; k < 4; k++){
					int baseType  = k; 
					int comparisonBase     = (k + 1) % 4;					
					int ground = this.groundOrder(compBases[baseType] );
					int ground2 = this.groundOrder(compBases[comparisonBase ] );
					int transition = this.groundOrder(diagonalBases[baseType]);
					int currentCorner = ground;
					// If either side shares the tile's order, the corner keeps the tile's own
					// ground; that is the final else.
					if(ground != index  && ground2 != index){
						// Example: a base-0 tile (order 4) whose upper, right and upper-right
						// neighbours are all base 3 (order 8) gets order 8 here. The lookup below
						// turns that back into base 3.
						if(ground == ground2 && ground2 == transition)
							currentCorner = ground;
						else if(index == transition){
							if(ground == ground2)
								currentCorner = Math.max(ground, index);
							else{
								if(ground > index  && ground2 > index ){
									currentCorner = Math.min(ground, ground2);
								}else{
									currentCorner = index;
								}
							}
						}else{
							// Equal sides with a different diagonal: the tile wins when the sides
							// are no higher than both the tile and the diagonal; otherwise the
							// sides' ground shows.
							if(ground == ground2){
								if(ground <= index   && ground <= transition){
									currentCorner = index;
								}
								else{
									currentCorner = ground;
								}
							}else{
								// Sides and diagonal all differ. The code starts from the higher
								// of side and tile, pulls down to ground2 if that is above the
								// tile, then takes the minimum with the diagonal if it is above
								// the tile or the maximum if it is not. Example: tile 4, sides 8
								// and 13 and diagonal 17 give 8.
								if(ground != transition  && ground2 != transition){
									int currentIndex = Math.max(ground, index);
									if(ground2 > index)
										currentIndex = Math.min(currentIndex, ground2);
									if(transition > index )
										currentCorner = Math.min(currentIndex, transition);
									else
										currentCorner = Math.max(currentIndex, transition);
								}
								else if(index > transition || base == 1  || base == 2  || base == 4  || base == 16 )
									currentCorner = transition;
								else
									currentCorner = 0;
							}
						}
					}else{
						currentCorner = index;
					}

					// Maps the chosen order back to a base. An order of -1, from a missing
					// neighbour, makes the array read throw, and the tile's own order is stored
					// instead.
					try{
						corners[k] = cornerLookup[currentCorner];
					}catch(Exception exc){
						corners[k] = index;
					}
				}
				// Corners on the map border take the tile's own base. i 0 is the left column
				// (corners 2 and 3), j 0 the bottom row (1 and 2), i 41 the right column (0 and 1)
				// and j 24 the top row (0 and 3).
				if(i == 0){
					corners[2] = base;
					corners[3] = base;
				}
				if(j == 0){
					corners[1] = base;
					corners[2] = base;
				}
				if(i == 41){
					corners[0] = base;
					corners[1] = base;
				}
				if(j == 24){
					corners[0] = base;
					corners[3] = base;
				}

				// The passes below run only on interior tiles, where all eight neighbours exist,
				// and they read and write raw bases. Later passes overwrite earlier ones, so the
				// order of these blocks decides the result.
				if(!(i <= 0 || j <= 0 || i >= 41 || j >= 24)){
					// Pairs (bases[k], comparisonBases[k]). When a tile of the first kind has a
					// side of the second kind, both corners along that side get bases[k], unless
					// the corner's diagonal or its other side is also the second kind. Example: a
					// base-0 tile with 14 above, and no 14 to the right or upper-right, gets base
					// 0 at corner 0.
					int[] bases = 	   {11, 11, 8, 0, 0, 0, 3, 3, 3, 3, 0, 0};
					int[] comparisonBases = 	   {14, 8, 14, 8, 14, 11, 8, 14, 11, 10, 10, 3};
					for(int k = 0; k < bases.length; k++){
						if(this.cells[i][j].getBase() == bases[k]){
							if(compBases[0] == comparisonBases[k]){
								if(this.cells[i + 1][j + 1].getBase() != comparisonBases[k] && compBases[1] != comparisonBases[k])
									corners[0] = bases[k];
								if(this.cells[i - 1][j + 1].getBase() != comparisonBases[k] && compBases[3] != comparisonBases[k])
									corners[3] = bases[k];
							}
							if(compBases[1] == comparisonBases[k]){
								if(this.cells[i + 1][j + 1].getBase() != comparisonBases[k] && compBases[0] != comparisonBases[k])
									corners[0] = bases[k];
								if(this.cells[i + 1][j - 1].getBase() != comparisonBases[k] && compBases[2] != comparisonBases[k])
									corners[1] = bases[k];
							}
							if(compBases[2] == comparisonBases[k]){
								if(this.cells[i + 1][j - 1].getBase() != comparisonBases[k] && compBases[1] != comparisonBases[k])
									corners[1] = bases[k];
								if(this.cells[i - 1][j - 1].getBase() != comparisonBases[k] && compBases[3] != comparisonBases[k])
									corners[2] = bases[k];
							}
							if(compBases[3] == comparisonBases[k]){
								if(this.cells[i - 1][j - 1].getBase() != comparisonBases[k] && compBases[2] != comparisonBases[k])
									corners[2] = bases[k];
								if(this.cells[i - 1][j + 1].getBase() != comparisonBases[k] && compBases[0] != comparisonBases[k])
									corners[3] = bases[k];
							}
						}
						// The reverse case: a tile of the comparison kind beside a bases[k] side
						// also takes bases[k] on those corners, under the same diagonal and
						// other-side test.
						if(this.cells[i][j].getBase() == comparisonBases[k]){
							if(compBases[0] == bases[k]){
								if(this.cells[i + 1][j + 1].getBase() != comparisonBases[k] && compBases[1] != comparisonBases[k])
									corners[0] = bases[k];
								if(this.cells[i - 1][j + 1].getBase() != comparisonBases[k] && compBases[3] != comparisonBases[k])
									corners[3] = bases[k];
							}
							if(compBases[1] == bases[k]){
								if(this.cells[i + 1][j + 1].getBase() != comparisonBases[k] && compBases[0] != comparisonBases[k])
									corners[0] = bases[k];
								if(this.cells[i + 1][j - 1].getBase() != comparisonBases[k] && compBases[2] != comparisonBases[k])
									corners[1] = bases[k];
							}
							if(compBases[2] == bases[k]){
								if(this.cells[i + 1][j - 1].getBase() != comparisonBases[k] && compBases[1] != comparisonBases[k])
									corners[1] = bases[k];
								if(this.cells[i - 1][j - 1].getBase() != comparisonBases[k] && compBases[3] != comparisonBases[k])
									corners[2] = bases[k];
							}
							if(compBases[3] == bases[k]){
								if(this.cells[i - 1][j - 1].getBase() != comparisonBases[k] && compBases[2] != comparisonBases[k])
									corners[2] = bases[k];
								if(this.cells[i - 1][j + 1].getBase() != comparisonBases[k] && compBases[0] != comparisonBases[k])
									corners[3] = bases[k];
							}
						}
					}
					// A base-1 tile turns a corner of 14 back to 1 when either checked side is not
					// 14. Corner 0 checks sides 0 and 3, corner 1 checks sides 0 and 1, corner 2
					// checks sides 1 and 2, and corner 3 checks sides 2 and 3.
					if(this.cells[i][j].getBase() == 1){
						if(corners[0] == 14){
							if(compBases[0] != 14)
								corners[0] = 1;
							if(compBases[3] != 14)
								corners[0] = 1;
						}
						if(corners[1] == 14){
							if(compBases[0] != 14)
								corners[1] = 1;
							if(compBases[1] != 14)
								corners[1] = 1;
						}
						if(corners[2] == 14){
							if(compBases[1] != 14)
								corners[2] = 1;
							if(compBases[2] != 14)
								corners[2] = 1;
						}
						if(corners[3] == 14){
							if(compBases[2] != 14)
								corners[3] = 1;
							if(compBases[3] != 14)
								corners[3] = 1;
						}
					}
					// Tiles other than 14 and 8 put base 8 on any corner where one side is 14 and
					// the other is 8.
					if(this.cells[i][j].getBase() != 14 && this.cells[i][j].getBase() != 8){
						if(compBases[0] == 14 && compBases[1] == 8 || compBases[1] == 14 && compBases[0] == 8)
							corners[0] = 8;
						if(compBases[1] == 14 && compBases[2] == 8 || compBases[2] == 14 && compBases[1] == 8)
							corners[1] = 8;
						if(compBases[2] == 14 && compBases[3] == 8 || compBases[3] == 14 && compBases[2] == 8)
							corners[2] = 8;
						if(compBases[3] == 14 && compBases[0] == 8 || compBases[0] == 14 && compBases[3] == 8)
							corners[3] = 8;
					}
					else{
						// Tiles of base 14 or 8 take base 0 on a corner whose two sides are both 0
						// and whose diagonal is neither 14 nor 8.
						if(compBases[0] == 0 && compBases[1] == 0){
							if(this.cells[i + 1][j + 1].getBase() != 14 && this.cells[i + 1][j + 1].getBase() != 8)
								corners[0] = 0;
						}
						if(compBases[1] == 0 && compBases[2] == 0){
							if(this.cells[i + 1][j - 1].getBase() != 14 && this.cells[i + 1][j - 1].getBase() != 8)
								corners[1] = 0;
						}
						if(compBases[2] == 0 && compBases[3] == 0){
							if(this.cells[i - 1][j - 1].getBase() != 14 && this.cells[i - 1][j - 1].getBase() != 8)
								corners[2] = 0;
						}
						if(compBases[3] == 0 && compBases[0] == 0){
							if(this.cells[i - 1][j + 1].getBase() != 14 && this.cells[i - 1][j + 1].getBase() != 8)
								corners[3] = 0;
						}
					}
					// Bases 11 and 3 take 0 on a corner whose two sides are 0, unless the diagonal
					// has the tile's own base.
					if(this.cells[i][j].getBase() == 11){
						if(compBases[0] == 0 && compBases[1] == 0 && this.cells[i + 1][j + 1].getBase() != 11)
							corners[0] = 0;
						if(compBases[1] == 0 && compBases[2] == 0 && this.cells[i + 1][j - 1].getBase() != 11)
							corners[1] = 0;
						if(compBases[2] == 0 && compBases[3] == 0 && this.cells[i - 1][j - 1].getBase() != 11)
							corners[2] = 0;
						if(compBases[3] == 0 && compBases[0] == 0 && this.cells[i - 1][j + 1].getBase() != 11)
							corners[3] = 0;
					}
					if(this.cells[i][j].getBase() == 3){
						if(compBases[0] == 0 && compBases[1] == 0 && this.cells[i + 1][j + 1].getBase() != 3)
							corners[0] = 0;
						if(compBases[1] == 0 && compBases[2] == 0 && this.cells[i + 1][j - 1].getBase() != 3)
							corners[1] = 0;
						if(compBases[2] == 0 && compBases[3] == 0 && this.cells[i - 1][j - 1].getBase() != 3)
							corners[2] = 0;
						if(compBases[3] == 0 && compBases[0] == 0 && this.cells[i - 1][j + 1].getBase() != 3)
							corners[3] = 0;
					}
					// A 14 or 8 tile between two base-1 sides copies the diagonal's base onto that
					// corner.
					if(this.cells[i][j].getBase() == 14 || this.cells[i][j].getBase() == 8){
						if(compBases[0] == 1 && compBases[1] == 1)
							corners[0] = this.cells[i + 1][j + 1].getBase();
						if(compBases[1] == 1 && compBases[2] == 1)
							corners[1] = this.cells[i + 1][j - 1].getBase();
						if(compBases[2] == 1 && compBases[3] == 1)
							corners[2] = this.cells[i - 1][j - 1].getBase();
						if(compBases[3] == 1 && compBases[0] == 1)
							corners[3] = this.cells[i - 1][j + 1].getBase();
					}
					// A 14 tile with an 8 diagonal, or an 8 tile with a 14 diagonal, sets that
					// corner to 8 when neither adjacent side is 14.
					if(this.cells[i][j].getBase() == 14 || this.cells[i][j].getBase() == 8){
						if((this.cells[i][j].getBase() == 14 && this.cells[i + 1][j + 1].getBase() == 8 || this.cells[i][j].getBase() == 8 && this.cells[i + 1][j + 1].getBase() == 14) && compBases[0] != 14 && compBases[1] != 14)
							corners[0] = 8;
						if((this.cells[i][j].getBase() == 14 && this.cells[i + 1][j - 1].getBase() == 8 || this.cells[i][j].getBase() == 8 && this.cells[i + 1][j - 1].getBase() == 14) && compBases[1] != 14 && compBases[2] != 14)
							corners[1] = 8;
						if((this.cells[i][j].getBase() == 14 && this.cells[i - 1][j - 1].getBase() == 8 || this.cells[i][j].getBase() == 8 && this.cells[i - 1][j - 1].getBase() == 14) && compBases[2] != 14 && compBases[3] != 14)
							corners[2] = 8;
						if((this.cells[i][j].getBase() == 14 && this.cells[i - 1][j + 1].getBase() == 8 || this.cells[i][j].getBase() == 8 && this.cells[i - 1][j + 1].getBase() == 14) && compBases[3] != 14 && compBases[0] != 14)
							corners[3] = 8;
					}
					// Any tile other than 14 takes 14 on a corner whose two sides are both 14.
					if(this.cells[i][j].getBase() != 14){
						if(compBases[0] == 14 && compBases[1] == 14)
							corners[0] = 14;
						if(compBases[1] == 14 && compBases[2] == 14)
							corners[1] = 14;
						if(compBases[2] == 14 && compBases[3] == 14)
							corners[2] = 14;
						if(compBases[3] == 14 && compBases[0] == 14)
							corners[3] = 14;
					}
					// On base-1 tiles a corner of 14 survives only when both of its own sides are
					// 14. This runs after the pass above has set such corners.
					if(this.cells[i][j].getBase() == 1){
						if((compBases[0] != 14 || compBases[1] != 14) && corners[0] == 14)
							corners[0] = 1;
						if((compBases[1] != 14 || compBases[2] != 14) && corners[1] == 14)
							corners[1] = 1;
						if((compBases[2] != 14 || compBases[3] != 14) && corners[2] == 14)
							corners[2] = 1;
						if((compBases[3] != 14 || compBases[0] != 14) && corners[3] == 14)
							corners[3] = 1;
					}
					// The same rule for corners of 11 on base-1 tiles.
					if(this.cells[i][j].getBase() == 1){
						if((compBases[0] != 11 || compBases[1] != 11) && corners[0] == 11)
							corners[0] = 1;
						if((compBases[1] != 11 || compBases[2] != 11) && corners[1] == 11)
							corners[1] = 1;
						if((compBases[2] != 11 || compBases[3] != 11) && corners[2] == 11)
							corners[2] = 1;
						if((compBases[3] != 11 || compBases[0] != 11) && corners[3] == 11)
							corners[3] = 1;
					}
					// An 8 tile shows 8 on every corner that touches a 14 side.
					if(this.cells[i][j].getBase() == 8){
						if(compBases [0] == 14 || compBases[1] == 14 )
							corners[0] = 8;
						if(compBases [1] == 14 || compBases[2] == 14 )
							corners[1] = 8;
						if(compBases [2] == 14 || compBases[3] == 14 )
							corners[2] = 8;
						if(compBases [3] == 14 || compBases[0] == 14 )
							corners[3] = 8;
					}
					// Any tile other than 11 takes 11 on a corner whose two sides are both 11.
					if(this.cells[i][j].getBase() != 11){
						if(compBases [0] == 11 && compBases[1] == 11 )
							corners[0] = 11;
						if(compBases [1] == 11 && compBases[2] == 11 )
							corners[1] = 11;
						if(compBases [2] == 11 && compBases[3] == 11 )
							corners[2] = 11;
						if(compBases [3] == 11 && compBases[0] == 11 )
							corners[3] = 11;
					}
					// For an 8 tile, each 14 side sets the corners along it to 8, unless that
					// corner's diagonal or other side is 14.
					if(this.cells[i][j].getBase() == 8){
						if(compBases [0] == 14){
							if(this.cells[i + 1][j + 1].getBase() != 14 && compBases [1] != 14 )
								corners[0] = 8;
							if(this.cells[i - 1][j + 1].getBase() != 14 && compBases[3] != 14 )
								corners[3] = 8;
						}
						if(compBases [1] == 14){
							if(this.cells[i + 1][j + 1].getBase() != 14 && compBases [0] != 14 )
								corners[0] = 8;
							if(this.cells[i + 1][j - 1].getBase() != 14 && compBases[2] != 14 )
								corners[1] = 8;
						}
						if(compBases [2] == 14){
							if(this.cells[i + 1][j - 1].getBase() != 14 && compBases [1] != 14 )
								corners[1] = 8;
							if(this.cells[i - 1][j - 1].getBase() != 14 && compBases[3] != 14 )
								corners[2] = 8;
						}
						if(compBases [3] == 14){
							if(this.cells[i - 1][j - 1].getBase() != 14 && compBases [2] != 14 )
								corners[2] = 8;
							if(this.cells[i - 1][j + 1].getBase() != 14 && compBases[0] != 14 )
								corners[3] = 8;
						}
					}
					// For a 14 tile, each 8 side sets the corners along it to 8 under the same
					// test.
					if(this.cells[i][j].getBase() == 14){
						if(compBases[0] == 8){
							if(this.cells[i + 1][j + 1].getBase() != 14 && compBases [1] != 14 )
								corners[0] = 8;
							if(this.cells[i - 1][j + 1].getBase() != 14 && compBases[3] != 14 )
								corners[3] = 8;
						}
						if(compBases [1] == 8){
							if(this.cells[i + 1][j + 1].getBase() != 14 && compBases [0] != 14 )
								corners[0] = 8;
							if(this.cells[i + 1][j - 1].getBase() != 14 && compBases[2] != 14 )
								corners[1] = 8;
						}
						if(compBases [2] == 8){
							if(this.cells[i + 1][j - 1].getBase() != 14 && compBases [1] != 14 )
								corners[1] = 8;
							if(this.cells[i - 1][j - 1].getBase() != 14 && compBases[3] != 14 )
								corners[2] = 8;
						}
						if(compBases [3] == 8) {
							if(this.cells[i - 1][j - 1].getBase() != 14 && compBases [2] != 14 )
								corners[2] = 8;
							if(this.cells[i - 1][j + 1].getBase() != 14 && compBases[0] != 14 )
								corners[3] = 8;
						}
					}
				}
				
				// Sides are written only after all four corners are settled, so no pass reads a
				// half-updated tile.
				for(int k = 0; k < 4; k++){
					this.cells[i][j].setSide(corners[k], k);
				}
			}
		}
		
		// Puts the real bases saved in gridCells back, undoing the simplification made before the
		// corner pass.
		for(int i = 0; i < 42; i++)
			for(int j = 0; j < 25; j++)
				this.cells[i][j].setBase(gridCells[i][j]);
		// setup receives the finished map and the agent array. busy is set on each agent
		// afterwards.
		for(Player unit: this.units){
			unit.setup(this.cells, this.units,true ,true);
			unit.busy = true;
		}
	}

	/**
	 * Static accessors and setters for single fields. Each setter returns the value it stores.
	 */
	public static String setGameName(GameWorld2 world, String gameName) {
		world.gameName = gameName;
		return gameName;
	}

	public static String getHostAddress(GameWorld2 world) {
		return world.hostAddress;
	}

	public static boolean isShown(GameWorld2 world) {
		return world.shown;
	}

	public static long getStartTime(GameWorld2 world) {
		return world.startTime;
	}

	public static int getTimeLimit(GameWorld2 world) {
		return world.timeLimit;
	}

	public static boolean isFinished(GameWorld2 world) {
		return world.finished;
	}

	/**
	 * Goes through startGame, which clears the status line and stops any broadcast before the
	 * search thread starts.
	 */
	public static void callStartGame(GameWorld2 world) {
		world.startGame();
	}

	public static String getCaption(GameWorld2 world) {
		return world.caption;
	}

	/**
	 * Bakes the background again from the current cells and agents.
	 */
	public static void callRenderWorld(GameWorld2 world) {
		world.renderWorld();
	}

    public final void startConnecting()
    {
        // Resets the timer behind the loading dots and sets the status line. LocalJoinTask then
        // starts on its own thread and is handed this object.
        startTime = System.currentTimeMillis();
        statusMessage = "Connecting";
        new Thread(new LocalJoinTask(this)).start();
    }

    public static MainGame getGame(GameWorld2 world)
    {
        return world.game;
    }

    public static String setHostAddress(GameWorld2 world, String hostAddress)
    {
        world.hostAddress = hostAddress;
        return hostAddress;
    }

    public static String setStatusMessage(GameWorld2 world, String message)
    {
        world.statusMessage = message;
        return message;
    }

    public static String setHostName(GameWorld2 world, String hostName)
    {
        world.hostName = hostName;
        return hostName;
    }

    public static String setCaption(GameWorld2 world, String caption)
    {
        world.caption = caption;
        return caption;
    }

    // Returns the first numeric local address up to and including its last dot, or "" if none is found
    public static String getLocalIpPrefix()
    {
        String ip = "";
        try
        {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements())
            {
                NetworkInterface iface = interfaces.nextElement();
                // Loopback and inactive interfaces are skipped, so a loopback address never
                // qualifies.
                if (iface.isLoopback() || !iface.isUp())
                {
                    continue;
                }
                Enumeration<InetAddress> addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements())
                {
                    InetAddress addr = addresses.nextElement();
                    String addrS = addr.getHostAddress();
                    String firstTwoChars = addrS.substring(0, 2);
                    boolean isNumber = false;
                    try
                    {
                        Integer.parseInt(firstTwoChars);
                        isNumber = true;
                    }
                    catch (Exception e)
                    {

                    }
                    if (isNumber && addrS.contains("."))
                    {
                        ip = addrS.substring(0, addrS.lastIndexOf(".") + 1);
                        return ip;
                    }
                }
            }
            return ip;
        }
        catch (SocketException e)
        {
            // A failure to list the interfaces is rethrown unchecked, so callers see it as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public final void startGame()
    {
        // Clears the status line and turns off any GameServer broadcast before a HostSearchTask
        // thread is started for this object.
        statusMessage = " ";
        if (GameServer.broadcasting)
        {
            GameServer.broadcasting = false;
        }
        new Thread(new HostSearchTask(this)).start();
    }

    /**
     * cells, units, random and plants must already be set. Each base-7 tile on the 42x25 grid
     * gets one ItemSlot with random values in 1..10, 0..9, 0..2 and 1..3.
     */
    public void loadAssets()
    {
        // Catching the back key keeps the system from closing the app, so updateMenu can read the
        // key with isKeyJustPressed.
        com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
        for (int sx = 0; sx < 42; sx++)
        {
            for (int sy = 0; sy < 25; sy++)
            {
                if (cells[sx][sy].base == 7)
                {
                    ItemSlot plant = new ItemSlot(sx, sy, random.nextInt(10) + 1, random.nextInt(10), random.nextInt(3), random.nextInt(3) + 1);
                    plant.initSprites();
                    plants.add(plant);
                }
            }
        }
        // The first three fonts load the same files. They differ only in the last value passed to
        // data.setSpacing.
        bufferA = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        // Linear filtering smooths the scaled glyphs. All three fonts take their region from the
        // same atlas, so this setting applies to their shared texture.
        bufferA.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
        // Glyphs are scaled 1.3125 wide and 1.25 tall.
        bufferA.data.setScale(1.3125f, 50f / 40f);
        bufferA.data.setSpacing(0.3f);
        
        wideFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        wideFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
        wideFont.data.setScale(1.3125f, 50f / 40f);
        wideFont.data.setSpacing(1f);
        
        bodyFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
        bodyFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
        bodyFont.data.setScale(1.3125f, 50f / 40f);
        bodyFont.data.setSpacing(-0.1f);

        titleFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("GameFontHQ.fnt"), GameAssets.atlas.findRegion("GameFontHQ"));
        titleFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);

        // Both regions start as the whole spriteSelectedColor texture. Each is narrowed with
        // setRegion directly before it is drawn.
        hudRegionA = new com.badlogic.gdx.graphics.g2d.TextureRegion(GameAssets.spriteSelectedColor);
        sliderRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(GameAssets.spriteSelectedColor);
        
        for (final Player unit : units)
        {
            unit.resetSprite();
        }
        // All five rows start 500 px to the right, off screen, and barState 0 keeps them there
        // until an animation moves them.
        bars = new float[5];
        Arrays.fill(bars, 500.0F);
        // elapsed 0 puts any sub-screen off screen to the left until a slide brings it in.
        elapsed = 0;
        barState = 0;
    }

    /**
     * Runs the switchTo fade. fadeProgress and alpha fall by 1.3 per second from 1, so the switch
     * comes after about 0.77 s: nextScreen is passed to game.setScreen, and currentPlayer and
     * screenId are reset to 0. On the way worldCamera's zoom eases from 0.8 to 0.6 of damping.
     */
    public final void updateScreenSwitch(float delta)
    {
        if (fadeState == 3)
        {
            float step = delta * 1.3F;
            fadeProgress -= step;
            alpha -= step;
            if (fadeProgress < 0.0F)
            {
                fadeProgress = 0.0F;
                alpha = 0.0F;
                com.badlogic.gdx.Screen screen = nextScreen;
                if (screen != null)
                {
                    currentPlayer = 0;
                    game.setScreen(screen);
                    screenId = 0;
                }
            }
            fadeLevel = Interpolation.pow2.apply(fadeProgress);
            worldCamera.zoom = Interpolation.pow2.apply(0.6F * damping, damping * 0.8F, fadeProgress);
            worldCamera.update();
        }
    }

    /**
     * Lists the local SavedGames folder, one name per file with its extension removed. A missing
     * folder, or a plain file with that name, gives an empty array.
     */
    public final String[] listSavedGames()
    {
        com.badlogic.gdx.files.FileHandle file = com.badlogic.gdx.Gdx.files.local("SavedGames");
        if (file.exists() && file.isDirectory())
        {
            com.badlogic.gdx.files.FileHandle[] saves = file.list();
            String[] arr = new String[saves.length];
            for (int i = 0; i < saves.length; i++)
            {
                arr[i] = saves[i].nameWithoutExtension();
            }
            return arr;
        }
        else
        {
            return new String[] {};
        }
    }

    /**
     * Steps back one screen. An open keyboard is closed first and nothing else happens, and on the
     * main menu the call does nothing. Otherwise any broadcast stops, a running join is aborted on
     * screen 9, and the save and game-name choices are cleared. The target is read from pairTable:
     * the entry just before the first entry equal to screenId.
     */
    public final void goBack()
    {
        if (keyboardShown)
        {
            setKeyboardVisible(false);
            return;
        }
        if (this.screenId == 0)
        {
            return;
        }
        if (GameServer.broadcasting)
        {
            GameServer.broadcasting = false;
        }
        if (this.screenId == 9)
        {
            abortJoin();
        }
        finished = true;
        selectedSave = "";
        saveDialog = 0;
        gameName = "";
        // screenId is never 0 here, so the table's first entry (0) never matches and index - 1
        // stays in range. Examples: 7 is found at index 8 and goes back to 5, 23 goes to 1, 19 and
        // 20 go to 4, and 9 goes to 26. An id missing from the table, such as 3, gives 0.
        int index = 0;
        int target;
        while (true)
        {
            if (index >= pairTable.length)
            {
                target = 0;
                break;
            }
            if (this.screenId == pairTable[index])
            {
                target = pairTable[index - 1];
                break;
            }
            index++;
        }
        // A join started on screen 14 sets defaultName to "0", so leaving its loading screen
        // returns to screen 1 instead of 26.
        if (this.screenId == 9 && GameWorld.defaultName.equals("0"))
        {
            target = 1;
        }
        // The player-name screen steps back through the players before it leaves. From the first
        // player it returns to screen 7; from any later player it shows the previous player's
        // stored name.
        if (this.screenId == 8)
        {
            if (currentPlayer == 0)
            {
                startTransition(7);
            }
            else
            {
                currentPlayer--;
                caption = names[currentPlayer];
            }
            return;
        }
        // The saves list always goes back to the new/load choice, screen 23.
        if (this.screenId == 6)
        {
            target = 23;
        }
        // A nonzero target uses the overlay transition. A target of 0 slides the panel out, and
        // updateProgress shows the main menu when that slide ends.
        if (target != 0)
        {
            startTransition(target);
        }
        else
        {
            slideState = 2;
            slideTarget = 0;
        }
    }

    public static boolean setPlayKnown(GameWorld2 world, boolean playKnown)
    {
        world.playKnown = playKnown;
        return playKnown;
    }

    public static boolean setFinished(GameWorld2 world, boolean finished)
    {
        world.finished = finished;
        return finished;
    }

    /**
     * Delegates to the instance method, which also updates keyboardShown.
     */
    public static void setKeyboardVisible(GameWorld2 world, boolean visible)
    {
        world.setKeyboardVisible(visible);
    }

    public static boolean setConfirmOpen(GameWorld2 world, boolean confirmOpen)
    {
        world.confirmOpen = confirmOpen;
        return confirmOpen;
    }

    public static boolean setBakeObjects(GameWorld2 world, boolean bakeObjects)
    {
        world.bakeObjects = bakeObjects;
        return bakeObjects;
    }

    public static long setStartTime(GameWorld2 world, long startTime)
    {
        world.startTime = startTime;
        return startTime;
    }

    /**
     * Goes through the overlay transition, so screenId changes only at the midpoint of the dip.
     */
    public static void showScreen(GameWorld2 world, int screen)
    {
        world.startTransition(screen);
    }

    public final String describeSave(String savedGame)
    {
        // Reads SavedGames/<name>.txt and builds three lines from the part before the first ';',
        // split on commas. Field 0 gives the players, fields 1 and 2 minus 24 give the map size,
        // and the file's last-modified time gives the age. Example: "3,64,64" written 93784 s ago
        // gives "Players: 3", "Map size: 40x40" and "1d 2h 3m 4s ago".
        com.badlogic.gdx.files.FileHandle file = com.badlogic.gdx.Gdx.files.local("SavedGames/" + savedGame + ".txt");
        // readString throws if the file cannot be read. The first segment needs at least three
        // comma fields, and the second and third must be integers, or the lines below throw.
        String[] split = file.readString().split(";")[0].split(",");
        String info = "";
        info += "Players: " + split[0] + "\n";
        info += "Map size: " + (Integer.parseInt(split[1]) - 24) + "x" + (Integer.parseInt(split[2]) - 24) + "\n";
        long time = file.lastModified();
        // This local elapsed, in whole seconds, hides the field of the same name.
        long elapsed = (System.currentTimeMillis() - time) / 1000;
        int s = (int)(elapsed % 60);
        int m = (int)(elapsed / 60 % 60);
        int h = (int)(elapsed / 60 / 60 % 24);
        int d = (int)(elapsed / 60 / 60 / 24);
        info += "Last played: " + d + "d " + h + "h " + m + "m " + s + "s ago" + "\n";
        return info;
    }

    /**
     * Rejects an empty name and any exact, case-sensitive match with the names stored for players
     * before currentPlayer. Slots at and after currentPlayer are not checked.
     */
    public final boolean isNameAvailable(String name)
    {
        if (name.equals(""))
        {
            return false;
        }
        for (int i = 0; i < currentPlayer; i++)
        {
            if (name.equals(names[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static int setTimeLimit(GameWorld2 world, int timeLimit)
    {
        world.timeLimit = timeLimit;
        return timeLimit;
    }

    public static long setIdleSince(GameWorld2 world, long time)
    {
        world.idleSince = time;
        return time;
    }

    public static void connect(GameWorld2 world, boolean hostGame, String playerName)
    {
        world.connect(hostGame, playerName);
    }

    // Draws the whole map once into a frame buffer and keeps the result as backgroundRegion
    public final void renderWorld()
    {
        game.spriteCache.setColor(1f, 1f, 1f, 1f);
        // apply(false) sets the GL viewport to the world viewport without re-centring its camera.
        worldViewport.apply(false);

        // 1344 x 800 is the map at 32 px per tile (42 x 32 and 25 x 32). uiCamera is set to
        // exactly that size, centred at 672, 400 with zoom 1, so each tile lands on its own 32 px
        // square in the buffer.
        frameBuffer = new com.badlogic.gdx.graphics.glutils.FrameBuffer(com.badlogic.gdx.graphics.Pixmap.Format.RGBA8888, 1344, 800, false);
        uiCamera.setToOrtho(false, 1344f, 800f);
        // position is the camera's own vector rather than a copy, so the two writes below move the
        // camera directly.
        com.badlogic.gdx.math.Vector3 position = uiCamera.position;
        // The current zoom is saved so it can be restored after the bake.
        float scale = uiCamera.zoom;
        position.x = 672f;
        position.y = 400f;
        uiCamera.zoom = 1;
        uiCamera.update();
        frameBuffer.begin();
        game.spriteCache.setProjectionMatrix(uiCamera.combined);
        game.spriteCache.begin();
        // Rows are drawn from the top row (y 24) downward and columns from right to left. A tall
        // sprite therefore covers the rows above it and is covered by the rows below, which are
        // drawn later.
        for (int sy = 24; sy >= 0; sy--)
        {
            for (int sx = 42 - 1; sx >= 0; sx--)
            {
                currentTile = cells[sx][sy];
                int order = groundOrder(currentTile.base);
                int savedBase;
                // Bases 5, 12 and 16 are drawn as ground using 0, 11 and 1. The real base is
                // restored below and drawn again on top when bakeObjects is set.
                savedBase = currentTile.base;
                if (savedBase == 5)
                {
                    currentTile.base = 0;
                }
                if (currentTile.base == 12)
                {
                    currentTile.base = 11;
                }
                if (currentTile.base == 16)
                {
                    currentTile.base = 1;
                }
                // Tiles flagged changed are drawn from their blended sides. All other tiles use a
                // single frame from backgrounds.
                if (currentTile.changed)
                {
                    for (int i = 0; i < 4; i++)
                    {
                        // Borders whose groundOrder is no greater than the tile's own go under
                        // the tile. The rest go over it. Side i is rotated by -90*i degrees.
                        if (groundOrder(currentTile.sides[i]) <= order)
                        {
                            game.spriteCache.draw(GameAssets.edgeFrames[currentTile.sides[i]], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, -i * 90);
                        }
                    }
                    // The tile's own ground sits between the two edge passes: lower-order borders
                    // underneath it, higher-order borders on top.
                    game.spriteCache.draw(GameAssets.groundNewTiles[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    for (int i = 0; i < 4; i++)
                    {
                        if (groundOrder(currentTile.sides[i]) > order)
                        {
                            game.spriteCache.draw(GameAssets.edgeFrames[currentTile.sides[i]], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, -i * 90);
                        }
                    }
                }
                else
                {
                    game.spriteCache.draw(GameAssets.backgrounds[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                }
                // Restores the real base before the object pass, which tests the true value.
                currentTile.base = savedBase;
                if (this.bakeObjects)
                {
                    // These object bases are drawn a second time from groundNewTiles, over the
                    // substitute ground drawn above. Base 2 uses bridgeFrames, chosen by variant.
                    if (currentTile.base == 4 || currentTile.base == 16 || currentTile.base == 9 || currentTile.base == 5 || currentTile.base == 12)
                    {
                        game.spriteCache.draw(GameAssets.groundNewTiles[currentTile.base], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    }
                    else if (currentTile.base == 2)
                    {
                        game.spriteCache.draw(GameAssets.bridgeFrames[currentTile.variant], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.rotation);
                    }
                    if (currentTile.overlay != 0)
                    {
                        // Overlay n uses weaponFrames[n - 1], rotated by the tile's overlay
                        // rotation.
                        game.spriteCache.draw(GameAssets.weaponFrames[currentTile.overlay - 1], currentTile.x * 32, currentTile.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, currentTile.overlayRotation);
                    }
                    if (currentTile.marker != 0)
                    {
                        game.spriteCache.draw(GameAssets.spriteCross, currentTile.x * 32, currentTile.y * 32, 32, 32);
                    }
                    // findUnitAt returns a spriteIndex, which is used here as an index into units.
                    if (findUnitAt(sx, sy) != -1)
                    {
                        Player unit = units[findUnitAt(sx, sy)];
                        if (!unit.alive)
                        {
                            // After death, actionTimes is now+5000. The body is drawn at 0.6 for the
                            // first 3 s. Over the last 2 s it fades linearly to 0, for example to
                            // 0.3 with 1 s left, and then it is invisible.
                            if (actionTimes[unit.spriteIndex] > System.currentTimeMillis() + 2000)
                            {
                                game.spriteCache.setColor(0.6f, 0.6f, 0.6f, 0.6f);
                            }
                            else if (actionTimes[unit.spriteIndex] > System.currentTimeMillis())
                            {
                                game.spriteCache.setColor(1 * (0.6f - (System.currentTimeMillis() + 2000 - actionTimes[unit.spriteIndex]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - actionTimes[unit.spriteIndex]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - actionTimes[unit.spriteIndex]) / 2000f * 0.6f), 1 * (0.6f - (System.currentTimeMillis() + 2000 - actionTimes[unit.spriteIndex]) / 2000f * 0.6f));
                            }
                            else
                            {
                                game.spriteCache.setColor(0f, 0f, 0f, 0f);
                            }
                        }
                        game.spriteCache.draw(unit.sprite, unit.x * 32, unit.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, unit.getAngle());
                        if (!unit.alive)
                        {
                            game.spriteCache.setColor(1f, 1f, 1f, 1f);
                        }
                        if (unit.weapon != 0)
                        {
                            game.spriteCache.draw(GameAssets.weaponFrames[unit.weapon - 1], unit.x * 32, unit.y * 32, 32 / 2, 32 / 2, 32, 32, 1, 1, unit.getAngle());
                        }
                    }
                    if (currentTile.base == 3)
                    {
                        // Trees are 32 x 64 and raised 10 px, so they reach into the rows above.
                        game.spriteCache.draw(GameAssets.spriteTree, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                    else if (currentTile.base == 7)
                    {
                        ItemSlot plant = findPlantAt(sx, sy);
                        // A base-7 tile without a plant makes plant null and the draw throw. The
                        // catch skips that tile.
                        try
                        {
                            game.spriteCache.draw(plant.getSprite(), currentTile.x * 32, currentTile.y * 32, 32, 64);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (currentTile.base == 13)
                    {
                        game.spriteCache.draw(GameAssets.spriteAppleTree, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                    else if (currentTile.base == 15)
                    {
                        try
                        {
                            // A trunk is drawn 64 px wide from the left tile of a pair of 15s. At
                            // x 41 the neighbour read throws and the catch skips it.
                            if (cells[sx + 1][sy].base == 15)
                            {
                                game.spriteCache.draw(GameAssets.spriteTreeTrunk, currentTile.x * 32, currentTile.y * 32 + 5, 64, 32);
                            }
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (currentTile.base == 17)
                    {
                        game.spriteCache.draw(GameAssets.spritePearTree, currentTile.x * 32, currentTile.y * 32 + 10, 32, 64);
                    }
                }
            }
        }

        game.spriteCache.end();
        // end restores the GL viewport to the world viewport's area on screen.
        frameBuffer.end(worldViewport.screenX, worldViewport.screenY, worldViewport.screenWidth, worldViewport.screenHeight);
        backgroundRegion = new com.badlogic.gdx.graphics.g2d.TextureRegion(frameBuffer.textureAttachments.first(), 0, 0, 1344, 800);
        // Frame buffer textures are stored bottom-up, so the region is flipped vertically to draw
        // upright.
        backgroundRegion.flip(false, true);

        // uiCamera goes back to the screen size and its saved zoom.
        uiCamera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
        uiCamera.position.set(position);
        uiCamera.zoom = scale;
        uiCamera.update();
    }

    /**
     * Runs the lobby agents. A living agent acts when more than 600 ms have passed since its
     * stored time, so with the random 0-199 ms added each time it acts every 600 to 799 ms. A dead
     * agent waits 5 s and then respawns with fresh stock on a random tile it is allowed to move
     * to.
     */
    public final void updateAi(float delta)
    {
        for (Player unit : units)
        {
            if (actionTimes[unit.spriteIndex] + 600L < System.currentTimeMillis() && unit.health > 0.0F)
            {
                // The normalized angle divided by 90 gives the facing: 0 looks toward y + 1, 1
                // toward x - 1, 2 toward y - 1 and 3 toward x + 1. Any other quotient prints a
                // message and targets tile 0, 0.
                int direction = unit.normalizeAngle(unit.getAngle()) / 90;
                int targetX;
                int targetY;
                if (direction == 0)
                {
                    targetX = unit.x;
                    targetY = unit.y + 1;
                }
                else if (direction == 1)
                {
                    targetX = unit.x - 1;
                    targetY = unit.y;
                }
                else if (direction == 2)
                {
                    targetX = unit.x;
                    targetY = unit.y - 1;
                }
                else if (direction == 3)
                {
                    targetX = unit.x + 1;
                    targetY = unit.y;
                }
                else
                {
                    System.out.println("problem");
                    targetX = 0;
                    targetY = 0;
                }
                unit.targetX = targetX;
                unit.targetY = targetY;
                int result = unit.chooseActionWithFlag(delta, cells, units, plants, true);
                ((FarmAgent) unit).performAction(result);
                // The agent may have changed the map, plants or agent array, so the lobby adopts
                // its copies. The next agent in this loop is then given the updated map and
                // plants.
                cells = unit.map;
                plants = unit.piles;
                units = unit.neighbours;
                actionTimes[unit.spriteIndex] = System.currentTimeMillis() + random.nextInt(200);
            }
            else if (unit.health <= 0.0F)
            {
                // alive turns false on the first frame with no health left. respawning makes the 5
                // s timer start only once.
                unit.alive = false;
                if (!unit.respawning)
                {
                    unit.respawning = true;
                    actionTimes[unit.spriteIndex] = System.currentTimeMillis() + 5000L;
                }
                else if (actionTimes[unit.spriteIndex] < System.currentTimeMillis())
                {
                    // Respawn stock is health 3, wood 4 and energy 45, with every other count at
                    // 0. Energy 45 is below the limit of the extra-action loop below.
                    unit.health = 3.0F;
                    unit.wood = 4;
                    unit.stone = 0;
                    unit.weapon = 0;
                    unit.sticks = 0;
                    unit.apples = 0;
                    unit.energy = 45;
                    unit.pears = 0;
                    unit.ironOre = 0;
                    // Pick random tiles until one is free for respawning
                    int spawnX;
                    int spawnY;
                    do
                    {
                        // Spawn range is x 2..39 and y 2..22. The loop has no attempt limit and
                        // repeats until canMoveTo accepts.
                        spawnX = random.nextInt(38) + 2;
                        spawnY = random.nextInt(21) + 2;
                    }
                    while (!unit.canMoveTo(spawnX, spawnY));
                    unit.x = spawnX;
                    unit.y = spawnY;
                    unit.alive = true;
                    unit.respawning = false;
                    // The next action waits at least 1600 ms: the 1000 ms set here plus the 600 ms
                    // threshold.
                    actionTimes[unit.spriteIndex] = System.currentTimeMillis() + 1000L;
                }
            }
        }
        // This loop assumes units has at least 4 entries. Each unit with wood below 50 acts
        // every 400-1399 ms.
        for (int i = 0; i < 4; i++)
        {
            // The test reads energy. Due agents with energy below 50 get performAction with a
            // random 0, 1 or 2.
            if (extraActionTimes[i] + 400L < System.currentTimeMillis() && units[i].energy < 50)
            {
                extraActionTimes[i] = System.currentTimeMillis() + random.nextInt(1000);
                ((FarmAgent) units[i]).performAction(random.nextInt(3));
            }
        }
    }

    /**
     * Per-frame driver. It places worldCamera, bakes the map on the first frame, advances running
     * animations or else handles input, and runs the AI on the main menu. It then draws the
     * background, the optional live objects, the panel, the menu rows, the current sub-screen and
     * the exit dialog in one batch pass.
     */
    @Override
    public void render(float delta) {
        // Delta is capped at 1/30 s so a long frame cannot jump an animation: a 0.1 s hitch
        // advances them by only about 0.033 s.
        float innerDelta = Math.min(delta, 1f / 30f);

        // Measures the title so assets.height can be used for the camera's y below.
        assets.setText(titleFont, "CC");
        // Multiplying out gives x = 448 - K * worldCamera.zoom + screenWidth * worldCamera.zoom / 2, where K =
        // (uiCamera.viewportWidth - 30 - spriteMenuButton.getRegionWidth()) / 2 - 15. With zoom = 1 and a 1280 screen, that is 1088 - K.
        worldCamera.position.x = (448f / worldCamera.zoom - ((uiCamera.viewportWidth - 30f - GameAssets.spriteMenuButton.getRegionWidth()) / 2f - 15f)) * worldCamera.zoom + MainGame.screenWidth * worldCamera.zoom / 2f;
        // Multiplying out the same way gives y = 656 - (650 - assets.height / 2) * zoom + screenHeight * zoom
        // / 2. With zoom = 1 this is 6 + assets.height / 2 + screenHeight / 2.
        worldCamera.position.y = (656f / worldCamera.zoom - (650f - assets.height / 2f)) * worldCamera.zoom + MainGame.screenHeight * worldCamera.zoom / 2f;

        worldCamera.update();

        int leftID;

        // Runs only on the first frame, because firstFrame is cleared right away.
        if (firstFrame) {
            firstFrame = false;
            scale = 0;
            // Adding 100000 ms delays the AI, because updateAi needs more than 1000 ms past
            // idleSince. Unless idleSince is changed, the agents start about 101 s after the first
            // frame.
            idleSince = System.currentTimeMillis() + 100000;

            // The baked background must exist before backgroundRegion is drawn below.
            renderWorld();
            // The flag is cleared after the tutorial GameWorld is handed to game.setScreen, so the jump
            // happens once per setting of the flag.
            if (StartupScreen.skipTutorial) {
                game.setScreen(new GameWorld(game, "Tutorial", true, null, -2));
                StartupScreen.skipTutorial = false;
            }
        }

        uiCamera.update();
        worldCamera.update();

        // While any of these four counters is nonzero, updateMenu is not called. It runs only on
        // frames where slideState, fadeState, barState and overlayState are all zero.
        if (slideState != 0 || fadeState != 0 || barState != 0 || overlayState != 0) {
            if (slideState != 0) updateProgress(innerDelta);

            // updateFade and updateScreenSwitch both run only while fadeState is nonzero, and always
            // in this order.
            if (fadeState != 0) {
                updateFade(innerDelta);
                updateScreenSwitch(innerDelta);
            }
            if(overlayState != 0) updateTransition(innerDelta);
            animateBars(innerDelta);
        } else {
            updateMenu();
        }

        // The agents act only on the main menu, once the idle delay has passed.
        if (screenId == 0 && System.currentTimeMillis() - idleSince > 1000)
            updateAi(innerDelta);

        game.spriteCache.setProjectionMatrix(worldCamera.combined);

        com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 1);
        com.badlogic.gdx.Gdx.gl.glClear(16384);

        game.spriteCache.setColor(1f, 1f, 1f, 1f - scale);

        // Opens the drawing pass on spriteCache. Every draw in this method falls between this call
        // and spriteCache.end() at the end.
        game.spriteCache.begin();

        // wash is the tint used for the world layer. With fadeState 0 it equals fadeLevel, so
        // the world draws at that level.
        float wash = fadeLevel;

        if (fadeState != 0) {
            // When fadeState is not 3, wash is reduced by scale and clamped at 0. For example,
            // fadeLevel 0.8 and scale 0.3 give 0.5. The negated >= test also turns NaN into 0.
            if (fadeState != 3) {
                wash -= scale;

                if (!(wash >= 0f))
                    wash = 0f;
            }

            game.spriteCache.setColor(1f, 1f, 1f, wash);

            // The four fonts take fadeLevel as it is, while the batch takes the reduced wash.
            // Text can therefore stay brighter than the world during this phase.
            bufferA.setColor(1f, 1f, 1f, fadeLevel);
            wideFont.setColor(1f, 1f, 1f, fadeLevel);
            bodyFont.setColor(1f, 1f, 1f, fadeLevel);
            titleFont.setColor(1f, 1f, 1f, fadeLevel);
        }


        // Draws the baked map at its full 1344 x 800 through worldCamera's projection.
        game.spriteCache.draw(backgroundRegion, 0, 0, 1344, 800);

        game.spriteCache.setColor(wash, wash, wash, wash);

        // The tile world is drawn only when bakeObjects is false.
        if (!bakeObjects) {
            for(int y = 24; y >= 0; y--) {
                for (int x = 41; x >= 0; x--) {
                    currentTile = cells[x][y];
                    // Tile types 4, 16, 9, 5 and 12 index groundNewTiles by the type value itself,
                    // so that array needs an entry at index 16. Type 2 instead picks from
                    // bridgeFrames by getVariant().
                    if (currentTile.getType() == 4 || currentTile.getType() == 16 ||
                            currentTile.getType() == 9 || currentTile.getType() == 5 ||
                            currentTile.getType() == 12) {
                        game.spriteCache.draw(GameAssets.groundNewTiles[currentTile.getType()], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getRotation());
                    } else if (currentTile.getType() == 2) {
                        game.spriteCache.draw(GameAssets.bridgeFrames[currentTile.getVariant()], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getRotation());
                    }

                    // Overlay value 0 means nothing is drawn. Values 1 and up map to
                    // weaponFrames index overlay - 1.
                    if (currentTile.getOverlay() != 0)
                        game.spriteCache.draw(GameAssets.weaponFrames[currentTile.getOverlay() - 1], currentTile.getX() * 32, currentTile.getY() * 32, 16, 16, 32, 32, 1f, 1f, currentTile.getOverlayRotation());

                    if (currentTile.getMarker() != 0)
                        game.spriteCache.draw(GameAssets.spriteCross, currentTile.getX() * 32, currentTile.getY() * 32, 32, 32);


                    // findUnitAt returns -1 for a cell with no unit. Any other result is used
                    // directly as an index into units.
                    if (findUnitAt(x, y) != -1) {
                        leftID = findUnitAt(x, y);
                        // Defeated players are dimmed and fade out
                        if (!units[leftID].alive) {
                            // actionTimes is indexed by getSpriteIndex(), so that index must be 0 to
                            // 3 to fit the length-4 array. While the stored time is more than 2000
                            // ms ahead, the unit stays at a steady 0.6 dim.
                            if (actionTimes[units[leftID].getSpriteIndex()] > System.currentTimeMillis() + 2000)
                                game.spriteCache.setColor(0.6f * wash, 0.6f * wash, 0.6f * wash, 0.6f * wash);
                            else if (actionTimes[units[leftID].getSpriteIndex()] > System.currentTimeMillis()) {
                                game.spriteCache.setColor((0.6f - ((((System.currentTimeMillis() + 2000) - (actionTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (actionTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (actionTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash,
                                        (0.6f - ((((System.currentTimeMillis() + 2000) - (actionTimes[units[leftID].getSpriteIndex()])) / 2000f) * 0.6f)) * wash);
                            } else game.spriteCache.setColor(0, 0, 0, 0);
                        }
                        game.spriteCache.draw(units[leftID].getSprite(), units[leftID].getX() * 32, units[leftID].getY() * 32, 16, 16, 32, 32, 1f, 1f, units[leftID].getAngle());
                        if (!units[leftID].alive) game.spriteCache.setColor(wash, wash, wash, wash);
                        // Weapon 0 draws nothing. Weapon n draws weaponFrames[n - 1], rotated
                        // with the unit's angle rather than the tile's.
                        if (units[leftID].getWeapon() != 0)
                            game.spriteCache.draw(GameAssets.weaponFrames[units[leftID].getWeapon() - 1], units[leftID].getX() * 32, units[leftID].getY() * 32, 16, 16, 32, 32, 1f, 1f, units[leftID].getAngle());
                    }
                    if (currentTile.getType() == 3) {
                        game.spriteCache.draw(GameAssets.spriteTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                    } else if (currentTile.getType() == 7) {
                        // Every type 7 cell needs a non-null entry from findPlantAt, because
                        // its texture is read straight away.
                        game.spriteCache.draw(findPlantAt(x, y).getSprite(), currentTile.getX() * 32, currentTile.getY() * 32, 32, 64);
                    } else if (currentTile.getType() == 13) {
                        game.spriteCache.draw(GameAssets.spriteAppleTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                    } else if(currentTile.getType() == 15) {
                        try {
                            if(cells[x + 1][y].getType() == 15)
                                game.spriteCache.draw(GameAssets.spriteTreeTrunk, currentTile.getX() * 32, currentTile.getY() * 32 + 5 , 64, 32);
                        } catch(Exception e) {}
                    } else if(currentTile.getType() == 17)
                        game.spriteCache.draw(GameAssets.spritePearTree, currentTile.getX() * 32, currentTile.getY() * 32 + 10, 32, 64);
                }
            }
        }

        game.spriteCache.setProjectionMatrix(uiCamera.combined);

        if(screenId != 0 && screenId != 2) {
            // The panel alpha is 0.7 - scale * 0.7, so scale 0.5 gives 0.35. Both tint changes are
            // skipped when fadeState is 3, which keeps the tint set earlier.
            if(fadeState != 3) game.spriteCache.setColor(0.4f, 0.4f, 0.4f, 0.7f - scale * 0.7f);

            // The panel spans 1230/1280 of the screen width and is 660 tall from y 30. It slides
            // with elapsed like the sub-screens.
            game.spriteCache.draw(GameAssets.spriteBox, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 25f), 30, MainGame.screenWidth * 1230f / 1280f, 660);

            if(fadeState != 3) game.spriteCache.setColor(1, 1, 1, 1 - scale);
        }

        // The upper corner icons are skipped on screens 0 and 28. On screen 12 they appear only
        // once statusMessage is longer than 5 characters, so statusMessage must be non-null there.
        if(screenId != 0 && (screenId != 12 || statusMessage.length() > 5) && screenId != 28) {//Upper layer
            // spriteBook is passed x screenWidth - 112 and y 608, the corner that backButton tests
            // in updateMenu.
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 112, game.spriteCache, GameAssets.spriteBook, 608f, 64f, 64f);
            // The left icon, localSymbolFrames[2], is hidden on screens 1, 16, 17, 18, 8, 3, 4, 21
            // and 22. It is also hidden on screen 6 while a save is selected, and on screen 9
            // unless statusMessage ends with "$".
            if(screenId != 1 && screenId != 16 && screenId != 17 && screenId != 18
                    && screenId != 8 && (screenId != 6 || selectedSave.equals("")) && (screenId != 9 || statusMessage.endsWith("$") )) {
                if(screenId != 3 && screenId != 4 && screenId != 21 && screenId != 22 && screenId != 28)
                    LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 48f, game.spriteCache, GameAssets.localSymbolFrames[2], 608f, 64f, 64f);
            }
        }

        // The main menu is drawn on screen 0, and also while slideState or barState is nonzero, so it
        // stays visible while sliding away.
        if(screenId == 0 || slideState != 0 || barState != 0) {//Menu
            if(barState != 0) {
                // While bars move, the menu's alpha is 1 - bars[0] / 500: 0 when the top row is
                // 500 px out and 1 when it is home.
                game.spriteCache.setColor(1f, 1f, 1f, 1f - bars[0] / 500f);
                bufferA.setColor(1f, 1f, 1f, 1f - bars[0] / 500f);
                wideFont.setColor(1f, 1f, 1f, 1f - bars[0] / 500f);
                bodyFont.setColor(1f, 1f, 1f, 1f - bars[0] / 500f);
                titleFont.setColor(1f, 1f, 1f, 1f - bars[0] / 500f);
            }

            // Five stacked rows sit at y = 20 + k * (spriteMenuButton.getRegionHeight() + 10) for k = 0 to 4. bars[4]
            // moves the bottom row and bars[0] the top one.
            game.spriteCache.draw(GameAssets.spriteMenuButton, uiCamera.viewportWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth() + bars[4], 20, GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight());
            game.spriteCache.draw(GameAssets.spriteMenuButton, uiCamera.viewportWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth() + bars[3], GameAssets.spriteMenuButton.getRegionHeight() + 10 + 20, GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight());
            game.spriteCache.draw(GameAssets.spriteMenuButton, uiCamera.viewportWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth() + bars[2], 2 * (GameAssets.spriteMenuButton.getRegionHeight() + 10) + 20, GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight());
            game.spriteCache.draw(GameAssets.spriteMenuButton, uiCamera.viewportWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth() + bars[1], 3 * (GameAssets.spriteMenuButton.getRegionHeight() + 10) + 20, GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight());
            game.spriteCache.draw(GameAssets.spriteMenuButton, uiCamera.viewportWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth() + bars[0], 4 * (GameAssets.spriteMenuButton.getRegionHeight() + 10) + 20, GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight());

            // The label y values are fixed constants 138 apart (654 down to 102). They line up
            // with the rows only while spriteMenuButton.getRegionHeight() + 10 equals 138. Each label moves with the same
            // bars index as its row.
            bufferA.draw(game.spriteCache, "START GAME", uiCamera.viewportWidth - 14.55f + 50f - GameAssets.spriteMenuButton.getRegionWidth() + bars[0], 654);
            bufferA.draw(game.spriteCache, "TUTORIAL", uiCamera.viewportWidth - 340 + bars[1], 516);
            bufferA.draw(game.spriteCache, Tutorial.CREDITS_LABEL, uiCamera.viewportWidth - 325 + bars[2], 378);
            bufferA.draw(game.spriteCache, "SETTINGS", uiCamera.viewportWidth - 336 + bars[3], 240);
            bufferA.draw(game.spriteCache, "SKIN EDITOR", uiCamera.viewportWidth - 417f + 50f + bars[4], 102);

            assets.setText(titleFont, "CC");
            // The title moves with bars[2] and is centred in the space left of the buttons.
            LayoutHelper.drawTextOffsetY(bars[2], 3, 650, titleFont, game.spriteCache, "CC", (uiCamera.viewportWidth - 30f - GameAssets.spriteMenuButton.getRegionWidth()) / 2f - assets.width / 2f - 10f);

            if(barState != 0) {
                game.spriteCache.setColor(1f, 1f, 1f, 1f);
                bufferA.setColor(1f, 1f, 1f, 1f);
                wideFont.setColor(1f, 1f, 1f, 1f);
                bodyFont.setColor(1f, 1f, 1f, 1f);
                titleFont.setColor(1f, 1f, 1f, 1f);
            }
        }

        if(overlayState != 0) {
            // During an overlay dip everything drawn below takes this alpha. The colours are set
            // back to white after the screens are drawn.
            game.spriteCache.setColor(1f, 1f, 1f, alpha);
            bufferA.setColor(1f, 1f, 1f, alpha);
            wideFont.setColor(1f, 1f, 1f, alpha);
            bodyFont.setColor(1f, 1f, 1f, alpha);
            titleFont.setColor(1f, 1f, 1f, alpha);
        }

        // Two large buttons on top (offline on the left, online on the right) and three small ones
        // below (turn-based, local, custom). Their sizes and offsets match the hit rectangles in
        // updateMenu.
        if(screenId == 1) {//Play
            assets.setText(bufferA, "Choose a GAMEMODE");
            LayoutHelper.drawTextOffsetX(assets.width, 2f, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), bufferA, game.spriteCache, "Choose a GAMEMODE", 600f);

            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f), 300f, MainGame.screenWidth * 545f / 1280f, 180f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f), 300f, 545f * MainGame.screenWidth / 1280f, 180f);

            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 175f * MainGame.screenWidth / 1280f), 150f, MainGame.screenWidth * 350f / 1280f, 100f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f), 150f, MainGame.screenWidth * 350f / 1280f, 100f);
            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.layoutX(MainGame.screenWidth, 545f, 1280f, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f))
                    - MainGame.screenWidth * 350f / 1280f, 150f, MainGame.screenWidth * 350f / 1280f, 100f);

            assets.setText(bufferA, "PLAY OFFLINE");
            // Each label is passed to assets.setText with its font right before its draw, and the x
            // position then subtracts assets.width / 2. Keep that pair adjacent when moving or
            // renaming a label.
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 390f, bufferA, game.spriteCache, "PLAY OFFLINE", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f / 2f - assets.width / 2f));
            assets.setText(bufferA, "PLAY ONLINE");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 390f, bufferA, game.spriteCache, "PLAY ONLINE", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 545f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 20f) - assets.width / 2f));

            assets.setText(bodyFont, "TURN-BASED");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 200f, bodyFont, game.spriteCache, "TURN-BASED", MainGame.screenWidth * 350f / 1280f / 2f
                    + LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 20f - 545f * MainGame.screenWidth / 1280f) - assets.width / 2f);
            assets.setText(bodyFont, "PLAY LOCAL");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 200f, bodyFont, game.spriteCache, "PLAY LOCAL", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
            assets.setText(bodyFont, "CUSTOM");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 200f, bodyFont, game.spriteCache, "CUSTOM", LayoutHelper.layoutX(MainGame.screenWidth, 545f, 1280f,
                    LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 20f)) - MainGame.screenWidth * 350f / 1280f / 2f - assets.width / 2f);
        } else if (screenId == 2) {
            bufferA.draw(game.spriteCache, "Coming soon", 40, 650);
        } else if(screenId == 5) {//Name your game
            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 400, 350, 100);
            assets.setText(bufferA, "NAME YOUR GAME:");
            bufferA.draw(game.spriteCache, "NAME YOUR GAME:", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 600);

            // A single space is measured and drawn when the name is empty, and gameName then goes
            // back to empty, so the stored name stays empty when nothing has been typed.
            if(gameName.equals("")) gameName = " ";
            assets.setText(bufferA, gameName);
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 450f, bufferA, game.spriteCache, gameName, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
            if (gameName.equals(" ")) gameName = "";
            // processText runs during drawing every frame. It applies typed characters, backspace
            // and Enter, here with a cap of 12 characters.
            gameName = processText(gameName, 12);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "NEXT");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.width / 2f));

            assets.setText(bodyFont, "Can't type?");
            bodyFont.draw(game.spriteCache, "Can't type?", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 370);
        } else if(screenId == 7) {//Game settings
            assets.setText(bufferA, "Game settings");
            bufferA.draw(game.spriteCache, "Game settings", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 655);

            if(!busy) {
                // Players row: the region at x 16 of spriteSelectedColor is drawn at 500, where a
                // tap lowers the count. The count is drawn at 560, and the region at x 0 is drawn
                // at 600, where a tap raises it.
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "Players:", 550f);
                hudRegionA.setRegion(GameAssets.spriteSelectedColor, 16, 0, 16, 16);
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, game.spriteCache, hudRegionA, 512.5f, 48f, 48f);
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 560f, bufferA, game.spriteCache, String.valueOf(localPlayerCount), 550f);
                hudRegionA.setRegion(GameAssets.spriteSelectedColor, 0, 0, 16, 16);
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 600f, game.spriteCache, hudRegionA, 512.5f, 48f, 48f);

                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "Mapsize:", 450f);
                LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 267f, bufferA, game.spriteCache, "30x30     40x40     50x50", 380f);
                // On this screen a size is underlined only when mapSize.x and .y are both 30,
                // 40 or 50. Any other pair shows no underline.
                if (mapSize.x == 30 && mapSize.y == 30)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 265f, bufferA, game.spriteCache, "_____", 375f);
                if(mapSize.x == 40 && mapSize.y == 40)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 520f, bufferA, game.spriteCache, "_____", 375f);
                if(mapSize.x == 50 && mapSize.y == 50)
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 780f, bufferA, game.spriteCache, "_____", 375f);
            }

            if(!busy) {
                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
                assets.setText(bufferA, "NEXT");
                LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.width / 2f));
            }
        } else if(screenId == 8) {//Player name
            // Player numbers are shown from 1, so currentPlayer 0 appears as Player 1.
            assets.setText(bufferA, "Player " + (currentPlayer + 1));
            bufferA.draw(game.spriteCache, "Player " + (currentPlayer + 1), (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 600);

            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 350, 350, 100);
            assets.setText(bodyFont, "Can't type?");
            bodyFont.draw(game.spriteCache, "Can't type?", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 320);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "BACK");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "BACK", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 250f - assets.width / 2f));

            // The last player gets START instead of NEXT. With localPlayerCount 3, that happens at
            // currentPlayer 2.
            if(currentPlayer + 1 == localPlayerCount) {
                assets.setText(bufferA, "START");
                LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.width / 2f));
            } else {
                assets.setText(bufferA, "NEXT");
                LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "NEXT", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.width / 2f));
            }

            // Player names are capped at 13 characters.
            caption = processText(caption, 13);

            if(caption.equals("")) caption = " ";
            assets.setText(bufferA, caption);
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 400f, bufferA, game.spriteCache, caption, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 6) {//Load game
            // The save list is read once on entering screen 6, not on every frame.
            if(!playKnownLoaded) {
                savedGames = listSavedGames();
                playKnownLoaded = true;
            }

            // An empty list shows only the message. An empty selectedSave shows the list, and any
            // other value shows the dialog chosen by saveDialog.
            if(savedGames.length == 0) LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 120f, bufferA, game.spriteCache, "No saved games found", 550f);
            else if(selectedSave.equals("")) {
                assets.setText(bufferA, "Saved games");
                bufferA.draw(game.spriteCache, "Saved games", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 655);
                int i = 0;
                while(i < savedGames.length) {
                    // Rows are 90 apart from 480 down, and a row is drawn only while scrollOffsetPx +
                    // rowY is between 81 and 480. At scrollOffsetPx 0, rows 0-4 land at 480-120 and
                    // row 5, at 30, is hidden.
                    int rowY = 480 - i * 90;
                    if(scrollOffsetPx + rowY < 481 && scrollOffsetPx + rowY > 80) {
                        assets.setText(bufferA, savedGames[i]);

                        game.spriteCache.draw(GameAssets.spriteBox, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), scrollOffsetPx + rowY, MainGame.screenWidth - 200, 80);
                        LayoutHelper.drawTextOffsetY(assets.height, 2f, scrollOffsetPx + rowY + 40, bufferA, game.spriteCache, savedGames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 110f));

                        game.spriteCache.draw(GameAssets.sgButtonFrames[2], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 110 - 128), scrollOffsetPx + rowY + 40 - 32, 128, 64);
                        game.spriteCache.draw(GameAssets.sgButtonFrames[1], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 192 - 128), scrollOffsetPx + rowY + 40 - 32, 128, 64);
                        game.spriteCache.draw(GameAssets.sgButtonFrames[0], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 330 - 128), rowY + scrollOffsetPx + 40 - 32, 128, 64);
                    }
                    ++i;
                }

                // The arrows appear only with more than five saves. scrollPage runs from 0 to
                // length - 5: the right arrow hides at the top end and the left arrow at 0.
                if(savedGames.length > 5) {
                    if(scrollPage != savedGames.length - 5) game.spriteCache.draw(GameAssets.playerButtonFrames[2], 10f + MainGame.screenWidth / 2f, 55, 64, 64);
                    if(scrollPage != 0) game.spriteCache.draw(GameAssets.playerButtonFrames[0], MainGame.screenWidth / 2f - 74f, 55, 64, 64);
                }
            } else {
                // saveDialog 1 is the load question, 2 shows saveDescription, and 3 is the delete
                // question. Any other value draws no dialog while a save is selected.
                if(saveDialog == 1) {
                    assets.setText(bufferA, "Do you want to load '" + selectedSave + "'?");
                    bufferA.draw(game.spriteCache, "Do you want to load '" + selectedSave + "'?",
                            (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 600);

                    game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 300, 350, 100);
                    assets.setText(bufferA, "YES");
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, 350f, bufferA, game.spriteCache, "YES", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));

                    game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 190, 350, 100);
                    assets.setText(bufferA, "NO");
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, 240f, bufferA, game.spriteCache, "NO", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
                } else if(saveDialog == 2) {
                    assets.setText(bufferA, "Info about '" + selectedSave + "'");
                    bufferA.draw(game.spriteCache, "Info about '" + selectedSave + "'", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 655);
                    LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 80f, bufferA, game.spriteCache, saveDescription, 550f);

                    game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2f - 175f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 50, 350, 100);
                    assets.setText(bufferA, "BACK");
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, 100f, bufferA, game.spriteCache, "BACK", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
                } else if(saveDialog == 3) {
                    assets.setText(bufferA, "Do you want to delete '" + selectedSave + "'?");
                    bufferA.draw(game.spriteCache, "Do you want to delete '" + selectedSave + "'?",
                            (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 600);

                    game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 300, 350, 100);
                    assets.setText(bufferA, "YES");
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, 350f, bufferA, game.spriteCache, "YES", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));

                    game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 175f), 190, 350, 100);
                    assets.setText(bufferA, "NO");
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, 240f, bufferA, game.spriteCache, "NO", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
                }
            }
        } else if(screenId == 9) {//Loading data
            // A trailing $ marks failure, and the message is shown under FAILED without it.
            if(statusMessage.endsWith("$")) {
                assets.setText(bufferA, "FAILED");
                LayoutHelper.drawTextOffsetY(assets.height, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, "FAILED", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f));
                assets.setText(bodyFont, statusMessage.substring(0, statusMessage.length() - 1));
                bodyFont.draw(game.spriteCache, statusMessage.substring(0, statusMessage.length() - 1), (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 200);
            } else {
                // The loading text uses alpha to the fourth power, so alpha 0.5 gives 0.0625 and
                // the text appears late in the dip.
                bufferA.setColor(1, 1, 1, (float) Math.pow(alpha, 4));
                bodyFont.setColor(1, 1, 1, (float) Math.pow(alpha, 4));

                assets.setText(bufferA, Tutorial.LOADING_LABEL);
                bufferA.draw(game.spriteCache, Tutorial.LOADING_LABEL, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), assets.height / 2f + MainGame.screenHeight / 2f);
                // The dots cycle every 1.8 s: elapsed time in 450 ms steps, modulo 4, gives 0 to 3
                // dots. 1000 ms after startTime that is 2 dots.
                if ((System.currentTimeMillis() - startTime) / 450 % 4 > 0) {
                    String dots = ".";

                    if ((System.currentTimeMillis() - startTime) / 450 % 4 > 1) dots += ".";
                    if ((System.currentTimeMillis() - startTime) / 450 % 4 > 2) dots += ".";

                    System.currentTimeMillis();
                    LayoutHelper.drawTextOffsetY(assets.height, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, dots, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, assets.width / 2f + MainGame.screenWidth / 2f));
                }

                assets.setText(bodyFont, statusMessage);
                bodyFont.draw(game.spriteCache, statusMessage, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 200);
            }
        } else if (screenId == 3) {//Credits
            assets.setText(bufferA, "Credits");
            bufferA.draw(game.spriteCache, "Credits", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 655);
            assets.setText(bodyFont, "Development\nProgramming\nGraphics\n\nConcept\nIdeas\n\nThanks to");
            bodyFont.draw(game.spriteCache, "Development\nProgramming\nGraphics\n\nConcept\nIdeas\n\nThanks to", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width - 50f), 570);
            bodyFont.draw(game.spriteCache, "Alex Moreau\nSam Berger\n\n\nJordan Blake\nRobin Hale\n\nLibGDX\nPiskel\nTheNewBoston", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 50f), 570);
            assets.setText(bodyFont, "\u00a9 2018-2021 Sam Berger & Alex Moreau");
            bodyFont.draw(game.spriteCache, "\u00a9 2018-2021 Sam Berger & Alex Moreau", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 80);

            assets.setText(bodyFont, "SUPPORT US");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2 - 150, game.spriteCache, GameAssets.spriteSelectButton, 100f, 300f, 60f);
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 130f, bodyFont, game.spriteCache, "SUPPORT US", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2) - assets.width / 2f);
        } else if (screenId == 4) {//Settings
            assets.setText(bufferA, "Settings");
            bufferA.draw(game.spriteCache, "Settings", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 655);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "Playing as '" + game.serverSession.getName() + "'.\nTap HERE to edit username.", 550f);

            assets.setText(bodyFont, "VOLUME: ");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "VOLUME: ", 400f);

            // sliderRegion is one reused region. The track (384 wide from x 0) and the knob (64
            // wide from x 384) must each be set right before their own draw.
            sliderRegion.setRegion(GameAssets.spriteSlider, 0, 0, 384, 64);
            game.spriteCache.draw(sliderRegion, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f), 400 - assets.height, 377, 32);

            sliderRegion.setRegion(GameAssets.spriteSlider, 384, 0, 64, 64);
            // The knob moves right by musicVolume * 60 * 4.36, which is 261.6 px per unit. For
            // example, 0.5 puts it 130.8 px past the start at 525.
            game.spriteCache.draw(sliderRegion, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 525f) + game.musicVolume * 60f * 4.36f, 384 - assets.height, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "CONTROL MODE: ", 330f);
            // Any controlMode other than MODE_LEFT or MODE_RIGHT shows the + button text.
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, MainGame.controlMode == MainGame.MODE_LEFT ? "Move on the left" : MainGame.controlMode == MainGame.MODE_RIGHT ? "Move on the right" : "Move with + shaped buttons (left)", 330f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "VIBRATION: ", 260f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, game.vibrationEnabled ? "ON" : "OFF", 260f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "SHOW HEALTH: ", 190f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, bodyFont, game.spriteCache, GameWorld.enabled ? "As percentage" : "#Lives", 190f);

            assets.setText(bodyFont, "CC v" + MainGame.version + " (build = " + MainGame.revision + ", server = " + MainGame.buildNumber + ")\nMade by Northwind Studio");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, "CC v" + MainGame.version + " (build = " + MainGame.revision + ", server = " + MainGame.buildNumber + ")\nMade by Northwind Studio", 120f);

            // The key-binding button is drawn only on desktop, and updateMenu applies the same
            // check before testing it.
            if(com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
                assets.setText(bodyFont, "Playing as '" + game.serverSession.getName() + "'.\nTap HERE to edit username.");

                LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 370, game.spriteCache, GameAssets.spriteSelectButton, 138f, 300f, 60f);
                assets.setText(bodyFont, "CONTROLS");
                LayoutHelper.drawTextOffsetY(assets.height, 2f, 168f, bodyFont, game.spriteCache, "CONTROLS", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 220) - assets.width / 2f);
            }

            assets.setText(bodyFont, "SUPPORT US");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 370, game.spriteCache, GameAssets.spriteSelectButton, 58f, 300f, 60f);
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 88f, bodyFont, game.spriteCache, "SUPPORT US", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 220) - assets.width / 2f);
        } else if(screenId == 11) {//Singleplayer settings
            game.spriteCache.draw(GameAssets.localSymbolFrames[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);
            assets.setText(bufferA, "#AI's:");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "#AI's:", 580f);
            hudRegionA.setRegion(GameAssets.spriteSelectedColor, 16, 0, 16, 16);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 400f, game.spriteCache, hudRegionA, 540f, 48f, 48f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 460f, bufferA, game.spriteCache, String.valueOf(aiCount), 580f);
            hudRegionA.setRegion(GameAssets.spriteSelectedColor, 0, 0, 16, 16);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 500f, game.spriteCache, hudRegionA, 540f, 48f, 48f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "mapsize:", 500f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "30x30     40x40     50x50", 430f);
            assets.setText(bufferA, "_____");
            // Only mapSize.x is checked here. Any value other than 30 or 40 underlines the
            // 50x50 entry.
            if (mapSize.x == 30)
                bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 440 - assets.height);
            else {
                if (mapSize.x == 40)
                    bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 440 - assets.height);
                else
                    bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 440 - assets.height);
            }

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "difficulty:", 300f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "Easy      Medium     Hard", 230f);
            assets.setText(bufferA, "_____");
            if (difficulty == 0)
                bufferA.draw(game.spriteCache, "____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 240 - assets.height);
            else {
                if (difficulty == 1)
                    bufferA.draw(game.spriteCache, "______", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 240 - assets.height);
                else
                    bufferA.draw(game.spriteCache, " ____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 240 - assets.height);
            }

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "START");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.width / 2f));
        } else if(screenId == 12) {
            assets.setText(bufferA, "LOADING");
            bufferA.draw(game.spriteCache, "LOADING", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), assets.height / 2f + MainGame.screenHeight / 2f);
            if((System.currentTimeMillis() - startTime) / 450 % 4 > 0) {
                String dots = ".";

                if((System.currentTimeMillis() - startTime) / 450 % 4 > 1) dots += ".";
                if((System.currentTimeMillis() - startTime) / 450 % 4 > 2) dots += ".";

                System.currentTimeMillis();
                LayoutHelper.drawTextOffsetY(assets.height, 2f, MainGame.screenHeight / 2f, bufferA, game.spriteCache, dots, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, assets.width / 2f + MainGame.screenWidth / 2f));
            }

            assets.setText(bodyFont, statusMessage);
            bodyFont.draw(game.spriteCache, statusMessage, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 200);
        } else if(screenId == 14) {//Join game
            assets.setText(bufferA, "Join the game of \"" + hostName + "\"");
            bufferA.draw(game.spriteCache, "Join the game of \"" + hostName + "\"", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 640);

            game.spriteCache.draw(GameAssets.localSymbolFrames[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "ENTER YOUR NAME", 550f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, game.spriteCache, GameAssets.spriteSelectButton, 375f, 450f, 100f);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "JOIN");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "JOIN", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.width / 2f));

            // The name is capped at 16 characters. The loop shows each ☆ as a space, except in
            // first place, where the initial space of outValue stands in. For example "a☆b" shows
            // as "a b" and "☆ab" as " ab".
            caption = processText(caption, 16);
            StringBuilder outValue = new StringBuilder(" ");

            if(caption.equals("")) outValue = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            outValue.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            outValue.append(caption.charAt(i));
                        } else outValue = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.setText(bufferA, outValue.toString());
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 425f, bufferA, game.spriteCache, outValue.toString(), LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 425f - assets.width / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 15) {//Create game
            assets.setText(bufferA, "Create a new game");
            bufferA.draw(game.spriteCache, "Create a new game", (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 640);

            game.spriteCache.draw(GameAssets.localSymbolFrames[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "ENTER YOUR NAME", 550f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, game.spriteCache, GameAssets.spriteSelectButton, 375f, 450f, 100f);

            game.spriteCache.draw(GameAssets.localSymbolFrames[1], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f - 84f, 608, 64, 64);

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 350, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "START");
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 110f, bufferA, game.spriteCache, "START", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 200 - assets.width / 2f));

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "Vote for mapsize:", 300f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bufferA, game.spriteCache, "30x30     40x40     50x50", 230f);
            assets.setText(bufferA, "_____");
            if (mapSize.x == 30)
                bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f), 240 - assets.height);
            else {
                if (mapSize.x == 40)
                    bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 458f), 240 - assets.height);
                else
                    bufferA.draw(game.spriteCache, "_____", LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 715f), 240 - assets.height);
            }

            // The same name handling as screen 14, with the same 16-character cap and ☆ display.
            caption = processText(caption, 16);
            StringBuilder outValue = new StringBuilder(" ");

            if(caption.equals("")) outValue = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            outValue.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            outValue.append(caption.charAt(i));
                        } else outValue = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.setText(bufferA, outValue.toString());
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 425f, bufferA, game.spriteCache, outValue.toString(), LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 425f - assets.width / 2f));

            if(caption.equals(" ")) caption = "";
        } else if(screenId == 16) {//Info about local
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, titleFont, game.spriteCache, "Info about local", 630f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Welcome to the game mode that allows you to play with\n" +
                    "multiple devices, but without needing internet. Turn\n" +
                    "on the hotspot of your device, connect the other devices\n" +
                    "and press local. The first person pressing local, will\n" +
                    "be the host. It's possible to play local when all\n" +
                    "devices are on the same network. HINT: Local works best if\n" +
                    "the device running the hotspot is the host of the game.", 510f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 17) {//Info about multiplayer
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, titleFont, game.spriteCache, "Info about multiplayer", 630f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Welcome to multiplayer! In this game mode you can\n" +
                    "play with multiple people on the same device.\n" +
                    "Try to defeat the others and survive the longest!\n" +
                    "The game will tell you whose turn it is and if you're\n" +
                    "out of energy or just want to continue, press next.\n" +
                    "When you exit your game, but did not finish, the\n" +
                    "progress is stored for you! If you'd like to play\n" +
                    "with multiple devices, check out the online\n" +
                    "and local game modes!", 510f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 18) {//Info about singleplayer
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, titleFont, game.spriteCache, "Info about singleplayer", 610f);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, bodyFont, game.spriteCache, "Welcome to singleplayer! In this game mode you can\n" +
                    "play against AI. Try to defeat them, before they\n" +
                    "defeat you. But be aware, they can be very quick!\n" +
                    "You're goal is to survive, fight and win.\n" +
                    "Have fun!", 490f);

            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 65f, bodyFont, game.spriteCache, "Tap to continue", 100f);
        } else if(screenId == 19) {//Control settings
            assets.setText(bufferA, "Settings");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), MainGame.screenHeight - 50);
            for(int i = 0; i < MainGame.controlNames.length; i++) {
                // Rows are 60 apart from 550 down. A row is drawn only while settingsScroll + rowY
                // is within uiCamera.position.y - 200 to + 240. With scroll 0 and position.y at 360, rows 0-6
                // (550 to 190) show and row 7 (130) does not.
                int rowY = 550 - i * 60;
                float rowPos = settingsScroll + rowY;
                float cameraY = uiCamera.position.y;
                if(rowPos > cameraY - 200f && rowPos < cameraY + 240f) {
                    // selectedIndex -1 means no row is selected. The selected row shows "..." in
                    // place of the key name from game.keys.
                    if(selectedIndex == i) {
                        assets.setText(bodyFont, "...");
                        bodyFont.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), settingsScroll + rowY - 30);
                        bodyFont.draw(game.spriteCache, MainGame.controlNames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), rowY + settingsScroll - 30);
                    } else {
                        bodyFont.draw(game.spriteCache, MainGame.controlNames[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), settingsScroll + rowY - 30);
                        assets.setText(bodyFont, com.badlogic.gdx.Input.keyName(game.keys[i]));
                        bodyFont.draw(game.spriteCache, com.badlogic.gdx.Input.keyName(game.keys[i]), LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), rowY + settingsScroll - 30);
                    }
                }
            }

            game.spriteCache.setProjectionMatrix(uiCamera.combined);
        } else if(screenId == 20) {//Edit username
            assets.setText(bufferA, "EDIT USERNAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 655);

            assets.setText(bodyFont, "Please enter a username.");
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 590);

            assets.setText(bodyFont, "Can't type?");
            bodyFont.draw(game.spriteCache, assets, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 220);

            // The same ☆ display as screens 14 and 15, with a 16-character cap.
            caption = processText(caption, 16);

            StringBuilder tmpBuilder = new StringBuilder(" ");

            if(caption.equals("")) tmpBuilder = new StringBuilder(" ");
            else {
                for(int i = 0; i < caption.length(); i++) {
                    if(String.valueOf(caption.charAt(i)).equals("☆")) {
                        if(i != 0) {
                            tmpBuilder.append(" ");
                        }
                    } else {
                        if(i != 0) {
                            tmpBuilder.append(caption.charAt(i));
                        } else tmpBuilder = new StringBuilder(String.valueOf(caption.charAt(i)));
                    }
                }
            }

            assets.setText(bufferA, tmpBuilder.toString());
            // Text up to 490 wide starts at 520. Wider text starts at 1010 - assets.width, so its
            // right end stays at 1010: a width of 600 starts at 410.
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, assets.width < 490 ? 520 : 1010 - assets.width, bufferA, game.spriteCache, tmpBuilder.toString(), 510f);

            if(caption.equals(" ")) caption = "";

            assets.setText(bufferA, "Username");
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 250 + 15, bufferA, game.spriteCache, "Username:", 510f);

            game.spriteCache.draw(GameAssets.whiteSquare, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 514f), 500 - assets.height, 500, 2);

            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 2f - 150f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 300, 70);
            assets.setText(bodyFont, "SAVE");
            bodyFont.draw(game.spriteCache, assets, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - assets.width / 2f), 130);
        } else if(screenId == 21) {//Update screen
            if(updatePending) {
                updatePending = false;
            }

            assets.setText(bufferA, "Update");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), MainGame.screenHeight - 50);

            assets.setText(bodyFont, "What's new?");
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 600);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 200f, bodyFont, game.spriteCache, MainGame.changelog, 500f);

            assets.setText(bodyFont, "START PLAYING!");
            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f - 20f), 80, assets.width + 40, 70);
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), assets.height / 2f + 115f);
        } else if(screenId == 22) {//Review request
            assets.setText(bufferA, "Make a difference");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), MainGame.screenHeight - 80);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 150f, bodyFont, game.spriteCache, "Then how about giving a review?\n" +
                    "Consider rating CC on Google Play.\n" +
                    "It matters to us.", 550f);

            assets.setText(bodyFont, "NO THANKS");
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 3f - 100f - 20f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 240, 70);
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 3f - assets.width / 2f), assets.height / 2f + 115f);

            assets.setText(bodyFont, "OKAY");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - 100f - 20f, game.spriteCache, GameAssets.spriteSelectButton, 80f, 240f, 70f);
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - assets.width / 2f), assets.height / 2f + 115f);
        } else if(screenId == 23) {//Choose between new game and load game
            game.spriteCache.draw(GameAssets.localSymbolFrames[0], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth - 112) - 84f, 608, 64, 64);

            assets.setText(bufferA, "TURN-BASED");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 600);

            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.setText(bufferA, "NEW GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.width / 2f), assets.height / 2f + 350f);
            assets.setText(bufferA, "LOAD GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.width / 2f), assets.height / 2f + 350f);
        } else if(screenId == 24) {//Custom game settings
            assets.setText(bufferA, "CUSTOM");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 640);

            for(int i = 0; i < GameWorld.modeLabels.length; i++) {
                // settingOptions and modeValues must have at least as many rows as modeLabels, and
                // each modeValues[i] must index into settingOptions[i].
                assets.setText(bodyFont, GameWorld.settingOptions[i][GameWorld.modeValues[i]]);
                int rowY = 480 - i * 80;
                bodyFont.draw(game.spriteCache, GameWorld.modeLabels[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f), assets.height / 2f + rowY + 30f);

                float arrowY = rowY - 16 + 30;
                // Arrows are drawn at screenWidth / 2 and screenWidth / 2 + 368. updateMenu tests
                // them with boxes that extend 10 px past the icons.
                game.spriteCache.draw(GameAssets.replayButtonFrames[1], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), arrowY, 32, 32);

                bodyFont.draw(game.spriteCache, GameWorld.settingOptions[i][GameWorld.modeValues[i]], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 200f - assets.width / 2f), assets.height / 2f + rowY + 30f);

                game.spriteCache.draw(GameAssets.replayButtonFrames[3], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 400f - 32f), arrowY, 32, 32);
            }

            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 400, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f, game.spriteCache, GameAssets.spriteSelectButton, 60f, 300f, 100f);
            assets.setText(bufferA, "ADVANCED");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 250f - assets.width / 2f), assets.height / 2f + 110f);
            assets.setText(bufferA, "PLAY");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth - 250 - assets.width / 2f), assets.height / 2f + 110f);
        } else if(screenId == 25) {//Advanced settings
            assets.setText(bufferA, "ADVANCED SETTINGS");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 640);

            for(int i = 0; i < GameWorld.statLabels.length; i++) {
                // advancedOptions and advancedValues must have at least as many rows as
                // statLabels. Rows are 60 apart from 520 down.
                assets.setText(bodyFont, GameWorld.advancedOptions[i][GameWorld.advancedValues[i]]);
                int rowY = 520 - i * 60;
                LayoutHelper.drawTextOffsetY(assets.height, 2f, rowY, bodyFont, game.spriteCache, GameWorld.statLabels[i], LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, 100f));
                float arrowY = rowY - 16;
                game.spriteCache.draw(GameAssets.replayButtonFrames[1], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f), arrowY, 32, 32);

                LayoutHelper.drawTextOffsetY(assets.height, 2f, rowY, bodyFont, game.spriteCache, GameWorld.advancedOptions[i][GameWorld.advancedValues[i]], LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 200f - assets.width / 2f));
                game.spriteCache.draw(GameAssets.replayButtonFrames[3], (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f + 400f - 32f), arrowY, 32, 32);
            }
        } else if(screenId == 26) {//Choose private or public online game
            assets.setText(bufferA, "ONLINE");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 640);

            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.setText(bufferA, "PRIVATE GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.width / 2f), assets.height / 2f + 350f);
            assets.setText(bufferA, "PUBLIC GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.width / 2f), assets.height / 2f + 350f);
        } else if(screenId == 27) {//Choose create or join private game
            assets.setText(bufferA, "PRIVATE GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f) - assets.width / 2f, 640);

            game.spriteCache.draw(GameAssets.spriteSelectButton, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f + 70f), 280, MainGame.screenWidth * 445f / 1280f, 140);
            game.spriteCache.draw(GameAssets.spriteSelectButton, (elapsed - 1255f) * MainGame.screenWidth / 1280f + (MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f), 280, MainGame.screenWidth * 445f / 1280f, 140);

            assets.setText(bufferA, "CREATE GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - 70f - MainGame.screenWidth * 445f / 1280f / 2f - assets.width / 2f), assets.height / 2f + 350f);
            assets.setText(bufferA, "JOIN GAME");
            bufferA.draw(game.spriteCache, assets, LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, 445f * MainGame.screenWidth / 1280f / 2f + (MainGame.screenWidth / 2f + 70f) - assets.width / 2f), assets.height / 2f + 350f);
        } else if(screenId == 28) {//Support request
            assets.setText(bufferA, "Make a difference");
            bufferA.draw(game.spriteCache, "Make a difference", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 2f - assets.width / 2f), MainGame.screenHeight - 80);
            LayoutHelper.drawTextScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, 150f, bodyFont, game.spriteCache, "" +
                    "You can have an impact.\n" +
                    "Show the world you support ad-free indie games.\n" + "Help us do the things we love.", 550f);

            assets.setText(bodyFont, "NO THANKS");
            game.spriteCache.draw(GameAssets.spriteSelectButton, MainGame.screenWidth / 3f - 100f - 20f + (elapsed - 1255f) * MainGame.screenWidth / 1280f, 80, 240, 70);
            LayoutHelper.drawTextOffsetY(assets.height, 2f, 115f, bodyFont, game.spriteCache, "NO THANKS", LayoutHelper.slideX(elapsed, -1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth / 3f - assets.width / 2f));

            assets.setText(bodyFont, "SUPPORT");
            LayoutHelper.drawRegionScaled(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - 100f - 20f, game.spriteCache, GameAssets.spriteSelectButton, 80f, 240f, 70f);
            bodyFont.draw(game.spriteCache, assets, LayoutHelper.layoutX(elapsed - 1255f, MainGame.screenWidth, 1280f, MainGame.screenWidth * 2 / 3f - assets.width / 2f), assets.height / 2f + 115f);
        }

        if(overlayState != 0) {
            game.spriteCache.setColor(1f, 1f, 1f, 1f);
            bufferA.setColor(1f, 1f, 1f, 1f);
            wideFont.setColor(1f, 1f, 1f, 1f);
            bodyFont.setColor(1f, 1f, 1f, 1f);
            titleFont.setColor(1f, 1f, 1f, 1f);
        }

        game.ui.update(innerDelta);

        // Leaving screen 6 reinstalls inputMultiplexer and clears the flag, so the list is read
        // again on the next visit.
        if(screenId != 6 && playKnownLoaded) {
            com.badlogic.gdx.Gdx.input.setInputProcessor(inputMultiplexer);
            playKnownLoaded = false;
        }

        if(fadeState != 0) {
            // After a fade frame the batch and fonts go back to their normal colours for the
            // dialog and the next frame.
            game.spriteCache.setColor(1f, 1f, 1f, 1f - scale);

            bufferA.setColor(1f, 1f, 1f, 1f);
            wideFont.setColor(1f, 1f, 1f, 1f);
            bodyFont.setColor(1f, 1f, 1f, 1f);
            titleFont.setColor(1f, 1f, 1f, 1f);
        }

        // Exit dialog: a 640 x 180 box at (screenWidth - 430) / 2 - 320, y 25. On a 1280 screen
        // the box spans x 105 to 745, YES starts at 175 and NO at 455.
        if(confirmOpen) {
            game.spriteCache.setColor(0.8f, 0.8f, 0.8f, 0.8f);

            game.spriteCache.draw(GameAssets.spriteBox, (MainGame.screenWidth - 430) / 2f - 2 * 160, 25, 2 * 320, 180);

            game.spriteCache.setColor(1f, 1f, 1f, 1f);

            assets.setText(bodyFont, "Are you sure you want to exit?");
            LayoutHelper.drawTextOffsetX(assets.width, 2f, (MainGame.screenWidth - 430) / 2f, bodyFont, game.spriteCache, "Are you sure you want to exit?", 180);

            game.spriteCache.draw(GameAssets.spriteSelectButton, (MainGame.screenWidth - 430) / 2f - 250, 45, 220, 60);

            assets.setText(bodyFont, "YES");

            LayoutHelper.drawTextOffsetY(assets.height, 2f, 75, bodyFont, game.spriteCache, "YES", (MainGame.screenWidth - 430) / 2f - 140 - assets.width / 2f);

            game.spriteCache.draw(GameAssets.spriteSelectButton, (MainGame.screenWidth - 430) / 2f + 60 - 30, 45, 220, 60);

            assets.setText(bodyFont, "NO");

            LayoutHelper.drawTextOffsetY(assets.height, 2f, 75, bodyFont, game.spriteCache, "NO", (MainGame.screenWidth - 430) / 2f + 140 - assets.width / 2f);
        }

        // Closes the batch pass opened before the background was drawn.
        game.spriteCache.end();
    }

	/**
	 * Moves the five menu rows as a wave that starts at barIndex. In state 1 each row's progress
	 * is accel minus 0.15 per row of distance from barIndex, eased with pow2In and mapped from 500
	 * to 0, so the rows slide in. In state 2 the per-row delay is 0.05 and the rows slide out from
	 * 0 to 500 with smooth2.
	 */
	public final void animateBars(float delta) {
		if (barState == 1) {
			this.accel = delta * 1.5f + this.accel;
			int i = 0;
			while (true) {
				if (i >= this.bars.length) {
					break;
				}
				// Example: with barIndex 0 and accel 0.5, row 0 has progress 0.5 and row 4 has 0
				// (0.5 - 0.6, clamped), so row 4 has not started yet.
				float progress = this.accel - Math.abs(this.barIndex - i) * 0.15f;
				if (progress < 0.0f) {
					progress = 0.0f;
				} else if (progress > 1.0f) {
					progress = 1.0f;
				}
				this.bars[i] = 500.0f - Interpolation.pow2In.apply(progress) * 500.0f;
				i++;
			}
			// The run ends once the row farthest from barIndex has finished. With barIndex 0 the
			// limit is 5 * 0.15 + 1 = 1.75, reached after about 1.17 s at 1.5 per second, and then
			// every row is set home.
			if (this.accel > Math.max(5 - this.barIndex, this.barIndex) * 0.15f + 1.0f) {
				this.accel = 0.0f;
				Arrays.fill(this.bars, 0.0f);
				this.barState = 0;
				if (this.bakeObjects) {
					// The refresh thread starts only when objects are baked into the background.
					new Thread(new DelayedRefreshTask(this)).start();
				}
			}
		} else if (barState == 2) {
			this.accel = delta * 2.5f + this.accel;
			int i = 0;
			while (true) {
				if (i >= this.bars.length) {
					break;
				}
				float progress = this.accel - Math.abs(this.barIndex - i) * 0.05f;
				if (progress < 0.0f) {
					progress = 0.0f;
				} else if (progress > 1.0f) {
					progress = 1.0f;
				}
				this.bars[i] = Interpolation.smooth2.apply(progress) * 500.0f;
				i++;
			}
			// With barIndex 0 the limit is 1.25, about 0.5 s at 2.5 per second. All rows are then
			// set to 500, off screen.
			if (this.accel > Math.max(5 - this.barIndex, this.barIndex) * 0.05f + 1.0f) {
				this.accel = 0.0f;
				Arrays.fill(this.bars, 500.0f);
				this.barState = 0;
			}
		}
	}

	/**
	 * Fade in (state 1): fadeProgress grows by 0.8 per second, taking 1.25 s; past 0.3 it starts
	 * the rows sliding in from row 0, and at 1 the state returns to 0. Fade out (state 2): it
	 * starts the rows sliding out, then falls by 1.8 per second, about 0.56 s. In both states
	 * fadeLevel is the eased progress and worldCamera zooms between a fraction of damping and
	 * damping.
	 */
	public final void updateFade(float dt)
	{
		if (this.fadeState == 1)
		{
			// At the very start of a fade-in the batch colour is reset to opaque white.
			if (this.fadeProgress == 0.0f)
			{
				this.game.spriteCache.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			}
			this.fadeProgress += 0.8f * dt;
			if (this.fadeProgress > 0.3f && barState == 0)
			{
				barState = 1;
				barIndex = 0;
			}
			if (this.fadeProgress > 1)
			{
				this.fadeProgress = 1;
				this.fadeState = 0;
			}
			this.fadeLevel = Interpolation.fade.apply(this.fadeProgress);
			// Zoom eases from 0.2 * damping up to damping as the fade completes.
			this.worldCamera.zoom = Interpolation.pow2In.apply(damping * 0.2f, damping, this.fadeProgress);
			this.worldCamera.update();
		}
		else if (this.fadeState == 2)
		{
			if (barState == 0 && this.fadeProgress == 1.0f)
			{
				barState = 2;
			}
			this.fadeProgress -= 1.8f * dt;
			// At the end the bars are reset to 500. fadeTarget picks the next screen: 1 opens the
			// tutorial, 3 the design screen, and any other value stays here.
			if (this.fadeProgress < 0.0f)
			{
				this.fadeProgress = 0.0f;
				Arrays.fill(this.bars, 500);
				this.accel = 0.0f;
				barState = 0;
				if (fadeTarget != 0)
				{
					if (fadeTarget == 1)
					{
						game.setScreen(new GameWorld(game, "Tutorial", true, null, -2));
					}
					else if (fadeTarget == 3)
					{
						game.setScreen(new DesignScreen(game));
					}
				}
				this.fadeTarget = 0;
			}
			this.fadeLevel = Interpolation.fade.apply(this.fadeProgress);
			// Zoom goes from damping down to 0.6 * damping as the lobby fades out.
			this.worldCamera.zoom = Interpolation.pow2.apply(damping * 0.6f, damping, this.fadeProgress);
			this.worldCamera.update();
		}
	}

	/**
	 * Stores Online as 0 and releases the four fonts and the frame buffer. None of them can be
	 * drawn afterwards, and frameBuffer must already exist, so renderWorld has to have run before
	 * this call.
	 */
	public void saveState()
	{
		com.badlogic.gdx.backends.android.AndroidPreferences androidPrefs = (com.badlogic.gdx.backends.android.AndroidPreferences) prefs;
		androidPrefs.edit();
		androidPrefs.editor.putInt("Online", 0);
		androidPrefs.flush();
		this.bufferA.dispose();
		this.wideFont.dispose();
		this.titleFont.dispose();
		this.bodyFont.dispose();
		this.frameBuffer.dispose();
	}

	/**
	 * Slide in (state 1) and slide out (state 2) of the sub-screen panel. Both advance
	 * progressTime at twice the delta, so each slide lasts about 0.5 s. Sliding in, elapsed eases
	 * from 0 to 1255, the rows are sent out and the camera zooms from damping to 0.9 damping.
	 * Sliding out reverses all three and then shows slideTarget.
	 */
	public final void updateProgress(float deltaTime)
	{
		if (this.slideState == 1)
		{
			// Rows are started only on the first frame of a slide (progressTime below 0.1), and
			// only if no bar animation is running.
			if (this.barState == 0 && this.progressTime < 0.1f)
			{
				this.barState = 2;
			}
			// The doubled rate makes this take half a second. elapsed runs from 0 to 1255.
			this.progressTime += deltaTime * 2.0f;
			this.elapsed = Interpolation.pow2In.apply(this.progressTime) * 1255.0f;
			this.worldCamera.zoom = Interpolation.pow2In.apply(damping, damping * 0.9f, this.progressTime);

			this.worldCamera.update();
			// progressTime overshoots 1, so the final values are set exactly.
			if (this.progressTime > 1.0f)
			{
				this.progressTime = 0.0f;
				this.elapsed = 1255.0f;
				this.slideState = 0;
				this.worldCamera.zoom = damping * 0.9f;
				this.worldCamera.update();
			}
		}
		else if (this.slideState == 2)
		{
			if (this.barState == 0 && this.progressTime < 0.1f)
			{
				this.barState = 1;
			}
			this.progressTime += deltaTime * 2.0f;
			this.elapsed = (1 - Interpolation.pow2.apply(this.progressTime)) * 1255.0f;
			this.worldCamera.zoom = Interpolation.pow2In.apply(damping * 0.9f, damping, this.progressTime);
			this.worldCamera.update();

			if (this.progressTime > 1.0f)
			{
				this.progressTime = 0.0f;
				this.elapsed = 0.0f;
				this.slideState = 0;
				((ReviewController) this.game.platform).setInputText(this.game.serverSession.getUsername());
				// slideTarget becomes the current screen only here, after the panel has left. The
				// platform's text field is loaded with the session username on the line before.
				this.screenId = this.slideTarget;
				this.worldCamera.zoom = damping;
				this.worldCamera.update();
			}
		}
	}

	/**
	 * Starts the two-part overlay dip toward placeId. screenId is not changed here:
	 * updateTransition switches it at the midpoint, and updateMenu does not run until overlayState
	 * is back to 0, so taps during the dip are ignored.
	 */
	public final void startTransition(int placeId)
	{
		this.overlayState = 1;
		this.alpha = 1.0f;
		this.spread = 0.0f;
		this.screenTarget = placeId;
	}

	/**
	 * Returns the spriteIndex of the first agent on x, y, or -1 if there is none. Callers use the
	 * result as an index into units, which relies on spriteIndex matching the agent's position in
	 * that array.
	 */
	public final int findUnitAt(int x, int y)
	{
        for(Player unit : units)
        {
            if(unit.x == x && unit.y == y) return unit.spriteIndex;
        }
		return -1;
	}

	/**
	 * Flags a running join for cancellation when loading screen 9 is left.
	 */
	public final void abortJoin()
	{
		// A trailing "$" comes from setStatus with status 2. In that case joinCancelled is
		// left unchanged.
		if (this.statusMessage.endsWith("$"))
        {
            return;
        }
        System.out.println("Aborting join request");
		this.joinCancelled = true;
	}

	/**
	 * Linear search of cornerLookup; see that field for example orders.
	 */
	public final int groundOrder(int base)
	{
		for (int i = 0; i < this.cornerLookup.length; i++)
        {
            if (this.cornerLookup[i] == base)
            {
                // The first match wins; -1 means the base is not listed.
                return i;
            }
        }
		return -1;
	}

	/**
	 * Returns the first plant on the tile, or null when the tile has none. render reads the sprite
	 * of the result without checking it.
	 */
	public final ItemSlot findPlantAt(int column, int row)
	{
		for (ItemSlot el : plants)
		{
			if (el.tileX == column && el.tileY == row) return el;
		}
		return null;
	}

	/**
	 * Screen 5 uses this to refuse a game name that already has a save file.
	 */
	public final boolean hasSavedGame(String gameName)
	{
		return com.badlogic.gdx.Gdx.files.local("SavedGames/"+gameName+".txt").exists();
	}

	/**
	 * Status 2 marks a failure with a trailing $: screen 9 then shows FAILED and allows its left
	 * icon, and abortJoin leaves the join alone. Any other status stores the message unchanged.
	 */
	public void setStatus(String message, int status)
	{
		this.statusMessage = message;
		if (status == 2)
        {
            this.statusMessage += "$";
        }
	}

    /**
     * On screen 19 with a row selected, the released key becomes that control's binding in
     * game.keys and is saved under the control's name. The method always returns true, so the key
     * is reported as handled.
     */
    @Override
    public boolean keyUp(int keyCode) {

        if(screenId == 19)
        {
            if(this.selectedIndex != -1)
            {
                game.keys[ selectedIndex] = keyCode;
                com.badlogic.gdx.backends.android.AndroidPreferences prefs = (com.badlogic.gdx.backends.android.AndroidPreferences) com.badlogic.gdx.Gdx.app.getPreferences("CCPrefs");
                prefs.putInteger(MainGame.controlNames[ selectedIndex], keyCode);
                prefs.flush();
                selectedIndex = -1;
            }
        }
        return true;
    }

    /**
     * Two halves of a third of a second each, at 3 per second. alpha falls from 1 to 0 with pow2,
     * screenId becomes screenTarget, then alpha rises back to 1 with pow2In, about 0.67 s in
     * total.
     */
    public final void updateTransition(float deltaTime)
	{
		if (this.overlayState == 1)
		{
			this.spread += 3.0f * deltaTime;
			this.alpha = Interpolation.pow2.apply(1.0f, 0.0f, this.spread);
			if (this.spread > 1.0f)
			{
				this.spread = 0.0f;
				this.alpha = 0.0f;
				this.overlayState = 2;
				this.screenId = this.screenTarget;
			}
		}
		else if (this.overlayState == 2)
		{
			this.spread += 3.0f * deltaTime;
			this.alpha = Interpolation.pow2In.apply(0.0f, 1.0f, this.spread);
			if (this.spread > 1.0f)
			{
				this.spread = 0.0f;
				this.alpha = 1.0f;
				this.overlayState = 0;
			}
		}
	}

	/**
	 * Hit test for the main-menu rows: a 400 x 128 box with its lower-left corner at x, y.
	 */
	public final boolean isInside(com.badlogic.gdx.math.Vector3 pos, float x, float y)
	{
		return new com.badlogic.gdx.math.Rectangle(x, y, 400, 128).contains(pos.x, pos.y);
	}

	/**
	 * Returns the updated contents of a text field. With native input the platform's field is the
	 * source and old is ignored; "=" is returned while the platform reports busy. Otherwise typed
	 * characters are appended up to maxLength, a backspace press removes one character, Enter
	 * clears busy and hides the keyboard, and typedText is emptied.
	 */
	public final String processText(String old, int maxLength)
	{
		if (((ReviewController)game.platform).usesNativeInput())
	    {
	        if (((ReviewController)game.platform).busy)
            {
                return "=";
            }
            else
            {
                return ((ReviewController)game.platform).inputField.getText().toString();
            }
        }
		else
        {
            String sb = old;
            if (sb.length() < maxLength)
            {
                StringBuilder stringBuilder = new StringBuilder(sb);
                // Moves typed characters into the text until maxLength. Whatever is left over is
                // dropped when typedText is cleared below. For example, "ab" with max 4 and typed
                // "xyz" gives "abxy".
                while (this.typedText.length() > 0 && stringBuilder.length() < maxLength) {
                    stringBuilder.append(this.typedText.charAt(0));

                    if (this.typedText.length() >= 2) {
                        this.typedText = this.typedText.substring(1);
                    } else {
                        this.typedText = "";
                    }
                }
                sb = stringBuilder.toString();
            }
            // 67: backspace
            if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(67) && sb.length() > 0) {
                sb = sb.substring(0, sb.length() - 1);
            }
            // 66: enter
            if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(66)) {
                busy = false;
                setKeyboardVisible(false);
            }
            // Clearing typedText drops any characters that did not fit, so extra typing is lost
            // rather than kept for later.
            typedText = "";
            return sb;
        }
	}

	/**
	 * Shows or hides either the platform's input field or the on-screen keyboard, and records the
	 * request in keyboardShown in both cases.
	 */
	public final void setKeyboardVisible(boolean value)
	{
		if (((ReviewController)game.platform).usesNativeInput())
		{
			((ReviewController)game.platform).setInputFocus(value);
			keyboardShown = value;
		}
		else
		{
			com.badlogic.gdx.Gdx.input.setOnscreenKeyboardVisible(value);
			keyboardShown = value;
		}
	}

	/**
	 * Starts the fadeState 3 fade. updateScreenSwitch shows screen once fadeProgress reaches 0.
	 */
	public final void switchTo(com.badlogic.gdx.Screen screen)
	{
		this.fadeState = 3;
		this.alpha = 1.0f;
		this.fadeProgress = 1.0f;
		this.nextScreen = screen;
	}

	// Rejects text holding a listed bad word, unless that word lies within a matched allowed word
	public final boolean isAllowedText(String input)
	{
		int i;
		com.badlogic.gdx.files.FileHandle allowedFile = com.badlogic.gdx.Gdx.files.internal("allowedWords.txt");
		// The last character of the file is dropped before the text is split on commas, and each
		// entry is then matched exactly as written.
		String str = this.badwords.readString().substring(0, this.badwords.readString().length() - 1);
		String allowedMatch = " ";
		String[] badWords = str.split(",");
		// Normalizing: the text is lower-cased, the listed punctuation becomes spaces and 0
		// becomes o, and the loop below then removes every space. Example: "B0b's cat" becomes
		// "bob s cat" and then "bobscat".
		input = input.toLowerCase().replace(",", " ").replace(".", " ").replace("'", " ").replace("´", " ").replace("`", " ").replace("°", " ").replace("0", "o");
		while (input.contains(" "))
		{
			if (input.indexOf(" ") == 0)
			{
				input = input.substring(1);
			}
			else if (input.indexOf(" ") == input.length() - 1)
			{
				input = input.substring(0, input.length() - 1);
			}
			else
			{
				input = input.substring(0, input.indexOf(" ")) + input.substring(input.indexOf(" ") + 1);
			}
		}
		String[] allowedWords = allowedFile.readString().substring(0, allowedFile.readString().length() - 1).split(",");
		// allowedMatch ends as the last allowed word, in file order, found anywhere in the input.
		// Earlier matches are replaced.
		for (String allowedWord : allowedWords)
		{
			if (allowedWord.length() <= input.length())
			{
				i = 0;
				// Every start position from 0 to input length minus word length is tested.
				while (i <= input.length() - allowedWord.length())
				{
					if (input.length() - allowedWord.length() != i)
					{
						if (allowedWord.equals(input.substring(i, allowedWord.length() + i)))
						{
							allowedMatch = allowedWord;
						}
					}
					else if (allowedWord.equals(input.substring(i)))
					{
						allowedMatch = allowedWord;
					}
					i++;
				}
			}
		}
		for (String word : badWords)
		{
			if (word.length() <= input.length())
			{
				i = 0;
				while (i <= input.length() - word.length())
				{
					if (input.length() - word.length() != i)
					{
						// A bad word that occurs inside allowedMatch is excused. Any other
						// occurrence rejects the text at once.
						if (word.equals(input.substring(i, word.length() + i)) && !allowedMatch.contains(word))
						{
							return false;
						}
					}
					else if (word.equals(input.substring(i)) && !allowedMatch.contains(word))
					{
						return false;
					}
					i++;
				}
			}
		}
		return true;
	}

	public final void connect(boolean hostGame, String playerName) {

		// Resets the timer and status line, then starts JoinGameTask with the player name and
		// whether this device hosts.
		this.startTime = System.currentTimeMillis();
		this.statusMessage = "Connecting";
		new Thread(new JoinGameTask(this, playerName, hostGame)).start();
	}

	// Drops leading zero bytes (and, unless keepFirst is set, the first byte); if only zeros follow, the whole array is copied
	public static byte[] trimLeadingZeros(byte[] bytes, boolean keepFirst)
	{
		byte[] strippedBytes;
		int first = 0;
		if (!keepFirst)
		{
			first = 1;
		}
		while (true)
		{
			// An empty input also lands here and yields an empty array.
			if (first >= bytes.length)
			{
				first = 0;
				break;
			}
			if (bytes[first] != 0)
			{
				break;
			}
			first++;
		}
		// For example, {9,0,0,5} with keepFirst false gives {5}.
		strippedBytes = new byte[(bytes.length - first)];
		System.arraycopy(bytes, first, strippedBytes, 0, bytes.length - first);
		return strippedBytes;
	}

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Each scroll step moves the binding list by 10 px, clamped to 0 to 800. The sum is cut to
        // an int, so 0.25 of a step from 0 gives 2. The method returns false, so other processors
        // also see the event.
        if(amountY != 0)
        {
            settingsScroll = (int) (amountY * 10 + settingsScroll);

            if (settingsScroll < 0) settingsScroll = 0;
            if (settingsScroll > 800) settingsScroll = 800;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character)
    {
        // Queues a typed character into typedText when it is in this set. Characters outside the
        // set, the space among them, are dropped. processText later moves the queue into the
        // active field.
        String keys = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890" +
                "-+×÷=/€£₩¥!@#$%^&*)('\":;,?`~\\|<>{}_[]°○•■♤♡◇♧▪¤《》¿¡";
        for(int i = 0; i < keys.length(); i++)
        {
            if(String.valueOf(keys.charAt(i)).equals(String.valueOf(character)))
            {
                this.typedText = this.typedText + String.valueOf(character);
            }
        }
        return false;
    }

    @Override
    public void resize(int width, int height) {
        // Both viewports fit the fixed virtual size to the new window.
        this.uiViewport.update(width, height);
        this.worldViewport.update(width, height);
    }

    @Override
    public void show()
    {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide()
    {

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Touches are polled in updateMenu through Gdx.input, so these callbacks report nothing as
        // handled.
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public void pause()
    {
    }


	/**
	 * Handles one frame of input while no animation runs. Back or Escape is checked first. A new
	 * touch is then unprojected and tested against the exit dialog, the main-menu rows, the two
	 * corner icons and finally the current screen's controls, and each handled tap returns. A
	 * touch held on screen 4 sets the music volume instead.
	 */
	public final void updateMenu() {
		// Back or Escape key
		if (com.badlogic.gdx.Gdx.input.isKeyJustPressed(4) ||
				com.badlogic.gdx.Gdx.input.isKeyJustPressed(111)) {
			// The support prompt, screen 28, ignores Back; only its own buttons leave it.
			if (screenId != 28) {
				if (screenId == 0 || confirmOpen) {
					// the first press asks for confirmation, the second one exits
					if (!confirmOpen) {
						confirmOpen = true;
						return;
					}
					com.badlogic.gdx.Gdx.app.exit();
					return;
				}
				// On screen 12, Back is held until statusMessage is longer than 5 characters. The same
				// rule guards the on-screen back buttons below.
				if (screenId != 12 || statusMessage.length() > 5) {
					goBack();
					return;
				}
			}
		}

		if (com.badlogic.gdx.Gdx.input.justTouched()) {
			com.badlogic.gdx.math.Vector3 touch = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0.0F);
			// Touches arrive in window pixels with y pointing down. unproject turns them into the
			// UI coordinates used for drawing.
			uiViewport.unproject(touch);
			cameraPosition = touch;
			// cursor is read from touch after uiViewport.unproject has been applied to it. All hit
			// tests in this method use cursor.
			cursor.set(cameraPosition.x, cameraPosition.y);
			if (confirmOpen) {
				// These rectangles match the dialog buttons drawn in render.
				button.set((MainGame.screenWidth - 430) / 2.0F - 250.0F, 45.0F, 220.0F, 60.0F);
				if (button.contains(cursor)) { //yes
					com.badlogic.gdx.Gdx.app.exit();
					return;
				}
				button.set((MainGame.screenWidth - 430) / 2.0F + 30.0F, 45.0F, 220.0F, 60.0F);
				if (button.contains(cursor)) { //no
					confirmOpen = false;
					return;
				}
				button.set((MainGame.screenWidth - 430) / 2.0F - 320.0F, 25.0F, 640.0F, 180.0F);
				// A tap outside the box closes the dialog; a tap inside it but off the buttons
				// keeps it open. Either way the tap goes no further.
				if (!button.contains(cursor)) {
					//close warning dialog
					confirmOpen = false;
				}
				return;
			}
			if (screenId == 0) {
				// The main menu buttons are stacked from y 20 upward, spaced spriteMenuButton.getRegionHeight() + 10
				// apart. Multiplier 4 is the top button and the bottom one sits at 20.
				if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth(), (GameAssets.spriteMenuButton.getRegionHeight() + 10) * 4 + 20)) {
					barIndex = 0;
					// With a pending changelog, START opens screen 21 first.
					if (showChangelog) {
						screenId = 21;
					} else {
						// The rating prompt appears once, since its flag is saved as false. It
						// shows when the first launch is over 30 minutes old and at least one game
						// is recorded, or when more than four games are recorded. A missing
						// first-launch time reads as now, which never counts as old.
						if (prefs.getBoolean("SHOW_RATE_APP_PROMPT", true) && (((prefs.getLong("TIME_FIRST_LAUNCH", System.currentTimeMillis()) < System.currentTimeMillis() - 1000 * 60 * 30) && prefs.getInteger("GAME_NR", 0) > 0) || prefs.getInteger("GAME_NR", 0) > 4)) {
							screenId = 28;
							prefs.putBoolean("SHOW_RATE_APP_PROMPT", false);
							prefs.flush();
							((ReviewController) game.platform).loadReviewInfo();
						}
						// screenId is set directly, without an overlay, and the slide started
						// below brings the panel in.
						if (screenId != 28)
							screenId = 1;
					}

				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth(), (GameAssets.spriteMenuButton.getRegionHeight() + 10) * 3 + 20)) {
					// TUTORIAL and SKIN EDITOR leave screenId at 0 and start fade 2. updateFade
					// opens the chosen screen when that fade ends.
					fadeTarget = 1;
					barIndex = 1;
					fadeLevel = 1;
					fadeProgress = 1;
					fadeState = 2;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth(), (GameAssets.spriteMenuButton.getRegionHeight() + 10) * 2 + 20)) {
					barIndex = 2;
					screenId = 3;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth(), GameAssets.spriteMenuButton.getRegionHeight() + 20 + 10)) {
					//Settings
					barIndex = 3;
					screenId = 4;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteMenuButton.getRegionWidth(), 20.0F)) {
					barIndex = 4;
					fadeTarget = 3;
					fadeLevel = 1;
					fadeProgress = 1;
					fadeState = 2;
				}
				// Any row that chose a sub-screen starts a slide from elapsed 0.
				if (screenId != 0) {
					elapsed = 0;
					slideState = 1;
					return;
				}
			}

			if (screenId != 0 && backButton.contains(cursor) && (screenId != 12 || statusMessage.length() > 5)
					&& screenId != 28) {
				// The upper-right icon returns straight to the main menu with a slide, from any
				// depth, after the same cleanup as goBack.
				if (GameServer.broadcasting) {
					GameServer.broadcasting = false;
				}
				// Leaving loading screen 9 while a join runs flags it through abortJoin.
				if (screenId == 9) {
					abortJoin();
				}
				finished = true;
				slideState = 2;
				slideTarget = 0;
				selectedSave = "";
				saveDialog = 0;
				gameName = "";
				setKeyboardVisible(false);
				return;
			} else {
				// The upper-left icon at 48, 608 steps back one screen through goBack, on the
				// screens where render draws it.
				button.set(48, 640 - 32, 64, 64);
				if (screenId != 0 && button.contains(cursor) && (screenId != 12 || statusMessage.length() > 5)) {
					// Screens listed here, and screen 6 while a save is selected, ignore this
					// button. Screen 9 accepts it only once statusMessage ends with "$".
					if (screenId != 1 && screenId != 16 && screenId != 17 && screenId != 18 && screenId != 8 && (screenId != 6 || selectedSave.equals(""))
							&& (screenId != 9 || statusMessage.endsWith("$"))) {
						if (screenId != 3 && screenId != 4 && screenId != 21 && screenId != 22 && screenId != 28) {
							goBack();
							return;
						}
					}
				}

				if (screenId == 1) {
					// PLAY OFFLINE (large, left) switches the custom settings to AI mode with 2 in
					// the count row. It shows info screen 18 once before screen 24.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 20.0F - 545.0F * MainGame.screenWidth / 1280.0F), 300, 545.0F * MainGame.screenWidth / 1280.0F, 180);
					if (button.contains(cursor)) {
						GameWorld.modeValues[0] = 1;
						GameWorld.settingOptions[1] = new String[]{
								"EASY",
								"NORMAL",
								"HARD"
						};
						GameWorld.modeLabels[3] = "#AI's:";
						GameWorld.modeValues[3] = 2;
						if (aiKnown) {
							startTransition(24);
						} else {
							startTransition(18);
							prefs.putBoolean("aiKnown", true);
							prefs.flush();
							aiKnown = true;
						}
						return;
					}
					// PLAY LOCAL (small, centre) starts the host search and shows loading screen
					// 12, or info screen 16 the first time.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - MainGame.screenWidth * 175.0F / 1280.0F), 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.contains(cursor)) {
						// game.localKnown is set here together with the "localKnown" preference. It
						// decides whether screen 16 is shown once before screen 12.
						if (game.localKnown) {
							startGame();
							startTransition(12);
						} else {
							startTransition(16);
							game.localKnown = true;
							prefs.putBoolean("localKnown", true);
							prefs.flush();
						}
						return;
					}
					// TURN-BASED (small, left) opens the new/load choice, screen 23, or info
					// screen 17 the first time.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 20.0F - 545.0F * MainGame.screenWidth / 1280.0F), 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.contains(cursor)) {
						if (playKnown) {
							startTransition(23);
						} else {
							startTransition(17);
							prefs.putBoolean("playKnown", true);
							prefs.flush();
							playKnown = true;
						}
						return;
					}
					// CUSTOM (small, right) opens settings screen 24 with the values as they
					// stand.
					button.set(MainGame.screenWidth * 545.0F / 1280.0F + ((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 20.0F)) - MainGame.screenWidth * 350.0F / 1280.0F, 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.contains(cursor)) {
						startTransition(24);
						return;
					}
					// PLAY ONLINE (large, right) opens screen 26.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 20.0F), 300, MainGame.screenWidth * 545.0F / 1280.0F, 180);
					if (button.contains(cursor)) {
						startTransition(26);
						return;
					}
				}
				if (screenId == 3) {
					// The support button logs a DONATE event with choice 2 before opening
					// supportUrl.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2 - 150), 100, 300, 60);
					if (button.contains(cursor)) {
						game.profileStore.reset();
						game.profileStore.eventType = "DONATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						game.profileStore.rateChoice = 2;
						game.profileStore.send();
						com.badlogic.gdx.Gdx.net.openURI(game.supportUrl);
					} else if (cursor.x > 220 && cursor.x < MainGame.screenWidth - 220 & cursor.y < (100)) {
						com.badlogic.gdx.Gdx.net.openURI(game.websiteUrl);
					}
				}
				if (screenId == 4) {
					// The control-mode hit box takes its size from this measured sample string.
					assets.setText(bodyFont, "Move on the right and much more");
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 500.0F, 310 - assets.height, assets.width, assets.height + 40);
					if (button.contains(cursor)) {
						MainGame.controlMode++;
						// controlMode cycles 0, 1, 2, 0, and it is saved as "controlType".
						if (MainGame.controlMode >= 3)
							MainGame.controlMode = 0;
						prefs.putInteger("controlType",
								MainGame.controlMode);
						prefs.flush();
					}
					assets.setText(bodyFont, "OFF");
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 480.0F, 240 - assets.height, assets.width + 40, assets.height + 40);
					if (button.contains(cursor)) {
						// XOR with true flips the flag, and the new value is saved as vibrate.
						game.vibrationEnabled ^= true;
						prefs.putBoolean("vibrate",
								game.vibrationEnabled);
						prefs.flush();
					}
					assets.setText(bodyFont, "As percentage");
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 480.0F, 170 - assets.height, assets.width + 40, assets.height + 40);
					if (button.contains(cursor)) {
						GameWorld.enabled ^= true;
						prefs.putBoolean("percentageHealth",
								GameWorld.enabled);
						prefs.flush();
					}

					if (com.badlogic.gdx.Gdx.app.getType() == com.badlogic.gdx.Application.ApplicationType.Desktop) {
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 370), 138, 300, 60);
						if (button.contains(cursor)) {
							startTransition(19);
							// settingsScroll is reset before screen 19, where it offsets the row
							// positions.
							settingsScroll = 0;
						}
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 370), 58, 300, 60);
					if (button.contains(cursor)) {
						game.profileStore.reset();
						game.profileStore.eventType = "DONATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						game.profileStore.rateChoice = 3;
						game.profileStore.send();
						com.badlogic.gdx.Gdx.net.openURI(game.supportUrl);
					}
					assets.setText(bodyFont, "Playing as '" + game.serverSession.getName() + "'.\nTap HERE to edit username.");
					// Only part of the username text can be tapped: a box width/7 in from the text
					// start, width/5 wide and half the text height tall. For text 700 x 60 that is
					// x 300 to 440 from the slide offset and y 490 to 520.
					button.set(assets.width / 7.0F + ((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 200.0F), 550 - assets.height, assets.width / 5.0F, assets.height / 2.0F);
					if (button.contains(cursor)) {
						startTransition(20);
						// Clears characters typed before the username screen opens.
						typedText = "";
					}
				}
				if (screenId == 5) {
					// Every tap first hides the keyboard. A tap on the field then shows it again,
					// since keyboardShown is now false; taps elsewhere leave it hidden.
					setKeyboardVisible(false);
					assets.setText(bodyFont, "Can't type?");
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.width / 2.0F) - 20, 370 - assets.height - 20, assets.width + 40, assets.height + 40);
					if (button.contains(cursor)) {
						// The system text dialog is the fallback input, and ChatCallback receives
						// its result together with this object.
						com.badlogic.gdx.Gdx.input.getTextInput(new ChatCallback(this),
								"Name your game: ",
								"",
								"");
					}
					button.set(MainGame.screenWidth / 2.0F - 175.0F, 400, 350, 100);
					if (button.contains(cursor)) {
						setKeyboardVisible(!keyboardShown);
					}
					button.set(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.contains(cursor)) {
						// The name must be non-empty, must not already have a save and must pass
						// the word filter. Each failure shows its own message.
						if (!gameName.equals("")) {
							if (!hasSavedGame(gameName) && isAllowedText(gameName)) {
								startTransition(7);
								busy = false;
								setKeyboardVisible(false);
								return;
							}
							if (isAllowedText(gameName))
								game.ui.showMessage("There's already a game with that name!");
							else game.ui.showMessage("Unauthorized word detected");
						} else {
							game.ui.showMessage("Fill in a name!");
						}
					}
				}
				if (screenId == 7) {
					cursor.set(cameraPosition.x,
							cameraPosition.y);
					// The controls on screen 7 are tested at fixed coordinates, without the slide
					// offset.
					button.set(500, 512.5f, 48, 48);
					// localPlayerCount stays within 2 to 9. It sizes the names array, so the local game
					// always has at least two players.
					if (button.contains(cursor) && localPlayerCount > 2)
						localPlayerCount--;
					button.set(600, 512.5f, 48, 48);
					if (button.contains(cursor) && localPlayerCount < 9)
						localPlayerCount++;

					button.set(267, 345, 227.5f, 40);
					if (button.contains(cursor)) {
						mapSize.set(30, 30);
					}
					button.set(494.5f, 345, 227.5f, 40);
					if (button.contains(cursor)) {
						mapSize.set(40, 40);
					}
					button.set(722, 345, 227.5f, 40);
					if (button.contains(cursor)) {
						mapSize.set(50, 50);
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.contains(cursor)) {
						if (!busy) {
							startTransition(8);
							currentPlayer = 0;
							// names is created fresh with one slot per player, so name entry
							// always starts from an empty list.
							names = new String[localPlayerCount];
							caption = "";
							busy = false;
							setKeyboardVisible(false);
							((ReviewController) game.platform).setInputText(game.serverSession.getName());
							setKeyboardVisible(false);
						}
					}
				} else if (screenId == 10) {
					// hit tests without an action
					button.set(660, 530, 100, 50);
					button.contains(cursor);
					button.set(520, 530, 75, 50);
					button.contains(cursor);
					// Confirm and back buttons of screen 10.
					button.set(930, 60, 300, 100);
					if (button.contains(cursor)) {
						((ReviewController) game.platform).setInputText(game.serverSession.getName());
						startTransition(8);
						currentPlayer = 0;
						names = new String[localPlayerCount];
						busy = false;
						setKeyboardVisible(false);
					}
					button.set(MainGame.screenWidth - 1230, 60, 300, 100);
					if (button.contains(cursor)) {
						if (!busy) {
							startTransition(7);
						}
					}
				} else if (screenId == 8) {
					// The same keyboard handling as screen 5.
					setKeyboardVisible(false);
					assets.setText(bodyFont, "Can't type?");
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.width / 2.0F) - 20, 320 - assets.height - 20, assets.width + 40, assets.height + 40);
					if (button.contains(cursor))
						com.badlogic.gdx.Gdx.input.getTextInput(new NameCallback(this),
								"Player name: ",
								"",
								"");
					button.set(MainGame.screenWidth / 2.0F - 175.0F, 350, 350, 100);
					if (button.contains(cursor)) {
						setKeyboardVisible(!keyboardShown);
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.contains(cursor)) {
						// The name must be non-empty, unused by the earlier players and pass the
						// filter before it is stored.
						if (isNameAvailable(caption) && isAllowedText(caption)) {
							names[currentPlayer] = caption;
							((ReviewController) game.platform).setInputText("");
							caption = "";
							// After the last name, the custom settings are set for a local game
							// and the lobby fades into a GameWorld for these players.
							if (currentPlayer == localPlayerCount - 1) {
								busy = false;
								// The chained assignment sets both mode rows to 0.
								GameWorld.modeValues[0] = GameWorld.modeValues[1] = 0;
								GameWorld.settingOptions[1] = new String[]{
										"FREE FOR ALL",
										"2 TEAMS",
										"PLAYERS VS AI"
								};
								GameWorld.modeLabels[3] = "#Players:";
								// mapSize.x is 30, 40 or 50, so this gives 0, 1 or 2. For
								// example, 40 gives (40 - 30) / 10 = 1.
								GameWorld.modeValues[2] = ((int) mapSize.x - 30) / 10;
								// The count row takes the number of players.
								GameWorld.modeValues[3] = names.length;
								String playerList = "";
								// Joins the names with commas. The substring below drops the
								// trailing comma, and names is never empty because localPlayerCount is at
								// least 2.
								for (String s : names)
									playerList = playerList + s + ",";
								// defaultName carries the game name typed on screen 5 into the new
								// GameWorld.
								GameWorld.defaultName = gameName;
								switchTo(new GameWorld(game, playerList.substring(0, playerList.length() - 1), true, null, 0));
								setKeyboardVisible(false);
							} else {
								currentPlayer++;
							}
						} else if (isAllowedText(caption)) {
							if (caption.equals(""))
								game.ui.showMessage("Fill in a name!");
							else
								game.ui.showMessage("There already is a player with that name!");
						} else game.ui.showMessage("Word not allowed!");
					}
					button.set(100, 60, 300, 100);
					if (button.contains(cursor)) {
						// BACK does the same as goBack does for screen 8.
						if (currentPlayer == 0) {
							startTransition(7);
						} else {
							currentPlayer--;
							caption = names[currentPlayer];
						}
					}
				} else if (screenId == 6) {
					if (savedGames.length != 0) {
						// Rows are drawn shifted up by scrollOffsetPx, so the touch is shifted
						// down to compare it with the unshifted row positions. It is restored
						// after the row loop.
						cursor.set(cursor.x, cursor.y - scrollOffsetPx);
						// saveDialog is the sub-state of the saves screen: 0 is the list, 1 the
						// load prompt, 2 the description view, and any other value the delete
						// prompt.
						if (saveDialog == 0) {
							for (int i = 0; i < savedGames.length; i++) {
								int rowY = 480 - i * 90;
								if (cursor.y > rowY || cursor.y < rowY + 80) {
									float buttonY = rowY + 40 - 32;
									// Each row has three buttons, from left to right load, info
									// and delete. Each one records the save's name and opens its
									// dialog.
									button.set(MainGame.screenWidth - 330 - 128, buttonY, 128, 64);
									if (button.contains(cursor)) {
										selectedSave = savedGames[i];
										saveDialog = 1;
										return;
									}
									button.set(MainGame.screenWidth - 192 - 128, buttonY, 128, 64);
									if (button.contains(cursor)) {
										selectedSave = savedGames[i];
										saveDialog = 2;
										// The description is built once, when the info button is
										// tapped.
										saveDescription = describeSave(selectedSave);
										return;
									}
									button.set(MainGame.screenWidth - 110 - 64, buttonY, 64, 64);
									if (button.contains(cursor)) {
										selectedSave = savedGames[i];
										saveDialog = 3;
										return;
									}
								}
							}
							cursor.set(cameraPosition.x, cameraPosition.y);
							// page arrows below the list
							if (cursor.y < 120) {
								// Page arrows: each step moves the list by one row (90 px). The
								// right arrow stops at length - 5, so the last five saves fill the
								// view.
								button.set(MainGame.screenWidth / 2.0F - 74.0F, 55, 64, 64);
								if (button.contains(cursor)) {
									if (scrollPage != 0) {
										scrollPage--;
										scrollOffsetPx = scrollPage * 90;
										return;
									}
								}
								button.set(MainGame.screenWidth / 2.0F + 10, 55, 64, 64);
								if (button.contains(cursor)) {
									if (scrollPage < savedGames.length - 5) {
										scrollPage++;
										scrollOffsetPx = scrollPage * 90;
									}
								}
							}
						} else if (saveDialog == 1) {
							cursor.set(cameraPosition.x, cameraPosition.y);
							button.set(MainGame.screenWidth / 2.0F - 175.0F, 300, 350, 100);
							if (button.contains(cursor)) {
								// Loading passes the save name through defaultName with a "load:"
								// prefix and opens a GameWorld at the loopback address.
								GameWorld.defaultName = "load:" + selectedSave;
								switchTo(new GameWorld(game, "player", true, "127.0.0.1", 0));
								saveDialog = 0;
								selectedSave = "";
								playKnownLoaded = false;
								return;
							}
							button.set(MainGame.screenWidth / 2.0F - 175.0F, 190, 350, 100);
							if (button.contains(cursor)) {
								saveDialog = 0;
								selectedSave = "";
							}
						} else if (saveDialog == 2) {
							cursor.set(cameraPosition.x, cameraPosition.y);
							button.set(MainGame.screenWidth / 2.0F - 175.0F, 50, 350, 100);
							if (button.contains(cursor)) {
								saveDialog = 0;
								selectedSave = "";
								saveDescription = "";
							}
						} else {
							cursor.set(cameraPosition.x, cameraPosition.y);
							button.set(MainGame.screenWidth / 2.0F - 175.0F, 300, 350, 100);
							if (button.contains(cursor)) {
								// Deleting clears the list flag and the scroll, so the folder is
								// read again and the list starts at the top.
								com.badlogic.gdx.Gdx.files.local("SavedGames/" + selectedSave + ".txt").delete();
								saveDialog = 0;
								selectedSave = "";
								playKnownLoaded = false;
								scrollOffsetPx = 0;
								scrollPage = 0;
								return;
							}

							button.set(MainGame.screenWidth / 2.0F - 175.0F, 190, 350, 100);
							if (button.contains(cursor)) {
								saveDialog = 0;
								selectedSave = "";
							}
						}
					}

				} else if (screenId == 14) {
					// The info icon opens screen 16.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.contains(cursor)) {
						startTransition(16);
					}

					// The same keyboard toggle as screen 5, for the field at 200, 375.
					setKeyboardVisible(false);
					button.set(200, 375, 350, 100);
					if (button.contains(cursor)) {
						setKeyboardVisible(!keyboardShown);
					}

					button.set(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.contains(cursor)) {
						if (!caption.equals("") && isAllowedText(caption)) {
							busy = false;
							setKeyboardVisible(false);
							// These two names are replaced before connecting. "size matters" also
							// sets mapSize to 100 and takes the stored username, with
							// "Cheater" as the fallback.
							if (caption.toLowerCase().equals("lonely"))
								caption = "Wanderer";
							if (caption.toLowerCase().equals("size matters")) {
								mapSize.set(100, 100);
								caption = prefs.getString("username", "Cheater");
							}
							// A stored design of "0" means no skin exists, and joining is refused
							// until one is made.
							if (designPrefs.getString("design", "0").equals("0")) {
								game.ui.showMessage("You must make a skin first!");
							} else {
								// defaultName "0" is what makes goBack return from loading screen
								// 9 to screen 1.
								GameWorld.defaultName = "0";
								GameWorld.modeValues[0] = 2;
								GameWorld.modeValues[1] = 0;
								GameWorld.modeValues[2] = 1;
								GameWorld.modeValues[3] = 0;
								connect(false, caption);
								startTransition(9);
							}
						} else if (isAllowedText(caption)) {
							game.ui.showMessage("Fill in a name!");
						} else {
							game.ui.showMessage("Word not allowed!");
						}
					}


				} else if (screenId == 15) {
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.contains(cursor)) {
						startTransition(16);
					}

					// The second icon hosts a local game with a time limit of 10000 instead of an
					// online one.
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84 - 84, 640 - 32, 64, 64);
					if (button.contains(cursor)) {
						timeLimit = 10000;
						startGame();
						startTransition(12);
					}

					setKeyboardVisible(false);
					button.set(200, 375, 350, 100);
					if (button.contains(cursor)) {
						setKeyboardVisible(!keyboardShown);
					}

					// The three map-size hit boxes split the measured width of the size label into
					// thirds, starting at x 200.
					assets.setText(bufferA, "30x30     40x40     50x50");
					button.set(200, 200 - assets.height, assets.width / 3, assets.height + 60);
					if (button.contains(cursor)) {
						mapSize.set(30, 30);
					}
					button.set(assets.width / 3 + 200, 200 - assets.height, assets.width / 3, assets.height + 60);
					if (button.contains(cursor)) {
						mapSize.set(40, 40);
					}
					button.set(2 * (assets.width / 3) + 200, 200 - assets.height, assets.width / 3, assets.height + 60);
					if (button.contains(cursor)) {
						mapSize.set(50, 50);
					}
					button.set(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.contains(cursor)) {
						if (!caption.equals("") && isAllowedText(caption)) {
							busy = false;
							setKeyboardVisible(false);
							if (caption.toLowerCase().equals("lonely"))
								caption = "Wanderer";
							if (caption.toLowerCase().equals("size matters")) {
								mapSize.set(100, 100);
								caption = prefs.getString("username", "Cheater");
							}
							if (designPrefs.getString("design", "0").equals("0")) {
								game.ui.showMessage("You must make a skin first!");
							} else {
								GameWorld.modeValues[0] = 2;
								GameWorld.modeValues[1] = 0;
								GameWorld.settingOptions[1] = new String[]{
										"FREE FOR ALL",
										"2 TEAMS",
										"PLAYERS VS AI"
								};
								GameWorld.modeLabels[3] = "#AI's";
								// Same mapping as for the local game. The "size matters" name sets
								// mapSize to 100, which gives (100 - 30) / 10 = 7 here.
								GameWorld.modeValues[2] = (((int) mapSize.x) - 30) / 10;
								GameWorld.modeValues[3] = 0;
								// hostAddress is set to the loopback address before connect(true,
								// ...).
								hostAddress = "127.0.0.1";
								connect(true, caption);
								startTransition(9);
							}
						} else if (isAllowedText(caption)) {
							game.ui.showMessage("Fill in a name!");
						} else {
							game.ui.showMessage("Word not allowed!");
						}
					}
				} else if (screenId == 16) {
					// Info screens 16 to 18 continue on any tap.
					startGame();
					startTransition(12);
				} else if (screenId == 17) {
					startTransition(23);
				} else if (screenId == 18) {
					startTransition(24);
				} else if (screenId == 19) {
					// selectedIndex of -1 means no row has been picked yet. Rows sit at 550 - 60 *
					// i plus settingsScroll.
					if (selectedIndex == -1)
						for (int i = 0; i < MainGame.controlNames.length; i++) {
							int rowY = 550 - (i * 60);
							float rowTop = settingsScroll + rowY;
							float cameraY = uiCamera.position.y;
							// only rows near the visible area can be tapped
							if (!(rowTop < cameraY - 200.0F) && !(rowTop > cameraY + 240.0F)) {
								assets.setText(bodyFont, MainGame.controlNames[i]);
								// Each row's hit band is 60 tall and screenWidth / 2 + 100 wide
								// from x 50, following the scroll offset.
								button.set(50, rowY - assets.height / 2.0F - 30 + settingsScroll - 30, MainGame.screenWidth / 2.0F + 100, 60);
								if (button.contains(cursor)) {
									selectedIndex = i;
									typedText = "";
								}
							}
						}
				} else if (screenId == 20) {
					button.set(MainGame.screenWidth / 2.0F - 150.0F, 80, 300, 70);
					if (button.contains(cursor)) {
						// No save starts while locked is true.
						if (locked) {
							return;
						}
						// UsernameChangeTask runs on its own thread and is handed this object.
						new Thread(new UsernameChangeTask(this)).start();
					} else {
						assets.setText(bodyFont, "Can't type?");
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.width / 2.0F) - 20, 220 - assets.height - 20, assets.width + 40, assets.height + 40);
						// The Can't type? link opens the text dialog; any other tap on the screen
						// toggles the keyboard.
						if (button.contains(cursor))
							com.badlogic.gdx.Gdx.input.getTextInput(new HostNameCallback(this),
									"Username: ",
									"",
									"");
						else setKeyboardVisible(!keyboardShown);
					}
				} else if (screenId == 21) {
					assets.setText(bodyFont, "START PLAYING!");
					button.set(MainGame.screenWidth / 2.0F - assets.width / 2 - 20, 80, assets.width + 40, 70);
					if (button.contains(cursor)) {
						startTransition(1);
					}
				} else if (screenId == 22) {
					// NO THANKS logs a RATE event with choice 0 and returns to screen 1.
					button.set(MainGame.screenWidth / 3.0F - 100 - 20, 80, 240, 70);
					if (button.contains(cursor)) {
						startTransition(1);
						game.profileStore.reset();
						game.profileStore.eventType = "RATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						game.profileStore.rateChoice = 0;
						game.profileStore.send();
					}
					button.set(MainGame.screenWidth * 2 / 3.0F - 100 - 20, 80, 240, 70);
					if (button.contains(cursor)) {
						// active lets the OKAY path run only once.
						if (active)
							return;
						active = true;
						game.profileStore.reset();
						game.profileStore.rateChoice = 0;
						((ReviewController) game.platform).requestReview(game);
						game.profileStore.eventType = "RATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						new Thread(new ConnectionWaitTask(this)).start();
						startTransition(1);
					}
				} else if (screenId == 23) {
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.contains(cursor)) {
						startTransition(17);
					}

					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.contains(cursor)) {
						startTransition(5);
						return;
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.contains(cursor)) {
						startTransition(6);
					}
				} else if (screenId == 24) {
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.contains(cursor)) {
						// The hosted custom game gets a random name from Game0 to Game999.
						GameWorld.defaultName = "Game" + (new Random()).nextInt(1000);
						startTransition(9);
						hostAddress = "127.0.0.1";
						// In AI mode the player is called You; in any other mode the session name
						// is used.
						connect(true, GameWorld.modeValues[0] == 1 ? "You" : game.serverSession.getName());
					}
					for (int i = 0; i < GameWorld.modeLabels.length; i++) {
						// Arrow hit boxes are 52 px square and start 10 px below and left of the
						// 32 px icons drawn in render. For row 0 the left box spans y 484 to 536,
						// around the icon at 494 to 526.
						float rowY = 480 - (i * 80) - 16 + 30 - 10;
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + MainGame.screenWidth / 2.0F - 10, rowY, 52, 52);
						if (button.contains(cursor)) {
							// Left arrow: lowers the value and wraps to the last option. The
							// checks after it keep the rows consistent. Mode 1 gives row 1 the
							// difficulty names and keeps the count at 1 or more. Mode 0 keeps row
							// 1 off option 2, and a count below 2 wraps to the top option.
							GameWorld.modeValues[i]--;
							if (GameWorld.modeValues[i] < 0)
								GameWorld.modeValues[i] = GameWorld.settingOptions[i].length - 1;
							if (i == 0 && GameWorld.modeValues[i] == 1) {
								GameWorld.settingOptions[1] = new String[]{
										"EASY",
										"NORMAL",
										"HARD"
								};
								if (GameWorld.modeValues[3] == 0)
									GameWorld.modeValues[3] = 1;
							} else if (i == 0) {
								GameWorld.settingOptions[1] = new String[]{
										"FREE FOR ALL",
										"2 TEAMS",
										"PLAYERS VS AI"
								};
								if (GameWorld.modeValues[0] == 0)
									GameWorld.modeValues[1] = 0;
								if (GameWorld.modeValues[0] == 0 && GameWorld.modeValues[3] < 2)
									GameWorld.modeValues[3] = 2;
							}
							if (i == 3 && GameWorld.modeValues[0] == 1 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = GameWorld.settingOptions[3].length - 1;
							if (i == 3 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[3] < 2)
								GameWorld.modeValues[3] = GameWorld.settingOptions[3].length - 1;
							if (i == 3 && GameWorld.modeValues[0] == 1 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = 1;
							if (i == 1 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[1] = 1;
							if (i == 1 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[3] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[3] = GameWorld.settingOptions[3].length - 1;
							if (i == 3 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[1] == 2 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = GameWorld.settingOptions[3].length - 1;
							if (i == 0 && GameWorld.modeValues[0] == 0)
								GameWorld.modeLabels[3] = "#Players:";
							else if (i == 0)
								GameWorld.modeLabels[3] = "#AI's:";
						}
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 400 - 32) - 10, rowY, 52, 52);
						if (button.contains(cursor)) {
							// Right arrow: raises the value and wraps to 0, then applies the same
							// rules, except that a low count is raised to its minimum instead of
							// wrapping to the top. Example: in mode 0 a count at the last option
							// wraps to 0 and is set to 2.
							GameWorld.modeValues[i]++;
							if (GameWorld.modeValues[i] >= GameWorld.settingOptions[i].length) {
								GameWorld.modeValues[i] = 0;
							}
							if (i == 0 && GameWorld.modeValues[0] == 1) {
								GameWorld.settingOptions[1] = new String[]{
										"EASY",
										"NORMAL",
										"HARD"
								};
								if (GameWorld.modeValues[3] == 0)
									GameWorld.modeValues[3] = 1;
							} else if (i == 0)
								GameWorld.settingOptions[1] = new String[]{
										"FREE FOR ALL",
										"2 TEAMS",
										"PLAYERS VS AI"
								};

							if (i == 0 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[3] < 2)
								GameWorld.modeValues[3] = 2;
							if (i == 3 && GameWorld.modeValues[0] == 1 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = 1;
							else if (i == 3 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[3] < 2)
								GameWorld.modeValues[3] = 2;
							// In mode 0, row 1 skips option 2 by going back to 0, so it alternates
							// between 0 and 1.
							if (i == 1 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[1] = 0;
							if (i == 1 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[3] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[3] = 1;
							if (i == 3 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[1] == 2 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = 1;
							if (i == 0 && GameWorld.modeValues[0] == 0)
								GameWorld.modeLabels[3] = "#Players:";
							else if (i == 0)
								GameWorld.modeLabels[3] = "#AI's:";
						}
					}
					// ADVANCED opens screen 25.
					button.set(100, 60, 300, 100);
					if (button.contains(cursor)) {
						startTransition(25);
					}
				} else if (screenId == 25) {
					for (int i = 0; i < GameWorld.statLabels.length; i++) {
						// Rows are 60 apart, and each arrow box again extends 10 px past its icon.
						float rowY = 510 - (i * 60) - 16;
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + MainGame.screenWidth / 2.0F - 10, rowY, 52, 52);
						if (button.contains(cursor)) {
							// Both arrows wrap around the row's option list.
							GameWorld.advancedValues[i]--;
							if (GameWorld.advancedValues[i] < 0)
								GameWorld.advancedValues[i] = GameWorld.advancedOptions[i].length - 1;

						}
						button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 390 - 32), rowY, 52, 52);
						if (button.contains(cursor)) {
							GameWorld.advancedValues[i]++;
							if (GameWorld.advancedValues[i] >= GameWorld.advancedOptions[i].length) {
								GameWorld.advancedValues[i] = 0;
							}
						}

					}
				} else if (screenId == 26) {
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.contains(cursor)) {
						// PRIVATE GAME opens the create/join choice, screen 27.
						startTransition(27);
						return;
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.contains(cursor)) {
						// PUBLIC GAME uses a 30x30 map, shows loading screen 9 and starts
						// LocalJoinTask through startConnecting.
						mapSize.set(30, 30);
						startTransition(9);
						startConnecting();
						typedText = "";
						return;
					}
				} else if (screenId == 27) {
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.contains(cursor)) {
						startTransition(24);
						// CREATE GAME sets mode 3 and the team options, then opens custom settings
						// screen 24.
						GameWorld.modeValues[0] = 3;
						GameWorld.modeLabels[3] = "#AI's:";
						GameWorld.settingOptions[1] = new String[]{
								"FREE FOR ALL",
								"2 TEAMS",
								"PLAYERS VS AI"
						};
						return;
					}
					button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.contains(cursor)) {
						// JOIN GAME asks for a game code through the system text dialog.
						com.badlogic.gdx.Gdx.input.getTextInput(new GameCodeEntryCallback(this),
								"Game code:",
								"",
								"");
						return;
					}
				} else if (screenId == 28) {
					// NO THANKS logs DONATE choice 0 and moves on to the rating prompt, screen 22.
					button.set(MainGame.screenWidth / 3.0F - 100 - 20, 80, 240, 70);
					if (button.contains(cursor)) {
						startTransition(22);
						game.profileStore.reset();
						game.profileStore.eventType = "DONATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						game.profileStore.rateChoice = 0;
						game.profileStore.send();
					}
					button.set(MainGame.screenWidth * 2 / 3.0F - 100 - 20, 80, 240, 70);
					// SUPPORT logs DONATE choice 1, opens supportUrl and returns to screen 1.
					if (button.contains(cursor)) {
						game.profileStore.reset();
						game.profileStore.eventType = "DONATE";
						game.profileStore.timestamp = System.currentTimeMillis();
						game.profileStore.rateChoice = 1;
						game.profileStore.send();
						com.badlogic.gdx.Gdx.net.openURI(game.supportUrl);
						startTransition(1);
					}
				}
			}

		} else if ((com.badlogic.gdx.Gdx.input.isTouched()) && screenId == 4) {
			// A touch held on screen 4 drags the volume slider. The first frame of the touch goes
			// through the justTouched branch instead.
			com.badlogic.gdx.math.Vector3 touch = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0.0F);
			uiViewport.unproject(touch);
			cameraPosition = touch;
			cursor.set(cameraPosition.x, cameraPosition.y);
			assets.setText(bodyFont, "VOLUME:");
			// The slider hit box is 600 x 96, starting 500 px past the slide offset.
			button.set((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 500.0F, 400 - assets.height - 32, 600, 96);
			if (button.contains(cursor)) {
				// The old volume is read before the new one is saved, so that crossing zero can be
				// detected.
				int previousVolume = prefs.getInteger("VolumeMusic", 50);
				int volume = 0;
				// Volume is 0 left of x 557 and 100 right of x 818. In between it is (x - 557) * 5
				// / 3 / 4.36, cut to an int, so x 700 gives 54 and x 818 gives 99.
				if (!(cursor.x < 557)) {
					if (cursor.x > 818)
						volume = 100;
					else volume = (int) ((cursor.x - 525 - 32) * 5.0F / 3.0F / 4.36F);
				}
				prefs.putInteger("VolumeMusic",
						volume);
				prefs.flush();
				// Set music volume
				game.musicVolume = volume / 100.0F;
				game.backgroundMusic.setVolume(game.musicVolume);
				// Dropping to 0 pauses the music, and rising from 0 starts it again.
				if (volume == 0 && previousVolume != 0)
					game.backgroundMusic.pause();
				else if (volume != 0 && previousVolume == 0)
					game.backgroundMusic.play();
			}

		}


	}
}
