/*
 * Exercises a 512-unit level octree through the game's static state: setUpGame fills each missing
 * GameState, Textures and gm global once per class, and emptyLevel makes a level that also becomes
 * GameState.currentLevel, as the registration test's assertSame shows. Commands, SaveManager
 * requests and Octree.load take no level argument, so they act on whatever level is current. All
 * tests share these statics (levelStats, gm.paused, VelreTiaGame.game), which is why tests that
 * load first rebuild the launcher settings with settings() or registered(). Saves with a false
 * second argument go to the relative "level" folder, and those with true go to AppPaths' working
 * directory.
 */
package velretia.octree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioSystem;

import grapple.ui.AppPaths;
import gui.SceneManager;
import velretia.GameState;
import velretia.LevelLoader;
import velretia.VelreTiaGame;
import velretia.PlayerStats;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.TextureSet;
import velretia.Textures;
import velretia.gm;
import velretia.character.PlayerCharacter;
import velretia.command.MakeEmptyCommand;
import velretia.command.MakeSolidCommand;
import velretia.command.TransformSolidToScreenCommand;
import velretia.command.TransformSolidToTriggerCommand;
import velretia.editor.AnimationEditor;
import velretia.menu.HudOverlay;
import velretia.menu.LoadingScreen;

/**
 * The check before a load, animation clips in play, checkpoints, and the .lvl/.ani pair a save writes.
 */
public class LevelFileTest {

