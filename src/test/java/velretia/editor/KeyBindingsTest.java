/*
 * Checks that KeyBindings.loadKeyBindings reads keys.cfg from the process's current directory, and
 * that GameInputHandler answers the function keys. The first test replaces keys.cfg with crafted
 * lines, backing up any existing file and then restoring or deleting it. The second builds the
 * editor world and a GameInputHandler, then presses keys through the engine's input queue.
 */
package velretia.editor;

import static org.junit.Assert.*;

import com.jme.input.KeyInput;
import com.jme.input.MouseLook;
import com.jme.input.MouseLookHandler;
import com.jme.math.Vector3f;

import gui.SceneManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import velretia.GameInputHandler;
import velretia.GameState;
import velretia.KeyBindings;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.character.PlayerCharacter;
import velretia.gm;

/** keys.cfg in the current directory, and the keys GameInputHandler answers. */
public class KeyBindingsTest {

    @Test
    public void keysCfgRebindsTheNamedSettings() throws Exception {
        File cfg = new File("keys.cfg");
        File kept = new File("keys.cfg.test-backup");
        // Whether keys.cfg existed before decides, in the finally block, between moving the backup
        // back and deleting the test file.
        boolean had = cfg.exists();
        if (had) {
            Files.copy(cfg.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            // The file mixes a comment line, spaces around '=', a misspelled key name, a mouse
            // button binding and a setting given twice (forward1).
            Files.write(cfg.toPath(), ("# my keys\njump2=KEY_SPACEE\nforward1 = KEY_I\njump1=KEY_J\nmenu=KEY_P\n"
                + "restartLevel=KEY_R\nshowFPS=KEY_F6\nMOUSE_BUTTON3=FORWARD\nforward1=KEY_O\n").getBytes());
            KeyBindings.loadKeyBindings();
            // 24 is KeyInput.KEY_O, so when forward1 is set twice the later line wins.
            assertEquals(24, KeyBindings.forward1Key);
            assertEquals(36, KeyBindings.jump1Key);
            assertEquals(25, KeyBindings.menuKey);
            assertEquals(19, KeyBindings.restartLevelKey);
            assertEquals(64, KeyBindings.showFpsKey);
            assertEquals(1003, KeyBindings.mouseButton3);
            // forward2 is absent from the file and keeps KEY_UP.
            assertEquals(KeyInput.KEY_UP, KeyBindings.forward2Key);
            // a misspelled key name is skipped: the binding keeps its value and the lines after it are read
            assertEquals(42, KeyBindings.jump2Key);
        } finally {
            if (had) {
                Files.move(kept.toPath(), cfg.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                cfg.delete();
            }
            // Reloading after the restore makes the static bindings match the file now in place,
            // so later tests do not keep the test keys.
            KeyBindings.loadKeyBindings();
        }
    }

    @Test
    public void functionKeysSwitchModesAndToggleFpsHudAndScreenshots() throws Exception {
        EditorWorld.build();
        GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));
        GameState.sceneManager = new SceneManager();
        // The mouse options are set before GameInputHandler is built, and the assertions below
        // check that its MouseLook took smoothing and invert from them.
        OptionsConfig.mouseSmoothing = true;
        OptionsConfig.invertMouse = false;
        GameInputHandler input = new GameInputHandler(GameState.camera);
        MouseLook look = ((MouseLookHandler) EditorWorld.field(input, "mouseLook")).getMouseLook();
        assertTrue(look.smoothing);
        assertFalse(look.invertMouse);

        // Key code 60 puts gm in state 1, and 59 puts it back in state 0.
        EditorWorld.press(60, (char) 0);
        assertEquals(1, gm.getState());
        EditorWorld.press(59, (char) 0);
        assertEquals(0, gm.getState());

        // The FPS key toggles the label's cull mode, so only a change from the first value is
        // checked.
        int fps = GameState.hudOverlay.fpsLabel.getCullMode();
        EditorWorld.press(KeyBindings.showFpsKey, (char) 0);
        assertNotEquals(fps, GameState.hudOverlay.fpsLabel.getCullMode());
        // Key code 65 toggles the whole HUD between cull modes 2 and 3.
        EditorWorld.press(65, (char) 0);
        assertEquals(2, GameState.hudOverlay.getCullMode());
        EditorWorld.press(65, (char) 0);
        assertEquals(3, GameState.hudOverlay.getCullMode());

        GameState.currentLevel.levelID = "shottest";
        EditorWorld.press(KeyBindings.screenshotKey, (char) 0);
        // The screenshot is named after the level id and lands in the current directory; the files
        // are deleted before the count is asserted, so a failing test leaves none behind.
        File[] shots = new File(".").listFiles((d, n) -> n.startsWith("shottest_") && n.endsWith(".png"));
        for (File f : shots) {
            f.delete();
        }
        assertEquals(1, shots.length);

        // For a user level, the restart key queues the current level id again, read back from
        // LevelLoader's pendingLevel.
        LevelInfo custom = new LevelInfo();
        custom.userLevel = true;
        GameState.currentLevel.currentArea = custom;
        GameState.currentLevel.levelID = "restarttest";
        EditorWorld.press(KeyBindings.restartLevelKey, '4');
        assertEquals("restarttest", EditorWorld.field(LevelLoader.getInstance(), "pendingLevel"));
    }
}
