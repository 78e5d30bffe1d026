// Stands in for the engine's Spatial: only what the game calls.
package com.jme.scene;

import com.jme.bounding.BoundingVolume;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.Renderer;
import com.jme.scene.state.RenderState;
import com.jme.util.export.Savable;

import java.util.HashMap;
import java.util.Map;

public abstract class Spatial {

    /** Lock flags as returned by getLocks(). */
    private static final int LOCKED_BOUNDS = 1;
    private static final int LOCKED_MESH_DATA = 2;
    private static final int LOCKED_TRANSFORMS = 4;
    private static final int LOCKED_SHADOWS = 8;
    private static final int LOCKED_BRANCH = 16;

    String name;
    Node parent;

    Vector3f localTranslation = new Vector3f();
    Quaternion localRotation = new Quaternion();
    Vector3f localScale = new Vector3f(1, 1, 1);
    Vector3f worldTranslation = new Vector3f();
    Quaternion worldRotation = new Quaternion();
    Vector3f worldScale = new Vector3f(1, 1, 1);

    /** Cull hint: 0 inherit, 1 dynamic, 2 always culled (hidden), 3 never culled (shown). */
    int cullMode;
    int renderQueueMode;
    int zOrder;
    int lightCombineMode;
    int textureCombineMode;
    int locks;

    final Map<Integer, RenderState> renderStates = new HashMap<>();
    Map<String, Savable> userData;
    BoundingVolume modelBound;

    public Spatial() {
        this("");
    }

    public Spatial(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Draws this spatial; nothing is drawn in the stand-in. */
    public void draw(Renderer r) {
    }

    /** Recomputes world transforms from the local ones. */
    public void updateGeometricState(float time, boolean initiator) {
        // This stub only recomputes transforms and ignores time and initiator, unlike the engine,
        // which also updates controllers and world bounds.
        updateWorldData();
    }

    void updateWorldData() {
        if (parent == null) {
            set(worldScale, localScale);
            setQ(worldRotation, localRotation);
            set(worldTranslation, localTranslation);
            return;
        }
        Vector3f ps = parent.worldScale;
        Quaternion pr = parent.worldRotation;
        worldScale.x = ps.x * localScale.x;
        worldScale.y = ps.y * localScale.y;
        worldScale.z = ps.z * localScale.z;
        multiply(pr, localRotation, worldRotation);
        rotate(pr, localTranslation.x * ps.x, localTranslation.y * ps.y, localTranslation.z * ps.z, worldTranslation);
        worldTranslation.x += parent.worldTranslation.x;
        worldTranslation.y += parent.worldTranslation.y;
        worldTranslation.z += parent.worldTranslation.z;
    }

    /** Render states are only kept, so there is nothing to recompute. */
    public void updateRenderState() {
    }

    public void setRenderState(RenderState state) {
        renderStates.put(state.getType(), state);
    }

    public void clearRenderState(int type) {
        renderStates.remove(type);
    }

    /** Sets the cull hint. */
    public void setCullMode(int mode) {
        cullMode = mode;
    }

    public int getCullMode() {
        return cullMode;
    }

    /**
     * The queue mode, z order and combine modes are only stored in this stub, unlike the engine,
     * which reads them when sorting and drawing.
     */
    public void setRenderQueueMode(int mode) {
        renderQueueMode = mode;
    }

    public void setZOrder(int z) {
        zOrder = z;
    }

    public void setLightCombineMode(int mode) {
        lightCombineMode = mode;
    }

    public void setTextureCombineMode(int mode) {
        textureCombineMode = mode;
    }

    /** The lock flags. */
    public int getLocks() {
        return locks;
    }

    public void lockBounds() {
        locks |= LOCKED_BOUNDS;
    }

    public void lockTransforms() {
        locks |= LOCKED_TRANSFORMS;
    }

    public void lockBranch() {
        locks |= LOCKED_BRANCH;
    }

    public void lockMeshes() {
        locks |= LOCKED_MESH_DATA;
    }

    /** All flags. */
    public void lock() {
        locks = LOCKED_BOUNDS | LOCKED_MESH_DATA | LOCKED_TRANSFORMS | LOCKED_SHADOWS | LOCKED_BRANCH;
    }

    /** Clears all flags. */
    public void unlock() {
        locks = 0;
    }

    public Vector3f getLocalTranslation() {
        return localTranslation;
    }

    /** setLocalTranslation (copies the values). */
    public void setLocalTranslation(Vector3f translation) {
        set(localTranslation, translation);
    }

    public void setLocalTranslation(float x, float y, float z) {
        localTranslation.x = x;
        localTranslation.y = y;
        localTranslation.z = z;
    }

    public Quaternion getLocalRotation() {
        return localRotation;
    }

    /** setLocalRotation (copies the values). */
    public void setLocalRotation(Quaternion rotation) {
        setQ(localRotation, rotation);
    }

    public Vector3f getLocalScale() {
        return localScale;
    }

    public void setLocalScale(float scale) {
        localScale.x = scale;
        localScale.y = scale;
        localScale.z = scale;
    }

    /** getWorldTranslation, as of the last updateGeometricState. */
    public Vector3f getWorldTranslation() {
        return worldTranslation;
    }

    /** True if it had a parent. */
    public boolean removeFromParent() {
        if (parent == null) {
            return false;
        }
        parent.detach(this);
        return true;
    }

    public void setUserData(String key, Savable data) {
        if (userData == null) {
            userData = new HashMap<>();
        }
        userData.put(key, data);
    }

    public void setModelBound(BoundingVolume bound) {
        modelBound = bound;
    }

    /** Bounds are kept but never read, so there is nothing to fit. */
    public void updateModelBound() {
    }

    private static void set(Vector3f to, Vector3f from) {
        to.x = from.x;
        to.y = from.y;
        to.z = from.z;
    }

    private static void setQ(Quaternion to, Quaternion from) {
        to.x = from.x;
        to.y = from.y;
        to.z = from.z;
        to.w = from.w;
    }

    static void multiply(Quaternion a, Quaternion b, Quaternion out) {
        float x = a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y;
        float y = a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x;
        float z = a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w;
        float w = a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z;
        out.x = x;
        out.y = y;
        out.z = z;
        out.w = w;
    }

    /** out = q * (x, y, z) * q^-1 (q taken as unit). */
    static void rotate(Quaternion q, float x, float y, float z, Vector3f out) {
        float tx = 2 * (q.y * z - q.z * y);
        float ty = 2 * (q.z * x - q.x * z);
        float tz = 2 * (q.x * y - q.y * x);
        out.x = x + q.w * tx + (q.y * tz - q.z * ty);
        out.y = y + q.w * ty + (q.z * tx - q.x * tz);
        out.z = z + q.w * tz + (q.x * ty - q.y * tx);
    }
}
