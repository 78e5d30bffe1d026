// Stands in for the engine's KeyInput: only what the game calls.
package com.jme.input;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The keyboard, with LWJGL key codes. Key events from the display window (or queueKey) wait in
 * a queue; update() hands them to the listeners once a frame and keeps which keys are down.
 */
public class KeyInput {

    public static final int KEY_BACK = 14;
    public static final int KEY_RETURN = 28;
    public static final int KEY_F5 = 63;
    public static final int KEY_UP = 200;
    public static final int KEY_LEFT = 203;
    public static final int KEY_RIGHT = 205;
    public static final int KEY_DOWN = 208;

    private static KeyInput instance;

    private final Queue<int[]> queue = new ConcurrentLinkedQueue<>();
    private final List<KeyInputListener> listeners = new CopyOnWriteArrayList<>();
    private final boolean[] down = new boolean[256];
    /** Presses and releases seen per key, so that actions notice taps between two frames. */
    final int[] presses = new int[256];
    final int[] releases = new int[256];

    private KeyInput() {
    }

    /**
     * In this stub, the first call makes a plain KeyInput. jME's get() instead builds the keyboard
     * class of its configured input provider.
     */
    public static KeyInput get() {
        if (instance == null) {
            instance = new KeyInput();
        }
        return instance;
    }

    /** Drops the keyboard with its listeners. */
    public static void destroyIfInitalized() {
        // In this stub, this only forgets the instance, so the listeners and key state go with it.
        // jME's version calls destroy() on the instance before dropping it.
        instance = null;
    }

    public void addListener(KeyInputListener listener) {
        listeners.add(listener);
    }

    public boolean isKeyDown(int keyCode) {
        return keyCode >= 0 && keyCode < down.length && down[keyCode];
    }

    public boolean isShiftDown() {
        return isKeyDown(42) || isKeyDown(54);
    }

    public boolean isControlDown() {
        return isKeyDown(29) || isKeyDown(157);
    }

    /** Queues a key event (LWJGL code); the window's key listener comes through here too. */
    public void queueKey(int keyCode, char character, boolean pressed) {
        queue.add(new int[] {keyCode, character, pressed ? 1 : 0});
    }

    /** Hands the queued events to the listeners; a press of a key already down is dropped. */
    public void update() {
        int[] e;
        while ((e = queue.poll()) != null) {
            int code = e[0];
            boolean pressed = e[2] == 1;
            if (code >= 0 && code < down.length) {
                if (pressed == down[code]) {
                    continue;
                }
                down[code] = pressed;
                if (pressed) {
                    presses[code]++;
                } else {
                    releases[code]++;
                }
            }
            for (KeyInputListener listener : listeners) {
                listener.onKey((char) e[1], code, pressed);
            }
        }
    }

