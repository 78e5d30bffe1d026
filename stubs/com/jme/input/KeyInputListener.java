// Stands in for the engine's KeyInputListener: only what the game calls.
package com.jme.input;

/** Implementers override one of the two names; each hands on to the other. */
public interface KeyInputListener {

    default void onKey(char character, int keyCode, boolean pressed) {
        a(character, keyCode, pressed);
    }

    /** onKey. */
    default void a(char character, int keyCode, boolean pressed) {
        onKey(character, keyCode, pressed);
    }
}
