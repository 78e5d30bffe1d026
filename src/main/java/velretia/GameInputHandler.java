/*
 * Turns keyboard and mouse events into game actions and camera control. The constructor does
 * several things in order. It loads key bindings, registers this object as a listener on both
 * devices and attaches two handlers to the same camera: a mouse-look handler and a first-person
 * handler. It then binds movement keys to ActionHandler objects through the inherited addAction.
 * onKey handles mode switches, display toggles, screenshots, saves and the menu, while onButton
 * sends mouse buttons through dispatchAction. update keeps the two camera handlers in step with
 * the menu and moves the player from the shared static forwardHeld flag. Mode is read from and
 * written to gm, and the game objects come from GameState's static fields, which must be set
 * before construction.
 */
package velretia;

import com.jme.input.FirstPersonHandler;
import com.jme.input.InputHandler;
import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.input.MouseLookHandler;
import com.jme.renderer.Camera;
import com.jme.system.DisplaySystem;

import velretia.menu.MainMenuScreen;
import velretia.menu.PopupDialog;
import velretia.octree.Octree;

public final class GameInputHandler extends InputHandler implements KeyInputListener, MouseInputListener {
   /**
    * Camera look used in play mode, state 0, and the only look handler enabled at start.
    */
   private MouseLookHandler mouseLook;
   /**
    * Free-moving camera used in states 1 and 2; it starts disabled, and onKey switches its
    * keyboard speed.
    */
   private FirstPersonHandler firstPerson;
   private KeyInput keys;
   /**
    * Public and static so the static dispatchAction can set it and update can read it each frame;
    * action 1003 sets it on press and clears it on release.
    */
   public static boolean forwardHeld = false;

