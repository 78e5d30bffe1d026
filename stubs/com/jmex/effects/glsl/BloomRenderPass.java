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

    /** isSupported(). */
    public boolean a_3() {
        return false;
    }

    /** cleanup(). */
    public void a() {
    }

    /** setUseCurrentScene. */
    public void a(boolean use) {
        useCurrentScene = use;
    }

    /** getExposurePow. */
    public float b() {
        return exposurePow;
    }

    /** setExposurePow. */
    public void c(float pow) {
        exposurePow = pow;
    }

    /** getExposureCutoff. */
    public float a_4() {
        return exposureCutoff;
    }

    /** setExposureCutoff. */
    public void b(float cutoff) {
        exposureCutoff = cutoff;
    }

    /** setBlurSize. */
    public void d(float size) {
        blurSize = size;
    }
}
