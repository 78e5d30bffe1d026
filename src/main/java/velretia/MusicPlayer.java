/*
 * Plays one looping music track at a time through static state. Tracks are loaded from the
 * classpath on first request and cached in five slots, and several music numbers share a slot.
 * playLevelMusic picks menu or level music, playTrack switches tracks, and updateVolumes scales
 * each slot by OptionsConfig.musicVolume. Every public method returns at once when audio is
 * disabled.
 */
package velretia;

import com.jme.system.PropertiesIO;
import com.jmex.audio.AudioTrack;

import java.net.URL;

public final class MusicPlayer {
   private static AudioTrack currentTrack = null;
   /**
    * Indexed by slot, not by music number; a slot stays null until its track is first requested.
    */
   private static AudioTrack[] tracks = new AudioTrack[5];

   public static void stop() {
      if (!PropertiesIO.isAudioEnabled()) {
         return;
      }

      if (currentTrack != null) {
         currentTrack.stop();
      }
   }

   public static void playLevelMusic() {
      if (!PropertiesIO.isAudioEnabled()) {
         return;
      }
      if (GameState.sceneManager.isMenuActive()) {
         playTrack(0, true);
      } else if (GameState.currentLevel.levelID != null) {
         playTrack(GameState.getLevelMusic(), true);
      }
   }

   public static void playTrack(int music, boolean loop) {
      if (!PropertiesIO.isAudioEnabled()) {
         return;
      }
      AudioTrack track = null;
      // Music number to slot: 0 and 8 use slot 4, 1 uses slot 0, 2, 5, 6 and 7 use slot 3, 3 uses
      // slot 1, and 4 uses slot 2.
      switch(music) {
      case 0:
      case 8:
         if (tracks[4] == null) {
            tracks[4] = loadTrack("plume", false);
         }

         track = tracks[4];
         break;
      case 1:
         if (tracks[0] == null) {
            tracks[0] = loadTrack("efface", false);
         }

         track = tracks[0];
         break;
      case 2:
      case 5:
      case 6:
      case 7:
         if (tracks[3] == null) {
            tracks[3] = loadTrack("followme", false);
         }

         track = tracks[3];
         break;
      case 3:
         if (tracks[1] == null) {
            tracks[1] = loadTrack("flocon", false);
         }

         track = tracks[1];
         break;
      case 4:
         if (tracks[2] == null) {
            tracks[2] = loadTrack("cellule", false);
         }

         track = tracks[2];
      }

      // Asking for the track already playing does not restart it; it only turns looping back on.
      if (track == currentTrack) {
         currentTrack.setLooping(true);
      } else {
         if (currentTrack != null) {
            currentTrack.stop();
         }

         currentTrack = track;
         track.setLooping(true);
         updateVolumes();
         currentTrack.play();
         updateVolumes();
      }
   }

   public static void updateVolumes() {
      if (!PropertiesIO.isAudioEnabled()) {
         return;
      }
      // Each slot gets its own factor: with musicVolume 0.5, slot 0 plays at 0.3 and slot 1 at
      // 0.2; unloaded slots are skipped.
      setVolume(0, 0.6F * OptionsConfig.musicVolume);
      setVolume(1, 0.4F * OptionsConfig.musicVolume);
      setVolume(2, 0.4F * OptionsConfig.musicVolume);
      setVolume(3, 0.5F * OptionsConfig.musicVolume);
      setVolume(4, 0.6F * OptionsConfig.musicVolume);
   }

   private static void setVolume(int slot, float volume) {
      if (!PropertiesIO.isAudioEnabled()) {
         return;
      }
      if (tracks[slot] == null) {
         return;
      } else {
         tracks[slot].setMaxVolume(volume);
         tracks[slot].setTargetVolume(volume);
         tracks[slot].setVolume(volume);
      }
   }

   private static AudioTrack loadTrack(String name, boolean unused) {
      URL resource = SoundBank.class.getResource("/data/sound/music/" + name + ".ogg");
      AudioTrack track;
      (track = GameState.audioSystem.createAudioTrack(resource, false)).setLooping(true);
      return track;
   }
}
