// Stands in for the engine's AbstractGame: only what the game calls.
package com.jme.app;

import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import java.net.URL;

/**
 * The game life-cycle: start() shows the settings (getAttributes()), then initSystem(), initGame(),
 * the update() / render() loop until finish(), and cleanup().
 */
public abstract class AbstractGame {

    /** The launcher settings. */
    protected PropertiesIO settings;
    /** The display. */
    protected DisplaySystem display;
    protected boolean finished;
    private int dialogBehaviour;
    private URL dialogImage;

    /** Kept; the game's getAttributes() decides what it shows. */
    public void setDialogBehaviour(int behaviour, URL image) {
        dialogBehaviour = behaviour;
        dialogImage = image;
    }

    /** The launcher's settings, as the game reaches them. */
    public PropertiesIO getLauncher() {
        return settings;
    }

    public PropertiesIO getProperties() {
        return settings;
    }

    public abstract void start();

    /** The loop ends after the current frame. */
    public void finish() {
        finished = true;
    }

    protected abstract void update();

    protected abstract void render();

    protected abstract void initSystem();

    protected abstract void initGame();

    protected abstract void cleanup();

    /** The settings dialog. */
    protected abstract void getAttributes();
}
