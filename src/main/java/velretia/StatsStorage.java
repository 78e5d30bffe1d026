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

/**
 * Static statistics kept in stats.sav in the working directory, written as primitives through Java
 * object streams.
 */
public final class StatsStorage {
   public static float mouseSensitivity;
   /**
    * The file order is set by save() and load(), not by declaration order, so statInt3 is stored
    * before statInt4.
    */
   public static int statInt1;
   public static int statInt2;
   public static int statInt4;
   public static int statInt3;
   public static int statInt5;
   public static int statInt6;
   public static int statInt7;
   public static float statFloat1;
   public static float statFloat2;
   public static float statFloat3;
   public static int statInt8;
   public static int statInt9;
   public static int statInt10;
   public static int statInt11;
   public static int statInt12;
   public static int statInt13;
   public static float statFloat4;
   public static float statFloat5;
   public static int statInt14;
   public static int statInt15;
   public static int statInt16;
   public static int statInt17;
   public static int statInt18;
   public static int statInt19;
   private static final String savePath = AppPaths.getWorkingDirectory() + "/stats.sav";

   // Values are written in a fixed order; load() reads them back in the same order
   public static void save() {
      // Only raw values are written, with no version marker. Adding, removing or reordering a
      // field makes older files read back misaligned, or end early with an IOException.
      try {
         BufferedOutputStream stream = new BufferedOutputStream(
            new FileOutputStream(savePath)
         );
         ObjectOutputStream output;
         (output = new ObjectOutputStream(stream))
            .writeFloat(mouseSensitivity);
         output.writeInt(statInt1);
         output.writeInt(statInt2);
         output.writeInt(statInt3);
         output.writeInt(statInt4);
         output.writeInt(statInt5);
         output.writeInt(statInt6);
         output.writeInt(statInt7);
         output.writeFloat(statFloat1);
         output.writeFloat(statFloat2);
         output.writeFloat(statFloat3);
         output.writeInt(statInt8);
         output.writeInt(statInt9);
         output.writeInt(statInt10);
         output.writeInt(statInt11);
         output.writeInt(statInt12);
         output.writeInt(statInt13);
         output.writeFloat(statFloat4);
         output.writeFloat(statFloat5);
         output.writeInt(statInt14);
         output.writeInt(statInt15);
         output.writeInt(statInt16);
         output.writeInt(statInt17);
         output.writeInt(statInt18);
         output.close();
         stream.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * A missing file leaves every field at its current value. A read failure partway leaves the
    * earlier fields updated and the later ones untouched.
    */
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
         // mouseSensitivity is always the first value in the file.
         mouseSensitivity = (input = new ObjectInputStream(stream))
            .readFloat();
         statInt1 = input.readInt();
         statInt2 = input.readInt();
         statInt3 = input.readInt();
         statInt4 = input.readInt();
         statInt5 = input.readInt();
         statInt6 = input.readInt();
         statInt7 = input.readInt();
         statFloat1 = input.readFloat();
         statFloat2 = input.readFloat();
         statFloat3 = input.readFloat();
         statInt8 = input.readInt();
         statInt9 = input.readInt();
         statInt10 = input.readInt();
         statInt11 = input.readInt();
         statInt12 = input.readInt();
         statInt13 = input.readInt();
         statFloat4 = input.readFloat();
         statFloat5 = input.readFloat();
         statInt14 = input.readInt();
         statInt15 = input.readInt();
         statInt16 = input.readInt();
         statInt17 = input.readInt();
         statInt18 = input.readInt();
         input.close();
         stream.close();
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
