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
    /** Row-major rotation times scale, built by a(). */
    final float[] matrix = new float[9];

    public GeometryBatchInstanceAttributes(Vector3f translation, Vector3f scale, Vector3f rotation, ColorRGBA color) {
        a(translation);
        this.scale.a(scale);
        b(rotation);
        a(color);
        a();
    }

    /** setTranslation (copies the values). */
    public void a(Vector3f translation) {
        this.translation.a(translation);
    }

    /** getScale: the live vector. */
    public Vector3f a_3() {
        return scale;
    }

    /** setRotation (copies the angles). */
    public void b(Vector3f rotation) {
        this.rotation.a(rotation);
    }

    /** setColor (copies the values). */
    public void a(ColorRGBA color) {
        this.color.red = color.red;
        this.color.green = color.green;
        this.color.blue = color.blue;
        this.color.alpha = color.alpha;
    }

    /** buildMatrices: takes the current scale and rotation into the transform. */
    public void a() {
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
