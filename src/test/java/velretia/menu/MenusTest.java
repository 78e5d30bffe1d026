/*
 * Runs the menu screens headless along the path a player takes. Clicks and key presses are queued
 * on the engine's mouse and keyboard inputs at the pixel of a named button, and the SceneManager
 * routes them to whichever screen is showing. startGame builds the game state once for the class,
 * atTheMainMenu goes back to the main menu with no level and nothing queued before each test, and
 * restore resets statics and deletes the saved files afterwards. Results are read from button
 * texts, cull modes, GameState and OptionsConfig statics, and private fields of LevelLoader and
 * SaveManager read by reflection.
 */
package velretia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioSystem;

import grapple.ui.AppPaths;
import grapple.ui.Localization;
import grapple.ui.TimeFormat;
import gui.Button;
import gui.Container;
import gui.SceneManager;
import velretia.Achievements;
import velretia.GameInputHandler;
import velretia.GameState;
import velretia.KeyBindings;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.PlayerStats;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.VelreTiaGame;
import velretia.character.PlayerCharacter;
import velretia.gm;
import velretia.octree.Octree;

/**
 * The menus, reached as a user reaches them, by clicks that go through the mouse input
 * and the scene manager.
 */
public class MenusTest {
    /**
     * The scene manager shared by all tests, also stored in GameState.sceneManager for the game
     * code to use.
     */
    private static SceneManager screens;
    /**
     * Kept so the last test can set and read the loading screen's status line.
     */
    private static LoadingScreen loading;
    /**
     * The regen rate as found before the tests, put back by restore.
     */
    private static float healthRegenRate;

