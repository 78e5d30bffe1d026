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

    /** play(). */
    public void a() {
        playing = true;
    }

    public void play() {
        a();
    }

    /** stop(). */
    public void b() {
        playing = false;
    }

    /** isPlaying(). */
    public boolean b_3() {
        return playing;
    }

    /** setLooping. */
    public void a(boolean loop) {
        looping = loop;
    }

    /** setRelative. */
    public void b(boolean rel) {
        relative = rel;
    }

    /** setVolume. */
    public void a(float v) {
        volume = v;
    }

    /** setMinVolume. */
    public void b(float v) {
        minVolume = v;
    }

    /** setTargetVolume. */
    public void d(float v) {
        targetVolume = v;
    }

    /** setMaxVolume. */
    public void e(float v) {
        maxVolume = v;
    }
}
