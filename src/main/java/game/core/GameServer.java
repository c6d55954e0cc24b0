/*
 * Hosts a line-based TCP game server on PORT. The constructor opens the listening socket and
 * starts a MessageBroadcaster and a ServerAcceptor thread; the acceptor starts a ClientHandler per
 * connection, each handler pushes the lines it reads onto messageQueue, and the broadcaster relays
 * them to every writer in writers. All coordination goes through static fields, so only one
 * server's state exists at a time. startBroadcast separately announces the host over UDP through
 * BroadcastSender, and stop clears the flags that every loop polls and closes the listening
 * socket.
 */
package game.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameServer 
{
	public static final int BROADCAST_PORT = 9089;
	public static final int PORT = 9090;

	public static final Set<PrintWriter> writers = Collections.synchronizedSet(new HashSet<PrintWriter>());
	public static final Set<BufferedReader> readers = Collections.synchronizedSet(new HashSet<BufferedReader>());
	/**
	 * Replaced with a fresh synchronized list each time a server is constructed, so lines queued
	 * for an earlier server are dropped.
	 */
	public static List<String> messageQueue;
	public static boolean running = true;
	public static boolean broadcasting = false;
	public static boolean joinDisabled = false;
	public ServerSocket serverSocket;
	public static byte[] key;

	public GameServer()
	{
		running = true;
		key[0] = 1;
		messageQueue = Collections.synchronizedList(new ArrayList<String>());
		try
		{
			serverSocket = new ServerSocket(PORT);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		(new Thread(new MessageBroadcaster(this))).start();
		(new Thread(new ServerAcceptor(this))).start();
	}

	public void stop() 
	{
		running = false;
		// Resetting joinDisabled here lets a server built later accept joins and broadcast again.
		joinDisabled = false;
		broadcasting = false;

		if(serverSocket != null && !serverSocket.isClosed()) 
		{	
			try 
			{
				serverSocket.close();
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
	
	public static void startBroadcast(String username) 
	{
		if(broadcasting) 
		{
			return;
		}
		
		// 65 bytes in all; the name fills the tail, and every byte in front of it stays zero
		// unless set elsewhere.
		key = new byte[32 + 32 + 1];
		
		// Trims only while the encoded name exceeds 64 bytes, cutting it to at most 32 characters.
		// A 40-character ASCII name (40 bytes) is kept whole, while a 70-character one becomes 32
		// characters.
		while(username.getBytes().length > key.length - 1)
		{
			username = username.substring(0, Math.min(32, username.length() - 1));
		}
		
		byte[] userBytes = username.getBytes();
		
		// The name is right-aligned at the end of the key
		System.arraycopy(userBytes, 0, key, key.length - userBytes.length, userBytes.length);
		broadcasting = true;
		(new Thread(new BroadcastSender())).start();
	}
	

	static class ClientHandler extends Thread 
	{
		public final Socket socket;
		public PrintWriter writer;

		public ClientHandler(Socket socket) 
		{
			this.socket = socket;
		}

		@Override
		public void run() 
		{
			BufferedReader reader = null;

			try 
			{
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				writer = new PrintWriter(socket.getOutputStream(), true);
				writers.add(writer);
				readers.add(reader);

				// The read loop ends on end of stream (null), on any read error, or once running
				// is false after the next line arrives.
				while (running) 
				{
					try 
					{
						String msg = reader.readLine();

						if (msg == null) 
						{
							break;
						}

						messageQueue.add(msg);
					}catch(Exception e)
					{
						break;
					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				// Removing the writer keeps the broadcaster from printing to a socket that is
				// about to close.
				if(writer != null) 
				{
					writers.remove(writer);
				}
				readers.remove(reader);
				
				try 
				{
					socket.close();
				} 
				catch (IOException e) 
				{
				}
			}
		}
	}
}
