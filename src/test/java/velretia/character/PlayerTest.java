/*
 * Drives one PlayerCharacter through a blank Octree of size 512. setUpGame builds the static world
 * once for the class, and buildLevel gives each test a new level and puts the player back on the
 * floor. Each test then adds blocks or triggers through the command classes and runs frames. The
 * frames helper plays the part of the play loop: it feeds held keys through GameInputHandler, then
 * ticks the player, the level, the hook's aim and the scene graph at a fixed step. Results are
 * read from the camera's eye, the player, GameState.levelStats and the StatsStorage counters.
 * Those counters keep counting across tests, so tests compare them with values read beforehand.
 */
package velretia.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.input.KeyInput;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioSystem;

import collision.RayFilter;
import grapple.ui.AppPaths;
import grapple.ui.TimeFormat;
import gui.SceneManager;
import velretia.GameInputHandler;
import velretia.GameState;
import velretia.ParticleEffects;
import velretia.KeyBindings;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.TextureSet;
import velretia.Textures;
import velretia.VelreTiaGame;
import velretia.gm;
import velretia.command.MakeEmptyCommand;
import velretia.command.MakeSolidCommand;
import velretia.command.TransformSolidToTriggerCommand;
import velretia.command.TransformSolidToTurretCommand;
import velretia.editor.AnimationEditor;
import velretia.editor.BlockEditor;
import velretia.editor2.EditorMenu;
import velretia.menu.HudOverlay;
import velretia.menu.LevelEndScreen;
import velretia.menu.LoadingScreen;
import velretia.menu.MainMenuScreen;
import velretia.octree.AnimationTrigger;
import velretia.octree.AnimationTriggerNode;
import velretia.octree.ElectricTrap;
import velretia.octree.LevelAnimation;
import velretia.octree.Octree;
import velretia.octree.OctreeNode;
import velretia.octree.SolidOctreeNode;
import velretia.octree.SoundTrigger;
import velretia.octree.TriggerType;
import velretia.octree.TutorialTrigger;

/**
 * Walking and jumping against blocks, the hook, triggers, hazards and the exit. The level is the blank one of
 * the console's "new" (solid lower half, floor at y 256); the player starts at (260, 256, 260) looking along -z. Keys
 * and the mouse button go through GameInputHandler; each frame hands the keys on, then runs the play tick as InGameState
 * does.
 */
public class PlayerTest {
    /**
     * Fixed frame step in seconds, so one second of frames() is 20 ticks.
     */
    private static final float DT = 0.05f;
    /**
     * Eye height of a player standing on the floor, 3.5 above the y 256 that buildLevel passes to
     * moveTo.
     */
    private static final float EYE = 259.5f;
    private static final int W = KeyBindings.forward1Key, D = KeyBindings.strafeRight1Key, JUMP = KeyBindings.jump1Key;
    /**
     * Created once and shared by every test, so buildLevel resets its skills, position and state
     * instead of making a new one.
     */
    private static PlayerCharacter player;
    private static GameInputHandler input;
    private Octree level;

