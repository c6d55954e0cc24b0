package app.menu;

public class MessagePump implements Runnable {
    public final GameWorld game;

    public MessagePump(final GameWorld game) {
        this.game = game;
    }

    @Override
    public void run() {

        try {
            Thread.sleep(100);

            GameWorld.displayMessage(game, "100-0-0-" + (GameWorld.getPlayerTotal(game) - 1) + "-" + GameWorld.getPlayerTotal(game));
            // Forward queued chat lines one by one while the game is running.
            while (GameWorld.isRunning(game)) {
                try {
                    if (GameWorld.getChatLog(game).size() > 0) {
                        GameWorld.addChatLine(game, (String) GameWorld.getChatLog(game).remove(0));
                    }
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
