// Stands in for the absent engine: hands each event to its processors in turn until one takes it.
package c.b.a;

import java.util.ArrayList;

public class g_2 implements h_2 {
    private final ArrayList<h_2> processors = new ArrayList<>();

    public void a(h_2 processor) {
        processors.add(processor);
    }

    public boolean a(int keycode) {
        for (h_2 p : new ArrayList<>(processors)) if (p.a(keycode)) return true;
        return false;
    }

    public boolean b(int keycode) {
        for (h_2 p : new ArrayList<>(processors)) if (p.b(keycode)) return true;
        return false;
    }

    public boolean a(char character) {
        for (h_2 p : new ArrayList<>(processors)) if (p.a(character)) return true;
        return false;
    }

    public boolean a(int screenX, int screenY, int pointer, int button) {
        for (h_2 p : new ArrayList<>(processors)) if (p.a(screenX, screenY, pointer, button)) return true;
        return false;
    }

    public boolean b(int screenX, int screenY, int pointer, int button) {
        for (h_2 p : new ArrayList<>(processors)) if (p.b(screenX, screenY, pointer, button)) return true;
        return false;
    }

    public boolean a(int screenX, int screenY, int pointer) {
        for (h_2 p : new ArrayList<>(processors)) if (p.a(screenX, screenY, pointer)) return true;
        return false;
    }

    public boolean b(int screenX, int screenY) {
        for (h_2 p : new ArrayList<>(processors)) if (p.b(screenX, screenY)) return true;
        return false;
    }

    public boolean a(float amountX, float amountY) {
        for (h_2 p : new ArrayList<>(processors)) if (p.a(amountX, amountY)) return true;
        return false;
    }
}
