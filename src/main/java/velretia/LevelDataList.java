/*
 * Loads the ordered levels of one named set and tracks the player's records and progress for each
 * of them. On a first run, load adds five built-in levels, appends the levels read from
 * level/levels_<set>.ldl, loads a texture for each one, then reads records and progress from
 * levels_<set>.sav in the working directory and matches them by level name. Public index arguments
 * are 1-based. isLocked and getNextLevelId work out unlock state by comparing progress with
 * requiredCheckpoints. The count methods supply totals for achievements, and saveProgress merges
 * the current run into the current level, then rewrites the whole save file. makeCompactGrid is a
 * static SpringLayout helper that does not depend on the level data.
 */
package velretia;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Spring;
import javax.swing.SpringLayout;

import grapple.ui.AppPaths;
import grapple.ui.Localization;

/*
 * Level info loader and score tracker
 */
public class LevelDataList {
    /**
     * Raw list of LevelInfo in load order; position i holds level index i + 1.
     */
    private ArrayList levels;
    /**
     * Used to build both file names, so set x reads level/levels_x.ldl and levels_x.sav.
     */
    private String setName;

    public LevelDataList(String levelSet){
        setName = levelSet;
        levels = new ArrayList();

        // Runs during construction and reads GameState.firstRun, so the list is complete once the
        // constructor returns.
        load();
    }

    public final LevelInfo getLevel(int index){
        // Index 1 maps to element 0; 0, negatives and anything above the size give null.
        if (index <= 0) return null;
        if (index > levels.size()) return null;

        return (LevelInfo)levels.get(index - 1);
    }

    /**
     * Linear search by name; if names repeat, the first match wins, and an unknown name gives
     * null.
     */
    private LevelInfo findLevel(String levelId){
        for (int i=0;i < levels.size();i++){
            LevelInfo t = (LevelInfo)levels.get(i);
            if (t.name.equals(levelId)) return t;
        }

        return null;
    }

    /**
     * Returns false for index 1 and below. Otherwise looks at the level just before index: true
     * when it does not exist or StatsStorage.corruptionLevel is non-zero, false once its progress has
     * reached its requiredCheckpoints. For the normal set the same level of the hard set is then checked
     * too, so true needs neither to have reached its limit.
     */
    public final boolean isLocked(int index){
        LevelDataList check = this;

        // Runs at most two passes: one on this list, then, only when this is the normal set, one
        // on the hard set at the same index.
        while (true){
            if (index <= 1) return false;

            LevelInfo level = check.getLevel(index - 1);
            if (level == null || StatsStorage.corruptionLevel != 0) return true;

            if (level.progress >= level.requiredCheckpoints) return false;

            // The same level of the hard set is checked after the normal one
            if (check != GameState.normalLevels) break;
            check = GameState.hardLevels;
        }

        return true;
    }

    /**
     * Returns the name of the level before the first index for which isLocked is true. Since
     * isLocked(1) is always false, i - 2 never drops below 0, and the last level is never
     * returned by the loop.
     */
    public final String getNextLevelId(){
        for (int i=1;i <= levels.size();i++){
            if (isLocked(i))
                return ((LevelInfo)levels.get(i - 2)).name;
        }

        // Reached when no level index is locked; a first run then names the fifth built-in level.
        if (GameState.firstRun)
            return "level5";

        return "end";
    }

    public final int getLevelCount(){
        return levels.size();
    }

    /**
     * Matches by GameState.currentLevel.levelID, so it also gives null when the current level
     * belongs to another set.
     */
    public final LevelInfo getCurrentLevel(){
        if (GameState.currentLevel != null)
            return findLevel(GameState.currentLevel.levelID);
        else return null;
    }

    /**
     * Gives the 1-based index of the current level in this set, or -1 when the name is not found.
     */
    public final int getCurrentIndex(){
        for (int i=0;i < levels.size();i++){
            LevelInfo t = (LevelInfo)levels.get(i);

            if (t.name.equals(GameState.currentLevel.levelID))
                return i + 1;
        }

        return -1;
    }

