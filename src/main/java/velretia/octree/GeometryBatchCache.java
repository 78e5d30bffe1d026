/*
 * Merges all level geometry of each of 17 wall types into one mesh per type, so each type is drawn
 * as a single batch under a shared node attached to the scene root. Callers flag work with
 * markDirty, markBatchDirty or markAllDirty, and nothing happens until flush runs. A full rebuild
 * allocates buffers sized to the collected geometry, while a batch update refills the existing
 * buffers in place. Both paths clear the creator, let the current level's octree root render into
 * it for that type, rewind the mesh buffers and commit.
 */
package velretia.octree;

import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.util.geom.BufferUtils;

import velretia.GameState;
import velretia.TextureSet;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

/** Caches batches of geometry, to reduce amount of drawcalls. */
public final class GeometryBatchCache {

    /**
     * Indexed by wall type 0 to 16 and parallel to meshes: entry i of each list belongs to the
     * same type.
     */
    private ArrayList creators;
    private ArrayList meshes;
    
    private static GeometryBatchCache instance;
    
    private Node node = new Node();
    
    private boolean rebuildAll = false;
    /**
     * Per-type flags; a type index outside 0 to 16 throws ArrayIndexOutOfBoundsException in
     * markDirty and markBatchDirty.
     */
    private boolean[] dirty = new boolean[17];
    private boolean[] dirtyBatch = new boolean[17];
    
    // --------------------------------------------------------------------------------------------
    // Methods
    // --------------------------------------------------------------------------------------------
    
    /** Private constructor. */
    private GeometryBatchCache() {
        // GameState.rootNode must exist before the first getInstance call, since the cache node is
        // attached under it.
        GameState.rootNode.attachChild(node);
        node.setCullMode(3);
        
        creators = new ArrayList();
        meshes = new ArrayList();
        for (int i = 0; i < 17; i++) {
            GeometryBatchCreator batchCreator = new GeometryBatchCreator();
            creators.add(batchCreator);
           
            // initial mesh, textures will be replaced.
            TriMesh mesh = new TriMesh();
            mesh.setCullMode(3);
            // Each mesh gets the wall render states of its own type once, here; later rebuilds
            // only replace its buffers.
            TextureSet.applyWall(mesh, i);
            mesh.updateRenderState();
            mesh.lockBounds();
            mesh.lockBranch();
            mesh.lockTransforms();
            mesh.lockMeshes();
            meshes.add(mesh);
        }
    }
     
    public static GeometryBatchCache getInstance() {
        if (instance == null) {
            // Created on first use, which is also when the cache node gets attached to the scene
            // root.
            instance = new GeometryBatchCache();
        }
        return instance;
    }
    
    /** Rebuilds geometry cache. */
    public final void flush() {
        // A pending full rebuild covers every type, so the per-type flags are cleared afterwards
        // rather than processed.
        if (rebuildAll) {
            for (int i = 0; i < 17; i++) {
                rebuild(i);
            }
            rebuildAll = false;
            clearDirty();
            clearDirtyBatch();
            
        } else {
            for (int i = 0; i < dirty.length; i++) {
                if (dirty[i]) {
                    rebuild(i);
                    dirty[i] = false;
                    // A full rebuild also refills the batch, so any pending batch-only update for
                    // that type is dropped.
                    dirtyBatch[i] = false;
                }
            }
            // Batch-only updates refill the existing buffers instead of allocating new ones as
            // rebuild does; like rebuild, they wait while no level is loaded.
            for (int i = 0; i < dirtyBatch.length; i++) {
                if (dirtyBatch[i] && GameState.currentLevel != null) {
                    final GeometryBatchCreator creator = (GeometryBatchCreator) creators.get(i);
                    final TriMesh mesh = (TriMesh) meshes.get(i);

                    // Clearing first keeps the new instances from being appended to those
                    // collected by the previous build.
                    creator.clearInstances();
                    GameState.currentLevel.getRoot().render(creator, i);
                    final TriangleBatch batch = mesh.getBatch(0);
                    rewindBuffers(batch);
                    // Commits into the buffers allocated by the last rebuild, so this path suits
                    // changes that keep vertex and index counts; markDirty is the path that
                    // resizes.
                    creator.commit(batch);
                    
                    node.attachChild(mesh);
                    dirtyBatch[i] = false;
                }
            }
        }
    }
    
    private void clearDirty() {
        for (int i = 0; i < dirty.length; i++) {
            dirty[i] = false;
        }
    }
    
    private void clearDirtyBatch() {
        for (int i = 0; i < dirtyBatch.length; i++) {
            dirtyBatch[i] = false;
        }
    }
    
    /**
     * Defers the work to flush; per-type flags are dropped because the full rebuild covers them.
     */
    public final void markAllDirty() {
        this.rebuildAll = true;
        clearDirty();
        clearDirtyBatch();
    }
    
    /**
     * Requests a rebuild with newly allocated buffers for this type at the next flush.
     */
    public final void markDirty(int type) {
        dirty[type] = true;
    }
    
    /** Only updates changed buffer, reuses old buffer. */
    public final void markBatchDirty(int type) {
        dirtyBatch[type] = true;
    }

    /** Rebuilds and uploads a dynamic geometry batch. */
    private void rebuild(int type) {
        if (GameState.currentLevel == null) {
            return;
        }
        final GeometryBatchCreator creator = (GeometryBatchCreator) creators.get(type);
        final TriMesh mesh = (TriMesh) meshes.get(type);

        creator.clearInstances();
        GameState.currentLevel.getRoot().render(creator, type);
        final TriangleBatch b = mesh.getBatch(0);
        rewindBuffers(b);
        // Fresh buffers are sized from the counts the creator just collected; for 100 vertices
        // that is 300 position floats, 300 normal floats, 200 texture floats and 400 colour floats
        // (numVertices << 2, four per vertex).
        b.setIndexBuffer(BufferUtils.createIntBuffer(creator.getNumIndices()));
        b.setVertexBuffer(BufferUtils.createVector3Buffer(creator.getNumVertices()));
        b.setNormalBuffer(BufferUtils.createVector3Buffer(creator.getNumVertices()));
        b.setTextureBuffer(BufferUtils.createVector2Buffer(creator.getNumVertices()), 0);
        b.setColorBuffer(BufferUtils.createFloatBuffer(creator.getNumVertices() << 2));
        creator.commit(b);
        
        node.attachChild(mesh);
        // Render states are refreshed after attaching so the mesh takes up states inherited from
        // the cache node.
        mesh.updateRenderState();
    }

    /**
     * Null-tolerant, since a batch may lack some buffers, for example before its first rebuild.
     */
    private static void rewind(Buffer b) {
        if (b != null) {
            b.rewind();
        }
    }
    
    private void rewindBuffers(TriangleBatch batch) {
        // Make sure all buffers are ready for reuse.  
        rewind(batch.getIndexBuffer());
        // Resets each buffer's position to zero so that the following commit writes from the start
        // rather than after the previous contents.
        rewind(batch.getVertexBuffer());
        rewind(batch.getNormalBuffer());
        rewind(batch.getColorBuffer());

        ArrayList tbufs = batch.getTextureBuffers();
        for (Iterator i = tbufs.iterator(); i.hasNext();) {
            FloatBuffer buf = (FloatBuffer)i.next();
            rewind(buf);
        }
    }
}
