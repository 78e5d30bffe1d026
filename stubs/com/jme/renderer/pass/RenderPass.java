// Stands in for the engine's RenderPass: only what the game calls.
package com.jme.renderer.pass;

import com.jme.scene.Spatial;

import java.util.ArrayList;
import java.util.List;

/** A pass over a list of spatials; draws nothing. */
public class RenderPass {

    protected final List<Spatial> spatials = new ArrayList<>();

    public void add(Spatial spatial) {
        spatials.add(spatial);
    }
}
