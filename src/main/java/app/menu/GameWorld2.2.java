package app.menu;

import app.review.MainGame;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import game.ai.FarmAgent;
import c.b.a.g_2;
import c.b.a.h_2;

import java.util.Random;

// Screen that reads the saved settings and builds a random map with four AI players.
public class GameWorld2 implements c.b.a.l, h_2 {
	public final int[][] gridCells;
	public g_2 audioHandle;
	public String gameName = "";
	public String selectedSave = "";
	public String playerName              = " ";
	public String statusText = "unknown";
	public String input = "";
	public String inputText = " ";
	public boolean shown = false;
	public final c.b.a.c.a_2  badwords;
	public final c.b.a.f.v button;
	public final c.b.a.f.v backButton;
	public final MainGame game;
	public       Tile2[][] cells;
	public Player[] units;
	public c.b.a.h.a_2<ItemSlot>   enemies;
	public        c.b.a.d.a.b_2 bufferA;
	public static float  damping      = 0.99F;
	public    final c.b.a.k prefs;
	public final c.b.a.k design;
	public  static final int[]      pairTable          = new int[]{
		0, 1, 18, 1, 11, 1, 23, 5, 7, 1, 16, 1, 17, 1, 12, 1,
		15, 1, 14, 0, 4, 19, 4, 20, 1, 24, 25, 1, 26, 9, 26, 27
	};
	public boolean            playKnown;
	public boolean            aiKnown;
	public boolean            ownsBuffers;

	public Tile2 CURRENT_TILE;
	public float scale      = 1f;
	public final long[] fingerTimes = new long[4];
	public long  startTime  = System.currentTimeMillis();
	public int   count      = 0;
	public int   hostFrame  = 0;
	public String        caption                 ;
	public final c.b.a.d.h cameraA;
	public final c.b.a.d.h cameraB;
	public final c.b.a.h.b.b_2 firstListener;
	public final c.b.a.h.b.b_2 queueB ;
	public final c.b.a.d.a.d_2 assets;
	public       c.b.a.f.y      camPosition;
	public final c.b.a.f.x          cursor;
	public final c.b.a.f.x dragPos;
	public final Random      random;
	public final int[] cornerLookup =
	{
		1, 2, 4, 16, 0, 5,
		6, 7, 3, 13, 15, 17,
		10, 11, 12, 14, 9, 8
	};

	public boolean finished= false;
	public int  timeLimit = 3000   ;

