// Stands in for the engine's Savable: only what the game calls.
package com.jme.util.export;

public interface Savable {

    /** getClassTag. */
    @SuppressWarnings("rawtypes")
    Class getClassTag();

    void read(JMEImporter importer);

    void write(JMEExporter exporter);
}
