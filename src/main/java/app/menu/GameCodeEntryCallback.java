package app.menu;

import com.badlogic.gdx.Input;

public class GameCodeEntryCallback implements Input.TextInputListener {
	public final GameWorld2 lobby;
	
	public GameCodeEntryCallback(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void input(final String text) {
		// Null, any length other than six or a code that is no number shows "Invalid game code"
		// and changes nothing else.
		if (text != null && text.length() == 6) {
			try {
				Integer.parseInt(text);
			}
			catch (Exception ex) {
				GameWorld2.getGame(lobby).ui.showMessage("Invalid game code");
				return;
			}
			// The code is stored here so JoinGameTask can name it if no game is found.
			GameWorld.defaultName = text;
			GameWorld2.showScreen(lobby, 9);
			GameWorld.modeValues[0] = 3;
			GameWorld2.connect(lobby, false, GameWorld2.getGame(lobby).serverSession.playerName);
		}
		else {
			GameWorld2.getGame(lobby).ui.showMessage("Invalid game code");
		}
	}

	@Override
	public void canceled() {
		System.out.println("Aborted");
	}
}
