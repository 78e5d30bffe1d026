// Stands in for the engine's DisplaySystem: only what the game calls.
package com.jme.system;

import com.jme.image.Image;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.renderer.Renderer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The single display: one AWT window with a canvas that takes the keyboard and mouse. In a
 * headless JVM no window opens, and everything else keeps working.
 */
public class DisplaySystem {

    private static DisplaySystem current;

    private final Renderer renderer = new Renderer(this);
    private int width = 640;
    private int height = 480;
    private int frequency = 60;
    private boolean vsync;
    private int samples;
    private String title = "";
    private Frame frame;
    private volatile boolean closing;

    private DisplaySystem() {
    }

    /** Makes a new display and the current one. */
    public static DisplaySystem getDisplaySystem(String rendererName) {
        current = new DisplaySystem();
        return current;
    }

    /** The current display. */
    public static DisplaySystem getDisplaySystem() {
        if (current == null) {
            current = new DisplaySystem();
        }
        return current;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** Width. */
    public int getWidth() {
        return width;
    }

    /** Height. */
    public int getHeight() {
        return height;
    }

    public void setTitle(String title) {
        this.title = title;
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    /** The window keeps the AWT default icon. */
    public void setIcon(Image[] icons) {
    }

    /** setMinSamples (antialiasing). */
    public void setMinSamples(int samples) {
        this.samples = samples;
    }

    public void setVSyncEnabled(boolean enabled) {
        vsync = enabled;
    }

    public void createWindow(int w, int h, int depth, int freq, boolean fullscreen) {
        if (w <= 0 || h <= 0) {
            throw new JmeException("Bad display size " + w + "x" + h);
        }
        width = w;
        height = h;
        frequency = freq;
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        frame = new Frame(title);
        Canvas canvas = new Canvas();
        canvas.setBackground(Color.BLACK);
        canvas.setPreferredSize(new Dimension(w, h));
        canvas.setFocusTraversalKeysEnabled(false);
        frame.setFocusTraversalKeysEnabled(false);
        frame.add(canvas);
        frame.setUndecorated(fullscreen);
        frame.setResizable(false);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closing = true;
            }
        });
        KeyInput.listenTo(frame);
        KeyInput.listenTo(canvas);
        MouseInput.listenTo(canvas);
        frame.pack();
        if (fullscreen) {
            frame.setLocation(0, 0);
        } else {
            frame.setLocationRelativeTo(null);
        }
        frame.setVisible(true);
        canvas.requestFocus();
    }

    /** True once the user closed the window: the game loop ends. */
    public boolean isClosing() {
        return closing;
    }

    /** With VSync on, the refresh rate the game loop waits for; otherwise 0. */
    public int syncRate() {
        return vsync && frequency > 0 ? frequency : 0;
    }

    /** Closes the window. */
    public void close() {
        if (frame != null) {
            frame.dispose();
            frame = null;
        }
    }
}
