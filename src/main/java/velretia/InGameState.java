/*
 * Drives the game's per-frame cycle on top of the bloom-rendering base state. The constructor sets
 * up culling, the scene manager, the loading screen, audio and music. After that, update spreads
 * resource loading over six consecutive calls, one step per call, while render draws only the
 * loading screen. Once the last step clears loadingScreen, update runs achievements, saves, level
 * transitions, gameplay, input and hook aiming each frame, and render draws the scene graph,
 * editors, screens and the achievement popup. Shared objects are stored in static GameState
 * fields, so later steps and other classes depend on earlier steps having filled them.
 */
package velretia;

import gui.SceneManager;

import com.jme.image.Texture;
import com.jme.input.AbsoluteMouse;
import com.jme.input.Mouse;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Skybox;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jme.util.TextureManager;
import com.jmex.audio.AudioSystem;
import com.jmex.audio.openal.OpenALSystem;
import com.jmex.effects.particles.ParticleMesh;

import velretia.character.HookBolt;
import velretia.character.PlayerCharacter;
import velretia.editor.AnimationEditor;
import velretia.editor.BlockEditor;
import velretia.editor.CurrentAnimationInspector;
import velretia.editor.LevelInspector;
import velretia.editor.SelectedBlockInspector;
import velretia.editor2.EditorMenu;
import velretia.menu.AchievementPopup;
import velretia.menu.HudOverlay;
import velretia.menu.LoadingScreen;
import velretia.menu.MainMenuScreen;
import velretia.octree.ElectricTrap;
import velretia.octree.GeometryBatchCache;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;
import grapple.ui.BloomGameState;
import grapple.ui.Localization;
import grapple.ui.TimeFormat;
import grapple.ui.WireframeBox;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * The main GameState implementation.
 * <p>
 * Loads the game resources in several steps, then updates and renders the
 * menus and the running game.
 */
public final class InGameState extends BloomGameState
{
    /**
     * Absolute mouse sized to the display; created in loading step 2 and handed to the HUD
     * overlay.
     */
    private Mouse mouse;
    /** Background image reference */
    private Skybox skybox;
    /** Current loading step */
    private int loadStep = 0;
    /** Total time spent loading, in milliseconds */
    private long loadTimeMillis = 0;
    /**
     * Number of consecutive slow frames.
     */
    private int slowFrameCount = 0;
    
    /**
     * Scratch vectors reused on every regular frame for the normalized camera direction and left
     * axis passed to the hook device, so aiming creates no new vectors; being static, they are
     * shared by all instances.
     */
    private static Vector3f aimDirection = new Vector3f();
    private static Vector3f aimLeft = new Vector3f();

    /**
     * The window title is set each time the camera is applied, before the base class applies it.
     */
    @Override
    public final void applyCamera()
    {
        display.setTitle("Grappling Hook");
        super.applyCamera();
    }

    /**
     * Instantiate the state.
     * <p>
     * Make {@link GameState} an accessor for mostly global variables.
     * 
     * @param name
     *            A name for the state.
     */
    public InGameState(String name)
    {
        super(name);
        // Publishes this state's root node as the global GameState root before any render state or
        // child is added to it below.
        GameState.rootNode = rootNode;

        //Switch JMEs non-sense logging off
        final Logger nodeLogger = LogManager.getLogManager().getLogger(
                "com.jme.scene.Node");
        // Setting the level to OFF silences all output from the engine's scene-node logger.
        nodeLogger.setLevel(Level.OFF);

        //Enable back-face culling
        CullState cs;
        (cs = DisplaySystem.getDisplaySystem().getRenderer()
                .createCullState()).setCullMode(2);
        cs.setEnabled(true);
        // Because the cull state sits on the root, every child inherits it unless it sets its own.
        GameState.rootNode.setRenderState(cs);

        //Init scene manager
        GameState.sceneManager = new SceneManager();

        //Set up loading screen
        loadingScreen = new LoadingScreen();
        // The loading screen is shown first so render has something to draw during the multi-call
        // load; render draws only the scene manager until loadingScreen is set to null in step 6.
        GameState.sceneManager.showScreen(loadingScreen);

        //Initialize audio if the user wants to
        if (PropertiesIO.isAudioEnabled())
        {
            final AudioSystem audioSystem = AudioSystem.getSystem();
            if (OpenALSystem.initFailed)
            {
                // When OpenALSystem.initFailed is set, GameState.audioSystem is left unassigned and no
                // volume is applied.
                PropertiesIO.audioDisabled = true;
            }
            else
            {
                System.out.println("Init audio!");

                GameState.audioSystem = audioSystem;
                audioSystem.setMasterGain(OptionsConfig.soundVolume);
            }
        }

        //Start music
        MusicPlayer.playTrack(0, true);
        
        //Apply first full update of the scene graph
        rootNode.updateGeometricState(0.0f, true);
        rootNode.updateRenderState();
    }

