/*
 * Holds user options as static fields with defaults, and reads and writes them as Key=value lines
 * in options.cfg in the working directory. load changes only the fields whose key appears in the
 * file, so a missing file leaves every default in place. save writes nine keys, each matched by a
 * branch in load, so a save followed by a load keeps those nine values. logoOffset is never
 * written to the file.
 */
package velretia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import grapple.ui.AppPaths;

public final class OptionsConfig {
   public static int logoOffset = 0;
   public static float mouseSensitivityValue = 0.6F;
   public static float soundVolume = 1.0F;
   public static float musicVolume = 0.5F;
   public static boolean devMode = false;
   public static boolean debugMode = false;
   public static boolean invertMouse = false;
   public static boolean mouseSmoothing = true;
   public static boolean hideHelmet = false;
   public static boolean restartAfterDeath = false;
   private static final String configPath = AppPaths.getWorkingDirectory() + "/options.cfg";

   public static void load() {
      try {
         File file;
         if (!(file = new File(configPath)).exists()) {
            System.out.println("options.cfg does not exist!");
            return;
         }

         BufferedReader reader = new BufferedReader(new FileReader(file));

         try {
            while(reader.ready()) {
               String line;
               // Each line is trimmed and matched by prefix, and the substring offset equals the
               // prefix length, 17 for MouseSensitivity=. A line reading MouseSensitivity= 0.8
               // gives 0.8 after the second trim, and unknown lines are skipped.
               if ((line = reader.readLine().trim()).startsWith("MouseSensitivity=")) {
                  mouseSensitivityValue = Float.valueOf(
                     line.substring(17).trim()
                  );
               } else if (line.startsWith("SoundVolume=")) {
                  soundVolume = Float.valueOf(line.substring(12).trim());
               } else if (line.startsWith("MusicVolume=")) {
                  musicVolume = Float.valueOf(line.substring(12).trim());
               } else if (line.startsWith("DevMode=")) {
                  // Boolean.valueOf gives true only for the text true in any letter case, so any
                  // other text sets the option to false.
                  devMode = Boolean.valueOf(line.substring(8).trim());
               } else if (line.startsWith("Debug=")) {
                  debugMode = Boolean.valueOf(line.substring(6).trim());
               } else if (line.startsWith("InvertMouse=")) {
                  invertMouse = Boolean.valueOf(line.substring(12).trim());
               } else if (line.startsWith("MouseSmoothing=")) {
                  mouseSmoothing = Boolean.valueOf(
                     line.substring(15).trim()
                  );
               } else if (line.startsWith("HideHelmet=")) {
                  hideHelmet = Boolean.valueOf(line.substring(11).trim());
               } else if (line.startsWith("RestartAfterDeath=")) {
                  restartAfterDeath = Boolean.valueOf(
                     line.substring(18).trim()
                  );
               }
            }
         } catch (NumberFormatException e) {
            // The catch sits outside the loop, so one bad number stops reading: keys read before
            // it keep their new values, and keys after it keep their old ones.
            e.printStackTrace();
         } catch (IOException e) {
            e.printStackTrace();
         } finally {
            // In finally, so the reader is released even after a parse or read error.
            reader.close();
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public static void save() {
      try {
         File file = new File(configPath);
         file.createNewFile();
         // FileWriter truncates the file, so each save replaces the whole contents.
         BufferedWriter writer = new BufferedWriter(new FileWriter(file));

         try {
            // Java prints a float in its shortest exact form, so 0.6 is written as 0.6 and
            // Float.valueOf reads it back unchanged.
            writer.write("MouseSensitivity=" + mouseSensitivityValue);
            writer.newLine();
            writer.write("SoundVolume=" + soundVolume);
            writer.newLine();
            writer.write("MusicVolume=" + musicVolume);
            writer.newLine();
            // This order differs from load's branch order, which does no harm because load matches
            // each line by its prefix.
            writer.write("InvertMouse=" + invertMouse);
            writer.newLine();
            writer.write("MouseSmoothing=" + mouseSmoothing);
            writer.newLine();
            writer.write("HideHelmet=" + hideHelmet);
            writer.newLine();
            writer.write("RestartAfterDeath=" + restartAfterDeath);
            writer.newLine();
            writer.write("DevMode=" + devMode);
            writer.newLine();
            writer.write("Debug=" + debugMode);
            writer.newLine();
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
}
