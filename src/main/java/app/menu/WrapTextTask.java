package app.menu;

import app.online.GameAssets;

public class WrapTextTask implements Runnable {
	public final GameWorld session;

	public WrapTextTask(final GameWorld gameWorld) {
		session = gameWorld;
	}

	@Override
	public void run() {
		// An empty message splits into one empty word and stays empty.
		final String[] split = GameWorld.getStatusMessage(session).split(" ");
		final StringBuilder sb = new StringBuilder(split[0]);
		// Breaks the line wherever the next word would make it wider than 900
		for (int i = 1; i < split.length; ++i) {
			// Each trial line is measured with textFont; a single word wider than 900 still gets
			// its own line, unbroken.
			GameWorld.getItemStore(session).setText(GameAssets.textFont, sb + " " + split[i]);
			if (GameWorld.getItemStore(session).width > 900.0f) {
				sb.append("\n");
				sb.append(split[i]);
			}
			else {
				sb.append(" ");
				sb.append(split[i]);
			}
		}
		GameWorld.setStatusMessage(session, sb.toString());
	}
}
