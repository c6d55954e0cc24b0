/*
 * Joins a game server on port 9090 from a background thread and keeps reading its line-based
 * messages until the stream ends or a stop message arrives. The handshake sends the player id,
 * player list and build number, then waits for a HOST reply and checks its trailing build number
 * before storing slot ids and names. After that, HOST lines refresh the lobby, START applies the
 * settings and launches MapGenerator, and SKIN lines reassemble designs. LEAVE can hand the host
 * role to this client, which then rebuilds and passes on the lobby list itself. All results go
 * into shared GameWorld state, and text wrapping is posted to the render thread.
 */
package app.menu;

import app.review.MainGame;
import game.core.Player;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.Gdx;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;

public class ServerConnector implements Runnable
{
	public final GameWorld game;
	public final String host;
	public final MainGame app;
	
	public ServerConnector(GameWorld game, String host, MainGame app)
	{
		this.game=game;
		this.host=host;
		this.app=app;
	}
	
	@Override
	public void run()
	{
		//reset connection
		GameWorld.setSocket(game,null);

		// The socket is cleared first, so a failed connect leaves it null and the check below
		// reports it; the writer flushes on each println.
		try
		{
			GameWorld.setSocket(game, new Socket(host, 9090));
			GameWorld.setReader(game, new BufferedReader(new InputStreamReader(GameWorld.getConnection(game).getInputStream())));
			GameWorld.setWriter(game, new PrintWriter(GameWorld.getConnection(game).getOutputStream(), true));
		}
		catch(Exception e)
		{
			//a failed connection is reported below
		}
		//if no server found exit
		if(!(GameWorld.getConnection(game) != null && GameWorld.getConnection(game).isConnected() && !GameWorld.getConnection(game).isClosed()))
		{
			// Every failure below follows this pattern: offset -101, a timestamp, a
			// tap-to-continue message and its own spawn phase (2 here, 5 for an older host, 6 for
			// an older client, 7 for other errors).
			GameWorld.setScrollOffset(game, -101);
			GameWorld.setSavedTime(game,System.currentTimeMillis());
			GameWorld.setStatusMessage(game, "Couldn't connect to server. Check your internet connection.\n\nTap to continue");
			GameWorld.setHintText(game, "Server Unreachable");
			GameWorld.setSpawnPhase(game,2);
		}
		else
		{
			System.out.println("success");
			GameWorld.setStatusMessage(game, "Loading game...");
			GameWorld.setHintText(game, "Loading");

			String input = null;
			// The first line sent is id;playerList;buildNumber, the same shape the host branch
			// further down reads as fields[0], fields[1] and the last field.
			game.writer.println(app.serverSession.getPlayerId()+";" + game.playerList + ';' + MainGame.buildNumber);

			// Polls every 10 ms and drops lines that do not start with HOST, until a HOST line
			// arrives, finishing is set or the game stops running; a read exception is ignored and
			// the loop retries.
			while((input == null || (!input.startsWith("HOST") && !game.finishing)) && GameWorld.isRunning(game))
			{
				try
				{
					Thread.sleep(10);
					input = GameWorld.getReader(game).readLine();
				}
				catch(Exception e)
				{}
			}
			//parse input
			if(input != null) input = input.replace("HOST;", "");
			//more steps to check errors
			if(input == null)
			{
				GameWorld.setScrollOffset(game, -101);
				GameWorld.setSavedTime(game,System.currentTimeMillis());
				GameWorld.setStatusMessage(game, "An error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
				GameWorld.setHintText(game, "Error");
				GameWorld.setSpawnPhase(game,7);
			}
			else
			{
				//parse data and apply settings
				final String[] data = input.split(";");
				// After the prefix is stripped, data[0] holds the comma-separated slot ids,
				// data[1] the names and the last field the host's build; a build that is not a
				// number lands in the catch and gives phase 7.
				if(!data[data.length - 1].equals("" + MainGame.buildNumber))
				{
					try
					{
						//if the host runs a lower version of cc
						if(Integer.parseInt(data[data.length - 1]) < MainGame.buildNumber)
						{
							GameWorld.setScrollOffset(game, -101);
							GameWorld.setSavedTime(game,System.currentTimeMillis());
							GameWorld.setStatusMessage(game, "You can't join this game, because the host is running\nan older version of CC.\n\nTap to continue");
							GameWorld.setHintText(game, "Versions incompatible");
							GameWorld.setSpawnPhase(game,5);
							return;
						}
						// show message that there is a newer version of cc out
						GameWorld.setScrollOffset(game, -101);
						GameWorld.setSavedTime(game,System.currentTimeMillis());
						GameWorld.setStatusMessage(game, "You're running an older version of CC, please download\nthe newest version.\n\nTap to continue");
						GameWorld.setHintText(game, "Versions incompatible!");
						GameWorld.setSpawnPhase(game,6);
						return;
					}
					catch(Exception e)
					{
						GameWorld.setScrollOffset(game, -101);
						GameWorld.setSavedTime(game,System.currentTimeMillis());
						GameWorld.setStatusMessage(game, "An error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
						GameWorld.setHintText(game, "Error");
						GameWorld.setSpawnPhase(game,7);
						return;
					}
				}
				//read tileids
				final String[] slots = data[0].split(",");
				GameWorld.setAiCodes(game, new int[slots.length]);
				for(int i = 0; i < slots.length; i++)
					GameWorld.getTileIds(game)[i] = Integer.parseInt(slots[i]);
				//read player names
				GameWorld.setPlayerNames(game, data[1].split(","));
				//update spawn stage
				GameWorld.setSpawnPhase(game,1);
				//show other players
				GameWorld.setTotalPlayers(game, GameWorld.getPlayerNames(game).length);
				// Builds text such as "2 joined -> Ann, Bo" by appending each name plus ", " and
				// then cutting the final two characters.
				GameWorld.setStatusMessage(game, "You've joined. Waiting for other players...\n" + GameWorld.getTotalPlayers(game) + " joined -> ");
				for(int i = 0; i < GameWorld.getTotalPlayers(game); i++)
				{
					GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + GameWorld.getPlayerNames(game)[i]);
					GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + ", ");
				}
				GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game).substring(0, GameWorld.getStatusMessage(game).length() - 2));
				Gdx.app.postRunnable(new WrapTextOne(this));
				//handle server messages
				while(true)
				{
					//get next message
					input = null;
					// A null line or any read error means the connection is gone, and run returns
					// without changing the status.
					while(input == null)
					{
						try
						{
							Thread.sleep(10);
							input = GameWorld.getReader(game).readLine();
							//the connection has ended
							if(input == null) return;
						}
						catch(Exception e)
						{
							return;
						}
					}

					// An exception while handling one message, such as a bad number or too few
					// fields, is caught at the bottom and the loop goes on to the next line.
					try
					{
						//if the server is shut down
						if(input.startsWith("stop") && !game.finishing)
						{
							app.ui.showMessage("The host stopped the server!");
							GameWorld.setStatusMessage(game, "The host stopped the server.\n\nTap leave to continue.");
							// break leaves the message loop, so run returns and the stop text
							// stays shown.
							break;
						}
						//if a new player joins
						else if(input.startsWith("HOST"))
						{
							// While finishing is set, as it is after this client takes over as
							// host, incoming HOST lines are ignored because the branch below
							// builds the list itself.
							if(game.finishing) continue;
							//parse data
							final String[] hostData = input.replace("HOST;", "").split(";");
							//update player slots and names
							final String[] hostSlots = hostData[0].split(",");
							GameWorld.setAiCodes(game, new int[hostSlots.length]);
							for(int i2 = 0; i2 < hostSlots.length; i2++)
								GameWorld.getTileIds(game)[i2] = Integer.parseInt(hostSlots[i2]);
							GameWorld.setPlayerNames(game, hostData[1].split(","));
							//update other player properties
							GameWorld.setTotalPlayers(game, GameWorld.getPlayerNames(game).length);
							GameWorld.setStatusMessage(game, "You've joined. Waiting for other players...\n" + GameWorld.getTotalPlayers(game) + " joined -> ");
							for(int i2 = 0; i2 < GameWorld.getTotalPlayers(game); i2++)
							{
								GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + GameWorld.getPlayerNames(game)[i2]);
								GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + ", ");
							}
							GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game).substring(0, GameWorld.getStatusMessage(game).length() - 2));

