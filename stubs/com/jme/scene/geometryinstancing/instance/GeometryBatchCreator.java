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

    public void clearInstances() {
        instances.clear();
    }

    public void addInstance(GeometryBatchInstance instance) {
        instances.add(instance);
    }

    /** getNumIndices over all instances. */
    public int getNumIndices() {
        int sum = 0;
        for (GeometryBatchInstance instance : instances) {
            sum += instance.getNumIndices();
        }
        return sum;
    }

    /** getNumVertices over all instances. */
    public int getNumVertices() {
        int sum = 0;
        for (GeometryBatchInstance instance : instances) {
            sum += instance.getNumVertices();
        }
        return sum;
    }

    /** Writes every instance into the batch's buffers from their current positions, then rewinds them. */
    public void commit(TriangleBatch batch) {
        int firstVertex = 0;
        for (GeometryBatchInstance instance : instances) {
            instance.commit(batch, firstVertex);
            firstVertex += instance.getNumVertices();
        }
        rewind(batch.getVertexBuffer());
        rewind(batch.getNormalBuffer());
        rewind(batch.getColorBuffer());
        rewind(batch.getIndexBuffer());
        for (FloatBuffer tex : batch.getTextureBuffers()) {
            rewind(tex);
        }
    }

    private static void rewind(Buffer buffer) {
        if (buffer != null) {
            buffer.rewind();
        }
    }
}
