package velretia.editor;

import com.jme.input.AbsoluteMouse;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;
import com.jmex.audio.AudioSystem;

import collision.RayFilter;

import grapple.ui.RenderStates;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.ParticleEffects;
import velretia.SoundBank;
import velretia.TextureSet;
import velretia.Textures;
import velretia.VelreTiaGame;
import velretia.editor2.EditorMenu;
import velretia.gm;
import velretia.character.HookBolt;
import velretia.octree.ElectricTrap;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;
import velretia.menu.HudOverlay;

/**
 * Builds what load step 2 and 6 of InGameState build for the editors (console, editor menu with its
 * three pages, both editor modes) on the blank level the console's "new" makes, in developer mode.
 * Keys and buttons go through the engine's input queues as the game loop hands them on.
 */
final class EditorWorld {

    static SelectedBlockInspector selectedPage;
    static CurrentAnimationInspector animationPage;
    static LevelInspector levelPage;

    private static boolean loaded;

    private EditorWorld() {
    }

    static void build() throws Exception {
        OptionsConfig.devMode = true;
        GameState.firstRun = false;
        // the class-file name main assembles; the checksum in gm.setState reads it
        VelreTiaGame.loadPath = ".class";
        KeyInput.destroyIfInitalized();
        MouseInput.destroyIfInitalized();
        GameState.collisionWorld = new RayFilter();
        GameState.rootNode = new Node("root");
        GameState.camera = DisplaySystem.getDisplaySystem().getRenderer().createCamera(640, 480);
        if (!loaded) {
            // what the loading screen and InGameState's load steps 1, 3, 4 and 5 set up
            Textures.fontTexture = RenderStates.loadTexture("/data/dejavumono.png");
            GameState.initLevels();
            SolidOctreeNode.createSharedBoxes();
            GameState.particleEffects = new ParticleEffects();
            HookBolt.loadAssets();
            ElectricTrap.init();
            TextureSet.initWalls();
            Textures.load();
            GameState.audioSystem = AudioSystem.getSystem();
            SoundBank.loadSounds();
            loaded = true;
        }
        // the HUD holds the debug console and the cursor (load step 2)
        GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("Mouse Input", 640, 480));
        GameState.editorMenu = new EditorMenu();
        GameState.editorMenu.hide();
        selectedPage = (SelectedBlockInspector) GameState.editorMenu.addPage(new SelectedBlockInspector());
        animationPage = (CurrentAnimationInspector) GameState.editorMenu.addPage(new CurrentAnimationInspector());
        gm.blockEditor = new BlockEditor();
        gm.animationEditor = new AnimationEditor();
        levelPage = (LevelInspector) GameState.editorMenu.addPage(new LevelInspector());
        AbstractEditorInput.selectedBlocks.clear();
        AbstractEditorInput.gridSize = 32;
        // the blank level of the console's "new": 512 wide, lower half solid (top face at y 256)
        Constructor<Octree> blank = Octree.class.getDeclaredConstructor(int.class);
        blank.setAccessible(true);
        blank.newInstance(512);
        if (gm.getState() != 0) {
            gm.setState(0);
        }
        gm.animationEditor.setAnimation(GameState.currentLevel.getAnimations().getClip("Base"));
    }

    /** Puts the camera at the point, looking along dir, and runs one editor frame (the centre ray). */
    static void aim(float x, float y, float z, float dx, float dy, float dz) {
        GameState.camera.setLocation(new Vector3f(x, y, z));
        GameState.camera.getDirection().set(dx, dy, dz);
        gm.updateState(0.01f);
    }

    static void press(int code, char character) {
        KeyInput.get().queueKey(code, character, true);
        KeyInput.get().queueKey(code, character, false);
        KeyInput.get().update();
    }

    static void hold(int code, boolean down) {
        KeyInput.get().queueKey(code, (char) 0, down);
        KeyInput.get().update();
    }

    static void type(String text) {
        for (char c : text.toCharArray()) {
            press(c == ' ' ? 57 : 30, c);
        }
    }

    static void click(int button) {
        MouseInput.get().queueButton(button, true, 320, 240);
        MouseInput.get().queueButton(button, false, 320, 240);
        MouseInput.get().update();
    }

    static void wheel(int delta) {
        MouseInput.get().queueWheel(delta, 320, 240);
        MouseInput.get().update();
    }

    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
