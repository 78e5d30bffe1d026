// Stands in for the engine's AudioSystem: only what the game calls.
package com.jmex.audio;

import com.jmex.audio.openal.OpenALSystem;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Silent audio: makes tracks and keeps the master volume. */
public abstract class AudioSystem {

    private static AudioSystem system;

    private final List<AudioTrack> tracks = new ArrayList<>();
    private float masterVolume = 1f;

    public static AudioSystem getSystem() {
        if (system == null) {
            system = new OpenALSystem();
        }
        return system;
    }

    public AudioTrack createAudioTrack(URL resource, boolean streaming) {
        AudioTrack track = new AudioTrack(resource, streaming);
        tracks.add(track);
        return track;
    }

    public void setMasterGain(float volume) {
        masterVolume = volume;
    }

    public void update() {
    }

    /** Stops every track. */
    public void cleanup() {
        for (AudioTrack track : tracks) {
            track.stop();
        }
        tracks.clear();
    }
}
