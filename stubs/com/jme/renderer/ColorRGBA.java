// Stands in for the engine's ColorRGBA: only what the game calls.
package com.jme.renderer;

public class ColorRGBA {

    public static final ColorRGBA black = new ColorRGBA(0, 0, 0, 1);
    public static final ColorRGBA white = new ColorRGBA(1, 1, 1, 1);
    public static final ColorRGBA darkGray = new ColorRGBA(0.25f, 0.25f, 0.25f, 1);
    public static final ColorRGBA gray = new ColorRGBA(0.5f, 0.5f, 0.5f, 1);
    public static final ColorRGBA lightGray = new ColorRGBA(0.75f, 0.75f, 0.75f, 1);
    public static final ColorRGBA red = new ColorRGBA(1, 0, 0, 1);
    public static final ColorRGBA green = new ColorRGBA(0, 1, 0, 1);
    public static final ColorRGBA yellow = new ColorRGBA(1, 1, 0, 1);
    public static final ColorRGBA blue = new ColorRGBA(0, 0, 1, 1);

    public float r;
    public float g;
    public float b;
    public float a;

    public ColorRGBA(float red, float green, float blue, float alpha) {
        this.r = red;
        this.g = green;
        this.b = blue;
        this.a = alpha;
    }

    /** Moves this colour towards target by the fraction amount. */
    public void interpolate(ColorRGBA target, float amount) {
        r += (target.r - r) * amount;
        g += (target.g - g) * amount;
        b += (target.b - b) * amount;
        a += (target.a - a) * amount;
    }

    /** Holds every component within [0, 1]. */
    public void clamp() {
        r = clamp(r);
        g = clamp(g);
        b = clamp(b);
        a = clamp(a);
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }

    @Override
    public ColorRGBA clone() {
        return new ColorRGBA(r, g, b, a);
    }
}
