// Stands in for the engine's JMEImporter: only what the game calls.
package com.jme.util.export;

public interface JMEImporter {
}
