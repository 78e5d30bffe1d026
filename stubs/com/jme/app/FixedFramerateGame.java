// Stands in for the engine's FixedFramerateGame: only what the game calls.
package com.jme.app;

import com.jme.input.KeyInput;
import com.jme.input.MouseInput;

import java.util.concurrent.locks.LockSupport;

/** Runs the life-cycle at a fixed frame rate. */
public abstract class FixedFramerateGame extends com.jme.app.AbstractGame {

    private static final int FRAME_RATE = 60;

    /** Hold the fixed frame rate; when false (VSync on) the loop waits for the display instead. */
    protected boolean limitFrameRate = true;

    @Override
    public final void start() {
        try {
            getAttributes();
            if (!finished) {
                initSystem();
                initGame();
                long next = System.nanoTime();
                while (!finished && !display.isClosing()) {
                    KeyInput.get().update();
                    MouseInput.get().update();
                    update();
                    render();
                    int rate = limitFrameRate ? FRAME_RATE : display.syncRate();
                    if (rate > 0) {
                        next += 1_000_000_000L / rate;
                        long wait = next - System.nanoTime();
                        if (wait > 0) {
                            LockSupport.parkNanos(wait);
                        } else {
                            next = System.nanoTime();
                        }
                    }
                }
            }
        } finally {
            cleanup();
            if (display != null) {
                display.close();
            }
        }
    }
}
