// Stands in for the engine's InputActionEvent: only what the game calls.
package com.jme.input.action;

public class InputActionEvent {

    private final boolean pressed;

    public InputActionEvent(boolean pressed) {
        this.pressed = pressed;
    }

    /** getTriggerPressed(): true while the key is down, false for a release. */
    public boolean a_3() {
        return pressed;
    }
}
