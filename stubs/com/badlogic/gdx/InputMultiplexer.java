// Stands in for the absent engine: hands each event to its processors in turn until one takes it.
package com.badlogic.gdx;

import java.util.ArrayList;

/**
 * Processors can only be added here, while libGDX's InputMultiplexer can also remove them, insert
 * them at an index and clear them.
 */
public class InputMultiplexer implements InputProcessor {
    private final ArrayList<InputProcessor> processors = new ArrayList<>();

    public void addProcessor(InputProcessor processor) {
        processors.add(processor);
    }

    public boolean keyDown(int keycode) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.keyDown(keycode)) return true;
        return false;
    }

    public boolean keyUp(int keycode) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.keyUp(keycode)) return true;
        return false;
    }

    public boolean keyTyped(char character) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.keyTyped(character)) return true;
        return false;
    }

    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.touchDown(screenX, screenY, pointer, button)) return true;
        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.touchUp(screenX, screenY, pointer, button)) return true;
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.touchDragged(screenX, screenY, pointer)) return true;
        return false;
    }

    public boolean mouseMoved(int screenX, int screenY) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.mouseMoved(screenX, screenY)) return true;
        return false;
    }

    public boolean scrolled(float amountX, float amountY) {
        for (InputProcessor p : new ArrayList<>(processors)) if (p.scrolled(amountX, amountY)) return true;
        return false;
    }
}
