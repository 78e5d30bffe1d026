// Stands in for the engine's Vector3f: only what the game calls.
package com.jme.math;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Vector3f implements Externalizable {

    public static final Vector3f ZERO = new Vector3f(0, 0, 0);
    public static final Vector3f UNIT_X = new Vector3f(1, 0, 0);
    public static final Vector3f UNIT_Y = new Vector3f(0, 1, 0);
    public static final Vector3f UNIT_Z = new Vector3f(0, 0, 1);
    public static final Vector3f UNIT_XYZ = new Vector3f(1, 1, 1);

    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f(Vector3f v) {
        this(v.x, v.y, v.z);
    }

    /** Sets the components. */
    public Vector3f set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** Copies v into this vector. */
    public Vector3f set(Vector3f v) {
        return set(v.x, v.y, v.z);
    }

    /** Product with s as a new vector. */
    public Vector3f mult(float s) {
        return new Vector3f(x * s, y * s, z * s);
    }

    /** Multiplies this vector by s. */
    public Vector3f multLocal(float s) {
        x *= s;
        y *= s;
        z *= s;
        return this;
    }

    /** Sum with (x, y, z) as a new vector. */
    public Vector3f add(float x, float y, float z) {
        return new Vector3f(this.x + x, this.y + y, this.z + z);
    }

    /** Sum with v as a new vector. */
    public Vector3f add(Vector3f v) {
        return add(v.x, v.y, v.z);
    }

    /** Adds (x, y, z) to this vector. */
    public Vector3f addLocal(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    /** Adds v to this vector. */
    public Vector3f addLocal(Vector3f v) {
        return addLocal(v.x, v.y, v.z);
    }

    /** Subtracts (x, y, z) from this vector. */
    public Vector3f subtractLocal(float x, float y, float z) {
        return addLocal(-x, -y, -z);
    }

    /** Difference this - v as a new vector. */
    public Vector3f subtract(Vector3f v) {
        return new Vector3f(x - v.x, y - v.y, z - v.z);
    }

    /** Subtracts v from this vector. */
    public Vector3f subtractLocal(Vector3f v) {
        return addLocal(-v.x, -v.y, -v.z);
    }

    /** Replaces this vector by the cross product this x (x, y, z). */
    public Vector3f crossLocal(float x, float y, float z) {
        return set(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    /** Squared length. */
    public float lengthSquared() {
        return x * x + y * y + z * z;
    }

    /** Length. */
    public float length() {
        return (float) Math.sqrt(lengthSquared());
    }

    /** Squared distance to v. */
    public float distanceSquared(Vector3f v) {
        return subtract(v).lengthSquared();
    }

    /** Distance to v. */
    public float distance(Vector3f v) {
        return subtract(v).length();
    }

    /** Unit vector of the same direction as a new vector (a zero vector stays zero). */
    public Vector3f normalize() {
        return new Vector3f(this).normalizeLocal();
    }

    /** Scales this vector to unit length (a zero vector stays zero). */
    public Vector3f normalizeLocal() {
        float len = length();
        return len == 0 ? this : multLocal(1f / len);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public Vector3f clone() {
        return new Vector3f(this);
    }

    @Override
    public String toString() {
        return "Vector3f[" + x + ", " + y + ", " + z + "]";
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    /** The level and save loaders call this form and catch ClassNotFoundException around it. */
    public void readExternal(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readExternal((ObjectInput) in);
    }
}