    @BeforeClass
    public static void setUpGame() throws IOException {
        // Anything located from user.home now starts in an empty temporary directory.
        System.setProperty("user.home", Files.createTempDirectory("player").toString());
        GameState.firstRun = false;
        VelreTiaGame.loadPath = ".class";
        KeyInput.destroyIfInitalized();
        // Audio is switched on with full volume and the sounds are loaded, because tests assert
        // that SoundBank tracks are playing.
        PropertiesIO.audioDisabled = false;
        OptionsConfig.soundVolume = 1;
        GameState.audioSystem = AudioSystem.getSystem();
        SoundBank.loadSounds();
        TimeFormat.initNumberFormat();
        GameState.initLevels();
        GameState.rootNode = new Node("root");
        GameState.loadNode = new Node();
        // The 640 by 480 camera matches the HUD mouse below and the screen centre that button()
        // clicks at.
        GameState.camera = DisplaySystem.getDisplaySystem().getRenderer().createCamera(640, 480);
        TextureSet.initWalls();
        Textures.load();
        SolidOctreeNode.createSharedBoxes();
        GameState.particleEffects = new ParticleEffects();
        HookBolt.loadAssets();
        ElectricTrap.init();
        GameState.player = player = new PlayerCharacter(new Vector3f());
        gm.blockEditor = new BlockEditor();
        gm.animationEditor = new AnimationEditor();
        GameState.sceneManager = new SceneManager();
        new LoadingScreen();
        GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("Mouse Input", 640, 480));
        input = new GameInputHandler(GameState.camera);
        GameState.editorMenu = new EditorMenu();
        player.getSkills().apply();
        GameState.sceneManager.start();
        // Made only if no earlier test class made it; the exit test checks that this screen is
        // shown.
        if (MainMenuScreen.levelEndScreen == null) MainMenuScreen.levelEndScreen = new LevelEndScreen();
    }

    @Before
    public void buildLevel() throws Exception {
        PropertiesIO.audioDisabled = false;
        GameState.player = player;
        player.getSkills().reset();
        // Closes any menu that an earlier test left open.
        if (GameState.sceneManager.isMenuActive()) GameState.sceneManager.closeMenu();
        // A death queues a load, and frames() skips the play tick while a load is pending.
        // Queueing an empty name clears that, as the electric trap test shows halfway through.
        LevelLoader.getInstance().queueLevel("", false);
        SaveManager.clearSaveName();
        GameState.levelStats.stats.reset();
        GameState.collisionWorld = new RayFilter();
        // The private Octree(int) constructor with 512 gives the blank level the class comment
        // describes, with its floor at y 256.
        Constructor<Octree> blank = Octree.class.getDeclaredConstructor(int.class);
        blank.setAccessible(true);
        level = blank.newInstance(512);
        GameState.rootNode.attachChild(level);
        // Tests switch on giveBoots or giveGrapplingHook in this LevelInfo, then call
        // player.reset() so the player picks them up.
        level.currentArea = new LevelInfo();
        gm.setState(0);
        gm.paused = false;
        GameState.timeScale = 1;
        Octree.elapsedTime = 5;
        // Looks along -z, so W walks towards lower z, where the tests place their blocks and
        // triggers.
        aim(0, 0, -1);
        player.moveTo(new Vector3f(260, 256, 260));
        player.reset();
        // Two ticks let the player settle on the floor before the test starts.
        frames(0.1f);
    }

    /**
     * Runs frames for the given time with the keys held: the input is handed on, then the play tick runs as
     * InGameState runs it (not while a load is queued). Returns the highest eye height reached.
     */
    private float frames(float seconds, int... keys) {
        // Keys are queued as pressed and applied with one update, so they stay held for the whole
        // run. They are released the same way afterwards, so the next call starts with no key
        // down.
        for (int key : keys) KeyInput.get().queueKey(key, (char) 0, true);
        KeyInput.get().update();
        float highest = eye().y;
        // The bound of seconds - DT/2 absorbs float drift in t. frames(0.1f) runs exactly 2 ticks
        // and frames(DT) runs exactly 1.
        for (float t = 0; t < seconds - DT / 2; t += DT) {
            input.update(DT);
            // Input still runs while a load is pending, but the tick is skipped and highest stays
            // unchanged.
            if (LevelLoader.getInstance().isPending()) continue;
            GameState.gameTime += DT;
            player.update(DT);
            level.update(DT);
            // The hook is aimed along the camera after the player has moved, so lookAt's single
            // frame leaves the hook pointing at its target.
            player.getSkills().hook.getDevice().aim(GameState.camera.getDirection(), GameState.camera.getLeft());
            GameState.rootNode.updateGeometricState(DT, true);
            highest = Math.max(highest, eye().y);
        }
        for (int key : keys) KeyInput.get().queueKey(key, (char) 0, false);
        KeyInput.get().update();
        return highest;
    }

    private static Vector3f eye() {
        return GameState.camera.getLocation();
    }

    /** Turns the view along the direction, level (left has no height). */
    private static void aim(float x, float y, float z) {
        // Worked example for dir (0, 0, -1): left = (0,1,0) × dir = (-1, 0, 0), and up = dir ×
        // left = (0, 1, 0). A vertical dir makes the first cross product zero, so the direction
        // needs some horizontal part.
        Vector3f dir = new Vector3f(x, y, z).normalizeLocal();
        GameState.camera.getDirection().set(dir);
        GameState.camera.getLeft().set(new Vector3f(0, 1, 0).crossLocal(dir.x, dir.y, dir.z).normalizeLocal());
        GameState.camera.getUp().set(new Vector3f(dir).crossLocal(GameState.camera.getLeft().x, GameState.camera.getLeft().y, GameState.camera.getLeft().z));
    }

    /** Looks at the point for one frame, so the hook is aimed there too. */
    private void lookAt(float x, float y, float z) {
        aim(x - eye().x, y - eye().y, z - eye().z);
        frames(DT);
    }

    private static void button(boolean pressed) {
        // Button 0 at the centre of the 640 by 480 screen.
        input.onButton(0, pressed, 320, 240);
    }

    private OctreeNode block(float x, float y, float z, int size) {
        Vector3f at = new Vector3f(x, y, z);
        // The test fails at once if the command reports that it changed nothing.
        assertTrue(new MakeSolidCommand(at, size).execute());
        return level.getNode(at, size, false);
    }

    private OctreeNode trigger(float x, float y, float z, TriggerType type) {
        Vector3f at = new Vector3f(x, y, z);
        block(x, y, z, 8);
        // Turns a solid 8-unit block into the trigger, facing +z, the side the player walks in
        // from.
        assertTrue(new TransformSolidToTriggerCommand(at, 8, type, new Vector3f(0, 0, 1)).execute());
        return level.getNode(at, 8, false);
    }

    private static Object field(Object of, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own runtime class, so the field cannot be an
        // inherited one.
        Field field = of.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void walkingStopsAtBlocksFallsWhereThereIsNoneAndJumpsOnlyWithBoots() {
        block(264, 264, 232, 16);
        // Two seconds of walking ends against the block at z 241.5, still on the floor.
        frames(2, W);
        assertEquals(EYE, eye().y, 0.01f);
        assertEquals(241.5f, eye().z, 0.01f);
        assertTrue(player.getBody().isOnGround());

        // Half a second of strafing covers 18 units, to x 278, beside the block, so the next walk
        // goes past it.
        frames(0.5f, D);
        assertEquals(278, eye().x, 0.01f);
        // Removes floor ahead on that line. The walk drops the eye 16 units and ends at 209.5,
        // against the side of the remaining floor.
        assertTrue(new MakeEmptyCommand(new Vector3f(280, 248, 216), 16).execute());
        frames(2, W);
        assertEquals(EYE - 16, eye().y, 0.01f);
        assertEquals(209.5f, eye().z, 0.01f);

        // Without boots the peak stays at EYE - 16, so there was no jump at all.
        assertEquals(EYE - 16, frames(1, JUMP), 0.01f);
        level.currentArea.giveBoots = true;
        player.reset();
        assertTrue(frames(1, JUMP) > EYE - 15);
        frames(1);
        assertEquals(EYE - 16, eye().y, 0.01f);
        // The three walks cover about 18.5 + 18 + 32 units.
        assertTrue(GameState.levelStats.stats.distance > 50);
    }

    @Test
    public void theCollectedHookSticksToAChargedBlockPullsAndLetsGoButIsRefusedByAnUnchargedOne() {
        SolidOctreeNode charged = (SolidOctreeNode) block(264, 296, 200, 16);
        SolidOctreeNode plain = (SolidOctreeNode) block(232, 296, 200, 16);
        charged.charge = 100;
        // Global counters are read before the per-level stats are reset, so later asserts compare
        // only this test's changes.
        int attached = StatsStorage.hooksAttached, missed = StatsStorage.hooksMissed;
        GameState.levelStats.stats.reset();

        lookAt(264, 290, 208);
        button(true);
        // There is no hook yet, so the click records no hook.
        frames(1);
        assertEquals(0, GameState.levelStats.stats.hooks);

        level.currentArea.giveGrapplingHook = true;
        player.reset();
        button(true);
        frames(1);
        assertEquals(attached + 1, StatsStorage.hooksAttached);
        assertEquals(1, GameState.levelStats.stats.hooks);
        // Attaching to the charged block pulls the eye more than 10 units up, and the pull drains
        // the block's charge.
        assertTrue(eye().y > EYE + 10);
        assertTrue(charged.charge < 100);
        button(false);
        // After release, three seconds bring the player back down to the floor.
        frames(3);
        assertEquals(EYE, eye().y, 0.01f);

        lookAt(232, 290, 208);
        button(true);
        frames(1);
        // The uncharged block counts a miss, plays the impact-false sound and gives no pull.
        assertEquals(missed + 1, StatsStorage.hooksMissed);
        assertEquals(attached + 1, StatsStorage.hooksAttached);
        assertTrue(SoundBank.hookImpactFalseSound.isPlaying());
        assertEquals(EYE, eye().y, 0.01f);
        // Released so that no held button carries into the next test through the shared handler.
        button(false);
    }

    @Test
    public void crystalsGiveAccessCodesBootsAndTheHookAndACheckpointHealsAndSaves() {
        // Matches the two SCORE_POINT crystals, so collecting both completes the access codes.
        level.currentArea.requiredCheckpoints = 2;
        // The five triggers sit 16 units apart along the walk, just above the floor at the
        // player's height.
        trigger(260, 260, 244, TriggerType.SCORE_POINT);
        trigger(260, 260, 228, TriggerType.SCORE_POINT);
        trigger(260, 260, 212, TriggerType.JUMP_BOOTS);
        trigger(260, 260, 196, TriggerType.GRAPPLING_HOOK);
        trigger(260, 260, 180, TriggerType.CHECKPOINT);
        int reached = StatsStorage.checkpointsReached;
        // Health is lowered to 50 so that the checkpoint's healing can be seen.
        player.addHealth(-50);

        frames(1.4f, W);
        assertEquals(2, player.checkpointCount);
        assertTrue(level.checkpointsComplete);
        frames(0.8f, W);
        assertTrue(player.hasBoots());
        assertTrue(player.hasGrapplingHook());
        frames(1);
        assertEquals(reached + 1, StatsStorage.checkpointsReached);
        assertTrue(player.getHealthValue() > 65);

        // Writes the save that the checkpoint requested.
        SaveManager.processPendingActions();
        assertTrue(new File(AppPaths.getWorkingDirectory(), "last_checkpoint.chr").exists());
        Vector3f saved = eye().clone();
        player.moveTo(new Vector3f(100, 300, 100));
        player.reset();
        // Loading from elsewhere restores the checkpoint's position, access code count and hook.
        player.loadCharacter("last_checkpoint");
        assertEquals(saved.z, eye().z, 0.01f);
        assertEquals(EYE, eye().y, 0.01f);
        assertEquals(2, player.checkpointCount);
        assertTrue(player.hasGrapplingHook());
        frames(0.5f);
        // The restored player stays on the floor and does not fall.
        assertEquals(EYE, eye().y, 0.01f);
    }

    @Test
    public void tutorialSoundAndAnimationTriggersReactToThePlayerAndAButtonToABolt() {
        LevelAnimation door = level.getAnimations().getClip("door"), lift = level.getAnimations().getClip("lift"),
                bell = level.getAnimations().getClip("bell");
        // Paused first, so isPlaying reports only clips that a trigger started.
        door.pause();
        lift.pause();
        bell.pause();
        ((TutorialTrigger) trigger(260, 260, 244, TriggerType.TUTORIAL)).message = "Jump!";
        ((SoundTrigger) trigger(260, 260, 228, TriggerType.SOUND_TRIGGER)).praiseSoundID = 1;
        ((AnimationTriggerNode) trigger(260, 260, 212, TriggerType.ANIMATION_TRIGGER_INVISIBLE)).enterPlayAni = "door";
        ((AnimationTrigger) trigger(260, 260, 188, TriggerType.ANIMATION_TRIGGER)).enterPlayAni = "lift";
        ((AnimationTrigger) trigger(260, 300, 188, TriggerType.ANIMATION_TRIGGER)).enterPlayAni = "bell";

        frames(0.45f, W);
        HudOverlay hud = GameState.hudOverlay;
        assertEquals(3, hud.overlayNode.getCullMode());
        assertEquals("Jump!", ((Text) hud.overlayNode.getChild(1)).getText().toString());
        frames(0.5f, W);
        assertTrue(SoundBank.voiceGoodTracks[1].isPlaying());
        frames(0.5f, W);
        // The invisible trigger at z 212 is walked through and starts the door. The lift has not
        // started yet.
        assertTrue(door.isPlaying());
        assertFalse(lift.isPlaying());
        frames(1, W);
        // The visible trigger at z 188 stops the walk at 193.5, and touching it starts the lift.
        assertEquals(193.5f, eye().z, 0.01f);
        assertTrue(lift.isPlaying());

        assertFalse(bell.isPlaying());
        level.currentArea.giveGrapplingHook = true;
        player.reset();
        // The bell trigger at y 300 is above reach, so only a hook bolt aimed at it can start the
        // bell.
        lookAt(260, 296, 188);
        button(true);
        frames(0.5f);
        button(false);
        assertTrue(bell.isPlaying());
    }

    @Test
    public void anElectricTrapUnderfootKillsAndThePlayerComesBackAtTheStartOrTheLastCheckpoint() throws Exception {
        // The trap is part of the floor directly under the player's start.
        trigger(260, 252, 260, TriggerType.ELECTRIC_TRAP);
        level.levelID = "level1";
        frames(0.6f);
        assertTrue(player.getHealthValue() < 60);
        frames(1);
        assertFalse(player.isAlive());
        assertEquals(1, GameState.levelStats.stats.deaths);
        // With no checkpoint saved, the death queues the same level again from its start.
        assertEquals("level1", field(LevelLoader.getInstance(), "pendingLevel"));

        // Clears the pending load so ticks run again, and makes a checkpoint save. The next death
        // then queues that save instead.
        LevelLoader.getInstance().queueLevel("", false);
        SaveManager.requestSave("last_checkpoint");
        SaveManager.processPendingActions();
        player.resetHealth(true);
        frames(2);
        assertFalse(player.isAlive());
        assertEquals(2, GameState.levelStats.stats.deaths);
        assertEquals("last_checkpoint", field(LevelLoader.getInstance(), "pendingCheckpoint"));
    }

    @Test
    public void dyingInAPlayersOwnLevelRestartsItFromTheUserFolder() throws Exception {
        File own = new File(AppPaths.getWorkingDirectory(), "level");
        own.mkdirs();
        // A level file placed in the user's level folder and picked up by initLevels, so findLevel
        // can return it.
        Files.write(new File(own, "mine.ld").toPath(), "LevelName=Mine\n".getBytes());
        GameState.initLevels();
        trigger(260, 252, 260, TriggerType.ELECTRIC_TRAP);
        level.levelID = "mine";
        level.currentArea = GameState.getLevelSet().findLevel("mine");
        frames(1.6f);
        assertFalse(player.isAlive());
        assertEquals("mine", field(LevelLoader.getInstance(), "pendingLevel"));
        // A player's own level is restarted with pendingReset set, not reloaded from a checkpoint.
        assertEquals(true, field(LevelLoader.getInstance(), "pendingReset"));
    }

    @Test
    public void theSqueezingTrapCrushesThePlayerStandingInIt() {
        trigger(260, 252, 260, TriggerType.TRAP);
        frames(0.5f);
        // After half a second the trap has pushed the eye more than 6 units down, but the player
        // is still alive.
        assertTrue(eye().y < EYE - 6);
        assertTrue(player.isAlive());
        frames(2);
        assertFalse(player.isAlive());
    }

    @Test
    public void aTurretThatSeesThePlayerShootsAndHealthComesBack() {
        Vector3f at = new Vector3f(260, 260, 228);
        block(260, 260, 228, 8);
        // This block stands between the player and the turret made at z 228, which blocks its line
        // of sight.
        block(260, 260, 244, 8);
        assertTrue(new TransformSolidToTurretCommand(at, 8).execute());
        player.addHealth(-50);
        frames(4);
        // No shot lands, so health rises only by regeneration: 50 + 4 seconds times the rate.
        assertEquals(50 + 4 * PlayerCharacter.healthRegenRate, player.getHealthValue(), 1f);

        player.resetHealth(true);
        // With the block removed the turret sees the player, and a revived player drops below 80.
        assertTrue(new MakeEmptyCommand(new Vector3f(260, 260, 244), 8).execute());
        frames(4);
        assertTrue(player.getHealthValue() < 80);
    }

    @Test
    public void theExitOpensOnceTheAccessCodesAreInAndEndsTheLevel() {
        trigger(260, 260, 236, TriggerType.LEVEL_TRANSITION);
        // No LevelInfo; the exit is checked only through checkpointsComplete.
        level.currentArea = null;
        frames(1, W);
        assertFalse(level.complete);
        player.moveTo(new Vector3f(260, 256, 260));
        level.checkpointsComplete = true;
        // Half a second to settle after moveTo before walking into the exit.
        frames(0.5f);
        frames(1, W);
        assertTrue(level.complete);
        assertTrue(GameState.sceneManager.isShowing(MainMenuScreen.levelEndScreen));
    }

    @Test
    public void aRevivedPlayerTakesNoDamageForHalfASecond() {
        player.addHealth(-50);
        player.resetHealth(true);
        player.addHealth(-30);
        // Damage right after a revive is ignored, so health stays 100. After 0.6 s the same damage
        // lands.
        assertEquals(100, player.getHealthValue());
        frames(0.6f);
        player.addHealth(-30);
        assertEquals(70, player.getHealthValue());
    }

    @Test
    public void aButtonHeldToWalkIsLetGoInTheMenuAndTheWalkEnds() {
        // The menu key needs the screens to exist.
        if (MainMenuScreen.mainMenu == null) MainMenuScreen.createScreens();
        int bound = KeyBindings.mouseButton1;
        // The walk is bound to the clicked button. The binding is restored before the asserts, so
        // a failing assert does not leave it changed for other tests.
        KeyBindings.mouseButton1 = 1003;
        button(true);
        frames(0.5f);
        frames(DT, KeyBindings.menuKey);
        // The button is released while the menu is open, and the menu is closed again in the next
        // frame.
        button(false);
        frames(DT, KeyBindings.menuKey);
        KeyBindings.mouseButton1 = bound;
        assertFalse(GameState.sceneManager.isMenuActive());
        float walked = eye().z;
        assertTrue(walked < 259);
        frames(1);
        // The player no longer walks, so the release given inside the menu reached the walk.
        assertEquals(walked, eye().z, 0.01f);
    }
}
