// Stands in for the engine's BasicGameState: only what the game calls.
package com.jmex.game.state;

import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

/** A game state with a root node: update moves it on, render draws it. */
public class BasicGameState extends com.jmex.game.state.GameState {

    /** The root node. */
    protected Node rootNode;

    public BasicGameState(String name) {
        this.name = name;
        rootNode = new Node(name + ": RootNode");
    }

    /** Hands on to stateUpdate(float). */
    @Override
    public void update(float tpf) {
        stateUpdate(tpf);
    }

    /** Hands on to stateRender(float). */
    @Override
    public void render(float tpf) {
        stateRender(tpf);
    }

    /** Updates the geometric state of the root. */
    public void stateUpdate(float tpf) {
        rootNode.updateGeometricState(tpf, true);
    }

    /** Draws the root. */
    public void stateRender(float tpf) {
        DisplaySystem.getDisplaySystem().getRenderer().draw(rootNode);
    }

    @Override
    public void cleanup() {
    }
}
