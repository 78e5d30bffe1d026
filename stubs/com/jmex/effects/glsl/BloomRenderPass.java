// Stands in for the engine's BloomRenderPass: only what the game calls.
package com.jmex.effects.glsl;

import com.jme.renderer.Camera;

/** Bloom post-process: reports itself unsupported, draws nothing and keeps its settings. */
public class BloomRenderPass extends com.jme.renderer.pass.RenderPass {

    private boolean useCurrentScene;
    private float exposurePow = 3.0f;
    private float exposureCutoff;
    private float blurSize = 0.02f;

    public BloomRenderPass(Camera camera, int renderScale) {
    }

    public boolean isSupported() {
        return false;
    }

    /** cleanup(). */
    public void cleanUp() {
    }

    public void setUseCurrentScene(boolean use) {
        useCurrentScene = use;
    }

    public float getExposurePow() {
        return exposurePow;
    }

    public void setExposurePow(float pow) {
        exposurePow = pow;
    }

    public float getExposureCutoff() {
        return exposureCutoff;
    }

    public void setExposureCutoff(float cutoff) {
        exposureCutoff = cutoff;
    }

    public void setBlurSize(float size) {
        blurSize = size;
    }
}
