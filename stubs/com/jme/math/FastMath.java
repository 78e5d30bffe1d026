// Stands in for the engine's FastMath: only what the game calls.
package com.jme.math;

import java.util.Random;

public final class FastMath {

    /** The shared random generator. */
    public static final Random rand = new Random();

    public static float atan2(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /** v held within [min, max]. */
    public static float clamp(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }

    public static float cos(float angle) {
        return (float) Math.cos(angle);
    }

    public static float sin(float angle) {
        return (float) Math.sin(angle);
    }

    public static float abs(float v) {
        return Math.abs(v);
    }

    public static float sqrt(float v) {
        return (float) Math.sqrt(v);
    }
}
