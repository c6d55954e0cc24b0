package app.menu;

import app.review.MainGame;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import c.b.a.g_2;
import c.b.a.h_2;
import java.util.Random;

/**
 * Shared screen state, with every field public and mutable; any holder of a reference can change
 * it, so no field relation below is enforced here.
 */
public class GameWorld2 implements c.b.a.l, h_2 {
	/**
	 * Holds 32 entries with values 0 to 27. "final" fixes only the array reference, so any caller
	 * can still overwrite elements for every instance.
	 */
	public static final int[] RULE_TABLE = {0, 1, 18, 1, 11, 1, 23, 5, 7, 1, 16, 1, 17, 1, 12, 1, 15, 1, 14, 0, 4, 19, 4, 20,
		1, 24, 25, 1, 26, 9, 26, 27};
	/**
	 * Static and not final, so one assignment changes the value for all instances at once.
	 */
	public static float DAMPING = 0.99F;

	public String[] labelsA;
	public String[] labelsB;
	public String gameDetails;
	public float[] bars;

	public c.b.a.l nextScreen;
	public float alpha;

	public c.b.a.d.a.b_2 bufferA;
	public c.b.a.d.a.b_2 backButton2;
	public c.b.a.d.a.b_2 bodyFont;
	public c.b.a.d.a.b_2 bufferD;
	public c.b.a.d.b.c_2 chatPanel;
	public c.b.a.d.a.u backgroundRegion, hudRegionA;
	public c.b.a.d.a.u background;

	public Tile2 currentTile;
	public float scale = 1.0F;

	public final long[] fingerTimes = new long[4];
	public final long[] hitTimes = new long[4];

	/**
	 * Each initializer calls the clock separately, so these two can differ by a millisecond.
	 */
	public long startTime = System.currentTimeMillis();
	public long idleSince = System.currentTimeMillis();
	public float elapsed = 0.0F;
	public float progressTime = 0.0F;
	public int countA = 0, countB = 0;
	public float accel = 0.0F;
	public int barState = 0, barIndex = 0;
	public float animSpeedX = 0.0F, animSpeedY = 0.0F;
	public int animFrames = 0;
	public int animMode = 0;
	public float spread = 0.0F;
	public int overlayState = 0;
	public int stateIndex = 0;
	public int difficulty = 1;
	public boolean busy = false;
	public boolean autoStart = true;
	public boolean dirty = false;
	public boolean keyboardShown = false;
	public boolean confirmOpen = false;
	public boolean enabled = true;
	public boolean finished = false;
	public boolean active = false;
	public boolean locked = false;
	public int maxDepth = 3;
	public int aiCount = 2;
	public int screenId = 0;
	public int currentPlayer = 0;
	public int retries = 0;
	public int errorCount = 0;
	public int timeLimit = 3000;
	/**
	 * Starts at -1, which is not a valid array index, so check it before indexing.
	 */
	public int selectedIndex = -1;
	public int dialogMode = 0;
	public int savedScroll = 0;
	/**
	 * The 18 values are 0 to 17, each exactly once, so every result indexes an 18-element array
	 * and no two inputs share an output.
	 */
	public final int[] cornerLookup = {1, 2, 4, 16, 0, 5, 6, 7, 3, 13, 15, 17, 10, 11, 12, 14, 9, 8};
	public final int[][] gridCells;

	public String gameName;
	public String selectedSave;
	public String playerName;
	public String fallbackName;
	public String infoText;
	public String inputText;
	public boolean confirmed;

	public final MainGame game;
	public final c.b.a.k prefs;

	public boolean playKnown;
	public boolean aiKnown;
	public boolean ownsBuffers;
	public String caption;
	public final c.b.a.k designPrefs;
	public final c.b.a.d.h camera;
	public final c.b.a.d.h cacheB;
	public final c.b.a.h.b.b_2 firstListener;
	public final c.b.a.h.b.b_2 queueB;
	public final c.b.a.d.a.d_2 assets;
	public c.b.a.f.y cameraPosition;
	public final c.b.a.f.x cursor;
	public final c.b.a.f.x dragPosition;
	public final Random random;
	public g_2 renderer;
	public final c.b.a.c.a_2 genome;
	public final c.b.a.f.v button, backButton;

	public c.b.a.h.a_2<ItemSlot> itemSlots;
	public Player[] units;
	public Tile2[][] cells;
}
