/*
 * Runs an editor for a 22 by 22 tile color design and a page of four stored slots. Drawing and all
 * touch and key input happen each frame inside render, which polls input directly instead of using
 * the gesture callbacks. The constructor loads the current design and the slots from preferences,
 * parses them with parseDesign, marks the center region and records the first undo entry. Every
 * edit works on grid, and encodeDesign turns it into the comma and hyphen string used for undo
 * history, slot storage and the server save. markCenterRegion flags the tiles connected to the
 * center that share its color; canPlace refuses brush colors too close to those flagged tiles, and
 * the fill tool undoes itself when it would produce one. Switching pages goes through a fade whose
 * end copies nextScreen into screen.
 */
package app.menu;

import app.review.MainGame;
import game.core.PercentColor;
import app.online.GameAssets;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

// Screen for choosing your color
public class DesignScreen implements com.badlogic.gdx.Screen, com.badlogic.gdx.input.GestureDetector.GestureListener {
	/**
	 * Page shown: 0 is the editor and 1 the stored-design slots. render copies nextScreen into it
	 * when a fade-out ends, and a value of -1 disposes the fonts and hands over to the lobby.
	 */
	public int screen = 0;
	/**
	 * Target page for the running transition; the back key and the buttons always set it together
	 * with transitioning = true.
	 */
	public int nextScreen = 0;
	/**
	 * True while fading out toward nextScreen; render clears it once fade reaches 1.
	 */
	public boolean transitioning = false;
	/**
	 * Cover amount from 0 to 1. Every draw uses 1 - fade as alpha, so starting at 1 makes the
	 * screen fade in over a quarter second at 4 per second.
	 */
	public float fade = 1;
	/**
	 * Brush channels are percentages from 0 to 100. The sliders and the picker tool set them, and
	 * they are divided by 100 when passed to setColor.
	 */
	public float brushRed = 20;
	public float brushGreen = 20;
	public float brushBlue = 20;
	/**
	 * Tool in use: -1 none, 0 brush, 1 color picker, 2 fill. The active tool's icon is drawn blue.
	 */
	public int mode = -1;
	/**
	 * Zoom steps taken in, from 0 to 2. Each step lowers gridCamera.zoom by 0.2, so zoom runs from
	 * 1 down to 0.6.
	 */
	public int zoomStep = 0;
	/**
	 * Set by brush strokes that changed a tile. The change is written to undoHistory once idleTime
	 * passes 1 second, or earlier when another action needs the history up to date first.
	 */
	public boolean historyPending = false;
	/**
	 * Seconds since the brush last touched the grid. It is reset to 0 on each such touch and
	 * advanced by the frame time in render.
	 */
	public float idleTime = 3;
	public com.badlogic.gdx.graphics.g2d.BitmapFont labelFont;
	/**
	 * Index 0 to 3 of the slot picked on the stored-design page, or -1 for none.
	 */
	public int selectedSlot = -1;
	/**
	 * Whether the picked slot holds nothing, judged by its center tile [11][11] being null. It
	 * decides whether the top-right button stores the grid or clears the slot.
	 */
	public boolean slotEmpty = false;
	/**
	 * Background pattern drawn under the grid, or -1 for none; nextBackground steps it.
	 */
	public int patternIndex = -1;
	/**
	 * Pattern tiled around the main one. It equals patternIndex except when that is 2 or 4, which
	 * both use 1.
	 */
	public int secondIndex = -1;
	/**
	 * When true, the tool icons and the editor's back button are tinted black instead of white.
	 */
	public boolean invertColors = false;
	
	public MainGame game;

	public com.badlogic.gdx.graphics.g2d.BitmapFont uiFont;
	/**
	 * Camera for buttons, sliders and the slot page, in plain screen units.
	 */
	public com.badlogic.gdx.graphics.OrthographicCamera camera;
	/**
	 * Registered as the input processor, but every gesture callback returns false; render reads
	 * touches by polling Gdx.input.
	 */
	public com.badlogic.gdx.input.GestureDetector inputHandler;
	public com.badlogic.gdx.utils.viewport.Viewport worldViewport;
	/**
	 * Separate camera for the grid and background only, so zooming moves the grid without moving
	 * the buttons.
	 */
	public com.badlogic.gdx.graphics.OrthographicCamera gridCamera;
	/**
	 * Touch position unprojected through the UI viewport, rebuilt every frame.
	 */
	public com.badlogic.gdx.math.Vector3 worldPosition;
	public com.badlogic.gdx.utils.viewport.Viewport gridViewport;
	/**
	 * The same touch unprojected through the grid viewport, so it lands in tile space at any zoom.
	 */
	public com.badlogic.gdx.math.Vector3 gridPosition;
	
	// Local color design
	public String designString;
	/**
	 * Design being edited, 22 by 22, with null outside the row shape. The first index is drawn as
	 * the horizontal position and the second as the vertical one.
	 */
	public PercentColor[][] grid;
	/**
	 * Four saved slots. An empty slot is an all-null array, which parseDesign returns for the
	 * stored value "-1".
	 */
	public PercentColor[][] storedDesign0;
	public PercentColor[][] storedDesign1;
	public PercentColor[][] storedDesign2;
	public PercentColor[][] storedDesign3;

	/**
	 * Scratch rectangle, set again before each hit test.
	 */
	public com.badlogic.gdx.math.Rectangle hitBox;
	public com.badlogic.gdx.math.Vector2 touchPoint;
	/**
	 * Grid-space touch point used for the tile hit tests and tile indices.
	 */
	public com.badlogic.gdx.math.Vector2 gridTouchPoint;
	/**
	 * Preferences named Design, read and written through their Android backing object.
	 */
	public com.badlogic.gdx.Preferences prefs;
	
	/**
	 * Encoded grids, oldest first; right after any push, the last entry matches the current grid.
	 */
	public List<String> undoHistory;

	/**
	 * Tiles per row, symmetric about the middle. parseDesign centers each row, so row 0 with 8
	 * tiles sits at columns 7 to 14.
	 */
	public int[] rowLengths;
	/**
	 * Rows of the last string parsed, kept as a field between calls.
	 */
	public String[] rowStrings;

	/**
	 * Builds fonts, lists and cameras before anything uses them. Parsing needs rowLengths, and
	 * markCenterRegion needs frontier and nextFrontier, so those are created before the design is
	 * loaded.
	 */
	public DesignScreen(MainGame g){
		System.currentTimeMillis();
		game = g;
		labelFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("GameFont.fnt"), GameAssets.atlas.findRegion("GameFont"));
		frontier = new ArrayList<com.badlogic.gdx.math.Vector2>();
		nextFrontier = new ArrayList<com.badlogic.gdx.math.Vector2>();
		label = new com.badlogic.gdx.graphics.g2d.GlyphLayout();
		undoHistory = new ArrayList<String>();
		// Registering the detector replaces any earlier input processor; because its callbacks
		// consume nothing, touches are read by polling in render.
		inputHandler = new com.badlogic.gdx.input.GestureDetector(this);
		com.badlogic.gdx.Gdx.input.setInputProcessor(inputHandler);
		
