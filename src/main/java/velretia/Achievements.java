/*
 * Keeps one lazily created set of 30 achievements and unlocks them by index whenever counters from
 * StatsStorage or level totals from GameState pass fixed thresholds. With load true, update runs
 * every check at once and unlocks silently, which restores state from counters that are already
 * stored. With load false, update is throttled to one pass per 0.2 seconds of accumulated tpf, and
 * each new unlock queues a popup and submits a message through OnlineService. unlock only acts on
 * an achievement that is still locked, so repeated passes never announce the same one twice.
 */
package velretia;

import velretia.menu.AchievementPopup;

import grapple.ui.Localization;
import grapple.ui.OnlineService;

/*
 * Achievement helper functions
 */
public final class Achievements {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static Achievements instance = null;

    public Achievement[] achievements;
    /**
     * Seconds left before the next throttled pass; it starts at 0, so the first non-load update
     * checks at once.
     */
    private float cooldown = 0;

    public static Achievements getInstance(){
        if (instance == null){
            instance = new Achievements();
        }

        return instance;
    }

    private Achievements(){
        // Thirty slots, matching the indices 0 to 29 used in update; each Achievement gets its own
        // index and this set.
        achievements = new Achievement[30];

        for (int i=0;i < achievements.length;i++){
            achievements[i] = new Achievement(this, i);
        }
    }

    /**
     * Returns without effect when the achievement is already unlocked; load true sets the flag
     * with no popup and no online submit.
     */
    private static void unlock(int index, boolean load){
        if (!getInstance().achievements[index].unlocked){
            // Unlock!
            getInstance().achievements[index].unlocked = true;
            
            if (!load){
                AchievementPopup.getInstance().queueAchievement(index);

                OnlineService.getInstance().launchSubmit("Grappling Hook - " + Localization.translate("ACHIEVEMENT_UNLOCKED") + " " + getInstance().achievements[index].name + " -> http://game.example");
            }
        }
    }

    public final int getCount(){
        return achievements.length;
    }

    public final int getUnlockedCount(){
        int count=0;

        for (int i=0;i < achievements.length;i++){
            if (achievements[i].unlocked)
                count++;
        }

        return count;
    }
    
    public final void update(float tpf, boolean load){
        if (!load){
            // Reduce cooldown
            cooldown -= tpf;

            // With tpf 0.05 the cooldown falls from 0.2 through 0.15 and 0.1, so checks run
            // roughly every fourth frame.
            if (cooldown > 0) return;
            
            cooldown = 0.2f;
        }

        // Hooks attached
        if (StatsStorage.hooksAttached >= 100)
            unlock(0, load);

        if (StatsStorage.hooksAttached >= 1000)
            unlock(1, load);
        
        // Falling distance
        if (StatsStorage.fallDistance >= 100)
            unlock(2, load);

        if (StatsStorage.fallDistance >= 1000)
            unlock(3, load);

        // Collected over both level sets
        int normalCollected = GameState.normalLevels.countCollected();
        int hardCollected = GameState.hardLevels.countCollected();
        int totalCollected = normalCollected + hardCollected;
        if (totalCollected >= 10)
            unlock(4, load);

        if (totalCollected >= 20)
            unlock(5, load);

        if (totalCollected >= 40)
            unlock(6, load);

        // Everything collected in the normal or the hard levels (4 per level)
        int normalCount = GameState.normalLevels.getLevelCount();
        // Shifting left by two gives four per level, one for each collectable kind, so 5 levels
        // need 20.
        if (normalCollected >= normalCount << 2)
            unlock(7, load);

        if (hardCollected >= normalCount << 2)
            unlock(8, load);

        if (StatsStorage.switchCount > 0)
            unlock(9, load);

        if (StatsStorage.turretHits > 0)
            unlock(10, load);

        // Records set without using hooks
        int hooklessRecords = GameState.normalLevels.countRecordedHooks() + GameState.hardLevels.countRecordedHooks();
        // Sums, over both sets, the levels whose stored record was set with zero hooks.
        if (hooklessRecords >= 10)
            unlock(11, load);

        if (hooklessRecords >= 20)
            unlock(12, load);

        if (StatsStorage.turretDeaths >= 10)
            unlock(13, load);

        if (StatsStorage.turretDeaths >= 100)
            unlock(14, load);

        if (StatsStorage.deaths >= 10)
            unlock(15, load);

        if (StatsStorage.deaths >= 100)
            unlock(16, load);

        // Records set without dying
        int immortalHardRecords = GameState.hardLevels.countRecordedDeaths();
        int immortalRecords = GameState.normalLevels.countRecordedDeaths();
        int totalImmortalRecords = immortalRecords + immortalHardRecords;
        if (totalImmortalRecords >= 10)
            unlock(17, load);

        // Needs a no-death record on as many levels as the normal set holds.
        if (immortalRecords >= normalCount)
            unlock(18, load);

        if (immortalHardRecords >= normalCount)
            unlock(19, load);

        if (StatsStorage.pickups >= 10)
            unlock(20, load);

        if (StatsStorage.pickups >= 100)
            unlock(21, load);

        if (StatsStorage.electricDeaths >= 20)
            unlock(22, load);

        if (StatsStorage.electricDeaths >= 100)
            unlock(23, load);


        // Total airborne duration
        if (StatsStorage.timeAirborne >= 600)
            unlock(24, load);

        if (StatsStorage.timeAirborne >= 1800)
            unlock(25, load);

        // Total hanging duration
        if (StatsStorage.timeHanging >= 300)
            unlock(26, load);

        if (StatsStorage.timeHanging >= 900)
            unlock(27, load);

        if (StatsStorage.totalDistance >= 1000)
            unlock(28, load);

        if (StatsStorage.starCount >= 100)
            unlock(29, load);
    }
}
