// Stands in for the engine's Skybox: only what the game calls.
package com.jme.scene;

import com.jme.image.Texture;

/** A box of six textured faces around the camera. */
public class Skybox extends Node {

    private final float xExtent;
    private final float yExtent;
    private final float zExtent;
    private final Texture[] textures = new Texture[6];

    public Skybox(String name, float xExtent, float yExtent, float zExtent) {
        super(name);
        this.xExtent = xExtent;
        this.yExtent = yExtent;
        this.zExtent = zExtent;
    }

    /** Sets the texture of face 0..5. */
    public void setTexture(int face, Texture texture) {
        textures[face] = texture;
    }

    /** Nothing to upload in the stand-in. */
    public void preloadTextures() {
    }
}
