// Stands in for the absent engine: a piece of music.
package com.badlogic.gdx.audio;

public interface Music {
    void setVolume(float volume);

    void pause();

    void play();
}
