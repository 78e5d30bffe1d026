// Stands in for the engine's GameStateManager: only what the game calls.
package com.jmex.game.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The single manager of the game states. */
public class GameStateManager {

    private static GameStateManager instance;

    private final List<GameState> states = new CopyOnWriteArrayList<>();

    private GameStateManager() {
    }

    /** Makes the manager once and returns it. */
    public static GameStateManager create() {
        if (instance == null) {
            instance = new GameStateManager();
        }
        return instance;
    }

    /** Null before create(). */
    public static GameStateManager getInstance() {
        return instance;
    }

    public void attachChild(GameState state) {
        states.add(state);
    }

    /** Updates the active states. */
    public void update(float tpf) {
        for (GameState state : states) {
            if (state.active) {
                state.update(tpf);
            }
        }
    }

    /** Renders the active states. */
    public void render(float tpf) {
        for (GameState state : states) {
            if (state.active) {
                state.render(tpf);
            }
        }
    }

    /** Cleans up every state. */
    public void cleanup() {
        for (GameState state : states) {
            state.cleanup();
        }
    }
}
