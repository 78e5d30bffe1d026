// Stands in for the engine's GeometryBatchCreator: only what the game calls.
package com.jme.scene.geometryinstancing.instance;

import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/** Collects instances and writes them all into one batch. */
public class GeometryBatchCreator {

    private final List<GeometryBatchInstance> instances = new ArrayList<>();

    /** clearInstances. */
    public void a() {
        instances.clear();
    }

    /** addInstance. */
    public void a(GeometryBatchInstance instance) {
        instances.add(instance);
    }

    /** getNumIndices over all instances. */
    public int b() {
        int sum = 0;
        for (GeometryBatchInstance instance : instances) {
            sum += instance.getNumIndices();
        }
        return sum;
    }

    /** getNumVertices over all instances. */
    public int a_3() {
        int sum = 0;
        for (GeometryBatchInstance instance : instances) {
            sum += instance.getNumVertices();
        }
        return sum;
    }

    /** commit: writes every instance into the batch's buffers from their current positions, then rewinds them. */
    public void a(TriangleBatch batch) {
        int firstVertex = 0;
        for (GeometryBatchInstance instance : instances) {
            instance.commit(batch, firstVertex);
            firstVertex += instance.getNumVertices();
        }
        rewind(batch.c_4());
        rewind(batch.a_5());
        rewind(batch.b_4());
        rewind(batch.a_14());
        for (FloatBuffer tex : batch.a_6()) {
            rewind(tex);
        }
    }

    private static void rewind(Buffer buffer) {
        if (buffer != null) {
            buffer.rewind();
        }
    }
}
