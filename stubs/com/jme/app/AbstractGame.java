// Stands in for the engine's AbstractGame: only what the game calls.
package com.jme.app;

import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import java.net.URL;

/**
 * The game life-cycle: start() shows the settings (i()), then initSystem d(), initGame e(), the
 * update b() / render c() loop until finish j(), and cleanup f().
 */
public abstract class AbstractGame {

    /** The launcher settings. */
    protected PropertiesIO a_5;
    /** The display. */
    protected DisplaySystem a_6;
    protected boolean finished;
    private int dialogBehaviour;
    private URL dialogImage;

    /** setDialogBehaviour(behaviour, image): kept; the game's i() decides what it shows. */
    public void a(int behaviour, URL image) {
        dialogBehaviour = behaviour;
        dialogImage = image;
    }

    /** The launcher's settings, as the game reaches them. */
    public PropertiesIO getLauncher() {
        return a_5;
    }

    public PropertiesIO getProperties() {
        return a_5;
    }

    /** start(). */
    public abstract void a_3();

    /** finish(): the loop ends after the current frame. */
    public void j() {
        finished = true;
    }

    /** update. */
    protected abstract void b();

    /** render. */
    protected abstract void c();

    /** initSystem. */
    protected abstract void d();

    /** initGame. */
    protected abstract void e();

    /** cleanup. */
    protected abstract void f();

    /** getAttributes: the settings dialog. */
    protected abstract void i();
}
