// Stands in for the engine's GameState: only what the game calls.
package com.jmex.game.state;

/** A named state that the GameStateManager updates and renders while it is active. */
public abstract class GameState {

    protected String name;
    protected boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public abstract void update(float tpf);

    public abstract void render(float tpf);

    public abstract void cleanup();
}
