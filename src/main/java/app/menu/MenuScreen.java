package app.menu;

import app.review.MainGame;
import app.review.ReviewController;
import app.online.GameAssets;
import app.play.PlayState;
import c.b.a.h_2;
import java.util.Random;

/**
 * Menu screen state. screenId selects the active screen, and most fields are per-screen values
 * that updateMenu reads and resets.
 */
public class MenuScreen implements c.b.a.l, h_2 {
	public float scale = 1.0F;
	public final long[] fingerTimes = new long[4];
	public static float damping = 0.99F;
	public long startTime = System.currentTimeMillis();
	public float elapsed = 0.0F;
	public int countA = 0;
	public int countB = 0;
	public int barIndex = 0;
	public int selectedIndex = -1;
	public boolean confirmOpen = false;
	public String inputText;
	public float animSpeedX = 0.0F;
	public float animSpeedY = 0.0F;
	public int animFrames = 0;
	public boolean busy = false;
	public boolean dirty = false;
	public int dialogMode = 0;
	public String[] names;
	public String caption;
	public final MainGame game;
	public final c.b.a.k prefs;
	public final c.b.a.k designPrefs;
	public final c.b.a.d.h cacheA;
	public final c.b.a.h.b.b_2 firstListener;
	public final c.b.a.d.a.d_2 assets;
	public c.b.a.f.y cameraPosition;
	public final c.b.a.f.x cursor;
	public final c.b.a.f.x dragPosition;
	public final c.b.a.f.v button;
	public final c.b.a.f.v backButton;
	public c.b.a.d.a.b_2 optionFont;
	public c.b.a.d.a.b_2 bodyFont;
	public c.b.a.d.a.u backgroundRegion;
	public c.b.a.d.a.b_2 labelFont;
	public boolean active = false;
	public boolean finished = false;
	public boolean aiKnown;
	public boolean locked = false;
	public boolean playKnown;
	public boolean keyboardShown = false;
	public boolean ownsBuffers;
	public int screenId = 0;
	public String selectedSave;
	public String[] savedGames;
	public String playerName;
	public String gameName;
	public String infoText;
	public int currentPlayer = 0;
	public int scrollOffsetPx = 0;
	public int savedScroll = 0;
	public int scrollPage = 0;
	public String saveDescription;
	public int errorCount = 0;
	public int timeLimit = 3000;
	public int maxDepth = 3;

