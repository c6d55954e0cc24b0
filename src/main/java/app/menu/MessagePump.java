/*
 * After a 100 ms pause, sends one message built from expectedPlayers; 4 expected players gives
 * "100-0-0-3-4". It then polls chatLog every 10 ms while the game runs, passing the oldest line to
 * addChatLine first.
 */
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

            GameWorld.displayMessage(game, "100-0-0-" + (game.expectedPlayers - 1) + "-" + game.expectedPlayers);
            // Forward queued chat lines one by one while the game is running.
            while (GameWorld.isRunning(game)) {
                try {
                    if (game.chatLog.size() > 0) {
                        GameWorld.addChatLine(game, game.chatLog.remove(0));
                    }
                    // An error in one pass is printed and the loop goes on; only isRunning ends
                    // it.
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
