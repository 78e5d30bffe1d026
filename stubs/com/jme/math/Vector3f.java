// Stands in for the engine's Vector3f: only what the game calls.
package com.jme.math;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Vector3f implements Externalizable {

    public static final Vector3f a_4 = new Vector3f(0, 0, 0);
    public static final Vector3f b_3 = new Vector3f(1, 0, 0);
    public static final Vector3f c = new Vector3f(0, 1, 0);
    public static final Vector3f d = new Vector3f(0, 0, 1);
    public static final Vector3f e = new Vector3f(1, 1, 1);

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
    public Vector3f a(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    /** Copies v into this vector. */
    public Vector3f a(Vector3f v) {
        return a(v.x, v.y, v.z);
    }

    /** Product with s as a new vector. */
    public Vector3f a(float s) {
        return new Vector3f(x * s, y * s, z * s);
    }

    /** Multiplies this vector by s. */
    public Vector3f b(float s) {
        x *= s;
        y *= s;
        z *= s;
        return this;
    }

    /** Sum with (x, y, z) as a new vector. */
    public Vector3f b(float x, float y, float z) {
        return new Vector3f(this.x + x, this.y + y, this.z + z);
    }

    /** Sum with v as a new vector. */
    public Vector3f b(Vector3f v) {
        return b(v.x, v.y, v.z);
    }

    /** Adds (x, y, z) to this vector. */
    public Vector3f c(float x, float y, float z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    /** Adds v to this vector. */
    public Vector3f c(Vector3f v) {
        return c(v.x, v.y, v.z);
    }

    /** Subtracts (x, y, z) from this vector. */
    public Vector3f e(float x, float y, float z) {
        return c(-x, -y, -z);
    }

    /** Difference this - v as a new vector. */
    public Vector3f h(Vector3f v) {
        return new Vector3f(x - v.x, y - v.y, z - v.z);
    }

    /** Subtracts v from this vector. */
    public Vector3f i(Vector3f v) {
        return c(-v.x, -v.y, -v.z);
    }

    /** Replaces this vector by the cross product this x (x, y, z). */
    public Vector3f d(float x, float y, float z) {
        return a(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    /** Squared length. */
    public float b() {
        return x * x + y * y + z * z;
    }

    /** Length. */
    public float a_4() {
        return (float) Math.sqrt(b());
    }

    /** Squared distance to v. */
    public float b_3(Vector3f v) {
        return h(v).b();
    }

    /** Distance to v. */
    public float c_4(Vector3f v) {
        return h(v).a_4();
    }

    /** Unit vector of the same direction as a new vector (a zero vector stays zero). */
    public Vector3f a_5() {
        return new Vector3f(this).d();
    }

    /** Scales this vector to unit length (a zero vector stays zero). */
    public Vector3f d() {
        float len = a_4();
        return len == 0 ? this : b(1f / len);
    }

    /** Same as d(): scales this vector to unit length. */
    public Vector3f b_4() {
        return d();
    }

    public void a_9(float x) {
        this.x = x;
    }

    public void b_6(float y) {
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
