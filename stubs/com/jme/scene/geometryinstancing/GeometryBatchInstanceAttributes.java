// Stands in for the engine's GeometryBatchInstanceAttributes: only what the game calls.
package com.jme.scene.geometryinstancing;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

/** Placement and colour of one instance: scale, then rotation (angles about x, y, z), then translation. */
public class GeometryBatchInstanceAttributes {

    private final Vector3f translation = new Vector3f();
    private final Vector3f scale = new Vector3f();
    private final Vector3f rotation = new Vector3f();
    private final ColorRGBA color = new ColorRGBA(1, 1, 1, 1);
    /** Row-major rotation times scale, built by buildMatrices(). */
    final float[] matrix = new float[9];

    public GeometryBatchInstanceAttributes(Vector3f translation, Vector3f scale, Vector3f rotation, ColorRGBA color) {
        setTranslation(translation);
        this.scale.set(scale);
        setRotation(rotation);
        setColor(color);
        buildMatrices();
    }

    /** setTranslation (copies the values). */
    public void setTranslation(Vector3f translation) {
        this.translation.set(translation);
    }

    /** The live vector. */
    public Vector3f getScale() {
        return scale;
    }

    /** setRotation (copies the angles). */
    public void setRotation(Vector3f rotation) {
        this.rotation.set(rotation);
    }

    /** setColor (copies the values). */
    public void setColor(ColorRGBA color) {
        this.color.r = color.r;
        this.color.g = color.g;
        this.color.b = color.b;
        this.color.a = color.a;
    }

    /** Takes the current scale and rotation into the transform. */
    public void buildMatrices() {
        float cx = (float) Math.cos(rotation.x), sx = (float) Math.sin(rotation.x);
        float cy = (float) Math.cos(rotation.y), sy = (float) Math.sin(rotation.y);
        float cz = (float) Math.cos(rotation.z), sz = (float) Math.sin(rotation.z);
        // R = Rz * Ry * Rx
        float[] r = {
            cz * cy, cz * sy * sx - sz * cx, cz * sy * cx + sz * sx,
            sz * cy, sz * sy * sx + cz * cx, sz * sy * cx - cz * sx,
            -sy, cy * sx, cy * cx,
        };
        for (int row = 0; row < 3; row++) {
            matrix[row * 3] = r[row * 3] * scale.x;
            matrix[row * 3 + 1] = r[row * 3 + 1] * scale.y;
            matrix[row * 3 + 2] = r[row * 3 + 2] * scale.z;
        }
    }

    Vector3f translation() {
        return translation;
    }

    ColorRGBA color() {
        return color;
    }
}
