/*
 * Joins a private online game from a background thread, then relays lobby traffic until the game
 * starts or the connection ends. run first checks the server state text, connects through lobby's
 * renderer, answers a salted hash challenge, creates a room if this client is the creator, joins
 * it by code and reads the host's player list. It then loops over incoming messages, updating the
 * shared lobby object (player ids, names, settings, skin data, host role) and posting ChatWrapper
 * variants to the rendering thread. Every failure sets a status message, hint text and spawn phase
 * on lobby, and closes the connection once one is open.
 */
package app.menu;

import app.review.MainGame;
import game.core.Player;
import app.online.WorldScreen;
import com.badlogic.gdx.Gdx;
import java.util.Arrays;

/**
 * Keeps the lobby it mutates and the client whose session id, server URL and UI it reads; the
 * ChatWrapper variants and MapGenerateTask are handed this instance.
 */
public class GameJoiner implements Runnable {
    public final GameWorld lobby;
    public final MainGame client;
    public GameJoiner(GameWorld lobby, MainGame client) {
        this.lobby = lobby;
        this.client = client;
    }
    @Override
    public void run() {
        // The state check runs before any connection is opened, so these three outcomes need no
        // sendClose; any value other than "1", "2" or "3" lets the join continue.
        String serverState = WorldScreen.fetchText(client.serverStateUrl);
        if (serverState.equals("2")) {
            lobby.setStatusMessage("We're updating the server. Try again later.");
            lobby.setHintText("Updating server");
            lobby.setScrollOffset(-101);
            lobby.setSpawnPhase(9);
            return;
        }
        if (serverState.equals("1")) {
            lobby.setStatusMessage("we're working on it, try again later.");
            lobby.setHintText("Technical difficulties");
            lobby.setScrollOffset(-101);
            lobby.setSpawnPhase(10);
            return;
        }
        if (serverState.equals("3")) {
            lobby.setStatusMessage("Server unavailable due to maintenance downtime. Please try again later.");
            lobby.setHintText("Server Maintenance");
            lobby.setScrollOffset(-101);
            lobby.setSpawnPhase(11);
            return;
        }

        // From here on every failure also records the current time with setSavedTime and calls
        // sendClose, since a connection now exists.
        if (!lobby.getRenderer().connect()) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("Couldn\'t connect to server. Check your internet connection.\n\nTap to continue");
            lobby.setHintText("Server Unreachable");
            lobby.getRenderer().sendClose();
            lobby.setSpawnPhase(2);
            return;
        }
        // Identifies the client as session id, lobby.playerList and build number joined by
        // semicolons; the same triple is sent again after the room is joined.
        String request = client.serverSession.getId()+";"+lobby.playerList+";" + MainGame.buildNumber;
        lobby.getRenderer().sendMessage(request);

        String response = null;
        // Polls every 10 ms; if the lobby stops running first, response stays null and run returns
        // without changing any status field.
        while (response == null && lobby.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
            response = lobby.getRenderer().pollMessage();
        }
        // no answer before the game was stopped
        if (response == null) return;
        // A "0" reply means an incompatible build and "2" a refusal; anything not starting with
        // "1;" is a server error, and a valid reply is "1;" followed by the salt.
        if (response.equals("0")) {
            lobby.setScrollOffset(-101);
            lobby.setHintText("Update");
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("You\'re app version isn\'t compatible. Please download the newest version.\n\nTap to continue");
            lobby.setHintText("Update Available");
            lobby.setSpawnPhase(6);
            lobby.getRenderer().sendClose();
            return;
        }
        else if (response.equals("2")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("You\'re not allowed to connect to the server.\n\nTap to continue");
            lobby.setHintText("Unauthorized");
            lobby.setSpawnPhase(8);
            lobby.getRenderer().sendClose();
            return;
        } else if (!response.startsWith("1;")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            lobby.setHintText("Server Error");
            lobby.setSpawnPhase(7);
            lobby.getRenderer().sendClose();
            return;
        }

