// Stands in for the engine's SketchRenderPass: only what the game calls.
package com.jmex.effects.glsl;

public class SketchRenderPass extends com.jme.renderer.pass.RenderPass {
}
