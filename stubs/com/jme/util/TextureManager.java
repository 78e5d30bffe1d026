// Stands in for the engine's TextureManager: only what the game calls.
package com.jme.util;

import com.jme.image.Image;
import com.jme.image.Texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Loads textures through javax.imageio (PNG, JPG, ...). A missing resource, or a format imageio
 * cannot read (DDS, TGA), gives a blank 1 x 1 white placeholder.
 */
public final class TextureManager {

    private TextureManager() {
    }

    /** loadTexture(url, minFilter, magFilter). */
    public static Texture a(URL url, int minFilter, int magFilter) {
        Texture texture = new Texture();
        texture.a(a_3(url, true));
        texture.a(minFilter);
        return texture;
    }

    /** loadTexture(url, minFilter, magFilter, imageType, anisotropy, flip). */
    public static Texture loadTexture(URL url, int minFilter, int magFilter, int imageType, float anisotropy, boolean flip) {
        Texture texture = a(url, minFilter, magFilter);
        texture.a(anisotropy);
        return texture;
    }

    /** loadImage(url, flip). */
    public static Image a_3(URL url, boolean flip) {
        BufferedImage data = null;
        if (url != null) {
            try {
                data = ImageIO.read(url);
            } catch (IOException e) {
                data = null;
            }
        }
        if (data == null) {
            data = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            data.setRGB(0, 0, 0xFFFFFFFF);
        }
        return new Image(data);
    }

    /** loadImage(image, flip): wraps an AWT image. */
    public static Image a(BufferedImage image, boolean flip) {
        return new Image(image);
    }
}
