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

    /** createCamera(width, height). */
    public Camera a(int width, int height) {
        return new Camera(width, height);
    }

    /** setCamera. */
    public void a(Camera camera) {
        this.camera = camera;
    }

    /** setBackgroundColor: copies the colour. */
    public void a(ColorRGBA color) {
        background.red = color.red;
        background.green = color.green;
        background.blue = color.blue;
        background.alpha = color.alpha;
    }

    /** clearBuffers. */
    public void c() {
    }

    /** clearStatistics. */
    public void a_23() {
    }

    /** draw(spatial): draws nothing. */
    public void a(Spatial spatial) {
    }

    /** createAlphaState. */
    public AlphaState a_3() {
        return new AlphaState();
    }

    /** createCullState. */
    public CullState a_5() {
        return new CullState();
    }

    public CullState createCullState() {
        return a_5();
    }

    /** createTextureState. */
    public TextureState a_12() {
        return new TextureState();
    }

    /** createZBufferState. */
    public ZBufferState a_14() {
        return new ZBufferState();
    }

    /** createGLSLShaderObjectsState. */
    public GLSLShaderObjectsState a_17() {
        return new GLSLShaderObjectsState();
    }

    /** Writes the window contents as name.png: the background colour, since nothing draws. */
    public boolean takeScreenShot(String name) {
        BufferedImage image = new BufferedImage(display.a_6(), display.b(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(clamp(background.red), clamp(background.green), clamp(background.blue)));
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
