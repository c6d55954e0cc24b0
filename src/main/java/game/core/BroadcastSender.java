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
			InetAddress localhost = InetAddress.getByName(GameWorld2.getLocalIpPrefix() + "255");
			DatagramSocket socket = new DatagramSocket();
			DatagramPacket packet;
			
			while(!GameServer.joinDisabled && GameServer.broadcasting) 
			{
				try 
				{
					packet = new DatagramPacket(GameServer.key, GameServer.key.length, localhost, 9089);
					socket.send(packet);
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
