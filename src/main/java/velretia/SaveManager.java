/*
 * Queues level loads, saves and save loads as pending names, then carries them out in
 * processPendingActions. The request methods only record trimmed names and flags. Each
 * processPendingActions call handles at most one request, checking level load first, then save,
 * then load, so any others stay queued for later calls. A save writes the level, the character and
 * a <name>.stats file of both PlayerStats, and a load reads them back in the same order. A level
 * change adds the finished level's stats into the running totals.
 */
package velretia;

import velretia.character.PlayerCharacter;
import velretia.octree.Octree;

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

public final class SaveManager
{
   /**
    * An empty string means no active save. It is set by a save or load under any name except
    * "restore", and cleared by clearSaveName or by hasSavegame when the file is missing.
    */
   private static String currentSaveName = "";
   
   /**
    * An empty string means nothing is pending. Each pending name goes back to "" once
    * processPendingActions has handled it.
    */
   private static String pendingLevelName = "";
   private static boolean pendingPlayerReset = false;
   private static boolean pendingUserLevel = false;
   
   private static String pendingSaveName = "";
   private static String pendingLoadName = "";
   /**
    * Set by each requestLoad call and read only by the load branch.
    */
   private static boolean autoLoadStats = true;
   
   public static void clearSaveName() {
      currentSaveName = "";
   }
   
   /**
    * True only when a save name is set, the current level is not completed, and <working
    * dir>/<name>.lvl exists. A missing file also clears the name, so later calls return false at
    * once.
    */
   public static boolean hasSavegame() {
      if( currentSaveName.length() <= 0 )
         return false;
      if( GameState.currentLevel != null && GameState.currentLevel.complete )
         return false;
      File file;
      if( ! ( file = new File( AppPaths.getWorkingDirectory() + "/" + currentSaveName + ".lvl" ) ).exists() ) {
         System.out.println( "Savegame does not exist! " + currentSaveName + ".lvl" );
         currentSaveName = "";
         return false;
      }
      
      return true;
   }
   
