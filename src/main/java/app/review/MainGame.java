/*
 * Boots and drives the libGDX game. The constructor keeps the platform callback. Create then loads
 * every sprite region and font from one texture atlas into the static fields of GameAssets, fixes
 * a virtual screen size, sets the server addresses and builds the shared UI, stats and account
 * objects before opening the startup screen. Static fields hold settings and key bindings that
 * other classes read and write directly. Pause, render and resume forward to the current screen,
 * and render swaps in an ErrorScreen when a screen throws. CreateLobbyScreen must run before
 * setupLobby, which wires input to the lobby and shows it.
 */
package app.review;

import app.menu.ErrorScreen;
import app.menu.GameWorld;
import app.menu.GameWorld2;
import app.menu.StartupScreen;
import app.online.GameAssets;
import app.online.ServerCallback;
import app.online.UsageStats;
import app.online.UserAccount;
import app.online.WorldScreen;
import com.badlogic.gdx.backends.android.AndroidMusic;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.InputMultiplexer;

public class MainGame extends com.badlogic.gdx.Game
{
	/**
	 * The version string, build number and revision are plain static values, and nothing in this
	 * class reads them.
	 */
	public static String version			= "1.7.7";
	public static int buildNumber                  = 103;
	public static int revision                     = 68;
	/**
	 * Set in create to a virtual size whose height is 720 and whose width lands between 1160 and
	 * 1560.
	 */
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * The control modes are 0, 1 and 2, and controlMode starts with the pad.
	 */
	public static int MODE_LEFT                    = 0;
	public static int MODE_RIGHT                   = 1;
	public static int MODE_PAD                     = 2;
	
	public static boolean debugMode;
	
	public String serverUrl;
	public String websiteUrl;
	public String supportUrl;
	public String versionUrl;
	public String serverStateUrl;
	
	/**
	 * The changelog is one string with a newline before each dash-led entry; showChangelog starts
	 * true.
	 */
	public static boolean showChangelog = true;
	public static String changelog = "- New realistic difficult AI\n- Backpack, crafting, armor and new weapons added\n- 'Play again' button added\n- Added 'custom' and 'private online' gamemodes\n- Optimized game performance\n- Bugs fixed\n- And more...";
	
	public static boolean soundEnabled;
	public float musicVolume = 0;
	
	/**
	 * Holds one of the three MODE values. Since those constants are not final, this copies
	 * MODE_PAD's value of 2 when the class is initialised.
	 */
	public static int controlMode = MODE_PAD;
	public boolean localKnown = false;
	
	/**
	 * Display names for the bindings, aligned by index with controlKeys: both hold 19 entries in
	 * the same order, so entry i names the key stored at controlKeys[i].
	 */
	public static String[] controlNames = {
		"Up",
		"Down",
		"Left",
		"Right",
		"Rotate left",
		"Rotate right",
		
		"Inventory slot 1",
		"Inventory slot 2",
		"Inventory slot 3",
		"Inventory slot 4",
		"Inventory slot 5",
		"Next inventory slot",
		"Previous inventory slot",

		"Do button 1 (1)",
		"Do button 1 (2)",
		"Do button 2",
		"Do button 3",
		"Do button 4",
		"Do button 5"
	};
	
	/**
	 * Default key code per binding. The first six drive movement and rotation, the next seven
	 * select inventory slots, and the last six are the action buttons, with two codes both bound
	 * to action button 1.
	 */
	public static int[] controlKeys = {
		51,  //UP
		47,  //DOWN
		29,  //LEFT
		32,  //RIGHT
		45,  //ROT. LEFT
		33,  //ROT. RIGHT
		
		145, //INVENTORY SLOT 1
		146, //INVENTORY SLOT 2
		147, //INVENTORY SLOT 3
		148, //INVENTORY SLOT 4
		149, //INVENTORY SLOT 5
		
		34,  //NEXT INVENTORY SLOT
		46,  //PREVIOUS INVENTORY SLOT
		
		8,   //DO BUTTON 1
		62,  //DO BUTTON 1 (2)
		9,   //DO BUTTON 2
		10,  //DO BUTTON 3
		11,  //DO BUTTON 4
		12   //DO BUTTON 5
	};
	
