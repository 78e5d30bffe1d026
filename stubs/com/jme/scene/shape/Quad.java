// Stands in for the engine's Quad: only what the game calls.
package com.jme.scene.shape;

import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;

/** A w x h rectangle in the xy plane, centred on the origin, facing +z. */
public class Quad extends TriMesh {

    /** A quad of size 0 x 0; b(w, h) gives it its size. */
    public Quad(String name) {
        this(name, 0, 0);
    }

    public Quad(String name, float width, float height) {
        super(name);
        TriangleBatch batch = a_20(0);
        batch.c(BufferUtils.b(4));
        FloatBuffer normals = BufferUtils.b(4);
        for (int i = 0; i < 4; i++) {
            normals.put(i * 3 + 2, 1);
        }
        batch.b(normals);
        FloatBuffer tex = BufferUtils.c(4);
        tex.put(new float[] {0, 1, 0, 0, 1, 0, 1, 1}).rewind();
        batch.a(tex, 0);
        batch.a(BufferUtils.a_8(6).put(new int[] {0, 1, 2, 0, 2, 3}));
        batch.a_14().rewind();
        a(width, height);
    }

    /** initialize(width, height): sets the four corners. */
    public void a(float width, float height) {
        float w = width / 2, h = height / 2;
        FloatBuffer v = a_20(0).c_4();
        v.clear();
        v.put(-w).put(h).put(0);
        v.put(-w).put(-h).put(0);
        v.put(w).put(-h).put(0);
        v.put(w).put(h).put(0);
        v.rewind();
    }

    /** resize(width, height). */
    public void b(float width, float height) {
        a(width, height);
    }
}