    public final String getNextLevel(){
        // Stops one short of the end, so both the last level and an unknown name give null.
        for (int i=0;i < levels.size() - 1;i++){
            LevelInfo t = (LevelInfo)levels.get(i);

            if (t.name.equals(GameState.currentLevel.levelID)){
                return ((LevelInfo)levels.get(i + 1)).name;
            }
        }

        return null;
    }

    /**
     * Each level adds 0 to 4, one for each of time, hooks, deaths and damage.
     */
    public final int countCollected(){
        // For example, 5 levels with every flag set give 20.
        int count = 0;

        for (int i=0;i < levels.size();i++){
            LevelInfo t = (LevelInfo)levels.get(i);

            if (t.hasTime()) count++;
            if (t.hasHooks()) count++;
            if (t.hasDeaths()) count++;
            if (t.hasDamage()) count++;
        }

        return count;
    }

    public final int countRecordedHooks(){
        int count = 0;

        for (int i=0;i < levels.size();i++){
            LevelInfo t = (LevelInfo)levels.get(i);

            // Record set without using hooks
            if (t.recordTime > 0.0f && t.recordHooks == 0)
                count++;
        }

        return count;
    }

    public final int countRecordedDeaths(){
        int count = 0;

        for (int i=0;i < levels.size();i++){
            LevelInfo t = (LevelInfo)levels.get(i);

            // Record set without dying
            if (t.recordTime > 0.0f && t.recordDeaths == 0)
                count++;
        }

        return count;
    }

