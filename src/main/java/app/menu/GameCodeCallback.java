package app.menu;

import app.review.ReviewController;
import c.b.a.e_2;

public class GameCodeCallback implements e_2.c_2 {
	public final StartupScreen owner;
	public GameCodeCallback(final StartupScreen startupScreen) {
		owner = startupScreen;
	}

	@Override
	public void a(final String text) {
		// Null or empty input keeps the previous username, and any failure pushing the text to the
		// platform is ignored.
		if (text != null && text.length() > 0) {
			owner.username = text;
			try {
				((ReviewController) owner.platform).setInputText(text);
			} catch (Exception ex) {
			}
		}
	}

	@Override
	public void a() {
		System.out.println("Aborted");
	}
}
