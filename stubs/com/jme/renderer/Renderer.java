// Stands in for the engine's Renderer: only what the game calls.
package com.jme.renderer;

import com.jme.scene.Spatial;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.CullState;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/** Draws nothing; makes render states and cameras and keeps the current camera and background. */
public class Renderer {

    private static final Logger log = Logger.getLogger(Renderer.class.getName());

    private final DisplaySystem display;
    private Camera camera;
    private final ColorRGBA background = new ColorRGBA(0, 0, 0, 1);

    public Renderer(DisplaySystem display) {
        this.display = display;
    }

    public Camera createCamera(int width, int height) {
        return new Camera(width, height);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /** Copies the colour. */
    public void setBackgroundColor(ColorRGBA color) {
        background.r = color.r;
        background.g = color.g;
        background.b = color.b;
        background.a = color.a;
    }

    /**
     * Clears nothing in this stub, unlike the engine's renderer, which clears the colour and depth
     * buffers to the background colour.
     */
    public void clearBuffers() {
    }

    /**
     * Resets nothing in this stub, unlike the engine, which zeroes its per-frame render counters
     * here.
     */
    public void clearStatistics() {
    }

    /** Draws nothing. */
    public void draw(Spatial spatial) {
    }

    public AlphaState createAlphaState() {
        return new AlphaState();
    }

    public CullState createCullState() {
        return new CullState();
    }

    public TextureState createTextureState() {
        return new TextureState();
    }

    public ZBufferState createZBufferState() {
        return new ZBufferState();
    }

    public GLSLShaderObjectsState createGLSLShaderObjectsState() {
        return new GLSLShaderObjectsState();
    }

    /** Writes the window contents as name.png: the background colour, since nothing draws. */
    public boolean takeScreenShot(String name) {
        BufferedImage image = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(clamp(background.r), clamp(background.g), clamp(background.b)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        try {
            return ImageIO.write(image, "png", new File(name + ".png"));
        } catch (IOException e) {
            log.log(Level.WARNING, "Could not write screenshot " + name, e);
            return false;
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }
}
