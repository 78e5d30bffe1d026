// Stands in for the engine's TriMesh: only what the game calls.
package com.jme.scene;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TriMesh extends Geometry {

    List<TriangleBatch> batches = new ArrayList<>();

    public TriMesh() {
        this("");
    }

    public TriMesh(String name) {
        super(name);
        batches.add(new TriangleBatch());
    }

    public TriangleBatch getBatch(int index) {
        return batches.get(index);
    }

    /** Fills every batch's colour buffer with the colour. */
    public void setSolidColor(ColorRGBA color) {
        for (TriangleBatch batch : batches) {
            FloatBuffer vertices = batch.getVertexBuffer();
            if (vertices == null) {
                continue;
            }
            int count = vertices.limit() / 3;
            FloatBuffer colors = batch.getColorBuffer();
            if (colors == null || colors.capacity() < count * 4) {
                colors = BufferUtils.createFloatBuffer(count * 4);
                batch.setColorBuffer(colors);
            }
            for (int i = 0; i < count; i++) {
                colors.put(i * 4, color.r).put(i * 4 + 1, color.g).put(i * 4 + 2, color.b).put(i * 4 + 3, color.a);
            }
        }
    }
}
