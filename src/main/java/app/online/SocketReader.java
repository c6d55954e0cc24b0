/*
 * Runs on its own thread and copies each socket line into incoming. It stops on end of stream, a
 * "SELF;CLOSE" line or a read error, then disconnects.
 */
package app.online;

public class SocketReader implements Runnable{
	
	public final ServerConnection connection;
	
	public SocketReader(ServerConnection connection){
		this.connection 		= connection;
	}

	@Override
	public void run() {
		while(connection.connected){
			try{
				String incomingLine = connection.reader.readLine();
				if(incomingLine == null || incomingLine.equals("SELF;CLOSE")) break;
				connection.incoming.add(incomingLine);
			} catch (Exception e){
				e.printStackTrace();
				break;
			}
		}
		connection.connected = false;
		connection.disconnect();
	}
}
