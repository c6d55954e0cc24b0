/*
 * Rewrites screen.game's status message with line breaks, measuring each growing candidate in
 * GameAssets.textFont via getItemStore() and moving a word to a new line when it would exceed the
 * width limit.
 */
package app.menu;

import app.online.GameAssets;

public class WrapTextThree implements Runnable {
    public final ServerConnector screen;
    public WrapTextThree(ServerConnector screen) {
        this.screen = screen;
    }
    // Breaks the status message into lines no wider than 900 units
    @Override
    public void run() {
        // Splitting only on spaces keeps existing newlines inside words, and an empty message
        // comes back unchanged.
        String[] words = screen.game.getStatusMessage().split(" ");
        StringBuilder result = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {
            screen.game.getItemStore().setText(GameAssets.textFont, result + " " + words[i]);
            if (screen.game.getItemStore().width > 900.0f) {
                result.append("\n");
                result.append(words[i]);
            } else {
                result.append(" ");
                result.append(words[i]);
            }
        }
        screen.game.setStatusMessage(result.toString());
    }
}