							Gdx.app.postRunnable(new WrapTextTwo(this));

						}
						//game start and skin exchange messages
						else if(input.startsWith("START") || input.startsWith("SERVER;DISABLE_JOIN") || input.startsWith("SKIN") || input.equals("100-2") || input.equals("SEND_SKINS"))
						{
							//update host settings
							if(input.startsWith("START"))
							{
								// The line is
								// START;aiMode;speed;aiCount;difficulty;compass;lives;size;ticks,
								// and substring(6) drops the START; prefix.
								final String[] settings = input.substring(6).split(";");
								game.aiMode = Integer.parseInt(settings[0]);
								game.gameSpeed = Integer.parseInt(settings[1]);
								game.aiCount = Integer.parseInt(settings[2]);
								// Ticks get shorter as speed rises: speed 2 gives
								// 800/(0.5+0.5)=800 ms and speed 6 gives 800/2.0=400 ms.
								game.tickInterval = (long)(800.0f / (game.gameSpeed * 0.25f + 0.5f));
								// Max health follows aiCount: 0 gives 1, 1 to 4 give a power of
								// two (3 gives 8), 5 gives 20, and larger counts leave it
								// unchanged.
								if(GameWorld.getAiCount(game) == 0)
									GameWorld.setMaxHealth(game, 1);
								else if(GameWorld.getAiCount(game) < 5)
									GameWorld.setMaxHealth(game, (int)Math.pow(2.0, GameWorld.getAiCount(game)));
								else if(GameWorld.getAiCount(game) == 5) GameWorld.setMaxHealth(game, 20);
								game.difficulty = Integer.parseInt(settings[3]);
								// Difficulty 3 sets the timeout to 86400000 ms, which is one day.
								if(GameWorld.getDifficulty(game) == 3) GameWorld.setTimeoutMillis(game, 86400000L);
								GameWorld.setCenterCompass(game, settings[4].equals(String.valueOf(true)));
								game.lives = Integer.parseInt(settings[5]);
								GameWorld.keepInt(game, Integer.parseInt(GameWorld.defaultName));
								// The map is square, with 24 added to the sent size, so 40 gives
								// 64 by 64.
								GameWorld.setMapWidth(game, Integer.parseInt(settings[6]) + 24);
								GameWorld.setMapHeight(game, Integer.parseInt(settings[6]) + 24);
								GameWorld.setTileGrid(game, new int[GameWorld.getMapWidth(game)][GameWorld.getMapHeight(game)]);
								GameWorld.setTickCount(game, Integer.parseInt(settings[7]));
								// Per-player arrays are sized by the current lobby total, so they
								// match the last HOST list received.
								GameWorld.setUnits(game, new Player[GameWorld.getTotalPlayers(game)]);
								GameWorld.setRevealed(game, new boolean[GameWorld.getTotalPlayers(game)]);
								// This client's slot is the index whose id equals its own player
								// id; if none matches, the slot is not changed.
								for(int i2 = 0; i2 < GameWorld.getTotalPlayers(game); i2++)
								{
									if(GameWorld.getTileIds(game)[i2] == app.serverSession.getPlayerId())
										GameWorld.setSlot(game, i2);
								}
								GameWorld.setMoveTimes(game, new long[GameWorld.getTotalPlayers(game)]);
								GameWorld.setAliveFlags(game, new boolean[GameWorld.getTotalPlayers(game)]);
								Arrays.fill(GameWorld.getRevealed(game), true);
								GameWorld.setReady(game, true);
								GameWorld.setScrollOffset(game, -98);
								// Seeding with the sent tick count makes the random sequence used
								// in generation depend only on that value; MapGenerator runs on
								// its own thread so this loop keeps reading.
								GameWorld.getRandom(game).setSeed(GameWorld.getTickCount(game));
								new Thread(new MapGenerator(this)).start();
					
								GameWorld.setStatusMessage(game, "We're generating the map!\nIf this takes too long -> restart");
							}
							//update skin
							else if(input.startsWith("SKIN"))
							{
								if(GameWorld.getPlayerColors(game) == null || GameWorld.getPlayerColors(game).length != GameWorld.getTotalPlayers(game))
									GameWorld.setDesigns(game, new String[GameWorld.getTotalPlayers(game)]);
								// The line is SKIN;playerId;chunkIndex;lastIndex;text. Chunk 0
								// resets that player's entry, each chunk is appended, and the
								// final chunk (index equal to lastIndex) adds one to deathCount.
								final String[] skinData = input.substring(5).split(";");
								if(skinData[1].equals("0")) GameWorld.getPlayerColors(game)[GameWorld.lookupTileId(game, Integer.parseInt(skinData[0]))] = "";
								GameWorld.getPlayerColors(game)[GameWorld.lookupTileId(game, Integer.parseInt(skinData[0]))] += skinData[3];
								//check if everyone is here
								if(skinData[1].equals(skinData[2])) game.deathCount++;
								// Once deathCount reaches the total minus the multiplayer slots
								// and finishing is set, a START line with the current settings and
								// Math.abs of a fresh random int is passed to displayMessage.
								if(game.deathCount == GameWorld.getTotalPlayers(game) - GameWorld.getMultiplayerSlots(game) && game.finishing) GameWorld.displayMessage(game, "START;" + GameWorld.getTeamCount(game) + ";" + game.gameSpeed + ";" + GameWorld.getAiCount(game) + ";" + GameWorld.getDifficulty(game) + ";" + GameWorld.isCenterCompass(game) + ";" + GameWorld.getLives(game) + ";" + GameWorld.getMapWidth(game) + ";" + Math.abs(GameWorld.getRandom(game).nextInt()));

							}
							else if(input.equals("100-2"))
							{
								// After 100-2, every further line goes to addChatLine, polling
								// every 5 ms, until the socket closes, the game stops or the
								// stream ends; the break then ends the message loop.
								game.addChatLine("100-2");
								while(!GameWorld.getConnection(game).isClosed() && GameWorld.isRunning(game) && GameWorld.getConnection(game).isConnected())
								{
									input = null;
									while(input == null)
									{
										try
										{
											Thread.sleep(5);
										}
										catch(Exception e)
										{}
										try
										{
											if(GameWorld.getConnection(game).isConnected()) input = GameWorld.getReader(game).readLine();
											else return;
											//the stream has ended
											if(input == null) return;
										}
										catch(Exception e)
										{
											return;
										}
									}
									game.addChatLine(input);
								}
								break;
							}
							//send the own skin in chunks
							else if(input.equals("SEND_SKINS"))
							{
								GameWorld.setStatusMessage(game, "Starting game...");
								// Reads the design string from the Android shared preferences
								// behind the Design preferences and falls back to
								// DesignScreen.defaultDesign().
								AndroidPreferences designPrefs = (AndroidPreferences)Gdx.app.getPreferences("Design");
								String design = designPrefs.sharedPrefs.getString("design", DesignScreen.defaultDesign());
							
								// Sends the design in 236-character chunks: a 500-character design
								// goes out as chunks 0, 1 and 2, each tagged with last index
								// (500-1)/236 = 2, which is what the SKIN branch above expects.
								for(int i2 = 0; i2 < design.length(); i2 += 236)
									GameWorld.displayMessage(game, "SKIN;" + app.serverSession.getPlayerId() + ";" + i2 / 236 + ";" + (design.length() - 1) / 236 + ";" + design.substring(i2, Math.min(i2 + 236, design.length())));
							}
						}
						else
						{
							//if the host left, the next player may take over
							if(input.startsWith("LEAVE"))
							{
								// The line is LEAVE;id;settings, with the settings dash-separated
								// in the same order as START.
								final String[] leaveData = input.split(";");
								final int leftId = Integer.parseInt(leaveData[1]);
								// Only the client in slot 1 takes over, and only when the slot-0
								// player left and more than one player is listed.
								if(GameWorld.getTotalPlayers(game) > 1 && leftId == GameWorld.getTileIds(game)[0] && GameWorld.getTileIds(game)[1] == app.serverSession.getPlayerId())
								{
									// When online is false, this client only shows a message and
									// returns, which ends the connection thread.
									if(!game.online)
									{
										app.ui.showMessage("The host left, tap leave to exit.");
										return;
									}
									// Setting finishing makes this client ignore HOST lines and
									// rebuild the lobby in the branch below, starting with this
									// same LEAVE message.
									game.finishing = true;
									app.ui.showMessage("You are now the host");
									final String[] settings = leaveData[2].split("-");
									game.aiMode = Integer.parseInt(settings[0]);
									game.gameSpeed = Integer.parseInt(settings[1]);
									game.aiCount = Integer.parseInt(settings[2]);
									game.tickInterval = (long)(800.0f / (game.gameSpeed * 0.25f + 0.5f));
									if(GameWorld.getAiCount(game) == 0)
										GameWorld.setMaxHealth(game, 1);
									else if(GameWorld.getAiCount(game) < 5)
										GameWorld.setMaxHealth(game, (int)Math.pow(2.0, GameWorld.getAiCount(game)));
									else if(GameWorld.getAiCount(game) == 5) GameWorld.setMaxHealth(game, 20);
									game.difficulty = Integer.parseInt(settings[3]);
									if(GameWorld.getDifficulty(game) == 3) GameWorld.setTimeoutMillis(game, 86400000L);
									GameWorld.setCenterCompass(game, settings[4].equals(String.valueOf(true)));
									game.lives = Integer.parseInt(settings[5]);
									GameWorld.setMapWidth(game, Integer.parseInt(settings[6]) + 24);
									// Height copies the width, so the map is square as in START.
									GameWorld.setMapHeight(game, GameWorld.getMapWidth(game));
									GameWorld.setTileGrid(game, new int[GameWorld.getMapWidth(game)][GameWorld.getMapHeight(game)]);
								}
							}
							//as host, rebuild and broadcast the player list
							if(game.finishing)
							{
								//parse data
								final String[] fields = input.split(";");
								// Join requests have the shape sent after connecting
								// (id;names;build), and the joiner is added only when the last
								// field matches this build.
								final boolean versionMatches = fields[fields.length - 1].equals(MainGame.buildNumber + "");
								//if a player left
								if(input.startsWith("LEAVE"))
								{
									//update player slots and names
									final int left = Integer.parseInt(fields[1]);
									// Rebuilds HOST;ids;names without the leaving id: ids 5,9,12
									// with names A,B,C and 9 leaving give HOST;5,12;A,C;
									String outmail = "HOST;";
									for(int i : GameWorld.getTileIds(game))
									{
										if(i != left)
											outmail = outmail + i + ",";
									}
									outmail = outmail.substring(0, outmail.length() - ",".length()) + ";";
									for(int i = 0; i < GameWorld.getTileIds(game).length; i++)
									{
										if(GameWorld.getTileIds(game)[i] != left)
											outmail = outmail + GameWorld.getPlayerNames(game)[i] + ",";
									}
									input = outmail.substring(0, outmail.length() - ",".length()) + ";";
								}
								else
								{
									//update player slots and names
									String outmail = "HOST;";
									for(int i : GameWorld.getTileIds(game))
									{
										outmail = outmail + i + ",";
									}
									if(versionMatches) outmail = outmail + fields[0] + ",";

									outmail = outmail.substring(0, outmail.length() - ",".length()) + ";";
									for(int i = 0; i < GameWorld.getTileIds(game).length; i++)
									{
										outmail = outmail + GameWorld.getPlayerNames(game)[i] + ",";
									}

									if(versionMatches) outmail = outmail + fields[1] + ",";
									input = outmail.substring(0, outmail.length() - ",".length()) + ";";
								}
								// The host's build number ends the line, as in the first reply;
								// after the split, field 0 is HOST, so the ids are in hostData[1]
								// and the names in hostData[2].
								input = input + "" + MainGame.buildNumber;
								//parse player slots
								final String[] hostData = input.split(";");
								final String[] hostSlots = hostData[1].split(",");
								GameWorld.setAiCodes(game, new int[hostSlots.length]);
								for(int i2 = 0; i2 < hostSlots.length; i2++)
									GameWorld.getTileIds(game)[i2] = Integer.parseInt(hostSlots[i2]);
								//update player names
								GameWorld.setPlayerNames(game, hostData[2].split(","));
								//update player settings
								GameWorld.setTotalPlayers(game, hostSlots.length);
								//show other players
								GameWorld.setStatusMessage(game, "You've joined. Waiting for other players...\n" + GameWorld.getTotalPlayers(game) + " joined -> ");
								for(int i2 = 0; i2 < GameWorld.getTotalPlayers(game); i2++)
								{
									GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + GameWorld.getPlayerNames(game)[i2]);
									GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game) + ", ");
								}
								GameWorld.setStatusMessage(game, GameWorld.getStatusMessage(game).substring(0, GameWorld.getStatusMessage(game).length() - 2));
								//update screen
								Gdx.app.postRunnable(new WrapTextThree(this));

								//display message
								GameWorld.displayMessage(game, input);
							}
						}
					}
					catch(Exception e)
					{
						//malformed messages are skipped
					}
				}
			}
		}
	}
}
