// Stands in for the absent engine: a piece of music.
package c.b.a.a;

public interface a_2 {
    void a(float volume);

    void b();

    void c();
}
