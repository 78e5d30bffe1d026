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

    public static Texture loadTexture(URL url, int minFilter, int magFilter) {
        Texture texture = new Texture();
        texture.setImage(loadImage(url, true));
        texture.setFilter(minFilter);
        return texture;
    }

    public static Texture loadTexture(URL url, int minFilter, int magFilter, int imageType, float anisotropy, boolean flip) {
        Texture texture = loadTexture(url, minFilter, magFilter);
        texture.setAnisotropicFilterPercent(anisotropy);
        return texture;
    }

    public static Image loadImage(URL url, boolean flip) {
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

    /** Wraps an AWT image. */
    public static Image loadImage(BufferedImage image, boolean flip) {
        return new Image(image);
    }
}
