// Stands in for the engine's TriangleBatch: only what the game calls.
package com.jme.scene.batch;

import com.jme.bounding.BoundingVolume;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

public class TriangleBatch {

    private FloatBuffer vertices;
    private FloatBuffer normals;
    private FloatBuffer colors;
    private final ArrayList<FloatBuffer> textures = new ArrayList<>();
    private IntBuffer indices;
    private BoundingVolume modelBound;

    /** getVertexBuffer. */
    public FloatBuffer c_4() {
        return vertices;
    }

    /** setVertexBuffer. */
    public void c(FloatBuffer buffer) {
        vertices = buffer;
    }

    /** getNormalBuffer. */
    public FloatBuffer a_5() {
        return normals;
    }

    /** setNormalBuffer. */
    public void b(FloatBuffer buffer) {
        normals = buffer;
    }

    /** getColorBuffer. */
    public FloatBuffer b_4() {
        return colors;
    }

    /** setColorBuffer. */
    public void a(FloatBuffer buffer) {
        colors = buffer;
    }

    /** getTextureBuffers, one per texture unit (null where unset). */
    public ArrayList<FloatBuffer> a_6() {
        return textures;
    }

    /** setTextureBuffer(buffer, unit). */
    public void a(FloatBuffer buffer, int unit) {
        while (textures.size() <= unit) {
            textures.add(null);
        }
        textures.set(unit, buffer);
    }

    /** scaleTextureCoordinates(unit, factor). */
    public void a(int unit, float factor) {
        FloatBuffer tex = unit < textures.size() ? textures.get(unit) : null;
        if (tex == null) {
            return;
        }
        for (int i = 0; i < tex.limit(); i++) {
            tex.put(i, tex.get(i) * factor);
        }
    }

    /** getIndexBuffer. */
    public IntBuffer a_14() {
        return indices;
    }

    /** setIndexBuffer. */
    public void a(IntBuffer buffer) {
        indices = buffer;
    }

    /** setModelBound. */
    public void a(BoundingVolume bound) {
        modelBound = bound;
    }

    /** updateModelBound: bounds are kept but never read, so there is nothing to fit. */
    public void c_5() {
    }
}
