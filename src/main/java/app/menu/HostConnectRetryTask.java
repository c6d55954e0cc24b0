/*
 * Validates the startup screen's username, then either signs in with it and sets nextAction 42 and
 * fadeState 2, or shows the error as a 3000 ms toast.
 */
package app.menu;

import app.online.UserAccount;

public class HostConnectRetryTask implements Runnable {
	public final StartupScreen owner;
	public HostConnectRetryTask(final StartupScreen startupScreen) {
		owner = startupScreen;
	}

	@Override
	public void run() {
		owner.requestBusy = true;
		final String error = UserAccount.validateUsername(owner.username);
		// An empty error string means the name passed validation.
		if (error.equals("")) {
			owner.game.serverSession.signIn(owner.username);
			owner.nextAction = 42;
			owner.fadeState = 2;
		}
		else {
			StartupScreen.showToast(owner, error, 3000L);
		}
		owner.requestBusy = false;
		// The username is cleared after both outcomes.
		owner.username = "";
	}
}
