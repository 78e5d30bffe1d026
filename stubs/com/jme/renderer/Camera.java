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

    /** getLocation(). */
    public Vector3f a_3() {
        return location;
    }

    /** setLocation: copies the vector. */
    public void a(Vector3f newLocation) {
        location.x = newLocation.x;
        location.y = newLocation.y;
        location.z = newLocation.z;
    }

    /** getLeft(). */
    public Vector3f b_3() {
        return left;
    }

    /** getDirection(). */
    public Vector3f c() {
        return direction;
    }

    /** getUp(). */
    public Vector3f d_3() {
        return up;
    }

    /** setFrustumPerspective(fovY, aspect, near, far). */
    public void a(float fovY, float aspect, float near, float far) {
        this.fovY = fovY;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
    }

    /** update(): applies the frame; nothing to compute without drawing. */
    public void a_4() {
    }
}
