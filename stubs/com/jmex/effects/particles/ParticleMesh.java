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

    public ParticleMesh(String name, int numParticles) {
        super(name);
        this.numParticles = numParticles;
        releaseRate = numParticles;
    }

    /** getParticleController. */
    public ParticleController a_14() {
        return controller;
    }

    /** setEmissionDirection: keeps the given vector. */
    public void c(Vector3f direction) {
        emissionDirection = direction;
    }

    /** getRing: null until one is set. */
    public Ring a_17() {
        return ring;
    }

    /** setRing. */
    public void a(Ring ring) {
        this.ring = ring;
    }

    /** setSpeed. */
    public void k(float speed) {
        this.speed = speed;
    }

    /** setInitialVelocity. */
    public void j(float velocity) {
        initialVelocity = velocity;
    }

    /** setStartSize. */
    public void d(float size) {
        startSize = size;
    }

    /** getStartSize. */
    public float b_6() {
        return startSize;
    }

    /** setEndSize. */
    public void c(float size) {
        endSize = size;
    }

    /** setReleaseVariance. */
    public void e(float variance) {
        releaseVariance = variance;
    }

    /** setMinimumLifeTime (ms). */
    public void h(float time) {
        minimumLifeTime = time;
    }

    /** getMinimumLifeTime. */
    public float d_3() {
        return minimumLifeTime;
    }

    /** setMaximumLifeTime (ms). */
    public void i(float time) {
        maximumLifeTime = time;
    }

    /** setMinimumAngle. */
    public void f(float angle) {
        minimumAngle = angle;
    }

    /** setMaximumAngle. */
    public void g(float angle) {
        maximumAngle = angle;
    }

    /** setStartColor: keeps the given object. */
    public void c(ColorRGBA color) {
        startColor = color;
    }

    /** setEndColor: keeps the given object. */
    public void d(ColorRGBA color) {
        endColor = color;
    }

    /** setReleaseRate: particles released per second (0 stops the emission). */
    public void j(int rate) {
        releaseRate = rate;
    }

    /** setEmitType. */
    public void k(int type) {
        emitType = type;
    }

    /** setParticleType. */
    public void m(int type) {
        particleType = type;
    }

    /** setParticlesInWorldCoords. */
    public void a(boolean worldCoords) {
        this.worldCoords = worldCoords;
    }

    /** setVelocityAligned. */
    public void b(boolean aligned) {
        velocityAligned = aligned;
    }

    /** forceRespawn: there are no live particles to restart. */
    public void e_3() {
    }
}
