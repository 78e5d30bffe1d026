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
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import grapple.ui.AppPaths;
import velretia.GameState;
import velretia.VelreTiaGame;
import velretia.PlayerStats;
import velretia.SaveManager;
import velretia.TextureSet;
import velretia.Textures;
import velretia.gm;
import velretia.character.PlayerCharacter;
import velretia.command.MakeEmptyCommand;
import velretia.command.TransformSolidToScreenCommand;
import velretia.command.TransformSolidToTriggerCommand;
import velretia.editor.AnimationEditor;
import velretia.menu.HudOverlay;
import velretia.menu.LoadingScreen;

/**
 * Issue 5, jobs 2, 3, 4 and 6: the check before a load, animation clips in play, checkpoints, and the .lvl/.ani
 * pair a save writes.
 */
public class LevelFileTest {

    @BeforeClass
    public static void setUpGame() throws IOException {
        System.setProperty("user.home", Files.createTempDirectory("levels").toString());
        GameState.firstRun = false;
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        if (GameState.loadNode == null) GameState.loadNode = new Node();
        if (GameState.getLevelSet() == null) GameState.initLevels();
        if (TextureSet.walls.isEmpty()) TextureSet.initWalls();
        if (Textures.buttonTexture == null) Textures.load();
        if (gm.stateTwo == null) gm.stateTwo = new AnimationEditor();
        if (GameState.camera == null) GameState.camera = DisplaySystem.a_5().a_9().a(640, 480);
        if (GameState.player == null) GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));
        if (GameState.hudOverlay == null) {
            new LoadingScreen();
            GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("mouse", 640, 480));
        }
    }

    /** The level the console's "new" builds: a 512 cube whose upper half is empty. */
    private static Octree emptyLevel() throws Exception {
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
        LevelAnimation door = level.getEntities().getClip("door");
        gm.paused = false;
        GameState.timeScale = 1f;
        GameState.levelStats.stats.reset();
        Octree.elapsedTime = 0;

        level.update(0.5f);
        assertEquals(0f, door.getTime(), 0f);
        level.update(4f);
        assertEquals(4f, door.getTime(), 1e-4f);
        assertEquals(4f, GameState.levelStats.stats.elapsed, 1e-4f);
        level.update(7f);
        assertEquals(1f, door.getTime(), 1e-4f);
        assertTrue(door.isPlaying());

        door.looped = false;
        level.update(9.5f);
        assertFalse(door.isPlaying());
        gm.paused = true;
        level.update(2f);
        gm.paused = false;
        assertEquals(20.5f, GameState.levelStats.stats.elapsed, 1e-4f);
    }

    @Test
    public void triggersAndScreensStartAndStopClips() throws Exception {
        boolean soundOff = PropertiesIO.b_3;
        PropertiesIO.b_3 = true;
        Octree level = emptyLevel();
        LevelAnimation door = level.getEntities().getClip("door");
        door.pause();
        Vector3f button = new Vector3f(260, 252, 228), screen = new Vector3f(228, 252, 228);
        GameState.camera.a(new Vector3f());
        assertTrue(new TransformSolidToTriggerCommand(button, 8, TriggerType.ANIMATION_TRIGGER, new Vector3f(0, 1, 0)).execute());
        AnimationTrigger trigger = (AnimationTrigger) level.getNode(button, 8, false);
        trigger.enterPlayAni = "door";
        trigger.exitStopAni = "door";
        trigger.addOccupant(GameState.player);
        assertTrue(door.isPlaying());
        GameState.gameTime += 1f;
        trigger.update(0.1f);
        assertFalse(door.isPlaying());

        assertTrue(new TransformSolidToScreenCommand(screen, 8).execute());
        ScreenNode terminal = (ScreenNode) level.getNode(screen, 8, false);
        GameState.camera.a(screen);
        terminal.update(0.1f);
        terminal.update(2f);
        PropertiesIO.b_3 = soundOff;
        assertEquals("Welcome.", terminal.tiles[0].text);
        assertEquals("Co", terminal.tiles[1].text);
    }

    @Test
    public void aSavedLevelPairReadsBackTheSame() throws Exception {
        Octree level = emptyLevel();
        Vector3f dug = new Vector3f(260, 250, 260);
        assertTrue(new MakeEmptyCommand(dug, 8).execute());
        level.getEntities().getClip("door").looped = false;
        File dir = new File("level");
        try {
            level.save("unit_test", false);
            level.save("unit_test", false);
            assertEquals(2, dir.list((d, n) -> n.startsWith("unit_test.") && n.contains("_BACKUP_")).length);

            ObjectInputStream in = open("level/unit_test.lvl");
            assertEquals("unit_test", in.readUTF());
            in.readInt();
            assertEquals(512, in.readInt());
            OctreeNode root = Octree.createNode(NodeType.values()[in.readInt()]);
            root.readExternal(in);
            in.close();
            assertEquals(NodeType.NODE_OCTREE_EMPTY, root.getNode(dug, 8, false).getType());
            assertEquals(NodeType.NODE_OCTREE_SOLID, root.getNode(new Vector3f(100, 100, 100), 256, false).getType());
            assertEquals(NodeType.NODE_OCTREE_EMPTY, root.getNode(new Vector3f(100, 400, 100), 256, false).getType());

            ClipList clips = new ClipList();
            in = open("level/unit_test.ani");
            clips.readExternal(in);
            in.close();
            assertFalse(clips.getClip("door").looped);
            assertEquals(-1, clips.getClip("Base").priority);
            assertEquals(2, clips.getClipCount());
        } finally {
            for (String name : dir.list((d, n) -> n.startsWith("unit_test."))) new File(dir, name).delete();
        }
    }

    @Test
    public void aLoadIsRefusedWithoutARegistration() throws Exception {
        File cfg = File.createTempFile("properties", ".cfg");
        Files.write(cfg.toPath(), "EMAIL=\nCDKEY=\n".getBytes());
        GameState.properties = new PropertiesIO(cfg.getPath());
        GameState.properties.a();
        // The game object that carries the launcher's settings, as VelreTiaGame.i() and e() leave it.
        String path = VelreTiaGame.loadPath;
        VelreTiaGame.game = new VelreTiaGame() {{ a_5 = GameState.properties; }};
        VelreTiaGame.loadPath = path;
        Octree level = emptyLevel();
        SaveManager.requestLevelLoad("level1", false, false);
        SaveManager.processPendingActions();
        assertSame(level, GameState.currentLevel);
    }

    @Test
    public void aCheckpointSavesTheLevelThePlayerAndTheRunStatistics() throws Exception {
        Octree level = emptyLevel();
        level.levelID = "level1";
        PlayerStats run = GameState.levelStats.stats;
        run.reset();
        run.elapsed = 12f;
        run.deaths = 2;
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

        level.complete = true;
        assertFalse(SaveManager.hasSavegame());
    }
}
