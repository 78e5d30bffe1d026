package velretia;

/**
 * stats covers one level. totalStats holds the totals that SaveManager adds into.
 */
public final class LevelStats
{
   public PlayerStats stats;
   public PlayerStats totalStats;
   
   public LevelStats() {
      this.stats = new PlayerStats( this );
      this.totalStats = new PlayerStats( this );
   }
}
