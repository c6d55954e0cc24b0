/*
 * Text-input callback that sends the entered text, passed through game.encodeName, as a message
 * prefixed with the current slot and "-5-"; cancelling sends nothing.
 */
package app.menu;

import com.badlogic.gdx.Input;

public class ResponseHandler implements Input.TextInputListener {
    public final GameWorld game;

    public ResponseHandler(GameWorld game) {
        this.game = game;
    }

    @Override
    public void input(String response) {
        GameWorld.displayMessage(game, GameWorld.getSlot(game) + "-5-" + game.encodeName(response));
    }

    @Override
    public void canceled() {
    }
}
