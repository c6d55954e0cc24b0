/*
 * Signs the startup screen's session in under the fixed name "Anonymous", then sets nextAction to
 * 42 and fadeState to 2.
 */
package app.menu;

public class AnonymousJoinTask implements Runnable {
	public final StartupScreen owner;
	public AnonymousJoinTask(final StartupScreen startupScreen) {
		owner = startupScreen;
	}

	@Override
	public void run() {
		owner.game.serverSession.signIn("Anonymous");
		owner.nextAction = 42;
		owner.fadeState = 2;
	}
}