	public boolean musicEnabled = true;
	public com.badlogic.gdx.audio.Music backgroundMusic;
	
	/**
	 * Sized 19, matching the number of bindings in controlNames and controlKeys.
	 */
	public int[] keys = new int[19];
	
	public GameWorld2 lobbyScreen;
	public WorldScreen ui;
	public UsageStats profileStore;
	
	/**
	 * Platform callback received in the constructor and handed on to StartupScreen in create.
	 */
	public ServerCallback platform;
	public UserAccount serverSession;
	public com.badlogic.gdx.graphics.g2d.SpriteBatch     spriteCache;
	
	public boolean vibrationEnabled;
	
	// Other names callers use for the members above, each kept equal to its member.
	public static int width;
	public static int height;
	public com.badlogic.gdx.graphics.g2d.SpriteBatch batch;
	
	/**
	 * Only stores the callback; all graphics and asset work waits for create, which the framework
	 * calls once the graphics context exists.
	 */
	public MainGame(ServerCallback handler) {
		platform = handler;
	}
	
	@Override
	public void create()
	{
		System.out.println("\nInitializing game...");
		// One SpriteBatch is created and stored under both names, so either field draws through
		// the same batch.
		spriteCache = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
		batch = spriteCache;
		
		// Every region below comes from this atlas, so it must load first; each findRegion looks a
		// region up by its name in the atlas file.
		GameAssets.atlas  = new com.badlogic.gdx.graphics.g2d.TextureAtlas("sprites.txt");
		
		GameAssets.spriteGroundNew = GameAssets.atlas.findRegion("GroundNew1");
		GameAssets.spriteSlider = GameAssets.atlas.findRegion("Slider");
		GameAssets.spriteStoneSpear = GameAssets.atlas.findRegion("stone_spear");
		GameAssets.spriteAdd = GameAssets.atlas.findRegion("Add");
		GameAssets.spriteBone = GameAssets.atlas.findRegion("bone");
		GameAssets.spriteChatButton = GameAssets.atlas.findRegion("ChatButton");
		GameAssets.playerTexture = GameAssets.atlas.findRegion("Player");
		GameAssets.spriteThief = GameAssets.atlas.findRegion("thief");
		GameAssets.spriteCrossButtons = GameAssets.atlas.findRegion("crossbuttons");
		GameAssets.overlayTexture = GameAssets.atlas.findRegion("Fog");
		GameAssets.spriteBook = GameAssets.atlas.findRegion("book");
		GameAssets.spriteMenuButton = GameAssets.atlas.findRegion("MenuButton");
		GameAssets.spriteCross = GameAssets.atlas.findRegion("cross");
		GameAssets.whiteSquare = GameAssets.atlas.findRegion("white");
		GameAssets.spriteTree = GameAssets.atlas.findRegion("Tree");
		GameAssets.spriteAppleTree = GameAssets.atlas.findRegion("AppleTree");
		GameAssets.spritePearTree = GameAssets.atlas.findRegion("PearTree");
		GameAssets.panelTexture = GameAssets.atlas.findRegion("Transparent");
		GameAssets.spriteBlack = GameAssets.atlas.findRegion("Black");
		GameAssets.spritePointer = GameAssets.atlas.findRegion("Pointer");
		GameAssets.spriteSelectButton = GameAssets.atlas.findRegion("SelectButton");
		GameAssets.spriteBox = GameAssets.atlas.findRegion("Box");
		GameAssets.healthIconTexture = GameAssets.atlas.findRegion("heart");
		GameAssets.spriteStone = GameAssets.atlas.findRegion("stone");
		GameAssets.atlas.findRegion("energy");
		GameAssets.spriteWood = GameAssets.atlas.findRegion("wood");
		GameAssets.spriteTreeTrunk = GameAssets.atlas.findRegion("TreeTrunk");
		GameAssets.spriteDroppedItem = GameAssets.atlas.findRegion("DroppedItem");
		GameAssets.spriteApple = GameAssets.atlas.findRegion("Apple");
		GameAssets.voteButtonTexture = GameAssets.atlas.findRegion("VoteButton");
		GameAssets.spritePear = GameAssets.atlas.findRegion("Pear");
		GameAssets.atlas.findRegion("info");
		GameAssets.spriteSword = GameAssets.atlas.findRegion("sword");
		GameAssets.spriteWeapon = GameAssets.atlas.findRegion("Weapon");
		GameAssets.shadowTexture = GameAssets.atlas.findRegion("circle");
		GameAssets.spriteTreePart = GameAssets.atlas.findRegion("treePart");
		GameAssets.sliderTrack = GameAssets.atlas.findRegion("colorSelectionBar");
		GameAssets.sliderKnob = GameAssets.atlas.findRegion("selector");

		GameAssets.spriteSelectedColor = GameAssets.atlas.findRegion("selectedColor");
		// The selectedColor region is split into two 16x16 halves, the left at x 0 and the right
		// at x 16.
		GameAssets.panels = new TextureRegion[2];
		GameAssets.panels[0] = new TextureRegion(GameAssets.spriteSelectedColor, 0, 0, 16, 16);
		GameAssets.panels[1] = new TextureRegion(GameAssets.spriteSelectedColor, 16, 0, 16, 16);
		
		GameAssets.spriteCompass = GameAssets.atlas.findRegion("compass");
		// Four 32x32 compass frames side by side, at x 0, 32, 64 and 96.
		GameAssets.compassFrames = new TextureRegion[4];
		GameAssets.compassFrames[0] = new TextureRegion(GameAssets.spriteCompass, 0, 0, 32, 32);
		GameAssets.compassFrames[1] = new TextureRegion(GameAssets.spriteCompass, 32, 0, 32, 32);
		GameAssets.compassFrames[2] = new TextureRegion(GameAssets.spriteCompass, 64, 0, 32, 32);
		GameAssets.compassFrames[3] = new TextureRegion(GameAssets.spriteCompass, 96, 0, 32, 32);
		
		GameAssets.barSheetTexture = GameAssets.atlas.findRegion("healthbar");
		// Three 256x32 bar strips at x 0, 256 and 512, so the healthbar region is read across 768
		// pixels.
		GameAssets.barFrames = new TextureRegion[3];
		GameAssets.barFrames[0] = new TextureRegion(GameAssets.barSheetTexture, 0, 0, 256, 32);
		GameAssets.barFrames[1] = new TextureRegion(GameAssets.barSheetTexture, 256, 0, 256, 32);
		GameAssets.barFrames[2] = new TextureRegion(GameAssets.barSheetTexture, 512, 0, 256, 32);
		
		GameAssets.spriteDrawButtons = GameAssets.atlas.findRegion("drawButtons");
		// The frame count comes from the region width by integer division. A 240-pixel sheet
		// yields 4 icons of 60x60, and any leftover under 60 pixels is ignored. The armor, replay
		// and player button sheets are cut the same way with their own cell widths.
		GameAssets.icons = new TextureRegion[GameAssets.spriteDrawButtons.regionWidth / 60];
		for(int i=0; i<GameAssets.icons.length; ++i) GameAssets.icons[i] = new TextureRegion(GameAssets.spriteDrawButtons, i * 60, 0, 60, 60);
		
		GameAssets.spriteArmor = GameAssets.atlas.findRegion("armor");
		GameAssets.armorFrames = new TextureRegion[GameAssets.spriteArmor.regionWidth / 32];
		for(int i=0; i<GameAssets.armorFrames.length; ++i) GameAssets.armorFrames[i] = new TextureRegion(GameAssets.spriteArmor, i * 32, 0, 32, 32);
		
		GameAssets.spriteReplayButtons = GameAssets.atlas.findRegion("replayButtons");
		GameAssets.replayButtonFrames = new TextureRegion[GameAssets.spriteReplayButtons.regionWidth / 60];
		for(int i=0; i<GameAssets.replayButtonFrames.length; ++i) GameAssets.replayButtonFrames[i] = new TextureRegion(GameAssets.spriteReplayButtons, i * 60, 0, 60, 60);
		
		GameAssets.spriteLocalSymbols = GameAssets.atlas.findRegion("localSymbols");
		// Three 64x64 symbols at x 0, 64 and 128.
		GameAssets.localSymbolFrames = new TextureRegion[3];
		GameAssets.localSymbolFrames[0] = new TextureRegion(GameAssets.spriteLocalSymbols, 0, 0, 64, 64);
		GameAssets.localSymbolFrames[1] = new TextureRegion(GameAssets.spriteLocalSymbols, 64, 0, 64, 64);
		GameAssets.localSymbolFrames[2] = new TextureRegion(GameAssets.spriteLocalSymbols, 128, 0, 64, 64);
		
		GameAssets.spritePlayerButton = GameAssets.atlas.findRegion("PlayerButton");
		GameAssets.playerButtonFrames = new TextureRegion[GameAssets.spritePlayerButton.regionWidth / 32];
		for(int i=0; i<GameAssets.playerButtonFrames.length; ++i) GameAssets.playerButtonFrames[i] = new TextureRegion(GameAssets.spritePlayerButton, i * 32, 0, 32, 32);
		
		GameAssets.spriteSgButton = GameAssets.atlas.findRegion("sgButton");
		GameAssets.sgButtonFrames = new TextureRegion[3];
		// Three 32x16 cells, at x 0, 32 and 64.
		for(int i=0; i<GameAssets.sgButtonFrames.length; ++i) GameAssets.sgButtonFrames[i] = new TextureRegion(GameAssets.spriteSgButton, i * 32, 0, 32, 16);
		
		GameAssets.spriteWalls = GameAssets.atlas.findRegion("walls");
		GameAssets.wallFrames = new TextureRegion[4];
		// Cells are 44 pixels apart with a 2-pixel inset, so the four 40x51 walls start at x 2,
		// 46, 90 and 134.
		for(int i=0; i<GameAssets.wallFrames.length; ++i) GameAssets.wallFrames[i] = new TextureRegion(GameAssets.spriteWalls, i * 44 + 2, 0, 40, 51);
		
		// Uses spriteWeapon found earlier in this method, so that lookup has to stay above this
		// loop; the three frames sit at x 0, 32 and 64.
		GameAssets.weaponFrames = new TextureRegion[3];
		for(int i=0; i<GameAssets.weaponFrames.length; ++i) GameAssets.weaponFrames[i] = new TextureRegion(GameAssets.spriteWeapon, i * 32, 0, 32, 32);
		
		// Same 36-pixel grid with a 2-pixel inset on both axes as the bridges below. The 18th tile
		// starts at x 614 and ends at 646, so the sheet must be at least that wide. It relies on
		// spriteGroundNew, looked up at the top of this method.
		GameAssets.groundNewTiles = new TextureRegion[18];
		for(int i=0; i<GameAssets.groundNewTiles.length; ++i) GameAssets.groundNewTiles[i] = new TextureRegion(GameAssets.spriteGroundNew, i * 36 + 2, 2, 32, 32);
		
		GameAssets.spriteGround = GameAssets.atlas.findRegion("Ground");
		// The Ground and GroundCorners1 sheets are cut on the same fixed grid of 18 tiles.
		GameAssets.backgrounds = new TextureRegion[18];
		for(int i=0; i<GameAssets.backgrounds.length; ++i) GameAssets.backgrounds[i] = new TextureRegion(GameAssets.spriteGround, i * 36 + 2, 2, 32, 32);

		// One 32x32 tile every 36 pixels across the bridge sheet
		GameAssets.spriteBridges = GameAssets.atlas.findRegion("bridges");
		GameAssets.bridgeFrames = new TextureRegion[GameAssets.spriteBridges.regionWidth / 36];
		// With f of 108 this cuts tiles at x = 2, 38 and 74, each 32x32 and inset 2 pixels from
		// its cell. Any remainder narrower than 36 is dropped.
		for(int i=0; i<GameAssets.bridgeFrames.length * 36; i += 36) GameAssets.bridgeFrames[i / 36] = new TextureRegion(GameAssets.spriteBridges, i + 2, 2, 32, 32);
		
		GameAssets.spriteGroundCorners = GameAssets.atlas.findRegion("GroundCorners1");
		GameAssets.edgeFrames = new TextureRegion[18];
		for(int i=0; i<GameAssets.edgeFrames.length; ++i) GameAssets.edgeFrames[i] = new TextureRegion(GameAssets.spriteGroundCorners, i * 36 + 2, 2, 32, 32);
		
		GameAssets.spriteLogoPart1 = GameAssets.atlas.findRegion("SingularityGDLogoPart1");
		GameAssets.spriteLogoPart2 = GameAssets.atlas.findRegion("SingularityGDLogoPart2");

		GameAssets.spriteTextPlace = GameAssets.atlas.findRegion("TextPlace");
				
		GameAssets.shadowTexture = GameAssets.atlas.findRegion("circle");
		// Three slices of the text field, all 50 pixels tall from y 13: a 27-wide left part at x
		// 0, a 5-wide middle at x 28 and a 10-wide right part at x 79.
		GameAssets.textPlaceParts = new TextureRegion[3];
		GameAssets.textPlaceParts[0] = new TextureRegion(GameAssets.spriteTextPlace, 0, 13, 27, 50);
		GameAssets.textPlaceParts[1] = new TextureRegion(GameAssets.spriteTextPlace, 28, 13, 5, 50);
		GameAssets.textPlaceParts[2] = new TextureRegion(GameAssets.spriteTextPlace, 79, 13, 10, 50);
		
		// Every font is its own instance built from the same files, so each keeps the value passed
		// to its own data.setSpacing.
		GameAssets.gameFontWide = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("GameFont.fnt"), GameAssets.atlas.findRegion("GameFont"));
		GameAssets.gameFontWide.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		// Positive spacing widens the gaps between glyphs; detailFont and gameFontNarrower below
		// use -0.2 and -0.4 to pull glyphs closer.
		GameAssets.gameFontWide.data.setSpacing(0.2f);
		
