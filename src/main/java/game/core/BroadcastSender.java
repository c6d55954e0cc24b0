/*
 * Runs on its own thread, started by GameServer.startBroadcast, and sends the shared key bytes as
 * one UDP datagram to the local prefix plus "255" on BROADCAST_PORT every half second. It stops
 * when joining is disabled or broadcasting is switched off, then closes its socket.
 */
package game.core;

import app.menu.GameWorld2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class BroadcastSender implements Runnable
{
	@Override
	public void run() 
	{
		try 
		{
			InetAddress broadcastAddress = InetAddress.getByName(GameWorld2.getLocalIpPrefix() + "255");
			DatagramSocket socket = new DatagramSocket();
			
			while(!GameServer.joinDisabled && GameServer.broadcasting) 
			{
				try 
				{
					// A failed send or an interrupted sleep is swallowed, and the loop simply goes
					// round again.
					socket.send(new DatagramPacket(GameServer.key, GameServer.key.length, broadcastAddress, GameServer.BROADCAST_PORT));
					Thread.sleep(500);
				} 
				catch(Exception e) 
				{
					
				}
			}
			
			try
			{
				socket.close();
			}
			catch(Exception e)
			{
				
			}
		} 
		catch (Exception e) 
		{
			
		}
	}
	
}
