// Stands in for the engine's JoystickInput: only what the game calls.
package com.jme.input.joystick;

/** No joysticks. */
public abstract class JoystickInput {

    public static void destroyIfInitalized() {
    }
}
