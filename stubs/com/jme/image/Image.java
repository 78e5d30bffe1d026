// Stands in for the engine's Image: only what the game calls.
package com.jme.image;

import java.awt.image.BufferedImage;

/** The pixels of a texture, kept as an AWT image. */
public class Image {

    private final BufferedImage data;

    public Image(BufferedImage data) {
        this.data = data;
    }
}
