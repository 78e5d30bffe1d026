// Stands in for the engine's BasicPassManager: only what the game calls.
package com.jme.renderer.pass;

import com.jme.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/** Keeps the passes; updating and rendering them does nothing. */
public class BasicPassManager {

    private final List<RenderPass> passes = new ArrayList<>();

    public void add(RenderPass pass) {
        passes.add(pass);
    }

    public void updatePasses(float tpf) {
    }

    public void renderPasses(Renderer renderer) {
    }
}
