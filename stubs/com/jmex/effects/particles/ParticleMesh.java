// Stands in for the engine's ParticleMesh: only what the game calls.
package com.jmex.effects.particles;

import com.jme.math.Ring;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Geometry;

/** A particle emitter that keeps its settings; particles are not simulated. */
public class ParticleMesh extends Geometry {

    private final int numParticles;
    private final ParticleController controller = new ParticleController();
    private Vector3f emissionDirection = new Vector3f(0, 1, 0);
    private Ring ring;
    private float speed;
    private float initialVelocity;
    private float startSize;
    private float endSize;
    private float releaseVariance;
    private float minimumLifeTime;
    private float maximumLifeTime;
    private float minimumAngle;
    private float maximumAngle;
    private ColorRGBA startColor = new ColorRGBA(1, 1, 1, 1);
    private ColorRGBA endColor = new ColorRGBA(1, 1, 1, 0);
    private int releaseRate;
    private int emitType;
    private int particleType;
    private boolean worldCoords;
    private boolean velocityAligned = true;

    /**
     * No particles are built here; in jME the constructor allocates the geometry for numParticles
     * particles.
     */
    public ParticleMesh(String name, int numParticles) {
        super(name);
        this.numParticles = numParticles;
        releaseRate = numParticles;
    }

    /**
     * The controller is a bare object that is never attached to this mesh and moves nothing; in
     * jME it is added to the mesh as one of its controllers and drives it each update.
     */
    public ParticleController getParticleController() {
        return controller;
    }

    /** Keeps the given vector. */
    public void setEmissionDirection(Vector3f direction) {
        emissionDirection = direction;
    }

    /** Null until one is set. */
    public Ring getRing() {
        return ring;
    }

    public void setGeometry(Ring ring) {
        this.ring = ring;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setInitialVelocity(float velocity) {
        initialVelocity = velocity;
    }

    public void setStartSize(float size) {
        startSize = size;
    }

    public float getStartSize() {
        return startSize;
    }

    public void setEndSize(float size) {
        endSize = size;
    }

    public void setReleaseVariance(float variance) {
        releaseVariance = variance;
    }

    /** setMinimumLifeTime (ms). */
    public void setMinimumLifeTime(float time) {
        minimumLifeTime = time;
    }

    public float getMinimumLifeTime() {
        return minimumLifeTime;
    }

    /** setMaximumLifeTime (ms). */
    public void setMaximumLifeTime(float time) {
        maximumLifeTime = time;
    }

    public void setMinimumAngle(float angle) {
        minimumAngle = angle;
    }

    public void setMaximumAngle(float angle) {
        maximumAngle = angle;
    }

    /** Keeps the given object. */
    public void setStartColor(ColorRGBA color) {
        startColor = color;
    }

    /** Keeps the given object. */
    public void setEndColor(ColorRGBA color) {
        endColor = color;
    }

    /** Particles released per second (0 stops the emission). */
    public void setReleaseRate(int rate) {
        releaseRate = rate;
    }

    public void setEmitType(int type) {
        emitType = type;
    }

    public void setParticleType(int type) {
        particleType = type;
    }

    public void setParticlesInWorldCoords(boolean worldCoords) {
        this.worldCoords = worldCoords;
    }

    public void setVelocityAligned(boolean aligned) {
        velocityAligned = aligned;
    }

    /** There are no live particles to restart. */
    public void forceRespawn() {
    }
}
