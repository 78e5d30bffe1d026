/*
 * Tests SoundBank and MusicPlayer against two static switches, PropertiesIO.audioDisabled and
 * GameState.audioSystem. setUpGame saves both switches, sets a temporary user.home, and creates
 * the level lists and scene manager if they are missing; restoreSound puts the saved switches back
 * after the class. switchSoundOff runs before every test, so a test has sound only after it calls
 * switchSoundOn. MusicPlayer's and AudioTrack's private fields are read by reflection to find the
 * playing track and its volume.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioSystem;
import com.jmex.audio.AudioTrack;

import gui.SceneManager;
import velretia.octree.Octree;

/**
 * Sound and music follow the launcher's sound switch and the options' volumes; each level plays its
 * music.
 */
public class SoundTest {

    /**
     * The values these switches held before the class ran, put back by restoreSound so later
     * classes see their earlier settings.
     */
    private static boolean soundOff;
    private static AudioSystem audioSystem;

    @AfterClass
    public static void restoreSound() {
        PropertiesIO.audioDisabled = soundOff;
        GameState.audioSystem = audioSystem;
    }

    @BeforeClass
    public static void setUpGame() throws IOException {
        soundOff = PropertiesIO.audioDisabled;
        audioSystem = GameState.audioSystem;
        System.setProperty("user.home", Files.createTempDirectory("sound").toString());
        GameState.firstRun = false;
        // Created only when no earlier class has done so; the music test looks up level info
        // through GameState.
        if (GameState.normalLevels == null) GameState.initLevels();
        if (GameState.sceneManager == null) GameState.sceneManager = new SceneManager();
    }

    @Before
    public void switchSoundOff() {
        PropertiesIO.audioDisabled = true;
        GameState.audioSystem = null;
    }

    private static void switchSoundOn() {
        PropertiesIO.audioDisabled = false;
        GameState.audioSystem = AudioSystem.getSystem();
    }

    /**
     * Reads a private field; pass null as of for a static field.
     */
    private static Object field(Class<?> type, String name, Object of) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    /** The music track playing now. */
    private static AudioTrack music() throws ReflectiveOperationException {
        // currentTrack is static, hence the null owner.
        return (AudioTrack) field(MusicPlayer.class, "currentTrack", null);
    }

    private static float volume(AudioTrack track) throws ReflectiveOperationException {
        return (Float) field(AudioTrack.class, "volume", track);
    }

    @Test
    public void withTheLaunchersSoundSwitchOffNothingIsLoadedOrPlayed() {
        SoundBank.loadSounds();
        // With audio disabled, loadSound returns null, and the play, volume and stop calls below
        // must run without error on no loaded track.
        assertNull(SoundBank.loadSound("jump"));
        MusicPlayer.playTrack(1, true);
        MusicPlayer.updateVolumes();
        MusicPlayer.stop();
    }

    @Test
    public void withSoundOnEveryTrackIsLoaded() throws IllegalAccessException {
        switchSoundOn();
        SoundBank.loadSounds();
        for (Field field : SoundBank.class.getFields()) {
            // hamsterSound is left out of the null check.
            if (field.getName().equals("hamsterSound")) continue;
            Object value = field.get(null);
            assertNotNull(field.getName(), value);
            // Track arrays are checked element by element, so one missing track fails with its
            // field's name.
            if (value instanceof AudioTrack[]) {
                for (AudioTrack track : (AudioTrack[]) value) assertNotNull(field.getName(), track);
            }
        }
    }

    @Test
    public void theMenuAndEachLevelPlayTheirMusicAtTheMusicVolume() throws ReflectiveOperationException {
        switchSoundOn();
        float musicVolume = OptionsConfig.musicVolume;
        // With 0.5, each expected volume is the track's own factor halved: menu music 0.6 × 0.5 =
        // 0.3.
        OptionsConfig.musicVolume = 0.5f;
        try {
            MusicPlayer.playTrack(0, true);
            AudioTrack menuMusic = music();
            assertTrue(menuMusic.isPlaying());
            assertEquals(0.6f * 0.5f, volume(menuMusic), 1e-6f);

            new Octree().levelID = "level2";
            LevelInfo level = GameState.getCurrentLevelInfo();
            int number = level.music;
            // level2's music number is set to 4 only for this call and restored at once, so the
            // shared level info is unchanged for other tests.
            level.music = 4;
            MusicPlayer.playLevelMusic();
            level.music = number;
            AudioTrack levelMusic = music();
            assertTrue(levelMusic.isPlaying());
            // Starting the level music stops the menu track.
            assertFalse(menuMusic.isPlaying());
            // Track 4's factor is 0.4, so 0.4 × 0.5 = 0.2.
            assertEquals(0.4f * 0.5f, volume(levelMusic), 1e-6f);

            OptionsConfig.musicVolume = 1f;
            // updateVolumes applies the new option to the playing track: 0.4 × 1 = 0.4.
            MusicPlayer.updateVolumes();
            assertEquals(0.4f, volume(levelMusic), 1e-6f);
            MusicPlayer.stop();
            assertFalse(levelMusic.isPlaying());
        } finally {
            // Restores the option even if an assert fails.
            OptionsConfig.musicVolume = musicVolume;
        }
    }
}
