// Stands in for the absent engine: a screen of the game.
package c.b.a;

public interface l {
    void a();

    void a(float delta);

    void a(int width, int height);

    void pause();

    void b();

    void c();
}
