package app.menu;

import app.review.ReviewController;
import com.badlogic.gdx.Input;

public class NameCallback implements Input.TextInputListener {
	public final GameWorld2 lobby;
	
	public NameCallback(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void input(final String text) {
		// Null or empty text is ignored; otherwise it becomes the selected save and is mirrored
		// into the input field.
		if (text != null && text.length() > 0) {
			GameWorld2.setCaption(lobby, text);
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
