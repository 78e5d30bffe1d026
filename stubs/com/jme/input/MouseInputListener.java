// Stands in for the engine's MouseInputListener: only what the game calls.
package com.jme.input;

public interface MouseInputListener {

    void onButton(int button, boolean pressed, int x, int y);

    void onWheel(int wheelDelta, int x, int y);

    void onMove(int deltaX, int deltaY, int newX, int newY);
}
