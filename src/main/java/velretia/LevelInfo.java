package velretia;

import com.jme.scene.state.TextureState;

import grapple.ui.RenderStates;

/**
 * Per-level record. A value of -1 in time, score, kills or items means nothing has been recorded
 * yet.
 */
public final class LevelInfo {
   public String name;
   public String title;
   public boolean extra;
   public int timeLimit;
   public float bestTime;
   public float time = -1.0F;
   public int scoreGoal;
   public int score = -1;
   public int killGoal;
   public int kills = -1;
   public int itemGoal;
   public int items = -1;
   public boolean locked;
   public boolean secret;
   public TextureState texture;
   public boolean inExtraFolder = false;
   public int healthLimit = 6;
   public int deathLimit;

   /**
    * True when a time is recorded and is no more than bestTime. For example, 41.5 against 45
    * passes and 45.1 fails.
    */
   public final boolean hasTime() {
      if (this.time == -1.0F) {
         return false;
      } else {
         return this.time > this.bestTime ? false : true;
      }
   }

   /**
    * Same rule as hasTime: the value must be recorded and not above its goal. hasKills and
    * hasItems follow it too.
    */
   public final boolean hasScore() {
      if (this.score == -1) {
         return false;
      } else {
         return this.score > this.scoreGoal ? false : true;
      }
   }

   public final boolean hasKills() {
      if (this.kills == -1) {
         return false;
      } else {
         return this.kills > this.killGoal ? false : true;
      }
   }

   public final boolean hasItems() {
      if (this.items == -1) {
         return false;
      } else {
         return this.items > this.itemGoal ? false : true;
      }
   }

   /**
    * A level is complete only when all four checks pass. Any unrecorded value fails it.
    */
   public final boolean isComplete() {
      return this.hasTime() && this.hasScore() && this.hasKills() && this.hasItems()
         ? true
         : false;
   }

   public final void loadTexture() {
      // Extra levels load level/extra/<name>.png; all others load level/<name>.png.
      if (this.inExtraFolder) {
         this.texture = RenderStates.loadTextureFile(
            "level/extra/" + this.name + ".png"
         );
      } else {
         this.texture = RenderStates.loadTextureFile(
            "level/" + this.name + ".png"
         );
      }
   }
}
