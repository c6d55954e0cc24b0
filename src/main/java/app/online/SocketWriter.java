/*
 * Runs on its own thread and sends queued lines in order, flushing each one. It sleeps 5 ms while
 * the queue is empty and stops once connected is false or a write fails.
 */
package app.online;

public class SocketWriter implements Runnable{
	
	public final ServerConnection connection;
	
	public SocketWriter(ServerConnection connection){
		this.connection 		= connection;
	}

	@Override
	public void run() {
		while(connection.connected){
			try{
				if(connection.outgoing.size() != 0){
					connection.writer.println(connection.outgoing.remove(0));
					connection.writer.flush();
				} else {
					Thread.sleep(5);
				}
			} catch (Exception e){
				e.printStackTrace();
				break;
			}
		}
		connection.connected = false;
	}
}
