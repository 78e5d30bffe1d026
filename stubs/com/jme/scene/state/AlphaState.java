// Stands in for the engine's AlphaState: only what the game calls.
package com.jme.scene.state;

/**
 * Stores blend and test settings that nothing reads, whereas the engine's renderer applies them as
 * OpenGL state.
 */
public class AlphaState extends RenderState {

    private boolean blendEnabled;
    private int srcFunction;
    private int dstFunction;
    private boolean testEnabled;
    private int testFunction;

    @Override
    public int getType() {
        return RS_ALPHA;
    }

    public void setBlendEnabled(boolean enabled) {
        blendEnabled = enabled;
    }

    public void setSrcFunction(int function) {
        srcFunction = function;
    }

    public void setDstFunction(int function) {
        dstFunction = function;
    }

    public void setTestEnabled(boolean enabled) {
        testEnabled = enabled;
    }

    public void setTestFunction(int function) {
        testFunction = function;
    }
}
