package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;
import com.jme.util.Timer;

import grapple.ui.AppPaths;
import grapple.ui.Localization;
import gui.Button;
import gui.Container;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import velretia.menu.MainMenuScreen;
import velretia.menu.PopupDialog;

/**
 * The program's path from InGameState's load steps through the main menu's Start to the
 * end of the first shipped level, with keys and clicks through the engine's input queues and the
 * frames run as the game loop runs them.
 */
public class WholeProgramTest {

    /**
     * The static state a fresh program starts with (main's firstRun and class-file suffix, its own
     * keyboard, mouse and popup, play mode, no level); the old values come back after the test.
     */
    private static final Object[][] FRESH = {{KeyInput.class, "instance", null}, {MouseInput.class, "instance", null},
        {PopupDialog.class, "instance", null}, {gm.class, "currentState", 0}, {gm.class, "paused", false},
        {OptionsConfig.class, "devMode", false}, {GameState.class, "currentLevel", null},
        {GameState.class, "firstRun", false}, {VelreTiaGame.class, "loadPath", ".class"}};
    private final Object[] kept = new Object[FRESH.length];
    private final PropertiesIO properties = GameState.properties;
    private final Map<Field, Object> statistics = new HashMap<>();
    private InGameState game;

    private static Object swap(Object[] field, Object value) throws Exception {
        Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, value);
        return old;
    }

    @Before
    public void start() throws Exception {
        for (int i = 0; i < FRESH.length; i++) kept[i] = swap(FRESH[i], FRESH[i][2]);
        for (Field f : StatsStorage.class.getFields()) statistics.put(f, f.get(null));
        System.setProperty("user.home", Files.createTempDirectory("whole").toString());
        // What the launcher and the system start leave for the game: a well-formed registration
        // (no server answers, so the check lets the game go on) and the timer.
        File cfg = File.createTempFile("properties", ".cfg");
        Files.write(cfg.toPath(), "EMAIL=player@example.org\nCDKEY=AAAAA-BBBBB-CCCCC-DDDDD-EEEEE\n".getBytes());
        GameState.properties = new PropertiesIO(cfg.getPath());
        GameState.properties.load();
        // The game object that carries the launcher's settings, as VelreTiaGame.getAttributes() and initGame() leave it.
        String path = VelreTiaGame.loadPath;
        VelreTiaGame.game = new VelreTiaGame() {{ settings = GameState.properties; }};
        VelreTiaGame.loadPath = path;
        if (GameState.gameTimer == null) GameState.gameTimer = Timer.getTimer();
    }

    @After
    public void restore() throws Exception {
        for (Map.Entry<Field, Object> e : statistics.entrySet()) e.getKey().set(null, e.getValue());
        new File(AppPaths.getWorkingDirectory(), "levels_normal.sav").delete();
        GameState.initLevels();
        for (int i = 0; i < FRESH.length; i++) swap(FRESH[i], kept[i]);
        GameState.properties = properties;
    }

    /** One frame of the game loop: input, then the state's update and render. */
    private void frame() {
        KeyInput.get().update();
        MouseInput.get().update();
        game.update(0.02f);
        game.render(0.02f);
    }

    private void click(Container screen, String name) {
        Vector3f p = screen.getChild(name).getLocalTranslation();
        int x = Math.round(screen.getLocalTranslation().x + p.x * screen.getLocalScale().x);
        int y = Math.round(screen.getLocalTranslation().y + p.y * screen.getLocalScale().y);
        MouseInput.get().queueButton(0, true, x, y);
        MouseInput.get().queueButton(0, false, x, y);
        frame();
    }

    @Test(timeout = 60000)
    public void startPlaysTheFirstShippedLevelToItsEnd() {
        game = new InGameState("ingame");
        for (int step = 0; step < 6; step++) frame();
        assertTrue(GameState.sceneManager.isShowing(MainMenuScreen.mainMenu));

        click(MainMenuScreen.mainMenu, "MM_Resume");
        for (int i = 0; i < 500 && (GameState.currentLevel == null || GameState.currentLevel.levelID.isEmpty()); i++) frame();
        assertEquals("level1", GameState.currentLevel.levelID);

        // Straight ahead: through the access code crystal to the exit.
        KeyInput.get().queueKey(KeyBindings.forward1Key, 'w', true);
        for (int i = 0; i < 1000 && !GameState.sceneManager.isShowing(PopupDialog.getInstance()); i++) frame();
        KeyInput.get().queueKey(KeyBindings.forward1Key, 'w', false);
        assertTrue(GameState.currentLevel.checkpointsComplete);
        assertTrue(GameState.currentLevel.complete);

        // A click for each challenge popup, then the level end screen.
        for (int i = 0; i < 8 && GameState.sceneManager.isShowing(PopupDialog.getInstance()); i++) click(PopupDialog.getInstance(), "POPUP_BG");
        Container end = MainMenuScreen.levelEndScreen;
        assertTrue(GameState.sceneManager.isShowing(end));
        assertEquals(Localization.translate("LEVEL_LEVEL") + " 1" + Localization.translate("LEVEL_END_COMPLETED"),
            ((Button) end.getChild("LE_Headline")).getTextBuffer().toString());
        assertTrue(gm.paused);
    }
}
