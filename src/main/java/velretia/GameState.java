/*
 * Global static state shared across the game: scene, camera, input, player, current level and
 * difficulty. Difficulty is 1 for normal and 2 for hard, and each scale getter returns a fixed
 * factor for each. initLevels builds a normal and a hard pair of level collections. The level
 * lookups below pick one pair by difficulty, asking the LevelDataList first and the LevelManager
 * second. The fields are assigned from outside, and the lookups assume initLevels has already run.
 */
package velretia;

import collision.RayFilter;

import gui.SceneManager;

import com.jme.renderer.Camera;
import com.jme.scene.Node;
import com.jme.system.PropertiesIO;
import com.jme.util.Timer;
import com.jmex.audio.AudioSystem;

import velretia.character.PlayerCharacter;
import velretia.console.DebugConsole;
import velretia.editor2.EditorMenu;
import velretia.menu.HudOverlay;
import velretia.octree.Octree;

import grapple.ui.Localization;

public class GameState {
   public static PropertiesIO properties;
   public static boolean firstRun = true;
   public static boolean savingForDemo = false;
   public static int difficulty = 1;
   public static LevelDataList normalLevels;
   private static LevelManager normalLevelSet;
   public static LevelDataList hardLevels;
   private static LevelManager hardLevelSet;
   public static EditorMenu editorMenu;
   public static DebugConsole debugConsole;
   public static SceneManager sceneManager;
   public static float transitionAlpha;
   public static float timeScale = 1.0F;
   public static float gameTime;
   public static LevelStats levelStats = new LevelStats();
   public static Octree currentLevel;
   public static ParticleEffects particleEffects;
   public static AudioSystem audioSystem;
   public static Node rootNode;
   public static Node loadNode;
   public static HudOverlay hudOverlay;
   public static CursorNode cursor;
   public static GameInputHandler inputHandler;
   public static Camera camera;
   public static Timer gameTimer;
   public static RayFilter collisionWorld = new RayFilter();
   public static PlayerCharacter player;

   /**
    * Any value other than 1, including one outside the normal range, goes back to 1.
    */
   public static void toggleDifficulty() {
      if (difficulty == 1) {
         difficulty = 2;
      } else {
         difficulty = 1;
      }
   }

   /**
    * Only 2 is named hard here, while isHard and the scale getters treat every value other than 1
    * as hard.
    */
   public static String getDifficultyName() {
      String name;
      if (difficulty == 2) {
         name = Localization.translate("LEVEL_DIFFICULTY_HARD");
      } else {
         name = Localization.translate("LEVEL_DIFFICULTY_NORMAL");
      }

      return name;
   }

   /**
    * Normal gives 0.9 and hard gives 1.2, so a base of 100 becomes 90 or 120.
    */
   public static float getHealthScale() {
      float scale = 0.9F;
      if (difficulty != 1) {
         scale = 1.2F;
      }

      return scale;
   }

   /**
    * Normal gives 1.01 and hard gives 0.98, so a base of 10 becomes 10.1 or 9.8.
    */
   public static float getSpeedScale() {
      float scale = 1.01F;
      if (difficulty != 1) {
         scale = 0.98F;
      }

      return scale;
   }

   /**
    * Normal leaves values unchanged, while hard scales them by 0.9.
    */
   public static float getDamageScale() {
      float scale = 1.0F;
      if (difficulty != 1) {
         scale = 0.9F;
      }

      return scale;
   }

   public static boolean isHard() {
      boolean hard = true;
      if (difficulty == 1) {
         hard = false;
      }

      return hard;
   }

   /**
    * Normal gives 0.7 and hard gives 1.0, so a base of 10 becomes 7 on normal.
    */
   public static float getSpawnScale() {
      float scale = 0.7F;
      if (difficulty != 1) {
         scale = 1.0F;
      }

      return scale;
   }

   /**
    * Both level lists and both level sets are always built. getLevelList and getLevelSet choose
    * between them by difficulty.
    */
   public static void initLevels() {
      normalLevels = new LevelDataList("normal");
      normalLevelSet = new LevelManager("normal", false);
      hardLevels = new LevelDataList("hard");
      hardLevelSet = new LevelManager("hard", true);
      // Runs after all four collections exist.
      Achievements.getInstance().update(0.0F, true);
   }

   /**
    * Returns the hard list when difficulty is 2.
    */
   public static LevelDataList getLevelList() {
      return difficulty == 2 ? hardLevels : normalLevels;
   }

   /**
    * Same rule as getLevelList: a difficulty of 2 picks the hard set, and anything else picks the
    * normal one.
    */
   public static LevelManager getLevelSet() {
      return difficulty == 2 ? hardLevelSet : normalLevelSet;
   }

   /**
    * The result is cached in currentLevel.currentArea. The level list is tried first, then the
    * level set. A null result is not cached, so the lookup repeats on each call.
    */
   public static LevelInfo getCurrentLevelInfo() {
      if (currentLevel == null) {
         return null;
      } else if (currentLevel.currentArea != null) {
         return currentLevel.currentArea;
      } else {
         // The cache lives on the Octree, so each newly loaded level object starts with nothing
         // cached.
         currentLevel.currentArea = getLevelList().getCurrentLevel();
         if (currentLevel.currentArea != null) {
            return currentLevel.currentArea;
         } else {
            currentLevel.currentArea = getLevelSet().getCurrentLevel();
            return currentLevel.currentArea;
         }
      }
   }

   public static int getLevelMusic() {
      LevelInfo info;
      // Returns the level's music number, or 6 when no level info is found, matching LevelInfo's
      // default.
      return (info = getCurrentLevelInfo()) != null ? info.music : 6;
   }

   public static int getLevelNumber() {
      int index;
      // -1 from the list means the level is not in it, so the set is asked. If neither knows the
      // level, 0 is returned.
      if ((index = getLevelList().getCurrentIndex()) == -1) {
         index = getLevelSet().getCurrentLevelIndex();
      }

      return index == -1 ? 0 : index;
   }

   public static String getNextLevelName() {
      String name;
      // A null next name from the list falls back to the set's next id.
      return (name = getLevelList().getNextLevel()) != null ? name : getLevelSet().getNextLevelId();
   }

   public static String getLevelPath() {
      if (currentLevel == null) {
         return null;
      } else {
         LevelInfo info;
         // This skips the currentArea cache and asks the collections directly. List levels use the
         // bare name, set levels get an extra/ prefix (cave becomes extra/cave), and any other
         // level falls back to the Octree's levelID.
         if ((info = getLevelList().getCurrentLevel()) != null) {
            return info.name;
         } else {
            return (info = getLevelSet().getCurrentLevel()) != null
               ? "extra/" + info.name
               : currentLevel.levelID;
         }
      }
   }
}
