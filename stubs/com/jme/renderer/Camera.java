// Stands in for the engine's Camera: only what the game calls.
package com.jme.renderer;

import com.jme.math.Vector3f;

/** Location and orientation (left, up, direction) of the view, plus the frustum it was given. */
public class Camera {

    private final Vector3f location = new Vector3f(0, 0, 0);
    private final Vector3f left = new Vector3f(-1, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f direction = new Vector3f(0, 0, -1);
    private final int width;
    private final int height;
    private float fovY;
    private float aspect;
    private float near;
    private float far;

    Camera(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Vector3f getLocation() {
        return location;
    }

    /** Copies the vector. */
    public void setLocation(Vector3f newLocation) {
        location.x = newLocation.x;
        location.y = newLocation.y;
        location.z = newLocation.z;
    }

    public Vector3f getLeft() {
        return left;
    }

    public Vector3f getDirection() {
        return direction;
    }

    public Vector3f getUp() {
        return up;
    }

    public void setFrustumPerspective(float fovY, float aspect, float near, float far) {
        this.fovY = fovY;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
    }

    /** Applies the frame; nothing to compute without drawing. */
    public void update() {
    }
}
