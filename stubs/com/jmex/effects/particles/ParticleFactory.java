// Stands in for the engine's ParticleFactory: only what the game calls.
package com.jmex.effects.particles;

public class ParticleFactory {

    public static ParticleMesh buildParticles(String name, int count) {
        return new ParticleMesh(name, count);
    }
}