   public GameInputHandler(Camera camera) {
      // Must run first, because every addAction below reads a key code from KeyBindings.
      KeyBindings.loadKeyBindings();
      this.keys = KeyInput.get();
      this.keys.addListener(this);
      MouseInput.get().addListener(this);
      // The speed of 1.0 is replaced by setSensitivity at the end of the constructor.
      this.mouseLook = new MouseLookHandler(camera, 1.0F);
      this.addToAttachedHandlers(this.mouseLook);
      // A speed of 50 is also the value onKey restores when the modifier key is released.
      this.firstPerson = new FirstPersonHandler(camera, 50.0F, 1.0F);
      this.addToAttachedHandlers(this.firstPerson);
      // Only one of the two handlers is meant to be on at a time, and play mode starts with mouse
      // look.
      this.firstPerson.setEnabled(false);
      // These setters write into both handlers, so they can only run once both are built.
      this.setSmoothing(OptionsConfig.mouseSmoothing);
      this.setInvertMouse(OptionsConfig.invertMouse);
      // The arguments are action, device, key, axis (-1 for none) and a repeat flag; action codes
      // 1 to 4 pass true, so they keep firing while the key is held, and each code has two
      // bindable keys.
      this.addAction(
         new ActionHandler(this, GameState.player, 1),
         "keyboard",
         KeyBindings.forward1Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 1),
         "keyboard",
         KeyBindings.forward2Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 2),
         "keyboard",
         KeyBindings.backward1Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 2),
         "keyboard",
         KeyBindings.backward2Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 3),
         "keyboard",
         KeyBindings.strafeLeft1Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 3),
         "keyboard",
         KeyBindings.strafeLeft2Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 4),
         "keyboard",
         KeyBindings.strafeRight1Key,
         -1,
         true
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 4),
         "keyboard",
         KeyBindings.strafeRight2Key,
         -1,
         true
      );
      // Action code 5 passes false, so it fires once per press; six keys share it.
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump1Key,
         -1,
         false
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump2Key,
         -1,
         false
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump3Key,
         -1,
         false
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump4Key,
         -1,
         false
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump5Key,
         -1,
         false
      );
      this.addAction(
         new ActionHandler(this, GameState.player, 5),
         "keyboard",
         KeyBindings.jump6Key,
         -1,
         false
      );
      // Applied last, after both look handlers exist, using the value loaded into OptionsConfig.
      this.setSensitivity(OptionsConfig.mouseSensitivityValue);
   }

   /**
    * Sets the flag on the standalone mouse look and on the one inside the first-person handler, so
    * switching modes keeps the same feel; the two setters below follow the same pattern.
    */
   public final void setSmoothing(boolean enabled) {
      this.mouseLook.getMouseLook().smoothing = enabled;
      this.firstPerson.getMouseLookHandler().getMouseLook().smoothing = enabled;
   }

   public final void setInvertMouse(boolean enabled) {
      this.mouseLook.getMouseLook().invertMouse = enabled;
      this.firstPerson.getMouseLookHandler().getMouseLook().invertMouse = enabled;
   }

   public final void setSensitivity(float sensitivity) {
      this.mouseLook.getMouseLook().setSpeed(sensitivity);
      this.firstPerson.getMouseLookHandler().getMouseLook().setSpeed(sensitivity);
   }

   /**
    * Called on both press and release, and the speed check runs on both, so letting go of the
    * modifier drops the speed back to 50. Only presses reach the chain below. The fixed codes 59,
    * 60, 61 and 65 are tested before any bound key, so a binding equal to one of them never
    * reaches its own branch.
    */
   public final void onKey(char character, int keyCode, boolean pressed) {
      // Outside normal play mode the free camera moves faster while the modifier key is held
      if (gm.getState() != 0) {
         if (this.keys.isShiftDown()) {
            this.firstPerson.getKeyboardLookHandler().setActionSpeed(150.0F);
         } else {
            this.firstPerson.getKeyboardLookHandler().setActionSpeed(50.0F);
         }
      }

      if (pressed) {
         // Returns to play mode unless a menu is open; gm.setState moves the player to the camera
         // only when the mode actually changes.
         if (keyCode == 59) {
            if (GameState.sceneManager.isMenuActive()) {
               return;
            }

            gm.setState(0);
            this.firstPerson.setEnabled(false);
            this.mouseLook.setEnabled(true);
         } else if (keyCode == 60) {
            if (!OptionsConfig.devMode || GameState.sceneManager.isMenuActive()) {
               return;
            }

            gm.setState(1);
            this.firstPerson.setEnabled(true);
            this.mouseLook.setEnabled(false);
         } else if (keyCode == 61) {
            if (!OptionsConfig.devMode || GameState.sceneManager.isMenuActive()) {
               return;
            }

            gm.setState(2);
            this.firstPerson.setEnabled(true);
            this.mouseLook.setEnabled(false);
         } else if (keyCode == 65) {
            if (GameState.hudOverlay.getCullMode() != 2) {
               GameState.hudOverlay.setCullMode(2);
               GameState.player.getSkills().model.setCullMode(2);
               return;
            }

            GameState.hudOverlay.setCullMode(3);
            if (GameState.player.hasGrapplingHook()) {
               GameState.player.getSkills().model.setCullMode(3);
            }
         } else if (keyCode == KeyBindings.screenshotKey) {
            if (GameState.currentLevel != null) {
               DisplaySystem.getDisplaySystem()
                  .getRenderer()
                  .takeScreenShot(GameState.currentLevel.levelID + "_" + System.currentTimeMillis());
            } else {
               DisplaySystem.getDisplaySystem()
                  .getRenderer()
                  .takeScreenShot("screenshot_" + System.currentTimeMillis());
            }
         } else if (keyCode == KeyBindings.loadCheckpointKey) {
            // A checkpoint reload is refused while the player is off the ground.
            if (GameState.player.getBody().isOnGround()) {
               SaveManager.loadCurrentSave(false);
            }
         } else if (keyCode == KeyBindings.developerQuicksaveKey) {
            if (OptionsConfig.devMode) {
               SaveManager.requestSave("quicksave");
            }
         } else if (keyCode == KeyBindings.developerQuickloadKey) {
            if (OptionsConfig.devMode) {
               LevelLoader.getInstance().queueCheckpoint("quicksave", true);
            }
         } else if (keyCode == KeyBindings.showFpsKey) {
            // Same two-mode toggle as the HUD above, applied only to the FPS label.
            if (GameState.hudOverlay.fpsLabel.getCullMode() != 2) {
               GameState.hudOverlay.fpsLabel.setCullMode(2);
               return;
            }

            GameState.hudOverlay.fpsLabel.setCullMode(3);
         } else if (keyCode == KeyBindings.menuKey) {
            // Nothing happens while the popup dialog is shown over an open menu.
            if (!GameState.sceneManager.isMenuActive()
               || !GameState.sceneManager.isShowing(PopupDialog.getInstance())) {
               // When the level end screen is up in a paused menu, the level is disposed and
               // cleared here, so closing the main menu is no longer possible until a new level is
               // loaded.
               if (GameState.sceneManager.isMenuActive()
                  && gm.paused
                  && GameState.sceneManager
                     .isShowing(MainMenuScreen.levelEndScreen)) {
                  GameState.currentLevel.dispose();
                  GameState.currentLevel = null;
               }

               // Opens the main menu and pauses if no menu is open or another screen is showing.
               // Pressing again on the main menu closes it and unpauses, but only when a level is
               // loaded.
               if (!GameState.sceneManager.isMenuActive()
                  || !GameState.sceneManager.isShowing(MainMenuScreen.mainMenu)) {
                  GameState.sceneManager.showScreen(MainMenuScreen.mainMenu);
                  gm.paused = true;
                  return;
               }

               if (GameState.currentLevel != null) {
                  GameState.sceneManager.closeMenu();
                  gm.paused = false;
               }
            }
         } else if (keyCode == KeyBindings.restartLevelKey
            && GameState.currentLevel != null
            && !gm.paused
            && gm.getState() == 0) {
            // A restart needs a loaded, unpaused level in play mode, and it is also refused while
            // the editor is editing or the debug console is enabled.
            if (GameState.editorMenu.isEditing() || GameState.debugConsole.isEnabled()) {
               return;
            }

            GameState.currentLevel.reloadLevel();
         }
      }
   }

   /**
    * Maps a bound action code to its effect. 1001 attaches the hook on press and detaches it on
    * release. 1002 triggers on press only. 1003 mirrors the button state into forwardHeld, which
    * update() reads every frame. Other codes are ignored.
    */
   private static void dispatchAction(int action, boolean pressed) {
      switch(action) {
         case 1001:
            // Without the grappling hook, both the press and the release of 1001 are ignored.
            if (GameState.player.hasGrapplingHook()) {
               if (pressed) {
                  GameState.player.getSkills().hook.attach();
               } else {
                  GameState.player.getSkills().hook.detach();
               }
            }
            break;
         case 1002:
            if (pressed) {
               GameState.player.getBody().jump();
            }
            break;
         // Unlike jump, 1003 acts on release as well, which is why onButton always lets releases
         // through.
         case 1003:
            forwardHeld = pressed;
      }
   }

   public final void onButton(int button, boolean pressed, int x, int y) {
      // Presses act only in play mode with a living player, no menu, no input block and a ready
      // Octree tick. A release always acts, so forwardHeld or an attached hook never outlast it.
      if (!pressed
         || gm.getState() == 0
         && GameState.player.isAlive()
         && !GameState.sceneManager.isMenuActive()
         && !GameState.sceneManager.inputBlocked
         && Octree.isTickReady()) {
         // Only buttons 0 to 2 are mapped, each through its bound action code in KeyBindings;
         // other button numbers are ignored.
         if (button == 0) {
            dispatchAction(KeyBindings.mouseButton1, pressed);
         } else if (button == 1) {
            dispatchAction(KeyBindings.mouseButton2, pressed);
         } else if (button == 2) {
            dispatchAction(KeyBindings.mouseButton3, pressed);
         }
      }
   }

   /**
    * Empty, as is onWheel; camera turning comes from the attached look handlers, not from this
    * listener.
    */
   public final void onMove(int deltaX, int deltaY, int newX, int newY) {
   }

   public final void onWheel(int wheelDelta, int x, int y) {
   }

   @Override
   public final void update(float time) {
      // Opening any menu turns both camera handlers off, so the camera stops following the mouse.
      if (GameState.sceneManager.isMenuActive()
         && (this.mouseLook.isEnabled() || this.firstPerson.isEnabled())) {
         this.mouseLook.setEnabled(false);
         this.firstPerson.setEnabled(false);
      }

      // With no menu open and both handlers off, mouseLook alone is turned back on.
      if (!GameState.sceneManager.isMenuActive()
         && !this.mouseLook.isEnabled()
         && !this.firstPerson.isEnabled()) {
         this.mouseLook.setEnabled(true);
      }

      // While forwardHeld is set, the player walks forward on every ready tick.
      if (Octree.isTickReady() && forwardHeld) {
         GameState.player.getBody().moveForward();
      }

      // Runs last, so the attached handlers and bound actions see the enable flags set above in
      // this same frame.
      super.update(time);
   }
}
