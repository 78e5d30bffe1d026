/*
 * Tests that level lists load their levels and per-level records from the .sav files in the
 * working directory, and that finishing a run updates those records and unlocks levels. setUpGame
 * gives the class a fresh temporary user.home and creates the shared root node and player, because
 * run writes into GameState's player and level stats. removeSaves deletes the three save files
 * after every test, so each test starts with no records. The tests either write the save text
 * directly or produce it through run and a save call, then build new lists that read it back.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.math.Vector3f;
import com.jme.scene.Node;

import grapple.ui.AppPaths;
import grapple.ui.Localization;
import velretia.character.PlayerCharacter;
import velretia.octree.Octree;

/**
 * The level lists and records (level/*.ldl, level/extra/*.ld, the .sav files).
 */
public class LevelRecordsTest {
    /**
     * The save files the tests can create; removeSaves deletes each one so records never carry
     * over into the next test's loading.
     */
    private static final String[] SAVES = {"levels_normal.sav", "levels_hard.sav", "extra_levels_normal.sav"};

    @BeforeClass
    public static void setUpGame() throws IOException {
        // Runs before anything is loaded, so the files the tests read and write through
        // AppPaths.getWorkingDirectory() start out in a new temporary folder.
        System.setProperty("user.home", Files.createTempDirectory("levels").toString());
        GameState.firstRun = false;
        // Created only when null, so a root node or player left by an earlier test class in the
        // same JVM is reused.
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        if (GameState.player == null) GameState.player = new PlayerCharacter(new Vector3f());
    }

    @After
    public void removeSaves() {
        // The delete result is ignored, since a test may never have written a given file.
        for (String name : SAVES) new File(AppPaths.getWorkingDirectory(), name).delete();
    }

    private static void write(String name, String text) throws IOException {
        // Replaces any existing file of that name and writes the text as given, so callers supply
        // the trailing newline.
        FileWriter out = new FileWriter(new File(AppPaths.getWorkingDirectory(), name));
        out.write(text);
        out.close();
    }

    /** One run of the level: its access codes, time, hooks, deaths and damage taken. */
    private static void run(String level, int codes, float time, int hooks, int deaths, float damage) {
        // The octree is not kept; the save code depends on the levelID set on it to know which
        // level was played.
        new Octree().levelID = level;
        // Compared with the level's requiredCheckpoints when saving: in the test below, level2
        // with 0 codes against a requirement of 1 records nothing.
        GameState.player.checkpointCount = codes;
        PlayerStats stats = GameState.levelStats.stats;
        // Reset first so no stat from an earlier run leaks into this one before the four values
        // are set.
        stats.reset();
        stats.elapsed = time;
        stats.hooks = hooks;
        stats.deaths = deaths;
        stats.damageTaken = damage;
    }

    @Test
    public void listsLoadWithTheRecordsOfTheUserFolder() throws IOException {
        // Each record is the level id, then time 31.5, hooks 3, deaths 1, damage 20 and progress
        // 1, which the asserts on level2 below check one by one.
        write("levels_normal.sav", "LevelID=level2\n31.5\n3\n1\n20\n1\n");
        write("extra_levels_normal.sav", "LevelID=bonus1\n12.0\n2\n0\n7\n1\n");

        LevelDataList list = new LevelDataList("normal");
        // Levels are numbered from 1, so this list holds level1, level2 and end.
        assertEquals(3, list.getLevelCount());
        assertEquals("level1", list.getLevel(1).name);
        assertEquals("end", list.getLevel(3).name);
        LevelInfo second = list.getLevel(2);
        // When the language table has no NAME_level2 entry, translate returns the key unchanged,
        // and the title falls back to the list's own text.
        String title = Localization.translate("NAME_level2");
        assertEquals(title.equals("NAME_level2") ? "Grab the Hook" : title, second.title);
        assertEquals(1, second.requiredCheckpoints);
        assertTrue(second.giveBoots);
        assertFalse(second.giveGrapplingHook);
        assertEquals(60f, second.challengeTime, 0f);
        assertEquals(2, second.challengeHooks);
        assertEquals(6, second.music);
        assertEquals(31.5f, second.recordTime, 0f);
        assertEquals(3, second.recordHooks);
        assertEquals(1, second.recordDeaths);
        assertEquals(20, second.recordDamage);
        assertEquals(1, second.progress);
        // A level with no saved record reports -1 as its time.
        assertEquals(-1f, list.getLevel(1).recordTime, 0f);

        // Extra levels are loaded through LevelManager, which takes their records from the
        // extra_levels_normal.sav written above.
        LevelInfo bonus = new LevelManager("normal", false).findLevel("bonus1");
        assertTrue(bonus.inExtraFolder);
        assertFalse(bonus.userLevel);
        assertEquals(60f, bonus.challengeTime, 0f);
        assertEquals(12f, bonus.recordTime, 0f);
        assertEquals(2, bonus.recordHooks);
        assertEquals(7, bonus.recordDamage);
        // On hard difficulty, bonus1's challenge time is 45 rather than 60.
        assertEquals(45f, new LevelManager("hard", true).findLevel("bonus1").challengeTime, 0f);
    }

