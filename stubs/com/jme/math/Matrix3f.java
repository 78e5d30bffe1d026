// Stands in for the engine's Matrix3f: only what the game calls (reached through Quaternion.toRotationMatrix()).
package com.jme.math;

public class Matrix3f {

    private final float[] m;

    Matrix3f(float... rowMajor) {
        m = rowMajor;
    }

    /** Column i as a new vector. */
    public Vector3f getColumn(int i) {
        return new Vector3f(m[i], m[3 + i], m[6 + i]);
    }
}
