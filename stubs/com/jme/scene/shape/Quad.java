// Stands in for the engine's Quad: only what the game calls.
package com.jme.scene.shape;

import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;

/** A w x h rectangle in the xy plane, centred on the origin, facing +z. */
public class Quad extends TriMesh {

    /** A quad of size 0 x 0; resize(w, h) gives it its size. */
    public Quad(String name) {
        this(name, 0, 0);
    }

    public Quad(String name, float width, float height) {
        super(name);
        TriangleBatch batch = getBatch(0);
        batch.setVertexBuffer(BufferUtils.createVector3Buffer(4));
        FloatBuffer normals = BufferUtils.createVector3Buffer(4);
        for (int i = 0; i < 4; i++) {
            normals.put(i * 3 + 2, 1);
        }
        batch.setNormalBuffer(normals);
        FloatBuffer tex = BufferUtils.createVector2Buffer(4);
        tex.put(new float[] {0, 1, 0, 0, 1, 0, 1, 1}).rewind();
        batch.setTextureBuffer(tex, 0);
        batch.setIndexBuffer(BufferUtils.createIntBuffer(6).put(new int[] {0, 1, 2, 0, 2, 3}));
        batch.getIndexBuffer().rewind();
        initialize(width, height);
    }

    /** Sets the four corners. */
    public void initialize(float width, float height) {
        float w = width / 2, h = height / 2;
        FloatBuffer v = getBatch(0).getVertexBuffer();
        v.clear();
        v.put(-w).put(h).put(0);
        v.put(-w).put(-h).put(0);
        v.put(w).put(-h).put(0);
        v.put(w).put(h).put(0);
        v.rewind();
    }

    public void resize(float width, float height) {
        initialize(width, height);
    }
}
