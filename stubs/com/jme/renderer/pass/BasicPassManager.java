// Stands in for the engine's BasicPassManager: only what the game calls.
package com.jme.renderer.pass;

import com.jme.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/** Keeps the passes; updating and rendering them does nothing. */
public class BasicPassManager {

    private final List<RenderPass> passes = new ArrayList<>();

    /** add(pass). */
    public void a(RenderPass pass) {
        passes.add(pass);
    }

    /** updatePasses(tpf). */
    public void a(float tpf) {
    }

    /** renderPasses(renderer). */
    public void a(Renderer renderer) {
    }
}
