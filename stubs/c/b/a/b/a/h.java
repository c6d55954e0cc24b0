// Stands in for the absent engine: the files service (internal = APK assets, local = the app's files folder).
package c.b.a.b.a;

import android.content.Context;

public class h {
    private final Context context;

    public h(Context context) {
        this.context = context;
    }

    /** internal */
    public c.b.a.c.a_2 a(String path) {
        return new c.b.a.c.a_2(context, path, true);
    }

    /** local */
    public c.b.a.c.a_2 b(String path) {
        return new c.b.a.c.a_2(context, path, false);
    }
}
