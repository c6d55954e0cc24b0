/*
 * Relays queued client lines to every connected writer until GameServer.running is false, checking
 * the shared queue every 5 ms while it is empty.
 */
package game.core;

import java.io.PrintWriter;

public class MessageBroadcaster implements Runnable 
{
	public MessageBroadcaster(GameServer server) 
	{
		
	}
	
	@Override
	public void run() 
	{
		while (GameServer.running) 
		{
			try 
			{
				if(GameServer.messageQueue.size() > 0) 
				{
					String message = GameServer.messageQueue.remove(0);
					
					// This control line is consumed here and never relayed; the flag it sets
					// pauses the acceptor and ends the UDP announcement.
					if(message.equals("SERVER;DISABLE_JOIN"))
					{
						GameServer.joinDisabled = true;
						continue;
					}
					
					// Iterating over a copy lets client handlers remove their writers while the
					// relay is running.
					for (PrintWriter writer : GameServer.writers.toArray(new PrintWriter[0])) 
					{
						writer.println(message);
					}
				} 
				else 
				{
					Thread.sleep(5);
				}
			} 
			catch (Exception e) 
			{
				
			}
		}
	}
}
