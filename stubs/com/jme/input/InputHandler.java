// Stands in for the engine's InputHandler: only what the game calls.
package com.jme.input;

import com.jme.input.action.InputActionEvent;
import com.jme.input.action.InputActionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard actions and attached handlers, run by update() while enabled. An action that allows
 * repeats fires every update while its key is down; one that does not fires once per press
 * (pressed) and once per release (not pressed).
 */
public class InputHandler {

    private final List<Binding> bindings = new ArrayList<>();
    private final List<InputHandler> attached = new ArrayList<>();
    private boolean enabled = true;

    /** Keyboard keys by LWJGL code. */
    public void addAction(InputActionInterface action, String device, int key, int axis, boolean allowRepeats) {
        bindings.add(new Binding(action, key, allowRepeats));
    }

    public void addToAttachedHandlers(InputHandler handler) {
        attached.add(handler);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void update(float time) {
        if (!enabled) {
            return;
        }
        KeyInput keys = KeyInput.get();
        for (Binding b : bindings) {
            if (b.key < 0 || b.key >= keys.presses.length) {
                continue;
            }
            boolean newPress = keys.presses[b.key] != b.presses;
            boolean newRelease = keys.releases[b.key] != b.releases;
            b.presses = keys.presses[b.key];
            b.releases = keys.releases[b.key];
            if (b.repeats) {
                if (keys.isKeyDown(b.key) || newPress) {
                    b.action.performAction(new InputActionEvent(true));
                }
            } else {
                if (newPress) {
                    b.action.performAction(new InputActionEvent(true));
                }
                if (newRelease) {
                    b.action.performAction(new InputActionEvent(false));
                }
            }
        }
        for (InputHandler handler : attached) {
            handler.update(time);
        }
    }

    private static final class Binding {
        final InputActionInterface action;
        final int key;
        final boolean repeats;
        int presses;
        int releases;

        Binding(InputActionInterface action, int key, boolean repeats) {
            this.action = action;
            this.key = key;
            this.repeats = repeats;
            if (key >= 0 && key < 256) {
                presses = KeyInput.get().presses[key];
                releases = KeyInput.get().releases[key];
            }
        }
    }
}
