// Stands in for the engine's TextureState: only what the game calls.
package com.jme.scene.state;

import com.jme.image.Texture;

public class TextureState extends RenderState {

    private final Texture[] textures = new Texture[8];

    @Override
    public int getType() {
        return RS_TEXTURE;
    }

    /** setTexture on unit 0 (null clears it). */
    public void setTexture(Texture texture) {
        setTexture(texture, 0);
    }

    public void setTexture(Texture texture, int unit) {
        textures[unit] = texture;
    }

    /** getTexture of unit 0. */
    public Texture getTexture() {
        return textures[0];
    }

    /** Drops the uploaded copy; nothing is uploaded in the stand-in. */
    public void deleteTextureId(int unit) {
    }

    /** Uploads the textures; nothing to upload in the stand-in. */
    public void load() {
    }
}