    @BeforeClass
    public static void startGame() throws IOException {
        // user.home points at a fresh temporary directory, so files written under the home
        // directory stay out of the real user's.
        System.setProperty("user.home", Files.createTempDirectory("menus").toString());
        GameState.firstRun = false;
        // The class-resource suffix that main() builds up for the integrity checks.
        VelreTiaGame.loadPath = ".class";
        healthRegenRate = PlayerCharacter.healthRegenRate;
        // Any keyboard input left from an earlier test class is destroyed first, as
        // EditorWorld.build also does.
        KeyInput.destroyIfInitalized();
        // The root node is kept when another test class already made one.
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        GameState.player = new PlayerCharacter(new Vector3f());
        // Audio is switched on before the audio system is fetched and the sounds are loaded,
        // because the tests check whether sounds are playing.
        PropertiesIO.audioDisabled = false;
        GameState.audioSystem = AudioSystem.getSystem();
        SoundBank.loadSounds();
        // The number format is used by the level end screen's time cell, and English is set
        // because the tests compare literal English texts such as the offline news line.
        TimeFormat.initNumberFormat();
        Localization.setLanguage("English");
        GameState.initLevels();
        // As InGameState builds them: loading screen, HUD and input, then the menu screens.
        screens = GameState.sceneManager = new SceneManager();
        loading = new LoadingScreen();
        screens.showScreen(loading);
        GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("Mouse Input", 640, 480));
        GameState.inputHandler = new GameInputHandler(DisplaySystem.getDisplaySystem().getRenderer().createCamera(640, 480));
        screens.start();
        MainMenuScreen.createScreens();
    }

    @AfterClass
    public static void restore() {
        // Every static a test may have changed is put back, and both pending-level queues are
        // emptied so the next test class starts with no request.
        PlayerCharacter.healthRegenRate = healthRegenRate;
        SaveManager.requestLevel("", false);
        LevelLoader.getInstance().queueLevel("", false);
        // These are the files the options and level tests write into the working directory.
        for (String file : new String[] {"options.cfg", "levels_normal.sav", "extra_levels_normal.sav"})
            new File(AppPaths.getWorkingDirectory(), file).delete();
        GameState.currentLevel = null;
        GameState.difficulty = 1;
        gm.paused = false;
    }

    @Before
    public void atTheMainMenu() {
        // No current level and an empty loader queue give each test the main menu of a player who
        // has not started a level.
        GameState.currentLevel = null;
        LevelLoader.getInstance().queueLevel("", false);
        screens.showScreen(MainMenuScreen.mainMenu);
    }

    private static Button button(Container screen, String name) {
        return (Button) screen.getChild(name);
    }

    private static String text(Container screen, String name) {
        return button(screen, name).getTextBuffer().toString();
    }

    /**
     * Cull mode 2 is the hidden state here, and any other mode counts as shown.
     */
    private static boolean shows(Spatial spatial) {
        return spatial.getCullMode() != 2;
    }

    /** Display pixel of the centre of a button. */
    private static int[] at(Container screen, String name) {
        // The button's local position is scaled by the screen's scale and offset by the screen's
        // position, then rounded; a screen at x 100 with scale 0.5 and a button at x 300 gives 100
        // + 150 = 250.
        Vector3f p = button(screen, name).getLocalTranslation();
        return new int[] {Math.round(screen.getLocalTranslation().x + p.x * screen.getLocalScale().x),
            Math.round(screen.getLocalTranslation().y + p.y * screen.getLocalScale().y)};
    }

    private static void click(Container screen, String name) {
        int[] p = at(screen, name);
        // Press and release are queued at the same pixel and delivered by one update; two calls in
        // a row make the double click one test uses.
        MouseInput.get().queueButton(0, true, p[0], p[1]);
        MouseInput.get().queueButton(0, false, p[0], p[1]);
        MouseInput.get().update();
    }

    /** Moves the mouse over the button and draws one frame. */
    private static void hover(Container screen, String name) {
        int[] p = at(screen, name);
        // The rendered frame of 0.02 s after the move gives the screens a chance to act on the new
        // position before the test reads the tooltip.
        MouseInput.get().queueMove(p[0], p[1]);
        MouseInput.get().update();
        screens.render(DisplaySystem.getDisplaySystem().getRenderer(), 0.02f);
    }

    private static void key(int keyCode) {
        // Both key edges are queued with no character and delivered by one update.
        KeyInput.get().queueKey(keyCode, (char) 0, true);
        KeyInput.get().queueKey(keyCode, (char) 0, false);
        KeyInput.get().update();
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // A Class argument reads a static field, passing null as the receiver, while anything else
        // reads an instance field; only fields declared on that exact class are found, not
        // inherited ones.
        Field f = (owner instanceof Class ? (Class) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    private static void open(String menuButton, Container screen, String backButton) {
        // The button name goes into the assertion message, so a failure names the step that went
        // wrong.
        click(MainMenuScreen.mainMenu, menuButton);
        assertTrue(menuButton, screens.isShowing(screen));
        click(screen, backButton);
        assertTrue(backButton, screens.isShowing(MainMenuScreen.mainMenu));
    }

    @Test
    public void eachMainMenuButtonOpensTheScreenItNames() {
        // The instanceof checks pin the screen class each static menu field holds before its
        // button is tried.
        assertTrue(MainMenuScreen.levelSelectMenu instanceof MainLevelSelectScreen);
        open("MM_SelectLevel", MainMenuScreen.levelSelectMenu, "SL_Back");
        assertTrue(MainMenuScreen.extraLevelsMenu instanceof LevelSelectScreen);
        open("MM_ExtraLevels", MainMenuScreen.extraLevelsMenu, "SL_Back");
        assertTrue(MainMenuScreen.optionsMenu instanceof OptionsMenu);
        open("MM_Options", MainMenuScreen.optionsMenu, "OPT_Back");
        // The achievements and statistics screens are singletons reached through getInstance, not
        // MainMenuScreen fields.
        open("MM_Achievements", AchievementsMenu.getInstance(), "OPT_Back");
        open("MM_Statistics", StatsMenu.getInstance(), "OPT_Back");
        assertTrue(MainMenuScreen.creditsMenu instanceof CreditsScreen);
        open("MM_Credits", MainMenuScreen.creditsMenu, "CR_Back");
    }

    @Test
    public void startLoadsTheFurthestLevelAndEscTogglesTheMenu() throws Exception {
        // A new player without a loaded level: the row reads Start and loads level 1.
        assertEquals(Localization.translate("MENU_START"), text(MainMenuScreen.mainMenu, "MM_Resume"));
        // Start hides the menus and asks SaveManager for level 1, kept in its private
        // pendingLevelName.
        click(MainMenuScreen.mainMenu, "MM_Resume");
        assertFalse(screens.isMenuActive());
        assertEquals("level1", field(SaveManager.class, "pendingLevelName"));

        // With a level whose id is level1 set up, the menu key opens the main menu and pauses the
        // game, and pressing it again closes the menu and unpauses.
        new Octree().levelID = "level1";
        key(KeyBindings.menuKey);
        assertTrue(screens.isShowing(MainMenuScreen.mainMenu));
        assertTrue(gm.paused);
        key(KeyBindings.menuKey);
        assertFalse(screens.isMenuActive());
        assertFalse(gm.paused);
    }

    @Test
    public void continueAndRestartNeedASavegameAndALevel() throws Exception {
        SaveManager.clearSaveName();
        // The sound is stopped first, so isPlaying afterwards shows that these clicks played it.
        SoundBank.invalid01Sound.stop();
        // With no save name and no current level, continue and restart are both refused: the
        // invalid sound plays, the main menu stays and nothing is queued for the loader.
        click(MainMenuScreen.mainMenu, "MM_LoadLastCheckpoint");
        click(MainMenuScreen.mainMenu, "MM_RestartLevel");
        assertTrue(SoundBank.invalid01Sound.isPlaying());
        assertTrue(screens.isShowing(MainMenuScreen.mainMenu));
        assertFalse(LevelLoader.getInstance().isPending());

        new Octree().levelID = "level1";
        GameState.getCurrentLevelInfo();
        // With a level and the game paused, the first row reads Resume, and restart queues the
        // current level, unpauses and leaves the menus.
        gm.paused = true;
        screens.showScreen(MainMenuScreen.mainMenu);
        assertEquals(Localization.translate("MENU_RESUME"), text(MainMenuScreen.mainMenu, "MM_Resume"));
        click(MainMenuScreen.mainMenu, "MM_RestartLevel");
        assertFalse(screens.isMenuActive());
        assertFalse(gm.paused);
        assertEquals("level1", field(LevelLoader.getInstance(), "pendingLevel"));
    }

    @Test
    public void newsShowTheOfflineMessage() {
        assertEquals("Not available in offline-mode.", text(MainMenuScreen.mainMenu, "MM_NEWS1"));
    }

    @Test
    public void levelSelectPlaysOpenLevelsAndRefusesLockedOnes() throws Exception {
        click(MainMenuScreen.mainMenu, "MM_SelectLevel");
        Container select = MainMenuScreen.levelSelectMenu;
        // Three levels fit one page: no arrows, slots 4 and 5 hidden.
        assertFalse(shows(button(select, "SL_ArrowLeft")));
        assertFalse(shows(button(select, "SL_ArrowRight")));
        // Slots count from 0, so slot 2 holds the third level and slot 3 is the first that stays
        // hidden.
        assertTrue(shows(button(select, "SL_LevelSlot2")));
        assertFalse(shows(button(select, "SL_LevelSlot3")));

        // Level 2 is locked for a new player: it shows its lock and message, and Play refuses it.
        click(select, "SL_LevelSlot1");
        // Slot 1 holds level 2; selecting it shows the lock icon and puts the access denied line
        // where the best run would be.
        assertTrue(shows(button(select, "SL_LevelSlotLock1")));
        assertEquals(Localization.translate("LEVEL_ACCESS_DENIED"), text(select, "SL_BestRunLine0"));
        SoundBank.invalid01Sound.stop();
        click(select, "SL_Play");
        assertTrue(SoundBank.invalid01Sound.isPlaying());
        assertFalse(LevelLoader.getInstance().isPending());
        assertTrue(screens.isShowing(select));

        // The hidden left arrow takes no click.
        click(select, "SL_ArrowLeft");
        // The range still reads 1 - 3, so the page did not move.
        assertEquals(Localization.translate("LEVEL_LEVEL") + " 1 - 3", text(select, "SL_LevelRange"));

        click(select, "SL_LevelSlot0");
        // Slot 0 is level 1, and its info line joins the translated word, the number and the title
        // from the level list.
        assertEquals(Localization.translate("LEVEL_LEVEL") + " 1: " + GameState.getLevelList().getLevel(1).title,
            text(select, "SL_LevelInfoLine0"));
        click(select, "SL_Play");
        assertEquals("level1", field(LevelLoader.getInstance(), "pendingLevel"));
        assertFalse(screens.isMenuActive());

        // A double click on a slot launches it as well.
        LevelLoader.getInstance().queueLevel("", false);
        screens.showScreen(select);
        // Two clicks on the same slot in a row count as a double click and queue the level again,
        // after the queue was emptied above.
        click(select, "SL_LevelSlot0");
        click(select, "SL_LevelSlot0");
        assertEquals("level1", field(LevelLoader.getInstance(), "pendingLevel"));
    }

    @Test
    public void difficultySwitchTogglesAndExplainsItself() {
        click(MainMenuScreen.mainMenu, "MM_SelectLevel");
        Container select = MainMenuScreen.levelSelectMenu;
        // Hovering the switch shows the first tooltip line for the current difficulty, normal (1)
        // here.
        hover(select, "SL_DifficultySwitch");
        assertTrue(shows(button(select, "SL_TooltipLine0")));
        assertEquals(Localization.translate("LEVEL_DIFFICULTY_NORMAL_1"), text(select, "SL_TooltipLine0"));
        // Each click flips the difficulty between 1 and 2 and relabels the switch; the tooltip
        // text follows after the next hover.
        click(select, "SL_DifficultySwitch");
        assertEquals(2, GameState.difficulty);
        hover(select, "SL_DifficultySwitch");
        assertEquals(Localization.translate("LEVEL_DIFFICULTY_HARD_1"), text(select, "SL_TooltipLine0"));
        assertEquals(Localization.translate("LEVEL_DIFFICULTY_HARD"), text(select, "SL_DifficultySwitch"));
        click(select, "SL_DifficultySwitch");
        assertEquals(1, GameState.difficulty);
        // Hovering a button that has no tooltip hides the tooltip line again.
        hover(select, "SL_Back");
        assertFalse(shows(button(select, "SL_TooltipLine0")));
    }

    @Test
    public void extraLevelsListShippedAndUserLevels() throws Exception {
        File userLevels = new File(AppPaths.getWorkingDirectory(), "level");
        userLevels.mkdirs();
        // A copy of a shipped extra level in the user level folder gives the list one shipped and
        // one user entry, and initLevels runs again so the list sees it.
        Files.copy(new File("level/extra/bonus1.ld").toPath(), new File(userLevels, "mine.ld").toPath());
        GameState.initLevels();
        try {
            click(MainMenuScreen.mainMenu, "MM_ExtraLevels");
            Container extra = MainMenuScreen.extraLevelsMenu;
            // The two entries fill slots 0 and 1, and slot 2 stays hidden.
            assertTrue(shows(button(extra, "SL_LevelSlot1")));
            assertFalse(shows(button(extra, "SL_LevelSlot2")));
            // The order of the two entries is read from the set: getLevel(1) sits in slot 0, so if
            // it is the user level the shipped one is in slot 1, otherwise in slot 0.
            int shipped = GameState.getLevelSet().getLevel(1).userLevel ? 1 : 0;

            click(extra, "SL_LevelSlot" + shipped);
            click(extra, "SL_Play");
            // A shipped extra level queues its path under level/, here extra/bonus1.
            assertEquals("extra/bonus1", field(LevelLoader.getInstance(), "pendingLevel"));
            assertFalse(screens.isMenuActive());

            screens.showScreen(extra);
            click(extra, "SL_LevelSlot" + (1 - shipped));
            click(extra, "SL_Play");
            assertEquals("mine", field(LevelLoader.getInstance(), "pendingLevel"));
            // A user level is queued by its file name with pendingReset set, as the console's
            // loadUserLevel does.
            assertEquals(Boolean.TRUE, field(LevelLoader.getInstance(), "pendingReset"));
        } finally {
            // The copy is removed and the level list rebuilt even when an assertion fails.
            new File(userLevels, "mine.ld").delete();
            GameState.initLevels();
        }
    }

    @Test
    public void optionsApplyAtOnceAndAreThereAtTheNextStart() {
        click(MainMenuScreen.mainMenu, "MM_Options");
        Container options = MainMenuScreen.optionsMenu;
        float sensitivity = OptionsConfig.mouseSensitivityValue;
        float sound0 = OptionsConfig.soundVolume;
        float music0 = OptionsConfig.musicVolume;
        // Switch0's right arrow raises mouse sensitivity by 0.2, and OPT_Reset brings it back to
        // the value it had before the click.
        click(options, "Switch0_AR");
        assertEquals(sensitivity + 0.2f, OptionsConfig.mouseSensitivityValue, 1e-5f);
        click(options, "OPT_Reset");
        assertEquals(sensitivity, OptionsConfig.mouseSensitivityValue, 1e-5f);

        click(options, "Switch0_AR");
        click(options, "Switch1_AL");
        click(options, "Switch2_AR");
        click(options, "Switch3_AR");
        click(options, "Switch6_AR");
        // The volumes are read after the clicks, whatever the arrows did to them, so the reload
        // below can be compared with them.
        float sound = OptionsConfig.soundVolume;
        float music = OptionsConfig.musicVolume;
        assertTrue(OptionsConfig.invertMouse);
        assertEquals("Invert mouse: Yes", text(options, "Switch3"));
        // Back writes options.cfg into the working directory.
        click(options, "OPT_Back");
        assertTrue(new File(AppPaths.getWorkingDirectory(), "options.cfg").exists());

        // The in-memory values are overwritten with different ones, so load() must read every
        // asserted value from the file; Switch6 is the click that turned restartAfterDeath on.
        OptionsConfig.mouseSensitivityValue = 1;
        OptionsConfig.soundVolume = 1;
        OptionsConfig.musicVolume = 0;
        OptionsConfig.invertMouse = false;
        OptionsConfig.restartAfterDeath = false;
        OptionsConfig.load();
        assertEquals(sensitivity + 0.2f, OptionsConfig.mouseSensitivityValue, 1e-5f);
        assertEquals(sound, OptionsConfig.soundVolume, 1e-5f);
        assertEquals(music, OptionsConfig.musicVolume, 1e-5f);
        assertTrue(OptionsConfig.invertMouse);
        assertTrue(OptionsConfig.restartAfterDeath);
        // The statics are restored for the tests that follow; options.cfg itself is deleted in
        // restore.
        OptionsConfig.mouseSensitivityValue = sensitivity;
        OptionsConfig.soundVolume = sound0;
        OptionsConfig.musicVolume = music0;
        OptionsConfig.invertMouse = false;
        OptionsConfig.restartAfterDeath = false;
    }

    @Test
    public void achievementsAndStatisticsShowTheirCounts() {
        click(MainMenuScreen.mainMenu, "MM_Achievements");
        AchievementsMenu menu = AchievementsMenu.getInstance();
        Achievements all = Achievements.getInstance();
        int unlocked = all.getUnlockedCount();
        // The progress text is the unlocked count, the translated separator, the total and a
        // truncated percentage: 3 of 40 gives (float) 3 / 40 * 100 = 7.5, shown as 7 %.
        assertEquals("" + unlocked + Localization.translate("ACHIEVEMENTS_OF") + all.getCount() + " ("
            + (int) ((float) unlocked / all.getCount() * 100) + " %)", text(menu, "AC_Progress"));
        // Hovering the first label shows that achievement's description as the tooltip.
        hover(menu, "ACH_Label0");
        assertTrue(shows(button(menu, "SL_TooltipLine0")));
        assertEquals(all.achievements[0].description, text(menu, "SL_TooltipLine0"));
        click(menu, "OPT_Back");

        // The count is set before the screen opens, and the fourth statistics line must then carry
        // it.
        StatsStorage.completedLevels = 7;
        click(MainMenuScreen.mainMenu, "MM_Statistics");
        List<String> lines = new ArrayList<String>();
        // Only children named STA_Stat are collected, in child order; there are 22, and the one at
        // index 3 shows the completed levels.
        for (int i = 0; i < StatsMenu.getInstance().getQuantity(); i++) {
            Spatial child = StatsMenu.getInstance().getChild(i);
            if (child.getName().equals("STA_Stat")) lines.add(((Button) child).getTextBuffer().toString());
        }
        assertEquals(22, lines.size());
        assertEquals(Localization.translate("STATS_NAME_4") + 7, lines.get(3));
        StatsStorage.completedLevels = 0;
    }

    @Test
    public void creditsHamsterAndTheOutro() {
        Container credits = MainMenuScreen.creditsMenu;
        StatsStorage.normalCompletions = 0;
        StatsStorage.hardCompletions = 0;
        click(MainMenuScreen.mainMenu, "MM_Credits");
        // With no completion on either difficulty the hamster stays hidden.
        assertFalse(shows(button(credits, "CR_Hamster")));

        // One normal completion is enough to show it once the credits screen is shown again.
        StatsStorage.normalCompletions = 1;
        screens.showScreen(credits);
        int clicks = StatsStorage.hamsterClicks;
        // A click is counted, plays the hamster sound and moves the button to y -290.
        click(credits, "CR_Hamster");
        assertEquals(clicks + 1, StatsStorage.hamsterClicks);
        assertTrue(SoundBank.hamsterSound.isPlaying());
        assertEquals(-290, button(credits, "CR_Hamster").getLocalTranslation().y, 0);
        StatsStorage.normalCompletions = 0;

        OutroScreen outro = new OutroScreen();
        screens.showScreen(outro);
        // The first click on the outro background comes too early and the outro stays; after
        // twelve frames of 0.5 s, six seconds in all, a click moves on to the credits.
        click(outro, "OUT_BG");
        assertTrue(screens.isShowing(outro));
        for (int i = 0; i < 12; i++) screens.render(DisplaySystem.getDisplaySystem().getRenderer(), 0.5f);
        click(outro, "OUT_BG");
        assertTrue(screens.isShowing(credits));
    }

    @Test
    public void levelEndShowsThePopupsThenTheResults() throws Exception {
        new Octree().levelID = "level1";
        PlayerStats run = GameState.levelStats.stats;
        // The run is reset and given 30 seconds and 2 hooks, so the results table has known
        // values.
        run.reset();
        run.elapsed = 30;
        run.hooks = 2;
        PopupDialog popup = PopupDialog.getInstance();
        // The two popups queue: the first shows and pauses the game, each click on the background
        // shows the next, and with the last argument true, closing them opens the level end
        // screen.
        popup.show("First record", false, false, true);
        popup.show("Second record", true, true, true);
        assertTrue(screens.isShowing(popup));
        assertTrue(gm.paused);
        assertEquals("First record", text(popup, "POPUP_Line0"));
        click(popup, "POPUP_BG");
        assertEquals("Second record", text(popup, "POPUP_Line0"));
        click(popup, "POPUP_BG");

        LevelEndScreen end = MainMenuScreen.levelEndScreen;
        assertTrue(screens.isShowing(end));
        assertTrue(gm.paused);
        // Time cells are padded with spaces and formatted with TimeFormat.numberFormat, and the
        // elapsed time is back to 0 once the screen has shown it.
        assertEquals(" " + TimeFormat.numberFormat.format(30f) + " s ", text(end, "LE_TC_1_1"));
        assertEquals(" 2 ", text(end, "LE_TC_2_1"));
        assertEquals(0, run.elapsed, 0);

        end.nextLevelName = "level2";
        // Next queues the level named in nextLevelName, closes the menus and unpauses.
        click(end, "LE_Next");
        assertEquals("level2", field(LevelLoader.getInstance(), "pendingLevel"));
        assertFalse(screens.isMenuActive());
        assertFalse(gm.paused);
        // Without records to report, the level's exit shows the screen directly; it pauses too.
        screens.showScreen(end);
        assertTrue(gm.paused);
    }

    @Test
    public void inTheDemoNextAfterTheFifthLevelQueuesTheDemoEnd() throws Exception {
        new Octree().levelID = "level5";
        LevelEndScreen end = MainMenuScreen.levelEndScreen;
        screens.showScreen(end);
        end.nextLevelName = "level6";
        // With firstRun set, Next after level5 queues demoend instead of the named level6;
        // firstRun is reset in finally because the other tests run with it false.
        GameState.firstRun = true;
        try {
            click(end, "LE_Next");
        } finally {
            GameState.firstRun = false;
        }
        assertEquals("demoend", field(LevelLoader.getInstance(), "pendingLevel"));
    }

    @Test
    public void aPopupThatDoesNotEndTheLevelClosesBackToTheGame() {
        new Octree().levelID = "level1";
        PopupDialog popup = PopupDialog.getInstance();
        // With the last argument false, closing the popup returns to the game and unpauses instead
        // of opening the level end screen.
        popup.show("A note", false, false, false);
        assertTrue(gm.paused);
        click(popup, "POPUP_BG");
        assertFalse(screens.isMenuActive());
        assertFalse(gm.paused);
    }

    @Test
    public void loadingScreenShowsEachLoadStep() {
        // The status text goes straight into the LS_LoadingState label.
        loading.setStatusText("Loading levels (2/5)");
        assertEquals("Loading levels (2/5)", text(loading, "LS_LoadingState"));
    }
}
