// Stands in for the absent engine: music played by an Android MediaPlayer.
package com.badlogic.gdx.backends.android;

import android.media.MediaPlayer;
import com.badlogic.gdx.audio.Music;

public class AndroidMusic implements Music {
    public MediaPlayer player;
    /** true while the player is prepared */
    public boolean isPrepared = true;

    public AndroidMusic(MediaPlayer player) {
        this.player = player;
    }

    public void setVolume(float volume) {
        if (player == null) return;
        player.setVolume(volume, volume);
    }

    public void pause() {
        if (player == null) return;
        if (player.isPlaying()) player.pause();
    }

    public void play() {
        if (player == null) return;
        if (player.isPlaying()) return;
        try {
            if (!isPrepared) {
                player.prepare();
                isPrepared = true;
            }
        } catch (java.io.IOException e) {
            // A failed prepare throws here, where libGDX's AndroidMusic prints the stack trace
            // instead.
            throw new RuntimeException(e);
        }
        player.start();
    }
}