		GameAssets.detailFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("GameFont.fnt"), GameAssets.atlas.findRegion("GameFont"));
		GameAssets.detailFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		GameAssets.detailFont.data.setSpacing(-0.2f);
		
		GameAssets.gameFontNarrower = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("GameFont.fnt"), GameAssets.atlas.findRegion("GameFont"));
		GameAssets.gameFontNarrower.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		GameAssets.gameFontNarrower.data.setSpacing(-0.4f);
		
		GameAssets.headerFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
		GameAssets.headerFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		// Stretches headerFont 5 percent horizontally only, while titleFont below is scaled on
		// both axes.
		GameAssets.headerFont.data.setScale(1.05f, 1);
		
		GameAssets.textFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
		GameAssets.textFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		
		GameAssets.titleFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
		GameAssets.titleFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		GameAssets.titleFont.data.setScale(1.575f, 1.5f);
		
		// Fixed height of 720, width follows the display's aspect ratio within limits
		screenWidth  = (int)(720 * (float)(com.badlogic.gdx.Gdx.graphics.width) / com.badlogic.gdx.Gdx.graphics.height);
		screenHeight = 720;
		if(screenWidth > 1560) screenWidth = 1560;
		if(screenWidth < 1160) screenWidth = 1160;
		width = screenWidth;
		height = screenHeight;
		
		// These addresses are assigned here rather than in initialisers, so they are null until
		// create has run.
		supportUrl     = "https://support.gamehost.example";
		serverUrl       = "http://server.gamehost.example/CC/";
		websiteUrl	   = "https://www.gamehost.example/";
		versionUrl     = "http://server.gamehost.example/versions/get.php?a=cc";
		serverStateUrl = "https://server.gamehost.example/CC/getServerState.php";
		
		// The UI, stats store and account are already set on this game object when the startup
		// screen is constructed.
		ui = new WorldScreen(this);
		profileStore = new UsageStats();
		serverSession = new UserAccount();
		
		System.out.println("Opening LoadScreen...");
		// If building or showing the startup screen throws, the stack trace is printed and an
		// ErrorScreen holding the exception is shown instead. Exceptions from the earlier steps of
		// create are not caught here.
		try { setScreen(new StartupScreen(this, platform)); }
		catch(Exception e)
		{
			e.printStackTrace();
			setScreen(new ErrorScreen(this, e));
		}
	}
	
	@Override
	public void pause() 
	{
		// A null track, or one that is not AndroidMusic, throws here, and the empty catch lets the
		// screen still be paused.
		try { ((AndroidMusic)backgroundMusic).pause(); } catch(Exception e) { }
		if(screen != null) screen.pause();
	}
	
	@Override
	public void render()
	{
		try
		{
			// Passes the frame's delta time to the current screen; when screen is null this method
			// renders nothing.
			if(screen != null) screen.render(com.badlogic.gdx.Gdx.graphics.deltaTime);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception from the screen's render replaces it with an ErrorScreen, so the next
			// frame renders the error view rather than the failing screen.
			setScreen(new ErrorScreen(this, e));
			try
			{
				// A null track makes the field access below throw, and the inner catch drops that.
				AndroidMusic mod = (AndroidMusic)backgroundMusic;
				if(mod.player != null)
				{
					// The track is rewound to 0 only while mod.isPrepared is set, then stopped, and isPrepared is
					// cleared. Errors while doing this are ignored.
					if(mod.isPrepared) mod.player.seekTo(0);
					mod.player.stop();
					mod.isPrepared = false;
				}
			}
			catch(Exception f) {}
		}
	}
	
	@Override
	public void resume()
	{
		try
		{
			// Music is not resumed while musicVolume is 0.1 or less. Its failures never block
			// the call below.
			if(musicVolume > 0.1f)
			{
				((AndroidMusic)backgroundMusic).play();
			}
		} catch(Exception e) { }
		if(screen != null) screen.resume();
	}
	
	public void createLobbyScreen()
	{
		// Each call builds a fresh lobby screen that replaces the earlier one. SetupLobby uses
		// whatever this field holds, so this must be called first.
		lobbyScreen = new GameWorld2(this);
	}
	
	public void setupLobby() 
	{
		// A new multiplexer is made on every setup with the lobby as its only processor. It
		// becomes the global input processor, and catching the back key delivers that key to the
		// game instead of the system.
		lobbyScreen.inputMultiplexer = new InputMultiplexer();
		lobbyScreen.inputMultiplexer.addProcessor(lobbyScreen);
		com.badlogic.gdx.Gdx.input.setInputProcessor(lobbyScreen.inputMultiplexer);
		com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
		
		// Resets the fade fields on each entry, so the lobby starts from level and progress 0 with
		// state 1 and target 0.
		lobbyScreen.fadeLevel = 0;
		lobbyScreen.fadeProgress = 0;
		lobbyScreen.fadeState = 1;
		lobbyScreen.fadeTarget   = 0;
		
		// Labels and options follow modeValues[0]: 0 gives "#Players:" with the team options, 1
		// gives "#AI's:" with the difficulty levels, and any other value gives "#AI's:" with the
		// team options.
		if(GameWorld.modeValues[0] == 0) {
			GameWorld.modeLabels[3] = "#Players:";
		} else {
			GameWorld.modeLabels[3] = "#AI's:";
		}
		
		if(GameWorld.modeValues[0] == 1) {
			GameWorld.settingOptions[1] = new String[] {"EASY", "NORMAL", "HARD"};
		} else {
			GameWorld.settingOptions[1] = new String[] {"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"};
		}
		// The lobby is shown only after its input, fades and labels are set, so its first frame
		// sees them.
		setScreen(lobbyScreen);
	}
}
