// Stands in for the engine's Mouse: only what the game calls.
package com.jme.input;

import com.jme.math.Vector3f;
import com.jme.scene.shape.Quad;

/** The mouse cursor drawn as a quad. */
public class Mouse extends Quad {

    private Vector3f hotSpotOffset = new Vector3f();
    private boolean usingDelta;

    public Mouse(String name) {
        super(name);
    }

    public void setUsingDelta(boolean usingDelta) {
        this.usingDelta = usingDelta;
    }

    public void setHotSpotOffset(Vector3f offset) {
        hotSpotOffset = offset;
    }
}
