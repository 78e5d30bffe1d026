// Stands in for the engine's BasicGameState: only what the game calls.
package com.jmex.game.state;

import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

/** A game state with a root node: update moves it on, render draws it. */
public class BasicGameState extends com.jmex.game.state.GameState {

    /** The root node. */
    protected Node a;

    public BasicGameState(String name) {
        this.name = name;
        a = new Node(name + ": RootNode");
    }

    /** Hands on to a(float). */
    @Override
    public void update(float tpf) {
        a(tpf);
    }

    /** Hands on to b(float). */
    @Override
    public void render(float tpf) {
        b(tpf);
    }

    /** update: updateGeometricState of the root. */
    public void a(float tpf) {
        a.a(tpf, true);
    }

    /** render: draws the root. */
    public void b(float tpf) {
        DisplaySystem.a_5().a_9().a(a);
    }

    @Override
    public void a_3() {
    }
}
