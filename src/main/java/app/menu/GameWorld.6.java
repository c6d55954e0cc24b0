package app.menu;

import app.review.MainGame;
import game.core.Player;
import game.core.Tile2;
import app.game.connection.Item;
import c.b.a.h_2;
import java.lang.reflect.Array;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {
	public static int[] modes = {1, 0, 1, 2};
	public static String[] settingNames = {"Energy:", "Health:", "Food:", "Backpack:", "Type of AI:", "Center compass:",
			"Crafting:", "Armor:"};
	public static int[] settingDefaults = {2, 2, 0, 1, 0, 0, 0, 1};
	public static boolean enabled = true;
	public static String gameMode = "game";
	public int playerIndex;
	public boolean[] alive;
	public Tile2[][] tiles;
	public int[] aiCodes;
	public int[][] gridData;
	public String chatInput;
	public boolean[] joined;
	public Socket socket;
	public boolean canSpawn;
	public boolean teamMode;
	public boolean dirty2;
	public boolean active;
	public int readyCount;
	public int pauseTicks;
	public long lastActionTime;
	public String log;
	public boolean autoPlay;
	public int aiMode;
	public int gameSpeed;
	public int aiCount;
	public int difficulty;
	public int lives;
	public boolean paused2;
	public float zoom;
	public boolean dirty;
	public int gameSpeed2;
	public long lastTick;
	public int deathCount;
	public String alertTitle;
	public int gameState;
	public boolean actionDone;
	public boolean canReplay;
	public boolean specialUsed;
	public long errorTime;
	public int hoverIndex;
	public int activeTeam;
	public int phase;
	public float alpha;
	public int exitCode;
	public boolean cursorLocked;
	public float cameraScale;
	public long startTime2;
	public long timeoutMillis;
	public int aiPlayersToAdd;
	public boolean headless;
	public int tutorialStep;
	public int cursorX;
	public boolean tutorialAdvanced;
	public MainGame game;
	public boolean finishing;
	public List<String> aiNames;
	public int mapWidth;
	public int mapHeight;
	public String playerList;
	public int expectedPlayers;
	public Random random;
	public final int clientId;
	public final long requestDelay;
	public int playerCount;
	public Player[] units;
	public boolean[] flags;
	public String[] playerNames;
	public String[] designs;
	public long[] lastJoinTimes;
	public c.b.a.h.a_2<String> eventNames;
	public c.b.a.h.a_2<Float> eventTimes;
	public String message;

	// Handles one incoming network message of the form "<player>-<command>-<arguments...>"
	public final void handleChatMessage(String message) {
		if (message.startsWith("SERVER")) {
			return;
		} else {
			if (this.gameState >= 0 && !this.cursorLocked) {
				this.eventNames.add(message);
				this.eventTimes.add(this.cameraScale);
			}

			if (this.teamMode && message.startsWith("stop")) {
				this.active = false;

				try {
					this.socket.close();
				} catch (Exception e) {
				}

				if (!this.canReplay && !this.finishing) {
					GameWorld.this.game.inputController.showMessage("The host stopped the server!");
				}

				this.hoverIndex = -1;
				if (message.endsWith("1") && this.gameState >= 0) {
					this.gameState = 3;
				}
			}

			try {
				String[] command = message.split("-");
				int playerId = Integer.parseInt(command[0]);
				int commandIndex = Integer.parseInt(command[1]);
				if (playerId == 100 || this.dirty2 && this.playerCount <= 10 && playerId == 10) {
					switch (commandIndex) {
						case 0:
							Integer.parseInt(command[2]);
							if (!this.headless) {
								this.playerIndex = Integer.parseInt(command[3]);
								this.playerCount = Integer.parseInt(command[4]);
							}

							this.joined = new boolean[this.playerCount];
							boolean[] pendingFlags = new boolean[this.playerCount];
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
							c.b.a.k prefs = a.a.a.a.a.a_2.e_3.a("Design");
							String def = DesignScreen.defaultDesign();

							String designString;
							designString = ((c.b.a.b.a.v) prefs).a("design", def).replace("-", "+");

							if (this.autoPlay) {
								this.playerNames = this.playerList.split(",");
								this.playerList = this.playerNames[this.playerIndex];
							}

							this.lastActionTime = System.currentTimeMillis();
							int i;
							if (this.aiPlayersToAdd > 0) {
								for (i = 0; i < this.aiPlayersToAdd; ++i) {
									this.sendCommand(i + "-2-" + (String) this.aiNames.get(i % this.aiNames.size()) + "-" + (new Random().nextInt(10000000) + 10000000) + "-" + DesignScreen.defaultDesign().replace("-", "+"));
								}
							} else if (this.autoPlay) {
								for (i = 0; i < this.expectedPlayers - 1; ++i) {
									this.sendCommand(i + (i >= this.playerIndex ? 1 : 0) + "-2-" + this.playerNames[i + (i >= this.playerIndex ? 1 : 0)] + "-" + (new Random()).nextInt(10000000) + "-" + DesignScreen.defaultDesign().replace("-", "+"));
								}
							}

							String gameData = "-" + this.aiMode + "-" + this.gameSpeed + "-" + this.aiCount + "-" + this.difficulty + "-" + this.paused2 + "-" + this.lives + "-" + this.mapWidth;
							this.log = "New AI game log\nPlID: " + this.playerIndex + ", nrPl:" + this.playerCount + ", game data: " + gameData.replace("-", ",") + "\n";
							this.sendCommand(this.playerIndex + "-2-" + this.playerList + "-" + this.clientId + "-" + designString + (this.finishing && !this.headless ? gameData : ""));
							break;
						case 1:
							this.log = this.log + "\nGenerating map";
							if (this.dirty) {
								return;
							} else {
								this.log = this.log + "\nAllowed";
								this.dirty = true;
								this.gameState = -98;
								this.message = "Started loading map";
								this.lastTick = (long) Integer.parseInt(command[2]);
								this.random.setSeed(this.lastTick);
								(new Thread(new MapGenerator2(this))).start();
								this.message = "We're generating the map!\nIf this takes too long -> restart";
								break;
							}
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
								int expected = this.expectedPlayers;
								System.currentTimeMillis();
								long delay = this.requestDelay;
								this.message = "Asking to join...";
							}
							break;
						case 5:
							this.tiles[Integer.parseInt(command[2])][Integer.parseInt(command[3])].setBase(Integer.parseInt(command[4]));
							break;
						case 6:
							int leaver = this.indexOfId(Integer.parseInt(command[2]));
							if (leaver != this.playerIndex && this.units[leaver].isAlive()) {
								GameWorld.this.game.inputController.showMessage(this.playerNames[leaver] + " left the game");
								this.alive[leaver] = false;

								try {
									this.resolveOutcome(this.playerIndex, -1);
								} catch (Exception e) {
								}

								this.updateStatus();
								this.units[leaver].kill(-1);
								this.units[leaver].setDead(true);
								this.eventNames.add(leaver + "-10");
								this.eventTimes.add(this.cameraScale);
							}
							break;
						default:
							break;
					}
				} else {
					if (System.currentTimeMillis() < this.lastJoinTimes[playerId]) {
						GameWorld.this.game.inputController.showMessage(this.playerNames[playerId] + " joined again");
						this.alive[playerId] = true;
					}

					this.lastJoinTimes[playerId] = System.currentTimeMillis();

					switch (commandIndex) {
						case 1: {
							if (this.units[playerId].spawned && !(this.units[playerId].getHealth() <= 0.0F)) {
								if (playerId == this.playerIndex) {
									this.actionDone = true;
								}

								int action = Integer.parseInt(command[2]);
								if (action == 4) {
									if (this.canPerform(playerId, Integer.parseInt(command[3]))) {
										this.applyAction(playerId, action, Integer.parseInt(command[3]));
									}

									this.specialUsed = true;
								} else if (action < 4) {
									this.units[playerId].setTargetX(Integer.parseInt(command[3]));
									this.units[playerId].setTargetY(Integer.parseInt(command[4]));
									this.applyAction(playerId, action, -1);
								} else {
									this.applyAction(playerId, action, -1);
								}

								System.currentTimeMillis();
								long delay = this.requestDelay;
								if (this.tutorialStep != 0 && this.units[this.playerIndex].cellX == this.cursorX && this.units[this.playerIndex].cellY == 18) {
									if (this.cursorX != 95) {
										this.tutorialAdvanced = true;
										++this.tutorialStep;
										return;
									}

									modes = new int[]{1, 0, 0, 2};
									settingDefaults = new int[]{2, 2, 0, 1, 1, 0, 0, 1};
									this.alpha = 0.0F;
									this.phase = 2;
									this.exitCode = -12344;
									gameMode = "0";
								}
							}
							break;
						}
						case 2:
							if (this.deathCount == 0) {
								this.log = this.log + "starting to log in, nrPlayers: " + this.playerCount;
							}

							this.log = this.log + "\nnew log in: " + playerId + " (" + (command[2].contains("AI") ? "AI" : "User") + ")";
							if (this.teamMode && this.joined[playerId]) {
								return;
							} else {
								if (this.teamMode) {
									this.joined[playerId] = true;
								}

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

								this.message = "You've joined the game\nWaiting for other players...\n" + (this.deathCount - aiJoined) + "/" + (this.playerCount - aiJoined) + " -> ";

								for (j = 0; j < this.deathCount; ++j) {
									if (!this.playerNames[j].contains("AI")) {
										this.message = this.message + this.playerNames[j];
										this.message = this.message + ", ";
									}
								}

								this.message = this.message.substring(0, this.message.length() - 2);
								this.log = this.log + "\nCreated lobby message";

								try {
									a.a.a.a.a.a_2.e_3.a(new WrapTextTask(this));
								} catch (Exception e) {
									this.log = this.log + "\nCropping error";
								}

								this.log = this.log + "\nCropped message";

								try {
									this.designs[playerId] = command[4].replace("+", "-");
								} catch (Exception e) {
									this.log = this.log + "\nDesign error: " + (this.designs.length > playerId ? (this.designs[playerId] == null ? "null" : (Object) Integer.valueOf(this.designs[playerId].length())) : "Array too small");
								}

								this.log = this.log + "\nGot design";

								try {
									if (command.length > 5) {
										this.aiMode = Integer.parseInt(command[5]);
										this.gameSpeed = Integer.parseInt(command[6]);
										this.aiCount = Integer.parseInt(command[7]);
										this.startTime2 = (long) ((float) 800 / (0.5F + 0.25F * (float) this.gameSpeed));
										if (this.aiCount == 0) {
											this.gameSpeed2 = 1;
										} else if (this.aiCount < 5) {
											this.gameSpeed2 = (int) Math.pow(2.0D, (double) this.aiCount);
										} else if (this.aiCount == 5) {
											this.gameSpeed2 = 20;
										}

										this.difficulty = Integer.parseInt(command[8]);
										if (this.difficulty == 3) {
											this.timeoutMillis = 86400000L;
										}

										this.paused2 = command[9].equals(String.valueOf(true));
										this.lives = Integer.parseInt(command[10]);
										this.mapWidth = 24 + Integer.parseInt(command[11]);
										this.mapHeight = this.mapWidth;
										int[] dimensions = {this.mapWidth, this.mapHeight};
										this.gridData = (int[][]) Array.newInstance(int.class, dimensions);
									}
								} catch (Exception e) {
									System.out.println("game error data");
									e.printStackTrace();
									this.log = this.log + "\nGame data error";
								}

								this.log = this.log + "\nLoaded game data";
								if (this.playerIndex != this.playerCount - 1 && !this.autoPlay || this.deathCount < this.playerCount) {
									this.log = this.log + "\nDid not start game, " + (this.playerIndex == this.playerCount - 1 ? "good" : this.playerIndex + ":" + this.playerCount) + ", " + this.autoPlay + ", " + this.deathCount + ", " + this.playerCount;
									return;
								}

								this.sendCommand("100-1-" + Math.abs(this.random.nextInt()));
								this.log = this.log + "\nStarting game";
								break;
							}
						case 3: {
							int slot = Integer.parseInt(command[2]) - 1;
							boolean equip = command[3].equals("1");
							Item item = this.units[playerId].inventory.take(slot, equip);
							if (item != null) {
								this.useItem(playerId, item);
							}

							this.units[playerId].inventory.refresh();
							break;
						}
						case 4: {
							if (command[2].equals("2")) {
								this.useItem(playerId, this.units[playerId].inventory.items[this.units[playerId].inventory.selected]);
								this.units[playerId].inventory.remove(this.units[playerId].inventory.selected);
								return;
							}

							boolean forward = command[2].equals("1");
							this.units[playerId].inventory.cycle(forward);
							break;
						}
						case 5:
							this.chatInput = this.chatInput + "\n\n" + this.playerNames[playerId] + ": " + this.expandSymbols(command[2]);
							GameWorld.this.game.inputController.showMessage("New chat message!");
							a.a.a.a.a.a_2.e_3.a(new WrapLayoutTask(this));
							break;
						case 6:
							int first = Integer.parseInt(command[2]);
							int second = Integer.parseInt(command[3]);
							this.units[playerId].inventory.swap(first, second);
							this.units[playerId].inventory.refresh();
							break;
						case 7:
							int victim = Integer.parseInt(command[2]);
							this.units[victim].kill(playerId);
							this.resolveOutcome(playerId, victim);
							this.updateStatus();
							break;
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
						case 9:
							this.units[playerId].inventory.select(Integer.parseInt(command[2]));
							break;
						default:
							break;
					}
				}
			} catch (Exception e) {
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
}
