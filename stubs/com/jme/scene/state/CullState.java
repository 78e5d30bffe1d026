// Stands in for the engine's CullState: only what the game calls.
package com.jme.scene.state;

public class CullState extends RenderState {

    private int cullMode;

    @Override
    public int getType() {
        return RS_CULL;
    }

    /** setCullMode (0 none, 2 back faces in the game's use). */
    public void setCullMode(int mode) {
        cullMode = mode;
    }
}
