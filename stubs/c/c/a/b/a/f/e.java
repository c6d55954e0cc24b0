// Stand-in for Play Core's in-app review (the helper the review manager is built on).
package c.c.a.b.a.f;

import android.content.Context;

public class e {
    public final Context context;

    public e(Context context) {
        this.context = context;
    }
}
