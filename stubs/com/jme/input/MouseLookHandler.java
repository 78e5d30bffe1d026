// Stands in for the engine's MouseLookHandler: only what the game calls.
package com.jme.input;

import com.jme.math.Vector3f;
import com.jme.renderer.Camera;

/** Turns the camera with the mouse: left/right about the world up axis, up/down about its left. */
public class MouseLookHandler extends com.jme.input.InputHandler {

    /** Radians per pixel of mouse movement at speed 1. */
    private static final float RADIANS_PER_PIXEL = 0.005f;

    private final Camera camera;
    private final MouseLook mouseLook;
    private float lastDx;
    private float lastDy;

    public MouseLookHandler(Camera camera, float speed) {
        this.camera = camera;
        this.mouseLook = new MouseLook(speed);
    }

    public MouseLook getMouseLook() {
        return mouseLook;
    }

    @Override
    public void update(float time) {
        if (!isEnabled()) {
            return;
        }
        float dx = MouseInput.get().frameDx;
        float dy = MouseInput.get().frameDy;
        if (mouseLook.smoothing) {
            float sx = (dx + lastDx) / 2;
            float sy = (dy + lastDy) / 2;
            lastDx = dx;
            lastDy = dy;
            dx = sx;
            dy = sy;
        }
        if (mouseLook.invertMouse) {
            dy = -dy;
        }
        float k = mouseLook.speed * RADIANS_PER_PIXEL;
        if (dx != 0) {
            Vector3f worldUp = new Vector3f(0, 1, 0);
            rotate(camera.getDirection(), worldUp, -dx * k);
            rotate(camera.getLeft(), worldUp, -dx * k);
            rotate(camera.getUp(), worldUp, -dx * k);
        }
        if (dy != 0) {
            Vector3f axis = new Vector3f(camera.getLeft().x, camera.getLeft().y, camera.getLeft().z);
            Vector3f dir = new Vector3f(camera.getDirection().x, camera.getDirection().y, camera.getDirection().z);
            rotate(dir, axis, -dy * k);
            if (Math.abs(dir.y) < 0.99f) {
                rotate(camera.getDirection(), axis, -dy * k);
                rotate(camera.getUp(), axis, -dy * k);
            }
        }
        camera.update();
        super.update(time);
    }

    /** Rotates v in place about the unit axis by angle radians (right-handed). */
    private static void rotate(Vector3f v, Vector3f axis, float angle) {
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float dot = axis.x * v.x + axis.y * v.y + axis.z * v.z;
        float cx = axis.y * v.z - axis.z * v.y;
        float cy = axis.z * v.x - axis.x * v.z;
        float cz = axis.x * v.y - axis.y * v.x;
        float x = v.x * cos + cx * sin + axis.x * dot * (1 - cos);
        float y = v.y * cos + cy * sin + axis.y * dot * (1 - cos);
        float z = v.z * cos + cz * sin + axis.z * dot * (1 - cos);
        v.x = x;
        v.y = y;
        v.z = z;
    }
}
