// Stands in for the engine's ParticleFactory: only what the game calls.
package com.jmex.effects.particles;

public class ParticleFactory {

    /** buildParticles(name, count). */
    public static ParticleMesh a(String name, int count) {
        return new ParticleMesh(name, count);
    }
}
