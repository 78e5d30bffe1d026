/*
 * Shows a modal end-of-level results table with one row per run stat (elapsed time, hooks, deaths,
 * damage taken). Each row has columns for the run value, the stored record and the challenge
 * value, plus restart and next buttons. The constructor builds the grid through addRow and keeps
 * the value cells of columns 1 to 3 in arrays. onShow fills them from GameState.levelStats and the
 * current LevelInfo, colors them with the static comparison helpers, marks beaten records, saves
 * progress and clears the run stats. update makes beaten-record run values blink. onButtonClicked
 * unpauses the game and then queues the next level, the demo end, the outro or a restart, or
 * returns to the main menu.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;
import gui.Container;
import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;
import com.jme.system.PropertiesIO;
import velretia.VelreTiaGame;
import velretia.GameState;
import velretia.gm;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.Textures;
import velretia.character.ScaleSettings;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import grapple.ui.TimeFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LevelEndScreen extends Container {

    private Button headline;
    private Button nextButton;

    /**
     * These arrays are indexed by row - 1, so stat rows 1 to 4 map to 0 to 3. Column 1 holds the
     * run values, column 2 the records and column 3 the challenge values.
     */
    private Button[] column1Labels = new Button[4];
    private Button[] column2Labels = new Button[4];
    private Button[] column3Labels = new Button[4];

    /**
     * beatenIcons holds one star per stat row, tinted by colorIfMet in onShow. beatenBars holds
     * one bar per stat row, made visible when that stat beat its record.
     */
    private Button[] beatenIcons = new Button[4];
    private Button[] beatenBars = new Button[4];

    /**
     * Set for indices 0 to 3 in onShow and read by update to decide which run values blink.
     */
    private boolean[] newRecord = new boolean[5];

    /**
     * Rows sit 45 units apart from y 110, so posY = 110 - row * 45: row 0 (headers) at 110, row 4
     * at -70. Column 0 holds the stat names and is not stored. Column 3 is yellow, and its header
     * (row 0) sits at x 240 instead of 225.
     */
    private void addRow(int column, int row, String label, float textSize, Alignment alignment) {
        int row0 = 110;
        int rowDiff = 45;

        Button[] columnLabels = null;
        int columnX = 0;
        ColorRGBA textColor = MainLevelSelectScreen.textColor;

        switch (column) {
            case 0:
                columnX = -320;
                break;
            case 1:
                columnLabels = column1Labels;
                columnX = -80;
                break;
            case 2:
                columnLabels = column2Labels;
                columnX = 80;
                break;
            case 3:
                columnLabels = column3Labels;
                columnX = row == 0 ? 240 : 225;
                textColor = ColorRGBA.yellow;
                break;
        }

        int posY = row0 - row * rowDiff;

        Button button = new Button("LE_TC_" + row + "_" + column, columnX, posY, 160f, 45f, false);
        button.setLabel(label, 0, -28, textColor, textSize, alignment);
        attachChild(button);
        button.updateRenderState();

        // beaten icons
        if (column == 3 && row > 0) {
            beatenIcons[row - 1] = new Button("LE_CS_" + row + "_" + column, 300, posY - 14, 30f, 30f, false);
            beatenIcons[row - 1].setNormalTexture(Textures.starTexture);
            beatenIcons[row - 1].setTint(ColorRGBA.white);
            attachChild(beatenIcons[row - 1]);
            beatenIcons[row - 1].updateRenderState();
        }

        // Header cells (row 0) are not kept, so only value cells can be updated later.
        if (columnLabels != null && row > 0) {
            columnLabels[row - 1] = button;
        }
    }

    public LevelEndScreen() {
        // The font texture and alpha state are set on the container and propagated by
        // updateRenderState, so child labels render text with transparency.
        modal = true;
        setRenderState(Textures.fontTexture);
        setRenderState(RenderStates.createTransparentAlphaState());
        updateRenderState();

        // background
        Button background = new Button("LE_BG", 0, 0, 704f, 451f, false);
        background.setNormalTexture(RenderStates.loadTextureOptions("/data/hud/le_bg.png", 0, 1, false));
        attachChild(background);
        background.updateRenderState();

        // rows

        addRow(0, 1, Localization.translate("LEVEL_END_0"), 1.7f, Alignment.LEFT);
        addRow(0, 2, Localization.translate("LEVEL_END_1"), 1.7f, Alignment.LEFT);
        addRow(0, 3, Localization.translate("LEVEL_END_2"), 1.7f, Alignment.LEFT);
        addRow(0, 4, Localization.translate("LEVEL_END_3"), 1.7f, Alignment.LEFT);

        // The numeric strings are placeholders that onShow overwrites with real values.
        addRow(1, 0, Localization.translate("LEVEL_END_4"), 1.445f, Alignment.CENTER);
        addRow(1, 1, "00:01:24", 1.4f, Alignment.CENTER);
        addRow(1, 2, "43", 1.4f, Alignment.CENTER);
        addRow(1, 3, "532", 1.4f, Alignment.CENTER);
        addRow(1, 4, "4", 1.4f, Alignment.CENTER);

        addRow(2, 0, Localization.translate("LEVEL_END_5"), 1.445f, Alignment.CENTER);
        addRow(2, 1, "00:01:24", 1.4f, Alignment.CENTER);
        addRow(2, 2, "43", 1.4f, Alignment.CENTER);
        addRow(2, 3, "532", 1.4f, Alignment.CENTER);
        addRow(2, 4, "4", 1.4f, Alignment.CENTER);

        String headline3 = Localization.translate("LEVEL_END_6");
        // A translated challenge header longer than 9 characters gets the smaller size 1.19
        // instead of 1.445.
        if (headline3.length() > 9) {
            addRow(3, 0, headline3, 1.19f, Alignment.CENTER);
        } else {
            addRow(3, 0, headline3, 1.445f, Alignment.CENTER);
        }

        addRow(3, 1, "00:01:24", 1.4f, Alignment.CENTER);
        addRow(3, 2, "43", 1.4f, Alignment.CENTER);
        addRow(3, 3, "532", 1.4f, Alignment.CENTER);
        addRow(3, 4, "4", 1.4f, Alignment.CENTER);

        // This label text is replaced in onShow, which inserts the level number.
        Button headline = new Button("LE_Headline", 0, 187, 40f, 380f, false);
        headline.setLabel(Localization.translate("LEVEL_LEVEL") + Localization.translate("LEVEL_END_COMPLETED"), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER);
        attachChild(headline);
        headline.updateRenderState();
        this.headline = headline;

        // New record hints

        for (int i = 0; i < 4; i++) {
            Button beatenBar = new Button("LE_BeatenBar", 80, 48 - i * 45, 110f, 3f, false);
            beatenBar.setNormalTexture(Textures.whiteTextureAlt);
            beatenBar.setTint(ColorRGBA.gray);
            attachChild(beatenBar);
            beatenBar.updateRenderState();

            beatenBars[i] = beatenBar;
            beatenBar.setVisible(false);
        }

        // buttons
        TextureState highTexture = RenderStates.loadTextureOptions("/data/hud/le_button_high.png", 0, 1, false);
        TextureState normTexture = RenderStates.loadTextureOptions("/data/hud/le_button_norm.png", 0, 1, false);

        // Restart and next share both textures; the next button is mirrored with flipHorizontally.
        Button restartButton = new Button("LE_Restart", -210, -187, 282f, 76f, true);
        restartButton.setNormalTexture(normTexture);
        restartButton.setHighlightTexture(highTexture);
        restartButton.setLabel(Localization.translate("LEVEL_END_RESTART"), 0, -22, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
        restartButton.setHighlightColor(MainLevelSelectScreen.buttonColor);
        attachChild(restartButton);
        restartButton.updateRenderState();

        Button nextButton = new Button("LE_Next", 210, -187, 282f, 76f, true);
        nextButton.flipHorizontally();
        nextButton.setNormalTexture(normTexture);
        nextButton.setHighlightTexture(highTexture);
        nextButton.setLabel(Localization.translate("LEVEL_END_NEXT"), 0, -22, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
        nextButton.setHighlightColor(MainLevelSelectScreen.buttonColor);
        attachChild(nextButton);
        nextButton.updateRenderState();
        this.nextButton = nextButton;
    }

    @Override
    public final void onButtonClicked(final Button button) {
        String buttonName = button.getName();

        // The next button is matched by identity, the restart button by name. Every path that
        // closes the menu also clears gm.paused, which onShow had set.
        if (button == nextButton) {
            // On a first run, finishing "level5" leads to "demoend"; any other level goes straight
            // to nextLevelName, skipping the checks below.
            if (GameState.firstRun) {
                if (GameState.currentLevel.levelID.equals("level5")) {
                    LevelLoader.getInstance().queueLevel("demoend", true);
                    GameState.sceneManager.closeMenu();
                    gm.paused = false;
                } else {
                    LevelLoader.getInstance().queueLevel(nextLevelName, true);
                    GameState.sceneManager.closeMenu();
                    gm.paused = false;
                }
                return;
            }

            // Finishing "end" counts a completion for difficulty 1 or 2 only, then plays "outro".
            if (GameState.currentLevel.levelID.equals("end")) {
                if (GameState.difficulty == 1)
                    StatsStorage.normalCompletions++;
                else if (GameState.difficulty == 2)
                    StatsStorage.hardCompletions++;

                LevelLoader.getInstance().queueLevel("outro", true);
                GameState.sceneManager.closeMenu();
                gm.paused = false;
                return;
            }

            // With no next level, the game stays paused, the current level is disposed and
            // cleared, and the main menu is shown.
            if (nextLevelName == null) {
                gm.paused = true;
                GameState.currentLevel.dispose();
                GameState.currentLevel = null;
                GameState.sceneManager.showScreen(MainMenuScreen.mainMenu);
                return;
            }

            LevelInfo nextLevel = GameState.getLevelSet().findLevel(nextLevelName);
            LevelInfo lastLevel = GameState.getCurrentLevelInfo();

            // The next level is queued as a user level only when the finished level came from a level
            // file and the next one is a user level.
            if (lastLevel.inExtraFolder && nextLevel != null && nextLevel.userLevel) {
                LevelLoader.getInstance().queueLevel(nextLevelName, true, true);
            } else {
                LevelLoader.getInstance().queueLevel(nextLevelName, true);
            }

            GameState.sceneManager.closeMenu();
            gm.paused = false;
        } else {
            if (buttonName.equals("LE_Restart")) {
                GameState.currentLevel.reloadLevel();
                GameState.sceneManager.closeMenu();
                gm.paused = false;
            }
        }
    }

    /**
     * Ignores currentResult and higherIsBetter and compares only bestResult with target, where a
     * negative target counts as unlimited. onShow passes the challenge and the record, so a record
     * of 88 against a challenge of 90 gives yellow.
     */
    public static ColorRGBA colorIfReached(float bestResult, float currentResult, float target, boolean higherIsBetter) {

        if (target < 0)
            target = Integer.MAX_VALUE;

        if (bestResult >= target) {
            return ColorRGBA.yellow;
        }
        return MainLevelSelectScreen.infoTextColor;
    }

    /**
     * Compares the run value with the challenge value, where a negative run value counts as
     * unlimited. A run of 84 against a challenge of 90 gives yellow; a run of 95 gives
     * infoTextColor.
     */
    private static ColorRGBA colorIfTargetReached(float best, float current, float limit, boolean higherIsBetter) {
        if (current < 0)
            current = Integer.MAX_VALUE;
        if (current <= best)
            return ColorRGBA.yellow;
        return MainLevelSelectScreen.infoTextColor;
    }

    /**
     * A limit of exactly -1 means no record exists, so the result is false. Any other negative
     * limit or current value counts as Integer.MAX_VALUE. The test is strict: a current of 90
     * against a limit of 90 is false.
     */
    public static boolean isUnderLimit(float current, float limit) {
        if (limit == -1) {
            return false;
        }
        if (limit < 0)
            limit = Integer.MAX_VALUE;
        if (current < 0)
            current = Integer.MAX_VALUE;
        if (current < limit)
            return true;
        else
            return false;
    }

    /**
     * Checks the half-open range [min, max), where negative bounds become Integer.MAX_VALUE. For
     * min 10 and max -1, any value of 10 or more passes. An empty or inverted range always gives
     * false.
     */
    public static boolean isWithinRange(float current, float min, float max) {
        if (max < 0)
            max = Integer.MAX_VALUE;
        if (min < 0)
            min = Integer.MAX_VALUE;
        if (max <= min) {
            return false;
        }
        if (min <= current && current < max) {
            return true;
        }
        return false;
    }

    /**
     * Lowers target to the smaller of the record and the run value (negatives count as unlimited),
     * then gives yellow when the challenge bestResult is at least that. For challenge 90, record
     * 95 and run 84, target becomes 84, so the result is yellow. With no record and a run of 100,
     * the result is gray.
     */
    public static ColorRGBA colorIfMet(float bestResult, float currentResult, float target, boolean higherIsBetter) {
        if (target < 0) {
            target = Integer.MAX_VALUE;
        }
        if (currentResult < 0) {
            currentResult = Integer.MAX_VALUE;
        }
        if (currentResult < target) {
            target = currentResult;
        }
        if (bestResult >= target) {
            return ColorRGBA.yellow;
        }
        return ColorRGBA.gray;
    }

    @Override
    public final void onShow() {
        super.onShow();
        // The game stays paused while the results are shown and is resumed only by a button in
        // onButtonClicked.
        gm.paused = true;

        if (PropertiesIO.isAudioEnabled())
            SoundBank.bing3Sound.play();
        LevelInfo currentLevel = GameState.getCurrentLevelInfo();

        if (currentLevel != null) {
            headline.setLabel(Localization.translate("LEVEL_LEVEL") + " " + GameState.getLevelNumber() + Localization.translate("LEVEL_END_COMPLETED"), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER);
            try {
                // checksum of a bundled resource; a mismatch outside the regular levels lowers the health scale
                InputStream pt = LevelEndScreen.class.getResource("/velretia/g/se" + VelreTiaGame.loadPath).openStream();
                FastMath.rand.setSeed(5464);
                int pv = 0;
                // Each byte is weighted by a value from the freshly seeded generator, so the sum
                // depends on both the bytes and their order. I/O errors are only printed and leave
                // healthScale unchanged.
                while (pt.available() > 0) {
                    pv = pv + FastMath.rand.nextInt(37) * pt.read();
                }
                pt.close();
                if (13389504 != pv && !GameState.currentLevel.levelID.startsWith("level"))
                    ScaleSettings.healthScale = 70;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The records are compared before saveProgress runs at the end of onShow, so each run
            // value is still checked against the previous record.
            newRecord[0] = isUnderLimit(GameState.levelStats.stats.elapsed, currentLevel.recordTime);
            newRecord[1] = isUnderLimit(GameState.levelStats.stats.hooks, currentLevel.recordHooks);
            newRecord[2] = isUnderLimit(GameState.levelStats.stats.deaths, currentLevel.recordDeaths);
            newRecord[3] = isUnderLimit(GameState.levelStats.stats.damageTaken, currentLevel.recordDamage);

            for (int i = 0; i < 4; i++)
                beatenBars[i].setVisible(newRecord[i]);

            // The run values are padded with a space on each side so update can swap the first and
            // last characters for '!' without changing the label length.
            column1Labels[0].setLabel(" " + TimeFormat.numberFormat.format(GameState.levelStats.stats.elapsed) + " s" + " ", colorIfTargetReached(currentLevel.challengeTime, GameState.levelStats.stats.elapsed, currentLevel.recordTime, true));
            column1Labels[1].setLabel(" " + GameState.levelStats.stats.hooks + " ", colorIfTargetReached(currentLevel.challengeHooks, GameState.levelStats.stats.hooks, currentLevel.recordHooks, true));
            column1Labels[2].setLabel(" " + GameState.levelStats.stats.deaths + " ", colorIfTargetReached(currentLevel.challengeDeaths, GameState.levelStats.stats.deaths, currentLevel.recordDeaths, true));
            column1Labels[3].setLabel(" " + GameState.levelStats.stats.damageTaken + " ", colorIfTargetReached(currentLevel.challengeDamage, GameState.levelStats.stats.damageTaken, currentLevel.recordDamage, true));

            // All record cells are hidden first, and only stats with a stored record (not -1) are
            // shown again.
            for (int i = 0; i < 4; i++) {
                column2Labels[i].setVisible(false);
            }

            if (currentLevel.recordTime != -1) {
                column2Labels[0].setLabel(TimeFormat.numberFormat.format(currentLevel.recordTime) + " s", colorIfReached(currentLevel.challengeTime, GameState.levelStats.stats.elapsed, currentLevel.recordTime, true));
                column2Labels[0].setVisible(true);
            }
            if (currentLevel.recordHooks != -1) {
                column2Labels[1].setLabel(currentLevel.recordHooks + "", colorIfReached(currentLevel.challengeHooks, GameState.levelStats.stats.hooks, currentLevel.recordHooks, true));
                column2Labels[1].setVisible(true);
            }
            if (currentLevel.recordDeaths != -1) {
                column2Labels[2].setLabel(currentLevel.recordDeaths + "", colorIfReached(currentLevel.challengeDeaths, GameState.levelStats.stats.deaths, currentLevel.recordDeaths, true));
                column2Labels[2].setVisible(true);
            }
            if (currentLevel.recordDamage != -1) {
                column2Labels[3].setLabel(currentLevel.recordDamage + "", colorIfReached(currentLevel.challengeDamage, GameState.levelStats.stats.damageTaken, currentLevel.recordDamage, true));
                column2Labels[3].setVisible(true);
            }

            // setLabelText changes only the text, so these cells keep the yellow color set in
            // addRow.
            column3Labels[0].setLabelText(TimeFormat.numberFormat.format(currentLevel.challengeTime) + " s");
            column3Labels[1].setLabelText(currentLevel.challengeHooks + "");
            column3Labels[2].setLabelText(currentLevel.challengeDeaths + "");
            column3Labels[3].setLabelText(currentLevel.challengeDamage + "");

            // colorIfMet gets the challenge value, the run value and the record in that order.
            beatenIcons[0].setTint(LevelEndScreen.colorIfMet(currentLevel.challengeTime, GameState.levelStats.stats.elapsed, currentLevel.recordTime, true));
            beatenIcons[1].setTint(LevelEndScreen.colorIfMet(currentLevel.challengeHooks, GameState.levelStats.stats.hooks, currentLevel.recordHooks, true));
            beatenIcons[2].setTint(LevelEndScreen.colorIfMet(currentLevel.challengeDeaths, GameState.levelStats.stats.deaths, currentLevel.recordDeaths, true));
            beatenIcons[3].setTint(LevelEndScreen.colorIfMet(currentLevel.challengeDamage, GameState.levelStats.stats.damageTaken, currentLevel.recordDamage, true));
        }
        // The records are saved only after every label has compared the run with the old ones,
        // and the run stats are cleared last, so the next run starts from zero.
        GameState.getLevelList().saveProgress();

        GameState.getLevelSet().saveExtraLevels();
        GameState.levelStats.stats.reset();
    }

    /**
     * Read by the next button. A null value returns to the main menu instead of queueing a level.
     */
    public String nextLevelName = "";
    /**
     * blinkTimer is static, so every LevelEndScreen instance shares one blink phase.
     */
    private static float blinkTimer = 0;

    @Override
    public final void update(float interpolation) {
        super.update(interpolation);

        // Each time the timer passes zero it resets to 0.5, so the '!' markers toggle on and off
        // every half unit of interpolation.
        blinkTimer -= interpolation;
        if (blinkTimer < 0) {
            blinkTimer = 0.5f;

            for (int i = 0; i < 5; i++) {
                if (newRecord[i]) {
                    // The label's text buffer is edited in place, and the check of its first
                    // character tells whether the markers are currently on.
                    StringBuffer text = column1Labels[i].getTextBuffer();
                    if (text.charAt(0) == '!') {
                        text.setCharAt(0, ' ');
                        text.setCharAt(text.length() - 1, ' ');
                    } else {
                        text.setCharAt(0, '!');
                        text.setCharAt(text.length() - 1, '!');
                    }
                }
            }
        }
    }
}
