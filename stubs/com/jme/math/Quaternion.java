// Stands in for the engine's Quaternion: only what the game calls.
package com.jme.math;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;

public class Quaternion implements Externalizable {

    public float x;
    public float y;
    public float z;
    public float w = 1;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    /** Sets the components. */
    public Quaternion set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }

    /** Sets this to a rotation of angle radians about axis. */
    public Quaternion fromAngleAxis(float angle, Vector3f axis) {
        Vector3f n = axis.normalize();
        float s = (float) Math.sin(angle / 2);
        return set(n.x * s, n.y * s, n.z * s, (float) Math.cos(angle / 2));
    }

    /** Sets this to the rotation whose z axis points along direction, with y towards up. */
    public Quaternion lookAt(Vector3f direction, Vector3f up) {
        Vector3f zAxis = direction.normalize();
        Vector3f xAxis = up.normalize().crossLocal(zAxis.x, zAxis.y, zAxis.z).normalizeLocal();
        Vector3f yAxis = new Vector3f(zAxis).crossLocal(xAxis.x, xAxis.y, xAxis.z).normalizeLocal();
        return fromAxes(xAxis, yAxis, zAxis);
    }

    private Quaternion fromAxes(Vector3f ax, Vector3f ay, Vector3f az) {
        float m00 = ax.x, m01 = ay.x, m02 = az.x;
        float m10 = ax.y, m11 = ay.y, m12 = az.y;
        float m20 = ax.z, m21 = ay.z, m22 = az.z;
        float t = m00 + m11 + m22;
        if (t >= 0) {
            float s = (float) Math.sqrt(t + 1);
            float h = 0.5f / s;
            return set((m21 - m12) * h, (m02 - m20) * h, (m10 - m01) * h, 0.5f * s);
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1 + m00 - m11 - m22);
            float h = 0.5f / s;
            return set(0.5f * s, (m10 + m01) * h, (m02 + m20) * h, (m21 - m12) * h);
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1 + m11 - m00 - m22);
            float h = 0.5f / s;
            return set((m10 + m01) * h, 0.5f * s, (m21 + m12) * h, (m02 - m20) * h);
        } else {
            float s = (float) Math.sqrt(1 + m22 - m00 - m11);
            float h = 0.5f / s;
            return set((m02 + m20) * h, (m21 + m12) * h, 0.5f * s, (m10 - m01) * h);
        }
    }

    /** Dot product. */
    public float dot(Quaternion q) {
        return x * q.x + y * q.y + z * q.z + w * q.w;
    }

    /** Turns this rotation towards target by the fraction amount (spherical interpolation). */
    public Quaternion slerp(Quaternion target, float amount) {
        float dot = dot(target);
        if (dot < 0) {
            // -q is the same rotation; flipping this one keeps the path short and ends on target itself.
            set(-x, -y, -z, -w);
            dot = -dot;
        }
        float s0 = 1 - amount;
        float s1 = amount;
        if (dot < 0.9999f) {
            float theta = (float) Math.acos(dot);
            float sin = (float) Math.sin(theta);
            s0 = (float) Math.sin((1 - amount) * theta) / sin;
            s1 = (float) Math.sin(amount * theta) / sin;
        }
        return set(s0 * x + s1 * target.x, s0 * y + s1 * target.y, s0 * z + s1 * target.z, s0 * w + s1 * target.w);
    }

    /** Rotation matrix of this quaternion. */
    public Matrix3f toRotationMatrix() {
        float n = x * x + y * y + z * z + w * w;
        float s = n > 0 ? 2 / n : 0;
        float xx = x * x * s, yy = y * y * s, zz = z * z * s;
        float xy = x * y * s, xz = x * z * s, yz = y * z * s;
        float xw = x * w * s, yw = y * w * s, zw = z * w * s;
        return new Matrix3f(
                1 - yy - zz, xy - zw, xz + yw,
                xy + zw, 1 - xx - zz, yz - xw,
                xz - yw, yz + xw, 1 - xx - yy);
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(z);
        out.writeFloat(w);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        w = in.readFloat();
    }

    /** The save loader calls this form and catches ClassNotFoundException around it. */
    public void readExternal(ObjectInputStream in) throws IOException, ClassNotFoundException {
        readExternal((ObjectInput) in);
    }
}
