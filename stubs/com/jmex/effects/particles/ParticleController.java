// Stands in for the engine's ParticleController: only what the game calls.
package com.jmex.effects.particles;

/** Drives a particle mesh over time; only its switches are kept. */
public class ParticleController {

    private boolean active = true;
    private boolean controlFlow;

    public void setActive(boolean active) {
        this.active = active;
    }

    /** True repeats the emission. */
    public void setControlFlow(boolean repeating) {
        this.controlFlow = repeating;
    }
}
