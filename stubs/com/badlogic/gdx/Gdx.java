// Stands in for the absent engine: the static holder of the engine's services.
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidNet;

/**
 * These fields use Android backend classes here, whereas libGDX's Gdx types them by interfaces.
 */
public class Gdx {
    public static Application app;
    public static AndroidGraphics graphics;
    public static Input input;
    public static AndroidFiles files;
    public static AndroidNet net;
    public static AndroidGL20 gl;
    public static AndroidAudio audio;
}