	/**
	 * Handles one frame of menu input in order: Back or Escape, then a tap, then a drag. Every
	 * action that changes the screen returns at once.
	 */
	public final void updateMenu() {
		// Back or Escape key
		if (a.a.a.a.a.a_2.h_3.c(4) ||
				a.a.a.a.a.a_2.h_3.c(111)) {
			// Screen 28 ignores Back or Escape entirely, so the rate prompt can only be left
			// through its buttons.
			if (screenId != 28) {
				if (screenId == 0 || confirmOpen) {
					// the first press asks for confirmation, the second one exits
					if (!confirmOpen) {
						confirmOpen = true;
						return;
					}
					a.a.a.a.a.a_2.e_3.a();
					return;
				}
				// On screen 12, Back is held until inputText is longer than 5 characters. The same
				// rule guards the on-screen back buttons below.
				if (screenId != 12 || inputText.length() > 5) {
					advanceMenu();
					return;
				}
			}
		}

		if (a.a.a.a.a.a_2.h_3.d()) {
			c.b.a.f.y touch = new c.b.a.f.y(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY(), 0.0F);
			firstListener.a(touch);
			cameraPosition = touch;
			// cursor is read from touch after firstListener.a has been applied to it. All hit
			// tests in this method use cursor.
			cursor.a(cameraPosition.a, cameraPosition.b);
			if (confirmOpen) {
				// The confirm dialog buttons are laid out around (screenWidth - 430) / 2. A tap
				// inside the 640x180 dialog that misses both buttons leaves it open, and a tap
				// outside closes it.
				button.a((MainGame.screenWidth - 430) / 2.0F - 250.0F, 45.0F, 220.0F, 60.0F);
				if (button.a(cursor)) { //yes
					a.a.a.a.a.a_2.e_3.a();
					return;
				}
				button.a((MainGame.screenWidth - 430) / 2.0F + 30.0F, 45.0F, 220.0F, 60.0F);
				if (button.a(cursor)) { //no
					confirmOpen = false;
					return;
				}
				button.a((MainGame.screenWidth - 430) / 2.0F - 320.0F, 25.0F, 640.0F, 180.0F);
				if (!button.a(cursor)) {
					//close warning dialog
					confirmOpen = false;
				}
				return;
			}
			if (screenId == 0) {
				// The main menu buttons are stacked from y 20 upward, spaced spriteA.a() + 10
				// apart. Multiplier 4 is the top button and the bottom one sits at 20.
				if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteA.b(), (GameAssets.spriteA.a() + 10) * 4 + 20)) {
					countA = 0;
					if (ownsBuffers) {
						screenId = 21;
					} else {
						// The rate prompt needs the flag still true plus one of two things: the
						// first launch was over 30 minutes ago (1000 * 60 * 30 = 1,800,000 ms)
						// with at least one game played, or more than 4 games played. A missing
						// TIME_FIRST_LAUNCH defaults to now, so only the game count can trigger it
						// then.
						if (prefs.a("SHOW_RATE_APP_PROMPT", true) && (((prefs.a("TIME_FIRST_LAUNCH", System.currentTimeMillis()) < System.currentTimeMillis() - 1000 * 60 * 30) && prefs.a("GAME_NR", 0) > 0) || prefs.a("GAME_NR", 0) > 4)) {
							screenId = 28;
							// The flag is cleared and committed straight away, so screen 28 is
							// shown at most once.
							prefs.b("SHOW_RATE_APP_PROMPT", false);
							prefs.b();
							((ReviewController) game.gameHandler).prepareReview();
						}
						if (screenId != 28)
							screenId = 1;
					}

				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteA.b(), (GameAssets.spriteA.a() + 10) * 3 + 20)) {
					dialogMode = 1;
					countA = 1;
					animSpeedX = 1;
					animSpeedY = 1;
					animFrames = 2;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteA.b(), (GameAssets.spriteA.a() + 10) * 2 + 20)) {
					countA = 2;
					screenId = 3;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteA.b(), GameAssets.spriteA.a() + 20 + 10)) {
					//Settings
					countA = 3;
					screenId = 4;
				} else if (isInside(cameraPosition, MainGame.screenWidth - 30 - GameAssets.spriteA.b(), 20.0F)) {
					countA = 4;
					dialogMode = 3;
					animSpeedX = 1;
					animSpeedY = 1;
					animFrames = 2;
				}
				// A tap that changed screenId restarts elapsed and returns here. Without the
				// return, the same tap would fall through and hit the new screen's buttons in this
				// call.
				if (screenId != 0) {
					elapsed = 0;
					countB = 1;
					return;
				}
			}

			// Leaving a screen resets the selection, scroll and game-name state. Screen 9 also
			// calls abortJoin before it is left.
			if (screenId != 0 && backButton.a(cursor) && (screenId != 12 || inputText.length() > 5)
					&& screenId != 28) {
				if (PlayState.active) {
					PlayState.active = false;
				}
				if (screenId == 9) {
					abortJoin();
				}
				finished = true;
				countB = 2;
				barIndex = 0;
				selectedSave = "";
				savedScroll = 0;
				gameName = "";
				setUpperCase(false);
				return;
			} else {
				button.a(48, 640 - 32, 64, 64);
				if (screenId != 0 && button.a(cursor) && (screenId != 12 || inputText.length() > 5)) {
					// Screens listed here, and screen 6 while a save is selected, ignore this
					// button. Screen 9 accepts it only once inputText ends with "$".
					if (screenId != 1 && screenId != 16 && screenId != 17 && screenId != 18 && screenId != 8 && (screenId != 6 || selectedSave.equals(""))
							&& (screenId != 9 || inputText.endsWith("$"))) {
						if (screenId != 3 && screenId != 4 && screenId != 21 && screenId != 22 && screenId != 28) {
							advanceMenu();
							return;
						}
					}
				}

				if (screenId == 1) {
					// Every x that adds (elapsed - 1255) * screenWidth / 1280 is shifted until
					// elapsed reaches 1255, where the offset is zero. With elapsed reset to 0 on a
					// 1280-wide screen, the buttons start 1255 px to the left.
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 20.0F - 545.0F * MainGame.screenWidth / 1280.0F), 300, 545.0F * MainGame.screenWidth / 1280.0F, 180);
					if (button.a(cursor)) {
						GameWorld.modeValues[0] = 1;
						GameWorld.settingOptions[1] = new String[]{
								"EASY",
								"NORMAL",
								"HARD"
						};
						GameWorld.modeLabels[3] = "#AI's:";
						GameWorld.modeValues[3] = 2;
						// The first time through, screen 18 is shown once and the choice is saved
						// as "aiKnown". Later taps go straight to 24. Screen 18 itself forwards to
						// 24 on the next tap.
						if (aiKnown) {
							startTransition(24);
						} else {
							startTransition(18);
							prefs.b("aiKnown", true);
							prefs.b();
							aiKnown = true;
						}
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - MainGame.screenWidth * 175.0F / 1280.0F), 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.a(cursor)) {
						// game.connected is set here together with the "localKnown" preference. It
						// decides whether screen 16 is shown once before screen 12.
						if (game.connected) {
							startGame();
							startTransition(12);
						} else {
							startTransition(16);
							game.connected = true;
							prefs.b("localKnown", true);
							prefs.b();
						}
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 20.0F - 545.0F * MainGame.screenWidth / 1280.0F), 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.a(cursor)) {
						// Screen 17 is shown only once, recorded as "playKnown". After that the
						// tap goes straight to 23.
						if (playKnown) {
							startTransition(23);
						} else {
							startTransition(17);
							prefs.b("playKnown", true);
							prefs.b();
							playKnown = true;
						}
						return;
					}
					button.a(MainGame.screenWidth * 545.0F / 1280.0F + ((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 20.0F)) - MainGame.screenWidth * 350.0F / 1280.0F, 150, MainGame.screenWidth * 350.0F / 1280.0F, 100);
					if (button.a(cursor)) {
						startTransition(24);
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 20.0F), 300, MainGame.screenWidth * 545.0F / 1280.0F, 180);
					if (button.a(cursor)) {
						startTransition(26);
						return;
					}
				}
				if (screenId == 3) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2 - 150), 100, 300, 60);
					if (button.a(cursor)) {
						game.profileStore.reset();
						game.profileStore.lastAchievement = "DONATE";
						game.profileStore.playTime = System.currentTimeMillis();
						game.profileStore.rateChoice = 2;
						game.profileStore.send();
						a.a.a.a.a.a_2.j_2.a(game.supportUrl);
					} else if (cursor.a > 220 && cursor.a < MainGame.screenWidth - 220 & cursor.b < (100)) {
						a.a.a.a.a.a_2.j_2.a(game.websiteUrl);
					}
				}
				if (screenId == 4) {
					assets.a(bodyFont, "Move on the right and much more");
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 500.0F, 310 - assets.f, assets.e, assets.f + 40);
					if (button.a(cursor)) {
						MainGame.defaultMode++;
						// defaultMode cycles 0, 1, 2, 0, and it is saved as "controlType".
						if (MainGame.defaultMode >= 3)
							MainGame.defaultMode = 0;
						prefs.b("controlType",
								MainGame.defaultMode);
						prefs.b();
					}
					assets.a(bodyFont, "OFF");
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 480.0F, 240 - assets.f, assets.e + 40, assets.f + 40);
					if (button.a(cursor)) {
						// XOR with true flips the flag, and the new value is saved straight away.
						game.vibrate ^= true;
						prefs.b("vibrate",
								game.vibrate);
						prefs.b();
					}
					assets.a(bodyFont, "As percentage");
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 480.0F, 170 - assets.f, assets.e + 40, assets.f + 40);
					if (button.a(cursor)) {
						GameWorld.enabled ^= true;
						prefs.b("percentageHealth",
								GameWorld.enabled);
						prefs.b();
					}

					if (a.a.a.a.a.a_2.e_3.getType() == c.b.a.a_2.a_3.Desktop) {
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 370), 138, 300, 60);
						if (button.a(cursor)) {
							startTransition(19);
							// errorCount is reset before screen 19, where it offsets the row
							// positions.
							errorCount = 0;
						}
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 370), 58, 300, 60);
					if (button.a(cursor)) {
						game.profileStore.reset();
						game.profileStore.lastAchievement = "DONATE";
						game.profileStore.playTime = System.currentTimeMillis();
						game.profileStore.rateChoice = 3;
						game.profileStore.send();
						a.a.a.a.a.a_2.j_2.a(game.supportUrl);
					}
					assets.a(bodyFont, "Playing as '" + game.serverSession.getName() + "'.\nTap HERE to edit username.");
					button.a(assets.e / 7.0F + ((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 200.0F), 550 - assets.f, assets.e / 5.0F, assets.f / 2.0F);
					if (button.a(cursor)) {
						startTransition(20);
						infoText = "";
					}
				}
				if (screenId == 5) {
					setUpperCase(false);
					assets.a(bodyFont, "Can't type?");
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.e / 2.0F) - 20, 370 - assets.f - 20, assets.e + 40, assets.f + 40);
					if (button.a(cursor)) {
						a.a.a.a.a.a_2.h_3.a(new ChatCallback(this),
								"Name your game: ",
								"",
								"");
					}
					button.a(MainGame.screenWidth / 2.0F - 175.0F, 400, 350, 100);
					if (button.a(cursor)) {
						setUpperCase(!keyboardShown);
					}
					button.a(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.a(cursor)) {
						// An empty name, a name already used by a save, and a disallowed word each
						// get their own message. Only a name that passes all three checks moves on
						// to screen 7.
						if (!gameName.equals("")) {
							if (!hasSavedGame(gameName) && isAllowedText(gameName)) {
								startTransition(7);
								busy = false;
								setUpperCase(false);
								return;
							}
							if (isAllowedText(gameName))
								game.inputController.showMessage("There's already a game with that name!");
							else game.inputController.showMessage("Unauthorized word detected");
						} else {
							game.inputController.showMessage("Fill in a name!");
						}
					}
				}
				if (screenId == 7) {
					cursor.a(cameraPosition.a,
							cameraPosition.b);
					button.a(500, 512.5f, 48, 48);
					// maxDepth stays within 2 to 9. It sizes the names array, so the local game
					// always has at least two players.
					if (button.a(cursor) && maxDepth > 2)
						maxDepth--;
					button.a(600, 512.5f, 48, 48);
					if (button.a(cursor) && maxDepth < 9)
						maxDepth++;

					button.a(267, 345, 227.5f, 40);
					if (button.a(cursor)) {
						dragPosition.a(30, 30);
					}
					button.a(494.5f, 345, 227.5f, 40);
					if (button.a(cursor)) {
						dragPosition.a(40, 40);
					}
					button.a(722, 345, 227.5f, 40);
					if (button.a(cursor)) {
						dragPosition.a(50, 50);
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.a(cursor)) {
						if (!busy) {
							startTransition(8);
							currentPlayer = 0;
							names = new String[maxDepth];
							caption = "";
							busy = false;
							setUpperCase(false);
							((ReviewController) game.gameHandler).setText(game.serverSession.getName());
							setUpperCase(false);
						}
					}
				} else if (screenId == 10) {
					// hit tests without an action
					button.a(660, 530, 100, 50);
					button.a(cursor);
					button.a(520, 530, 75, 50);
					button.a(cursor);
					button.a(930, 60, 300, 100);
					if (button.a(cursor)) {
						((ReviewController) game.gameHandler).setText(game.serverSession.getName());
						startTransition(8);
						currentPlayer = 0;
						names = new String[maxDepth];
						busy = false;
						setUpperCase(false);
					}
					button.a(MainGame.screenWidth - 1230, 60, 300, 100);
					if (button.a(cursor)) {
						if (!busy) {
							startTransition(7);
						}
					}
				} else if (screenId == 8) {
					setUpperCase(false);
					assets.a(bodyFont, "Can't type?");
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.e / 2.0F) - 20, 320 - assets.f - 20, assets.e + 40, assets.f + 40);
					if (button.a(cursor))
						a.a.a.a.a.a_2.h_3.a(new NameCallback(this),
								"Player name: ",
								"",
								"");
					button.a(MainGame.screenWidth / 2.0F - 175.0F, 350, 350, 100);
					if (button.a(cursor)) {
						setUpperCase(!keyboardShown);
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.a(cursor)) {
						if (isNameAvailable(caption) && isAllowedText(caption)) {
							names[currentPlayer] = caption;
							((ReviewController) game.gameHandler).setText("");
							caption = "";
							// Only after the last player's name is accepted does the game start.
							// Until then each confirm moves on to the next player.
							if (currentPlayer == maxDepth - 1) {
								busy = false;
								GameWorld.modeValues[0] = GameWorld.modeValues[1] = 0;
								GameWorld.settingOptions[1] = new String[]{
										"FREE FOR ALL",
										"2 TEAMS",
										"PLAYERS VS AI"
								};
								GameWorld.modeLabels[3] = "#Players:";
								// dragPosition.a is 30, 40 or 50, so this gives 0, 1 or 2. For
								// example, 40 gives (40 - 30) / 10 = 1.
								GameWorld.modeValues[2] = ((int) dragPosition.a - 30) / 10;
								GameWorld.modeValues[3] = names.length;
								String playerList = "";
								// Joins the names with commas. The substring below drops the
								// trailing comma, and names is never empty because maxDepth is at
								// least 2.
								for (String s : names)
									playerList = playerList + s + ",";
								GameWorld.defaultName = gameName;
								switchTo(new GameWorld(game, playerList.substring(0, playerList.length() - 1), true, null, 0));
								setUpperCase(false);
							} else {
								currentPlayer++;
							}
						} else if (isAllowedText(caption)) {
							if (caption.equals(""))
								game.inputController.showMessage("Fill in a name!");
							else
								game.inputController.showMessage("There already is a player with that name!");
						} else game.inputController.showMessage("Word not allowed!");
					}
					button.a(100, 60, 300, 100);
					if (button.a(cursor)) {
						if (currentPlayer == 0) {
							startTransition(7);
						} else {
							currentPlayer--;
							// Going back one player reloads that player's name into caption so it
							// can be edited.
							caption = names[currentPlayer];
						}
					}
				} else if (screenId == 6) {
					if (savedGames.length != 0) {
						// The list is tested in scrolled coordinates. Each row is 90 px tall,
						// which matches scrollOffsetPx = scrollPage * 90, so the cursor is moved
						// by the same offset.
						cursor.a(cursor.a, cursor.b - scrollOffsetPx);
						// savedScroll is the sub-state of the saves screen: 0 is the list, 1 the
						// load prompt, 2 the description view, and any other value the delete
						// prompt.
						if (savedScroll == 0) {
							for (int i = 0; i < savedGames.length; i++) {
								int rowY = 480 - i * 90;
								if (cursor.b > rowY || cursor.b < rowY + 80) {
									float buttonY = rowY + 40 - 32;
									button.a(MainGame.screenWidth - 330 - 128, buttonY, 128, 64);
									if (button.a(cursor)) {
										selectedSave = savedGames[i];
										savedScroll = 1;
										return;
									}
									button.a(MainGame.screenWidth - 192 - 128, buttonY, 128, 64);
									if (button.a(cursor)) {
										selectedSave = savedGames[i];
										savedScroll = 2;
										saveDescription = describeSave(selectedSave);
										return;
									}
									button.a(MainGame.screenWidth - 110 - 64, buttonY, 64, 64);
									if (button.a(cursor)) {
										selectedSave = savedGames[i];
										savedScroll = 3;
										return;
									}
								}
							}
							// The page arrows sit outside the scrolled list, so the unshifted
							// cursor is restored before testing them.
							cursor.a(cameraPosition.a, cameraPosition.b);
							// page arrows below the list
							if (cursor.b < 120) {
								button.a(MainGame.screenWidth / 2.0F - 74.0F, 55, 64, 64);
								if (button.a(cursor)) {
									if (scrollPage != 0) {
										scrollPage--;
										scrollOffsetPx = scrollPage * 90;
										return;
									}
								}
								button.a(MainGame.screenWidth / 2.0F + 10, 55, 64, 64);
								if (button.a(cursor)) {
									if (scrollPage != savedGames.length - 5) {
										scrollPage++;
										scrollOffsetPx = scrollPage * 90;
									}
								}
							}
						} else if (savedScroll == 1) {
							cursor.a(cameraPosition.a, cameraPosition.b);
							button.a(MainGame.screenWidth / 2.0F - 175.0F, 300, 350, 100);
							if (button.a(cursor)) {
								// The "load:" prefix on defaultName passes the chosen save name to
								// the new GameWorld.
								GameWorld.defaultName = "load:" + selectedSave;
								switchTo(new GameWorld(game, "player", true, "127.0.0.1", 0));
								savedScroll = 0;
								selectedSave = "";
								dirty = false;
								return;
							}
							button.a(MainGame.screenWidth / 2.0F - 175.0F, 190, 350, 100);
							if (button.a(cursor)) {
								savedScroll = 0;
								selectedSave = "";
							}
						} else if (savedScroll == 2) {
							cursor.a(cameraPosition.a, cameraPosition.b);
							button.a(MainGame.screenWidth / 2.0F - 175.0F, 50, 350, 100);
							if (button.a(cursor)) {
								savedScroll = 0;
								selectedSave = "";
								saveDescription = "";
							}
						} else {
							cursor.a(cameraPosition.a, cameraPosition.b);
							button.a(MainGame.screenWidth / 2.0F - 175.0F, 300, 350, 100);
							if (button.a(cursor)) {
								// Deleting removes "SavedGames/<name>.txt" and goes back to page
								// 0, because the list is now one row shorter.
								a.a.a.a.a.a_2.i.b("SavedGames/" + selectedSave + ".txt").a();
								savedScroll = 0;
								selectedSave = "";
								dirty = false;
								scrollOffsetPx = 0;
								scrollPage = 0;
								return;
							}

							button.a(MainGame.screenWidth / 2.0F - 175.0F, 190, 350, 100);
							if (button.a(cursor)) {
								savedScroll = 0;
								selectedSave = "";
							}
						}
					}

				} else if (screenId == 14) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.a(cursor)) {
						startTransition(16);
					}

					setUpperCase(false);
					button.a(200, 375, 350, 100);
					if (button.a(cursor)) {
						setUpperCase(!keyboardShown);
					}

					button.a(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.a(cursor)) {
						if (!caption.equals("") && isAllowedText(caption)) {
							busy = false;
							setUpperCase(false);
							// These two names are replaced before connecting. "size matters" also
							// sets dragPosition to 100 and takes the stored username, with
							// "Cheater" as the fallback.
							if (caption.toLowerCase().equals("lonely"))
								caption = "Wanderer";
							if (caption.toLowerCase().equals("size matters")) {
								dragPosition.a(100, 100);
								caption = prefs.a("username", "Cheater");
							}
							// A "design" value of "0", which is also the default, blocks starting
							// until a skin exists.
							if (designPrefs.a("design", "0").equals("0")) {
								game.inputController.showMessage("You must make a skin first!");
							} else {
								GameWorld.defaultName = "0";
								GameWorld.modeValues[0] = 2;
								GameWorld.modeValues[1] = 0;
								GameWorld.modeValues[2] = 1;
								GameWorld.modeValues[3] = 0;
								connect(false, caption);
								startTransition(9);
							}
						} else if (isAllowedText(caption)) {
							game.inputController.showMessage("Fill in a name!");
						} else {
							game.inputController.showMessage("Word not allowed!");
						}
					}


				} else if (screenId == 15) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.a(cursor)) {
						startTransition(16);
					}

					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84 - 84, 640 - 32, 64, 64);
					if (button.a(cursor)) {
						// timeLimit is raised from its 3000 default before startGame runs.
						timeLimit = 10000;
						startGame();
						startTransition(12);
					}

					setUpperCase(false);
					button.a(200, 375, 350, 100);
					if (button.a(cursor)) {
						setUpperCase(!keyboardShown);
					}

					assets.a(optionFont, "30x30     40x40     50x50");
					button.a(200, 200 - assets.f, assets.e / 3, assets.f + 60);
					if (button.a(cursor)) {
						dragPosition.a(30, 30);
					}
					button.a(assets.e / 3 + 200, 200 - assets.f, assets.e / 3, assets.f + 60);
					if (button.a(cursor)) {
						dragPosition.a(40, 40);
					}
					button.a(2 * (assets.e / 3) + 200, 200 - assets.f, assets.e / 3, assets.f + 60);
					if (button.a(cursor)) {
						dragPosition.a(50, 50);
					}
					button.a(MainGame.screenWidth - 350, 60, 300, 100);
					if (button.a(cursor)) {
						if (!caption.equals("") && isAllowedText(caption)) {
							busy = false;
							setUpperCase(false);
							if (caption.toLowerCase().equals("lonely"))
								caption = "Wanderer";
							if (caption.toLowerCase().equals("size matters")) {
								dragPosition.a(100, 100);
								caption = prefs.a("username", "Cheater");
							}
							if (designPrefs.a("design", "0").equals("0")) {
								game.inputController.showMessage("You must make a skin first!");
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
								// dragPosition to 100, which gives (100 - 30) / 10 = 7 here.
								GameWorld.modeValues[2] = (((int) dragPosition.a) - 30) / 10;
								GameWorld.modeValues[3] = 0;
								// playerName is set to the loopback address before connect(true,
								// ...).
								playerName = "127.0.0.1";
								connect(true, caption);
								startTransition(9);
							}
						} else if (isAllowedText(caption)) {
							game.inputController.showMessage("Fill in a name!");
						} else {
							game.inputController.showMessage("Word not allowed!");
						}
					}
				} else if (screenId == 16) {
					startGame();
					startTransition(12);
				} else if (screenId == 17) {
					startTransition(23);
				} else if (screenId == 18) {
					startTransition(24);
				} else if (screenId == 19) {
					// selectedIndex of -1 means no row has been picked yet. Rows sit at 550 - 60 *
					// i plus errorCount.
					if (selectedIndex == -1)
						for (int i = 0; i < MainGame.controlNames.length; i++) {
							int rowY = 550 - (i * 60);
							float rowTop = errorCount + rowY;
							float cameraY = cacheA.a_5.b;
							// only rows near the visible area can be tapped
							if (!(rowTop < cameraY - 200.0F) && !(rowTop > cameraY + 240.0F)) {
								assets.a(bodyFont, MainGame.controlNames[i]);
								button.a(50, rowY - assets.f / 2.0F - 30 + errorCount - 30, MainGame.screenWidth / 2.0F + 100, 60);
								if (button.a(cursor)) {
									selectedIndex = i;
									infoText = "";
								}
							}
						}
				} else if (screenId == 20) {
					button.a(MainGame.screenWidth / 2.0F - 150.0F, 80, 300, 70);
					if (button.a(cursor)) {
						// While locked is set the tap is ignored, so no second UsernameChangeTask
						// starts from this handler.
						if (locked) {
							return;
						}
						new Thread(new UsernameChangeTask(this)).start();
					} else {
						assets.a(bodyFont, "Can't type?");
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - assets.e / 2.0F) - 20, 220 - assets.f - 20, assets.e + 40, assets.f + 40);
						// On this screen, a tap that misses both buttons toggles the keyboard.
						if (button.a(cursor))
							a.a.a.a.a.a_2.h_3.a(new HostNameCallback(this),
									"Username: ",
									"",
									"");
						else setUpperCase(!keyboardShown);
					}
				} else if (screenId == 21) {
					assets.a(bodyFont, "START PLAYING!");
					button.a(MainGame.screenWidth / 2.0F - assets.e / 2 - 20, 80, assets.e + 40, 70);
					if (button.a(cursor)) {
						startTransition(1);
					}
				} else if (screenId == 22) {
					button.a(MainGame.screenWidth / 3.0F - 100 - 20, 80, 240, 70);
					if (button.a(cursor)) {
						startTransition(1);
						game.profileStore.reset();
						game.profileStore.lastAchievement = "RATE";
						game.profileStore.playTime = System.currentTimeMillis();
						game.profileStore.rateChoice = 0;
						game.profileStore.send();
					}
					button.a(MainGame.screenWidth * 2 / 3.0F - 100 - 20, 80, 240, 70);
					if (button.a(cursor)) {
						// active stops a second tap from launching the review and its
						// ConnectionWaitTask again.
						if (active)
							return;
						active = true;
						game.profileStore.reset();
						game.profileStore.rateChoice = 0;
						((ReviewController) game.gameHandler).launchReview(game);
						game.profileStore.lastAchievement = "RATE";
						game.profileStore.playTime = System.currentTimeMillis();
						new Thread(new ConnectionWaitTask(this)).start();
						startTransition(1);
					}
				} else if (screenId == 23) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 112) - 84, 640 - 32, 64, 64);
					if (button.a(cursor)) {
						startTransition(17);
					}

					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.a(cursor)) {
						startTransition(5);
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.a(cursor)) {
						startTransition(6);
					}
				} else if (screenId == 24) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth - 400), 60, 300, 100);
					if (button.a(cursor)) {
						// The generated name is "Game" followed by a number from 0 to 999.
						GameWorld.defaultName = "Game" + (new Random()).nextInt(1000);
						startTransition(9);
						playerName = "127.0.0.1";
						// With modeValues[0] equal to 1 the local player is named "You"; otherwise
						// the session name is used.
						connect(true, GameWorld.modeValues[0] == 1 ? "You" : game.serverSession.getName());
					}
					// rowY is 484 - 80 * i, so row 0 is at 484 and row 3 at 244. The left button
					// steps the value down and the right button steps it up, and both wrap around
					// within settingOptions[i].
					for (int i = 0; i < GameWorld.modeLabels.length; i++) {
						float rowY = 480 - (i * 80) - 16 + 30 - 10;
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + MainGame.screenWidth / 2.0F - 10, rowY, 52, 52);
						if (button.a(cursor)) {
							GameWorld.modeValues[i]--;
							if (GameWorld.modeValues[i] < 0)
								GameWorld.modeValues[i] = GameWorld.settingOptions[i].length - 1;
							// Changing index 0 swaps the options for index 1 and keeps index 3
							// valid. When modeValues[0] is 1, index 3 is at least 1. When
							// modeValues[0] is 0, index 3 is at least 2 and index 1 is reset to 0.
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
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 400 - 32) - 10, rowY, 52, 52);
						if (button.a(cursor)) {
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
							// When modeValues[0] is 0, option 2 of index 1 is skipped and the
							// value wraps to 0.
							if (i == 1 && GameWorld.modeValues[0] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[1] = 0;
							if (i == 1 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[3] == 0 && GameWorld.modeValues[1] == 2)
								GameWorld.modeValues[3] = 1;
							if (i == 3 && GameWorld.modeValues[0] != 1 && GameWorld.modeValues[1] == 2 && GameWorld.modeValues[3] == 0)
								GameWorld.modeValues[3] = 1;
							// The label for index 3 follows index 0: "#Players:" when it is 0, and
							// "#AI's:" otherwise.
							if (i == 0 && GameWorld.modeValues[0] == 0)
								GameWorld.modeLabels[3] = "#Players:";
							else if (i == 0)
								GameWorld.modeLabels[3] = "#AI's:";
						}
					}
					button.a(100, 60, 300, 100);
					if (button.a(cursor)) {
						startTransition(25);
					}
				} else if (screenId == 25) {
					for (int i = 0; i < GameWorld.advancedLabels.length; i++) {
						// Advanced rows sit at 494 - 60 * i, and each value wraps within
						// advancedOptions[i].
						float rowY = 510 - (i * 60) - 16;
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + MainGame.screenWidth / 2.0F - 10, rowY, 52, 52);
						if (button.a(cursor)) {
							GameWorld.advancedValues[i]--;
							if (GameWorld.advancedValues[i] < 0)
								GameWorld.advancedValues[i] = GameWorld.advancedOptions[i].length - 1;

						}
						button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 390 - 32), rowY, 52, 52);
						if (button.a(cursor)) {
							GameWorld.advancedValues[i]++;
							if (GameWorld.advancedValues[i] >= GameWorld.advancedOptions[i].length) {
								GameWorld.advancedValues[i] = 0;
							}
						}

					}
				} else if (screenId == 26) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.a(cursor)) {
						startTransition(27);
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.a(cursor)) {
						dragPosition.a(30, 30);
						startTransition(9);
						startJoin();
						infoText = "";
						return;
					}
				} else if (screenId == 27) {
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F - 70 - 445.0F * MainGame.screenWidth / 1280.0F), 280, 445.0F * MainGame.screenWidth / 1280.0F, 140);
					if (button.a(cursor)) {
						startTransition(24);
						GameWorld.modeValues[0] = 3;
						GameWorld.modeLabels[3] = "#AI's:";
						GameWorld.settingOptions[1] = new String[]{
								"FREE FOR ALL",
								"2 TEAMS",
								"PLAYERS VS AI"
						};
						return;
					}
					button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + (MainGame.screenWidth / 2.0F + 70), 280, MainGame.screenWidth * 445.0F / 1280.0F, 140);
					if (button.a(cursor)) {
						a.a.a.a.a.a_2.h_3.a(new GameCodeCallback(this),
								"Game code:",
								"",
								"");
						return;
					}
				} else if (screenId == 28) {
					button.a(MainGame.screenWidth / 3.0F - 100 - 20, 80, 240, 70);
					if (button.a(cursor)) {
						startTransition(22);
						game.profileStore.reset();
						game.profileStore.lastAchievement = "DONATE";
						game.profileStore.playTime = System.currentTimeMillis();
						game.profileStore.rateChoice = 0;
						game.profileStore.send();
					}
					button.a(MainGame.screenWidth * 2 / 3.0F - 100 - 20, 80, 240, 70);
					if (button.a(cursor)) {
						game.profileStore.reset();
						game.profileStore.lastAchievement = "DONATE";
						game.profileStore.playTime = System.currentTimeMillis();
						game.profileStore.rateChoice = 1;
						game.profileStore.send();
						a.a.a.a.a.a_2.j_2.a(game.supportUrl);
						startTransition(1);
					}
				}
			}

		} else if ((a.a.a.a.a.a_2.h_3.b()) && screenId == 4) {
			c.b.a.f.y touch = new c.b.a.f.y(a.a.a.a.a.a_2.h_3.getX(), a.a.a.a.a.a_2.h_3.getY(), 0.0F);
			firstListener.a(touch);
			cameraPosition = touch;
			cursor.a(cameraPosition.a, cameraPosition.b);
			assets.a(bodyFont, "VOLUME:");
			button.a((elapsed - 1255.0F) * MainGame.screenWidth / 1280.0F + 500.0F, 400 - assets.f - 32, 600, 96);
			if (button.a(cursor)) {
				// previousVolume defaults to 50 when nothing is stored. It is only used to detect
				// a crossing of zero.
				int previousVolume = prefs.a("VolumeMusic", 50);
				int volume = 0;
				if (!(cursor.a < 557)) {
					if (cursor.a > 818)
						volume = 100;
					else volume = (int) ((cursor.a - 525 - 32) * 5.0F / 3.0F / 4.36F);
				}
				prefs.b("VolumeMusic",
						volume);
				prefs.b();
				// Set music volume
				game.accumulatedTime = volume / 100.0F;
				game.backgroundMusic.a(game.accumulatedTime);
				// The backgroundMusic calls fire only when the volume crosses zero. b() runs when
				// it drops to 0 from non-zero, and c() runs when it rises from 0, so repeated
				// drags at 0 or above 0 do not repeat them.
				if (volume == 0 && previousVolume != 0)
					game.backgroundMusic.b();
				else if (volume != 0 && previousVolume == 0)
					game.backgroundMusic.c();
			}

		}


	}

}
