// Stands in for the engine's Node: only what the game calls.
package com.jme.scene;

import com.jme.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Node extends Spatial {

    /** The engine's "com.jme.scene.Node" logger, which the game switches off by name. */
    private static final Logger logger = Logger.getLogger(Node.class.getName());

    final List<Spatial> children = new ArrayList<>();

    public Node() {
        super();
    }

    public Node(String name) {
        super(name);
    }

    /** Moves the child here from any former parent. */
    public void attachChild(Spatial child) {
        if (child == null || child.parent == this) {
            return;
        }
        child.removeFromParent();
        child.parent = this;
        children.add(child);
    }

    public void attachChildAt(Spatial child, int index) {
        if (child == null) {
            return;
        }
        if (child.parent != this) {
            child.removeFromParent();
            child.parent = this;
        } else {
            children.remove(child);
        }
        children.add(Math.min(index, children.size()), child);
    }

    public Spatial getChild(int index) {
        return children.get(index);
    }

    /** The number of children. */
    public int getQuantity() {
        return children.size();
    }

    /** The first spatial of that name in this branch, depth first; null if none. */
    public Spatial getChild(String name) {
        for (Spatial child : children) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Node) {
                Spatial found = ((Node) child).getChild(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void detachAllChildren() {
        for (Spatial child : children) {
            child.parent = null;
        }
        children.clear();
    }

    void detach(Spatial child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    @Override
    public void updateGeometricState(float time, boolean initiator) {
        updateWorldData();
        for (Spatial child : new ArrayList<>(children)) {
            child.updateGeometricState(time, false);
        }
    }

    /** Draws the children that are not culled; drawing itself does nothing. */
    @Override
    public void draw(Renderer r) {
        for (Spatial child : new ArrayList<>(children)) {
            if (child.getCullMode() != 2) {
                child.draw(r);
            }
        }
    }
}