    /** Feeds the key events of an AWT component into the keyboard. */
    public static void listenTo(Component component) {
        component.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                forward(e, true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                forward(e, false);
            }
        });
    }

    private static void forward(KeyEvent e, boolean pressed) {
        int code = lwjglCode(e);
        if (code != 0) {
            char c = e.getKeyChar() == KeyEvent.CHAR_UNDEFINED ? 0 : e.getKeyChar();
            get().queueKey(code, c, pressed);
        }
    }

    /** The LWJGL code of an AWT key; 0 for keys LWJGL has no code for. */
    private static int lwjglCode(KeyEvent e) {
        boolean right = e.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT;
        boolean numpad = e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE: return 1;
            case KeyEvent.VK_1: return 2;
            case KeyEvent.VK_2: return 3;
            case KeyEvent.VK_3: return 4;
            case KeyEvent.VK_4: return 5;
            case KeyEvent.VK_5: return 6;
            case KeyEvent.VK_6: return 7;
            case KeyEvent.VK_7: return 8;
            case KeyEvent.VK_8: return 9;
            case KeyEvent.VK_9: return 10;
            case KeyEvent.VK_0: return 11;
            case KeyEvent.VK_MINUS: return 12;
            case KeyEvent.VK_EQUALS: return numpad ? 141 : 13;
            case KeyEvent.VK_BACK_SPACE: return 14;
            case KeyEvent.VK_TAB: return 15;
            case KeyEvent.VK_Q: return 16;
            case KeyEvent.VK_W: return 17;
            case KeyEvent.VK_E: return 18;
            case KeyEvent.VK_R: return 19;
            case KeyEvent.VK_T: return 20;
            case KeyEvent.VK_Y: return 21;
            case KeyEvent.VK_U: return 22;
            case KeyEvent.VK_I: return 23;
            case KeyEvent.VK_O: return 24;
            case KeyEvent.VK_P: return 25;
            case KeyEvent.VK_OPEN_BRACKET: return 26;
            case KeyEvent.VK_CLOSE_BRACKET: return 27;
            case KeyEvent.VK_ENTER: return numpad ? 156 : 28;
            case KeyEvent.VK_CONTROL: return right ? 157 : 29;
            case KeyEvent.VK_A: return 30;
            case KeyEvent.VK_S: return 31;
            case KeyEvent.VK_D: return 32;
            case KeyEvent.VK_F: return 33;
            case KeyEvent.VK_G: return 34;
            case KeyEvent.VK_H: return 35;
            case KeyEvent.VK_J: return 36;
            case KeyEvent.VK_K: return 37;
            case KeyEvent.VK_L: return 38;
            case KeyEvent.VK_SEMICOLON: return 39;
            case KeyEvent.VK_QUOTE: return 40;
            case KeyEvent.VK_BACK_QUOTE: return 41;
            case KeyEvent.VK_SHIFT: return right ? 54 : 42;
            case KeyEvent.VK_BACK_SLASH: return 43;
            case KeyEvent.VK_Z: return 44;
            case KeyEvent.VK_X: return 45;
            case KeyEvent.VK_C: return 46;
            case KeyEvent.VK_V: return 47;
            case KeyEvent.VK_B: return 48;
            case KeyEvent.VK_N: return 49;
            case KeyEvent.VK_M: return 50;
            case KeyEvent.VK_COMMA: return numpad ? 179 : 51;
            case KeyEvent.VK_PERIOD: return 52;
            case KeyEvent.VK_SLASH: return 53;
            case KeyEvent.VK_MULTIPLY: return 55;
            case KeyEvent.VK_ALT: return right ? 184 : 56;
            case KeyEvent.VK_ALT_GRAPH: return 184;
            case KeyEvent.VK_SPACE: return 57;
            case KeyEvent.VK_CAPS_LOCK: return 58;
            case KeyEvent.VK_F1: return 59;
            case KeyEvent.VK_F2: return 60;
            case KeyEvent.VK_F3: return 61;
            case KeyEvent.VK_F4: return 62;
            case KeyEvent.VK_F5: return 63;
            case KeyEvent.VK_F6: return 64;
            case KeyEvent.VK_F7: return 65;
            case KeyEvent.VK_F8: return 66;
            case KeyEvent.VK_F9: return 67;
            case KeyEvent.VK_F10: return 68;
            case KeyEvent.VK_NUM_LOCK: return 69;
            case KeyEvent.VK_SCROLL_LOCK: return 70;
            case KeyEvent.VK_NUMPAD7: return 71;
            case KeyEvent.VK_NUMPAD8: return 72;
            case KeyEvent.VK_NUMPAD9: return 73;
            case KeyEvent.VK_SUBTRACT: return 74;
            case KeyEvent.VK_NUMPAD4: return 75;
            case KeyEvent.VK_NUMPAD5: return 76;
            case KeyEvent.VK_NUMPAD6: return 77;
            case KeyEvent.VK_ADD: return 78;
            case KeyEvent.VK_NUMPAD1: return 79;
            case KeyEvent.VK_NUMPAD2: return 80;
            case KeyEvent.VK_NUMPAD3: return 81;
            case KeyEvent.VK_NUMPAD0: return 82;
            case KeyEvent.VK_DECIMAL: return 83;
            case KeyEvent.VK_F11: return 87;
            case KeyEvent.VK_F12: return 88;
            case KeyEvent.VK_F13: return 100;
            case KeyEvent.VK_F14: return 101;
            case KeyEvent.VK_F15: return 102;
            case KeyEvent.VK_KANA: return 112;
            case KeyEvent.VK_CONVERT: return 121;
            case KeyEvent.VK_NONCONVERT: return 123;
            case KeyEvent.VK_CIRCUMFLEX: return 144;
            case KeyEvent.VK_AT: return 145;
            case KeyEvent.VK_COLON: return 146;
            case KeyEvent.VK_UNDERSCORE: return 147;
            case KeyEvent.VK_KANJI: return 148;
            case KeyEvent.VK_STOP: return 149;
            case KeyEvent.VK_DIVIDE: return 181;
            case KeyEvent.VK_PRINTSCREEN: return 183;
            case KeyEvent.VK_PAUSE: return 197;
            case KeyEvent.VK_HOME: return 199;
            case KeyEvent.VK_UP: case KeyEvent.VK_KP_UP: return 200;
            case KeyEvent.VK_PAGE_UP: return 201;
            case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT: return 203;
            case KeyEvent.VK_RIGHT: case KeyEvent.VK_KP_RIGHT: return 205;
            case KeyEvent.VK_END: return 207;
            case KeyEvent.VK_DOWN: case KeyEvent.VK_KP_DOWN: return 208;
            case KeyEvent.VK_PAGE_DOWN: return 209;
            case KeyEvent.VK_INSERT: return 210;
            case KeyEvent.VK_DELETE: return 211;
            case KeyEvent.VK_WINDOWS: return right ? 220 : 219;
            case KeyEvent.VK_CONTEXT_MENU: return 221;
            default: return 0;
        }
    }
}
