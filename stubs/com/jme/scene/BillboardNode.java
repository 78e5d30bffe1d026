// Stands in for the engine's BillboardNode: only what the game calls.
package com.jme.scene;

/** A node meant to turn its children towards the camera; only the alignment is kept. */
public class BillboardNode extends Node {

    private int alignment;

    public BillboardNode(String name) {
        super(name);
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
