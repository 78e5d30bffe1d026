// Stands in for the engine's AbsoluteMouse: only what the game calls.
package com.jme.input;

/** A mouse cursor kept inside a width x height screen area. */
public class AbsoluteMouse extends Mouse {

    private final int limitWidth;
    private final int limitHeight;

    public AbsoluteMouse(String name, int limitWidth, int limitHeight) {
        super(name);
        this.limitWidth = limitWidth;
        this.limitHeight = limitHeight;
    }
}
