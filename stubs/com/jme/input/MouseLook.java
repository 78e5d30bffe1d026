// Stands in for the engine's MouseLook action: only what the game calls.
package com.jme.input;

/** The mouse-look settings of a MouseLookHandler. */
public class MouseLook {

    /** Smoothing: each frame's movement is averaged with the previous one. */
    public boolean smoothing;
    /** Invert the vertical axis. */
    public boolean invertMouse;
    float speed;

    MouseLook(float speed) {
        this.speed = speed;
    }

    /** setSpeed (sensitivity). */
    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
