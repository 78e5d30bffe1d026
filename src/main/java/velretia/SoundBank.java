/*
 * Loads each game sound from /data/sound/<name>.ogg on the classpath into public static AudioTrack
 * fields that other code plays. loadSounds must run after GameState.audioSystem exists and before
 * any field is used. With audio disabled, the loaders return null and setTrackVolume and
 * stopHooking return early, so callers can use them without checking the flag. Effects load as
 * non-looping at volume 1, while the ambient track loops and starts silent.
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioTrack;

import java.net.URL;

/**
 * Static registry of game audio. When PropertiesIO.isAudioEnabled() is false, loadSounds returns at once and
 * every field here stays null.
 */
public class SoundBank {

  public static AudioTrack damageSound;
  public static AudioTrack hookShotSound;
  public static AudioTrack deathSound;
  public static AudioTrack electricSparkSound;
  public static AudioTrack jumpSound;
  public static AudioTrack highLandingSound;
  public static AudioTrack pickup1Sound;
  public static AudioTrack pickup2Sound;
  public static AudioTrack switch1Sound;
  public static AudioTrack switch2Sound;
  public static AudioTrack teleportSound;
  public static AudioTrack bingSound;
  public static AudioTrack saveSound;
  public static AudioTrack hookingSound;
  public static AudioTrack slam1Sound;
  public static AudioTrack slam2Sound;

  /**
   * Each array's two slots are filled by loadSounds. typeSounds gets no volume change, unlike the
   * footstep arrays.
   */
  public static AudioTrack[] footstepLeftSounds = new AudioTrack[2];
  public static AudioTrack[] footstepRightSounds = new AudioTrack[2];
  public static AudioTrack[] typeSounds = new AudioTrack[2];

  public static AudioTrack ambientMusic;

  public static AudioTrack voiceAirbornTrack;

  public static AudioTrack voiceBarbecuedTrack;

  public static AudioTrack voiceLevelCompletedTrack;

  public static AudioTrack voiceMonkeyTrack;

  public static AudioTrack voiceSquashedTrack;

  public static AudioTrack voiceTeleporterTrack;

  public static AudioTrack voiceWelcomeTrack;

  /**
   * Filled in rising order: index 0 good, 1 great, 2 terrific, 3 incredible.
   */
  public static AudioTrack[] voiceGoodTracks = new AudioTrack[4];

  public static AudioTrack hookImpactFalseSound;
  public static AudioTrack hookImpactGoodSound;

  public static AudioTrack laserSound;
  public static AudioTrack chargeSound;
  public static AudioTrack motorSound;
  public static AudioTrack blockStartMovingSound;
  public static AudioTrack hover02Sound;
  public static AudioTrack click01Sound;
  public static AudioTrack invalid01Sound;
  
  public static AudioTrack hamsterSound;
  public static AudioTrack bing2Sound;
  public static AudioTrack bing3Sound;
  public static AudioTrack bing4Sound;

  /**
   * Does nothing when PropertiesIO.isAudioEnabled() is false. Otherwise track must be non-null, and the same
   * volume value goes through d, e and a.
   */
  public static void setTrackVolume(AudioTrack track, float volume) {
    if (!PropertiesIO.isAudioEnabled()) {
      return;
    }
    // Clamping keeps the volume in [0, 1], so 1.3 becomes 1.0 and -0.2 becomes 0.0. The same value
    // then sets the target, maximum and current volume.
    volume = FastMath.clamp(volume, 0.0f, 1.0f);
    track.setTargetVolume(volume);
    track.setMaxVolume(volume);
    track.setVolume(volume);
  }

  public static void stopHooking() {
    if (!PropertiesIO.isAudioEnabled()) {
      return;
    }
    // hookingSound is null until loadSounds has run, so calling this earlier with audio enabled
    // throws a NullPointerException.
    hookingSound.stop();
  }

