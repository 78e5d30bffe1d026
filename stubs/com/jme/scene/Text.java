// Stands in for the engine's Text: only what the game calls.
package com.jme.scene;

import com.jme.renderer.ColorRGBA;

/** A line of screen text in the engine's fixed-width font. */
public class Text extends Geometry {

    /** Width of one character of the font at scale 1, in pixels. */
    private static final float CHAR_WIDTH = 10;

    private final StringBuffer text = new StringBuffer();
    private ColorRGBA textColor = new ColorRGBA(1, 1, 1, 1);

    public Text(String name, String text) {
        super(name);
        this.text.append(text);
    }

    /** The live buffer, which callers edit in place. */
    public StringBuffer getText() {
        return text;
    }

    public void print(String s) {
        text.setLength(0);
        text.append(s);
    }

    public void print(StringBuffer s) {
        text.setLength(0);
        text.append(s);
    }

    /** Keeps the given object. */
    public void setTextColor(ColorRGBA color) {
        textColor = color;
    }

    /** getWidth in pixels, with the local x scale. */
    public float getWidth() {
        return text.length() * CHAR_WIDTH * localScale.x;
    }
}
