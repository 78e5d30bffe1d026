/*
 * Builds the list of playable levels and keeps their best results. The constructor reads each
 * ".ld" file from the shipped level/extra folder and then from the level folder in the working
 * directory, loads each level's texture, and restores records from extra_levels_<worldName>.sav.
 * Levels are numbered from 1 in list order. The current level is found by matching
 * GameState.currentLevel.levelID against level names, and saveExtraLevels folds the run's
 * GameState stats into that level before rewriting the save file. Two static helpers build HUD
 * text labels and textured quads.
 */
package velretia;

import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import grapple.ui.AppPaths;
import grapple.ui.Localization;
import grapple.ui.RenderStates;

public class LevelManager {
   /**
    * LevelInfo entries in load order, shipped levels before user levels; an entry's position plus
    * one is its level number.
    */
   private ArrayList levels;
   private String worldName;

   /**
    * All loading happens here; hard selects the Hard_ challenge lines of each level file instead
    * of the plain ones.
    */
   public LevelManager(String worldName, boolean hard) {
      this.worldName = worldName;
      this.levels = new ArrayList();
      this.loadLevels(hard);
   }

   /**
    * Level numbers are 1-based: with three levels, 1 returns list entry 0 and 3 returns entry 2,
    * while 0, negatives and 4 return null.
    */
   public final LevelInfo getLevel(int number) {
      if (number <= 0) {
         return null;
      } else {
         return number > this.levels.size() ? null : (LevelInfo)this.levels.get(number - 1);
      }
   }

   /**
    * Linear search by name, the file name without ".ld"; the first match wins, so a user level
    * named like a shipped one is shadowed by it.
    */
   public final LevelInfo findLevel(String id) {
      for(int index = 0; index < this.levels.size(); ++index) {
         LevelInfo level;
         if ((level = (LevelInfo)this.levels.get(index)).name.equals(id)) {
            return level;
         }
      }

      return null;
   }

   public final int getLevelCount() {
      return this.levels.size();
   }

   public final LevelInfo getCurrentLevel() {
      return GameState.currentLevel != null ? this.findLevel(GameState.currentLevel.levelID) : null;
   }

   /**
    * Returns the current level's 1-based number, or 0 when its id is not in the list. Unlike
    * getCurrentLevel it reads GameState.currentLevel without a null check, so that must be set.
    */
   public final int getCurrentLevelIndex() {
      for (int index = 0; index < this.levels.size(); ++index) {
         if (((LevelInfo)this.levels.get(index)).name.equals(GameState.currentLevel.levelID)) {
            return index + 1;
         }
      }

      return 0;
   }

   public final String getNextLevelId() {
      // The loop stops one short of the end so index + 1 stays in range; the last level or an
      // unknown id yields null. With levels a, b, c and current b, it returns c's name, prefixed
      // with "extra/" unless c is a user level.
      for(int index = 0; index < this.levels.size() - 1; ++index) {
         LevelInfo level;
         if ((level = (LevelInfo)this.levels.get(index)).name.equals(GameState.currentLevel.levelID)) {
            // Levels shipped with the game live under the extra/ folder
            return !((LevelInfo)this.levels.get(index + 1)).userLevel ? "extra/" + ((LevelInfo)this.levels.get(index + 1)).name : ((LevelInfo)this.levels.get(index + 1)).name;
         }
      }

      return null;
   }