	public GameWorld2(MainGame game){
		gridCells = new int[42][25];
		this.game = game;
		
		// damping is static, so every construction overwrites it for all instances. Since 1267.2 =
		// 1280 * 0.99, both branches give 0.99 at a width of 1280. Wider screens fall off
		// inversely (1920 gives 0.66) and narrower ones scale linearly (640 gives 0.495).
		if (MainGame.screenWidth > 1280) damping = 1267.2f / MainGame.screenWidth;
		else damping = 1f * MainGame.screenWidth * 0.99f / 1280f;
		
		prefs      = a.a.a.a.a.a_2.e_3.a("CCPrefs");
		// This local shadows the caption field and is only copied into it further down.
		String caption = ((c.b.a.b.a.v) prefs).a.getString("username","");
		this.playKnown     = ((c.b.a.b.a.v) prefs).a.getBoolean("playKnown",false);
		this.aiKnown       = ((c.b.a.b.a.v) prefs).a.getBoolean("aiKnown"  ,false);
		// set when a player who already played starts a newer version for the first time
		this.ownsBuffers = MainGame.paused && ((c.b.a.b.a.v) prefs).a.getInt("Version",0) < MainGame.revision && (aiKnown    || playKnown);
		c.b.a.b.a.v editablePrefs = (c.b.a.b.a.v) prefs;
		editablePrefs.a();
		// Version is overwritten right after ownsBuffers reads it. Moving this write before that
		// read would make the flag always false.
		editablePrefs.b.putInt("Version",MainGame.revision);
		((c.b.a.b.a.v) prefs).b();
		this.caption = caption;
		design = a.a.a.a.a.a_2.e_3.a("Design");
		
		// Each saved value falls back to the current array entry, and keys carry the index as a
		// suffix, e.g. "selected_features0". These static arrays in GameWorld are changed for
		// every user of them.
		for (int i = 0; i < GameWorld.modeValues.length; i++)
			GameWorld.modeValues[i] = ((c.b.a.b.a.v) prefs).a("selected_features" + i, GameWorld.modeValues[i]);
		for (int i = 0; i < GameWorld.advancedValues.length; i++)
			GameWorld.advancedValues[i] = ((c.b.a.b.a.v) prefs).a("selected_advanced_features" + i, GameWorld.advancedValues[i]);
		
	    if (GameWorld.modeValues[0] == 1)
	    	GameWorld.settingOptions[1] = new String[]{"EASY","NORMAL","HARD"};
		
	    if (GameWorld.modeValues[0] == 0)
	    	GameWorld.modeLabels[3] = "#Players:";
	    else
	    	GameWorld.modeLabels[3] = "#AI's:";
	    
		this.cameraA = new c.b.a.d.h();
		this.cameraB = new c.b.a.d.h();
		this.cameraA.a(false,MainGame.screenWidth, MainGame.screenHeight);
		this.cameraB.a(false,MainGame.screenWidth * 1f, MainGame.screenHeight * 1f);
		
		this.firstListener = new c.b.a.h.b.a_2(MainGame.screenWidth, MainGame.screenHeight,cameraA);
		this.queueB = new c.b.a.h.b.a_2(MainGame.screenWidth * 1f, MainGame.screenHeight * 1f,cameraB);
		this.assets = new c.b.a.d.a.d_2();
		this.camPosition = new c.b.a.f.y();
		this.cursor = new c.b.a.f.x();
		this.dragPos = new c.b.a.f.x(40.0F, 40.0F);
		this.random = new Random();
		this.audioHandle = new g_2();
		this.audioHandle.a(this);
		
		this.badwords = ((c.b.a.b.a.h) a.a.a.a.a.a_2.i).a("Curses.txt");
		this.button = new c.b.a.f.v();
		// The x position follows the screen width: at 1280 it is 1280 - 112 = 1168.
		this.backButton = new c.b.a.f.v(MainGame.screenWidth - 56 * 2, 608, 64, 64);
		this.enemies = new c.b.a.h.a_2<>();
		
		Tile2[][] cells =this.game.inputController.generateMap(42, 25, this.random, true,1);
		// Columns 12–15, rows 19–21 get base 0 with 7 in 10 odds, else 5. Only the first generated
		// map gets this; a regenerated map does not.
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
			// x is drawn from 1..40 and y from 1..23, so an AI never starts on the outermost row
			// or column. This keeps every spawn cell inside the 42 x 25 map.
			do {
				x_ = this.random.nextInt(40) + 1;
				y_ = this.random.nextInt(23) + 1;
				collision = cells[x_][y_].base == 1;
				if(!collision){
					for(int j = 0; j < i;j++){
						
						// Any earlier unit within Euclidean distance 2, same cell included,
						// rejects the spot.
						if(units[j].x== x_ && units[j].y == y_ || Math.sqrt((units[j].y- y_) * (units[j].y- y_) + (units[j].x- x_) * (units[j].x- x_)) <= 2){
							collision = true;
							break;
						}
					}
				}
			} while (collision && ++collisions <= 32);
			if(collision){
				cells =this.game.inputController.generateMap(42, 25, this.random, true,1);
				// Setting i to -1 before continue restarts the loop at 0. All units are placed
				// again on the new map, and the ones already created are replaced.
				i = -1;
				continue;
			}
			this.units[i]= new FarmAgent(i, "AI " + i, x_, y_, 42, 25, false, -1);
			this.units[i].wood = 50;
			// The spawn cell is forced to base 0 so the unit starts on it, even after the earlier
			// check rejected base 1.
			cells[x_][y_].base = 0;
		}
		this.cells =cells;
		// gridCells keeps every original base before the remapping below. 16 becomes 1, 5 becomes
		// 0, and 17, 13, 15 and 7 become 3, so the blending sees fewer kinds of ground.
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
			for(int j = 0; j < 25; j++){
				int base = this.cells[i][j].getBase();
				int index = this.indexOfKeyCode(base);
				// Edge neighbours in order: 0 = (i, j+1), 1 = (i+1, j), 2 = (i, j-1), 3 = (i-1,
				// j). Off-map reads throw and are swallowed, leaving -1.
				int[] compBases = new int[4];
				for(int k = 0; k < compBases.length; k++){
					compBases[k] = -1;
				}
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
				// Diagonals in order: 0 = (i+1, j+1), 1 = (i+1, j-1), 2 = (i-1, j-1), 3 = (i-1,
				// j+1). Corner k lies between edge neighbours k and (k+1) % 4 and diagonal k.
				int[] comparisonBasespairA = new int[4];
				for(int k = 0; k < comparisonBasespairA.length; k++){
					comparisonBasespairA[k] = -1;
				}
				try{
					comparisonBasespairA[0] = this.cells[i + 1][j + 1].getBase();
				}catch(Exception exc){
				}try{
					comparisonBasespairA[1] = this.cells[i + 1][j - 1].getBase();
				}catch(Exception exc){
				}try{
					comparisonBasespairA[2] = this.cells[i - 1][j - 1].getBase();
				}catch(Exception exc){
				}try{
					comparisonBasespairA[3] = this.cells[i - 1][j + 1].getBase();
				}catch(Exception exc){
				}
				int[] corners = new int[4];
				for(int k = 0; k < 4; k++){
					// These starting values are all overwritten by the loop below.
					corners[k] = this.cells[i][j].getSide(k);
				}
				
				for(int k = 0; k < 4; k++){
					int baseType  = k; 
					int comparisonBase     = (k + 1) % 4;					
					int ground = this.indexOfKeyCode(compBases[baseType] );
					int ground2 = this.indexOfKeyCode(compBases[comparisonBase ] );
					int transition = this.indexOfKeyCode(comparisonBasespairA[baseType]);
					int currentCorner = ground;
					// If either edge neighbour shares this tile's index, the corner keeps the
					// tile's own index.
					if(ground != index  && ground2 != index){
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
							if(ground == ground2){
								if(ground <= index   && ground <= transition){
									currentCorner = index;
								}
								else{
									currentCorner = ground;
								}
							}else{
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

					// The result is an index into cornerLookup, e.g. 3 maps to 16. An out-of-range
					// value, such as -1 from an off-map neighbour, throws and falls back to the
					// raw index.
					try{
						corners[k] = cornerLookup[currentCorner];
					}catch(Exception exc){
						corners[k] = index;
					}
				}
				// Corners that touch the map edge take the tile's own base. Column 0 owns corners
				// 2 and 3, row 0 owns 1 and 2, column 41 owns 0 and 1, and row 24 owns 0 and 3.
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

				// Only interior tiles get the rules below, because they read diagonal cells
				// directly without catching. On a border tile i ± 1 or j ± 1 would leave the
				// array.
				if(!(i <= 0 || j <= 0 || i >= 41 || j >= 24)){
					// bases[k] and comparisonBases[k] form pairs, e.g. (11, 14) and (3, 10). A
					// rule fires whether this tile holds either side of the pair. A corner takes
					// bases[k] when the adjacent edge neighbour and the diagonal do not both
					// continue the other kind.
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
					// The rules run in sequence and later ones overwrite earlier corners, so
					// reordering them changes the drawn tiles.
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
					// Where a 14 and an 8 meet at a corner of a tile that is neither, the corner
					// shows 8. On a 14 or 8 tile, a corner flanked by two 0 edges becomes 0 unless
					// the diagonal is 14 or 8.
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
					// Between two base-1 edge neighbours, the corner copies the diagonal cell's
					// base.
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
					// A 14 or 11 corner on a base-1 tile survives only when both flanking edges
					// are that same kind.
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
				
				// setSide takes the value first and the corner index second.
				for(int k = 0; k < 4; k++){
					this.cells[i][j].setSide(corners[k], k);
				}
			}
		}
		
		// This restores the original bases, so only the sides keep the results of the blending
		// pass.
		for(int i = 0; i < 42; i++)
			for(int j = 0; j < 25; j++)
				this.cells[i][j].setBase(gridCells[i][j]);
		// Units are set up only after cells hold their final bases and sides. Each one starts
		// busy.
		for(Player unit: this.units){
			unit.setup(this.cells, this.units,true ,true);
			unit.busy = true;
		}
	}

	/**
	 * Returns the same name it stores.
	 */
	public static String setGameName(GameWorld2 world, String gameName) {
		world.gameName = gameName;
		return gameName;
	}

	public static String getPlayerName(GameWorld2 world) {
		return world.playerName;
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

	public static void callStartGame(GameWorld2 world) {
		world.startGame();
	}

	public static String getCaption(GameWorld2 world) {
		return world.caption;
	}

	public static void callRenderWorld(GameWorld2 world) {
		world.renderWorld();
	}
}
