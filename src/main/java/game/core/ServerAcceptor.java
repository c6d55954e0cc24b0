/*
 * Accepts TCP clients for a GameServer on its own thread and starts a ClientHandler for each
 * connection. The 5-second accept timeout lets the loop recheck running and joinDisabled, and
 * while joins are disabled it sleeps 2 seconds per check instead of accepting. On exit it closes
 * every registered reader and then the listening socket.
 */
package game.core;

import java.io.BufferedReader;
import java.net.SocketTimeoutException;

public class ServerAcceptor implements Runnable 
{
	public final GameServer server;
	
	public ServerAcceptor(GameServer server) 
	{
		this.server = server;
	}
	
	@Override
	public void run() 
	{
		try 
		{	
			System.out.println("Server is running");
			server.serverSocket.setSoTimeout(5000);
			
			try 
			{
				while (GameServer.running) 
				{
					if(!GameServer.joinDisabled)
					{
						try
						{
							new GameServer.ClientHandler(server.serverSocket.accept()).start();
						}
						catch(SocketTimeoutException e)
						{
							
						}
					}
					else
					{
						Thread.sleep(2000);
					}
				}
			} 
			finally 
			{
				// Closing the readers ends the handlers' blocking reads so their threads can leave
				// their loops and clean up.
				for (BufferedReader reader : GameServer.readers.toArray(new BufferedReader[0])) 
				{
					try 
					{
						reader.close();
					} 
					catch (Exception e) 
					{
						
					}
				}
				
				server.serverSocket.close();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
}