    @BeforeClass
    public static void setUpGame() throws IOException {
        // Points the home directory at a fresh temporary folder, so anything derived from it
        // during the run is written there and not under the real home.
        System.setProperty("user.home", Files.createTempDirectory("levels").toString());
        // The demo checkpoint test sets this to true only around its save and load and puts it
        // back in a finally block.
        GameState.firstRun = false;
        // Each guard keeps an object that is already there, so globals that exist before this
        // class runs are left in place.
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        if (GameState.loadNode == null) GameState.loadNode = new Node();
        if (GameState.getLevelSet() == null) GameState.initLevels();
        if (TextureSet.walls.isEmpty()) TextureSet.initWalls();
        if (Textures.buttonTexture == null) Textures.load();
        if (gm.animationEditor == null) gm.animationEditor = new AnimationEditor();
        if (GameState.camera == null) GameState.camera = DisplaySystem.getDisplaySystem().getRenderer().createCamera(640, 480);
        if (GameState.player == null) GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));
        if (GameState.hudOverlay == null) {
            new LoadingScreen();
            GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("mouse", 640, 480));
        }
    }

    /** The level the console's "new" builds: a 512 cube whose upper half is empty. */
    private static Octree emptyLevel() throws Exception {
        // The size constructor is not public, so it is reached by reflection.
        Constructor<Octree> make = Octree.class.getDeclaredConstructor(int.class);
        make.setAccessible(true);
        return make.newInstance(512);
    }

    private static ObjectInputStream open(String path) throws IOException {
        return new ObjectInputStream(new BufferedInputStream(new FileInputStream(path)));
    }

    @Test
    public void clipsAdvanceAndLoopWhileTheRunClockCounts() throws Exception {
        Octree level = emptyLevel();
        LevelAnimation door = level.getAnimations().getClip("door");
        gm.paused = false;
        GameState.timeScale = 1f;
        // Both run clocks start from zero so that the expected sums below are exact.
        GameState.levelStats.stats.reset();
        Octree.elapsedTime = 0;

        // The test expects this first update to advance neither the clip nor the run time: the
        // final 20.5 is 4 + 7 + 9.5, with no 0.5 in it.
        level.update(0.5f);
        assertEquals(0f, door.getTime(), 0f);
        level.update(4f);
        assertEquals(4f, door.getTime(), 1e-4f);
        assertEquals(4f, GameState.levelStats.stats.elapsed, 1e-4f);
        level.update(7f);
        // A looping clip wraps, so the 4 + 7 = 11 seconds of clip time read back as 1.
        assertEquals(1f, door.getTime(), 1e-4f);
        assertTrue(door.isPlaying());

        door.looped = false;
        level.update(9.5f);
        assertFalse(door.isPlaying());
        // Paused updates must not count, so elapsed stays at the 20.5 reached before the pause.
        gm.paused = true;
        level.update(2f);
        gm.paused = false;
        assertEquals(20.5f, GameState.levelStats.stats.elapsed, 1e-4f);
    }

    @Test
    public void triggersAndScreensStartAndStopClips() throws Exception {
        // Sound is switched off for the trigger and screen updates, and the old setting is put
        // back afterwards.
        boolean soundOff = PropertiesIO.audioDisabled;
        PropertiesIO.audioDisabled = true;
        Octree level = emptyLevel();
        LevelAnimation door = level.getAnimations().getClip("door");
        // The door starts paused, so isPlaying can only become true through the trigger's
        // enterPlayAni.
        door.pause();
        Vector3f button = new Vector3f(260, 252, 228), screen = new Vector3f(228, 252, 228);
        // The camera starts at the origin and is placed on the screen only just before the screen
        // is updated.
        GameState.camera.setLocation(new Vector3f());
        assertTrue(new TransformSolidToTriggerCommand(button, 8, TriggerType.ANIMATION_TRIGGER, new Vector3f(0, 1, 0)).execute());
        AnimationTrigger trigger = (AnimationTrigger) level.getNode(button, 8, false);
        trigger.enterPlayAni = "door";
        trigger.exitStopAni = "door";
        trigger.addOccupant(GameState.player);
        assertTrue(door.isPlaying());
        // The test expects the trigger update after the game clock has moved on by a second to
        // treat the player as having left, so exitStopAni stops the door.
        GameState.gameTime += 1f;
        trigger.update(0.1f);
        assertFalse(door.isPlaying());

        assertTrue(new TransformSolidToScreenCommand(screen, 8).execute());
        ScreenNode terminal = (ScreenNode) level.getNode(screen, 8, false);
        GameState.camera.setLocation(screen);
        terminal.update(0.1f);
        // After 0.1 + 2 = 2.1 seconds, the first tile must show its whole text and the second only
        // its first two characters.
        terminal.update(2f);
        PropertiesIO.audioDisabled = soundOff;
        assertEquals("Welcome.", terminal.tiles[0].text);
        assertEquals("Co", terminal.tiles[1].text);
    }

    @Test
    public void aSavedLevelPairReadsBackTheSame() throws Exception {
        Octree level = emptyLevel();
        Vector3f dug = new Vector3f(260, 250, 260);
        assertTrue(new MakeEmptyCommand(dug, 8).execute());
        level.getAnimations().getClip("door").looped = false;
        File dir = new File("level");
        try {
            level.save("unit_test", false);
            level.save("unit_test", false);
            // Two saves in a row must leave exactly two files whose names contain _BACKUP_.
            assertEquals(2, dir.list((d, n) -> n.startsWith("unit_test.") && n.contains("_BACKUP_")).length);

            // The .lvl layout read here is the level ID as UTF, an int the test skips, the size
            // (512), the root's NodeType ordinal, and then the root's own external form.
            ObjectInputStream in = open("level/unit_test.lvl");
            assertEquals("unit_test", in.readUTF());
            in.readInt();
            assertEquals(512, in.readInt());
            OctreeNode root = Octree.createNode(NodeType.values()[in.readInt()]);
            root.readExternal(in);
            in.close();
            assertEquals(NodeType.NODE_OCTREE_EMPTY, root.getNode(dug, 8, false).getType());
            // Cells below y = 256 are solid and cells above it are empty, which is the empty
            // level's starting shape.
            assertEquals(NodeType.NODE_OCTREE_SOLID, root.getNode(new Vector3f(100, 100, 100), 256, false).getType());
            assertEquals(NodeType.NODE_OCTREE_EMPTY, root.getNode(new Vector3f(100, 400, 100), 256, false).getType());

            ClipList clips = new ClipList();
            in = open("level/unit_test.ani");
            clips.readExternal(in);
            in.close();
            assertFalse(clips.getClip("door").looped);
            // The .ani file holds exactly two clips, "door" and "Base", with Base at priority -1.
            assertEquals(-1, clips.getClip("Base").priority);
            assertEquals(2, clips.getClipCount());
        } finally {
            // Deletes every unit_test.* file, backups included, even when an assertion fails.
            for (String name : dir.list((d, n) -> n.startsWith("unit_test."))) new File(dir, name).delete();
        }
    }

    @Test
    public void aLoadIsRefusedWithoutARegistration() throws Exception {
        // An empty EMAIL and CDKEY must make the load a no-op, so the current level stays the same
        // object.
        settings("EMAIL=\nCDKEY=\n");
        Octree level = emptyLevel();
        // Requests are only queued; processPendingActions is what carries them out.
        SaveManager.requestLevelLoad("level1", false, false);
        SaveManager.processPendingActions();
        assertSame(level, GameState.currentLevel);
    }

    @Test
    public void aCheckpointSavesTheLevelThePlayerAndTheRunStatistics() throws Exception {
        Octree level = emptyLevel();
        // The level ID is written first in the .lvl file and is read back below.
        level.levelID = "level1";
        PlayerStats run = GameState.levelStats.stats;
        run.reset();
        run.elapsed = 12f;
        run.deaths = 2;
        // A checkpoint writes four files (.lvl, .ani, .chr and .stats) into the working directory.
        SaveManager.requestSave("last_checkpoint");
        SaveManager.processPendingActions();

        File dir = new File(AppPaths.getWorkingDirectory());
        for (String ext : new String[] {".lvl", ".ani", ".chr", ".stats"})
            assertTrue(ext, new File(dir, "last_checkpoint" + ext).exists());
        assertTrue(SaveManager.hasSavegame());
        ObjectInputStream in = open(dir + "/last_checkpoint.lvl");
        assertEquals("level1", in.readUTF());
        in.close();
        PlayerStats saved = new PlayerStats(null);
        in = open(dir + "/last_checkpoint.stats");
        saved.readExternal(in);
        in.close();
        assertEquals(12f, saved.elapsed, 0f);
        assertEquals(2, saved.deaths);

        // Once the level is marked complete, hasSavegame must answer false even though the files
        // are still there.
        level.complete = true;
        assertFalse(SaveManager.hasSavegame());
    }

    /** The launcher's settings with this text, on the game object as VelreTiaGame.getAttributes() and initGame() leave it. */
    private static void settings(String text) throws IOException {
        // The text is written to a temporary file and loaded as the game's settings.
        File cfg = File.createTempFile("properties", ".cfg");
        Files.write(cfg.toPath(), text.getBytes());
        GameState.properties = new PropertiesIO(cfg.getPath());
        GameState.properties.load();
        String path = VelreTiaGame.loadPath;
        // The anonymous subclass sets the protected settings field in its instance initializer;
        // loadPath is saved beforehand and restored afterwards so that building the game object
        // leaves it unchanged.
        VelreTiaGame.game = new VelreTiaGame() {{ settings = GameState.properties; }};
        VelreTiaGame.loadPath = path;
    }

    /** The launcher's settings with a well-formed registration (no server answers, so a load goes on) and the sounds. */
    private static void registered() throws IOException {
        settings("EMAIL=player@example.org\nCDKEY=AAAAA-BBBBB-CCCCC-DDDDD-EEEEE\n");
        VelreTiaGame.loadPath = ".class";
        // The audio system and sounds are loaded only the first time.
        if (SoundBank.hookingSound == null) {
            GameState.audioSystem = AudioSystem.getSystem();
            SoundBank.loadSounds();
        }
        if (GameState.sceneManager == null) GameState.sceneManager = new SceneManager();
    }

    /** A moving block of 32 in the floor, moving along +y, as the block editor's right click makes it. */
    private static AnimatedBlockNode movingBlock(Octree level) {
        // Points at y 250 and 255 both lie in the 32-unit cell spanning 224 to 256, so the block
        // made here is also the one fetched on the next line.
        level.toggleAnimatedAt(new Vector3f(100, 255, 100), 32, new Vector3f(0, 1, 0));
        return (AnimatedBlockNode) level.getNode(new Vector3f(100, 250, 100), 32, false);
    }

    @Test
    public void aCheckpointTheDemoSavesLoadsBackInTheDemo() throws Exception {
        registered();
        Octree level = emptyLevel();
        level.levelID = "level1";
        Vector3f dug = new Vector3f(260, 250, 260), button = new Vector3f(260, 252, 228);
        assertTrue(new MakeEmptyCommand(dug, 8).execute());
        assertTrue(new TransformSolidToTriggerCommand(button, 8, TriggerType.TUTORIAL, new Vector3f(0, 1, 0)).execute());
        // A single key with value 16 is set for the moving block on the door clip.
        level.getAnimations().getClip("door").setKeyframe(movingBlock(level), 16f);
        GameState.firstRun = true;
        try {
            // Passing true writes into AppPaths' working directory, which is where the load with
            // true reads from.
            level.save("demo_checkpoint", true);
            Octree.load("demo_checkpoint", true);
        } finally {
            GameState.firstRun = false;
        }
        Octree loaded = GameState.currentLevel;
        // A load puts a new Octree in place rather than reusing the old one.
        assertFalse(level == loaded);
        assertEquals("level1", loaded.levelID);
        assertEquals(NodeType.NODE_OCTREE_EMPTY, loaded.getNode(dug, 8, false).getType());
        assertEquals(TriggerType.TUTORIAL, ((Trigger) loaded.getNode(button, 8, false)).triggerType);
        AnimatedBlockNode block = (AnimatedBlockNode) loaded.getNode(new Vector3f(100, 250, 100), 32, false);
        // The door clip's key on the moving block must survive the save and load.
        assertTrue(loaded.getAnimations().getClip("door").hasKeyNow(block));
    }

    @Test
    public void aLevelWhoseAnimationsAreMissingLeavesTheCurrentLevelInPlace() throws Exception {
        registered();
        Octree level = emptyLevel();
        level.save("no_animations", true);
        // With only the .lvl file left, the load must fail and leave the old level current.
        assertTrue(new File(AppPaths.getWorkingDirectory(), "no_animations.ani").delete());
        Octree.load("no_animations", true);
        assertSame(level, GameState.currentLevel);
    }

    @Test
    public void aLevelWithoutLevelInfoRestartsByItsOwnName() throws Exception {
        Octree level = emptyLevel();
        // as the console's "ll mine" leaves a level that no level list names
        level.levelID = "mine";
        // reloadLevel hands the level's own ID to LevelLoader, whose private pendingLevel field is
        // read by reflection.
        level.reloadLevel();
        Field pending = LevelLoader.class.getDeclaredField("pendingLevel");
        pending.setAccessible(true);
        assertEquals("mine", pending.get(LevelLoader.getInstance()));
    }

    @Test
    public void aKeyMovedPastTheNextOneIsKeptOnce() throws Exception {
        Octree level = emptyLevel();
        AnimatedBlockNode block = movingBlock(level);
        LevelAnimation door = level.getAnimations().getClip("door");
        // Sets keys at three clip times 4 seconds apart, with the values 0, 16 and 32.
        for (int key = 0; key < 3; key++) {
            door.setKeyframe(block, 16f * key);
            door.advanceTime(4f);
        }
        door.advanceTime(-2f);
        // the key at 0 moves to 6, between the keys at 4 and 8, as the animation editor's arrow keys move it
        door.shiftKeyframes(6f);
        // Moves onto the shifted key's time; after the release no key may be left there, so the
        // moved key must not have been stored twice.
        door.advanceTime(6f);
        door.releaseKeyframe(block);
        assertFalse(door.hasKeyNow(block));
    }

    @Test
    public void aRemovedMovingBlockLeavesNoTrackInTheSavedAnimations() throws Exception {
        Octree level = emptyLevel();
        level.getAnimations().getClip("door").setKeyframe(movingBlock(level), 16f);
        // Removing the block must drop its track, so that reading the saved clips back into the
        // level and saving again still gives exactly two clips.
        assertTrue(new MakeEmptyCommand(new Vector3f(100, 250, 100), 32).execute());
        level.save("removed_block", true);
        ObjectInputStream in = open(AppPaths.getWorkingDirectory() + "/removed_block.ani");
        level.getAnimations().readExternal(in);
        in.close();
        level.save("removed_block", true);
        ClipList clips = new ClipList();
        in = open(AppPaths.getWorkingDirectory() + "/removed_block.ani");
        clips.readExternal(in);
        in.close();
        assertEquals(2, clips.getClipCount());
    }

    @Test
    public void filledAndEmptiedRootsAndHollowCellsStayBranches() throws Exception {
        Octree level = emptyLevel();
        for (int i = 0; i < 4; i++)
            assertTrue(new MakeSolidCommand(new Vector3f(128 + 256 * (i & 1), 384, 128 + 128 * (i & 2)), 256).execute());
        assertEquals(NodeType.NODE_OCTREE_BRANCH, level.getRoot().getType());
        for (int i = 0; i < 8; i++)
            assertTrue(new MakeEmptyCommand(new Vector3f(128 + 256 * (i & 1), 128 + 128 * (i & 2), 128 + 64 * (i & 4)), 256).execute());
        assertEquals(NodeType.NODE_OCTREE_BRANCH, level.getRoot().getType());

        // a smaller cell in a trigger leaves a branch whose slots are empty (null), as a file may hold
        Vector3f cell = new Vector3f(100, 100, 100);
        assertTrue(new MakeSolidCommand(cell, 256).execute());
        assertTrue(new TransformSolidToTriggerCommand(cell, 32, TriggerType.TUTORIAL, new Vector3f(0, 1, 0)).execute());
        // Carving an 8-unit cell inside the 32-unit trigger must fail, and filling a whole octant
        // afterwards must still succeed.
        assertFalse(new MakeEmptyCommand(cell, 8).execute());
        assertTrue(new MakeSolidCommand(new Vector3f(400, 400, 400), 256).execute());
    }

    @Test
    public void aSmallerCellInsideAScreenIsNotThere() throws Exception {
        Octree level = emptyLevel();
        Vector3f screen = new Vector3f(228, 252, 228);
        assertTrue(new TransformSolidToScreenCommand(screen, 32).execute());
        // Likewise, an 8-unit cell cannot be carved inside a 32-unit screen, and the screen must
        // stay intact.
        assertFalse(new MakeEmptyCommand(screen, 8).execute());
        assertEquals(NodeType.NODE_OCTREE_SCREEN, level.getNode(screen, 32, false).getType());
    }

    @Test
    public void aColourChangePendingWhenTheLevelIsClosedWaitsForALevel() throws Exception {
        Octree level = emptyLevel();
        // The test has no assertion: it passes if the second flush, run after the colour update
        // was queued and the current level set to null, throws nothing.
        GeometryBatchCache.getInstance().flush();
        ((SolidOctreeNode) level.getNode(new Vector3f(128, 128, 128), 256, false)).updateColor();
        GameState.currentLevel = null;
        GeometryBatchCache.getInstance().flush();
    }
}
