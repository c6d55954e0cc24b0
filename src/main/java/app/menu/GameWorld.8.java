package app.menu;

import app.review.MainGame;
import app.online.GameAssets;
import app.world.HudButton;
import game.core.ItemSlot;
import game.core.Player;
import game.core.Tile;
import game.core.Tutorial;
import app.game.connection.Connection;
import app.game.connection.Item;
import c.b.a.h_2;
import host.GameHost;

public class GameWorld implements c.b.a.l, c.b.a.e.b_2.a_2, h_2 {

	public static String[] statLabels = { "Energy:", "Health:", "Food:", "Backpack:", "Type of AI:", "Center compass:", "Crafting:", "Armor:" };

	public static boolean enabled = true;
	public static String defaultName = "game";

	public int playerIndex;
	public String lobbyStatus;
	public Tile[][] tiles;
	public c.b.a.d.a.u mapTexture;
	public String infoText;
	public String chatInput;
	public c.b.a.d.a.u backgroundRegion;
	public c.b.a.f.v chatButton;
	public int[] equippedItems;
	public c.b.a.d.a.u[] recipeIcons;
	public Item generator;
	public HudButton[] blocks;
	public HudButton[] craftSlots;
	public Tile currentTile;
	public String statusText;
	public String loadingText;
	public boolean hideMoveHints;
	public boolean teamMode;
	public boolean dirty;
	public boolean hasAi;
	public boolean active;
	public int readyCount;
	public boolean finished;
	public boolean paused;
	public boolean autoPlay;
	public int aiMode;
	public boolean buildMode;
	public int recipeIndex;
	public int gameSpeed2;
	public long lastTick;
	public boolean initialized;
	public int slotCount;
	public String alertTitle;
	public int gameState;
	public boolean canReplay;
	public boolean countdownDone;
	public long errorTime;
	public int hoverIndex;
	public int activeTeam;
	public int pendingActions;
	public int phase;
	public float alpha;
	public float alpha2;
	public int animPhase;
	public float animTimer;
	public boolean cursorLocked;
	public boolean dragging;
	public float gameSpeed3;
	public float cameraScale;
	public boolean autoPlaying;
	public boolean chatOpen;
	public long createdTime;
	public long startTime2;
	public int tutorialStep;
	public int cursorX;
	public boolean pendingRetry;
	public MainGame game;
	public boolean finishing;
	public Connection[] blockTypes;
	public c.b.a.d.a.d_2 textLayout;
	public int mapWidth;
	public int mapHeight;
	public c.b.a.k prefs;
	public int[] playerReadyCounts;
	public final int effect;
	public int playerCount;
	public Player[] units;
	public String[] playerNames;
	public String[] designs;
	public final int[] flashStates;
	public final float[] flashTimes;
	public final String[] flashTexts;
	public String message;
	public final c.b.a.d.h camera;
	public final c.b.a.d.h hudCamera;
	public int lastAction;