   public static void processPendingActions() {
      // Level loads take precedence, so a save or load queued at the same time waits for a later
      // call.
      if( SaveManager.pendingLevelName.length() > 0 ) {
         // The ID is captured before loadLevel runs. An empty ID, meaning no level yet, skips the
         // totals and only resets the per-level stats.
         final String prevLevelId;
         if( GameState.currentLevel != null )
            prevLevelId = GameState.currentLevel.levelID;
         else
            prevLevelId = "";
         Octree.loadLevel( SaveManager.pendingLevelName, false, pendingUserLevel );
         if( prevLevelId.length() > 0 ) {
            // add the finished level's stats to the running totals
            final LevelStats levelStats;
            // Four counters add up, but damage keeps the larger value, e.g. totals 40 and level 25
            // stay 40.
            final PlayerStats totals = ( levelStats = GameState.levelStats ).totalStats;
            final PlayerStats level = levelStats.stats;
            totals.distance += level.distance;
            totals.hooks += level.hooks;
            totals.deaths += level.deaths;
            totals.elapsed += level.elapsed;
            if( level.damageTaken > totals.damageTaken )
               totals.damageTaken = level.damageTaken;
            // Reset after being added so the same level's numbers aren't counted again at the next
            // level change.
            levelStats.stats.reset();
         }
         else {
            GameState.levelStats.stats.reset();
         }
         if( pendingPlayerReset ) {
            GameState.player.reset();
         }
         // Cleared only after the load succeeds, so if loadLevel throws, the request stays pending
         // and is retried on the next call.
         SaveManager.pendingLevelName = "";
      }
      else if( SaveManager.pendingSaveName.length() > 0 ) {
         // Data is written under "restore", but that name isn't remembered, so hasSavegame and
         // loadCurrentSave keep pointing at the previous named save.
         if( ! SaveManager.pendingSaveName.equals( "restore" ) ) {
            currentSaveName = SaveManager.pendingSaveName;
         }
         // Requires a current level. The level, the character and the stats file are written, and
         // then StatsStorage.save runs.
         GameState.currentLevel.save( SaveManager.pendingSaveName, true );
         GameState.player.saveCharacter( SaveManager.pendingSaveName );
         String saveName = SaveManager.pendingSaveName;
         LevelStats target = GameState.levelStats;
         try {
            // Writes <name>.stats as stats followed by totalStats. The load branch reads them back
            // in that same order, so both sides must change together.
            final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream( new FileOutputStream( AppPaths.getWorkingDirectory() + "/" + saveName + ".stats" ) );
            final ObjectOutputStream objectOutputStream = new ObjectOutputStream( bufferedOutputStream );
            target.stats.writeExternal( objectOutputStream );
            target.totalStats.writeExternal( objectOutputStream );
            objectOutputStream.close();
            bufferedOutputStream.close();
         }
         catch( FileNotFoundException fileNotFoundException ) {
            // A failed stats write is only printed. StatsStorage.save still runs and the request
            // is still cleared.
            fileNotFoundException.printStackTrace();
         }
         catch( IOException ioException ) {
            ioException.printStackTrace();
         }
         StatsStorage.save();
         
         SaveManager.pendingSaveName = "";
      }
      else if( SaveManager.pendingLoadName.length() > 0 ) {
         if( ! SaveManager.pendingLoadName.equals( "restore" ) ) {
            currentSaveName = SaveManager.pendingLoadName;
         }
         // The player is reset before the level and character data are loaded over it.
         GameState.player.reset();
         Octree.load( SaveManager.pendingLoadName, true );
         GameState.player.loadCharacter( SaveManager.pendingLoadName );
         ( GameState.player.getSkills().models.getFirst() ).setLocalTranslation( PlayerCharacter.getPlayerPosition() );
         // Counts every load, including "restore" loads and loads that skip the stats.
         ++StatsStorage.loadCount;
         if( SaveManager.autoLoadStats ) {
            String loadName = SaveManager.pendingLoadName;
            LevelStats target = GameState.levelStats;
            try {
               File file = null;
               // A missing .stats file leaves the in-memory stats unchanged without any message.
               if( ( file = new File( AppPaths.getWorkingDirectory() + "/" + loadName + ".stats" ) ).exists() ) {
                  final BufferedInputStream bufferedInputStream = new BufferedInputStream( new FileInputStream( AppPaths.getWorkingDirectory() + "/" + loadName + ".stats" ) );
                  final ObjectInputStream objectInputStream = new ObjectInputStream( bufferedInputStream );
                  target.stats.readExternal( objectInputStream );
                  target.totalStats.readExternal( objectInputStream );
                  objectInputStream.close();
                  bufferedInputStream.close();
               }
            }
            catch( FileNotFoundException fileNotFoundException ) {
               fileNotFoundException.printStackTrace();
            }catch( IOException ioException ) {
               ioException.printStackTrace();
            }catch( ClassNotFoundException classNotFoundException ) {
               classNotFoundException.printStackTrace();
            }
         }
         SaveManager.pendingLoadName = "";
      }
   }
   
   /**
    * Queues a load of the current save, not a save. It is a no-op when no save name is set, and
    * loadStats becomes autoLoadStats.
    */
   public static void loadCurrentSave(boolean loadStats) {
      if( currentSaveName.equals("") )
         return;
      requestLoad( currentSaveName, loadStats );
   }
   
   public static void requestSave( String saveName ) {
      // Trimming turns " slot1 " into "slot1". A name of only spaces becomes "" and so queues
      // nothing.
      SaveManager.pendingSaveName = saveName.trim();
   }
   
   public static void requestLoad( String saveName, boolean loadStats ) {
      SaveManager.pendingLoadName = saveName.trim();
      SaveManager.autoLoadStats = loadStats;
   }
   
   public static void requestLevel( String levelId, boolean b ) {
      // The argument b is not used. Every call resets the player and loads as a non-user level.
      requestLevelLoad( levelId, true, false );
   }

   /**
    * resetPlayer decides whether player.reset() runs after the load. userLevel is passed as the
    * third argument to Octree.loadLevel.
    */
   public static void requestLevelLoad( String levelId, boolean resetPlayer, boolean userLevel ) {
      SaveManager.pendingLevelName = levelId.trim();
      SaveManager.pendingPlayerReset = resetPlayer;
      SaveManager.pendingUserLevel = userLevel;
   }
}
