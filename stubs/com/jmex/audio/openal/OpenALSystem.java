// Stands in for the engine's OpenALSystem: only what the game calls.
package com.jmex.audio.openal;

public class OpenALSystem extends com.jmex.audio.AudioSystem {

    /** OpenAL could not be started (never, for the silent stand-in). */
    public static boolean initFailed;
}
