// Stands in for the engine's FirstPersonHandler: only what the game calls.
package com.jme.input;

import com.jme.renderer.Camera;

/** Free camera: a keyboard look handler and a mouse look handler on one camera. */
public class FirstPersonHandler extends com.jme.input.InputHandler {

    private final MouseLookHandler mouseLookHandler;
    private final KeyboardLookHandler keyboardLookHandler;

    public FirstPersonHandler(Camera camera, float keySpeed, float mouseSpeed) {
        mouseLookHandler = new MouseLookHandler(camera, mouseSpeed);
        keyboardLookHandler = new KeyboardLookHandler(camera, keySpeed);
        addToAttachedHandlers(mouseLookHandler);
        addToAttachedHandlers(keyboardLookHandler);
    }

    public MouseLookHandler getMouseLookHandler() {
        return mouseLookHandler;
    }

    public KeyboardLookHandler getKeyboardLookHandler() {
        return keyboardLookHandler;
    }
}