	@Override
	public void a(float delta2) {
		if (!initialized) {
			buildLayout();
		}
		update();

		int state = gameState;
		// The error (-101), winner (1) and loading (-98) screens skip the frame update and
		// flashes. The winner screen still animates so its fade can finish.
		if (state != -101 && state != 1 && state != -98) {
			updateFrame(delta2);
			if (phase != 0) {
				animate(delta2);
			}
			updateFlashes(delta2);
		}
		else
			if (gameState == 1 && phase != 0) {
				animate(delta2);
			}

		// While playing or spectating, the clock runs at real time. In replay it runs at
		// gameSpeed3 times real time, stops while autoPlaying, and steps the replay with
		// advanceEvent.
		if (gameState >= 0 && !cursorLocked && !canReplay) {
			cameraScale += delta2;
		}
		else
			if (cursorLocked && !dragging) {
				if (!autoPlaying)
					cameraScale += delta2 * gameSpeed3;
				advanceEvent();
			}

		((c.b.a.b.a.j) GameHost.gl).a(0.0F, 0.0F, 0.0F, 1.0F);
		((c.b.a.b.a.j) GameHost.gl).b(16384);
		if (!finished) {
			clampCamera(camera);
		}
		camera.a();
		hudCamera.a();
		// Fonts take 1 - alpha2 as alpha, so all text fades together with alpha2.
		GameAssets.titleFont.a(1, 1, 1, 1 - alpha2);
		GameAssets.textFont.a(1, 1, 1, 1 - alpha2);
		GameAssets.detailFont.a(1, 1, 1, 1 - alpha2);

		game.spriteCache.b();
		// Text and buttons are drawn in HUD space. World drawing switches to camera.f at 392 and
		// back to hudCamera.f at 603.
		game.spriteCache.a(hudCamera.f);
		if (gameState != 0 && gameState != 3) {
			if (gameState == 1) {
				textLayout.a(GameAssets.titleFont, "We have a winner!");
				GameAssets.titleFont.a(game.spriteCache, "We have a winner!", MainGame.width / 2.0F - 208.0F, 650.0F);
				textLayout.a(GameAssets.textFont, message);
				GameAssets.textFont.a(game.spriteCache, message, MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
				game.spriteCache.a(GameAssets.buttonTexture, 50.0F, 50.0F, 288.0F, 72.0F);
				game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 338, 50.0F, 288.0F, 72.0F);
				GameAssets.titleFont.a(game.spriteCache, "QUIT", 146.0F, 101.0F);
				GameAssets.titleFont.a(game.spriteCache, "SPECTATE", MainGame.width - 293, 101.0F);
				if (!dirty || hasAi) {
					game.spriteCache.a(GameAssets.buttonTexture, MainGame.width / 2.0F - 240.0F, 50.0F, 480.0F, 72.0F);
					// The ready counter is shown only when more than one player can vote. For
					// example, playerCount 4, activeTeam 1 and readyCount 2 give "PLAY AGAIN 2/3".
					if (playerCount - activeTeam > 1 && !autoPlay) {
						loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
					}
					else {
						loadingText = "PLAY AGAIN";
					}
					textLayout.a(GameAssets.titleFont, loadingText);
					GameAssets.titleFont.a(game.spriteCache, loadingText, (MainGame.width - textLayout.e) / 2.0F, 101.0F);
				}
			}
			else
				if (gameState == 2) {
					GameAssets.titleFont.a(game.spriteCache, "Game over", MainGame.width / 2.0F - 111.0F, 650.0F);
					textLayout.a(GameAssets.textFont, message);
					GameAssets.textFont.a(game.spriteCache, message, (MainGame.width - textLayout.e) / 2.0F, 500.0F);
					// QUIT is hidden only for an active team-mode player 0 whose game allows
					// replay. Button and label use the same condition so they stay paired.
					if (!active || playerIndex != 0 || !teamMode || dirty && !hasAi)
						game.spriteCache.a(GameAssets.buttonTexture, 50.0F, 50.0F, 288.0F, 72.0F);

					game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 338, 50.0F, 288.0F, 72.0F);

					if (!active || playerIndex != 0 || !teamMode || dirty && !hasAi)
						GameAssets.titleFont.a(game.spriteCache, "QUIT", 146.0F, 101.0F);

					GameAssets.titleFont.a(game.spriteCache, "SPECTATE", MainGame.width - 293, 101.0F);
					if (!dirty || hasAi) {
						game.spriteCache.a(GameAssets.buttonTexture, MainGame.width / 2.0F - 240.0F, 50.0F, 480.0F, 72.0F);
						if (playerCount - activeTeam > 1 && !autoPlay) {
							loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
						}
						else {
							loadingText = "PLAY AGAIN";
						}
						textLayout.a(GameAssets.titleFont, loadingText);
						GameAssets.titleFont.a(game.spriteCache, loadingText, (MainGame.width - textLayout.e) / 2.0F, 101.0F);
					}
				}
				else
					if (gameState == -100 && !defaultName.equals("TUTORIAL123")) {
						if (!countdownDone) {
							// pulsing logo
							float s = .5f;
							// The logo scale ping-pongs between .45 and .5. At .75 per second,
							// each half takes about 1.33 s. On wrap, s is set to the end value so
							// no frame is drawn past the range.
							if (animPhase == 0) {
								animTimer += delta2 * .75f;
								s = c.b.a.f.p.e.a(.45f, .5f, animTimer);
								if (animTimer > 1) {
									animTimer = 0;
									animPhase = 1;
									s = .5f;
								}
							}
							else
								if (animPhase == 1) {
									animTimer += delta2 * .75f;
									s = c.b.a.f.p.e.a(.5f, .45f, animTimer);
									if (animTimer > 1) {
										animTimer = 0;
										animPhase = 0;
										s = .45f;
									}
								}
							game.spriteCache.a(GameAssets.logoTexture, 10.0F + (MainGame.width / 2.0F - GameAssets.logoTexture.b() / 2.0F * s), 610.0F - GameAssets.logoTexture.a() / 2.0F * s, GameAssets.logoTexture.b() * s, GameAssets.logoTexture.a() * s);
							// The player who may start sees LEAVE and START; everyone else sees
							// only a centred LEAVE. The join code is shown when dirty is set.
							if (finishing && teamMode && playerCount > 1 && (hasAi || !dirty)) {
								game.spriteCache.a(GameAssets.buttonTexture, 50.0F, 50.0F, 288.0F, 72.0F);
								game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 338, 50.0F, 288.0F, 72.0F);
								GameAssets.titleFont.a(game.spriteCache, "LEAVE", 133.0F, 101.0F);
								GameAssets.titleFont.a(game.spriteCache, "START", MainGame.width - 255, 101.0F);
								textLayout.a(GameAssets.titleFont, "START");
								if (dirty) {
									loadingText = "CODE: " + defaultName;
									textLayout.a(GameAssets.titleFont, loadingText);
									GameAssets.titleFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.e / 2.0F, textLayout.f / 2.0F + 86.0F);
								}
							}
							else
								if (teamMode && (hasAi || !dirty)) {
									game.spriteCache.a(GameAssets.buttonTexture, MainGame.width / 2.0F - 144.0F, 50.0F, 288.0F, 72.0F);
									GameAssets.titleFont.a(game.spriteCache, "LEAVE", MainGame.width / 2.0F - 61.0F, 101.0F);

									if (dirty) {
										loadingText = "CODE: " + defaultName;
										textLayout.a(GameAssets.textFont, loadingText);
										GameAssets.textFont.a(game.spriteCache, loadingText, (MainGame.width - textLayout.e) / 2.0F, 192.0F);
									}
								}
						}
						else {
							GameAssets.titleFont.a(game.spriteCache, "Get ready!", MainGame.width / 2.0F - 120.0F, 650.0F);
						}
						if (!message.isEmpty()) {
							textLayout.a(GameAssets.messageFont, message);
							GameAssets.messageFont.a(game.spriteCache, message, (MainGame.width - textLayout.e) / 2.0F, 450.0F);
						}
					}
					else
						if (gameState == -101) {
							loadingText = "Error";
							if (alertTitle != null) {
								loadingText = alertTitle;
							}
							textLayout.a(GameAssets.titleFont, loadingText);
							GameAssets.titleFont.a(game.spriteCache, loadingText, (MainGame.width - textLayout.e) / 2.0F, 650.0F);

							textLayout.a(GameAssets.textFont, message);
							GameAssets.textFont.a(game.spriteCache, message, (MainGame.width - textLayout.e) / 2.0F, 500.0F);
						}
						else
							if (gameState == -98) {
								textLayout.a(GameAssets.titleFont, "Loading");
								GameAssets.titleFont.a(game.spriteCache, "Loading", MainGame.width / 2.0F - textLayout.e / 2.0F, 650.0F);
								textLayout.a(GameAssets.textFont, message);
								GameAssets.textFont.a(game.spriteCache, message, MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
							}
							else
								if (gameState == -99) {
									// One-shot setup state. It draws "Loading", configures every
									// player, then switches to state 0 in the same frame, so this
									// branch never runs twice for a match. AI level is capped at
									// 2; health starts at three quarters of gameSpeed2 (100 gives
									// 75) and hitChance at gameSpeed2.
									updateStatus();
									GameAssets.titleFont.a(game.spriteCache, "Loading", MainGame.width / 2.0F - 86.0F, 650.0F);
									textLayout.a(GameAssets.textFont, message);
									GameAssets.textFont.a(game.spriteCache, message, MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
									GameHost.platform.c();
									int lastDesignCode = 0;
									try {
										for (Player player : units) {
											player.level = Math.min(aiMode, 2);
											player.setup(tiles, units, aiMode == 0 || !teamMode, false);
											// With AI on in team or auto-play games, the skin
											// comes from speedBonus (speedBonus 1 gives skin 2).
											// Otherwise human designs are applied by player index,
											// and a design that throws falls back to skin 0 for
											// that player only.
											if (aiMode != 0 && (teamMode || autoPlay))
												player.setSkin(player.speedBonus * 2);
											else if (!autoPlay) {
												try {
													player.applyDesign(designs[player.getIndex()]);
												} catch (Exception e) {
													player.setSkin(0);
												}
											}
											else {
												player.useDefaultSkin();
											}
											player.health = gameSpeed2 * 3.0F / 4.0F;
											player.hitChance = gameSpeed2;
											lastDesignCode = player.designCode;
										}
									} catch (Exception e) {
										System.out.println(lastDesignCode);
										gameState = -101;
										errorTime = System.currentTimeMillis();
										message = "Couldn't load skins. Please try again.\n\nTap to continue";
										alertTitle = "Error";
										e.printStackTrace();
										// The batch must be ended here because the return skips
										// the c() call at the end of the method.
										game.spriteCache.c();
										return;
									}
									showDirty();
									createdTime = System.currentTimeMillis();
									// Centres the camera on the middle of the player's tile: tiles
									// are 32 units wide, so tile x 5 gives 5*32+16 = 176.
									camera.a_5.a = units[playerIndex].getX() * 32 + 16;
									camera.a_5.b = units[playerIndex].getY() * 32 + 16;
									camera.m = 0.6F;
									camera.a();
									// phase 1 with alpha 0 starts the fade-in overlay drawn at the
									// end of this method.
									phase = 1;
									alpha = 0.0F;
									gameState = 0;
								}
								else
									if (gameState == -200) {
										textLayout.a(GameAssets.titleFont, "Connecting...");
										GameAssets.titleFont.a(game.spriteCache, "Connecting...", MainGame.width / 2.0F - textLayout.e / 2.0F, 650.0F);
										textLayout.a(GameAssets.textFont, "Connecting with game server. Please wait.");
										GameAssets.textFont.a(game.spriteCache, "Connecting with game server. Please wait.", MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
									}
									else
										if (gameState == -199) {
											// Any null lobby field skips the rest of the lobby
											// drawing for that frame; only NullPointerException is
											// caught. The first character of infoText is read as
											// the lobby size, and that character must be a single
											// digit.
											try {
												loadingText = "Welcome to the lobby!";
												GameAssets.titleFont.a(game.spriteCache, loadingText, 70.0F, 650.0F);

												loadingText = infoText;
												GameAssets.textFont.a(game.spriteCache, loadingText, 100.0F, 500.0F);

												for (int i = 0; i < playerNames.length; i++) {
													// Names are laid out three per column, with columns
													// 220 apart and rows 50 apart. Index 4 lands at x
													// 320, y 360.
													GameAssets.textFont.a(game.spriteCache, playerNames[i], i / 3 * 220 + 100, 410 - i % 3 * 50);
												}

												textLayout.a(GameAssets.textFont, lobbyStatus);
												GameAssets.textFont.a(game.spriteCache, lobbyStatus, 100.0F, 200.0F);

												GameAssets.titleFont.a(game.spriteCache, "Votes:", MainGame.width / 2.0F, 500.0F);

												loadingText = "Vote";
												textLayout.a(GameAssets.textFont, loadingText);
												game.spriteCache.a(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 400.0F - textLayout.f - 20.0F, textLayout.e + 40.0F, textLayout.f + 40.0F);
												// The vote matching pendingActions is drawn greyed,
												// and the font colour is reset after each label.
												if (pendingActions == 0) GameAssets.textFont.a(.6f, .6f, .6f, .6f - alpha2 * .6f);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 400.0F);
												GameAssets.textFont.a(1, 1, 1, 1 - alpha2);

												game.spriteCache.a(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 300.0F - textLayout.f - 20.0F, textLayout.e + 40.0F, textLayout.f + 40.0F);
												if (pendingActions == 1) GameAssets.textFont.a(.6f, .6f, .6f, .6f - alpha2 * .6f);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 300.0F);
												GameAssets.textFont.a(1, 1, 1, 1 - alpha2);

												game.spriteCache.a(GameAssets.voteButtonTexture, MainGame.width / 2.0F, 200.0F - textLayout.f - 20.0F, textLayout.e + 40.0F, textLayout.f + 40.0F);
												if (pendingActions == 2) GameAssets.textFont.a(.6f, .6f, .6f, .6f - alpha2 * .6f);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 20.0F, 200.0F);
												GameAssets.textFont.a(1, 1, 1, 1 - alpha2);

												loadingText = playerReadyCounts[0] + "/" + infoText.charAt(0) + " Wait";
												textLayout.a(GameAssets.textFont, loadingText);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 400.0F);

												// The start-early target is never below 2: a lobby
												// size of "1" shows "/2".
												loadingText = playerReadyCounts[1] + "/" + Math.max(Integer.parseInt(infoText.substring(0,
																1)), 2) + " Start early";
												textLayout.a(GameAssets.textFont, loadingText);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 300.0F);

												loadingText = playerReadyCounts[2] + "/" + infoText.charAt(0) + " Fill lobby with AI";
												textLayout.a(GameAssets.textFont, loadingText);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 150.0F, 200.0F);

												float logoX = MainGame.width - 282 - 50;
												game.spriteCache.a(GameAssets.logoTexture, logoX, MainGame.height - 80, 282.0F, 30.0F);
											} catch (NullPointerException e) {
											}
										}
										else
											if (gameState == 4) {
												GameAssets.titleFont.a(game.spriteCache, "Next player", MainGame.width / 2.0F - 137.0F, 650.0F);
												loadingText = "The next player can now play.\n\nIf you are " + units[playerIndex].getName() + ", tap to continue.";
												textLayout.a(GameAssets.textFont, loadingText);
												GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
											}
											else
												if (gameState == 5) {
													GameAssets.titleFont.a(game.spriteCache, "You were killed!", MainGame.width / 2.0F - 195.0F, 650.0F);
													// The killer's name comes from the units entry at
													// the player's target id.
													loadingText = "You were killed by " + units[units[playerIndex].getTargetId()].getName() + ",\n\ntap to continue.";
													textLayout.a(GameAssets.textFont, loadingText);
													GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F - textLayout.e / 2.0F, 500.0F);
												}
		}
		else {
			// playing (0) or spectating (3)
			game.spriteCache.a(camera.f);
			game.spriteCache.a(mapTexture, 0.0F, 0.0F, mapWidth * 32, mapHeight * 32);

			// Rows are drawn from the highest row down, and columns right to left. Tall sprites
			// are drawn up to 64 high at +10 and reach into the row above, so each later row
			// covers the one drawn before it.
			for (int i = mapHeight - 1; i >= 0; i--) {
				for (int j = mapWidth - 1; j >= 0; j--) {
					int x = j * 32;
					int y = i * 32;
					// Tiles outside the visible area are culled with a 64 by 64 box, so tall
					// sprites at the edge still get drawn.
					if (!contains2(x, y, 64, 64))
						continue;
					currentTile = tiles[j][i];

					// findSlot gives a draw rank. Neighbour edges ranked at or below this tile go
					// under it and higher-ranked ones go over it. Base 14 never draws edges.
					int current = findSlot(currentTile.getBase());

					if (currentTile.getBase() == 4 || currentTile.getBase() == 16 || currentTile.getBase() == 9 || currentTile.getBase() == 5) {
						game.spriteCache.a(GameAssets.tileFrames[currentTile.getBase()], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getScale());
					}
					else
						if (currentTile.getBase() == 2) {
							game.spriteCache.a(GameAssets.tileVariantFrames[currentTile.getPower()], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getScale());
						}
						else
							if (currentTile.isChanged() && currentTile.getBase() == 12 || currentTile.isChanged()
									&& currentTile.getBase() == 14) {
								for (int k = 0; k < 4; k++) {
									if (findSlot(currentTile.getSide(k)) <= current && currentTile.getBase() != 14) {
										// Side k is rotated by -90*k degrees, so one edge frame
										// serves all four sides.
										game.spriteCache.a(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
									}
								}
								game.spriteCache.a(GameAssets.tileFrames[currentTile.getBase()], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getScale());
								for (int k = 0; k < 4; k++) {
									if (findSlot(currentTile.getSide(k)) > current && currentTile.getBase() != 14) {
										game.spriteCache.a(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
									}
								}
							}
							else
								if (currentTile.getBase() == 12 || currentTile.getBase() == 14) {
									game.spriteCache.a(GameAssets.plainTileFrames[currentTile.getBase()], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getScale());
								}

					// Hidden tiles draw all four side edges on top, whatever the ranks.
					if (currentTile.isHidden()) {
						for (int k = 0; k < 4; k++) {
							game.spriteCache.a(GameAssets.edgeFrames[currentTile.getSide(k)], currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, -90 * k);
						}
					}

					if (currentTile.hasActions()) {
						if (currentTile.getSingleTarget() != null)
							game.spriteCache.a(currentTile.getSingleTarget(), currentTile.getWidth() * 32, currentTile.getHeight() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, currentTile.getOffset());
						else
							game.spriteCache.a(GameAssets.placeholderTexture, currentTile.getWidth() * 32, currentTile.getHeight() * 32, 32.0F, 32.0F);
					}

					// The cursor marker is drawn only on row 18.
					if (j == cursorX && i == 18)
						game.spriteCache.a(GameAssets.markerTexture, x, y, 32.0F, 32.0F);
					// findCode returns the unit index on this tile or -1. A throw while drawing
					// the unit skips its remaining layers, but the tint reset below still runs.
					if (findCode(j, i) != -1) {
						try {
							Player player = units[findCode(j, i)];
							// Dead units are darkened. The reset at the end of this block restores
							// the normal tint for later tiles.
							if (!player.isAlive()) {
								game.spriteCache.a(.4f * (1 - alpha2), .4f * (1 - alpha2), .4f * (1 - alpha2), .6f -
										.6f * ((phase != 0 ? (1 - alpha2) : 0)));
							}
							game.spriteCache.a(player.getSprite(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
							if (player.inventory.getWornItem() != null)
								game.spriteCache.a(player.inventory.getWornItem().getHeldSprite(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
							// Hold style 2 is never drawn as a held sprite.
							if (player.inventory.getSelectedIndex() != -1 && player.inventory.getSelectedItem().getHeldSprite() != null
									&& player.inventory.getSelectedItem().getHoldStyle() != 2)
								game.spriteCache.a(player.inventory.getSelectedItem().getHeldSprite(), player.getX() * 32, player.getY() * 32, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, player.getAngle());
						} catch (Exception e) {
						}

						game
								.spriteCache
								.a(1 - alpha2, 1 - alpha2, 1 - alpha2,
										(phase != 0 ? (1 - alpha2) : 1));
					}

					if (currentTile.getBase() == 3) {
						game.spriteCache.a(GameAssets.shadowTexture, currentTile.getWidth() * 32, currentTile.getHeight() * 32, 32.0F, 32.0F);
						game.spriteCache.a(GameAssets.type3Texture, currentTile.getWidth() * 32, currentTile.getHeight() * 32 + 10, 32.0F, 64.0F);
					}
					else
						if (currentTile.getBase() == 7) {
							ItemSlot eItem = getEntityAt(j, i);
							if (eItem != null)
								game.spriteCache.a(eItem.getTexture(), currentTile.getWidth() * 32, currentTile.getHeight() * 32, 32.0F, 64.0F);
						}
						else
							if (currentTile.getBase() == 13) {
								game.spriteCache.a(GameAssets.shadowTexture, currentTile.getWidth() * 32, currentTile.getHeight() * 32, 32.0F, 32.0F);
								game.spriteCache.a(GameAssets.type13Texture, currentTile.getWidth() * 32, currentTile.getHeight() * 32 + 10, 32.0F, 64.0F);
							}
							else
								if (currentTile.getBase() == 15) {
									// The 64-wide sprite is drawn only from the left tile of a
									// horizontal pair, so a pair gets one sprite. The j+1 <
									// mapWidth check keeps the last column in bounds.
									if (j + 1 < mapWidth && tiles[j + 1][i].getBase() == 15) {
										game.spriteCache.a(GameAssets.type15Texture, currentTile.getWidth() * 32, currentTile.getHeight() * 32 + 5, 64.0F, 32.0F);
									}
								}
								else
									if (currentTile.getBase() == 17) {
										game.spriteCache.a(GameAssets.shadowTexture, currentTile.getWidth() * 32, currentTile.getHeight() * 32, 32.0F, 32.0F);
										game.spriteCache.a(GameAssets.type17Texture, currentTile.getWidth() * 32, currentTile.getHeight() * 32 + 10, 32.0F, 64.0F);
									}

					if (currentTile.getBase() == 6) {
						// Only the exact centre tile holds the compass. The continue skips wall
						// drawing for it.
						if (j == mapWidth / 2 && i == mapHeight / 2) {
							// compass in the map center, pointing at the other living players
							game.spriteCache.a(GameAssets.compassFrames[0], x, y, 32.0F, 32.0F);
							for (int index = 0; index < units.length; index++) {
								if (index != playerIndex && units[index].alive) {
									// atan2 gives the direction from the map centre in radians.
									// The result is turned into degrees minus 90 so an up-facing
									// arrow points at the player: a player due right gives 0 - 90
									// = -90.
									float degrees = (float) Math.atan2(units[index].getY() - mapHeight / 2.0F, units[index].getX() - mapWidth / 2.0F) / 3.1415927F * 180.0F - 90.0F;
									// Frame 3 marks units with a speedBonus in team AI games; all
									// others use frame 2.
									if (teamMode && aiMode != 0 && units[index].speedBonus != 0)
										game.spriteCache.a(GameAssets.compassFrames[3], x, y, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, degrees);
									else
										game.spriteCache.a(GameAssets.compassFrames[2], x, y, 16.0F, 16.0F, 32.0F, 32.0F, 1.0F, 1.0F, degrees);
								}
							}

							game.spriteCache.a(GameAssets.compassFrames[1], x, y, 32.0F, 32.0F);
							continue;
						}
						// The neighbours j+1, j-1 and i+1 are read without bounds checks, so
						// base-6 tiles must not sit on the map's right, left or top-index border.
						if (tiles[j + 1][i].getBase() == 6 && tiles[j - 1][i].getBase() == 6) {
							// The wall is scaled to 32 wide with its aspect ratio kept: height =
							// a()*32/b(). A 16-wide, 24-high frame becomes 32 by 48.
							game.spriteCache.a(GameAssets.wallFrames[0], x, y + 10, 32.0F, GameAssets.wallFrames[0].a() * 32.0F / GameAssets.wallFrames[0].b());
						}
						else
							if (tiles[j + 1][i].getBase() == 6 && tiles[j - 1][i].getBase() != 6) {
								game.spriteCache.a(GameAssets.wallFrames[3], x, y + 10, 32.0F, GameAssets.wallFrames[0].a() * 32.0F / GameAssets.wallFrames[0].b());
							}
							else
								if (tiles[j + 1][i].getBase() != 6 && tiles[j - 1][i].getBase() == 6) {
									game.spriteCache.a(GameAssets.wallFrames[2], x, y + 10, 32.0F, GameAssets.wallFrames[0].a() * 32.0F / GameAssets.wallFrames[0].b());
								}

						if (tiles[j][i + 1].getBase() == 6) {
							game.spriteCache.a(GameAssets.wallFrames[1], x, y + 10, 32.0F, GameAssets.wallFrames[0].a() * 32.0F / GameAssets.wallFrames[0].b());
						}
					}
				}
			}

			// The target marker is drawn at 80% alpha, then the tint is restored.
			if (gameState != 3) {
				game.spriteCache.a(1 - alpha2, 1 - alpha2, 1 - alpha2, .8f - alpha2 * .8f);
				game.spriteCache.a(GameAssets.targetMarkerTexture, units[playerIndex].targetX * 32, units[playerIndex].targetY * 32, 32.0F, 32.0F);
				game.spriteCache.a(1 - alpha2, 1 - alpha2, 1 - alpha2, 1 - alpha2);
			}
			if (hoverIndex != -1) {
				// h maps health onto the 256-pixel bar, and the percent is h/2.56. With gameSpeed2
				// 100 and health 50, h is 128 and the label reads 50%. With enabled off, the raw
				// health times 10 is shown instead.
				int h = (int) (units[hoverIndex].getHealth() * 256.0F / gameSpeed2);

				if (enabled) {
					loadingText = (int) (h / 2.56f) + "%";
				}
				else {
					loadingText = "" + ((int) (units[hoverIndex].getHealth() * 10.0F));
				}
				textLayout.a(GameAssets.textFont, loadingText);
				game.spriteCache.a(GameAssets.panelTexture, units[hoverIndex].getX() * 32 + 16 - (textLayout.e + 40.0F) / 2.0F, units[hoverIndex].getY() * 32 + 35, textLayout.e + 40.0F, 30.0F);
				game.spriteCache.a(
						GameAssets.healthIconTexture,
						textLayout.e / 2.0F + units[hoverIndex].getX() * 32 + 9.0F,
						units[hoverIndex].getY() * 32 + 39, 20.0F, 20.0F);
				GameAssets.textFont.a(game.spriteCache, loadingText, units[hoverIndex].getX() * 32 + 23 - (textLayout.e + 40.0F) / 2.0F, units[hoverIndex].getY() * 32 + 58);
			}
			if (gameState == 3) {
				for (int j = 0; j < playerCount; j++) {
					if (units[j].isAlive()) {
						// The spectator labels compute the percent directly as
						// health*100/gameSpeed2 rather than through the bar width.
						int h = (int) (units[j].getHealth() * 100.0F / gameSpeed2);
						if (enabled) {
							loadingText = h + "%";
						}
						else {
							loadingText = "" + ((int) (units[j].getHealth() * 10.0F));
						}
						textLayout.a(GameAssets.textFont, loadingText);
						game.spriteCache.a(GameAssets.panelTexture, units[j].getX() * 32 - 4 - textLayout.e / 2.0F, units[j].getY() * 32 + 35, textLayout.e + 40.0F, 30.0F);
						game.spriteCache.a(GameAssets.healthIconTexture, textLayout.e / 2.0F + units[j].getX() * 32 + 9.0F,
								units[j].getY() * 32 + 39, 20.0F, 20.0F);
						GameAssets.textFont.a(game.spriteCache, loadingText, units[j].getX() * 32 + 3 - textLayout.e / 2.0F, units[j].getY() * 32 + 58);
					}
				}
			}

			// highlight the fields the player can reach
			if (!hideMoveHints && gameState != 3) {
				for (int j = 0; j < mapWidth; j++) {
					for (int i = 0; i < mapHeight; i++) {
						// The 64 by 64 hint is centred on the tile by the -16 offset. Border tiles
						// get one extra hint one tile further out. Only one extra is drawn per
						// tile, so corners extend horizontally only.
						int x = j * 32 - 16;
						int y = i * 32 - 16;
						if (!contains2(x, y, 64, 64))
							continue;

						if (!units[playerIndex].isWalkable(j, i))
							continue;
						game.spriteCache.a(GameAssets.overlayTexture, x, y, 64.0F, 64.0F);
						if (j == 0) {
							game.spriteCache.a(GameAssets.overlayTexture, -48.0F, y, 64.0F, 64.0F);
						}
						else
							if (j == mapWidth - 1) {
								game.spriteCache.a(GameAssets.overlayTexture, mapWidth * 32 - 16, y, 64.0F, 64.0F);
							}
							else
								if (i == 0) {
									game.spriteCache.a(GameAssets.overlayTexture, x, -48.0F, 64.0F, 64.0F);
								}
								else
									if (i == mapHeight - 1) {
										game.spriteCache.a(GameAssets.overlayTexture, x, mapHeight * 32 - 16, 64.0F, 64.0F);
									}
					}
				}
			}
			game.spriteCache.a(hudCamera.f);
			if (gameState != 3) {
				// The name column starts at 30, or at 168 with five slots, and moves 80 further
				// right during the tutorial.
				int offset = 30;
				if (slotCount == 5)
					offset = 168;

				int nameX = tutorialStep != 0 ? offset + 80 : offset;
				GameAssets.headerFont.a(game.spriteCache, units[playerIndex].getName(), nameX, 690.0F);

				if (tutorialStep == 0) {
					GameAssets.textFont.a(game.spriteCache, statusText, nameX, 640.0F);
				}

				if (MainGame.defaultMode == MainGame.MODE_CUSTOM && autoPlay && tutorialStep == 0) {
					game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 220, 240.0F, 200.0F, 64.0F);
					GameAssets.textFont.a(game.spriteCache, "NEXT", MainGame.width - 152, 282.0F);
				}
				else
					if (autoPlay && tutorialStep == 0) {
						game.spriteCache.a(GameAssets.buttonTexture, 20.0F, blocks[0].getPosition().b + 110.0F, 200.0F, 64.0F);
						GameAssets.textFont.a(game.spriteCache, "NEXT", 88.0F, blocks[0].getPosition().b + 152.0F);
					}

				// The bar is h pixels wide and cut from the sheet at 512-h, so the filled part
				// lines up at the right edge. All HUD bars drop 100 pixels while cursorLocked.
				if (!units[playerIndex].inventory.isOpen() && (tutorialStep == 0 || tutorialStep >= 24)) {
					int h = (int) (units[playerIndex].getHealth() * 256.0F / gameSpeed2);
					if (h > 0) {
						GameAssets.barFrames[1].a(GameAssets.barSheetTexture, 512 - h, 0, h, 32);
						game.spriteCache.a(GameAssets.barFrames[1], MainGame.width - 32 - h, 659 - (cursorLocked ? 100 : 0), h, 32.0F);
					}

					game.spriteCache.a(GameAssets.barFrames[0], MainGame.width - 256 - 32, 659 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);
					if (enabled) {
						loadingText = (int) (h / 2.56f) + "%";
					}
					else {
						loadingText = "" + ((int) (units[playerIndex].getHealth() * 10.0F));
					}
					textLayout.a(GameAssets.textFont, loadingText);
					GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width - 46 - textLayout.e, 684 - (cursorLocked ? 100 : 0));
					if (startTime2 >= 400L) {
						// The wood bar is full at 50 wood: 25 wood gives 128 of 256 pixels. It is
						// cut from the sheet at 768-wood.
						int wood = (int) (units[playerIndex].getWood() * 256.0F / 50.0F);
						if (wood > 0) {
							GameAssets.barFrames[2].a(GameAssets.barSheetTexture, 768 - wood, 0, wood, 32);
							game.spriteCache.a(GameAssets.barFrames[2], MainGame.width - 32 - wood, 609 - (cursorLocked ? 100 : 0), wood, 32.0F);
						}

						game.spriteCache.a(GameAssets.barFrames[0], MainGame.width - 288, 609 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);

						textLayout.a(GameAssets.textFont, String.valueOf(units[playerIndex].getWood()));
						GameAssets.textFont.a(game.spriteCache, String.valueOf(units[playerIndex].getWood()), MainGame.width - 46 - textLayout.e, 634 - (cursorLocked ? 100 : 0));
					}
				}
			}
			else {
				if (!dirty || hasAi) {
					game.spriteCache.a(GameAssets.buttonTexture, 50.0F, 20.0F, 288.0F, 72.0F);
					if (playerCount - activeTeam > 1 && !autoPlay) {
						loadingText = "PLAY AGAIN " + readyCount + "/" + (playerCount - activeTeam);
					}
					else {
						loadingText = "PLAY AGAIN";
					}
					textLayout.a(GameAssets.textFont, loadingText);
					GameAssets.textFont.a(game.spriteCache, loadingText, 194.0F - textLayout.e / 2.0F, 66.0F);
				}
				if (!cursorLocked && canReplay) {
					if (!autoPlay) {
						game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 250, 20.0F, 200.0F, 70.0F);
						GameAssets.titleFont.a(game.spriteCache, "Replay", MainGame.width - 224, 70.0F);
					}
				}
				else
					if (cursorLocked && dragging) {
						game.spriteCache.a(GameAssets.panelTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
						textLayout.a(GameAssets.headerFont, Tutorial.LOADING_TEXT);
						GameAssets.headerFont.a(game.spriteCache, Tutorial.LOADING_TEXT, (MainGame.width - textLayout.e) / 2.0F, (MainGame.height + textLayout.f) / 2.0F);
					}
					else
						if (cursorLocked) {
							game.spriteCache.a(GameAssets.panelTexture, 0.0F, 620.0F, MainGame.width, 100.0F);
							game.spriteCache.a(GameAssets.replayButtonFrames[autoPlaying ? 5 : 2], MainGame.width / 2.0F - 145.0F, 640.0F, 60.0F, 60.0F);

							game.spriteCache.a(GameAssets.replayButtonFrames[3], MainGame.width / 2.0F - 75.0F, 640.0F, 60.0F, 60.0F);
							game.spriteCache.a(GameAssets.replayButtonFrames[1], MainGame.width / 2.0F - 215.0F, 640.0F, 60.0F, 60.0F);

							// cameraScale is used as a clock in seconds, and the first 5 are not
							// counted. Each part is zero-padded when it has one digit, so 130
							// gives 125 seconds, shown as "02:05".
							GameAssets.textFont.a(
									game.spriteCache,
									(String.valueOf((int) (cameraScale - 5.0F) / 60).length() < 2 ? "0" : "") +
											(int) (cameraScale - 5.0F) / 60 + ":" + (String.valueOf((int) (cameraScale -
																	5.0F) %
													60).length() <
													2 ? "0" : "") +
											(int) (cameraScale - 5.0F) % 60, MainGame.width / 2.0F, 680.0F);
							game.spriteCache.a(GameAssets.replayButtonFrames[0], MainGame.width / 2.0F + 170.0F, 640.0F, 60.0F, 60.0F);
							game.spriteCache.a(GameAssets.replayButtonFrames[4], MainGame.width / 2.0F + 320.0F, 640.0F, 60.0F, 60.0F);
							loadingText = "x" + gameSpeed3;
							textLayout.a(GameAssets.textFont, loadingText);
							GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width / 2.0F + 275.0F - textLayout.e / 2.0F, 680.0F);
							game.spriteCache.a(GameAssets.buttonTexture, MainGame.width - 230, 640.0F, 200.0F, 60.0F);
							GameAssets.textFont.a(game.spriteCache, "Restart", MainGame.width - 188, 680.0F);
						}
				if (!cursorLocked) {
					GameAssets.headerFont.a(game.spriteCache, "Spectator", 30.0F, 690.0F);
				}
				else {
					GameAssets.headerFont.a(game.spriteCache, "Replay", 30.0F, 690.0F);
				}
				if (tutorialStep == 0) {
					GameAssets.textFont.a(game.spriteCache, statusText, 30.0F, 640.0F);
				}

				if (hoverIndex != -1) {
					loadingText = units[hoverIndex].getName();
					textLayout.a(GameAssets.textFont, loadingText);
					GameAssets.textFont.a(game.spriteCache, loadingText, MainGame.width - 41 - textLayout.e, 690 - (cursorLocked && !dragging ? 100 : 0));
					if (!paused) {
						int h = (int) (units[hoverIndex].getHealth() * 256.0F / gameSpeed2);
						if (h > 0) {
							GameAssets.barFrames[1].a(GameAssets.barSheetTexture, 512 - h, 0, h, 32);
							game.spriteCache.a(GameAssets.barFrames[1], MainGame.width - 32 - h, 615 - (cursorLocked ? 100 : 0), h, 32.0F);
						}

						game.spriteCache.a(GameAssets.barFrames[0], MainGame.width - 288, 615 - (cursorLocked ? 100 : 0), 256.0F, 32.0F);
						if (enabled) {
							loadingText = (int) (h / 2.56f) + "%";
						}
						else {
							loadingText = "" + ((int) (units[hoverIndex].getHealth() * 10.0F));
						}
						textLayout.a(GameAssets.textFont, loadingText);
						float textX = MainGame.width - 46 - textLayout.e;
						float baseY = 630 - (cursorLocked ? 100 : 0);
						GameAssets.textFont.a(game.spriteCache, loadingText, textX, textLayout.f / 2.0F + baseY);
					}
				}
			}

			// Tutorial steps 1 to 3 show only button 5.
			if (tutorialStep != 0 && tutorialStep <= 3) {
				HudButton button = blocks[5];
				game.spriteCache.a(button.getTexture(), button.getPosition().a, button.getPosition().b, 64.0F, 64.0F);
			}
			else {
				if (MainGame.defaultMode == MainGame.MODE_COMPACT && gameState == 0) {
					game.spriteCache.a(GameAssets.padTexture, 20.0F, 20.0F, 300.0F, 300.0F);
				}
				for (HudButton button : blocks) {
					if (gameState == 0) {
						// In compact mode only the pad and button types 4 and 5 are drawn.
						if (MainGame.defaultMode != MainGame.MODE_COMPACT || button.getType() >= 4 && button.getType() <= 5) {
							game.spriteCache.a(button.getTexture(), button.getPosition().a, button.getPosition().b, button.getSize(), button.getSize());
						}
					}
					else
						if (gameState == 3 && button.getType() == 5) {
							game.spriteCache.a(button.getTexture(), button.getPosition().a, button.getPosition().b, button.getSize(), button.getSize());
						}
				}
			}

			if (gameState == 0) {
				if ((tutorialStep == 0 || tutorialStep >= 12) && !units[playerIndex].inventory.isOpen()) {
					for (int i = 0; i < slotCount; i++) {
						HudButton tile = craftSlots[i];
						if (equippedItems[i] != 0) {
							c.b.a.d.a.u s = GameHost.itemIcon(equippedItems[i], units[playerIndex].inventory.getSelectedItem());
							int type = GameHost.itemDisplayType(equippedItems[i], units[playerIndex].inventory.getSelectedItem());
							game.spriteCache.a(tile.getTexture(), tile.getPosition().a, tile.getPosition().b, tile.getSize(), tile.getSize());
							if (s != null) {
								// Display types 2 and 3 draw the icon rotated -45 degrees at 1.3
								// scale, and type 4 draws no icon. Types 1 and 2 also get a "+".
								if (!(type == 2 || type == 3 || type == 4))
									game.spriteCache.a(s, tile.getPosition().a + 10.0F, tile.getPosition().b + 10.0F, tile.getSize() - 20,
											tile
													.getSize() -
													20);
								else {
									if (type != 4)
										game
												.spriteCache
												.a(s,
														tile.getPosition().a + 15.0F,
														tile.getPosition().b - 5.0F,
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
								if (type == 1 || type == 2) {
									GameAssets.titleFont.a(game.spriteCache, "+", tile.getPosition().a + 90.0F, tile.getPosition().b + 40.0F);
								}
							}
						}
					}
				}
			}
			// A throw anywhere in the inventory drawing is printed and skips the rest of it for
			// this frame.
			try {
				if (gameState == 0 && (tutorialStep == 0 || tutorialStep >= 18) || gameState == 3 && hoverIndex != -1) {
					int index;
					if (gameState == 0)
						index = playerIndex;
					else
						index = hoverIndex;
					if (units[index].inventory.isOpen() && gameState == 0 || gameState == 3 && paused) {
						game.spriteCache.a(0.25f, 0.25f, .25f, .87f - alpha2 * .87f);
						// slots[13] is read even when fewer than 14 slots are in use, so the slots
						// array must hold at least 14 entries.
						game.spriteCache.a(GameAssets.inventoryPanelTexture, units[index].inventory.slots[4].getBasePosition().a - 20.0F, 10.0F, MainGame.width - 10 - (units[index].inventory.slots[4].getBasePosition().a - 20.0F), units[index].inventory.slotCount >= 14 ? MainGame.height - 110 : units[index].inventory.slots[13].getBasePosition().b + 112.0F);
						game.spriteCache.a(GameAssets.dividerTexture, units[index].inventory.slots[4].getBasePosition().a - 20.0F, units[index].inventory.slots[13].getBasePosition().b + 120.0F, MainGame.width + 10 - units[index].inventory.slots[4].getBasePosition().a, 2.0F);

						game.spriteCache.a(1, 1, 1, 1 - alpha2);
					}
					if (units[index].inventory.slotCount > 5) {
						game.spriteCache.a(GameAssets.iconFrames[9], (MainGame.defaultMode == MainGame.MODE_CUSTOM ? 279 : MainGame.width - 829) + 440, 20.0F, 100.0F, 100.0F);
					}
					for (int j = 0; j < units[index].inventory.slots.length; j++) {
						HudButton slot = units[index].inventory.slots[j];

						// Outside the hotbar, slots show only while the inventory is open, or when
						// not playing, and never while spectating unpaused.
						if (slot != null && ((units[index].inventory.isOpen() || gameState != 0) && (gameState != 3 || paused) || j < units[index].inventory.hotbarSize)) {
							if (units[index].inventory.selectedSlot != j)
								game.spriteCache.a(1, 1, 1, .7f - alpha2 * .7f);
							else
								if (units[index].inventory.slotCount > 5)
									game.spriteCache.a(j > 3 ? .4f : .7f, j > 3 ? .4f : .7f, j > 3 ? .4f : .7f, 1 - alpha2);

							game.spriteCache.a(slot.getTexture(), slot.getPosition().a, slot.getPosition().b, slot.getSize(), slot.getSize());
							game.spriteCache.a(1, 1, 1, 1 - alpha2);
							// Slots from 14 on hide their items while a recipe is selected.
							if (units[index].inventory.items[j] != null && (j < 14 || recipeIndex == -1)) {
								if (units[index].inventory.items[j].getIcon() != null) {
									game.spriteCache.a(units[index].inventory.items[j].getIcon(), 15.0F + slot.getPosition().a, 15.0F + slot.getPosition().b, slot.getSize() - 30, slot.getSize() - 30);
								}
								if (units[index].inventory.items[j].getCount() > 1) {
									textLayout.a(GameAssets.textFont, "" + units[index].inventory.items[j].getCount());
									GameAssets.textFont.a(game.spriteCache, "" + units[index].inventory.items[j].getCount(), slot.getSize() / 2.0F + slot.getPosition().a - textLayout.e / 2.0F, slot.getPosition().b + 30.0F);
								}
							}
							// fading text that rises above a hotbar slot
							if (j < 5 && flashStates[j] == 1 && !cursorLocked) {
								loadingText = flashTexts[j] == null ? "" : flashTexts[j];
								textLayout.a(GameAssets.textFont, loadingText);
								float fade = c.b.a.f.p.f.a(1.0F, 0.0F, flashTimes[j]);
								GameAssets.textFont.a(1.0F, 1.0F, 1.0F, fade);
								float textY = c.b.a.f.p.c_3.a(slot.getPosition().b + 125.0F, slot.getPosition().b + 175.0F, flashTimes[j]);
								GameAssets.textFont.a(game.spriteCache, loadingText, slot.getSize() / 2.0F + slot.getPosition().a - textLayout.e / 2.0F, textY);
								GameAssets.textFont.a(1, 1, 1, 1);
							}
						}
					}
					if (gameState == 0 && units[index].inventory.isOpen() || gameState == 3 && paused) {
						if (units[index].inventory.getSelectedItem() != null && !buildMode && recipeIndex == -1) {
							GameAssets.textFont.a(game.spriteCache, units[index].inventory.getSelectedItem().getName(), lastAction + 130, 430.0F);
							loadingText = wrapText(units[index].inventory.getSelectedItem().getDescription(), MainGame.width - 150 - lastAction, GameAssets.detailFont);
							GameAssets.detailFont.a(game.spriteCache, loadingText, lastAction + 130, 380.0F);

							GameAssets.detailFont.a(game.spriteCache, units[index].inventory.getSelectedItem().getStats(), lastAction + 130, 200.0F);
							if (gameState != 3) {
								game.spriteCache.a(GameAssets.buttonTexture, lastAction + 120, 20.0F, MainGame.width - 140 - lastAction, 100.0F);
								float halfOffset = lastAction / 2;
								GameAssets.titleFont.a(game.spriteCache, "DROP", MainGame.width / 2.0F + halfOffset, 85.0F);
							}
						}
						else
							if (buildMode) {
								GameAssets.textFont.a(game.spriteCache, "Recipes", (MainGame.width + lastAction) / 2 - 10, 430.0F);

								// Recipe cells are 70 wide (60 icon plus 10 gap). A width of 1280
								// with lastAction 400 gives 770/70 = 11 columns.
								int columns = (MainGame.width - lastAction - 110) / 70;
								for (int i = 0; i < blockTypes.length; i++) {
									generator = blockTypes[i].getItem(true);
									if (generator.getCategory() != 2 && generator.getCategory() != 3) {
										game.spriteCache.a(generator.getIcon(), MainGame.width / 2.0F + (lastAction / 2.0F + 45.0F) - (columns * 70 - 10) / 2.0F + i % columns * 70,
												320 - i / columns * 70, 60.0F, 60.0F);
									}
									else {
										game.spriteCache.a(generator.getIcon(), MainGame.width / 2.0F + (lastAction / 2.0F + 55.0F) - (columns * 70 - 10) / 2.0F + i % columns * 70,
												325 - i / columns * 70, 42.0F, 42.0F, 42.0F, 42.0F, 1.3f, 1.3f, -45.0F);
									}
								}
							}
							else
								if (recipeIndex != -1) {
									generator = blockTypes[recipeIndex].getOutput();
									GameAssets.textFont.a(game.spriteCache, generator.getName(), lastAction + 130, 430.0F);
									loadingText = wrapText(generator.getDescription(), MainGame.width - 150 - lastAction, GameAssets.detailFont);
									GameAssets.detailFont.a(game.spriteCache, loadingText, lastAction + 130, 380.0F);
									GameAssets.detailFont.a(game.spriteCache, generator.getStats(), lastAction + 130, 200.0F);
									// Ingredient counts come only from slots 14 and 15, and only
									// when the item id matches that ingredient; otherwise they
									// show 0.
									int available1 = units[index].inventory.items[14] != null && units[index].inventory.items[14].getId() == blockTypes[recipeIndex].getFirstIngredientId() ? units[index].inventory.items[14].getCount() : 0;
									recipeIcons = blockTypes[recipeIndex].getIngredientIcons();
									game.spriteCache.a(recipeIcons[0], units[index].inventory.slots[14].getPosition().a + 15.0F, 515.0F, 45.0F, 45.0F);
									GameAssets.detailFont.a(game.spriteCache, available1 + "/" + blockTypes[recipeIndex].getFirstAmount(), lastAction - 349, 515.0F);
									int available2 = units[index].inventory.items[15] != null && units[index].inventory.items[15].getId() == blockTypes[recipeIndex].getSecondIngredientId() ? units[index].inventory.items[15].getCount() : 0;
									if (recipeIcons[1] != null) {
										game.spriteCache.a(recipeIcons[1], units[index].inventory.slots[15].getPosition().a + 15.0F, 515.0F, 45.0F, 45.0F);
										GameAssets.detailFont.a(game.spriteCache, available2 + "/" + blockTypes[recipeIndex].getSecondAmount(), lastAction - 189, 515.0F);
									}
									if (recipeIcons[2] != null) {
										game.spriteCache.a(recipeIcons[2], units[index].inventory.slots[16].getPosition().a + 15.0F, 515.0F, 45.0F, 45.0F);
									}
								}

						if (units[index].inventory.slotCount > 14) {
							GameAssets.titleFont.a(game.spriteCache, "+", units[index].inventory.slots[14].getBasePosition().a + 106.0F, units[index].inventory.slots[14].getBasePosition().b + 52.0F);
							GameAssets.textFont.a(game.spriteCache, "->", units[index].inventory.slots[15].getBasePosition().a + 103.0F, units[index].inventory.slots[15].getBasePosition().b + 47.0F);

							float craftOffset = lastAction / 2 + 10;
							game.spriteCache.a(GameAssets.craftTexture, MainGame.width / 2.0F + craftOffset, 505.0F, 70.0F, 70.0F);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (chatOpen) {
				game.spriteCache.a(GameAssets.panelTexture, MainGame.width - 500, 0.0F, 500.0F, 720.0F);
				game.spriteCache.a(GameAssets.panelTexture, MainGame.width - 500, 0.0F, 500.0F, 720.0F);

				GameAssets.titleFont.a(game.spriteCache, "Chat", MainGame.width - 490, 710.0F);
				if (chatInput.equals("")) {
					GameAssets.textFont.a(game.spriteCache, "Click the button below to\nchat with the other players!",
							MainGame.width - 490, MainGame.height - 60);
				}
				else {
					textLayout.a(GameAssets.textFont, chatInput);
					GameAssets.textFont.a(game.spriteCache, chatInput, MainGame.width - 490, textLayout.f + 150.0F);
				}
				game.spriteCache.a(backgroundRegion, MainGame.width - 110, 10.0F, 100.0F, 100.0F);
			}
			else
				if (teamMode) {
					game.spriteCache.a(GameAssets.chatButtonTexture, chatButton.a, chatButton.b, chatButton.c_3, chatButton.d);
				}
			// tutorial speech bubble
			if (pendingRetry && tutorialStep < Tutorial.TUTORIAL_LINES.length) {
				textLayout.a(GameAssets.textFont, Tutorial.TUTORIAL_LINES[tutorialStep]);
				game.spriteCache.a(GameAssets.bubbleFrames[0], 0.0F, 400.0F, 108.0F, 200.0F);
				game.spriteCache.a(GameAssets.bubbleFrames[1], 108.0F, 400.0F, textLayout.e + 10.0F, 200.0F);
				game.spriteCache.a(GameAssets.bubbleFrames[2], textLayout.e + 118.0F, 400.0F, GameAssets.bubbleFrames[2].b() * 4, 200.0F);
				GameAssets.textFont.a(game.spriteCache, Tutorial.TUTORIAL_LINES[tutorialStep], 81.0F, 550.0F);
			}
		}

		game.overlay.a(delta2);

		// fade-in overlay
		if (phase == 1) {
			game.spriteCache.a(1, 1, 1, alpha2);
			game.spriteCache.a(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.a(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.a(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.a(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.a(GameAssets.overlayTexture, 0.0F, 0.0F, MainGame.width, MainGame.height);
			game.spriteCache.a(1, 1, 1, 1);
		}

		// Ends the batch begun above. Every path except the skin-error return reaches this call.
		game.spriteCache.c();
	}
}
