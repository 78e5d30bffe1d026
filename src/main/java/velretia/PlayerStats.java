/*
 * Holds one run's distance, hook, death, elapsed and damage counters; reset zeroes them and the
 * Externalizable methods store them as a fixed binary record.
 */
package velretia;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Per-run counters. writeExternal and readExternal must keep the same order and types: distance,
 * hooks, deaths, elapsed, damageTaken.
 */
public final class PlayerStats implements Externalizable {
   public float distance;
   public int hooks;
   public int deaths;
   public float elapsed;
   public float damageTaken;

   /**
    * The LevelStats argument is not kept; every counter starts at zero from Java field defaults.
    */
   public PlayerStats(LevelStats levelStats) {
   }

   public final void reset() {
      this.distance = 0.0F;
      this.hooks = 0;
      this.deaths = 0;
      this.elapsed = 0.0F;
      this.damageTaken = 0.0F;
   }

   /**
    * Writes three floats and two ints of 4 bytes each, 20 bytes in all.
    */
   public final void writeExternal(ObjectOutput output) throws IOException {
      output.writeFloat(this.distance);
      output.writeInt(this.hooks);
      output.writeInt(this.deaths);
      output.writeFloat(this.elapsed);
      output.writeFloat(this.damageTaken);
   }

   public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
      this.distance = input.readFloat();
      this.hooks = input.readInt();
      this.deaths = input.readInt();
      this.elapsed = input.readFloat();
      this.damageTaken = input.readFloat();
   }
}
