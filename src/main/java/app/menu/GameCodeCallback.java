/*
 * Stores non-empty dialog text as the startup screen's username and forwards it to the platform;
 * null or empty text and cancelling leave the username unchanged.
 */
package app.menu;

import app.review.ReviewController;
import com.badlogic.gdx.Input;

public class GameCodeCallback implements Input.TextInputListener {
	public final StartupScreen owner;
	public GameCodeCallback(final StartupScreen startupScreen) {
		owner = startupScreen;
	}

	@Override
	public void input(final String text) {
		if (text != null && text.length() > 0) {
			owner.username = text;
			// A failing cast or call here is ignored, because the username was already stored
			// above.
			try {
				((ReviewController) owner.platform).setInputText(text);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void canceled() {
		System.out.println("Aborted");
	}
}
