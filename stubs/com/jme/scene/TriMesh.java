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

    /** getBatch(index). */
    public TriangleBatch a_20(int index) {
        return batches.get(index);
    }

    /** setSolidColor: fills every batch's colour buffer with the colour. */
    public void a(ColorRGBA color) {
        for (TriangleBatch batch : batches) {
            FloatBuffer vertices = batch.c_4();
            if (vertices == null) {
                continue;
            }
            int count = vertices.limit() / 3;
            FloatBuffer colors = batch.b_4();
            if (colors == null || colors.capacity() < count * 4) {
                colors = BufferUtils.d(count * 4);
                batch.a(colors);
            }
            for (int i = 0; i < count; i++) {
                colors.put(i * 4, color.red).put(i * 4 + 1, color.green).put(i * 4 + 2, color.blue).put(i * 4 + 3, color.alpha);
            }
        }
    }
}
