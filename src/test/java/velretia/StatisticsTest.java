/*
 * Tests StatsStorage's public static statistics, their storage in stats.sav under the working
 * directory, and how Achievements unlocks from them while AchievementPopup shows a toast.
 * setUpGame saves the sound switch, audio system and properties for restoreSound, sets a temporary
 * user.home, loads the font texture before the HUD and popup are created, gives GameState a new
 * properties file and loads the level lists. Sound is disabled before each test, and
 * clearStatistics zeroes every public StatsStorage field after each one, so counts never carry
 * over between tests. The last test stores credentials and catches the outgoing HTTPS request at a
 * local proxy.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.input.AbsoluteMouse;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioSystem;

import grapple.ui.AesCipher;
import grapple.ui.AppPaths;
import grapple.ui.RenderStates;
import velretia.character.PlayerCharacter;
import velretia.menu.AchievementPopup;
import velretia.menu.HudOverlay;
import velretia.octree.Octree;
import velretia.octree.SolidOctreeNode;

/**
 * The statistics kept in stats.sav and the achievements they unlock.
 */
public class StatisticsTest {

    private static boolean soundOff;
    private static AudioSystem audioSystem;
    private static PropertiesIO properties;

    @AfterClass
    public static void restoreSound() {
        PropertiesIO.audioDisabled = soundOff;
        GameState.audioSystem = audioSystem;
        GameState.properties = properties;
    }

    @BeforeClass
    public static void setUpGame() throws IOException {
        soundOff = PropertiesIO.audioDisabled;
        audioSystem = GameState.audioSystem;
        properties = GameState.properties;
        System.setProperty("user.home", Files.createTempDirectory("stats").toString());
        GameState.firstRun = false;
        // As the loading screen does, before the HUD and the toast are made.
        if (Textures.fontTexture == null) Textures.fontTexture = RenderStates.loadTexture("/data/dejavumono.png");
        // The HUD is built with a 1280 × 720 absolute mouse, and only when none exists yet.
        if (GameState.hudOverlay == null) GameState.hudOverlay = new HudOverlay(new AbsoluteMouse("Mouse Input", 1280, 720));
        // A new properties file in the working directory receives the stored credentials; the
        // earlier GameState.properties is put back by restoreSound.
        GameState.properties = new PropertiesIO(new File(AppPaths.getWorkingDirectory(), "properties.cfg").getPath());
        if (GameState.normalLevels == null) GameState.initLevels();
    }

    @Before
    public void switchSoundOff() {
        PropertiesIO.audioDisabled = true;
    }

    @After
    public void clearStatistics() throws IllegalAccessException {
        // set writes an int for int fields and a float for any other type, so every public field
        // is expected to hold one of those two types.
        for (Field field : StatsStorage.class.getFields()) set(field, 0);
    }

    private static void set(Field field, float value) throws IllegalAccessException {
        if (field.getType() == int.class) field.setInt(null, (int) value);
        else field.setFloat(null, value);
    }

    @Test
    public void everyStatisticIsSavedInTheUserFolderAndReadBackAtTheNextStart() throws IllegalAccessException {
        Map<Field, Float> values = new HashMap<>();
        // Each field gets a different value 1, 2, 3 and so on, so a value read back into the wrong
        // field is caught.
        float value = 1;
        for (Field field : StatsStorage.class.getFields()) {
            set(field, value);
            values.put(field, value++);
        }
        StatsStorage.save();
        assertTrue(new File(AppPaths.getWorkingDirectory(), "stats.sav").isFile());

        // Zeroing first means the values checked afterwards can only have come from the file.
        clearStatistics();
        StatsStorage.load();
        for (Field field : values.keySet()) {
            // The tamper flag is the one value that is not kept.
            float expected = field.getName().equals("corruptionLevel") ? 0 : values.get(field);
            assertEquals(field.getName(), expected, ((Number) field.get(null)).floatValue(), 0f);
        }
    }

