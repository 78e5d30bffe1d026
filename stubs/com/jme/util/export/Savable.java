// Stands in for the engine's Savable: only what the game calls.
package com.jme.util.export;

public interface Savable {

    /** getClassTag. */
    @SuppressWarnings("rawtypes")
    Class a();

    /** read. */
    void a(JMEImporter importer);

    /** write. */
    void a(JMEExporter exporter);
}
