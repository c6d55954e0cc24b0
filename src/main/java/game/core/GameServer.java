package game.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GameServer 
{
	public static final int BROADCAST_PORT = 9089;
	public static final int PORT = 9090;

	public static final HashSet<PrintWriter> writers = new HashSet<PrintWriter>();
	public static final HashSet<BufferedReader> readers = new HashSet<BufferedReader>();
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
		messageQueue = new ArrayList<String>();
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
		
		key = new byte[32 + 32 + 1];
		
		if(username.length() > 32 && username.getBytes().length > key.length - 1)
		{
			username = username.substring(0, 32);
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

					}
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(writer != null) 
				{
					writers.remove(writer);
				}
				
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
