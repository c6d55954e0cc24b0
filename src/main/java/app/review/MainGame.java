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
import c.b.a.b.a.m;
import c.b.a.b.a.s;
import c.b.a.d.a.u;
import c.b.a.g_2;

public class MainGame extends c.b.a.c_2
{
	public static String version			= "1.7.7";
	public static int buildNumber                  = 103;
	public static int revision                     = 68;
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
	
	public static boolean showChangelog = true;
	public static String changelog = "- New realistic difficult AI\n- Backpack, crafting, armor and new weapons added\n- 'Play again' button added\n- Added 'custom' and 'private online' gamemodes\n- Optimized game performance\n- Bugs fixed\n- And more...";
	
	public static boolean soundEnabled;
	public float musicVolume = 0;
	
	public static int controlMode = MODE_PAD;
	public boolean localKnown = false;
	
	/**
	 * Entries match controlKeys by index, 19 in each, so add or remove an entry in both arrays
	 * together.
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
	 * The default key code for the control at the same index in controlNames.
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
	public c.b.a.a.a_2 backgroundMusic;
	
	public int[] keys = new int[19];
	
	public GameWorld2 lobbyScreen;
	public WorldScreen ui;
	public UsageStats profileStore;
	
	public ServerCallback platform;
	public UserAccount serverSession;
	public c.b.a.d.a.e     spriteCache;
	
	public boolean vibrationEnabled;
	
	// Other names callers use for the members above, each kept equal to its member.
	public static int width;
	public static int height;
	public c.b.a.d.a.e batch;
	
	public MainGame(ServerCallback handler) {
		platform = handler;
	}
	
	@Override
	public void a()
	{
		System.out.println("\nInitializing game...");
		spriteCache = new c.b.a.d.a.e();
		batch = spriteCache;
		
		GameAssets.atlas  = new c.b.a.d.a.f("sprites.txt");
		
		GameAssets.spriteGroundNew = GameAssets.atlas.a("GroundNew1");
		GameAssets.spriteSlider = GameAssets.atlas.a("Slider");
		GameAssets.spriteStoneSpear = GameAssets.atlas.a("stone_spear");
		GameAssets.spriteAdd = GameAssets.atlas.a("Add");
		GameAssets.spriteBone = GameAssets.atlas.a("bone");
		GameAssets.spriteChatButton = GameAssets.atlas.a("ChatButton");
		GameAssets.playerTexture = GameAssets.atlas.a("Player");
		GameAssets.spriteThief = GameAssets.atlas.a("thief");
		GameAssets.spriteCrossButtons = GameAssets.atlas.a("crossbuttons");
		GameAssets.overlayTexture = GameAssets.atlas.a("Fog");
		GameAssets.spriteBook = GameAssets.atlas.a("book");
		GameAssets.spriteMenuButton = GameAssets.atlas.a("MenuButton");
		GameAssets.spriteCross = GameAssets.atlas.a("cross");
		GameAssets.whiteSquare = GameAssets.atlas.a("white");
		GameAssets.spriteTree = GameAssets.atlas.a("Tree");
		GameAssets.spriteAppleTree = GameAssets.atlas.a("AppleTree");
		GameAssets.spritePearTree = GameAssets.atlas.a("PearTree");
		GameAssets.panelTexture = GameAssets.atlas.a("Transparent");
		GameAssets.spriteBlack = GameAssets.atlas.a("Black");
		GameAssets.spritePointer = GameAssets.atlas.a("Pointer");
		GameAssets.spriteSelectButton = GameAssets.atlas.a("SelectButton");
		GameAssets.spriteBox = GameAssets.atlas.a("Box");
		GameAssets.healthIconTexture = GameAssets.atlas.a("heart");
		GameAssets.spriteStone = GameAssets.atlas.a("stone");
		GameAssets.atlas.a("energy");
		GameAssets.spriteWood = GameAssets.atlas.a("wood");
		GameAssets.spriteTreeTrunk = GameAssets.atlas.a("TreeTrunk");
		GameAssets.spriteDroppedItem = GameAssets.atlas.a("DroppedItem");
		GameAssets.spriteApple = GameAssets.atlas.a("Apple");
		GameAssets.voteButtonTexture = GameAssets.atlas.a("VoteButton");
		GameAssets.spritePear = GameAssets.atlas.a("Pear");
		GameAssets.atlas.a("info");
		GameAssets.spriteSword = GameAssets.atlas.a("sword");
		GameAssets.spriteWeapon = GameAssets.atlas.a("Weapon");
		GameAssets.shadowTexture = GameAssets.atlas.a("circle");
		GameAssets.spriteTreePart = GameAssets.atlas.a("treePart");
		GameAssets.sliderTrack = GameAssets.atlas.a("colorSelectionBar");
		GameAssets.sliderKnob = GameAssets.atlas.a("selector");

		GameAssets.spriteSelectedColor = GameAssets.atlas.a("selectedColor");
		// Two 16x16 frames placed side by side on one sheet.
		GameAssets.panels = new u[2];
		GameAssets.panels[0] = new u(GameAssets.spriteSelectedColor, 0, 0, 16, 16);
		GameAssets.panels[1] = new u(GameAssets.spriteSelectedColor, 16, 0, 16, 16);
		
		GameAssets.spriteCompass = GameAssets.atlas.a("compass");
		GameAssets.compassFrames = new u[4];
		GameAssets.compassFrames[0] = new u(GameAssets.spriteCompass, 0, 0, 32, 32);
		GameAssets.compassFrames[1] = new u(GameAssets.spriteCompass, 32, 0, 32, 32);
		GameAssets.compassFrames[2] = new u(GameAssets.spriteCompass, 64, 0, 32, 32);
		GameAssets.compassFrames[3] = new u(GameAssets.spriteCompass, 96, 0, 32, 32);
		
		GameAssets.barSheetTexture = GameAssets.atlas.a("healthbar");
		GameAssets.barFrames = new u[3];
		GameAssets.barFrames[0] = new u(GameAssets.barSheetTexture, 0, 0, 256, 32);
		GameAssets.barFrames[1] = new u(GameAssets.barSheetTexture, 256, 0, 256, 32);
		GameAssets.barFrames[2] = new u(GameAssets.barSheetTexture, 512, 0, 256, 32);
		
		GameAssets.spriteDrawButtons = GameAssets.atlas.a("drawButtons");
		// The frame count is f divided by the 60-pixel step, so f of 240 gives 4 frames. Any
		// remainder narrower than 60 is dropped.
		GameAssets.icons = new u[GameAssets.spriteDrawButtons.f / 60];
		for(int i=0; i<GameAssets.icons.length; ++i) GameAssets.icons[i] = new u(GameAssets.spriteDrawButtons, i * 60, 0, 60, 60);
		
		GameAssets.spriteArmor = GameAssets.atlas.a("armor");
		GameAssets.armorFrames = new u[GameAssets.spriteArmor.f / 32];
		for(int i=0; i<GameAssets.armorFrames.length; ++i) GameAssets.armorFrames[i] = new u(GameAssets.spriteArmor, i * 32, 0, 32, 32);
		
		GameAssets.spriteReplayButtons = GameAssets.atlas.a("replayButtons");
		GameAssets.replayButtonFrames = new u[GameAssets.spriteReplayButtons.f / 60];
		for(int i=0; i<GameAssets.replayButtonFrames.length; ++i) GameAssets.replayButtonFrames[i] = new u(GameAssets.spriteReplayButtons, i * 60, 0, 60, 60);
		
		GameAssets.spriteLocalSymbols = GameAssets.atlas.a("localSymbols");
		GameAssets.localSymbolFrames = new u[3];
		GameAssets.localSymbolFrames[0] = new u(GameAssets.spriteLocalSymbols, 0, 0, 64, 64);
		GameAssets.localSymbolFrames[1] = new u(GameAssets.spriteLocalSymbols, 64, 0, 64, 64);
		GameAssets.localSymbolFrames[2] = new u(GameAssets.spriteLocalSymbols, 128, 0, 64, 64);
		
		GameAssets.spritePlayerButton = GameAssets.atlas.a("PlayerButton");
		GameAssets.playerButtonFrames = new u[GameAssets.spritePlayerButton.f / 32];
		for(int i=0; i<GameAssets.playerButtonFrames.length; ++i) GameAssets.playerButtonFrames[i] = new u(GameAssets.spritePlayerButton, i * 32, 0, 32, 32);
		
		GameAssets.spriteSgButton = GameAssets.atlas.a("sgButton");
		GameAssets.sgButtonFrames = new u[3];
		// Three frames of 32x16, one every 32 pixels.
		for(int i=0; i<GameAssets.sgButtonFrames.length; ++i) GameAssets.sgButtonFrames[i] = new u(GameAssets.spriteSgButton, i * 32, 0, 32, 16);
		
		GameAssets.spriteWalls = GameAssets.atlas.a("walls");
		GameAssets.wallFrames = new u[4];
		// Wall frames are 40x51 and start 2 pixels into each 44-pixel cell, so frame 3 begins at x
		// = 134.
		for(int i=0; i<GameAssets.wallFrames.length; ++i) GameAssets.wallFrames[i] = new u(GameAssets.spriteWalls, i * 44 + 2, 0, 40, 51);
		
		// This cuts spriteWeapon, so it must stay after the "Weapon" lookup above.
		GameAssets.weaponFrames = new u[3];
		for(int i=0; i<GameAssets.weaponFrames.length; ++i) GameAssets.weaponFrames[i] = new u(GameAssets.spriteWeapon, i * 32, 0, 32, 32);
		
		GameAssets.groundNewTiles = new u[18];
		// There are 18 tiles of 32x32, one every 36 pixels, offset 2 pixels on both axes. Tile 5
		// sits at x = 182, y = 2.
		for(int i=0; i<GameAssets.groundNewTiles.length; ++i) GameAssets.groundNewTiles[i] = new u(GameAssets.spriteGroundNew, i * 36 + 2, 2, 32, 32);
		
		GameAssets.spriteGround = GameAssets.atlas.a("Ground");
		GameAssets.backgrounds = new u[18];
		for(int i=0; i<GameAssets.backgrounds.length; ++i) GameAssets.backgrounds[i] = new u(GameAssets.spriteGround, i * 36 + 2, 2, 32, 32);

		// One 32x32 tile every 36 pixels across the bridge sheet
		GameAssets.spriteBridges = GameAssets.atlas.a("bridges");
		GameAssets.bridgeFrames = new u[GameAssets.spriteBridges.f / 36];
		// With f of 108 this cuts tiles at x = 2, 38 and 74, each 32x32 and inset 2 pixels from
		// its cell. Any remainder narrower than 36 is dropped.
		for(int i=0; i<GameAssets.bridgeFrames.length * 36; i += 36) GameAssets.bridgeFrames[i / 36] = new u(GameAssets.spriteBridges, i + 2, 2, 32, 32);
		
		GameAssets.spriteGroundCorners = GameAssets.atlas.a("GroundCorners1");
		GameAssets.edgeFrames = new u[18];
		for(int i=0; i<GameAssets.edgeFrames.length; ++i) GameAssets.edgeFrames[i] = new u(GameAssets.spriteGroundCorners, i * 36 + 2, 2, 32, 32);
		
		GameAssets.spriteLogoPart1 = GameAssets.atlas.a("SingularityGDLogoPart1");
		GameAssets.spriteLogoPart2 = GameAssets.atlas.a("SingularityGDLogoPart2");

		GameAssets.spriteTextPlace = GameAssets.atlas.a("TextPlace");
				
		GameAssets.shadowTexture = GameAssets.atlas.a("circle");
		GameAssets.textPlaceParts = new u[3];
		GameAssets.textPlaceParts[0] = new u(GameAssets.spriteTextPlace, 0, 13, 27, 50);
		GameAssets.textPlaceParts[1] = new u(GameAssets.spriteTextPlace, 28, 13, 5, 50);
		GameAssets.textPlaceParts[2] = new u(GameAssets.spriteTextPlace, 79, 13, 10, 50);
		
		// Every font is its own instance built from the same files, so each keeps the value passed
		// to its own a_5.a.
		GameAssets.gameFontWide = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("GameFont.fnt"), GameAssets.atlas.a("GameFont"));
		GameAssets.gameFontWide.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		GameAssets.gameFontWide.a_5.a(0.2f);
		
		GameAssets.detailFont = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("GameFont.fnt"), GameAssets.atlas.a("GameFont"));
		GameAssets.detailFont.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		GameAssets.detailFont.a_5.a(-0.2f);
		
		GameAssets.gameFontNarrower = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("GameFont.fnt"), GameAssets.atlas.a("GameFont"));
		GameAssets.gameFontNarrower.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		GameAssets.gameFontNarrower.a_5.a(-0.4f);
		
		GameAssets.headerFont = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.atlas.a("font"));
		GameAssets.headerFont.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		GameAssets.headerFont.a_5.a(1.05f, 1);
		
		GameAssets.textFont = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.atlas.a("font"));
		GameAssets.textFont.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		
		GameAssets.titleFont = new c.b.a.d.a.b_2(((c.b.a.b.a.h)a.a.a.a.a.a_2.i).a("font.fnt"), GameAssets.atlas.a("font"));
		GameAssets.titleFont.f().a.a(c.b.a.d.k.a_2.Linear, c.b.a.d.k.a_2.Linear);
		GameAssets.titleFont.a_5.a(1.575f, 1.5f);
		
		// Fixed height of 720, width follows the display's aspect ratio within limits
		screenWidth  = (int)(720 * (float)(((m)a.a.a.a.a.a_2.f).c_3) / ((m)a.a.a.a.a.a_2.f).d);
		screenHeight = 720;
		if(screenWidth > 1560) screenWidth = 1560;
		if(screenWidth < 1160) screenWidth = 1160;
		width = screenWidth;
		height = screenHeight;
		
		supportUrl     = "https://support.gamehost.example";
		serverUrl       = "http://server.gamehost.example/CC/";
		websiteUrl	   = "https://www.gamehost.example/";
		versionUrl     = "http://server.gamehost.example/versions/get.php?a=cc";
		serverStateUrl = "https://server.gamehost.example/CC/getServerState.php";
		
		// These are created before the first screen is opened, so they already exist when
		// StartupScreen is built.
		ui = new WorldScreen(this);
		profileStore = new UsageStats();
		serverSession = new UserAccount();
		
		System.out.println("Opening LoadScreen...");
		// If building the startup screen throws, the trace is printed and an ErrorScreen is shown
		// in its place.
		try { a(new StartupScreen(this, platform)); }
		catch(Exception e)
		{
			e.printStackTrace();
			a(new ErrorScreen(this, e));
		}
	}
	
	@Override
	public void b() 
	{
		// A null or differently typed backgroundMusic makes the cast throw. That is swallowed, so
		// the pause call below always runs.
		try { ((s)backgroundMusic).b(); } catch(Exception e) { }
		if(a_5 != null) a_5.pause();
	}
	
	@Override
	public void c()
	{
		try
		{
			// Any failure here switches to an ErrorScreen and then halts the music.
			if(a_5 != null) a_5.a(((m)a.a.a.a.a.a_2.f).k_2);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			a(new ErrorScreen(this, e));
			try
			{
				s mod = (s)backgroundMusic;
				if(mod.b != null)
				{
					// The track is rewound to 0 only while mod.c is set, then stopped, and c is
					// cleared. Errors while doing this are ignored.
					if(mod.c) mod.b.seekTo(0);
					mod.b.stop();
					mod.c = false;
				}
			}
			catch(Exception f) {}
		}
	}
	
	@Override
	public void d()
	{
		try
		{
			// Music is not resumed while musicVolume is 0.1 or less. Its failures never block
			// the call below.
			if(musicVolume > 0.1f)
			{
				((s)backgroundMusic).c();
			}
		} catch(Exception e) { }
		if(a_5 != null) a_5.b();
	}
	
	public void createLobbyScreen()
	{
		lobbyScreen = new GameWorld2(this);
	}
	
	/**
	 * Call createLobbyScreen first. Otherwise lobbyScreen is null and the first line throws.
	 */
	public void setupLobby() 
	{
		lobbyScreen.inputMultiplexer = new g_2();
		lobbyScreen.inputMultiplexer.a(lobbyScreen);
		a.a.a.a.a.a_2.h_3.a(lobbyScreen.inputMultiplexer);
		a.a.a.a.a.a_2.h_3.a(true);
		
		lobbyScreen.fadeLevel = 0;
		lobbyScreen.fadeProgress = 0;
		lobbyScreen.fadeState = 1;
		lobbyScreen.fadeTarget   = 0;
		
		// A mode value of 0 labels the count as players. Any other value labels it as AIs.
		if(GameWorld.modeValues[0] == 0) {
			GameWorld.modeLabels[3] = "#Players:";
		} else {
			GameWorld.modeLabels[3] = "#AI's:";
		}
		
		// A mode value of 1 offers difficulty levels. Any other value offers team layouts, so a
		// value of 2 shows the AI label together with team options.
		if(GameWorld.modeValues[0] == 1) {
			GameWorld.settingOptions[1] = new String[] {"EASY", "NORMAL", "HARD"};
		} else {
			GameWorld.settingOptions[1] = new String[] {"FREE FOR ALL", "2 TEAMS", "PLAYERS VS AI"};
		}
		// The screen is switched to only after its labels and options are set.
		a(lobbyScreen);
	}
}
