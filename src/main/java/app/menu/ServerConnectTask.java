/*
 * Runs the client side of joining an online lobby on a worker thread. It checks a server state
 * text, connects, and sends a userID;playerList;buildNumber greeting. It answers a '1;<challenge>'
 * reply with the SHA-256 hex of a fixed prefix plus the challenge, uploads the stored design in
 * 256-character SKIN chunks that are each acknowledged by '1', then sends JOIN. After that it
 * loops on lobby messages until '10-2' switches it to relaying chat lines. Most failures set
 * status text, hint, scroll offset -101 and a spawn phase before returning.
 */
package app.menu;

import app.review.MainGame;
import game.core.Player;
import app.online.WorldScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import java.util.Arrays;

public class ServerConnectTask
        implements Runnable {
    public final GameWorld activity;
    public final MainGame    game;

    public ServerConnectTask(GameWorld activity, MainGame game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public void run() {

        // The state is read before any socket opens. Only '1', '2' and '3' stop here, each with
        // its own spawn phase and no sendClose, since nothing is connected yet; any other text
        // proceeds.
        String state = WorldScreen.fetchText(
                game.serverStateUrl);
        if (state.equals("2")) {
            GameWorld.setStatusMessage(activity,
                    "We're updating the server. Try again later.");
            GameWorld.setHintText(activity, "Updating server");
            GameWorld.setScrollOffset(activity, -101);
            GameWorld.setSpawnPhase(activity, 5);
            return;
        }
        if (state.equals("1")) {
            GameWorld.setStatusMessage(activity,
                    "we're working on it, try again later.");
            GameWorld.setHintText(activity, "Technical difficulties");
            GameWorld.setScrollOffset(activity, -101);
            GameWorld.setSpawnPhase(activity, 6);
            return;
        }
        if (state.equals("3")) {
            GameWorld.setStatusMessage(activity,
                    "Server unavailable due to maintenance downtime. Please try again later.");
            GameWorld.setHintText(activity, "Server Maintenance");
            GameWorld.setScrollOffset(activity, -101);
            GameWorld.setSpawnPhase(activity, 7);
            return;
        }
        // A failed connect records the current time along with the message, closes the renderer
        // and uses spawn phase 2, the same phase as later server errors.
        if (!GameWorld.getRenderer(activity)
                .connect()) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "Couldn\'t connect to server. Check your internet connection.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Server Unreachable");
            GameWorld.getRenderer(activity)
                    .sendClose();
            GameWorld.setSpawnPhase(activity, 2);
            return;
        }
        // playerList is joined by string concatenation, so its toString form is what the server
        // receives.
        GameWorld.getRenderer(activity).outgoing
                .add(game.serverSession.userID
                        + ";" + activity
                        .playerList
                        + ";" + MainGame.buildNumber);
        String line;
        // The update clause does the polling, so each round sleeps 10 ms before the first poll.
        // The wait also ends if the game stops running, which leaves line null.
        for (line = null;
             line == null && GameWorld.isRunning(activity);
             line = GameWorld.getRenderer(activity)
                     .pollMessage()) {
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
            }
        }
        // no answer before the game was stopped
        if (line == null) return;
        // Reply codes: '0' rejects the build (phase 3), '2' rejects the user (phase 4), and
        // anything not starting with '1;' is a generic error (phase 2).
        if (line.equals("0")) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setHintText(activity, "Update");
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "You\'re app version isn\'t compatible. Please download the newest version.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Update Available");
            GameWorld.setSpawnPhase(activity, 3);
            GameWorld.getRenderer(activity)
                    .sendClose();
            return;
        }
        if (line.equals("2")) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "You\'re not allowed to connect to the server.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Unauthorized");
            GameWorld.setSpawnPhase(activity, 4);
            GameWorld.getRenderer(activity)
                    .sendClose();
            return;
        }
        if (!line.startsWith("1;")) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Server Error");
            GameWorld.setSpawnPhase(activity, 2);
            GameWorld.getRenderer(activity)
                    .sendClose();
            return;
        }
        String text;
        try {
            // For '1;abc' the challenge is 'abc'. A bare '1;' splits into one element, so the
            // index throws and the catch reports a server error.
            text = line.split(";")[1];
        } catch (Exception e) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Server Error");
            GameWorld.setSpawnPhase(activity, 2);
            GameWorld.getRenderer(activity)
                    .sendClose();
            return;
        }
        // The challenge answer reuses line; the next wait loop clears it again before the reply is
        // read.
        line = WorldScreen.sha256Hex(
                "CHALLENGE_SECRET_PLACEHOLDER"
                        + text);
        GameWorld.getRenderer(activity).outgoing
                .add(line);
        for (line = null;
             line == null && GameWorld.isRunning(activity);
             line = GameWorld.getRenderer(activity)
                     .pollMessage()) {
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
            }
        }
        if (line == null) return;
        // Only an exact '1' accepts the answer; a null from a stopped game has already returned
        // above without any message.
        if (!line.equals("1")) {
            GameWorld.setScrollOffset(activity,
                    -101);
            GameWorld.setSavedTime(activity,
                    System.currentTimeMillis());
            GameWorld.setStatusMessage(activity,
                    "A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            GameWorld.setHintText(activity,
                    "Server Error");
            GameWorld.setSpawnPhase(activity, 2);
            GameWorld.getRenderer(activity)
                    .sendClose();
            return;
        }
        // The design comes from the Android shared preferences named 'Design' under the key
        // 'design', falling back to the built-in default. The cast ties this step to the Android
        // backend.
        text = ((AndroidPreferences) Gdx.app
                .getPreferences("Design"))
                .sharedPrefs.getString("design",
                "440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-000000-000000-000000-000000-000000-000000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-000000-000000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000,440000-440000-440000-630000-630000-630000-630000-630000-630000-630000-630000-630000-630000-440000-440000-440000,440000-440000-440000-440000-630000-630000-630000-630000-630000-630000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000-440000,440000-440000-440000-440000-440000-440000-440000-440000");
        // Example: a 600-character design goes out as SKIN chunks of 256, 256 and 88 characters,
        // and each must be answered with '1' before the next is sent.
        for (int i = 0; i < text.length(); i += 256) {
            GameWorld.getRenderer(activity).outgoing
                    .add(
                            "SKIN;" + text.substring(i,
                                    Math.min(i + 256,
                                            text.length())));
            for (line = null;
                 line == null && GameWorld.isRunning(activity);
                 line = GameWorld.getRenderer(activity)
                         .pollMessage()) {
                try {
                    Thread.sleep(10L);
                } catch (Exception e) {
                }
            }
            // If the game stops mid-upload, the task returns without calling sendClose.
            if (line == null) return;
            if (!line.equals("1")) {
                // A rejected chunk closes the connection with phase 2 but, unlike the other
                // failures, sets no status text or hint.
                GameWorld.setSpawnPhase(activity, 2);
                GameWorld.getRenderer(activity)
                        .sendClose();
                return;
            }
        }
        GameWorld.getRenderer(activity).outgoing
                .add("JOIN");
        // Each pass of the outer loop handles one lobby message. Every branch except '10-2' ends
        // with continue, so only '10-2' falls through to the chat relay below.
        for (; ; ) //Infinite loop
        {
            String message = null;
            try {
                // This wait watches only the connected flag, not isRunning.
                for (; message == null; message = GameWorld.getRenderer(activity).pollMessage()) {
                    // the connection has ended (or the player left the lobby)
                    if (!GameWorld.getRenderer(activity).connected) return;
                    try {
                        Thread.sleep(10L);
                    } catch (Exception e) {
                    }
                }
                if (message.startsWith("START") || message.startsWith("SKIN") || message.equals("10-2")) {
                    if (message.startsWith("START")) {
                        // START fields after 'START;' are: [0] kept via keepInt, [1] player count,
                        // [2] 'WxH' with 24 added to each side, [3] tick count, then id/name
                        // pairs. Example: 'START;7;2;40x30;123;11;Ann;12;Bob' gives a 64 by 54
                        // grid and two players, and the slot becomes the index whose id equals
                        // this user's ID.
                        message = message.substring(6);
                        String splits[] = message.split(";");
                        GameWorld.keepInt(activity, Integer.parseInt(splits[0]));
                        GameWorld.setTotalPlayers(activity, Integer.parseInt(splits[1]));
                        GameWorld.setMapWidth(activity, Integer.parseInt(splits[2].split("x")[0]) + 24);
                        GameWorld.setMapHeight(activity, Integer.parseInt(splits[2].split("x")[1]) + 24);
                        GameWorld.setTileGrid(activity, new int[GameWorld.getMapWidth(activity)][GameWorld.getMapHeight(activity)]);
                        GameWorld.setTickCount(activity, Integer.parseInt(splits[3]));
                        GameWorld.setUnits(activity, new Player[GameWorld.getTotalPlayers(activity)]);
                        GameWorld.setRevealed(activity, new boolean[GameWorld.getTotalPlayers(activity)]);
                        GameWorld.setPlayerNames(activity, new String[GameWorld.getTotalPlayers(activity)]);
                        GameWorld.setAiCodes(activity, new int[GameWorld.getTotalPlayers(activity)]);
                        for (int i2 = 0; i2 < GameWorld.getTotalPlayers(activity); i2++) {
                            // Ids sit at indices 4, 6, 8... and names at 5, 7, 9...; a message
                            // that is too short throws, and the catch below drops it.
                            GameWorld.getTileIds(activity)[i2] = Integer.parseInt(splits[i2 * 2 + 4]);
                            GameWorld.getPlayerNames(activity)[i2] = splits[i2 * 2 + 5];
                            if (GameWorld.getTileIds(activity)[i2] == game.serverSession.userID) {
                                GameWorld.setSlot(activity, i2);
                            }
                        }
                        GameWorld.setDesigns(activity, new String[GameWorld.getTotalPlayers(activity)]);
                        GameWorld.setMoveTimes(activity, new long[GameWorld.getTotalPlayers(activity)]);
                        GameWorld.setAliveFlags(activity, new boolean[GameWorld.getTotalPlayers(activity)]);
                        // Every player starts revealed.
                        Arrays.fill(GameWorld.getRevealed(activity), true);
                        GameWorld.setReady(activity, true);
                        GameWorld.setScrollOffset(activity, -98);
                        // Reseeding with the tick count fixes the random sequence that the map
                        // creation on the new thread draws from.
                        GameWorld.getRandom(activity).setSeed(GameWorld.getTickCount(activity));
                        new Thread(new MapCreateTask(this)).start();
                        GameWorld.setStatusMessage(activity, "We're generating the map!\nIf this takes too long -> restart");
                        // After START the loop keeps listening, so later SKIN or roster messages
                        // are still processed.
                        continue;
                    } else {
                        if (message.startsWith("SKIN")) {
                            message = message.substring(5);
                            String[] splits = message.split(";");
                            // The format is SKIN;<playerId>;<design>: lookupTileId maps the id to
                            // a player index, and the design string is stored at that index.
                            GameWorld.getPlayerColors(activity)[GameWorld.lookupTileId(activity, Integer.parseInt(splits[0]))] = splits[1];
                            continue;
                        }
                        if (message.equals("10-2")) {
                            activity.addChatLine("100-2");
                        }
                    }
                } else {
                    // Roster message fields: [0] is shown after the slash, [1] is the map size
                    // text, [2] is the joined count, then triples from index 3 hold the name at 4,
                    // 7, 10... and the team at 5, 8, 11.... Example: '4;40x30;2;a;Ann;0;b;Bob;1'
                    // shows '2/4 joined:' and team counts 1, 1, 0.
                    GameWorld.keepString(activity, message);
                    String[] parts = message.split(";");
                    activity.infoText = parts[2] + "/" + parts[0] + " joined:";
                    GameWorld.setPlayerNames(activity, new String[Integer.parseInt(parts[2])]);
                    for (int j = 4; j < parts.length; j += 3) {
                        // Names longer than 10 characters are cut to 10 followed by '...'.
                        GameWorld.getPlayerNames(activity)[(j - 4) / 3] = parts[j].length() > 10 ? parts[j].substring(0, 10) + "..." : parts[j];
                    }
                    GameWorld.getTeamScores(activity)[0] = 0;
                    GameWorld.getTeamScores(activity)[1] = 0;
                    GameWorld.getTeamScores(activity)[2] = 0;
                    // A team value outside 0 to 2 throws, and the catch drops the rest of that
                    // update.
                    for (int j = 5; j < parts.length; j += 3) {
                        GameWorld.getTeamScores(activity)[Integer.parseInt(parts[j])]++;
                    }
                    activity.lobbyStatus = "Map size: " + parts[1];
                    GameWorld.setScrollOffset(activity, -199);
                    GameWorld.setSpawnPhase(activity, 1);
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

            // Chat relay: each polled message is appended with addChatLine, polling every 5 ms.
            while (GameWorld.getRenderer(activity).connected) {
                message = null;
                while (message == null) {
                    try {
                        try {
                            Thread.sleep(5L);
                        } catch (Exception e) {
                        }
                        if (GameWorld.getRenderer(activity).connected) {
                            message = GameWorld.getRenderer(activity).pollMessage();
                            continue;
                        }
                    } catch (Exception e) {
                    }
                    // Reached when the connection drops or pollMessage throws; either way the task
                    // ends.
                    return;
                }
                activity.addChatLine(message);
            }
            return;
        }

    }
}
