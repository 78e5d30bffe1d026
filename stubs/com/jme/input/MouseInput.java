// Stands in for the engine's MouseInput: only what the game calls.
package com.jme.input;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mouse, LWJGL style: buttons 0 left, 1 right, 2 middle; y grows upwards from the bottom of
 * the window; a wheel notch is 120. Events from the display window (or the queue methods) wait in
 * a queue; update() hands them to the listeners once a frame and sums the frame's movement.
 */
public class MouseInput {

    private static final int MOVE = 0;
    private static final int BUTTON = 1;
    private static final int WHEEL = 2;

    private static MouseInput instance;

    private final Queue<int[]> queue = new ConcurrentLinkedQueue<>();
    private final List<MouseInputListener> listeners = new CopyOnWriteArrayList<>();
    private boolean placed;
    private int x;
    private int y;
    /** Movement of the last update(), for the mouse-look handlers. */
    int frameDx;
    int frameDy;

    private MouseInput() {
    }

    public static MouseInput get() {
        if (instance == null) {
            instance = new MouseInput();
        }
        return instance;
    }

    /** Drops the mouse with its listeners. */
    public static void destroyIfInitalized() {
        instance = null;
    }

    public void addListener(MouseInputListener listener) {
        listeners.add(listener);
    }

    /** Queues a move to (x, y). */
    public void queueMove(int x, int y) {
        queue.add(new int[] {MOVE, x, y, 0, 0});
    }

    /** Queues a button press or release at (x, y). */
    public void queueButton(int button, boolean pressed, int x, int y) {
        queue.add(new int[] {BUTTON, x, y, button, pressed ? 1 : 0});
    }

    /** Queues a wheel turn (positive away from the user) at (x, y). */
    public void queueWheel(int delta, int x, int y) {
        queue.add(new int[] {WHEEL, x, y, delta, 0});
    }

    /** Hands the queued events to the listeners. */
    public void update() {
        frameDx = 0;
        frameDy = 0;
        int[] e;
        while ((e = queue.poll()) != null) {
            int dx = placed ? e[1] - x : 0;
            int dy = placed ? e[2] - y : 0;
            placed = true;
            x = e[1];
            y = e[2];
            for (MouseInputListener listener : listeners) {
                if (e[0] == MOVE) {
                    listener.onMove(dx, dy, x, y);
                } else if (e[0] == BUTTON) {
                    listener.onButton(e[3], e[4] == 1, x, y);
                } else {
                    listener.onWheel(e[3], x, y);
                }
            }
            if (e[0] == MOVE) {
                frameDx += dx;
                frameDy += dy;
            }
        }
    }

    /** Feeds the mouse events of an AWT component into the mouse. */
    public static void listenTo(Component component) {
        MouseAdapter adapter = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                get().queueMove(e.getX(), flip(e));
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                get().queueMove(e.getX(), flip(e));
            }

            @Override
            public void mousePressed(MouseEvent e) {
                button(e, true);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                button(e, false);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                get().queueWheel(-e.getWheelRotation() * 120, e.getX(), flip(e));
            }
        };
        component.addMouseListener(adapter);
        component.addMouseMotionListener(adapter);
        component.addMouseWheelListener(adapter);
    }

    private static void button(MouseEvent e, boolean pressed) {
        int button = e.getButton() == MouseEvent.BUTTON1 ? 0 : e.getButton() == MouseEvent.BUTTON3 ? 1
                : e.getButton() == MouseEvent.BUTTON2 ? 2 : e.getButton() - 1;
        get().queueButton(button, pressed, e.getX(), flip(e));
    }

    private static int flip(MouseEvent e) {
        return e.getComponent().getHeight() - 1 - e.getY();
    }
}
