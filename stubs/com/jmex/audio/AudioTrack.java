// Stands in for the engine's AudioTrack: only what the game calls.
package com.jmex.audio;

import java.net.URL;

/** A silent track that keeps its play, loop and volume state. */
public class AudioTrack {

    private final URL resource;
    private final boolean streaming;
    private boolean playing;
    private boolean looping;
    private boolean relative;
    private float volume = 1f;
    private float targetVolume = 1f;
    private float maxVolume = 1f;
    private float minVolume;

    AudioTrack(URL resource, boolean streaming) {
        this.resource = resource;
        this.streaming = streaming;
    }

    /**
     * Only sets a flag, so no sound is heard and isPlaying stays true until stop() even for a
     * track that does not loop; in jME the track's player starts the sound.
     */
    public void play() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLooping(boolean loop) {
        looping = loop;
    }

    public void setRelative(boolean rel) {
        relative = rel;
    }

    public void setVolume(float v) {
        volume = v;
    }

    public void setMinVolume(float v) {
        minVolume = v;
    }

    public void setTargetVolume(float v) {
        targetVolume = v;
    }

    public void setMaxVolume(float v) {
        maxVolume = v;
    }
}
