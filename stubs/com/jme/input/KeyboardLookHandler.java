// Stands in for the engine's KeyboardLookHandler: only what the game calls.
package com.jme.input;

import com.jme.renderer.Camera;

/** Moves the camera with W/S (forward, back) and A/D (strafe) at a set speed per second. */
public class KeyboardLookHandler extends com.jme.input.InputHandler {

    private final Camera camera;
    private float speed;

    public KeyboardLookHandler(Camera camera, float speed) {
        this.camera = camera;
        this.speed = speed;
    }

    public void setActionSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void update(float time) {
        if (!isEnabled()) {
            return;
        }
        KeyInput keys = KeyInput.get();
        float forward = (keys.isKeyDown(17) ? 1 : 0) - (keys.isKeyDown(31) ? 1 : 0);
        float left = (keys.isKeyDown(30) ? 1 : 0) - (keys.isKeyDown(32) ? 1 : 0);
        float step = speed * time;
        camera.getLocation().x += (camera.getDirection().x * forward + camera.getLeft().x * left) * step;
        camera.getLocation().y += (camera.getDirection().y * forward + camera.getLeft().y * left) * step;
        camera.getLocation().z += (camera.getDirection().z * forward + camera.getLeft().z * left) * step;
        camera.update();
        super.update(time);
    }
}
