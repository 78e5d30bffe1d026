// Stands in for the engine's InputActionEvent: only what the game calls.
package com.jme.input.action;

public class InputActionEvent {

    private final boolean pressed;

    public InputActionEvent(boolean pressed) {
        this.pressed = pressed;
    }

    /** True while the key is down, false for a release. */
    public boolean getTriggerPressed() {
        return pressed;
    }
}