    @Test
    public void theExtraLevelsLoadWhenTheUserFolderHasNoLevelFolder() {
        File own = new File(AppPaths.getWorkingDirectory(), "level");
        // The user folder's own level directory must be deletable, which requires it to be empty.
        assertTrue(own.delete());
        try {
            LevelManager extra = new LevelManager("normal", false);
            assertEquals(1, extra.getLevelCount());
            assertEquals("bonus1", extra.getLevel(1).name);
        } finally {
            // Recreated in finally so later tests still find the folder even if an assert fails.
            own.mkdirs();
        }
    }

    @Test
    public void finishingALevelSavesWhatTheRunBeatAndUnlocksTheNext() {
        // Both difficulty lists are placed in GameState because saving works through them; before
        // any run, level 2 is locked.
        LevelDataList list = GameState.normalLevels = new LevelDataList("normal");
        GameState.hardLevels = new LevelDataList("hard");
        assertTrue(list.isLocked(2));
        assertEquals("level1", list.getNextLevelId());

        // A run with 1 code, 40 s, 2 hooks, 1 death and 12.5 damage meets level1's requirement, so
        // saving records it and unlocks level 2.
        run("level1", 1, 40f, 2, 1, 12.5f);
        list.saveProgress();
        assertFalse(list.isLocked(2));
        assertTrue(list.isLocked(3));
        assertEquals("level2", list.getNextLevelId());

        // only the slots this slower run beat are replaced; a run short of the codes records nothing
        run("level1", 1, 55f, 0, 1, 3f);
        // Compared with the first run, 55 s keeps time 40, 0 hooks replaces 2, 1 death ties and
        // keeps 1, and damage 3 replaces 12.5.
        list.saveProgress();
        run("level2", 0, 10f, 0, 0, 0f);
        list.saveProgress();
        // A new list reads the file again, so the asserts check what was written rather than what
        // is held in memory.
        LevelDataList again = new LevelDataList("normal");
        LevelInfo first = again.getLevel(1);
        assertEquals(40f, first.recordTime, 0f);
        assertEquals(0, first.recordHooks);
        assertEquals(1, first.recordDeaths);
        assertEquals(3, first.recordDamage);
        assertEquals(-1f, again.getLevel(2).recordTime, 0f);
        assertEquals(0, again.getLevel(2).progress);

        run("bonus1", 1, 33f, 4, 2, 9.5f);
        // Extra levels are saved through LevelManager.saveExtraLevels, not through
        // LevelDataList.saveProgress.
        new LevelManager("normal", false).saveExtraLevels();
        LevelInfo bonus = new LevelManager("normal", false).findLevel("bonus1");
        assertEquals(33f, bonus.recordTime, 0f);
        assertEquals(4, bonus.recordHooks);
        assertEquals(2, bonus.recordDeaths);
        // Damage 9.5 comes back as the whole number 9.
        assertEquals(9, bonus.recordDamage);
        assertEquals(1, bonus.progress);
    }
}
