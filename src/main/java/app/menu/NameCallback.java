package app.menu;

import app.review.ReviewController;
import c.b.a.e_2;

public class NameCallback implements e_2.c_2 {
	public final GameWorld2 lobby;
	
	public NameCallback(final GameWorld2 gameWorld2) {
		lobby = gameWorld2;
	}

	@Override
	public void a(final String text) {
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
	public void a() {
		System.out.println("Aborted");
	}
}
