// Stands in for the absent engine: the GL clear calls, done on the current canvas.
package c.b.a.b.a;

import android.graphics.Color;
import android.graphics.PorterDuff;

public class j {
    private int clearColor = Color.BLACK;

    /** glClearColor */
    public void a(float r, float g, float b, float a) {
        clearColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    /** glClear */
    public void b(int mask) {
        m graphics = (m) a.a.a.a.a.a_2.f;
        if (graphics.canvas != null) graphics.canvas.drawColor(clearColor, PorterDuff.Mode.SRC);
    }
}
