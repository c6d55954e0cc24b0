package app.menu;

import c.b.a.e_2;

public class ResponseHandler implements e_2.c_2 {
    public final GameWorld game;

    public ResponseHandler(GameWorld game) {
        this.game = game;
    }

    @Override
    public void a(String response) {
        GameWorld.displayMessage(game, GameWorld.getSlot(game) + "-5-" + game.encodeName(response));
    }

    @Override
    public void a() {
    }
}
