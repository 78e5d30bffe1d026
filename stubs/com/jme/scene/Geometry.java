// Stands in for the engine's Geometry: only what the game calls.
package com.jme.scene;

import com.jme.renderer.ColorRGBA;

public abstract class Geometry extends Spatial {

    ColorRGBA defaultColor = new ColorRGBA(1, 1, 1, 1);

    public Geometry(String name) {
        super(name);
    }

    /** Keeps the given object, so later changes to it show. */
    public void setDefaultColor(ColorRGBA color) {
        defaultColor = color;
    }
}
