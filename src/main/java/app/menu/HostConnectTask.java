/*
 * Checks the startup screen's username; a valid one signs the session in and sets nextAction to 42
 * and fadeState to 2, an invalid one shows its error for 3000 ms.
 */
package app.menu;

import app.online.UserAccount;

public class HostConnectTask implements Runnable {
	public final StartupScreen owner;
	public HostConnectTask(final StartupScreen startupScreen) {
		owner = startupScreen;
	}

	@Override
	public void run() {
		// requestBusy stays set while validation and sign-in run, then is cleared together with
		// username.
		owner.requestBusy = true;
		final String error = UserAccount.validateUsername(owner.username);
		if (error.equals("")) {
			owner.game.serverSession.signIn(owner.username);
			owner.nextAction = 42;
			owner.fadeState = 2;
		}
		else {
			StartupScreen.showToast(owner, error, 3000L);
		}
		owner.requestBusy = false;
		owner.username = "";
	}
}
