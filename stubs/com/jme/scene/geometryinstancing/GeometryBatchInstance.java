// Stands in for the engine's GeometryBatchInstance: only what the game calls.
package com.jme.scene.geometryinstancing;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.batch.TriangleBatch;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** One placed copy of a source batch. */
public class GeometryBatchInstance {

    private final TriangleBatch source;
    private final GeometryBatchInstanceAttributes attributes;

    public GeometryBatchInstance(TriangleBatch source, GeometryBatchInstanceAttributes attributes) {
        this.source = source;
        this.attributes = attributes;
    }

    public GeometryBatchInstanceAttributes getAttributes() {
        return attributes;
    }

    public int getNumVertices() {
        return source.getVertexBuffer() == null ? 0 : source.getVertexBuffer().limit() / 3;
    }

    public int getNumIndices() {
        return source.getIndexBuffer() == null ? 0 : source.getIndexBuffer().limit();
    }

    /**
     * Writes this instance into the target batch's buffers at their current positions: transformed
     * vertices and normals, the instance colour, the unit 0 texture coordinates, and the indices
     * shifted by firstVertex.
     */
    public void commit(TriangleBatch target, int firstVertex) {
        float[] m = attributes.matrix;
        Vector3f t = attributes.translation();
        int count = getNumVertices();
        FloatBuffer v = source.getVertexBuffer();
        FloatBuffer n = source.getNormalBuffer();
        FloatBuffer tex = source.getTextureBuffers().isEmpty() ? null : source.getTextureBuffers().get(0);
        FloatBuffer targetTex = target.getTextureBuffers().isEmpty() ? null : target.getTextureBuffers().get(0);
        ColorRGBA c = attributes.color();
        for (int i = 0; i < count; i++) {
            float x = v.get(i * 3), y = v.get(i * 3 + 1), z = v.get(i * 3 + 2);
            if (target.getVertexBuffer() != null) {
                target.getVertexBuffer().put(m[0] * x + m[1] * y + m[2] * z + t.x)
                        .put(m[3] * x + m[4] * y + m[5] * z + t.y)
                        .put(m[6] * x + m[7] * y + m[8] * z + t.z);
            }
            if (target.getNormalBuffer() != null && n != null) {
                float nx = n.get(i * 3), ny = n.get(i * 3 + 1), nz = n.get(i * 3 + 2);
                float rx = m[0] * nx + m[1] * ny + m[2] * nz;
                float ry = m[3] * nx + m[4] * ny + m[5] * nz;
                float rz = m[6] * nx + m[7] * ny + m[8] * nz;
                float len = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
                if (len > 0) {
                    rx /= len;
                    ry /= len;
                    rz /= len;
                }
                target.getNormalBuffer().put(rx).put(ry).put(rz);
            }
            if (target.getColorBuffer() != null) {
                target.getColorBuffer().put(c.r).put(c.g).put(c.b).put(c.a);
            }
            if (targetTex != null && tex != null) {
                targetTex.put(tex.get(i * 2)).put(tex.get(i * 2 + 1));
            }
        }
        IntBuffer indices = source.getIndexBuffer();
        if (target.getIndexBuffer() != null && indices != null) {
            for (int i = 0; i < indices.limit(); i++) {
                target.getIndexBuffer().put(indices.get(i) + firstVertex);
            }
        }
    }
}
