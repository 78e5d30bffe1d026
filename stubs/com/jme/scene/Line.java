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
        vertices = BufferUtils.b(vertex.length);
        for (int i = 0; i < vertex.length; i++) {
            BufferUtils.a(vertex[i], vertices, i);
        }
        if (color != null) {
            colors = BufferUtils.d(color.length * 4);
            for (ColorRGBA c : color) {
                colors.put(c.red).put(c.green).put(c.blue).put(c.alpha);
            }
            colors.rewind();
        }
    }

    /** getVertexBuffer(batchIndex); a line has one batch. */
    public FloatBuffer a_6(int batchIndex) {
        return vertices;
    }

    /** setColorBuffer(batchIndex, buffer); null means the default colour is used. */
    public void c(int batchIndex, FloatBuffer buffer) {
        colors = buffer;
    }

    /** setLineWidth. */
    public void c(float width) {
        lineWidth = width;
    }
}
