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

    /** attachChild: moves the child here from any former parent. */
    public void a(Spatial child) {
        if (child == null || child.parent == this) {
            return;
        }
        child.f_5();
        child.parent = this;
        children.add(child);
    }

    public void attachChild(Spatial child) {
        a(child);
    }

    /** attachChildAt(child, index). */
    public void a(Spatial child, int index) {
        if (child == null) {
            return;
        }
        if (child.parent != this) {
            child.f_5();
            child.parent = this;
        } else {
            children.remove(child);
        }
        children.add(Math.min(index, children.size()), child);
    }

    /** getChild(index). */
    public Spatial a_12(int index) {
        return children.get(index);
    }

    public Spatial getChild(int index) {
        return a_12(index);
    }

    /** getQuantity: the number of children. */
    public int getQuantity() {
        return children.size();
    }

    /** getChild(name): the first spatial of that name in this branch, depth first; null if none. */
    public Spatial a_6(String name) {
        for (Spatial child : children) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Node) {
                Spatial found = ((Node) child).a_6(name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** detachAllChildren. */
    public void t() {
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
    public void a(float time, boolean initiator) {
        updateWorldData();
        for (Spatial child : new ArrayList<>(children)) {
            child.a(time, false);
        }
    }

    /** Draws the children that are not culled; drawing itself does nothing. */
    @Override
    public void a(Renderer r) {
        for (Spatial child : new ArrayList<>(children)) {
            if (child.c() != 2) {
                child.a(r);
            }
        }
    }
}
