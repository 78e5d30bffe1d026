// Stands in for the engine's Ring: only what the game calls.
package com.jme.math;

public class Ring {

    private Vector3f up = new Vector3f(0, 1, 0);
    private float innerRadius;
    private float outerRadius;

    public void setUp(Vector3f up) {
        this.up = up;
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setOuterRadius(float outerRadius) {
        this.outerRadius = outerRadius;
    }
}
