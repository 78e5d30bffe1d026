// Stands in for the engine's InputActionInterface: only what the game calls.
package com.jme.input.action;

public interface InputActionInterface {

    void performAction(InputActionEvent event);
}
