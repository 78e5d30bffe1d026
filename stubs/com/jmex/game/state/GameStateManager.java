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

    /** create(): makes the manager once and returns it. */
    public static GameStateManager a_4() {
        if (instance == null) {
            instance = new GameStateManager();
        }
        return instance;
    }

    /** getInstance(): null before a_4(). */
    public static GameStateManager b() {
        return instance;
    }

    /** attachChild(state). */
    public void a(GameState state) {
        states.add(state);
    }

    /** update(tpf): the active states. */
    public void a(float tpf) {
        for (GameState state : states) {
            if (state.active) {
                state.update(tpf);
            }
        }
    }

    /** render(tpf): the active states. */
    public void b(float tpf) {
        for (GameState state : states) {
            if (state.active) {
                state.render(tpf);
            }
        }
    }

    /** cleanup(): every state. */
    public void a_3() {
        for (GameState state : states) {
            state.a_3();
        }
    }
}
