package app.menu;

import app.review.MainGame;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile2;
import app.game.connection.Item;
import c.b.a.h_2;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {
	//configuration settings
	public static int[] modeValues = new int[] {1, 0, 1, 2};
	/**
	 * One label for each entry of advancedValues; both have eight entries.
	 */
	public static String[] statLabels = new String[] {"Energy:", "Health:", "Food:", "Backpack:", "Type of AI:", "Center compass:", "Crafting:", "Armor:"};
	public static int[] advancedValues = new int[] {2, 2, 0, 1, 0, 0, 0, 1};

	public static String defaultName = "game";

	public long startTime;
	public int playerIndex;
	public c.b.a.d.b.c_2 frameBuffer;
	//which players are still in the game
	public boolean[] alive;
	//information about the tiles in the game map
	public Tile2[][] tiles;
	public int[][] gridData;
	public String chatInput;
	public c.b.a.h.a_2<ItemSlot> listeners;
	public boolean[] ready;
	//game mode
	public boolean teamMode;
	public boolean active;
	public int readySum;
	public boolean finishing;
	public boolean paused;
	public boolean autoPlaying;
	public int aiMode;
	public float zoom;
	public boolean dirty;
	public boolean buildMode;
	public int pendingIndex;
	public long timestamp;
	public int cnt;
	public String title;
	public int byte_;
	public boolean canSpawn;
	public boolean canReplay;
	public boolean actionDone;
	public boolean countdownDone;
	public long banner_time;
	public int lateMillis;
	public float brightness;
	public int selectionIndex;
	public int pendingActions;
	public int phase;
	public float alpha;
	public float alpha2;
	public int exitCode;
	public int animPhase;
	public float animTimer;
	public boolean cursorLocked;
	public boolean dragging;
	public float gameSpeed3;
	public float cameraScale;
	public int currentIndex;
	public boolean restartPending;
	public float baseTime;
	public final int[] ids;
	//flag used when the keyboard is displayed
	public boolean chatOpen;
	public long createdTime;
	public long lastAiTick;
	public long lastTapTime;
	public long idleTicks;
	public long lastPingTime;
	public long timeoutMillis;
	public boolean headless;
	public int tutorial_state;
	public MainGame game;
	public boolean onlineGame;
	//ai names
	public List<String> aiNames;
	//map size
	public int mapWidth;
	public int mapHeight;
	public c.b.a.k prefs;
	public String playerList;
	//random numbers
	public Random r;
	public int playerCount;
	public Player[] units;
	public boolean[] flags;
	public long[] playerTimestamps;
	public c.b.a.h.a_2<String> eventNames;
	public c.b.a.h.a_2<Float> eventTimes;
	public final int[] flashStates;
	public final float[] flashTimes;
	public final String[] flashTexts;
	public String message;

	public final void rebuildWorld() {
		//restart the game
		System.out.println("restarting");

		Collections.shuffle(aiNames);

		//save the stats of the last game
		String achievement = "Experimental";
		if (game.profileStore.lastAchievement.equals("GAME")) {
			achievement = game.profileStore.donateNote;
			game.profileStore.startTime = System.currentTimeMillis() - startTime;
			game.profileStore.sendUsage();
		}

		int gameNr = ((c.b.a.b.a.v) prefs).a.getInt("GAME_NR", 0);
		gameNr++;
		c.b.a.b.a.v prefStore = (c.b.a.b.a.v) prefs;
		prefStore.a();
		prefStore.b.putInt("GAME_NR", gameNr);
		((c.b.a.b.a.v) prefs).b();

		// Milestone games send an extra record before the regular one; reset is called before each
		// so fields do not leak between records.
		if (gameNr == 5 || gameNr == 10 || gameNr == 20 || gameNr == 50 || gameNr == 100 || gameNr == 200 || gameNr == 500 || gameNr == 1000) {
			game.profileStore.reset();
			game.profileStore.lastAchievement = "ACHIEVEMENT";
			game.profileStore.playTime = System.currentTimeMillis();
			game.profileStore.donateNote = gameNr + " GAMES";
			game.profileStore.sendUsage();
		}

		game.profileStore.reset();
		game.profileStore.lastAchievement = "GAME";
		game.profileStore.playTime = System.currentTimeMillis();
		game.profileStore.donateNote = achievement;
		game.profileStore.gamesPlayed = gameNr;
		game.profileStore.tutorialCount = playerCount;
		game.profileStore.timesRated = mapWidth;

		headless = false;
		startTime = System.currentTimeMillis();
		finishing = true;

		paused = false;

		boolean fullscreen = MainGame.fullscreen;

		zoom = 5.5f;

		dirty = false;
		buildMode = false;

		pendingIndex = -1;
		listeners = new c.b.a.h.a_2<ItemSlot>();

		cnt = 0;

		message = "Restarting game...";

		title = null;

		byte_ = -100;

		canSpawn = true;
		canReplay = false;
		actionDone = true;
		countdownDone = false;

		banner_time = 0;

		lateMillis = -1;

		brightness = 0.5f;

		selectionIndex = -1;

		pendingActions = 0;

		phase = 3;
		alpha = 0;
		alpha2 = 1;

		exitCode = -123456;

		animPhase = 0;
		animTimer = 0;

		cursorLocked = false;

		dragging = false;
		gameSpeed3 = 1f;

		eventTimes = new c.b.a.h.a_2<Float>();
		eventNames = new c.b.a.h.a_2<String>();

		cameraScale = 4.0f;

		currentIndex = -1;

		restartPending = false;
		baseTime = 0;

		chatInput = "";
		chatOpen = false;

		createdTime = System.currentTimeMillis();
		lastAiTick = System.currentTimeMillis();

		lastTapTime = 0;
		idleTicks = 0;

		lastPingTime = System.currentTimeMillis();

		timeoutMillis = 5000;

		// A failure here is ignored so the restart continues.
		try {
			frameBuffer.a();
		} catch (Exception ee) {
		}

		// The ready flags are only rebuilt in team mode; otherwise the previous array stays.
		if (teamMode) {
			ready = new boolean[playerCount];
			Arrays.fill(ready, true);
		}

		boolean[] spare = new boolean[playerCount];
		alive = new boolean[playerCount];
		Arrays.fill(alive, true);
		flags = new boolean[playerCount];

		readySum = 0;
		playerTimestamps = new long[playerCount];

		if (onlineGame) {
			sendCommand("SERVER;RESET_TTL");
			sendCommand("100-1-" + Math.abs(r.nextInt()));
		}
	}

	/**
	 * Commands 0, 3, 2 and 1 face 0, 90, 180 and 270 and then try to step; 4 runs an action; 6 and
	 * 7 turn; any other value only refreshes the local tile and hints.
	 */
	public final void applyMove(int unit, int command, int direction) {
		Player actor = units[unit];

		//move the unit on the map
		if (command == 0 ||
			command == 1 ||
			command == 2 ||
			command == 3) {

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

				actor.updateTarget();
				// Out-of-map targets stop here, before any tile lookup at the target.
				if (actor.targetX < 0 || actor.targetX > mapWidth - 1 ||
					actor.targetY < 0 || actor.targetY > mapHeight - 1) {
					break move;
				}

				//leaving a tile of type 9 costs twice the energy
				int required = 1;
				if (tiles[actor.x][actor.y].base == 9) {
					required = 2;
				}

				// A unit standing on a type 4 tile follows its own rules: energy is never checked
				// here, each step costs exactly 1, and stepping onto a type 1 tile drags the type
				// 4 tile along, leaving type 1 behind.
				if (tiles[actor.x][actor.y].base == 4) {
					//the tile of type 4 moves along onto a tile of type 1
					if (tiles[actor.targetX][actor.targetY].base == 1) {
						tiles[actor.targetX][actor.targetY].base = 4;
						tiles[actor.x][actor.y].base = 1;
						actor.y = actor.targetY;
						actor.x = actor.targetX;
						actor.addWood(-1);
						break move;
					}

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
						actor.y = actor.targetY;
						actor.x = actor.targetX;
						actor.addWood(-1);

						// Entering type 8 turns it into 9, so leaving that tile later costs 2
						// energy.
						if (tiles[actor.x][actor.y].base == 8) {
							tiles[actor.x][actor.y].base = 9;
						} else if (tiles[actor.x][actor.y].base == 14) {
							//move one more tile in the same direction
							actor.updateTarget();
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

				// Walkability is checked before energy, so a blocked move never shows the energy
				// message.
				if (!isWalkable(actor.targetX, actor.targetY)) break move;
				// Spending down to exactly zero is allowed: wood 2 with required 2 moves and
				// leaves 0.
				if (actor.wood - required < 0) {
					if (actor.spriteIndex == playerIndex && !cursorLocked) {
						game.inputController.postMessage("Out of energy!");
					}

					break move;
				}

				actor.y = actor.targetY;
				actor.x = actor.targetX;

				actor.addWood(-1 * required);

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
			// Errors from the action are printed and swallowed so the tile and hint updates below
			// still run.
			try {
				applyAction(direction, unit);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		} else if (command == 6) {
			// Turning wraps around: 0 minus 90 gives 270, and 270 plus 90 gives 0.
			int ang = actor.getAngle() - 90;
			if (ang < 0) ang = 270;
			actor.angle = ang;
		} else if (command == 7) {
			int ang = actor.getAngle() + 90;
			if (ang > 270) ang = 0;
			actor.angle = ang;
		}

		if (unit == playerIndex) {
			placeTile(units[playerIndex].x, units[playerIndex].y, playerIndex);
		}

		updateHints();
	}

	public final void resolveOutcome(int from, int to) {
		//find the winner if there is one

		if (tutorial_state != 0) return;
		if (canReplay) return;

		Player pl = units[from];

		int count = 0;

		// -123456 means no result yet; phase and alpha change only when a branch sets a real code.
		exitCode = -123456;

		// Alive units with speedBonus 0 form one side and all others the second. A side wins only
		// when the other has nobody left; if both sides are empty, the normal checks below run.
		if (aiMode != 0 && (teamMode || autoPlaying)) {
			int een = 0;
			int twee = 0;

			for (Player p : units) {
				if (p.speedBonus == 0 && p.alive) {
					een++;
				} else if (p.alive) {
					twee++;
				}
			}

			if (een > 0 && twee <= 0) {
				//team red won the game
				if (!cursorLocked) {
					if (aiMode == 2) {
						message = "The AI's won the game!";
					} else message = "Team red won the game!";

					if (autoPlaying)
						((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + defaultName + ".txt").a();

					// When not active the banner still shows, but exitCode stays unset and the
					// phase does not change.
					if (active) {
						exitCode = 1;
						canReplay = true;
					}

					banner_time = System.currentTimeMillis();
				} else {
					// With cursorLocked no message is shown; a restart is requested and
					// cameraScale is reset from baseTime.
					restartPending = true;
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

					if (autoPlaying)
						((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + defaultName + ".txt").a();

					if (active) {
						exitCode = 1;
						canReplay = true;
					}

					banner_time = System.currentTimeMillis();
				} else {
					restartPending = true;
					cameraScale = baseTime;
				}

				if (exitCode != -123456) {
					alpha = 0;
					phase = 2;
				}

				return;
			}
		}

		// Counts the alive array, which is updated separately from each Player's own alive flag.
		for (boolean k : alive) if (k) count++;

		if (count == 1 && units[playerIndex].alive) {
			//local player won the game!
			if (!cursorLocked) {
				message = "You won the game! The other players left.";
				if (autoPlaying)
					((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + defaultName + ".txt").a();

				if (active) {
					exitCode = 1;
					canReplay = true;
				}

				banner_time = System.currentTimeMillis();
			} else {
				restartPending = true;
				cameraScale = baseTime;
			}
		} else if (to != -1) {

			//someone was killed
			if (!units[to].alive) {
				alive[to] = false;

				//somebody won the game
				boolean one = true;
				// A unit sharing pl's spriteIndex, pl included, does not stop pl from winning.
				for (Player p : units) {
					if (p.alive && p.spriteIndex != pl.spriteIndex) {
						one = false;
						break;
					}
				}

				if (one) {
					if (!cursorLocked) {
						message = pl.name + " won the game! He/She survived the longest.";
						if (autoPlaying)
							((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + defaultName + ".txt").a();

						exitCode = 1;
						canReplay = true;
						banner_time = System.currentTimeMillis();
					} else {
						restartPending = true;
						cameraScale = baseTime;
					}
				} else {
					//check if somebody else is alive at this point
					boolean zBeta = false;
					boolean qGamma = true;

					for (Player p : units) {
						if (p.alive) {
							if (p.spriteIndex == playerIndex) {
								zBeta = true;
							} else qGamma = false;
						}
					}

					if (zBeta && qGamma) {
						//everybody dies at the same time?!
						if (!cursorLocked) {
							message = "You won the game! The other players killed each\nother at the same time.";
							if (autoPlaying)
								((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + defaultName + ".txt").a();

							exitCode = 1;
							canReplay = true;
							banner_time = System.currentTimeMillis();
						} else {
							restartPending = true;
							cameraScale = baseTime;
						}
					} else {
						//the local player was killed
						if (to == playerIndex) {
							if (!cursorLocked) {
								// In team mode a killed local player gets exitCode 2 but no
								// replay.
								if (teamMode) {
									exitCode = 2;
									banner_time = System.currentTimeMillis();

									message = "You were killed by " + pl.name + ".\nYou won't be able to play this game any more.\n\nYou can quit or keep following the game using\nthe spectator mode.";
								} else {
									message = "You were killed by " + pl.name + ". Better luck next time!";

									exitCode = 2;
									canReplay = true;
									banner_time = System.currentTimeMillis();

								}
							} else {
								if (teamMode) {
									game.inputController.postMessage(playerList + " was killed by " + pl.name);
								} else {
									restartPending = true;
									cameraScale = baseTime;
								}
							}
						} else {
							game.inputController.postMessage(units[to].name + " was killed by " + pl.name);
						}
					}
				}
			}
		}

		if (exitCode != -123456) {
			alpha = 0;
			phase = 2;
		}
	}

	public final void startGame() {
		// At 10 or above, the level starts with true, cameraScale drops by 5 (12 becomes 7) and
		// queued events run until advanceEvent returns false.
		if (cameraScale < 10) {
			startLevel(false);
		} else {
			startLevel(true);

			cameraScale -= 5;

			while (advanceEvent()) ;
		}
	}

	public final void loadSave(String saveName) {
		//write the current state to the save file

		//first line: player count, map size and local player
		//second line: settings
		//then: players, tiles, and for every player the walkable tiles

		if (saveName.equals("TUTORIAL123")) {
			return;
		}

		c.b.a.c.a_2 f = ((c.b.a.b.a.h) a.a.a.a.a.a_2.i).b("SavedGames/" + saveName + ".txt");
		f.a("", false);
		// Header line, for example 4 players on a 20 by 15 map with local player 0: "4,20,15,0;".
		f.a(playerCount + "," + mapWidth + "," + mapHeight + "," + playerIndex + ";", true);

		//save game settings
		String prices = "";
		for (int j = 0; j < modeValues.length; j++) {
			prices += modeValues[j] + ",";
		}

		for (int j = 0; j < advancedValues.length; j++) {
			prices += advancedValues[j] + ",";
		}

		// Always 12 values, the four mode values then the eight advanced ones, for example
		// "1,0,1,2,2,2,0,1,0,0,0,1;".
		f.a(prices.substring(0, prices.length() - 1) + ";", true);

		//units
		for (int j = 0; j < playerCount; j++) {
			Player pasted = units[j];

			String line = pasted.name + "," + pasted.wood + "," + pasted.health + "," + pasted.x + "," + pasted.y + ",";
			//inventory is a string with the id and count of every item
			String inv = "";
			// Empty slots are written as 0-0 so slot positions stay aligned, for example
			// "3-5-0-0".
			for (Item inventoryItem : pasted.inventory.items) {
				if (inventoryItem != null) {
					inv = inv + inventoryItem.id + "-" + inventoryItem.count + "-";
				} else {
					inv += "0-0-";
				}
			}

			// Needs at least one inventory slot; with none, inv is empty, substring gets -1 and
			// throws.
			line += inv.substring(0, inv.length() - 1) + ";";
			f.a(line, true);

		}

		// One line per column, with a value for each row. A type 7 tile also gets the selected
		// flag, y and width of the first matching slot, for example "7-1-3-2".
		for (int j = 0; j < mapWidth; j++) {
			String content = "";

			for (int c = 0; c < mapHeight; c++) {
				content += tiles[j][c].base;

				if (tiles[j][c].base == 7) {
					for (ItemSlot slot : listeners) {
						if (slot.index == j && slot.x == c) {
							if (slot.selected) {
								content += "-1";
							} else {
								content += "-0";
							}

							content += "-" + slot.y + "-" + slot.width;
							break;
						}
					}
				}

				if (c == mapHeight - 1) {
					content += ";";
				} else content += ",";
			}

			f.a(content, true);
		}

		// Each unit adds mapWidth lines of 0 and 1, so this part has units.length times mapWidth
		// lines.
		for (int j = 0; j < units.length; j++) {
			for (int l = 0; l < mapWidth; l++) {
				String content = "";

				for (int c = 0; c < mapHeight; c++) {
					if (units[j].isWalkable(l, c)) content += "1";
					else content += "0";

					if (c == mapHeight - 1) {
						content += ";";
					} else content += ",";
				}

				f.a(content, true);
			}
		}
	}

	public final void resetTiles(boolean preserveFarms) {

		//simplify the tile types, update every tile, then restore the original types
		for (int j = 0; j < mapWidth; j++) {
			for (int c = 0; c < mapHeight; c++) {
				// The original types are kept in gridData and written back after smoothing, so any
				// change smoothTile makes to base is undone; gridData must be at least mapWidth by
				// mapHeight.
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
				// No replacement value is itself remapped by a later check, so the order of these
				// checks does not matter.
				if (tiles[j][c].base == 7) tiles[j][c].base = 3;

				if (preserveFarms) {
					if (tiles[j][c].base == 14)
						tiles[j][c].base = 1;
				}
			}
		}

		for (int j = 0; j < mapWidth; j++) {
			for (int c = 0; c < mapHeight; c++) {
				smoothTile(j, c);
			}
		}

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
				flashTimes[j] += 1.5f * delta;

				if (flashTimes[j] > 1) {
					flashTimes[j] = 0;
					flashStates[j] = 0;
					flashTexts[j] = "";
				}
			}
		}
	}

	public final int findSlot(int code) {
		int id = 0;
		// Returns the first matching position if ids has duplicates, and -1 if nothing matches.
		for (int uid : ids) {
			if (uid == code) return id;
			id++;
		}

		return -1;
	}
}
