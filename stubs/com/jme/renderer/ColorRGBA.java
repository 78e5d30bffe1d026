// Stands in for the engine's ColorRGBA: only what the game calls.
package com.jme.renderer;

public class ColorRGBA {

    // The game reads its colour constants under the names a..i, which Java does not allow next to
    // instance fields a, b and g; the components are therefore named red, green, blue, alpha.
    public static final ColorRGBA a = new ColorRGBA(0, 0, 0, 1);
    public static final ColorRGBA b = new ColorRGBA(1, 1, 1, 1);
    public static final ColorRGBA c = new ColorRGBA(0.25f, 0.25f, 0.25f, 1);
    public static final ColorRGBA d = new ColorRGBA(0.5f, 0.5f, 0.5f, 1);
    public static final ColorRGBA e = new ColorRGBA(0.75f, 0.75f, 0.75f, 1);
    public static final ColorRGBA f = new ColorRGBA(1, 0, 0, 1);
    public static final ColorRGBA g = new ColorRGBA(0, 1, 0, 1);
    public static final ColorRGBA h = new ColorRGBA(1, 1, 0, 1);
    public static final ColorRGBA i = new ColorRGBA(0, 0, 1, 1);

    public float red;
    public float green;
    public float blue;
    public float alpha;

    public ColorRGBA(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /** Moves this colour towards target by the fraction amount. */
    public void a(ColorRGBA target, float amount) {
        red += (target.red - red) * amount;
        green += (target.green - green) * amount;
        blue += (target.blue - blue) * amount;
        alpha += (target.alpha - alpha) * amount;
    }

    /** Holds every component within [0, 1]. */
    public void a_3() {
        red = clamp(red);
        green = clamp(green);
        blue = clamp(blue);
        alpha = clamp(alpha);
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }

    @Override
    public ColorRGBA clone() {
        return new ColorRGBA(red, green, blue, alpha);
    }
}
