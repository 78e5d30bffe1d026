// Stands in for the engine's BufferUtils: only what the game calls.
package com.jme.util.geom;

import com.jme.math.Vector3f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class BufferUtils {

    /** Writes v as the index-th triple of buf. */
    public static void setInBuffer(Vector3f v, FloatBuffer buf, int index) {
        buf.put(index * 3, v.x);
        buf.put(index * 3 + 1, v.y);
        buf.put(index * 3 + 2, v.z);
    }

    /** An int buffer of size entries. */
    public static IntBuffer createIntBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
    }

    /** A float buffer of count 3-component vectors. */
    public static FloatBuffer createVector3Buffer(int count) {
        return createFloatBuffer(count * 3);
    }

    /** A float buffer of count 2-component vectors. */
    public static FloatBuffer createVector2Buffer(int count) {
        return createFloatBuffer(count * 2);
    }

    /** A float buffer of size floats. */
    public static FloatBuffer createFloatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
