// Stands in for the engine's FastMath: only what the game calls.
package com.jme.math;

import java.util.Random;

public final class FastMath {

    /** The shared random generator; the game reads it as both a and rand. */
    public static final Random a = new Random();
    public static final Random rand = a;

    /** atan2(y, x). */
    public static float a(float y, float x) {
        return (float) Math.atan2(y, x);
    }

    /** v held within [min, max]. */
    public static float a(float v, float min, float max) {
        return v < min ? min : v > max ? max : v;
    }

    public static float c(float angle) {
        return (float) Math.cos(angle);
    }

    public static float d(float angle) {
        return (float) Math.sin(angle);
    }

    public static float e(float v) {
        return Math.abs(v);
    }

    public static float g(float v) {
        return (float) Math.sqrt(v);
    }
}
