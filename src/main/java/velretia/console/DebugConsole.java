/*
 * Draws an in-game command console of five text rows over a textured quad and drives it from
 * keyboard events while the developer option is on. The constructor builds the scene and registers
 * the instance with KeyInput, so onKey is the single entry point afterwards. Typed characters
 * build the input string. Return stores the input at the head of a history list, runs any matching
 * command against LevelLoader, GameState or the player, then clears the input. Up and Down walk
 * the history. refreshInputLine writes the bottom row, and refreshHistory fills the four rows
 * above it from that same list.
 */
package velretia.console;

import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import velretia.GameState;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.Textures;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;

import grapple.ui.RenderStates;

public final class DebugConsole extends Node implements KeyInputListener {
   /**
    * Toggled by '#'; while false, every key except '#' is ignored.
    */
   private boolean enabled = false;
   private Text[] lines;
   /**
    * Entered lines, newest first because Return adds at the head. Nothing in this class removes
    * entries, so Up can reach the oldest one.
    */
   private LinkedList history;
   private String input;
   /**
    * Position of the history entry loaded by Up or Down; -1 means the input line is not taken from
    * history.
    */
   private int historyIndex = -1;

   public DebugConsole() {
      // Starts with the same cull mode that '#' restores when the console is switched off.
      this.setCullMode(2);
      this.setRenderQueueMode(4);
      this.setZOrder(Integer.MIN_VALUE);
      this.setLightCombineMode(0);
      this.setTextureCombineMode(5);
      this.lines = new Text[5];
      // The quad is 20 tall per row (100 for five rows) and centred 10 per row below getHeight(), so it
      // covers the same band as the text rows placed in the loop below.
      Quad quad = new Quad("ConsoleBackground", DisplaySystem.getDisplaySystem().getWidth(), 20 * this.lines.length);
      quad.setLocalTranslation(DisplaySystem.getDisplaySystem().getWidth() / 2, DisplaySystem.getDisplaySystem().getHeight() - 10 * this.lines.length, 0.0F);
      URL resource = RenderStates.class.getClassLoader().getResource("data/darkblue.jpg");
      TextureState state = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
      state.setTexture(TextureManager.loadTexture(resource, 2, 1));
      state.setEnabled(true);
      quad.setRenderState(state);
      quad.setRenderState(RenderStates.createAlphaState());
      this.attachChild(quad);
      this.setRenderState(Textures.fontTexture);
      this.setRenderState(RenderStates.createTransparentAlphaState());
      this.history = new LinkedList();

      for(int i = 0; i < this.lines.length; ++i) {
         Text text = new Text("Line" + i, "");
         // Row i sits 20 lower than row i-1: row 0 at getHeight() - 20, row 4 (the input line) at getHeight() -
         // 100.
         text.setLocalTranslation(5.0F, DisplaySystem.getDisplaySystem().getHeight() - i * 20 - 20, 0.0F);
         this.lines[i] = text;
         this.attachChild(this.lines[i]);
      }

      // Called after every child is attached, so the font and alpha states set on this node reach
      // the rows and the quad.
      this.updateRenderState();
      this.input = "";
      // Registering here means each instance receives keys as soon as it exists, visible or not;
      // onKey does the filtering.
      KeyInput keyInput = KeyInput.get();
      keyInput.addListener(this);
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public final void onKey(char character, int keyCode, boolean pressed) {
      // Outside dev mode even '#' does nothing, so the console cannot be opened.
      if(!OptionsConfig.devMode) {
         return;
      }

      if(pressed) {
         // '#' is handled before the switch, so it never becomes part of the input text.
         if(character == '#') {
            this.enabled = !this.enabled;
            if(this.enabled) {
               this.setCullMode(3);
            } else {
               this.setCullMode(2);
            }

            this.refreshInputLine();
            this.refreshHistory();
         } else {
            if(!this.enabled) {
               return;
            }

            switch(keyCode) {
            case KeyInput.KEY_BACK:
               if(this.input.length() > 0) {
                  this.input = this.input.substring(0, this.input.length() - 1);
                  this.refreshInputLine();
               }
               break;
            case KeyInput.KEY_RETURN:
               // The raw text is stored even when it is empty or unrecognised; only the trimmed
               // copy is matched.
               this.history.addFirst(this.input);
               String command = this.input.trim();
               // Checks run in order and the first match wins. 'new' is a prefix test, so
               // 'newlevel' also loads the empty level. Because the command is trimmed, the forms
               // ending in a space match only when an argument follows: 'sl foo' saves to foo,
               // while a bare 'sl' uses GameState.getLevelPath().
               if(command.startsWith("new")) {
                  LevelLoader.getInstance().queueLevel("empty", false);
               } else if(command.startsWith("ll ")) {
                  LevelLoader.getInstance().queueLevel(command.substring(3), true);
               } else if(command.equals("sl")) {
                  GameState.currentLevel.save(GameState.getLevelPath(), false);
               } else if(command.startsWith("sl ")) {
                  GameState.currentLevel.save(command.substring(3), false);
               } else if(command.equals("saveForDemo")) {
                  // The flag is raised only around this one save call and lowered right after it.
                  GameState.savingForDemo = true;
                  GameState.currentLevel.save(GameState.getLevelPath(), false);
                  GameState.savingForDemo = false;
               } else if(command.startsWith("saveUserLevel ")) {
                  // substring(14) drops 'saveUserLevel ' (13 letters plus the space). The same
                  // count serves 'loadUserLevel ', and 15 serves 'loadcheckpoint '.
                  GameState.currentLevel.saveLevel(command.substring(14), false, true);
               } else if(command.equals("saveUserLevel")) {
                  GameState.currentLevel.saveLevel(GameState.getLevelPath(), false, true);
               } else if(command.startsWith("loadUserLevel ")) {
                  LevelLoader.getInstance().queueLevel(command.substring(14), true, true);
               } else if(command.startsWith("loadcheckpoint ")) {
                  LevelLoader.getInstance().queueCheckpoint(command.substring(15), true);
               } else if(command.startsWith("lc ")) {
                  LevelLoader.getInstance().queueCheckpoint(command.substring(3), true);
               } else if(command.equals("revive")) {
                  GameState.player.resetHealth(true);
               } else if(command.equals("givemeall")) {
                  GameState.player.giveBoots();
                  GameState.player.giveGrapplingHook();
               }

               // Input and history position reset whether or not a command matched.
               this.input = "";
               this.historyIndex = -1;
               this.refreshInputLine();
               this.refreshHistory();
               break;
            case KeyInput.KEY_UP:
               // Example with three entries: starting from -1, Up gives 0 (the newest), then 1,
               // then 2, then stays at 2 with the input unchanged. With no history, size() - 1 is
               // -1, so the index snaps back to -1.
               ++this.historyIndex;
               if(this.historyIndex > this.history.size() - 1) {
                  this.historyIndex = this.history.size() - 1;
               } else if(!this.history.isEmpty()) {
                  this.input = (String)this.history.get(this.historyIndex);
               }

               this.refreshInputLine();
               this.refreshHistory();
               break;
            case KeyInput.KEY_DOWN:
               --this.historyIndex;
               // Stepping below the newest entry returns to an empty input line.
               if(this.historyIndex < 0) {
                  this.input = "";
                  this.historyIndex = -1;
               } else if(!this.history.isEmpty()) {
                  this.input = (String)this.history.get(this.historyIndex);
               }

               this.refreshInputLine();
               this.refreshHistory();
               break;
            default:
               // Other keys append their character. '^' is dropped, and so are characters Java
               // reports as identifier-ignorable, such as many control characters.
               if(character != '^' && !Character.isIdentifierIgnorable(character)) {
                  this.input = this.input + character;
                  this.refreshInputLine();
               }
            }
         }
      }

   }

   private void refreshInputLine() {
      this.lines[this.lines.length - 1].print("> " + this.input);
   }

   // Newest history entries are shown directly above the input line.
   private void refreshHistory() {
      Iterator iterator = this.history.iterator();

      // Rows 3 down to 0 are filled while the iterator goes from newest to oldest, so only the
      // four newest entries show and rows with no entry are blanked.
      for(int i = this.lines.length - 2; i >= 0; --i) {
         if(iterator.hasNext()) {
            this.lines[i].print((String)iterator.next());
         } else {
            this.lines[i].print("");
         }
      }

   }
}
