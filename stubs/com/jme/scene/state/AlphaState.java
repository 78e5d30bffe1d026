// Stands in for the engine's AlphaState: only what the game calls.
package com.jme.scene.state;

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

    /** setBlendEnabled. */
    public void a(boolean enabled) {
        blendEnabled = enabled;
    }

    /** setSrcFunction. */
    public void a(int function) {
        srcFunction = function;
    }

    /** setDstFunction. */
    public void b(int function) {
        dstFunction = function;
    }

    /** setTestEnabled. */
    public void b(boolean enabled) {
        testEnabled = enabled;
    }

    /** setTestFunction. */
    public void c(int function) {
        testFunction = function;
    }
}
