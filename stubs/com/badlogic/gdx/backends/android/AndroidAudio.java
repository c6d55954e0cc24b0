// Stands in for the absent engine: the audio service.
package com.badlogic.gdx.backends.android;

import android.media.MediaPlayer;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import java.io.IOException;

public class AndroidAudio {
    public Music newMusic(FileHandle file) {
        MediaPlayer player = new MediaPlayer();
        try {
            // Assets play from a cache copy here, not through an asset descriptor as in libGDX.
            player.setDataSource(file.localPath());
            player.prepare();
        } catch (IOException e) {
            throw new RuntimeException("Error loading audio file: " + file.path(), e);
        }
        return new AndroidMusic(player);
    }
}
