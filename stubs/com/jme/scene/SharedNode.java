// Stands in for the engine's SharedNode: only what the game calls.
package com.jme.scene;

import com.jme.scene.state.RenderState;

/**
 * A copy of another node's branch: child nodes are copied, meshes share the original's batches.
 * Every copy is named this node's name followed by the original's name.
 */
public class SharedNode extends Node {

    public SharedNode(String name, Node target) {
        super(name);
        copyFrom(target, this);
        for (Spatial child : target.children) {
            Spatial copy = null;
            if (child instanceof Node) {
                copy = new SharedNode(name + child.getName(), (Node) child);
            } else if (child instanceof TriMesh) {
                TriMesh mesh = new TriMesh(name + child.getName());
                mesh.batches = ((TriMesh) child).batches;
                mesh.defaultColor = ((TriMesh) child).defaultColor.clone();
                copyFrom(child, mesh);
                copy = mesh;
            }
            if (copy != null) {
                attachChild(copy);
            }
        }
    }

    private static void copyFrom(Spatial from, Spatial to) {
        to.setLocalTranslation(from.localTranslation);
        to.setLocalRotation(from.localRotation);
        to.localScale.x = from.localScale.x;
        to.localScale.y = from.localScale.y;
        to.localScale.z = from.localScale.z;
        to.cullMode = from.cullMode;
        to.renderQueueMode = from.renderQueueMode;
        for (RenderState state : from.renderStates.values()) {
            to.setRenderState(state);
        }
    }
}