		camera = new com.badlogic.gdx.graphics.OrthographicCamera();
		camera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
		worldViewport = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight, camera);
		gridCamera = new com.badlogic.gdx.graphics.OrthographicCamera();
		gridCamera.setToOrtho(false, MainGame.screenWidth, MainGame.screenHeight);
		// The screen width cancels out: W/2 - (W - 560)/2 is always 280, so the grid camera sits
		// at x = 220 + 280 + 140 = 640 on any screen width.
		gridCamera.position.x = 220 + MainGame.screenWidth / 2f - (MainGame.screenWidth - 560f) / 2 + 140;
		gridViewport = new com.badlogic.gdx.utils.viewport.FitViewport(MainGame.screenWidth, MainGame.screenHeight, gridCamera);
		gridCamera.update();
		
		rowLengths = new int[] {8, 12, 14, 16, 18, 20, 20, 22, 22, 22, 22, 22, 22, 22, 22, 20, 20, 18, 16, 14, 12, 8};
		
		((com.badlogic.gdx.backends.android.AndroidPreferences) com.badlogic.gdx.Gdx.app.getPreferences("CCPrefs")).sharedPrefs.getInt("userID", 0);
		label = new com.badlogic.gdx.graphics.g2d.GlyphLayout();

		uiFont = new com.badlogic.gdx.graphics.g2d.BitmapFont(com.badlogic.gdx.Gdx.files.internal("font.fnt"), GameAssets.atlas.findRegion("font"));
		uiFont.getRegion().texture.setFilter(com.badlogic.gdx.graphics.Texture.TextureFilter.Linear, com.badlogic.gdx.graphics.Texture.TextureFilter.Linear);
		// Scales glyphs by about 1.31 horizontally and 1.25 vertically.
		uiFont.data.setScale(2.625f/2, 2.5f/2);
		uiFont.data.setSpacing(0.1f);
		
		// Get stored preferences
		prefs = com.badlogic.gdx.Gdx.app.getPreferences("Design");
		// The key reads "0" when no design has been stored, and the built-in string is used then.
		if(((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("design", "0").equals("0")){
			designString = "440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000";
		} else designString = ((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("design", "0");
		// Slots missing from preferences read as "-1", which parseDesign turns into an empty slot.
		storedDesign0 = parseDesign(((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("storedDesign0", "-1"));
		storedDesign1 = parseDesign(((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("storedDesign1", "-1"));
		storedDesign2 = parseDesign(((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("storedDesign2", "-1"));
		storedDesign3 = parseDesign(((com.badlogic.gdx.backends.android.AndroidPreferences) prefs).sharedPrefs.getString("storedDesign3", "-1"));
		grid = parseDesign(designString);
		
		// Must follow the parse, because it flags tiles on this new grid, and both canPlace and
		// the fill check rely on those flags.
		markCenterRegion();

		// Keeps the back key from being handled by the system, so render can act on it.
		com.badlogic.gdx.Gdx.input.setCatchBackKey(true);
		hitBox = new com.badlogic.gdx.math.Rectangle();
		touchPoint = new com.badlogic.gdx.math.Vector2();
		gridTouchPoint = new com.badlogic.gdx.math.Vector2();
		
		// First undo entry. undo never removes the last remaining entry, so this state can always
		// be restored.
		pushHistory();
		
		game.ui.showMessage("Don't forget to save!");
	}

	@Override
	public void show() {

	}

	// Render screen
	@Override
	public void render(float alpha) {
		// Save an undo state once painting has paused
		if(idleTime > 1 && historyPending){
			// Flushes a stroke only after more than 1 second without brush touches, so a drag that
			// changes many tiles becomes a single undo step.
			pushHistory();
			historyPending = false;
		}

		// alpha is the frame time in seconds that libGDX passes to render; idleTime adds it up.
		idleTime += alpha;

		// Screen transition effects
		if(!transitioning && fade - alpha * 4 > 0) fade -= alpha * 4;
		else if(!transitioning && fade >= 0) fade = 0;

		// Fading out takes 0.25 s at 4 per second. When the next step would reach 1, fade is
		// pinned at 1 and the page switch happens in that same frame.
		if(transitioning && fade + alpha * 4 < 1) fade += alpha * 4;
		else if(transitioning){
			fade = 1;
			transitioning = false;
			screen = nextScreen;
			// Leaving the editor frees both fonts before handing control to the lobby. The rest of
			// this frame draws nothing that uses them, because screen is no longer 0 or 1.
			if(screen == -1){
				labelFont.dispose();
				uiFont.dispose();
				game.setupLobby();
			}
		}
		// Loop counters shared by the drawing loops below.
		int i1, i2;

		com.badlogic.gdx.Gdx.gl.glClearColor(0, 0, 0, 1);
		com.badlogic.gdx.Gdx.gl.glClear(16384);

		// Back key (key code 4)
		if(com.badlogic.gdx.Gdx.input.isKeyJustPressed(4)){
			// Back on the editor leaves for the lobby; back on the slot page returns to the editor
			// and drops the slot selection.
			if(screen == 0){
				nextScreen = -1;
				mode = -1;
				transitioning = true;
			}else if(screen == 1){
				nextScreen = 0;
				selectedSlot = -1;
				mode = -1;
				transitioning = true;
			}
		}

		// Unproject the touch position with both cameras
		worldPosition = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0);
		worldViewport.unproject(worldPosition);
		gridPosition = new com.badlogic.gdx.math.Vector3(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY(), 0);
		// The grid viewport uses gridCamera, so once zoomed the same pixel unprojects to a
		// different point here.
		gridViewport.unproject(gridPosition);
		touchPoint.x = worldPosition.x;
		touchPoint.y = worldPosition.y;
		gridTouchPoint.set(gridPosition.x, gridPosition.y);

		// Buttons that change zoom or tool skip the brush handling below
		handleInput: {
			// Buttons fire only on the first frame of a touch, while the sliders and brush below
			// keep working as long as the finger stays down.
			if(com.badlogic.gdx.Gdx.input.justTouched()){
				// Back button
				hitBox.set(MainGame.screenWidth - 130, 600, 90, 90);
				if(hitBox.contains(touchPoint)){
					if(screen == 0){
						nextScreen = -1;
						transitioning = true;
						mode = -1;
					}
					else if(screen == 1){
						nextScreen = 0;
						transitioning = true;
						selectedSlot = -1;
						mode = -1;
					}
				}
				// Modes of tool use
				if(screen == 0){
					// Zoom in
					hitBox.set(MainGame.screenWidth - 680, 30, 90, 90);
					if(hitBox.contains(touchPoint) && zoomStep < 2){
						// Pending strokes are recorded before the zoom, so they form their own
						// undo step.
						if(historyPending){
							historyPending = false;
							pushHistory();
						}
						// 280 * zoom is removed using the old zoom and added back using the new one, so
						// position.x shifts by 280 times the change. That is 280 * -0.2 = -56 per step
						// in and +56 per step out. zoomStep allows at most two steps in from the
						// start.
						gridCamera.position.x -= 280 * gridCamera.zoom;
						gridCamera.zoom -= .2f;
						gridCamera.position.x += 280 * gridCamera.zoom;
						zoomStep += 1;
						// Leaving the labeled block skips the slider and brush handling for this
						// frame, so tapping a button never paints.
						break handleInput;
					}else{
						// Zoom out
						hitBox.set(MainGame.screenWidth - 570, 30, 90, 90);
						if(hitBox.contains(touchPoint) && zoomStep > 0){
							if(historyPending){
								historyPending = false;
								pushHistory();
							}
							gridCamera.position.x -= 280 * gridCamera.zoom;
							gridCamera.zoom += .2f;
							gridCamera.position.x += 280 * gridCamera.zoom;
							zoomStep -= 1;
							break handleInput;
						}else{
							// Brush tool
							hitBox.set(MainGame.screenWidth - 460, 30, 90, 90);
							if(hitBox.contains(touchPoint)){
								mode = 0;
								if(historyPending){
									historyPending = false;
									pushHistory();
								}
								break handleInput;
							}else{
								// Color picker tool
								hitBox.set(MainGame.screenWidth - 350, 30, 90, 90);
								if(hitBox.contains(touchPoint)){
									mode = 1;
									if(historyPending){
										historyPending = false;
										pushHistory();
									}
									break handleInput;
								}else{
									// Fill tool
									hitBox.set(MainGame.screenWidth - 240, 30, 90, 90);
									if(hitBox.contains(touchPoint)){
										if(historyPending){
											historyPending = false;
											pushHistory();
										}
										mode = 2;
										break handleInput;
									}else{
										// Save design
										hitBox.set(MainGame.screenWidth - 240, 600, 90, 90);
										if(hitBox.contains(touchPoint)){
											game.ui.showMessage("Saving...");
											// Sends the encoded grid through the server session.
											game.serverSession.setDesign(encodeDesign(grid));
											game.ui.skipBanner();
											showMessage("Saved!", 2000);
											// After resetting the profile store's fields, records
											// a usage event of type SKIN stamped with the current
											// time.
											game.profileStore.reset();
											game.profileStore.eventType = "SKIN";
											game.profileStore.timestamp = System.currentTimeMillis();
											game.profileStore.sendUsage();
										}else{
											// Reload saved design
											hitBox.set(MainGame.screenWidth - 570, 600, 90, 90);
											if(hitBox.contains(touchPoint)){
												// Replaces grid with the stored design key, which
												// parseDesign turns into the built-in design for "0"
												// or an unreadable value. It then flags the center
												// again and records an undo step.
												grid = parseDesign(((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).getString("design", "0"));
												markCenterRegion();
												pushHistory();
											}else{
												// Undo
												hitBox.set(MainGame.screenWidth - 460, 600, 90, 90);
												if(hitBox.contains(touchPoint)){
													if(historyPending){
														historyPending = false;
														pushHistory();
													}
													// Pending strokes are pushed first, so this undo
													// reverts just those strokes and does not step past
													// them.
													undo();
												}else{
													// Default color
													hitBox.set(MainGame.screenWidth - 680, 600, 90, 90);
													if(hitBox.contains(touchPoint)){
														// Replaces the grid with defaultDesign and records
														// it, so undo can bring back the previous design.
														grid = parseDesign(defaultDesign());
														markCenterRegion();
														pushHistory();
													}else{
														// Next background pattern
														hitBox.set(30, 30, 90, 90);
														if(hitBox.contains(touchPoint)){
															nextBackground();
														}else{
															// Open stored designs
															hitBox.set(MainGame.screenWidth - 350, 600, 90, 90);
															if(hitBox.contains(touchPoint)){
																// Opens the slot page after the fade; mode is
																// cleared so no tool is active on return.
																nextScreen = 1;
																mode = -1;
																transitioning = true;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
					// Color picker and fill tools; 438 keeps the tile index at 21 or below, as for
					// the brush
					hitBox.set(140, 140, 438, 438);
					if(hitBox.contains(gridTouchPoint)){
						// The cast applies before the division, so for x = 185.5 the tile column
						// is (int)45.5 / 20 = 2.
						int tileX = (int)(gridTouchPoint.x - 140) / 20;
						int tileY = (int)(gridTouchPoint.y - 140) / 20;
						if(mode == 1){
							// Null tiles lie outside the row shape and can be neither sampled nor
							// filled.
							if(grid[tileX][tileY] != null){
								brushRed = grid[tileX][tileY].getRed();
								brushGreen = grid[tileX][tileY].getGreen();
								brushBlue = grid[tileX][tileY].getBlue();
							}
						}
						if(mode == 2){
							if(grid[tileX][tileY] != null){
								// selectedColor keeps the touched tile's original hex, because
								// that tile is repainted below and its neighbours are matched
								// against the old value.
								selectedColor = grid[tileX][tileY].toHexString();
								nextFrontier.clear();
								// No fill runs when the touched tile already matches the brush.
								if(!grid[tileX][tileY].matches((int) brushRed, (int) brushGreen, (int) brushBlue)){
									// The seed gets the same tile index as tileX and tileY, here
									// computed with float division.
									nextFrontier.add(new com.badlogic.gdx.math.Vector2((int)((gridTouchPoint.x - 140) / 20f), (int)((gridTouchPoint.y - 140) / 20f)));
									grid[tileX][tileY].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
									// Starts at 1 so the first round runs.
									changeCount = 1;
									// Flood-fill tiles of the same color
									while(changeCount > 0){
										changeCount = 0;
										frontier.addAll(nextFrontier);
										nextFrontier.clear();
										for(com.badlogic.gdx.math.Vector2 cursor: frontier){
											// Left neighbour: a tile still holding the old hex is
											// repainted and queued. Otherwise, when exactly one of
											// the two tiles is in the center region, their colors
											// are compared.
											if(cursor.x > 0 && grid[(int)(cursor.x - 1)][(int) cursor.y] != null){
												if(grid[(int)(cursor.x - 1)][(int) cursor.y].toHexString().equals(selectedColor)){
													grid[(int)(cursor.x - 1)][(int) cursor.y].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
													nextFrontier.add(new com.badlogic.gdx.math.Vector2(cursor.x - 1, cursor.y));
													changeCount += 1;
												}else if(grid[(int)(cursor.x - 1)][(int) cursor.y].isValid() != grid[(int) cursor.x][(int) cursor.y].isValid()){
													tileA = grid[(int)(cursor.x - 1)][(int) cursor.y];
													tileB = grid[(int) cursor.x][(int) cursor.y];
													// Too close means the channel differences sum below
													// 50 and each is below 25. For example, 30,30,30
													// against 45,40,35 gives 15+10+5 = 30 and sets
													// conflict, while 0,0,0 against 20,20,20 sums to 60
													// and passes.
													if(Math.abs(tileA.getRed() - tileB.getRed()) + Math.abs(tileA.getGreen() - tileB.getGreen()) + Math.abs(tileA.getBlue() - tileB.getBlue()) < 50 && Math.abs(tileA.getRed() - tileB.getRed()) < 25 && Math.abs(tileA.getGreen() - tileB.getGreen()) < 25 && Math.abs(tileA.getBlue() - tileB.getBlue()) < 25) conflict = true;
												}
											}
											// The same test for the right, lower and upper
											// neighbours; 21 is the last index in each direction.
											if(cursor.x < 21 && grid[(int)(cursor.x + 1)][(int) cursor.y] != null){
												if(grid[(int)(cursor.x + 1)][(int) cursor.y].toHexString().equals(selectedColor)){
													grid[(int)(cursor.x + 1)][(int) cursor.y].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
													nextFrontier.add(new com.badlogic.gdx.math.Vector2(cursor.x + 1, cursor.y));
													changeCount += 1;
												}else if(grid[(int)(cursor.x + 1)][(int) cursor.y].isValid() != grid[(int) cursor.x][(int) cursor.y].isValid()){
													tileA = grid[(int)(cursor.x + 1)][(int) cursor.y];
													tileB = grid[(int) cursor.x][(int) cursor.y];
													if(Math.abs(tileA.getRed() - tileB.getRed()) + Math.abs(tileA.getGreen() - tileB.getGreen()) + Math.abs(tileA.getBlue() - tileB.getBlue()) < 50 && Math.abs(tileA.getRed() - tileB.getRed()) < 25 && Math.abs(tileA.getGreen() - tileB.getGreen()) < 25 && Math.abs(tileA.getBlue() - tileB.getBlue()) < 25) conflict = true;
												}
											}
											if(cursor.y > 0 && grid[(int) cursor.x][(int)(cursor.y - 1)] != null){
												if(grid[(int) cursor.x][(int)(cursor.y - 1)].toHexString().equals(selectedColor)){
													grid[(int) cursor.x][(int)(cursor.y - 1)].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
													nextFrontier.add(new com.badlogic.gdx.math.Vector2(cursor.x, cursor.y - 1));
													changeCount += 1;
												}else if(grid[(int) cursor.x][(int)(cursor.y - 1)].isValid() != grid[(int) cursor.x][(int) cursor.y].isValid()){
													tileA = grid[(int) cursor.x][(int)(cursor.y - 1)];
													tileB = grid[(int) cursor.x][(int) cursor.y];
													if(Math.abs(tileA.getRed() - tileB.getRed()) + Math.abs(tileA.getGreen() - tileB.getGreen()) + Math.abs(tileA.getBlue() - tileB.getBlue()) < 50 && Math.abs(tileA.getRed() - tileB.getRed()) < 25 && Math.abs(tileA.getGreen() - tileB.getGreen()) < 25 && Math.abs(tileA.getBlue() - tileB.getBlue()) < 25) conflict = true;
												}
											}
											if(cursor.y < 21 && grid[(int) cursor.x][(int)(cursor.y + 1)] != null){
												if(grid[(int) cursor.x][(int)(cursor.y + 1)].toHexString().equals(selectedColor)){
													grid[(int) cursor.x][(int)(cursor.y + 1)].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
													nextFrontier.add(new com.badlogic.gdx.math.Vector2(cursor.x, cursor.y + 1));
													changeCount += 1;
												}else if(grid[(int) cursor.x][(int)(cursor.y + 1)].isValid() != grid[(int) cursor.x][(int) cursor.y].isValid()){
													tileA = grid[(int) cursor.x][(int)(cursor.y + 1)];
													tileB = grid[(int) cursor.x][(int) cursor.y];
													if(Math.abs(tileA.getRed() - tileB.getRed()) + Math.abs(tileA.getGreen() - tileB.getGreen()) + Math.abs(tileA.getBlue() - tileB.getBlue()) < 50 && Math.abs(tileA.getRed() - tileB.getRed()) < 25 && Math.abs(tileA.getGreen() - tileB.getGreen()) < 25 && Math.abs(tileA.getBlue() - tileB.getBlue()) < 25) conflict = true;
												}
											}
											// A conflict stops the scan at once; the tiles painted
											// so far are reverted below.
											if(conflict) break;
										}
										if(conflict) break;
									}
									// Empties the shared list so the next fill or markCenterRegion
									// starts clean.
									frontier.clear();
									// The filled grid is pushed even on a conflict, so undo can
									// drop exactly this entry and restore the one before it.
									pushHistory();
									// Revert a fill that puts a too similar color next to the center region
									if(conflict){
										undo();
										conflict = false;
									}
								}
							}
						}
					}
				}else if(screen == 1){
					// Slot hit areas match the panels drawn below: slot 0 bottom left, slot 2 top
					// left, slot 1 top right and slot 3 bottom right.
					hitBox.set(100, 50, 350, 250);
					if(hitBox.contains(touchPoint)){
						selectedSlot = 0;
						// An empty slot is all null, while a parsed design always fills [11][11]
						// because row 11 spans all 22 columns, so that one tile tells the two
						// apart.
						slotEmpty = storedDesign0[11][11] == null;
					}
					hitBox.set(550, 350, 350, 250);
					if(hitBox.contains(touchPoint)){
						selectedSlot = 1;
						slotEmpty = storedDesign1[11][11] == null;
					}
					hitBox.set(100, 350, 350, 250);
					if(hitBox.contains(touchPoint)){
						selectedSlot = 2;
						slotEmpty = storedDesign2[11][11] == null;
					}
					hitBox.set(550, 50, 350, 250);
					if(hitBox.contains(touchPoint)){
						selectedSlot = 3;
						slotEmpty = storedDesign3[11][11] == null;
					}

					// Top-right button stores the grid into an empty slot or clears a filled one,
					// then drops the selection.
					hitBox.set(MainGame.screenWidth - 130, 30, 90, 90);
					if(hitBox.contains(touchPoint)){
						if(selectedSlot >= 0){
							if(slotEmpty){
								if(selectedSlot == 0){
									// Encoding and then parsing gives the slot its own color
									// objects, so later edits to grid leave the slot unchanged.
									storedDesign0 = parseDesign(encodeDesign(grid));
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign0", encodeDesign(grid));
								}else if(selectedSlot == 1){
									storedDesign1 = parseDesign(encodeDesign(grid));
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign1", encodeDesign(grid));
								}else if(selectedSlot == 2){
									storedDesign2 = parseDesign(encodeDesign(grid));
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign2", encodeDesign(grid));
								}else if(selectedSlot == 3){
									storedDesign3 = parseDesign(encodeDesign(grid));
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign3", encodeDesign(grid));
								}

								((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).flush();
								slotEmpty = false;
								selectedSlot = -1;
							}else{
								if(selectedSlot == 0){
									// Clearing builds an all-null array and stores "-1", which
									// parseDesign maps back to an empty slot.
									storedDesign0 = (PercentColor[][])Array.newInstance(PercentColor.class, 22, 22);
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign0", "-1");
								}else if(selectedSlot == 1){
									storedDesign1 = (PercentColor[][])Array.newInstance(PercentColor.class, 22, 22);
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign1", "-1");
								}else if(selectedSlot == 2){
									storedDesign2 = (PercentColor[][])Array.newInstance(PercentColor.class, 22, 22);
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign2", "-1");
								}else if(selectedSlot == 3){
									storedDesign3 = (PercentColor[][])Array.newInstance(PercentColor.class, 22, 22);
									((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).putString("storedDesign3", "-1");
								}
								((com.badlogic.gdx.backends.android.AndroidPreferences)prefs).flush();
								slotEmpty = true;
								selectedSlot = -1;
							}
						}
					}else{
						// Load button; it acts only when the picked slot holds a design.
						hitBox.set(MainGame.screenWidth - 130, 140, 90, 90);
						if(hitBox.contains(touchPoint)){
							if(selectedSlot >= 0 && !slotEmpty){
								nextScreen = 0;
								mode = -1;
								transitioning = true;
								if(selectedSlot == 0){
									// The round trip through the string gives grid its own
									// objects, independent of the slot.
									grid = parseDesign(encodeDesign(storedDesign0));
								}else if(selectedSlot == 1){
									grid = parseDesign(encodeDesign(storedDesign1));
								}else if(selectedSlot == 2){
									grid = parseDesign(encodeDesign(storedDesign2));
								}else if(selectedSlot == 3){
									grid = parseDesign(encodeDesign(storedDesign3));
								}
								pushHistory();
								selectedSlot = -1;
								// Flags the center region on the freshly loaded grid; the undo
								// entry pushed above is unaffected, since encoding keeps only
								// colors.
								markCenterRegion();
							}
						}
					}
				}
			}

			// Brush color selector
			hitBox.set(MainGame.screenWidth - 600, 185, 570, 350);
			// Runs on every frame the screen is held, not just on the first touch, so dragging
			// moves a slider continuously.
			if(com.badlogic.gdx.Gdx.input.isTouched() && screen == 0){
				if(hitBox.contains(touchPoint)){
					// Blue uses the lowest of three 80-high bands at y 185, 320 and 455; the outer
					// box spans all three.
					hitBox.set(MainGame.screenWidth - 600, 185, 570, 80);
					if(hitBox.contains(touchPoint)){
						// Slider x from screenWidth - 540 to screenWidth - 90 maps to 0 to 100. A
						// touch at screenWidth - 315 gives 225 / 4.5 = 50, and touches past either
						// end are clamped.
						brushBlue = (touchPoint.x - (MainGame.screenWidth - 540)) / 4.5f;
						if(brushBlue < 0) brushBlue = 0;
						if(brushBlue > 100) brushBlue = 100;
					}
					hitBox.set(MainGame.screenWidth - 600, 320, 570, 80);
					if(hitBox.contains(touchPoint)){
						brushGreen = (touchPoint.x - (MainGame.screenWidth - 540)) / 4.5f;
						if(brushGreen < 0) brushGreen = 0;
						if(brushGreen > 100) brushGreen = 100;
					}
					hitBox.set(MainGame.screenWidth - 600, 455, 570, 80);
					if(hitBox.contains(touchPoint)){
						brushRed = (touchPoint.x - (MainGame.screenWidth - 540)) / 4.5f;
						if(brushRed < 0) brushRed = 0;
						if(brushRed > 100) brushRed = 100;
					}
				}
				hitBox.set(140, 140, 438, 438);
				// Use brush tool
				if(hitBox.contains(gridTouchPoint) && mode == 0){
					// The brush never paints center-region tiles (isValid true) or tiles outside
					// the shape.
					if(grid[(int)(gridTouchPoint.x - 140) / 20][(int)(gridTouchPoint.y - 140) / 20] != null && !grid[(int)(gridTouchPoint.x - 140) / 20][(int)(gridTouchPoint.y - 140) / 20].isValid()){
						if(canPlace((int)(gridTouchPoint.x - 140) / 20, (int)(gridTouchPoint.y - 140) / 20)){
							grid[(int)(gridTouchPoint.x - 140) / 20][(int)(gridTouchPoint.y - 140) / 20].setRgb((int) brushRed, (int) brushGreen, (int) brushBlue);
							// The undo entry waits until the stroke pauses; the check at the top
							// of render records it.
							historyPending = true;
						}
					}
					// Any brush-mode touch on the grid resets the pause timer, even when no tile
					// changed.
					idleTime = 0;
				}
			}
		}

		// Cameras are updated after any zoom change this frame, so drawing uses the new matrices.
		camera.update();
		gridCamera.update();

		// Set up sprite batch
		game.spriteCache.begin();
		game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
		// Grid and background are drawn through gridCamera, so they zoom together.
		game.spriteCache.setProjectionMatrix(gridCamera.combined);

		// Draw background pattern
		if(screen == 0){
			if(patternIndex != -1){
				// The main pattern fills a 640 square at 40,40, and secondIndex tiles the eight
				// squares around it at offsets -600, 40 and 680, a step of 640.
				game.spriteCache.draw(GameAssets.backgrounds[patternIndex], 40, 40, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], 40, -600, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], 40, 680, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], 680, 40, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], 680, 680, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], 680, -600, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], -600, 40, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], -600, 680, 640, 640);
				game.spriteCache.draw(GameAssets.backgrounds[secondIndex], -600, -600, 640, 640);
			}
			// Draw player colors
			for(i1 = 0; i1 < 22; i1 += 1){
				for(i2 = 0; i2 < 22; i2 += 1){
					if(grid[i1][i2] != null){
						game.spriteCache.setColor(grid[i1][i2].getRed() / 100, grid[i1][i2].getGreen() / 100, grid[i1][i2].getBlue() / 100, 1f - fade);
						game.spriteCache.draw(GameAssets.whiteSquare, i1 * 20 + 140, i2 * 20 + 140, 20, 20);
					}
				}
			}
		}

		// Set up user interface sprite batch
		game.spriteCache.setProjectionMatrix(camera.combined);
		if(screen == 0){

			// Draw color selector
			for(i1 = 730; i1 <= 1200; i1++){
				game.spriteCache.setColor((i1 - 730f)/470, 0, 0, 1f - fade);
				game.spriteCache.draw(GameAssets.whiteSquare, MainGame.screenWidth - 1280 + i1, 480, 1, 30);
				game.spriteCache.setColor(0, (i1 - 730f)/470, 0, 1f - fade);
				game.spriteCache.draw(GameAssets.whiteSquare, MainGame.screenWidth - 1280 + i1, 345, 1, 30);
				game.spriteCache.setColor(0, 0, (i1 - 730f)/470, 1f - fade);
				game.spriteCache.draw(GameAssets.whiteSquare, MainGame.screenWidth - 1280 + i1, 210, 1, 30);
			}

			game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			// Slider tracks are drawn at five times their region size.
			game.spriteCache.draw(GameAssets.sliderTrack, MainGame.screenWidth - 560, 200, GameAssets.sliderTrack.getRegionWidth() * 5, GameAssets.sliderTrack.getRegionHeight() * 5);
			game.spriteCache.draw(GameAssets.sliderTrack, MainGame.screenWidth - 560, 335, GameAssets.sliderTrack.getRegionWidth() * 5, GameAssets.sliderTrack.getRegionHeight() * 5);
			game.spriteCache.draw(GameAssets.sliderTrack, MainGame.screenWidth - 560, 470, GameAssets.sliderTrack.getRegionWidth() * 5, GameAssets.sliderTrack.getRegionHeight() * 5);

			// A knob's left edge at screenWidth - 550 + value * 4.5 puts the center of its 20-wide
			// body at screenWidth - 540 + value * 4.5, the reverse of the slider mapping above.
			game.spriteCache.draw(GameAssets.sliderKnob, MainGame.screenWidth - 550 + brushBlue * 4.5f, 185, 20, 80);
			game.spriteCache.draw(GameAssets.sliderKnob, MainGame.screenWidth - 550 + brushGreen * 4.5f, 320, 20, 80);
			game.spriteCache.draw(GameAssets.sliderKnob, MainGame.screenWidth - 550 + brushRed * 4.5f, 455, 20, 80);

			game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);

			// Draw brush color
			game.spriteCache.setColor(brushRed / 100, brushGreen / 100, brushBlue / 100, 1f - fade);
			// Current brush color as a tinted panel, with panels[0] drawn over it next.
			game.spriteCache.draw(GameAssets.panels[1], MainGame.screenWidth - 130, 30, 90, 90);

			// Draw top icon bar
			game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			if(invertColors) game.spriteCache.setColor(0f, 0f, 0f, 1f - fade);
			game.spriteCache.draw(GameAssets.panels[0], MainGame.screenWidth - 130, 30, 90, 90);

			game.spriteCache.draw(GameAssets.icons[4], MainGame.screenWidth - 680, 30, 90, 90);
			game.spriteCache.draw(GameAssets.icons[0], MainGame.screenWidth - 570, 30, 90, 90);

			// The active tool's icon is tinted blue, then the tint returns to white, or to black
			// when invertColors is set.
			if(mode == 0) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.icons[1], MainGame.screenWidth - 460, 30, 90, 90);
			if(mode == 0 && !invertColors) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			else if(mode == 0) game.spriteCache.setColor(0f, 0f, 0f, 1f - fade);
			if(mode == 1) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.icons[2], MainGame.screenWidth - 350, 30, 90, 90);
			if(mode == 1 && !invertColors) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			else if(mode == 1) game.spriteCache.setColor(0f, 0f, 0f, 1f - fade);
			if(mode == 2) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.icons[3], MainGame.screenWidth - 240, 30, 90, 90);
			if(mode == 2 && !invertColors) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			else if(mode == 2) game.spriteCache.setColor(0f, 0f, 0f, 1f - fade);

			game.spriteCache.draw(GameAssets.icons[7], MainGame.screenWidth - 240, 600, 90, 90);

			game.spriteCache.draw(GameAssets.icons[8], MainGame.screenWidth - 680, 600, 90, 90);
			game.spriteCache.draw(GameAssets.icons[5], MainGame.screenWidth - 460, 600, 90, 90);
			game.spriteCache.draw(GameAssets.icons[6], MainGame.screenWidth - 570, 600, 90, 90);

			game.spriteCache.draw(GameAssets.icons[11], 30, 30, 90, 90);

			game.spriteCache.draw(GameAssets.icons[10], MainGame.screenWidth - 350, 600, 90, 90);
		}
		// The back button is drawn on both pages; on the slot page it stays white whatever the
		// pattern.
		if(invertColors && screen != 1) game.spriteCache.setColor(0f, 0f, 0f, 1f - fade);
		else game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
		game.spriteCache.draw(GameAssets.icons[9], MainGame.screenWidth - 130, 600, 90, 90);

		game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
		if(screen == 1){
			// The picked slot's panel is tinted blue.
			if(selectedSlot == 0) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.panels[0], 100, 50, 350, 250);
			if(selectedSlot == 0) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);

			if(selectedSlot == 1) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.panels[0], 550, 350, 350, 250);
			if(selectedSlot == 1) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);

			if(selectedSlot == 2) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.panels[0], 100, 350, 350, 250);
			if(selectedSlot == 2) game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);

			if(selectedSlot == 3) game.spriteCache.setColor(0f, 0f, 1f, 1f - fade);
			game.spriteCache.draw(GameAssets.panels[0], 550, 50, 350, 250);
			game.spriteCache.setColor(1, 1, 1, 1 - fade);

			// Stored design 1
			label.setText(labelFont, "EMPTY");
			labelFont.setColor(1 - fade, 1 - fade, 1 - fade, 1 - fade);
			// Panel 0 is centered at 275,175. The 22 tiles of 8 pixels span 176, so the thumbnail
			// starts at 275 - 88 = 187 and 175 - 88 = 87.
			if(storedDesign0[11][11] == null) labelFont.draw(game.spriteCache, "EMPTY",
					275 - label.width / 2, 175 + label.height / 2);
			else for(i1 = 0; i1 < 22; i1 += 1){
				for(i2 = 0; i2 < 22; i2 += 1){
					if(storedDesign0[i1][i2] != null){
						game.spriteCache.setColor(storedDesign0[i1][i2].getRed() / 100, storedDesign0[i1][i2].getGreen() / 100, storedDesign0[i1][i2].getBlue() / 100, 1f - fade);
						game.spriteCache.draw(GameAssets.whiteSquare, i1 * 8 + 187, i2 * 8 + 87, 8, 8);
					}
				}
			}

			// Stored design 2
			if(storedDesign1[11][11] == null) labelFont.draw(game.spriteCache, "EMPTY",
					725 - label.width / 2, 475 + label.height / 2);
			else for(i1 = 0; i1 < 22; i1 += 1){
				for(i2 = 0; i2 < 22; i2 += 1){
					if(storedDesign1[i1][i2] != null){
						game.spriteCache.setColor(storedDesign1[i1][i2].getRed() / 100, storedDesign1[i1][i2].getGreen() / 100, storedDesign1[i1][i2].getBlue() / 100, 1f - fade);
						game.spriteCache.draw(GameAssets.whiteSquare, i1 * 8 + 637, i2 * 8 + 387, 8, 8);
					}
				}
			}

			// Stored design 3
			if(storedDesign2[11][11] == null) labelFont.draw(game.spriteCache, "EMPTY",
					275 - label.width / 2, 475 + label.height / 2);
			else for(i1 = 0; i1 < 22; i1 += 1){
				for(i2 = 0; i2 < 22; i2 += 1){
					if(storedDesign2[i1][i2] != null){
						game.spriteCache.setColor(storedDesign2[i1][i2].getRed() / 100, storedDesign2[i1][i2].getGreen() / 100, storedDesign2[i1][i2].getBlue() / 100, 1f - fade);
						game.spriteCache.draw(GameAssets.whiteSquare, i1 * 8 + 187, i2 * 8 + 387, 8, 8);
					}
				}
			}

			// Stored design 4
			if(storedDesign3[11][11] == null) labelFont.draw(game.spriteCache, "EMPTY",
					725 - label.width / 2, 175 + label.height / 2);
			else for(i1 = 0; i1 < 22; i1 += 1){
				for(i2 = 0; i2 < 22; i2 += 1){
					if(storedDesign3[i1][i2] != null){
						game.spriteCache.setColor(storedDesign3[i1][i2].getRed() / 100, storedDesign3[i1][i2].getGreen() / 100, storedDesign3[i1][i2].getBlue() / 100, 1f - fade);
						game.spriteCache.draw(GameAssets.whiteSquare, i1 * 8 + 637, i2 * 8 + 87, 8, 8);
					}
				}
			}
			game.spriteCache.setColor(1f, 1f, 1f, 1f - fade);
			// The top-right icon depends on slotEmpty, and the load button at y 140 appears only
			// for a filled slot.
			if(selectedSlot >= 0 && slotEmpty){
				game.spriteCache.draw(GameAssets.icons[7], MainGame.screenWidth - 130, 30, 90, 90);
			}else if(selectedSlot >= 0){
				game.spriteCache.draw(GameAssets.icons[8], MainGame.screenWidth - 130, 30, 90, 90);
				game.spriteCache.draw(GameAssets.icons[1], MainGame.screenWidth - 130, 140, 90, 90);
			}
		}

		// Called between begin and end of the shared batch.
		game.ui.update(alpha);
		game.spriteCache.end();
	}

	// Whether the brush color may be placed at a tile: it must not be too close to an adjacent center-region tile
	public final boolean canPlace(int x, int y){
		if(x > 0 && x < 21 && y > 0 && y < 21){
			if(grid[x+1][y] != null && grid[x+1][y].valid){
				if(Math.abs(brushRed - grid[x+1][y].red) + Math.abs(brushGreen - grid[x+1][y].green) + Math.abs(brushBlue - grid[x+1][y].blue) < 50 && Math.abs(brushRed - grid[x+1][y].red) < 25 && Math.abs(brushGreen - grid[x+1][y].green) < 25 && Math.abs(brushBlue - grid[x+1][y].blue) < 25) return false;
			}
			if(grid[x-1][y] != null && grid[x-1][y].valid){
				if(Math.abs(brushRed - grid[x-1][y].red) + Math.abs(brushGreen - grid[x-1][y].green) + Math.abs(brushBlue - grid[x-1][y].blue) < 50 && Math.abs(brushRed - grid[x-1][y].red) < 25 && Math.abs(brushGreen - grid[x-1][y].green) < 25 && Math.abs(brushBlue - grid[x-1][y].blue) < 25) return false;
			}
			if(grid[x][y+1] != null && grid[x][y+1].valid){
				if(Math.abs(brushRed - grid[x][y+1].red) + Math.abs(brushGreen - grid[x][y+1].green) + Math.abs(brushBlue - grid[x][y+1].blue) < 50 && Math.abs(brushRed - grid[x][y+1].red) < 25 && Math.abs(brushGreen - grid[x][y+1].green) < 25 && Math.abs(brushBlue - grid[x][y+1].blue) < 25) return false;
			}
			if(grid[x][y-1] != null && grid[x][y-1].valid){
				if(Math.abs(brushRed - grid[x][y-1].red) + Math.abs(brushGreen - grid[x][y-1].green) + Math.abs(brushBlue - grid[x][y-1].blue) < 50 && Math.abs(brushRed - grid[x][y-1].red) < 25 && Math.abs(brushGreen - grid[x][y-1].green) < 25 && Math.abs(brushBlue - grid[x][y-1].blue) < 25) return false;
			}
			return true;
		}else return true;
	}

	// Change background
	public final void nextBackground(){
		boolean unavailable;
		// Steps to the next index, wrapping from the last pattern to -1 (no pattern), and keeps
		// stepping past the indices listed below. -1 is never in that list, so the loop always
		// ends.
		do {
			patternIndex += 1;
			if(patternIndex >= GameAssets.backgrounds.length) patternIndex = -1;
			unavailable = patternIndex == 3 ||
					patternIndex == 6 ||
					patternIndex == 7 ||
					patternIndex == 9 ||
					patternIndex == 13 ||
					patternIndex == 15 ||
					patternIndex == 16 ||
					patternIndex == 17 ||
					patternIndex == 5;
		} while(unavailable);
		// Patterns 2 and 4 use pattern 1 for the surrounding copies; every other pattern repeats
		// itself.
		secondIndex = patternIndex;
		if(secondIndex == 2) secondIndex = 1;
		if(patternIndex == 4) secondIndex = 1;
		invertColors = patternIndex == 11 || patternIndex == 12 || patternIndex == 1 || patternIndex == 2 || patternIndex == 4;
	}

	/**
	 * Shared by markCenterRegion and the fill tool. frontier collects tiles found so far,
	 * nextFrontier holds a working set, and each user clears them before or after use.
	 */
	public List<com.badlogic.gdx.math.Vector2> frontier;
	public List<com.badlogic.gdx.math.Vector2> nextFrontier;
	/**
	 * Hex of the tile the fill started from, compared with each neighbour's hex.
	 */
	public String selectedColor;
	/**
	 * Tiles changed in the current flood round; a round with 0 ends the loop.
	 */
	public int changeCount;
	/**
	 * Hex of tile 11,11 when markCenterRegion last ran.
	 */
	public String centerColor;
	/**
	 * Scratch pair for the closeness test in the fill tool.
	 */
	public PercentColor tileA;
	public PercentColor tileB;
	/**
	 * Set when a fill reaches a color too close across the center-region border; cleared after the
	 * fill is undone.
	 */
	public boolean conflict = false;
	public com.badlogic.gdx.graphics.g2d.GlyphLayout label;
	
	// Save state for undo
	public final void pushHistory(){
		// Only colors are stored, so the center flags have to be rebuilt after parsing any entry.
		undoHistory.add(encodeDesign(grid));
	}
	
	// Go back a state
	public final void undo(){
		// History [A, B] becomes [A], with grid rebuilt from A; with a single entry, nothing
		// happens.
		if(undoHistory.size() > 1){
			grid = parseDesign(undoHistory.get(undoHistory.size() - 2));
			markCenterRegion();
			undoHistory.remove(undoHistory.size() - 1);
		}
	}
	
	// Mark the tiles connected to the center that share its color
	public final void markCenterRegion(){
		// Needs a non-null center tile. Every parsed design has one, because row 11 spans all 22
		// columns, but an empty slot array does not.
		int x = 11, y = 11;
		centerColor = grid[x][y].toHexString();
		frontier.clear();
		frontier.add(new com.badlogic.gdx.math.Vector2(x, y));
		changeCount = 1;
		while(changeCount > 0){
			changeCount = 0;
			nextFrontier.clear();
			// The loop walks a copy in nextFrontier because new tiles are added to frontier inside
			// it, and adding to a list while a for-each loop walks that list throws
			// ConcurrentModificationException.
			nextFrontier.addAll(frontier);
			// Flood-fill
			for(com.badlogic.gdx.math.Vector2 cursor: nextFrontier){
				// A neighbour joins when it is in range, inside the shape, has the center's hex
				// and is not yet flagged; the flag check keeps tiles from being queued twice. The
				// center tile itself gets flagged only when a neighbour sharing its color reaches
				// back to it.
				if(cursor.x + 1 < grid.length && grid[(int) cursor.x + 1][(int) cursor.y] != null && grid[(int) cursor.x + 1][(int) cursor.y].toHexString().equals(centerColor) && !grid[(int) cursor.x + 1][(int) cursor.y].valid){
					grid[(int) cursor.x + 1][(int) cursor.y].valid = true;
					frontier.add(new com.badlogic.gdx.math.Vector2(cursor.x + 1, cursor.y));
					changeCount += 1;
				}
				if(cursor.x - 1 >= 0 && grid[(int) cursor.x - 1][(int) cursor.y] != null && grid[(int) cursor.x - 1][(int) cursor.y].toHexString().equals(centerColor) && !grid[(int) cursor.x - 1][(int) cursor.y].valid){
					grid[(int) cursor.x - 1][(int) cursor.y].valid = true;
					frontier.add(new com.badlogic.gdx.math.Vector2(cursor.x - 1, cursor.y));
					changeCount += 1;
				}
				if(cursor.y + 1 < grid.length && grid[(int) cursor.x][(int) cursor.y + 1] != null && grid[(int) cursor.x][(int) cursor.y + 1].toHexString().equals(centerColor) && !grid[(int) cursor.x][(int) cursor.y + 1].valid){
					grid[(int) cursor.x][(int) cursor.y + 1].valid = true;
					frontier.add(new com.badlogic.gdx.math.Vector2(cursor.x, cursor.y + 1));
					changeCount += 1;
				}
				if(cursor.y > 0 && grid[(int) cursor.x][(int) cursor.y - 1] != null && grid[(int) cursor.x][(int) cursor.y - 1].toHexString().equals(centerColor) && !grid[(int) cursor.x][(int) cursor.y - 1].valid){
					grid[(int) cursor.x][(int) cursor.y - 1].valid = true;
					frontier.add(new com.badlogic.gdx.math.Vector2(cursor.x, cursor.y - 1));
					changeCount += 1;
				}
			}
			nextFrontier.clear();
		}
	}

	// Parse string color
	public final PercentColor[][] parseDesign(String parseMe){
		// A fresh 22 by 22 array of nulls, so every call returns new objects.
		PercentColor[][] colors = (PercentColor[][]) Array.newInstance(PercentColor.class, 22, 22);
		// "-1" marks an empty slot and "0" marks that nothing was stored; "0" yields the built-in
		// design.
		if(parseMe.equals("-1")) return colors;
		if(parseMe.equals("0")) return parseDesign("440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000");
		try {
			rowStrings = parseMe.split(",");
			for(int y = 0; y < 22; y += 1){
				// Row y supplies rowLengths[y] hyphen-separated colors; extra rows, or extra
				// colors in a row, are ignored.
				String[] colorStrings = rowStrings[y].split("-");
				for(int x = 0; x < 22; x += 1){
					// Each row is centered with offset (22 - rowLengths[y]) / 2, so row 2 with 14
					// tiles fills columns 4 to 17 from colorStrings 0 to 13.
					if(x >= (22-rowLengths[y])/2 && x < (22-rowLengths[y])/2 + rowLengths[y]) colors[y][x] = new PercentColor(colorStrings[x - (22-rowLengths[y])/2]);
					else colors[y][x] = null;
				}
			}
			return colors;
		} catch (Exception e) {
			// Any failure, such as too few rows or colors in a row, returns the built-in design
			// instead of a partial grid.
			return parseDesign("440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000");
		}
	}

	// Color -> string
	public final String encodeDesign(PercentColor[][] colorMe){
		// The leading space lets each separator be appended before its item; substring(1) drops it
		// at the end.
		String encoded = " ";
		boolean firstColor;
		for(int y = 0; y < 22; y += 1){
			// Commas separate rows and hyphens separate the non-null colors within a row, the
			// layout parseDesign reads back.
			if(y != 0) encoded = encoded + ",";
			firstColor = true;
			for(int x = 0; x < 22; x += 1){
				if(colorMe[y][x] != null){
					if(!firstColor) encoded = encoded + "-";
					encoded = encoded + colorMe[y][x].toHexString();
					firstColor = false;
				}
			}
		}
		return encoded.substring(1);
	}

	// Display temporary message
	public final void showMessage(String message, long duration){
		game.ui.showMessage(message);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void hide() {

	}

	@Override
	public void resize(int width, int height) {
		// Both viewports must follow the window size, or unproject would map touches using the old
		// size.
		worldViewport.update(width, height);
		gridViewport.update(width, height);
	}

	// Gesture callbacks

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {

		// Returning false leaves the event unconsumed; all input is read by polling in render.
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {

		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {

		return false;
	}

	@Override
	public boolean pinch(com.badlogic.gdx.math.Vector2 initialFirstPointer, com.badlogic.gdx.math.Vector2 initialSecondPointer, com.badlogic.gdx.math.Vector2 firstPointer, com.badlogic.gdx.math.Vector2 secondPointer) {

		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {

		return false;
	}

	@Override
	public boolean zoom(float x, float y) {

		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {

		return false;
	}

	@Override
	public void pinchStop() {

	}
	
	// Default color design string
	public static String defaultDesign(){
		// Built-in design used by the default button, in the same comma and hyphen layout that
		// parseDesign reads.
		return "440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000";
	}

}
