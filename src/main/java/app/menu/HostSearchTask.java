/*
 * Makes one discovery attempt, waiting on UDP port 9089 for the lobby's time limit. A packet fixes
 * the host address, its payload becomes the host name, and screen 14 is shown. A timeout instead
 * broadcasts this player's name through GameServer and shows screen 15. A busy port retries
 * through callStartGame, and any other error returns to screen 1 with a message.
 */
package app.menu;

import app.review.ReviewController;
import game.core.GameServer;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

// Listens for a LAN host on port 9089; when none answers in time, this device starts hosting.
public class HostSearchTask implements Runnable {
	public final GameWorld2 lobby;
	public HostSearchTask(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void run() {
		// Recorded first so the found-host path can stretch the wait to at least one second in
		// total.
		GameWorld2.setStartTime(lobby, System.currentTimeMillis());
		DatagramSocket datagramSocket = null;
		try {
			// DatagramPacket truncates longer packets to these 65 bytes.
			final byte[] buffer = new byte[65];
			// If another process on this device holds port 9089, binding throws BindException,
			// which waits 500 ms and calls callStartGame instead.
			datagramSocket = new DatagramSocket(9089);
			final DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
			// A timeout here throws SocketTimeoutException, which leads to the hosting branch
			// below.
			datagramSocket.setSoTimeout(GameWorld2.getTimeLimit(lobby));
			datagramSocket.receive(datagramPacket);
			// Zero turns the receive timeout off.
			datagramSocket.setSoTimeout(0);
			// substring(1) drops the first character, the slash that InetAddress.toString() puts
			// before the address when no host name is attached.
			GameWorld2.setHostAddress(lobby, datagramPacket.getAddress().toString().substring(1));
			System.out.println("Host found on IP: " + GameWorld2.getHostAddress(lobby));
			// Cleared before the wait so that only a later true value ends it.
			GameWorld2.setFinished(lobby, false);
			// A zero first byte means the host is still creating its game
			while (buffer[0] == 0) {
				GameWorld2.setStatusMessage(lobby, "Waiting, another player is creating a game.");
				// Each repeat waits 2000 ms; a timeout here also leaves through the
				// SocketTimeoutException branch and starts hosting.
				datagramSocket.setSoTimeout(2000);
				datagramSocket.receive(datagramPacket);
				datagramSocket.setSoTimeout(0);
				if (GameWorld2.isFinished(lobby)) {
					// This return skips the time-limit reset at the end, though finally still
					// closes the socket.
					return;
				}
			}
			// Example: a host answering 300 ms after start causes a 700 ms sleep, so screen 14
			// appears no earlier than one second after start.
			if (GameWorld2.getStartTime(lobby) + 1000L > System.currentTimeMillis()) {
				try {
					Thread.sleep(1000L - (System.currentTimeMillis() - GameWorld2.getStartTime(lobby)));
				}
				catch (InterruptedException ex) {}
			}
			// The name is decoded from the whole buffer with the platform default charset.
			GameWorld2.setHostName(lobby, new String(GameWorld2.trimLeadingZeros(buffer, false)));
			GameWorld2.showScreen(lobby, 14);
			try {
				// The caption is prefilled with the player's name; a failing platform cast is
				// ignored.
				GameWorld2.setCaption(lobby, GameWorld2.getGame(lobby).serverSession.playerName);
				((ReviewController) GameWorld2.getGame(lobby).platform).setInputText(GameWorld2.getGame(lobby).serverSession.playerName);
			}
			catch (Exception ex2) {
			}
		}
		catch (SocketTimeoutException ex3) {
			System.out.println("No host found");
			GameServer.startBroadcast(GameWorld2.getGame(lobby).serverSession.playerName);
			GameWorld2.showScreen(lobby, 15);
			try {
				GameWorld2.setCaption(lobby, GameWorld2.getGame(lobby).serverSession.playerName);
				((ReviewController) GameWorld2.getGame(lobby).platform).setInputText(GameWorld2.getGame(lobby).serverSession.playerName);
			}
			catch (Exception ex2) {
			}
		}
		catch (BindException ex4) {
			GameWorld2.setStatusMessage(lobby, "Waiting, another player is creating a game.");
			try {
				Thread.sleep(500L);
			}
			catch (Exception ex5) {}
			GameWorld2.callStartGame(lobby);
			return;
		}
		catch (Exception ex2) {
			System.out.println("Something went wrong");
			GameWorld2.showScreen(lobby, 1);
			GameWorld2.getGame(lobby).ui.showMessage("An error occurred");
		}
		finally {
			try {
				// The socket is null if binding threw, and the resulting exception is swallowed.
				datagramSocket.close();
			}
			catch (Exception ex) {}
		}
		// Reached on the found-host, no-host and general-error paths, so the next search's first
		// receive waits 3000 ms.
		GameWorld2.setTimeLimit(lobby, 3000);
	}
}
