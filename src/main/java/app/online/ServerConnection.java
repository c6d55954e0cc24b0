/*
 * Connects to a game server over one TCP socket and keeps its blocking I/O off the game thread.
 * connect asks a web endpoint for the host, opens the socket on port 60606, and starts a
 * SocketReader thread that fills incoming and a SocketWriter thread that drains outgoing. The game
 * touches only the two queues, through sendMessage and pollMessage. The connected flag is the
 * shared stop signal: both threads loop while it is true and clear it when they end.
 */
package app.online;

import app.review.MainGame;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Actual writer and reader container.
 * This class basically uses a raw socket with 2 streams. One for incoming, one for outgoing messages.
 *
 */
public class ServerConnection {
	
	public Socket socket;
	public PrintWriter writer; 
	public BufferedReader reader;
	public boolean connected;
	
	// Shared by the game thread and the reader and writer threads.
	public List<String> incoming;
	public List<String> outgoing;
	
	public Thread readerThread;
	public Thread writerThread;
	public MainGame game;
	
	public ServerConnection(MainGame game){
		this.game 			= game;
		this.connected 		= false;
		this.incoming 		= Collections.synchronizedList(new ArrayList<String>());
		this.outgoing 		= Collections.synchronizedList(new ArrayList<String>());
	}
	
	public void sendClose(){
		outgoing.add("SELF;CLOSE");
	}
	
	public boolean connect(){
		if(connected) return true;
		try {
			String loc = WorldScreen.fetchText("https://server.studio.example/pi/index.php");
			// On an "ERROR" lookup the call blocks for two seconds and then returns false without
			// opening a socket.
			if(loc.equals("ERROR")){
				Thread.sleep(2000);
				return false;
			}
		    socket = new Socket(loc, 60606);
			writer = new PrintWriter(socket.getOutputStream(), true);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			connected = true;
			readerThread = new Thread(new SocketReader(this));
			readerThread.start();
			writerThread = new Thread(new SocketWriter(this));
			writerThread.start();
		    return true;
		} catch (Exception e) {
			e.printStackTrace();
		    return false;
		}
	}
	
	public final void disconnect(){
		try{
			connected = false;
			reader.close();
			writer.close();
			socket.close();
		} catch (Exception e){
		
		}
	}
	
	public void close(){
		disconnect();
	}
	
	public boolean isConnected(){
		return connected;
	}
	
	public String pollMessage(){
		// The queue is first-in first-out: index 0 is the oldest line the reader added.
		if(incoming.size() != 0) return incoming.remove(0);
		return null;
	}
	
	public void sendMessage(String input){
		outgoing.add(input);
	}
}
