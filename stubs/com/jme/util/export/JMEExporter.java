// Stands in for the engine's JMEExporter: only what the game calls.
package com.jme.util.export;

public interface JMEExporter {
}
