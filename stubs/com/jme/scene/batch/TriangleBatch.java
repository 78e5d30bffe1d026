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

    public FloatBuffer getVertexBuffer() {
        return vertices;
    }

    public void setVertexBuffer(FloatBuffer buffer) {
        vertices = buffer;
    }

    public FloatBuffer getNormalBuffer() {
        return normals;
    }

    public void setNormalBuffer(FloatBuffer buffer) {
        normals = buffer;
    }

    public FloatBuffer getColorBuffer() {
        return colors;
    }

    public void setColorBuffer(FloatBuffer buffer) {
        colors = buffer;
    }

    /** getTextureBuffers, one per texture unit (null where unset). */
    public ArrayList<FloatBuffer> getTextureBuffers() {
        return textures;
    }

    public void setTextureBuffer(FloatBuffer buffer, int unit) {
        while (textures.size() <= unit) {
            textures.add(null);
        }
        textures.set(unit, buffer);
    }

    public void scaleTextureCoordinates(int unit, float factor) {
        FloatBuffer tex = unit < textures.size() ? textures.get(unit) : null;
        if (tex == null) {
            return;
        }
        for (int i = 0; i < tex.limit(); i++) {
            tex.put(i, tex.get(i) * factor);
        }
    }

    public IntBuffer getIndexBuffer() {
        return indices;
    }

    public void setIndexBuffer(IntBuffer buffer) {
        indices = buffer;
    }

    /**
     * The bound is only stored here, and updateModelBound below leaves it as given, whereas jME's
     * updateModelBound recomputes the bound from the batch's vertex buffer.
     */
    public void setModelBound(BoundingVolume bound) {
        modelBound = bound;
    }

    /** Bounds are kept but never read, so there is nothing to fit. */
    public void updateModelBound() {
    }
}
