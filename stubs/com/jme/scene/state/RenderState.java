// Stands in for the engine's RenderState: only what the game calls.
package com.jme.scene.state;

public abstract class RenderState {

    /** Type numbers; a spatial keeps one state per type. The alpha state is type 0. */
    static final int RS_ALPHA = 0;
    static final int RS_TEXTURE = 1;
    static final int RS_ZBUFFER = 2;
    static final int RS_CULL = 3;
    static final int RS_GLSL_SHADER_OBJECTS = 4;

    private boolean enabled = true;

    public abstract int getType();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
