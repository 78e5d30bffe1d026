package velretia;

/**
 * stats covers one level. totalStats holds the totals that SaveManager adds into.
 */
public final class LevelStats
{
   public PlayerStats stats;
   public PlayerStats extraStats;
   
   public LevelStats() {
      this.stats = new PlayerStats( this );
      this.extraStats = new PlayerStats( this );
   }
}
