// Stands in for the engine's Line: only what the game calls.
package com.jme.scene;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.util.geom.BufferUtils;

import java.nio.FloatBuffer;

/** Line segments between vertex pairs. */
public class Line extends Geometry {

    private final FloatBuffer vertices;
    private FloatBuffer colors;
    private float lineWidth = 1;

    /** Normals and texture coordinates are not kept; colours give the colour buffer if set. */
    public Line(String name, Vector3f[] vertex, Vector3f[] normal, ColorRGBA[] color, float[] texture) {
        super(name);
        vertices = BufferUtils.createVector3Buffer(vertex.length);
        for (int i = 0; i < vertex.length; i++) {
            BufferUtils.setInBuffer(vertex[i], vertices, i);
        }
        if (color != null) {
            colors = BufferUtils.createFloatBuffer(color.length * 4);
            for (ColorRGBA c : color) {
                colors.put(c.r).put(c.g).put(c.b).put(c.a);
            }
            colors.rewind();
        }
    }

    /** getVertexBuffer(batchIndex); a line has one batch. */
    public FloatBuffer getVertexBuffer(int batchIndex) {
        return vertices;
    }

    /** setColorBuffer(batchIndex, buffer); null means the default colour is used. */
    public void setColorBuffer(int batchIndex, FloatBuffer buffer) {
        colors = buffer;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
