// Stands in for the absent engine: receives key and touch events.
package c.b.a;

public interface h_2 {
    boolean a(int keycode);

    boolean b(int keycode);

    boolean a(char character);

    boolean a(int screenX, int screenY, int pointer, int button);

    boolean b(int screenX, int screenY, int pointer, int button);

    boolean a(int screenX, int screenY, int pointer);

    boolean b(int screenX, int screenY);

    boolean a(float amountX, float amountY);
}
