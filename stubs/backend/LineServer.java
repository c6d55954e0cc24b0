// Stands in for the game's back end (absent): the TCP line server on 60606 with the handshake,
// private rooms and public matchmaking, as app.online.ServerConnection, ServerConnectTask and
// GameJoiner speak to it.
package backend;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineServer {
    static final SecureRandom random = new SecureRandom();

    /** A private room, a public lobby or a public match: the members that lines go to. */
    static class Room {
        final List<Client> members = new ArrayList<>();
        /** relay: lines go to all members; closed: no more joins; started: a public match; playing: "10-2" sent. */
        boolean relay, closed, started, playing;
    }

    final ServerSocket server;
    final Map<String, Room> privateRooms = new HashMap<>();
    final List<Client> clients = new ArrayList<>();
    Room lobby = new Room();
    int matches;

    LineServer(String host, int port) throws Exception {
        server = new ServerSocket(port, 50, InetAddress.getByName(host));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    new Client(server.accept()).start();
                } catch (Exception e) {
                    // closed
                }
            }
        }, "backend-accept");
        t.setDaemon(true);
        t.start();
    }

    synchronized void close() {
        try {
            server.close();
        } catch (Exception e) {
        }
        for (Client c : new ArrayList<>(clients)) c.hangUp();
    }

    static String sha256Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** ServerConnectTask reads "cap;WxH;n" and then "id;name;vote" per member. */
    void sendLobby(Room room) {
        StringBuilder line = new StringBuilder(Backend.capacity + ";" + Backend.mapSize + ";" + room.members.size());
        for (Client c : room.members) line.append(';').append(c.id).append(';').append(c.name).append(';').append(c.vote);
        for (Client c : room.members) c.send(line.toString());
    }

    /** Starts the lobby when it is full, or when at least two wait and most of them vote to start (1, or 2 "fill with AI"). */
    void checkStart(Room room) {
        int votes = 0;
        for (Client c : room.members) if (c.vote > 0) votes++;
        int n = room.members.size();
        if (n < Backend.capacity && (n < 2 || votes * 2 <= n)) return;
        lobby = new Room();
        room.started = room.relay = true;
        StringBuilder start = new StringBuilder("START;" + ++matches + ";" + n + ";" + Backend.mapSize + ";" + random.nextInt(Integer.MAX_VALUE));
        for (Client c : room.members) start.append(';').append(c.id).append(';').append(c.name);
        for (Client c : room.members) c.send(start.toString());
        for (Client d : room.members) {
            if (d.design.length() > 0) for (Client c : room.members) c.send("SKIN;" + d.id + ";" + d.design);
        }
    }

    class Client extends Thread {
        final Socket socket;
        final BufferedReader in;
        final PrintWriter out;
        int stage, vote;
        String id = "", name = "", salt;
        StringBuilder design = new StringBuilder();
        Room room;

        Client(Socket socket) throws Exception {
            this.socket = socket;
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
            setDaemon(true);
            synchronized (LineServer.this) {
                clients.add(this);
            }
        }

        synchronized void send(String line) {
            out.print(line + "\n");
            out.flush();
        }

        void hangUp() {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }

        @Override
        public void run() {
            try {
                String line;
                // Empty lines carry nothing.
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty()) continue;
                    if (line.equals("SELF;CLOSE")) {
                        send("SELF;CLOSE");
                        break;
                    }
                    synchronized (LineServer.this) {
                        if (!handle(line)) break;
                    }
                }
            } catch (Exception e) {
                // dropped
            }
            synchronized (LineServer.this) {
                leave();
                clients.remove(this);
            }
            hangUp();
        }

        /** Returns false to hang up. */
        boolean handle(String line) throws Exception {
            if (stage == 0) {
                // "<userID>;<name>;<build>" -> "1;<salt>", or "0" when the build differs.
                String[] f = line.split(";");
                if (f.length < 3 || !f[2].equals("" + Backend.build)) {
                    send("0");
                    return false;
                }
                id = f[0];
                name = f[1];
                salt = Long.toHexString(random.nextLong());
                send("1;" + salt);
                stage = 1;
                return true;
            }
            if (stage == 1) {
                // The answer is sha256hex(secret + salt), as WorldScreen.sha256Hex computes it.
                for (String secret : Backend.secrets.split(",")) {
                    if (!secret.isEmpty() && line.equals(sha256Hex(secret + salt))) {
                        send("1");
                        stage = 2;
                        return true;
                    }
                }
                send("2");
                return false;
            }
            if (room != null && room.relay) {
                if (line.startsWith("SERVER;")) {
                    if (line.equals("SERVER;DISABLE_JOIN")) room.closed = true;
                    return true;
                }
                if (line.equals("100-2") && room.started && !room.playing) {
                    // The first "100-2" (the last slot's countdown ended) starts the public match for all.
                    room.playing = true;
                    for (Client c : room.members) c.send("10-2");
                    return true;
                }
                for (Client c : room.members) c.send(line);
                return true;
            }
            if (line.equals("CREATE_PRIVATE")) {
                String code;
                do {
                    code = "" + (100000 + random.nextInt(900000));
                } while (privateRooms.containsKey(code));
                Room r = new Room();
                r.relay = true;
                privateRooms.put(code, r);
                send(code);
            } else if (line.startsWith("JOIN_PRIVATE;")) {
                Room r = privateRooms.get(line.substring(13));
                if (r == null) {
                    send("ROOM_NOT_FOUND");
                } else if (r.closed) {
                    send("ROOM_CLOSED");
                } else {
                    leave();
                    r.members.add(this);
                    room = r;
                    send("SUCCESS");
                }
            } else if (line.startsWith("SKIN;")) {
                design.append(line.substring(5));
                send("1");
            } else if (line.equals("JOIN") && room == null) {
                room = lobby;
                room.members.add(this);
                sendLobby(room);
                checkStart(room);
            } else if (line.startsWith("VOTE;") && room == lobby) {
                vote = Integer.parseInt(line.substring(5));
                sendLobby(room);
                checkStart(room);
            }
            return true;
        }

        void leave() {
            if (room == null) return;
            Room r = room;
            room = null;
            r.members.remove(this);
            if (r == lobby) {
                sendLobby(r);
                checkStart(r);
            } else if (r.started) {
                for (Client c : r.members) c.send("100-6-" + id);
            } else if (r.members.isEmpty()) {
                privateRooms.values().remove(r);
            }
        }
    }
}