    @Test
    public void eachSaveOfTheGameWritesTheStatistics() throws ReflectiveOperationException {
        // the blank level of the console's "new", played by the player
        if (GameState.rootNode == null) GameState.rootNode = new Node("root");
        SolidOctreeNode.createSharedBoxes();
        if (TextureSet.walls.isEmpty()) TextureSet.initWalls();
        Constructor<Octree> blank = Octree.class.getDeclaredConstructor(int.class);
        blank.setAccessible(true);
        // Builds the blank level through the private Octree(int) constructor with size 512; the
        // player below starts at 256, 280, 256.
        blank.newInstance(512);
        if (GameState.camera == null) GameState.camera = DisplaySystem.getDisplaySystem().getRenderer().createCamera(1280, 720);
        if (GameState.player == null) GameState.player = new PlayerCharacter(new Vector3f(256, 280, 256));

        // Deleted first so any stats.sav found later was written by this save.
        new File(AppPaths.getWorkingDirectory(), "stats.sav").delete();
        StatsStorage.deaths = 3;
        SaveManager.requestSave("quicksave");
        // requestSave only queues the save; processPendingActions carries it out.
        SaveManager.processPendingActions();
        SaveManager.clearSaveName();
        StatsStorage.deaths = 0;
        // deaths is reset to 0 before loading, so 3 can only come back from the saved file.
        StatsStorage.load();
        assertEquals(3, StatsStorage.deaths);
    }

    @Test
    public void anAchievementUnlocksWhenTheGameHasCountedItsConditionAndItsToastShows() {
        AchievementPopup popup = AchievementPopup.getInstance();
        // Advances the popup in 10 s steps until its cull mode is 2, so any earlier toast has
        // finished before this unlock; after the unlock the mode is 3.
        do popup.advance(10f); while (popup.getCullMode() != 2);
        Achievements achievements = Achievements.getInstance();
        // Achievement 10 is locked again, and while turretHits stays 0 an update leaves it locked.
        achievements.achievements[10].unlocked = false;
        achievements.update(1f, false);
        assertFalse(achievements.achievements[10].unlocked);

        StatsStorage.turretHits++;
        // Conditions are checked every 0.2 s: 0.15 s alone falls short, and 0.15 + 0.15 = 0.3 s
        // passes it.
        achievements.update(0.15f, false);
        assertFalse("checked every 0.2 s only", achievements.achievements[10].unlocked);
        achievements.update(0.15f, false);
        assertTrue(achievements.achievements[10].unlocked);

        popup.advance(10f);
        assertEquals(3, popup.getCullMode());
        // Child 2 of the popup is the text showing the achievement's name followed by a colon.
        assertEquals(achievements.achievements[10].name + ":", ((Text) popup.getChild(2)).getText().toString());
    }

    @Test
    public void withTwitterCredentialsStoredAnUnlockIsPostedAndPlayGoesOn() throws IOException {
        // The credentials are stored encrypted under TUSER and TPW, which an unlock reads in order
        // to post.
        GameState.properties.setProperty("TUSER", AesCipher.encrypt("player"));
        GameState.properties.setProperty("TPW", AesCipher.encrypt("secret"));
        Achievements achievements = Achievements.getInstance();
        achievements.achievements[9].unlocked = false;
        // The post's request goes through a proxy on this machine, which answers nothing.
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // accept waits at most 10 s before failing the test.
            proxy.setSoTimeout(10000);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            StatsStorage.switchCount = 1;
            achievements.update(1f, false);
            // The achievement is already unlocked while the post still waits on the proxy, so play
            // goes on without the reply.
            assertTrue(achievements.achievements[9].unlocked);
            try (Socket request = proxy.accept()) {
                String line = new BufferedReader(new InputStreamReader(request.getInputStream())).readLine();
                // The first request line opens an HTTPS tunnel to the posting host on port 443.
                assertEquals("CONNECT twitter.com:443 HTTP/1.1", line);
            }
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            // The credentials are cleared even if an assert fails, so later tests in this JVM run
            // without them.
            GameState.properties.setProperty("TUSER", "");
            GameState.properties.setProperty("TPW", "");
        }
    }
}
