// Stands in for the engine's ParticleController: only what the game calls.
package com.jmex.effects.particles;

/** Drives a particle mesh over time; only its switches are kept. */
public class ParticleController {

    private boolean active = true;
    private boolean repeating;

    /** setActive. */
    public void a(boolean active) {
        this.active = active;
    }

    /** setRepeatType: true repeats the emission. */
    public void b(boolean repeating) {
        this.repeating = repeating;
    }
}