   /**
    * Returns at once when there is no current level; otherwise updates that level in memory, then
    * writes records for every level, not just the current one.
    */
   public final void saveExtraLevels() {
      LevelInfo current;
      if ((current = this.getCurrentLevel()) == null) {
         return;
      }

      // Kept as a maximum even on runs that never reach requiredCheckpoints.
      if (current.progress < GameState.player.checkpointCount) {
         current.progress = GameState.player.checkpointCount;
      }

      // The other bests count only once the run has reached requiredCheckpoints. For them, lower
      // is better and -1 means no record yet.
      if (GameState.player.checkpointCount >= current.requiredCheckpoints) {
         if (GameState.levelStats.stats.elapsed < current.recordTime || current.recordTime == -1.0F) {
            current.recordTime = GameState.levelStats.stats.elapsed;
         }

         if (GameState.levelStats.stats.hooks < current.recordHooks || current.recordHooks == -1) {
            current.recordHooks = GameState.levelStats.stats.hooks;
         }

         if (GameState.levelStats.stats.deaths < current.recordDeaths || current.recordDeaths == -1) {
            current.recordDeaths = GameState.levelStats.stats.deaths;
         }

         if (GameState.levelStats.stats.damageTaken < current.recordDamage || current.recordDamage == -1) {
            // damageTaken is a float compared before the int cast, so 12.7 beats a record of 13
            // and is stored as 12.
            current.recordDamage = (int)GameState.levelStats.stats.damageTaken;
         }
      }

      try {
         // createNewFile leaves an existing file alone and FileWriter then truncates it, so the
         // file holds only what this call writes.
         File saveFile = new File(AppPaths.getWorkingDirectory() + "/extra_levels_" + this.worldName + ".sav");
         saveFile.createNewFile();
         BufferedWriter writer = new BufferedWriter(new FileWriter(saveFile));

         try {
            // Six lines per level: LevelID, time, hooks, deaths, damage, progress.
            // loadLevels reads them back by position.
            for (Object entry : this.levels) {
               LevelInfo level = (LevelInfo)entry;
               writer.write("LevelID=" + level.name);
               writer.newLine();
               writer.write("" + level.recordTime);
               writer.newLine();
               writer.write("" + level.recordHooks);
               writer.newLine();
               writer.write("" + level.recordDeaths);
               writer.newLine();
               writer.write("" + level.recordDamage);
               writer.newLine();
               writer.write("" + level.progress);
               writer.newLine();
            }
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            writer.close();
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Adds one LevelInfo per ".ld" file in the order listFiles returns, which is unspecified, so
    * level numbering follows it. userLevels false reads "level/extra" relative to the process
    * directory.
    */
   private void readLevelFiles(boolean hard, boolean userLevels) {
      File directory;
      try {
         if (userLevels) {
            directory = new File(AppPaths.getWorkingDirectory() + "/level");
         } else {
            directory = new File("level/extra");
         }

         File[] files;
         // listFiles returns null for a missing folder or a non-directory, which counts as zero
         // files, so nothing is added.
         int count = (files = directory.listFiles()) == null ? 0 : files.length;

         for (int index = 0; index < count; ++index) {
            if (files[index].getName().endsWith(".ld")) {
               LevelInfo level = new LevelInfo();
               // The entry is added before its file is parsed, so a file that fails part way still
               // leaves a level holding the fields read so far.
               this.levels.add(level);
               level.inExtraFolder = true;
               level.userLevel = userLevels;
               // Drops the three-character ".ld" suffix: "cave.ld" becomes "cave".
               level.name = files[index].getName().substring(0, files[index].getName().length() - 3);
               BufferedReader reader = new BufferedReader(new FileReader(files[index]));

               try {
                  while(reader.ready()) {
                     String line;
                     if ((line = reader.readLine().trim()).startsWith("LevelName=")) {
                        String nameKey = "NAME_" + level.name;
                        level.title = Localization.translate(nameKey);
                        // No translation found: use the name from the level file
                        if (level.title.equals(nameKey)) {
                           level.title = line.substring(10).trim();
                        }
                     } else if (line.startsWith("AccessCodes=")) {
                        // "AccessCodes=" is 12 characters. Its value becomes requiredCheckpoints, the
                        // checkpoint count saveExtraLevels requires.
                        level.requiredCheckpoints = Integer.valueOf(line.substring(12).trim());
                     } else if (line.startsWith("GiveBoots=")) {
                        // Only the exact text true after trimming enables it; any other value,
                        // including True, gives false.
                        level.giveBoots = line.substring(10).trim().equals("true");
                     } else if (line.startsWith("GiveGrapplingHook=")) {
                        level.giveGrapplingHook = line.substring(18).trim().equals("true");
                     } else if (line.startsWith("Music=")) {
                        level.music = Integer.valueOf(line.substring(line.indexOf("=") + 1).trim());
                     }

                     // This check runs for every line, apart from the chain above. Normal mode
                     // reads the Challenge keys and ignores the Hard_ ones; hard mode does the
                     // reverse. The keys cannot collide, since "Hard_ChallengeTime=" does not
                     // start with "ChallengeTime=".
                     if (!hard) {
                        if (line.startsWith("ChallengeTime=")) {
                           level.challengeTime = Float.valueOf(line.substring(14).trim()).floatValue();
                        } else if (line.startsWith("ChallengeHooks=")) {
                           level.challengeHooks = Integer.valueOf(line.substring(15).trim());
                        } else if (line.startsWith("ChallengeDeaths=")) {
                           level.challengeDeaths = Integer.valueOf(line.substring(16).trim());
                        } else if (line.startsWith("ChallengeDamage=")) {
                           level.challengeDamage = Integer.valueOf(line.substring(16).trim());
                        }
                     } else if (line.startsWith("Hard_ChallengeTime=")) {
                        level.challengeTime = Float.valueOf(line.substring(19).trim()).floatValue();
                     } else if (line.startsWith("Hard_ChallengeHooks=")) {
                        level.challengeHooks = Integer.valueOf(line.substring(20).trim());
                     } else if (line.startsWith("Hard_ChallengeDeaths=")) {
                        level.challengeDeaths = Integer.valueOf(line.substring(21).trim());
                     } else if (line.startsWith("Hard_ChallengeDamage=")) {
                        level.challengeDamage = Integer.valueOf(line.substring(21).trim());
                     }
                  }
               } catch (NumberFormatException e) {
                  e.printStackTrace();
               } catch (IOException e) {
                  e.printStackTrace();
               } finally {
                  reader.close();
               }
            }
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   private void loadLevels(boolean hard) {
      // Shipped levels are read first, so they get the lowest numbers and win name clashes in
      // findLevel.
      this.readLevelFiles(hard, false);
      this.readLevelFiles(hard, true);

      for(int number = 1; number <= this.levels.size(); ++number) {
         this.getLevel(number).loadTexture();
      }

      File saveFile;
      try {
         if ((saveFile = new File(AppPaths.getWorkingDirectory() + "/extra_levels_" + this.worldName + ".sav")).exists()) {
            LevelInfo level = null;
            BufferedReader reader = new BufferedReader(new FileReader(saveFile));

            try {
               int lineIndex = 0;

               // lineIndex counts lines since the last LevelID line: LevelID=cave followed by
               // -1.0, 3, 0, 12, 4 sets recordTime -1.0, hooks 3, deaths 0, damage 12 and progress
               // 4.
               while(reader.ready()) {
                  String line = reader.readLine().trim();
                  ++lineIndex;
                  if (line.startsWith("LevelID=")) {
                     // An id matching no loaded level makes level null, so its record lines are
                     // skipped until the next LevelID line.
                     level = this.findLevel(line.substring(8).trim());
                     lineIndex = 0;
                  } else if (line.length() > 0 && level != null) {
                     // Record lines follow the LevelID line in the order written by saveExtraLevels
                     switch(lineIndex) {
                     case 1:
                        level.recordTime = Float.valueOf(line);
                        break;
                     case 2:
                        level.recordHooks = Integer.valueOf(line);
                        break;
                     case 3:
                        level.recordDeaths = Integer.valueOf(line);
                        break;
                     case 4:
                        level.recordDamage = Integer.valueOf(line);
                        break;
                     case 5:
                        level.progress = Integer.valueOf(line);
                     }
                  }
               }
            } catch (NumberFormatException e) {
               e.printStackTrace();
            } catch (IOException e) {
               e.printStackTrace();
            } finally {
               reader.close();
            }
         } else {
            System.out.println("extra_levels_" + this.worldName + ".sav does not exist!");
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         return;
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Leaves levels and worldName null, so instance methods that read levels throw
    * NullPointerException on an object made this way.
    */
   public LevelManager() {
   }

   /**
    * The Text node is named after its text plus " label", placed at (x, y) with z 0, attached to
    * parent and returned for later updates.
    */
   public static Text createLabel(String text, float x, float y, Node parent) {
      Text label;
      (label = new Text(text + " label", text)).setLocalTranslation(x, y, 0.0F);
      parent.attachChild(label);
      return label;
   }

   public static Quad createHudQuad(float x, float y, float width, float height, String texture) {
      Quad quad;
      (quad = new Quad("hudQuad" + x + "/" + y)).setLocalTranslation(x, y, 0.0F);
      quad.resize(width, height);
      quad.setRenderState(RenderStates.loadTextureOptions(texture, 0, 1, false));
      quad.updateRenderState();
      quad.updateGeometricState(0.0F, true);
      quad.setCullMode(3);
      return quad;
   }
}
