/*
 * Copies non-empty dialog text into the lobby's caption and forwards it to the platform as input
 * text; null, empty or cancelled input leaves the caption as it was.
 */
package app.menu;

import app.review.ReviewController;
import com.badlogic.gdx.Input;

public class HostNameCallback implements Input.TextInputListener {
	public final GameWorld2 lobby;
	
	public HostNameCallback(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void input(final String text) {
		if (text != null && text.length() > 0) {
			GameWorld2.setCaption(lobby, text);
			// Errors from the ReviewController cast or call are swallowed after the caption is
			// set.
			try {
				((ReviewController) GameWorld2.getGame(lobby).platform).setInputText(text);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void canceled() {
		System.out.println("Aborted");
	}
}
