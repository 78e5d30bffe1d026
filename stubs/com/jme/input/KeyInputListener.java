// Stands in for the engine's KeyInputListener: only what the game calls.
package com.jme.input;

public interface KeyInputListener {

    void onKey(char character, int keyCode, boolean pressed);
}
