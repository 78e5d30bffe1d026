// Stands in for the engine's ZBufferState: only what the game calls.
package com.jme.scene.state;

public class ZBufferState extends RenderState {

    private boolean writable = true;

    @Override
    public int getType() {
        return RS_ZBUFFER;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }
}
