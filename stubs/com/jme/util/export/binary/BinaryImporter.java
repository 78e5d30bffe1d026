// Stands in for the engine's BinaryImporter: only what the game calls.
package com.jme.util.export.binary;

import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.util.export.JMEImporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Reads no real model format. A model is a blank placeholder: a Node named after its file with one empty mesh per
 * line of the file (the names of the parts the game looks up). A missing file gives an empty Node.
 */
public class BinaryImporter implements JMEImporter {

    private static final BinaryImporter INSTANCE = new BinaryImporter();

    public static BinaryImporter getInstance() {
        return INSTANCE;
    }

    public Object load(URL url) throws IOException {
        if (url == null) {
            return new Node("model");
        }
        String path = url.getPath();
        Node model = new Node(path.substring(path.lastIndexOf('/') + 1));
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
            for (String part; (part = in.readLine()) != null; ) {
                if (!part.isBlank()) {
                    model.attachChild(new TriMesh(part.trim()));
                }
            }
        }
        return model;
    }
}
