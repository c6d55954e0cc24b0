// Stands in for the absent engine: the game, which shows one screen at a time.
package c.b.a;

public abstract class c_2 {
    public l a_5;

    /** create */
    public abstract void a();

    /** pause */
    public void b() {
        if (a_5 != null) a_5.pause();
    }

    /** render */
    public void c() {
        if (a_5 != null) a_5.a(((c.b.a.b.a.m) a.a.a.a.a.a_2.f).k_2);
    }

    /** resume */
    public void d() {
        if (a_5 != null) a_5.b();
    }

    public void a(l screen) {
        if (a_5 != null) a_5.c();
        a_5 = screen;
        if (a_5 != null) {
            a_5.a();
            c.b.a.b.a.m g = (c.b.a.b.a.m) a.a.a.a.a.a_2.f;
            a_5.a(g.c_3, g.d);
        }
    }

    public void setScreen(l screen) {
        a(screen);
    }
}
