package velretia;

import com.jme.scene.state.TextureState;

import grapple.ui.RenderStates;

/**
 * Per-level record. A value of -1 in recordTime, recordHooks, recordDeaths or recordDamage means
 * nothing has been recorded yet.
 */
public final class LevelInfo {
   public String name;
   public String title;
   public boolean userLevel;
   public int requiredCheckpoints;
   public float challengeTime;
   public float recordTime = -1.0F;
   public int challengeHooks;
   public int recordHooks = -1;
   public int challengeDeaths;
   public int recordDeaths = -1;
   public int challengeDamage;
   public int recordDamage = -1;
   public boolean giveBoots;
   public boolean giveGrapplingHook;
   public TextureState screenshot;
   public boolean inExtraFolder = false;
   public int music = 6;
   public int progress;

   /**
    * True when a time is recorded and is no more than challengeTime. For example, 41.5 against 45
    * passes and 45.1 fails.
    */
   public final boolean hasTime() {
      if (this.recordTime == -1.0F) {
         return false;
      } else {
         return this.recordTime > this.challengeTime ? false : true;
      }
   }

   /**
    * Same rule as hasTime: the value must be recorded and not above its goal. hasDeaths and
    * hasDamage follow it too.
    */
   public final boolean hasHooks() {
      if (this.recordHooks == -1) {
         return false;
      } else {
         return this.recordHooks > this.challengeHooks ? false : true;
      }
   }

   public final boolean hasDeaths() {
      if (this.recordDeaths == -1) {
         return false;
      } else {
         return this.recordDeaths > this.challengeDeaths ? false : true;
      }
   }

   public final boolean hasDamage() {
      if (this.recordDamage == -1) {
         return false;
      } else {
         return this.recordDamage > this.challengeDamage ? false : true;
      }
   }

   /**
    * A level is complete only when all four checks pass. Any unrecorded value fails it.
    */
   public final boolean isComplete() {
      return this.hasTime() && this.hasHooks() && this.hasDeaths() && this.hasDamage()
         ? true
         : false;
   }

   public final void loadTexture() {
      // Extra levels load level/extra/<name>.png; all others load level/<name>.png.
      if (this.inExtraFolder) {
         this.screenshot = RenderStates.loadTextureFile(
            "level/extra/" + this.name + ".png"
         );
      } else {
         this.screenshot = RenderStates.loadTextureFile(
            "level/" + this.name + ".png"
         );
      }
   }
}
