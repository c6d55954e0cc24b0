/*
 * Word-wraps the lobby status message. Each next word is measured together with the text so far
 * using GameAssets.textFont, and a line break goes before any word whose measured width would pass
 * 900.
 */
package app.menu;

import app.online.GameAssets;

public class ChatWrapper implements Runnable {

    public final GameJoiner owner;

    public ChatWrapper(GameJoiner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String[] words = GameWorld.getStatusMessage(owner.lobby).split(" ");

        // An empty message still yields one empty word, so the loop does not run.
        StringBuilder wrapped = new StringBuilder(words[0]);
        for (int i = 1; i < words.length; i++) {

            GameWorld.getItemStore(owner.lobby).setText(GameAssets.textFont, wrapped + " " + words[i]);

            if (GameWorld.getItemStore(owner.lobby).width > 900) {
                wrapped.append('\n').append(words[i]);
            } else {
                wrapped.append(" ").append(words[i]);
            }


        }

        GameWorld.setStatusMessage(owner.lobby, wrapped.toString());


    }
}
