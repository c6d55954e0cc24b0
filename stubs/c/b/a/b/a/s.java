// Stands in for the absent engine: music played by an Android MediaPlayer.
package c.b.a.b.a;

import android.media.MediaPlayer;

public class s implements c.b.a.a.a_2 {
    public MediaPlayer b;
    /** true while the player is prepared */
    public boolean c = true;

    public s(MediaPlayer player) {
        b = player;
    }

    /** setVolume */
    public void a(float volume) {
        if (b == null) return;
        b.setVolume(volume, volume);
    }

    /** pause */
    public void b() {
        if (b == null) return;
        if (b.isPlaying()) b.pause();
    }

    /** play */
    public void c() {
        if (b == null) return;
        if (b.isPlaying()) return;
        try {
            if (!c) {
                b.prepare();
                c = true;
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        b.start();
    }
}
