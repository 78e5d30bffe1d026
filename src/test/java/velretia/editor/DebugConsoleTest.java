/*
 * Drives the in-game debug console through EditorWorld's keyboard queue. Each test opens the
 * console with the '#' key in setUp, types a command and presses Return, then checks the effect:
 * LevelLoader's private queue fields, files written to disk, GameState flags or the player. The
 * console and the level are static state, so setUp rebuilds the editor world before every test.
 */
package velretia.editor;

import static org.junit.Assert.*;

import com.jme.input.KeyInput;
import com.jme.math.Vector3f;

import grapple.ui.AppPaths;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import velretia.GameState;
import velretia.LevelLoader;
import velretia.character.PlayerCharacter;

/** The debug console ('#') and its commands, with the history on Up and Down. */
public class DebugConsoleTest {

    @Before
    public void setUp() throws Exception {
        EditorWorld.build();
        // The player starts at y 280, above the blank level's solid half whose top face is at y
        // 256; revive and givemeall need a player to act on.
        GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));
        // Key code 4 with the '#' character toggles the console, and the assertion stops every
        // test early if it did not open.
        EditorWorld.press(4, '#');
        assertTrue(GameState.debugConsole.isEnabled());
    }

    /**
     * Return submits whatever the typed characters left in the input line, and the submitted line
     * also joins the history that Up and Down browse.
     */
    private static void run(String command) {
        EditorWorld.type(command);
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
    }

    /**
     * Reads a private field of the LevelLoader singleton by reflection, so the tests see what a
     * command queued without running the load.
     */
    private static Object queued(String name) throws Exception {
        return EditorWorld.field(LevelLoader.getInstance(), name);
    }

    @Test
    public void loadCommandsQueueTheLevelOrCheckpoint() throws Exception {
        // Each command overwrites the queued fields, so the values are checked right after each
        // run; "new" queues the level "empty" with the flag false.
        run("new");
        assertEquals("empty", queued("pendingLevel"));
        assertEquals(false, queued("pendingFlag"));
        run("ll level3");
        assertEquals("level3", queued("pendingLevel"));
        assertEquals(true, queued("pendingFlag"));
        run("loadUserLevel mine");
        assertEquals("mine", queued("pendingLevel"));
        assertEquals(true, queued("pendingReset"));
        // The checkpoint commands clear the queued level while queuing the checkpoint name.
        run("lc quick");
        assertNull(queued("pendingLevel"));
        assertEquals("quick", queued("pendingCheckpoint"));
        run("loadcheckpoint last_checkpoint");
        assertEquals("last_checkpoint", queued("pendingCheckpoint"));
        assertEquals(true, queued("checkpointFlag"));
        assertTrue(LevelLoader.getInstance().isPending());
    }

    @Test
    public void upAndDownBrowseTheHistoryAndHashCloses() throws Exception {
        run("first");
        run("second");
        // The first Up recalls the most recent command.
        EditorWorld.press(KeyInput.KEY_UP, (char) 0);
        assertEquals("second", EditorWorld.field(GameState.debugConsole, "input"));
        EditorWorld.press(KeyInput.KEY_UP, (char) 0);
        // A third Up still shows the oldest entry, so browsing stops at the start of the history
        // instead of wrapping round.
        EditorWorld.press(KeyInput.KEY_UP, (char) 0);
        assertEquals("first", EditorWorld.field(GameState.debugConsole, "input"));
        EditorWorld.press(KeyInput.KEY_DOWN, (char) 0);
        // The first Down goes back to "second", and the second Down moves past the newest entry to
        // an empty line.
        EditorWorld.press(KeyInput.KEY_DOWN, (char) 0);
        assertEquals("", EditorWorld.field(GameState.debugConsole, "input"));
        // The same '#' key closes the console again.
        EditorWorld.press(4, '#');
        assertFalse(GameState.debugConsole.isEnabled());
    }

    @Test
    public void saveCommandsWriteTheLevelFiles() throws Exception {
        // saveUserLevel writes under the application's working directory while sl writes to level/
        // relative to the process's current directory, so both folders are checked.
        File user = new File(AppPaths.getWorkingDirectory() + "/level/");
        user.mkdirs();
        File[] files = { new File("level/contest_sl.lvl"), new File("level/contest_sl.ani"),
            new File(user, "contest_user.lvl"), new File(user, "contest_user.ani") };
        try {
            run("sl contest_sl");
            run("saveUserLevel contest_user");
            for (File f : files) {
                assertTrue(f.getPath(), f.isFile());
            }
        } finally {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Test
    public void saveForDemoWritesTheDemoFileOnlyForThatSave() throws Exception {
        // saveForDemo names its files demo_ plus the current level id, which gives
        // demo_contest_demo.lvl and demo_contest_demo.ani here.
        GameState.currentLevel.levelID = "contest_demo";
        File lvl = new File("level/demo_contest_demo.lvl");
        File ani = new File("level/demo_contest_demo.ani");
        try {
            run("saveForDemo");
            assertTrue(lvl.isFile());
            assertTrue(ani.isFile());
            // savingForDemo is false again once the command returns, so the demo naming applies to
            // this one save.
            assertFalse(GameState.savingForDemo);
        } finally {
            lvl.delete();
            ani.delete();
        }
    }

    @Test
    public void reviveHealsAndGivemeallGivesBootsAndHook() {
        // Taking 40 health first makes the revive visible, which is why the value must be below
        // 100 beforehand.
        GameState.player.addHealth(-40f);
        assertTrue(GameState.player.getHealthValue() < 100);
        run("revive");
        assertEquals(100, GameState.player.getHealthValue());
        run("givemeall");
        assertTrue(GameState.player.hasBoots());
        assertTrue(GameState.player.hasGrapplingHook());
    }
}
