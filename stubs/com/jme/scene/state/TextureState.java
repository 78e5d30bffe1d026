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
    public void a(Texture texture) {
        a(texture, 0);
    }

    /** setTexture(texture, unit). */
    public void a(Texture texture, int unit) {
        textures[unit] = texture;
    }

    /** getTexture of unit 0. */
    public Texture a_6() {
        return textures[0];
    }

    /** deleteTextureId(unit): drops the uploaded copy; nothing is uploaded in the stand-in. */
    public void a_9(int unit) {
    }

    /** load: uploads the textures; nothing to upload in the stand-in. */
    public void b_3() {
    }
}
