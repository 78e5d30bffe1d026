/*
 * Keeps lifetime play statistics in static fields and stores them in stats.sav in the working
 * directory as a Java object stream of raw ints and floats. The file has no field names, so save
 * and load must write and read the same fields, with the same types, in the same order. A change
 * to one method must be mirrored in the other, and files written before such a change no longer
 * match. load does nothing when the file is missing.
 */
package velretia;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import grapple.ui.AppPaths;

public final class StatsStorage {
   public static float playTime;
   /**
    * The file order is set by save() and load(), not by declaration order, so hardCompletions is
    * stored before checkpointsReached.
    */
   public static int completedLevels;
   public static int normalCompletions;
   public static int checkpointsReached;
   public static int hardCompletions;
   public static int hooksAttached;
   public static int hooksMissed;
   public static int switchCount;
   public static float timeAirborne;
   public static float timeHanging;
   public static float editorTime;
   public static int pickups;
   public static int deaths;
   public static int electricDeaths;
   public static int turretDeaths;
   public static int turretHits;
   public static int shotsDodged;
   public static float damageTaken;
   public static float healthRestored;
   public static int loadCount;
   public static int totalDistance;
   public static int fallDistance;
   public static int starCount;
   public static int hamsterClicks;
   /**
    * Neither save nor load touches this field, so it is never stored in the file.
    */
   public static int corruptionLevel;
   private static final String savePath = AppPaths.getWorkingDirectory() + "/stats.sav";

   // Values are written in a fixed order; load() reads them back in the same order
   public static void save() {
      try {
         // FileOutputStream replaces any existing file, and the ObjectOutputStream constructor
         // writes a stream header that ObjectInputStream checks when loading.
         BufferedOutputStream stream = new BufferedOutputStream(
            new FileOutputStream(savePath)
         );
         ObjectOutputStream output;
         (output = new ObjectOutputStream(stream))
            .writeFloat(playTime);
         output.writeInt(completedLevels);
         output.writeInt(normalCompletions);
         output.writeInt(hardCompletions);
         output.writeInt(checkpointsReached);
         output.writeInt(hooksAttached);
         output.writeInt(hooksMissed);
         output.writeInt(switchCount);
         output.writeFloat(timeAirborne);
         output.writeFloat(timeHanging);
         output.writeFloat(editorTime);
         output.writeInt(pickups);
         output.writeInt(deaths);
         output.writeInt(electricDeaths);
         output.writeInt(turretDeaths);
         output.writeInt(turretHits);
         output.writeInt(shotsDodged);
         output.writeFloat(damageTaken);
         output.writeFloat(healthRestored);
         output.writeInt(loadCount);
         output.writeInt(totalDistance);
         output.writeInt(fallDistance);
         output.writeInt(starCount);
         output.writeInt(hamsterClicks);
         // Closing the object stream flushes the buffered bytes and also closes the streams
         // beneath it.
         output.close();
         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public static void load() {
      try {
         File file;
         if (!(file = new File(savePath)).exists()) {
            return;
         }

         BufferedInputStream stream = new BufferedInputStream(
            new FileInputStream(savePath)
         );
         ObjectInputStream input;
         // playTime is always the first value in the file.
         playTime = (input = new ObjectInputStream(stream))
            .readFloat();
         // A file shorter than expected throws EOFException, an IOException. Fields read before
         // that point keep their new values, and the rest stay as they were.
         completedLevels = input.readInt();
         normalCompletions = input.readInt();
         hardCompletions = input.readInt();
         checkpointsReached = input.readInt();
         hooksAttached = input.readInt();
         hooksMissed = input.readInt();
         switchCount = input.readInt();
         timeAirborne = input.readFloat();
         timeHanging = input.readFloat();
         editorTime = input.readFloat();
         pickups = input.readInt();
         deaths = input.readInt();
         electricDeaths = input.readInt();
         turretDeaths = input.readInt();
         turretHits = input.readInt();
         shotsDodged = input.readInt();
         damageTaken = input.readFloat();
         healthRestored = input.readFloat();
         loadCount = input.readInt();
         totalDistance = input.readInt();
         fallDistance = input.readInt();
         starCount = input.readInt();
         hamsterClicks = input.readInt();
         input.close();
         stream.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
