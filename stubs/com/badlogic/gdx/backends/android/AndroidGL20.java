// Stands in for the absent engine: the GL clear calls, done on the current canvas.
package com.badlogic.gdx.backends.android;

import android.graphics.Color;
import android.graphics.PorterDuff;
import com.badlogic.gdx.Gdx;

public class AndroidGL20 {
    private int clearColor = Color.BLACK;

    public void glClearColor(float r, float g, float b, float a) {
        clearColor = Color.argb(Math.round(a * 255), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }

    public void glClear(int mask) {
        // The mask is ignored here, so each call fills the whole canvas.
        if (Gdx.graphics.canvas != null) Gdx.graphics.canvas.drawColor(clearColor, PorterDuff.Mode.SRC);
    }
}
