// Stands in for the engine's Box: only what the game calls.
package com.jme.scene.shape;

import com.jme.math.Vector3f;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/** An axis-aligned box: 6 faces of 4 vertices each, 12 triangles. */
public class Box extends TriMesh {

    /** A box from min to max. */
    public Box(String name, Vector3f min, Vector3f max) {
        super(name);
        build(min.x, min.y, min.z, max.x, max.y, max.z);
    }

    /** A box around center with the given half extents. */
    public Box(String name, Vector3f center, float xExtent, float yExtent, float zExtent) {
        super(name);
        build(center.x - xExtent, center.y - yExtent, center.z - zExtent,
                center.x + xExtent, center.y + yExtent, center.z + zExtent);
    }

    private void build(float x0, float y0, float z0, float x1, float y1, float z1) {
        // Corners of each face, counter-clockwise seen from outside, and the face normal.
        float[][] faces = {
            {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, 0, 0, 1},
            {x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, 0, 0, -1},
            {x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, 1, 0, 0},
            {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, -1, 0, 0},
            {x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0, 0, 1, 0},
            {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1, 0, -1, 0},
        };
        FloatBuffer vertices = BufferUtils.createVector3Buffer(24);
        FloatBuffer normals = BufferUtils.createVector3Buffer(24);
        FloatBuffer tex = BufferUtils.createVector2Buffer(24);
        IntBuffer indices = BufferUtils.createIntBuffer(36);
        for (int f = 0; f < 6; f++) {
            float[] face = faces[f];
            vertices.put(face, 0, 12);
            for (int i = 0; i < 4; i++) {
                normals.put(face[12]).put(face[13]).put(face[14]);
            }
            tex.put(0).put(0).put(1).put(0).put(1).put(1).put(0).put(1);
            int b = f * 4;
            indices.put(b).put(b + 1).put(b + 2).put(b).put(b + 2).put(b + 3);
        }
        vertices.rewind();
        normals.rewind();
        tex.rewind();
        indices.rewind();
        TriangleBatch batch = getBatch(0);
        batch.setVertexBuffer(vertices);
        batch.setNormalBuffer(normals);
        batch.setTextureBuffer(tex, 0);
        batch.setIndexBuffer(indices);
    }
}
