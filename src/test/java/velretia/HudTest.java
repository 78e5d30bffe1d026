/*
 * Drives one shared HudOverlay, built once for the class on a 1280×720 camera and mouse, through
 * three checks: the message box's timing and hiding, the toggle of the frame-rate label, and which
 * editor labels show in states 0 and 1.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.system.DisplaySystem;
import com.jme.util.Timer;

import grapple.ui.RenderStates;
import velretia.editor.AnimationEditor;
import velretia.editor.BlockEditor;
import velretia.menu.HudOverlay;
import velretia.menu.OverlayNode;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;

/**
 * The HUD shows the level's messages and hints, the frame rate on F4 and the editor labels in the
 * editors.
 */
public class HudTest {
    private static HudOverlay hud;

    @BeforeClass
    public static void setUpHud() {
        GameState.gameTimer = Timer.getTimer();
        // As the loading screen does, before the HUD and the toast are made.
        if (Textures.fontTexture == null) Textures.fontTexture = RenderStates.loadTexture("/data/dejavumono.png");
        GameState.camera = DisplaySystem.getDisplaySystem().getRenderer().createCamera(1280, 720);
        hud = GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("Mouse Input", 1280, 720));
        if (gm.blockEditor == null) {
            gm.blockEditor = new BlockEditor();
            gm.animationEditor = new AnimationEditor();
        }
    }

    /** The text the message box shows, or null when it is hidden. */
    private static String shown(OverlayNode box) {
        // Reads visibility from the cull mode: OverlayNode.update sets 3 while a message shows and
        // hideMessage sets 2. The text is the box's second child, after the underlay quad.
        return box.getCullMode() == 3 ? ((Text) box.getChild(1)).getText().toString() : null;
    }

    @Test
    public void theLevelsMessagesShowForTheirTimeAndHintsUntilTheyAreCleared() {
        OverlayNode box = hud.overlayNode;
        box.showMessage("Grab the Hook", 1.5f, false, 2.5f);
        // The test expects updateLabels to pass its time on to the box: after 1 s of 2.5 s, 1.5 s
        // remain and the text shows; 2 s more leave -0.5, so the box hides itself.
        hud.updateLabels(1f);
        assertEquals("Grab the Hook", shown(box));
        hud.updateLabels(2f);
        assertNull(shown(box));

        box.showMessage("Use the hook", true);
        // A sticky message ignores its time, so even 60 s leave it shown until hideMessage.
        hud.updateLabels(60f);
        assertEquals("Use the hook", shown(box));
        box.hideMessage();
        assertNull(shown(box));

        box.showMessage("Collect the access codes first", false);
        // No updateLabels call is needed here, because showMessage runs update(0), which shows the
        // text at once.
        assertEquals("Collect the access codes first", shown(box));
        box.setText(null);
        assertNull(shown(box));
    }

    /**
     * Queues one press and one release of key, then updates KeyInput so the bindings see a whole
     * key stroke.
     */
    private static void press(int key) {
        KeyInput.get().queueKey(key, (char) 0, true);
        KeyInput.get().queueKey(key, (char) 0, false);
        KeyInput.get().update();
    }

    @Test
    public void f4ShowsAndHidesTheFrameRate() throws InterruptedException {
        // Drops any input left by earlier tests so GameInputHandler binds its keys on fresh
        // devices; the finally block drops them again.
        KeyInput.destroyIfInitalized();
        MouseInput.destroyIfInitalized();
        new GameInputHandler(GameState.camera);
        try {
            // Two timer updates 20 ms apart give a nonzero frame rate, so the label must show a
            // positive number without a leading zero.
            GameState.gameTimer.update();
            Thread.sleep(20);
            GameState.gameTimer.update();
            hud.updateLabels(0.02f);
            assertTrue(hud.fpsLabel.getText().toString().matches("FPS: [1-9][0-9]*"));

            // The starting state is not fixed, so each press must flip it and two presses must
            // restore it.
            int shown = hud.fpsLabel.getCullMode();
            press(KeyBindings.showFpsKey);
            assertEquals(shown == 2 ? 3 : 2, hud.fpsLabel.getCullMode());
            press(KeyBindings.showFpsKey);
            assertEquals(shown, hud.fpsLabel.getCullMode());
        } finally {
            KeyInput.destroyIfInitalized();
            MouseInput.destroyIfInitalized();
        }
    }

    @Test
    public void theEditorLabelsShowInTheBlockEditorOnly() throws ReflectiveOperationException {
        // the blank level of the console's "new", to edit and to play on
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        // Builds the blank level through Octree's private int constructor, with the shared boxes
        // and wall textures made first.
        SolidOctreeNode.createSharedBoxes();
        if (TextureSet.walls.isEmpty()) TextureSet.initWalls();
        Constructor<Octree> blank = Octree.class.getDeclaredConstructor(int.class);
        blank.setAccessible(true);
        blank.newInstance(512);
        OptionsConfig.devMode = false;
        VelreTiaGame.loadPath = ".class"; // as the start-up has assembled it

        gm.setState(0);
        hud.updateLabels(0);
        assertEquals(2, hud.getChild("[F2] Construction Mode label").getCullMode());
        assertEquals(2, hud.getChild("Selected:  label").getCullMode());
        // In state 1 both block-editor labels must show while the animation label stays hidden;
        // the finally block puts state 0 back for the other tests.
        gm.setState(1);
        try {
            hud.updateLabels(0);
            assertEquals(3, hud.getChild("[F2] Construction Mode label").getCullMode());
            assertEquals(3, hud.getChild("Selected:  label").getCullMode());
            assertEquals(2, hud.getChild("[F3] Animation Mode label").getCullMode());
        } finally {
            gm.setState(0);
        }
    }
}