  /**
   * Runs only under the PropertiesIO.isAudioEnabled() guard. Each track is set up right after it loads, so
   * each follow-up call must stay below the load of its own track.
   */
  public static void loadSounds() {
    if (!PropertiesIO.isAudioEnabled()) {
      return;
    }
    damageSound = loadSound("damage1");
    jumpSound = loadSound("jump");
    highLandingSound = loadSound("highlanding");
    pickup1Sound = loadSound("pickup1");
    pickup2Sound = loadSound("pickup2");
    switch1Sound = loadSound("switch_new1");
    switch2Sound = loadSound("switch_new2");

    // The returned track isn't stored, so it can't be reached through this class afterwards.
    loadSound("gun_empty_0");

    hookShotSound = loadSound("hook_shot_0");

    // Each footstep array has exactly two slots. Both are filled here and then get the same
    // setVolume(0.5f) call.
    footstepLeftSounds[0] = loadSound("footstep_left_0");
    // setVolume changes only the current volume and leaves the target and maximum volume as
    // loadSound set them.
    footstepLeftSounds[0].setVolume(0.5f);
    footstepLeftSounds[1] = loadSound("footstep_left_1");
    footstepLeftSounds[1].setVolume(0.5f);

    footstepRightSounds[0] = loadSound("footstep_right_0");
    footstepRightSounds[0].setVolume(0.5f);
    footstepRightSounds[1] = loadSound("footstep_right_1");
    footstepRightSounds[1].setVolume(0.5f);

    // As with gun_empty_0, the returned track is discarded.
    loadSound("hook_impact_0");

    hookImpactFalseSound = loadSound("hook_impact_false");
    hookImpactGoodSound = loadSound("hook_impact_good");

    deathSound = loadSound("death1");
    // Lowered to 0.7 through setVolume only.
    deathSound.setVolume(0.7f);
    electricSparkSound = loadSound("electric_spark_1");

    typeSounds[0] = loadSound("type_0");
    typeSounds[1] = loadSound("type_1");

    laserSound = loadSound("laser");
    chargeSound = loadSound("charge");
    motorSound = loadSound("motor");
    teleportSound = loadSound("teleport");

    bingSound = loadSound("bing");
    bing2Sound = loadSound("bing2");
    bing3Sound = loadSound("bing3");
    bing4Sound = loadSound("bing4");

    hookingSound = loadSound("hooking");
    // stopHooking later calls the same setLooping() on this track, so this track must be loaded before
    // stopHooking can run.
    hookingSound.setLooping(true);
    // Stopped right after setup. Because looping is on, the track keeps sounding once played until
    // stopHooking stops it.
    hookingSound.stop();

    saveSound = loadSound("save");

    voiceAirbornTrack = loadSound("voice/airborn");
    voiceBarbecuedTrack = loadSound("voice/barbecued");
    voiceLevelCompletedTrack = loadSound("voice/levelcompleted");
    voiceMonkeyTrack = loadSound("voice/monkey");
    voiceSquashedTrack = loadSound("voice/squashed");
    voiceTeleporterTrack = loadSound("voice/teleporteractivated");
    voiceWelcomeTrack = loadSound("voice/welcome");

    voiceGoodTracks[0] = loadSound("voice/good");
    voiceGoodTracks[1] = loadSound("voice/great");
    voiceGoodTracks[2] = loadSound("voice/terrific");
    voiceGoodTracks[3] = loadSound("voice/incredible");

    slam1Sound = loadSound("slam01");
    slam2Sound = loadSound("slam02");

    hover02Sound = loadSound("hover02");
    // Uses setTrackVolume, so the target, maximum and current volume all become 0.4, and 0.85 for
    // the click.
    setTrackVolume(hover02Sound, 0.4f);
    click01Sound = loadSound("click01");
    setTrackVolume(click01Sound, 0.85f);
    invalid01Sound = loadSound("invalid01");

    blockStartMovingSound = loadSound("block_start_moving");

    ambientMusic = loadMusic("ambient/ambient1");
    // Playback starts at volume 0 while the target volume of 1.0 set by loadMusic stays in place.
    ambientMusic.setVolume(0.0f);
    ambientMusic.play();
    ambientMusic.setMinVolume(0.0f);
  }

  /**
   * For example, "voice/good" resolves to /data/sound/voice/good.ogg. The track is non-looping,
   * non-relative and at volume 1, and it is null when audio is disabled.
   */
  public static AudioTrack loadSound(String name) {
    if (!PropertiesIO.isAudioEnabled()) {
      return null;
    }
    URL resource = SoundBank.class.getResource("/data/sound/" + name + ".ogg");
    final AudioTrack track = GameState.audioSystem.createAudioTrack(resource, false);
    track.setVolume(1.0f);
    track.setRelative(false);
    track.setLooping(false);

    return track;
  }

  /**
   * Differs from loadSound in that it loops and starts at volume 0 with a target volume of 1.0.
   */
  private static AudioTrack loadMusic(String name) {
    if (!PropertiesIO.isAudioEnabled()) {
      return null;
    }
    URL resource = SoundBank.class.getResource("/data/sound/" + name + ".ogg");
    final AudioTrack track = GameState.audioSystem.createAudioTrack(resource, false);
    track.setRelative(false);
    track.setLooping(true);
    track.setVolume(0.0f);
    track.setTargetVolume(1.0f);
    return track;
  }
}
