package app.menu;

import app.online.GameAssets;

public class ChatWrapperAlt implements Runnable {

    public final GameJoiner owner;

    public ChatWrapperAlt(GameJoiner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String[] bitmapString = GameWorld.getStatusMessage(owner.lobby).split(" ");

        StringBuilder inputString = new StringBuilder(bitmapString[0]);
        for (int i = 1; i < bitmapString.length; i++) {

            GameWorld.getItemStore(owner.lobby).a(GameAssets.textFont, inputString + " " + bitmapString[i]);

            if (GameWorld.getItemStore(owner.lobby).e > 900) {
                inputString.append('\n').append(bitmapString[i]);
            } else {
                inputString.append(" ").append(bitmapString[i]);
            }


        }

        GameWorld.setStatusMessage(owner.lobby, inputString.toString());


    }
}