    public final void saveProgress(){
        LevelInfo level = getCurrentLevel();
        if (level == null) return;

        // Progress only grows, so a worse run never lowers the best checkpoint count.
        if (level.progress < GameState.player.checkpointCount)
            level.progress = GameState.player.checkpointCount;

        // Records only count once checkpointCount reaches requiredCheckpoints. -1 means no record yet, so the
        // first qualifying run always sets all four, and lower values replace higher ones.
        if (GameState.player.checkpointCount >= level.requiredCheckpoints){
            // For example, a record of 30.0 with elapsed 25.5 stores 25.5, while an elapsed of
            // 31.0 keeps 30.0.
            if (GameState.levelStats.stats.elapsed < level.recordTime || level.recordTime == -1.0f)
                level.recordTime = GameState.levelStats.stats.elapsed;

            if (GameState.levelStats.stats.hooks < level.recordHooks || level.recordHooks == -1)
                level.recordHooks = GameState.levelStats.stats.hooks;

            if (GameState.levelStats.stats.deaths < level.recordDeaths || level.recordDeaths == -1)
                level.recordDeaths = GameState.levelStats.stats.deaths;

            if (GameState.levelStats.stats.damageTaken < level.recordDamage || level.recordDamage == -1)
                level.recordDamage = (int)GameState.levelStats.stats.damageTaken;
        }

        try {
            File file = new File(AppPaths.getWorkingDirectory() + "/levels_" + setName + ".sav");
            // Has no effect when the file already exists; FileWriter then truncates it, so every
            // level of the set is rewritten.
            file.createNewFile();

            BufferedWriter writer = new BufferedWriter(new FileWriter(file));

            try {
                for (int i=0;i < levels.size();i++){
                    LevelInfo t = (LevelInfo)levels.get(i);

                    // Each level gets a block of six lines: LevelID=name, then time, hooks,
                    // deaths, damage and progress, which load reads back as offsets 1 to 5.
                    writer.write("LevelID=" + t.name);
                    writer.newLine();
                    writer.write("" + t.recordTime);
                    writer.newLine();
                    writer.write("" + t.recordHooks);
                    writer.newLine();
                    writer.write("" + t.recordDeaths);
                    writer.newLine();
                    writer.write("" + t.recordDamage);
                    writer.newLine();
                    writer.write("" + t.progress);
                    writer.newLine();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // Closing in finally writes out the buffered lines even when a write has thrown.
                writer.close();
            }
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }
    }

    private void load(){

        // Built-in levels go in first, so levels from the .ldl file come after them and take the
        // later indices.
        if (GameState.firstRun){
            LevelInfo t;

            // Add all levels
            t = new LevelInfo();
            levels.add(t);
            t.name = "level1";
            t.title = "I believe I can fly";
            t.requiredCheckpoints = 5;
            t.giveBoots = false;
            t.giveGrapplingHook = false;
            t.challengeTime = 53.0f;
            t.challengeHooks = 0;
            t.challengeDeaths = 0;
            t.challengeDamage = 38;
            t.music = 8;
            t = new LevelInfo();
            levels.add(t);
            t.name = "level2";
            t.title = "Grab the Hook";
            t.requiredCheckpoints = 4;
            t.giveBoots = true;
            t.giveGrapplingHook = false;
            t.challengeTime = 28.0f;
            t.challengeHooks = 2;
            t.challengeDeaths = 0;
            t.challengeDamage = 0;
            t.music = 6;
            t = new LevelInfo();
            levels.add(t);
            t.name = "level3";
            t.title = "Electricity";
            t.requiredCheckpoints = 4;
            t.giveBoots = true;
            t.giveGrapplingHook = true;
            t.challengeTime = 26.0f;
            t.challengeHooks = 6;
            t.challengeDeaths = 0;
            t.challengeDamage = 0;
            t.music = 3;
            t = new LevelInfo();
            levels.add(t);
            t.name = "level4";
            t.title = "Use the Momentum!";
            t.requiredCheckpoints = 6;
            t.giveBoots = true;
            t.giveGrapplingHook = true;
            t.challengeTime = 28.0f;
            t.challengeHooks = 6;
            t.challengeDeaths = 0;
            t.challengeDamage = 0;
            t.music = 4;
            t = new LevelInfo();
            levels.add(t);
            t.name = "level5";
            t.title = "Give me Five!";
            t.requiredCheckpoints = 4;
            t.giveBoots = true;
            t.giveGrapplingHook = true;
            t.challengeTime = 35.0f;
            t.challengeHooks = 13;
            t.challengeDeaths = 0;
            t.challengeDamage = 0;
            t.music = 8;
        }

        try {
            // Relative to the process's current directory, unlike the save file, which uses
            // AppPaths.
            File file = new File("level/levels_" + setName + ".ldl");
            
            if (!file.exists()){
                System.out.println("LevelDataList does not exist!");
                // Returning here skips both texture loading and reading the save file.
                return;
            }

            LevelInfo current = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));

            try {
                // Open the file and read string by string:
                while (reader.ready()){
                    String line = reader.readLine().trim();

                    // Each <NEXT> line starts a new level; key lines before the first one are
                    // ignored because current is still null.
                    if (line.startsWith("<NEXT>")){
                        current = new LevelInfo();
                        levels.add(current);
                    }
                    else if (line.startsWith("LevelID=")){
                        if (current != null)
                            current.name = line.substring(8).trim();
                    }
                    else if (line.startsWith("LevelName=")){
                        if (current != null){
                            // Fall back to the name from the file when there is no translation
                            current.title = Localization.translate("NAME_" + current.name);

                            if (Localization.translate("NAME_" + current.name).equals("NAME_" + current.name))
                                current.title = line.substring(10).trim();
                        }
                    }
                    else if (line.startsWith("AccessCodes=")){
                        if (current != null)
                            current.requiredCheckpoints = Integer.valueOf(line.substring(12).trim()).intValue();
                    }
                    else if (line.startsWith("GiveBoots=")){
                        if (current != null)
                            current.giveBoots = line.substring(10).trim().equals("true");
                    }
                    else if (line.startsWith("GiveGrapplingHook=")){
                        if (current != null)
                            current.giveGrapplingHook = line.substring(18).trim().equals("true");
                    }
                    else if (line.startsWith("ChallengeTime=")){
                        if (current != null)
                            current.challengeTime = Float.valueOf(line.substring(14).trim()).floatValue();
                    }
                    else if (line.startsWith("ChallengeHooks=")){
                        if (current != null)
                            current.challengeHooks = Integer.valueOf(line.substring(15).trim()).intValue();
                    }
                    else if (line.startsWith("ChallengeDeaths=")){
                        if (current != null)
                            current.challengeDeaths = Integer.valueOf(line.substring(16).trim()).intValue();
                    }
                    else if (line.startsWith("ChallengeDamage=")){
                        if (current != null)
                            current.challengeDamage = Integer.valueOf(line.substring(16).trim()).intValue();
                    }
                    else if (line.startsWith("Music=")){
                        if (current != null)
                            current.music = Integer.valueOf(line.substring(6).trim()).intValue();
                    }
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                reader.close();
            }
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }

        for (int i=1;i <= levels.size();i++){
            // Covers every entry, built-in ones included, through the 1-based getLevel.
            getLevel(i).loadTexture();
        }

        try {
            File file = new File(AppPaths.getWorkingDirectory() + "/levels_" + setName + ".sav");
            
            if (!file.exists()){
                System.out.println("levels_" + setName + ".sav does not exist!");
                return;
            }

            LevelInfo current = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));

