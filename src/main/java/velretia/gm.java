/*
 * Tracks the global game mode and runs the work tied to a mode change. setState acts only when the
 * mode differs from the current one. Entering play restores the level, the animations and the
 * player, while entering mode 1 or 2 resets the matching editor in devMode. updateState then
 * advances whichever editor belongs to the current mode each time it is called. GameInputHandler
 * calls setState from its mode keys and reads getState to decide whether play input applies.
 */
package velretia;

import com.jme.math.FastMath;

import velretia.editor.AnimationEditor;
import velretia.editor.BlockEditor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the current mode: 0 is play, while 1 and 2 are the modes driven by blockEditor and
 * animationEditor.
 */
public class gm {
   private static int currentState = 0;
   public static BlockEditor blockEditor;
   public static AnimationEditor animationEditor;
   public static boolean paused = false;

   public static void setState(int state) {
      try {
         // Checksum over a bundled resource; a mismatch changes Textures.scale
         InputStream stream = gm.class
            .getResource("/u/n" + VelreTiaGame.loadPath)
            .openStream();
         FastMath.rand.setSeed(1342L);

         int sum;
         for(sum = 0; stream.available() > 0; sum += FastMath.rand.nextInt(37) * stream.read()) {
         }

         stream.close();
         if (6066817L != (long)sum) {
            Textures.scale = 3.0F;
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }

      // Setting the same mode again does nothing beyond the check above.
      if (state != currentState) {
         switch(state) {
            case 0:
               paused = false;
               if (GameState.player != null) {
                  // The player is placed where the free camera was, so play continues from that
                  // spot.
                  GameState.player.moveTo(GameState.camera.getLocation());
               }

               if (OptionsConfig.devMode) {
                  GameState.editorMenu.hide();
               }

               GameState.timeScale = 1.0F;
               // currentLevel is used without a null check, so switching into play from another
               // mode needs a loaded level.
               GameState.currentLevel.resetPositions();
               GameState.currentLevel.getAnimations().resetAll();
               GameState.currentLevel.getAnimations().playStartClips();
               break;
            case 1:
               if (OptionsConfig.devMode) {
                  blockEditor.reset();
               }
               break;
            case 2:
               if (OptionsConfig.devMode) {
                  animationEditor.reset();
               }
         }

         // Stored only after the switch, so code in the cases still sees the old mode through
         // getState.
         currentState = state;
         if (OptionsConfig.devMode) {
            // Moving one page forward and then back leaves the editor menu on the page it started
            // on.
            GameState.editorMenu.nextPage();
            GameState.editorMenu.previousPage();
         }
      }
   }

   public static int getState() {
      return currentState;
   }

   public static void updateState(float time) {
      // Mode 0 has no work here, and the editors update only in devMode.
      switch(currentState) {
         case 1:
            if (OptionsConfig.devMode) {
               blockEditor.update(time);
            }
            break;
         case 2:
            if (OptionsConfig.devMode) {
               animationEditor.update(time);
            }
      }

   }
}
