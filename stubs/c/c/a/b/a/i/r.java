// Stand-in for Play Core's in-app review (the task a review request returns); it is complete at once.
package c.c.a.b.a.i;

public class r {
    public interface Listener {
        void onComplete(r task);
    }

    public final boolean successful;
    public final Object result;

    public r(boolean successful, Object result) {
        this.successful = successful;
        this.result = result;
    }

    /** Adds a completion listener; the task is already complete, so it runs now. */
    public r a(Listener listener) {
        listener.onComplete(this);
        return this;
    }

    /** Is successful. */
    public boolean e() {
        return successful;
    }

    /** The result. */
    public Object c() {
        return result;
    }

    /** Is complete. */
    public boolean d() {
        return true;
    }
}