    /**
     * Builds a cube skybox with extents of 20000 from two textures, then scatters 30 star particle
     * effects around the origin; called only from loading step 6.
     */
    private void buildBackground()
    {
        skybox = new Skybox("skybox", 20000, 20000, 20000);
        final Texture boxFrontTex = TextureManager.loadTexture(GameState.class
                .getResource("/data/texture/skybox_01.dds"), 2, 1, -2, 0f, true);
        final Texture boxSideTex = TextureManager.loadTexture(GameState.class
                .getResource("/data/texture/skybox_02.dds"), 2, 1, -2, 0f, true);
        // Faces 0, 2 and 3 take the first texture and faces 1, 4 and 5 the second; preloadTextures
        // then loads them up front.
        skybox.setTexture(0, boxFrontTex);
        skybox.setTexture(3, boxFrontTex);
        skybox.setTexture(1, boxSideTex);
        skybox.setTexture(2, boxFrontTex);
        skybox.setTexture(4, boxSideTex);
        skybox.setTexture(5, boxSideTex);
        skybox.preloadTextures();
        rootNode.attachChild(skybox);
        
        final ParticleMesh stars[] = new ParticleMesh[30];
        // The fixed seed makes the star layout identical on every start; it also reseeds the
        // shared FastMath generator, so later values drawn from it follow the same sequence.
        FastMath.rand.setSeed(342331L);
        for (int i = 0; i < stars.length; i++)
        {
            stars[i] = ParticleEffects.createStarEffect();
            // The radius is 8000 plus up to 7000, so each star lies between 8000 and 15000 units
            // from the origin, within the 20000 skybox extent.
            Achievement.randomPointOnSphere(
                    stars[i].getLocalTranslation(),
                    8000f + FastMath.rand.nextFloat() * 7000f);
            rootNode.attachChild(stars[i]);
        }
    }

    private LoadingScreen loadingScreen;

