/*
 * Hides the keyboard and validates the lobby caption as a username while the lobby is locked. A
 * valid name is saved through the server session, confirmed, and followed by screen 4; otherwise
 * the error text is shown.
 */
package app.menu;

import app.online.UserAccount;

public class UsernameChangeTask implements Runnable {
	public final GameWorld2 lobby;

	public UsernameChangeTask(GameWorld2 gameWorld2) {
		this.lobby = gameWorld2;
	}

	@Override
	public void run() {
		GameWorld2.setKeyboardVisible(lobby, false);
		lobby.locked = true;
		String error = UserAccount.validateUsername(GameWorld2.getCaption(lobby));
		if (error.equals("")) {
			GameWorld2.getGame(lobby).serverSession.setUsername(GameWorld2.getCaption(lobby));
			GameWorld2.getGame(lobby).ui.showMessage("Username changed!");
			GameWorld2.showScreen(lobby, 4);
		} else {
			GameWorld2.getGame(lobby).ui.showMessage(error);
		}
		// The lock is released after both outcomes.
		lobby.locked = false;
	}
}
