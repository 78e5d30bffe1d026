// Stands in for the engine's Texture: only what the game calls.
package com.jme.image;

import com.jme.math.Vector3f;

public class Texture {

    private Image image;
    private int filter;
    private int mipmapState;
    private int wrap;
    private int envMapMode;
    private float anisotropicFilterPercent;
    private Vector3f scale = new Vector3f(1, 1, 1);
    private Vector3f translation = new Vector3f();

    /** setImage. */
    public void a(Image image) {
        this.image = image;
    }

    /** setFilter. */
    public void a(int filter) {
        this.filter = filter;
    }

    /** setMipmapState. */
    public void c(int state) {
        mipmapState = state;
    }

    /** setWrap. */
    public void d(int wrap) {
        this.wrap = wrap;
    }

    /** setEnvironmentalMapMode. */
    public void i(int mode) {
        envMapMode = mode;
    }

    /** setAnisotropicFilterPercent. */
    public void a(float percent) {
        anisotropicFilterPercent = percent;
    }

    /** setScale: keeps the given vector. */
    public void a(Vector3f scale) {
        this.scale = scale;
    }

    /** getScale. */
    public Vector3f a_11() {
        return scale;
    }

    /** setTranslation: keeps the given vector. */
    public void b(Vector3f translation) {
        this.translation = translation;
    }

    /** getTranslation. */
    public Vector3f b_4() {
        return translation;
    }
}
