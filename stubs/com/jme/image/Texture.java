// Stands in for the engine's Texture: only what the game calls.
package com.jme.image;

import com.jme.math.Vector3f;

/**
 * Keeps each value passed to its setters and applies none of them; the getters hand back the
 * stored scale and translation vectors.
 */
public class Texture {

    private Image image;
    private int filter;
    private int mipmapState;
    private int wrap;
    private int envMapMode;
    private float anisotropicFilterPercent;
    private Vector3f scale = new Vector3f(1, 1, 1);
    private Vector3f translation = new Vector3f();

    public void setImage(Image image) {
        this.image = image;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setMipmapState(int state) {
        mipmapState = state;
    }

    public void setWrap(int wrap) {
        this.wrap = wrap;
    }

    public void setEnvironmentalMapMode(int mode) {
        envMapMode = mode;
    }

    public void setAnisotropicFilterPercent(float percent) {
        anisotropicFilterPercent = percent;
    }

    /** Keeps the given vector. */
    public void setScale(Vector3f scale) {
        this.scale = scale;
    }

    public Vector3f getScale() {
        return scale;
    }

    /** Keeps the given vector. */
    public void setTranslation(Vector3f translation) {
        this.translation = translation;
    }

    public Vector3f getTranslation() {
        return translation;
    }
}