        String salt = "";
        try {
            // A bare "1;" splits into a single element because trailing empty strings are dropped,
            // so index 1 throws and the reply is handled as a server error.
            salt = response.split(";")[1];
        } catch (Exception e) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            lobby.setHintText("Server Error");
            lobby.setSpawnPhase(7);
            lobby.getRenderer().sendClose();
            return;
        }
        // Answer the server's challenge with the hash of the shared secret and the received salt
        lobby.getRenderer().sendMessage(WorldScreen.sha256Hex("YOUR_HANDSHAKE_SECRET"+salt));
        // Cleared so the next wait reads the server's verdict on the hash, which must be exactly
        // "1".
        response = null;

        while (response == null && lobby.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
            response = lobby.getRenderer().pollMessage();
        }
        if (response == null) return;
        if (!response.equals("1")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            lobby.setHintText("Server Error");
            lobby.setSpawnPhase(7);
            lobby.getRenderer().sendClose();
            return;
        }

        String joinResponse = "";

        // finishing marks this client as the room's creator and host; it asks the server for a new
        // room and treats the reply as the game code.
        if (lobby.finishing) {
            lobby.getRenderer().sendMessage("CREATE_PRIVATE");

            joinResponse = null;
            while (joinResponse == null && lobby.isRunning()) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {

                }
                joinResponse = lobby.getRenderer().pollMessage();
            }
            // If the lobby stopped during the wait, no code is stored; the JOIN_PRIVATE wait below
            // then ends at once and run returns.
            if (lobby.isRunning()) {
                GameWorld.defaultName = joinResponse;
                System.out.println("Game code: " + joinResponse);
                lobby.setStatusMessage("Game made. Connecting to new game...");
                lobby.setHintText("Connecting...");
            }
        }

        // Creator and joiner alike join by the code in the static GameWorld.defaultName.
        request = "JOIN_PRIVATE;" + GameWorld.defaultName;
        lobby.getRenderer().sendMessage(request);

        joinResponse = null;
        while (joinResponse == null && lobby.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
            joinResponse = lobby.getRenderer().pollMessage();
        }
        if (joinResponse == null) return;
        if (joinResponse.equals("ROOM_NOT_FOUND")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("We couldn\'t find the game with code " + GameWorld.defaultName + ".\n\nTap to continue");
            lobby.setHintText("Game not found!");
            lobby.setSpawnPhase(3);
            lobby.getRenderer().sendClose();
            return;
        }
        if (joinResponse.equals("ROOM_CLOSED")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("The game you\'re trying to join, has already started.\n\nTap to continue");
            lobby.setHintText("Game has started!");
            lobby.setSpawnPhase(4);
            lobby.getRenderer().sendClose();
            return;
        }
        if (!joinResponse.equals("SUCCESS")) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            lobby.setHintText("Server Error");
            lobby.setSpawnPhase(7);
            lobby.getRenderer().sendClose();
            return;
        }

        lobby.setStatusMessage("Loading game data...");
        lobby.setHintText("Loading");

        // Resends the identity triple so the room's host can add this player to its list.
        request = client.serverSession.getId()+";"+lobby.playerList+";" + MainGame.buildNumber;
        lobby.getRenderer().sendMessage(request);

        String host = null;

        // A non-host skips messages until one starts with HOST, while the creator takes the first
        // message of any kind; replace then removes every "HOST;" so the text reads
        // ids;names;build.
        while ((host == null || (!host.startsWith("HOST") && !lobby.finishing)) && lobby.isRunning()) {
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
            host = lobby.getRenderer().pollMessage();
        }
        if (host != null) {
            host = host.replace("HOST;", "");
        }
        // A null here means the lobby stopped during the wait, and unlike the earlier waits it is
        // reported as a server error.
        if (host == null) {
            lobby.setScrollOffset(-101);
            lobby.setSavedTime(System.currentTimeMillis());
            lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
            lobby.setHintText("Server Error");
            lobby.setSpawnPhase(7);
            lobby.getRenderer().sendClose();
            return;
        }
        String[] hostFields = host.split(";");
        // The last field is the host's build number. With our build at 12, "11" gives the
        // older-host message, "13" the update message, and a non-numeric field falls into the
        // catch as a server error.
        if (!hostFields[hostFields.length-1].equals(""+MainGame.buildNumber)) {
            try {
                if (Integer.parseInt(hostFields[hostFields.length-1]) < MainGame.buildNumber) {
                    lobby.setScrollOffset(-101);
                    lobby.setSavedTime(System.currentTimeMillis());
                    lobby.setStatusMessage("You can't join this game, because the host is running\nan older version of CC.\n\nTap to continue");
                    lobby.setHintText("Versions incompatible");
                    lobby.setSpawnPhase(5);
                    lobby.getRenderer().sendClose();
                    return;
                } else {
                    lobby.setScrollOffset(-101);
                    lobby.setSavedTime(System.currentTimeMillis());
                    lobby.setStatusMessage("You\'re running an older version of CC, please download\nthe newest version.\n\nTap to continue");
                    lobby.setHintText("Versions incompatible!");
                    lobby.setSpawnPhase(6);
                    lobby.getRenderer().sendClose();
                    return;
                }
            }
            catch (Exception e) {
                lobby.setScrollOffset(-101);
                lobby.setSavedTime(System.currentTimeMillis());
                lobby.setStatusMessage("A server error occurred, please try again. Sorry for the inconvenience.\n\nTap to continue");
                lobby.setHintText("Server Error");
                lobby.setSpawnPhase(7);
                lobby.getRenderer().sendClose();
                return;
            }
        }
        // The first field holds comma-separated numeric ids parsed into getTileIds() in list
        // order; setCellAges is called first with an array of the same length.
        String[] tileArray = hostFields[0].split(",");
        lobby.setCellAges(new int[tileArray.length]);
        for (int i = 0; i < tileArray.length; i++) {
            lobby.getTileIds()[i] = Integer.parseInt(tileArray[i]);
        }
        lobby.setPlayerNames(hostFields[1].split(","));
        lobby.setSpawnPhase(1);
        lobby.setTotalPlayers(lobby.getPlayerNames().length);
        // Builds "N joined -> " plus each name followed by ", ", then cuts the last two
        // characters, so names Ann and Bo give "2 joined -> Ann, Bo".
        lobby.setStatusMessage("You\'ve joined. Waiting for other players...\n" + lobby.getTotalPlayers() + " joined -> ");
        for (int i = 0; i < lobby.getTotalPlayers(); ++i) {
            lobby.setStatusMessage(lobby.getStatusMessage()+lobby.getPlayerNames()[i]);
            lobby.setStatusMessage(lobby.getStatusMessage()+", ");
        }
        lobby.setStatusMessage(lobby.getStatusMessage().substring(0, lobby.getStatusMessage().length()-2));

        // Gdx.app.postRunnable runs the wrapper on the libGDX rendering thread instead of this
        // worker thread.
        Gdx.app.postRunnable(new ChatWrapper(this));

        // Each pass handles one message; the empty catch below swallows parsing errors, so a
        // malformed message is dropped and reading goes on.
        while (true) {

            String data = null;
            boolean started = false;

            try {
                while (data == null) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    data = lobby.getRenderer().pollMessage();
                    // the connection has ended (or the player left the lobby)
                    if (data == null && !lobby.getRenderer().isConnected()) return;
                }

                if (data.startsWith("HOST")) {
                    // A host ignores HOST messages, because it rebuilds the list itself in the
                    // join/leave branch further down.
                    if (!lobby.finishing) {

                        data = data.replace("HOST;", "");
                        // Same layout as the first HOST reply: ids in the first block, names in
                        // the second.
                        String[] blocks = data.split(";");
                        String[] stringIds = blocks[0].split(",");
                        lobby.setCellAges(new int[stringIds.length]);
                        for (int i = 0; i < stringIds.length; i++) {
                            lobby.getTileIds()[i] = Integer.parseInt(stringIds[i]);
                        }
                        lobby.setPlayerNames(blocks[1].split(","));
                        lobby.setTotalPlayers(lobby.getPlayerNames().length);
                        lobby.setStatusMessage("You\'ve joined. Waiting for other players...\n" + lobby.getTotalPlayers() + " joined -> ");
                        for (int i = 0; i < lobby.getTotalPlayers(); ++i) {
                            lobby.setStatusMessage(lobby.getStatusMessage()+lobby.getPlayerNames()[i]);
                            lobby.setStatusMessage(lobby.getStatusMessage()+", ");
                        }
                        lobby.setStatusMessage(lobby.getStatusMessage().substring(0, lobby.getStatusMessage().length()-2));
                        Gdx.app.postRunnable(new ChatWrapperAlt(this));
                    }
                }
                else if (data.startsWith("START") ||
                        data.startsWith("SERVER;DISABLE_JOIN") ||
                        data.startsWith("SKIN") ||
                        data.equals("100-2") ||
                        data.equals("SEND_SKINS")) {
                    if (data.startsWith("START")) {
                        System.out.println("got start");
                        // substring(6) strips "START;"; the fields are aiMode, gameSpeed, aiCount,
                        // difficulty, centerCompass, lives, map size and a seed, in the order the
                        // host writes them in the SKIN branch.
                        data = data.substring(6);
                        String[] blocks = data.split(";");
                        lobby.aiMode = Integer.parseInt(blocks[0]);
                        lobby.gameSpeed = Integer.parseInt(blocks[1]);
                        lobby.aiCount = Integer.parseInt(blocks[2]);
                        // Higher speeds shorten the tick: speed 2 gives 800 / 1.0 = 800 ms, speed
                        // 6 gives 800 / 2.0 = 400 ms, speed 0 gives 1600 ms.
                        lobby.tickInterval = (long) (800 / (0.25F * lobby.gameSpeed + 0.5f));
                        // aiCount 0 gives 1, 1 to 4 give 2 to the power aiCount (3 gives 8), 5
                        // gives 20, and values above 5 leave the previous maxHealth unchanged.
                        if (lobby.aiCount == 0) {
                            lobby.setMaxHealth(1);
                        } else if (lobby.aiCount < 5) {
                            lobby.setMaxHealth((int) Math.pow(2, lobby.aiCount));
                        } else if (lobby.aiCount == 5) {
                            lobby.setMaxHealth(20);
                        }
                        lobby.difficulty = Integer.parseInt(blocks[3]);
                        // Difficulty 3 sets a timeout of 86,400,000 ms (one day); other levels
                        // keep whatever timeoutMillis already holds.
                        if (lobby.difficulty == 3) {
                            lobby.timeoutMillis = 24 * 60 * 60 * 1000L;
                        }
                        lobby.centerCompass = blocks[4].equals(String.valueOf(true));
                        lobby.lives = Integer.parseInt(blocks[5]);
                        // A non-numeric game code throws here, and the outer catch then drops the
                        // rest of this START message.
                        GameWorld.keepInt(lobby, Integer.parseInt(GameWorld.defaultName));
                        // The map is square with a 24-cell margin added, so a size field of 40
                        // gives a 64 by 64 gridData.
                        lobby.mapWidth = Integer.parseInt(blocks[6]) + 24;
                        lobby.mapHeight = Integer.parseInt(blocks[6]) + 24;
                        lobby.gridData = new int[lobby.mapWidth][lobby.mapHeight];
                        lobby.lastTick = Integer.parseInt(blocks[7]);
                        lobby.units = new Player[lobby.getTotalPlayers()];
                        lobby.joined = new boolean[lobby.getTotalPlayers()];
                        // playerIndex is the slot whose id equals this session's id; if none
                        // matches, the previous value stays.
                        for (int i = 0; i < lobby.getTotalPlayers(); i++) {
                            if (lobby.getTileIds()[i] == client.serverSession.getId()) {
                                lobby.playerIndex = i;
                            }
                        }
                        lobby.lastJoinTimes = new long[lobby.getTotalPlayers()];
                        lobby.alive = new boolean[lobby.getTotalPlayers()];
                        Arrays.fill(lobby.alive, true);
                        lobby.dirty = true;
                        lobby.setScrollOffset(-98);
                        // Seeds lobby.random with the value from the message before
                        // MapGenerateTask starts on its own thread.
                        lobby.random.setSeed(lobby.lastTick);
                        new Thread(new MapGenerateTask(this)).start();
                        lobby.setStatusMessage("We're generating the map!\nIf this takes too long -> restart");
                    } else if (data.startsWith("SKIN")) {
                        // Reallocated when missing or when the player count changed, which
                        // discards any partially received designs.
                        if (lobby.designs == null || lobby.designs.length != lobby.getTotalPlayers()) {
                            lobby.designs = new String[lobby.getTotalPlayers()];
                        }
                        // After "SKIN;" the fields are player id, chunk index, last chunk index
                        // and chunk text; indexOfId maps the id to its slot. Chunk 0 resets the
                        // slot because new array elements are null, and += on null would add the
                        // text "null".
                        String[] parts = data.substring(5).split(";");
                        if (parts[1].equals("0")) {
                            lobby.designs[lobby.indexOfId(Integer.parseInt(parts[0]))] = "";
                        }
                        lobby.designs[lobby.indexOfId(Integer.parseInt(parts[0]))] += parts[3];
                        // deathCount counts players whose final chunk has arrived.
                        if (parts[1].equals(parts[2])) {
                            lobby.deathCount++;
                        }
                        // Only the host sends START, once every player except the aiPlayersToAdd
                        // count has sent a complete design; the seed is Math.abs of a fresh random
                        // int.
                        if (lobby.deathCount == lobby.getTotalPlayers() - lobby.aiPlayersToAdd && lobby.finishing) {
                            System.out.println("sending start");
                            lobby.sendCommand("START;" + lobby.aiMode + ";" + lobby.gameSpeed + ";" + lobby.aiCount + ";" + lobby.difficulty + ";" + lobby.centerCompass + ";" + lobby.lives + ";" + lobby.mapWidth + ";" + Math.abs(lobby.random.nextInt()));
                        }
                    } else if (data.equals("100-2")) {
                        lobby.addChatLine("100-2");
                        // Makes the relay loop below take over once this pass finishes.
                        started = true;
                    } else if (data.equals("SEND_SKINS")) {
                        System.out.println("sending skins");
                        lobby.setStatusMessage("Starting game...");
                        com.badlogic.gdx.backends.android.AndroidPreferences designPrefs = (com.badlogic.gdx.backends.android.AndroidPreferences) Gdx.app.getPreferences("Design");
                        String design = DesignScreen.defaultDesign();
                        // Falls back to DesignScreen.defaultDesign() when the "Design" preferences
                        // hold no "design" key.
                        design = designPrefs.getString("design", design);

                        // The design is sent in chunks of 236 characters: index and last index precede each chunk
                        for (int i = 0; i < design.length(); i += 236) {
                            // A 500-character design is sent as chunks 0, 1 and 2, starting at 0,
                            // 236 and 472, each tagged with last index 499 / 236 = 2; an empty
                            // design sends nothing.
                            request = "SKIN;" + client.serverSession.getId() + ";" + (i / 236) + ";" + ((design.length()-1) / 236) + ";" + design.substring(i, Math.min(i + 236, design.length()));
                            lobby.getRenderer().sendMessage(request);
                        }
                    }
                } else {
                    if (data.startsWith("LEAVE")) {
                        String[] parts = data.split(";");
                        int id = Integer.parseInt(parts[1]);
                        // Host role passes to this client only when the leaver is the first listed
                        // id and this session holds the second slot.
                        if (lobby.getTotalPlayers() > 1 && id == lobby.getTileIds()[0] && lobby.getTileIds()[1] == client.serverSession.getId()) {
                            lobby.finishing = true;
                            client.ui.showMessage("You are now the host");
                            // The third LEAVE field carries the first seven START settings
                            // separated by dashes, without the seed.
                            parts = parts[2].split("-");
                            lobby.aiMode = Integer.parseInt(parts[0]);
                            lobby.gameSpeed = Integer.parseInt(parts[1]);
                            lobby.aiCount = Integer.parseInt(parts[2]);
                            lobby.tickInterval = (long) (800 / (0.25F * lobby.gameSpeed + 0.5f));
                            if (lobby.aiCount == 0) {
                                lobby.setMaxHealth(1);
                            } else if (lobby.aiCount < 5) {
                                lobby.setMaxHealth((int) Math.pow(2, lobby.aiCount));
                            } else if (lobby.aiCount == 5) {
                                lobby.setMaxHealth(20);
                            }
                            lobby.difficulty = Integer.parseInt(parts[3]);
                            if (lobby.difficulty == 3) {
                                lobby.timeoutMillis = 24 * 60 * 60 * 1000L;
                            }
                            lobby.centerCompass = parts[4].equals(String.valueOf(true));
                            lobby.lives = Integer.parseInt(parts[5]);
                            lobby.mapWidth = Integer.parseInt(parts[6]) + 24;
                            lobby.mapHeight = lobby.mapWidth;
                            lobby.gridData = new int[lobby.mapWidth][lobby.mapHeight];
                        }
                    }
                    // As host, rebuild the player list from a join or leave message and broadcast it
                    if (lobby.finishing) {
                        String hostMessage = "HOST;";
                        String[] fields = data.split(";");
                        boolean versionMatches = true;
                        // A leave rebuilds both lists without the leaver: ids 5,7 with names A,B
                        // and 7 leaving give "HOST;5;A".
                        if (data.startsWith("LEAVE")) {
                            int id = Integer.parseInt(fields[1]);
                            for (int otherId : lobby.getTileIds()) {
                                if (otherId != id) {
                                    hostMessage += otherId + ",";
                                }
                            }
                            hostMessage = hostMessage.substring(0, hostMessage.length()-1);
                            hostMessage += ";";
                            for (int i = 0; i < lobby.getTileIds().length; i++) {
                                if (lobby.getTileIds()[i] != id) {
                                    hostMessage += lobby.getPlayerNames()[i] + ",";
                                }
                            }
                        } else {
                            // A join message ends with the sender's build number; only on a match
                            // are its first field (id) and second field (name) appended. On a
                            // mismatch the old list is broadcast unchanged, and the joiner's build
                            // check reports the difference.
                            versionMatches = fields[fields.length - 1].equals("" + MainGame.buildNumber);
                            for (int id : lobby.getTileIds()) {
                                hostMessage += id + ",";
                            }
                            if (versionMatches) {
                                hostMessage += fields[0] + ",";
                            }
                            hostMessage = hostMessage.substring(0, hostMessage.length()-1);
                            hostMessage += ";";
                            for (int i = 0; i < lobby.getTileIds().length; i++) {
                                hostMessage += lobby.getPlayerNames()[i] + ",";
                            }
                            if (versionMatches) {
                                hostMessage += fields[1] + ",";
                            }
                        }
                        // Cuts the trailing comma and appends the host's build, so ids 5,7 and
                        // names A,B with joiner 9,C give "HOST;5,7,9;A,B,C;" plus the build.
                        hostMessage = hostMessage.substring(0, hostMessage.length()-1);
                        hostMessage += ";" +MainGame.buildNumber;
                        data = hostMessage;
                        String[]
                                blocks = data.split(";");
                        // Index 1 here because "HOST" is still block 0, unlike the earlier
                        // branches where the prefix was stripped first.
                        String[] stringIds = blocks[1].split(",");
                        lobby.setCellAges(new int[stringIds.length]);
                        for (int i = 0; i < stringIds.length; i++) {
                            lobby.getTileIds()[i] = Integer.parseInt(stringIds[i]);
                        }
                        lobby.setPlayerNames(blocks[2].split(","));
                        lobby.setTotalPlayers(stringIds.length);
                        lobby.setStatusMessage("You\'ve joined. Waiting for other players...\n" + lobby.getTotalPlayers() + " joined -> ");
                        for (int i = 0; i < lobby.getTotalPlayers(); ++i) {
                            lobby.setStatusMessage(lobby.getStatusMessage()+lobby.getPlayerNames()[i]);
                            lobby.setStatusMessage(lobby.getStatusMessage()+", ");
                        }
                        lobby.setStatusMessage(lobby.getStatusMessage().substring(0, lobby.getStatusMessage().length()-2));
                        Gdx.app.postRunnable(new ChatWrapperSecond(this));
                        // Broadcasts the rebuilt list so the other clients update through their
                        // HOST branch.
                        lobby.sendCommand(data);
                    }
                }
            }
            catch (Exception e) {

            }

            // After "100-2" every further message goes to the lobby until the connection is closed
            if (started) {
                // Passes every non-empty message to addChatLine, polling every 5 ms, and returns
                // on disconnect or on any exception while polling.
                while (lobby.getRenderer().isConnected()) {
                    String message = null;
                    while (message == null || message.isEmpty()) {
                        try {
                            Thread.sleep(5);
                        } catch (Exception e) {
                        }
                        try {
                            if (!lobby.getRenderer().isConnected()) {
                                return;
                            }
                            message = lobby.getRenderer().pollMessage();
                        } catch (Exception e) {
                            return;
                        }
                    }
                    lobby.addChatLine(message);
                }
                return;
            }
        }
    }
}
