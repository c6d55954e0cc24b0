// Stands in for the absent engine: the game, which shows one screen at a time.
package com.badlogic.gdx;

/**
 * Unlike libGDX's Game, this one has no resize or dispose.
 */
public abstract class Game {
    public Screen screen;

    public abstract void create();

    public void pause() {
        if (screen != null) screen.pause();
    }

    public void render() {
        if (screen != null) screen.render(Gdx.graphics.deltaTime);
    }

    public void resume() {
        if (screen != null) screen.resume();
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.hide();
        this.screen = screen;
        if (screen != null) {
            screen.show();
            screen.resize(Gdx.graphics.width, Gdx.graphics.height);
        }
    }
}
