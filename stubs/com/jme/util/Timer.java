// Stands in for the engine's Timer: only what the game calls.
package com.jme.util;

public class Timer {

    private static Timer timer;

    private long last = System.nanoTime();
    private float timePerFrame;

    /** The single timer. */
    public static Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    /** Marks a new frame: the time since the previous mark becomes the frame time. */
    public void update() {
        long now = System.nanoTime();
        timePerFrame = (now - last) / 1e9f;
        last = now;
    }

    /** Seconds of the last frame. */
    public float getTimePerFrame() {
        return timePerFrame;
    }

    public float getFps() {
        return timePerFrame > 0 ? 1 / timePerFrame : 0;
    }

    /** Restarts timing from now. */
    public void reset() {
        last = System.nanoTime();
        timePerFrame = 0;
    }
}
