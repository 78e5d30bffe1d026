// Stands in for the engine's JmeException: only what the game calls.
package com.jme.system;

public class JmeException extends RuntimeException {

    public JmeException(String message) {
        super(message);
    }
}