    /**
     * The first six calls each run one load step, so the loading screen can redraw between steps;
     * from the seventh call on, the regular game update runs. Steps must stay in this order,
     * because step 6 uses the player and editor menu created in step 2.
     */
    @Override
    public final void update(final float tpf)
    {
        //Do the loading in multiple discrete steps.
        if (loadStep < 6)
        {
            super.update(tpf);
            loadStep++;
            if (loadStep > 0)
            {
                // Each step is timed on its own; the times add up in loadTimeMillis and are
                // printed only in debug mode.
                final long startTimeMillis = System.currentTimeMillis();
                switch (loadStep)
                {
                    case 1:
                        TimeFormat.initNumberFormat();
                        GameState.initLevels();
                        SolidOctreeNode.createSharedBoxes();
                        GameState.particleEffects = new ParticleEffects();
                        GameState.loadNode = new Node();
                        rootNode.attachChild(GameState.loadNode);
                        HookBolt.loadAssets();
                        ElectricTrap.init();
                        // GameState.camera is published here; the regular update later reads it to
                        // aim the hook.
                        GameState.camera = camera;
                        WireframeBox.setRenderer(display.getRenderer());

                        // The status shows the step out of a fixed 5, e.g. "(1/5)" after step 1;
                        // step 6 sets no text because it removes the loading screen.
                        loadingScreen.setStatusText(Localization.translate("LOADING_STATE_2")
                                + " ("
                                + loadStep + "/" + 5 + ")");
                        break;
                    case 2:
                        GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));
                        //Create the HUD
                        mouse = new AbsoluteMouse("Mouse Input",display.getWidth(),display.getHeight());
                        GameState.hudOverlay = new HudOverlay(mouse);
                        hudNode = GameState.hudOverlay;
                        hudNode.setCullMode(3);
                        hudNode.updateRenderState();
                        hudNode.updateGeometricState(0.0f, true);
                        //Create input handler and editor menu
                        GameState.inputHandler = new GameInputHandler(camera);
                        GameState.editorMenu = new EditorMenu();

                        //Creates the Editor (mode implementations)
                        GameState.hudOverlay.attachChild(GameState.editorMenu);
                        // The editor menu is attached to the HUD but starts hidden; the level
                        // inspector page is added later, in step 6.
                        GameState.editorMenu.hide();
                        GameState.editorMenu.addPage(new SelectedBlockInspector());
                        GameState.editorMenu.addPage(new CurrentAnimationInspector());
                        gm.blockEditor = new BlockEditor();
                        gm.animationEditor = new AnimationEditor();
                        // State 0 is the value the regular update checks before aiming the hook
                        // each frame.
                        gm.setState(0);

                        loadingScreen.setStatusText(Localization.translate("LOADING_STATE_3")
                                + " ("
                                + loadStep + "/" + 5 + ")");
                        break;
                    case 3:
                        TextureSet.initWalls();

                        loadingScreen.setStatusText(Localization.translate("LOADING_STATE_4")
                                + " ("
                                + loadStep + "/" + 5 + ")");
                        break;
                    case 4:
                        Textures.load();

                        loadingScreen.setStatusText(Localization.translate("LOADING_STATE_5")
                                + " ("
                                + loadStep + "/" + 5 + ")");
                        break;
                    case 5:
                        SoundBank.loadSounds();

                        loadingScreen.setStatusText(Localization.translate("LOADING_STATE_6")
                                + " ("
                                + loadStep + "/" + 5 + ")");
                        break;
                    case 6:
                        //Finally create the background
                        buildBackground();

                        GameState.editorMenu.addPage(new LevelInspector());

                        // Skills are applied before the first player update further down.
                        GameState.player.getSkills().apply();

                        GameState.sceneManager.start();

                        MainMenuScreen.createScreens();
                        GameState.sceneManager.showScreen(MainMenuScreen.mainMenu);
                        // Setting loadingScreen to null switches render from the loading-only path
                        // to full scene rendering on the next frame.
                        loadingScreen = null;
                        
                        //Trigger full update again
                        rootNode.updateGeometricState(0.0f, true);
                        rootNode.updateRenderState();
                        
                        //Update player
                        GameState.player.update(0);
                        //Set up widgets with initial values (once)
                        GameState.hudOverlay.updateLabels(0);
                        break;
                }
                final long loadTime = System.currentTimeMillis() - startTimeMillis;
                loadTimeMillis += loadTime;
                if (OptionsConfig.debugMode)
                {
                    System.out.println("Loading part " + loadStep + " took: "
                            + loadTime / 1000f + " s");
                    // The total is printed only after the last step, in seconds, e.g. 4250 ms
                    // prints 4.25 s.
                    if (loadStep == 6)
                        System.out.println("Loading all Resources took: " + loadTimeMillis
                                / 1000f + " s");
                }
            }
        }
        //Do regular update
        else
        {
            //Update achievements
            Achievements.getInstance().update(tpf, false);
            AchievementPopup.getInstance().advance(tpf);
            //Process pending load/save actions
            SaveManager.processPendingActions();
            GeometryBatchCache.getInstance().flush();
            //Update game time
            if (!gm.paused)
                GameState.gameTime += tpf * GameState.timeScale;
            // Level transitions advance on every frame, paused or not, while game time above grows
            // only when not paused, scaled by timeScale (tpf 0.02 at scale 0.5 adds 0.01).
            LevelLoader.getInstance().update(tpf);
            // Gameplay, input and HUD updates are skipped while a level load is queued and on any
            // frame of 0.1 s or longer, so a 0.15 s hitch after a load does not move the player by
            // one large step.
            if (!LevelLoader.getInstance().isPending() && tpf < 0.1)
            {
                //No gameplay while the screens are transitioning
                if (!GameState.sceneManager.isTransitioning())
                {
                    StatsStorage.playTime += tpf;
                    //Track slow frames
                    if (tpf > 0.0275)
                    {
                        // A threshold of 0.0275 s is about 36 frames per second.
                        slowFrameCount++;
                        // The overlay node gets setSlowFrames(true) only after more than 120
                        // consecutive frames slower than 0.0275 s. One faster frame resets the
                        // count and calls setSlowFrames(false).
                        if (slowFrameCount > 120)
                        {
                            GameState.hudOverlay.overlayNode.setSlowFrames(true);
                        }
                    }
                    else
                    {
                        slowFrameCount = 0;
                        GameState.hudOverlay.overlayNode.setSlowFrames(false);
                    }
                    //Move the skybox with the camera
                    skybox.getLocalTranslation().set(camera.getLocation());
                    TextureSet.updateWalls(tpf);
                    //Update editor
                    gm.updateState(tpf);
                    //Update player only on a ready tick
                    if (Octree.isTickReady())
                        GameState.player.update(tpf);
                    //Update current level
                    GameState.currentLevel.update(tpf);
                }
                //Update input and effects
                GameState.inputHandler.update(tpf);
                // Input and cursor animation run even while screens transition, unlike the
                // gameplay block above.
                GameState.cursor.animateCursorScale(tpf);
                //Do widget updates
                if (!GameState.sceneManager.isTransitioning())
                    GameState.hudOverlay.updateLabels(tpf);
            }
            
            // Aiming sits outside the frame-time and pending-load check, so in state 0 the hook
            // follows the camera on every frame in which no screen transition is running.
            if (!GameState.sceneManager.isTransitioning()
                    && gm.getState() == 0)
            {
                // The camera axes are copied into the scratch vectors and normalized there,
                // leaving the camera's own vectors unchanged.
                aimDirection.set(GameState.camera.getDirection()).normalizeLocal();
                aimLeft.set(GameState.camera.getLeft()).normalizeLocal();
                GameState.player.getSkills().hook.getDevice().aim(
                        aimDirection,
                        aimLeft);
            }
            // In the regular path the base state update runs last, after player, level and aiming
            // updates.
            super.update(tpf);
            
            //Update the crosshair
            CursorNode.updateCrosshair();
        }
    }

    /**
     * Until loading completes, only the scene manager, which is showing the loading screen, is
     * drawn.
     */
    @Override
    public final void render(final float tpf)
    {
        if (loadingScreen != null)
        {
            //Only render the loading screen
            GameState.sceneManager.render(display.getRenderer(), tpf);
        }
        else
        {
            // While the scene manager reports busy, the 3D scene and editors are not drawn, but
            // the screens and the achievement popup still are.
            if (!GameState.sceneManager.isBusy())
            {
                //Render the scene graph
                super.render(tpf);
                //Render editors
                gm.blockEditor.render(tpf);
                gm.animationEditor.render(tpf);
            }
            //Render the screens
            GameState.sceneManager.render(display.getRenderer(), tpf);

            //Render achievement popup on top
            display.getRenderer().draw(AchievementPopup.getInstance());
        }
    }

}