            try {
                // Counts the lines since the last LevelID line; resetting it there makes the next
                // line offset 1.
                int i = 0;

                // Open the file and read string by string:
                while (reader.ready()){
                    String line = reader.readLine().trim();

                    // Line number after the last LevelID line
                    i++;

                    if (line.startsWith("LevelID=")){
                        // An unknown name sets current to null, so its values are skipped until
                        // the next known LevelID.
                        current = findLevel(line.substring(8).trim());
                        i=0;
                    }
                    else if (line.length() > 0 && current != null){
                        switch (i){
                            case 1:
                                // Record time
                                current.recordTime = Float.valueOf(line).floatValue();
                                break;
                            case 2:
                                // Hooks used
                                current.recordHooks = Integer.valueOf(line).intValue();
                                break;
                            case 3:
                                // Deaths
                                current.recordDeaths = Integer.valueOf(line).intValue();
                                break;
                            case 4:
                                // Damage
                                current.recordDamage = Integer.valueOf(line).intValue();
                                break;
                            case 5:
                                // Progress
                                current.progress = Integer.valueOf(line).intValue();
                                break;
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                // A malformed value ends reading, and values loaded before it are kept.
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                reader.close();
            }
        }
        catch (FileNotFoundException ex){
            ex.printStackTrace();
        }
        catch (IOException ex){
            ex.printStackTrace();
        }
    }

    public LevelDataList() {
    }

    private static SpringLayout.Constraints getCell(
        int row, int col, Container parent, int cols) {
        SpringLayout layout = (SpringLayout)parent.getLayout();
        // Row-major order: row 2, column 1 with 4 columns is component 9.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }

    /*
     * Lays the parent's components out in a grid of 4 columns, starting at 6,6
     * with 6 pixels of padding. Only the row count argument is used.
     */
    public static void makeCompactGrid(
        Container parent,
        int rows, int cols,
        int initialX, int initialY,
        int xPad, int yPad
    ) {
        SpringLayout layout;
        // A parent whose layout is not a SpringLayout makes the cast throw, and the method then
        // returns without changing anything.
        try {
            layout = (SpringLayout)parent.getLayout();
        } catch (ClassCastException exc) {
            System.err.println("The first argument to makeCompactGrid must use SpringLayout.");
            return;
        }

        //Align all cells in each column and make them the same width.
        Spring x = Spring.constant(6);
        // Each column takes the widest cell width in it, and every cell in the column is placed at
        // the shared x with that width.
        for (int c = 0; c < 4; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width,
                    getCell(r, c, parent, 4).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints =
                    getCell(r, c, parent, 4);
                constraints.setX(x);
                constraints.setWidth(width);
            }

            // If the first column is 80 wide, the next column starts at 6 + 80 + 6 = 92.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(6)));
        }

        //Align all cells in each row and make them the same height.
        Spring y = Spring.constant(6);
        // Rows work the same way: each row takes its tallest cell, and y advances by that height
        // plus 6.
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < 4; c++) {
                height = Spring.max(height,
                    getCell(r, c, parent, 4).getHeight());
            }
            for (int c = 0; c < 4; c++) {
                SpringLayout.Constraints constraints =
                    getCell(r, c, parent, 4);
                constraints.setY(y);
                constraints.setHeight(height);
            }

            y = Spring.sum(y, Spring.sum(height, Spring.constant(6)));
        }

        //Set the parent's size.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        // Setting SOUTH and EAST to the final springs sizes the parent to hold every cell plus a
        // trailing 6-pixel margin.
        pCons.setConstraint(SpringLayout.SOUTH, y);
        pCons.setConstraint(SpringLayout.EAST, x);
    }
}
