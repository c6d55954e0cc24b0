// Stands in for the absent engine: the audio service.
package c.b.a.b.a;

import android.media.MediaPlayer;
import java.io.IOException;

public class Audio {
    /** newMusic */
    public c.b.a.a.a_2 a(c.b.a.c.a_2 file) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.localPath());
            player.prepare();
        } catch (IOException e) {
            throw new RuntimeException("Error loading audio file: " + file.path(), e);
        }
        return new s(player);
    }
}
