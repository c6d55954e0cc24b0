package app.menu;

import app.online.GameAssets;

public class WrapLayoutTask implements Runnable {
	public final GameWorld session;

	public WrapLayoutTask(final GameWorld gameWorld) {
		session = gameWorld;
	}

	@Override
	public void run() {
		// Rewraps the status text to width 480 with GameAssets.textFont.
		session.chatInput = GameWorld.renderText(session, session.chatInput, 480, GameAssets.textFont);
	}
}
