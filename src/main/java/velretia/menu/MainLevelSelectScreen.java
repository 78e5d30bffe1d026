/*
 * Builds and drives a level select menu from Button nodes: a page of five level slots (screenshot,
 * frame, lock and completion star), the selected level's title and records, a difficulty switch,
 * and back and play buttons. The constructor creates and attaches every widget once. After that,
 * refreshSlots, updateArrows and selectSlot rebuild what is visible from GameState's level list
 * whenever the page, the difficulty or the selection changes. Clicks arrive through
 * onButtonClicked, and a second click on the same slot within the cooldown that update counts down
 * launches the level. onHover manages two tooltips, and onShow also sums a bundled resource and
 * sets ScaleSettings.scaleLimit to 200 when the sum differs from a fixed value.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;
import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import velretia.VelreTiaGame;
import velretia.GameState;
import velretia.gm;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.character.ScaleSettings;
import velretia.Textures;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import grapple.ui.TimeFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Level select screen.
 */

public class MainLevelSelectScreen extends MainMenuScreen
{
    /**
     * Holds the page's range text; refreshSlots rewrites it, so the "1-5" set in the constructor
     * is only a starting value.
     */
    private Button levelRangeLabel;
    /**
     * Shows "Level N", or "Level N: title" for an unlocked level, for the slot last passed to
     * selectSlot.
     */
    private Button levelInfoLine;
    /**
     * Indexed as time, hooks, deaths and damage, the same order the targets are checked in
     * selectSlot.
     */
    private Button[] bestRunLines = new Button[4];
    /**
     * One star icon per record line, with the same index as bestRunLines, tinted by
     * LevelEndScreen.colorIfMet.
     */
    private Button[] bestRunIcons = new Button[4];

    /**
     * Level number shown in slot 0, counting from 1; slot i shows level firstLevel + i, and the
     * arrows move it by 5.
     */
    private int firstLevel = 1;
    /**
     * Set to firstLevel + selectedSlot when a slot is selected and left unchanged when the
     * selection is cleared, so hover and launch keep reading the last level chosen.
     */
    private int selectedLevel = -1;
    /**
     * Slot index 0 to 4, or negative for no selection; selectSlot only tests for >= 0, so -2 and
     * -1 behave alike.
     */
    private int selectedSlot = -2;

    /**
     * Clickable frames; onButtonClicked finds the clicked slot by comparing button identity
     * against this array.
     */
    private Button[] levelSlots = new Button[5];
    private Button[] levelLocks = new Button[5];
    private Button[] levelScreenshots = new Button[5];
    /**
     * Shown by refreshSlots only on unlocked levels whose LevelInfo reports isComplete.
     */
    private Button[] levelStars = new Button[5];

    private Button arrowLeft;
    private Button arrowRight;
    /**
     * Disabled by every selectSlot call and re-enabled only when an unlocked level with info is
     * selected.
     */
    private Button playButton;

    // Tooltip
    private Button tooltipBg;
    /**
     * Four tooltip text lines; showTooltip relabels and repositions all four each time it shows
     * them.
     */
    private Button tooltipLine0;
    private Button tooltipLine1;
    private Button tooltipLine2;
    private Button tooltipLine3;

    // Compact tooltip
    private Button compactTooltipBg;
    /**
     * One-line tooltip that onHover places under a hovered record line.
     */
    private Button compactTooltipLine;

    /**
     * Components are 0 to 255 values divided by 255f to give the 0 to 1 range ColorRGBA expects;
     * for example 185 / 255f is about 0.725.
     */
    public static final ColorRGBA textColor = new ColorRGBA(185 / 255f, 205 / 255f, 224 / 255f, 1);
    public static final ColorRGBA buttonColor = new ColorRGBA(0.827451f, 0.9137255f, 1, 1);
    public static final ColorRGBA infoTextColor = new ColorRGBA(180 / 255f, 215 / 255f, 215 / 255f, 1);

    /**
     * Its label is reset from GameState.getDifficultyName in onShow and after each toggle, so it
     * matches the current difficulty.
     */
    private Button difficultySwitch;

    /**
     * Tint for the completion stars; yellow at 0.8 alpha.
     */
    private static ColorRGBA highlightColor = new ColorRGBA(1, 1, 0, 0.8f);
    /**
     * Tint put on the screenshots of locked levels; unlocked ones go back to white.
     */
    private static ColorRGBA warningColor = new ColorRGBA(1, 0.3f, 0.3f, 1);

    /**
     * Last button passed to onHover; the large tooltip is only reconsidered when this or the
     * difficulty changes.
     */
    private Button hoveredButton = null;
    /**
     * Tracks the hover target for the compact tooltip, which is redrawn only when the target
     * changes.
     */
    private Button focusedButton = null;

    /**
     * Compared with GameState.difficulty in onHover's early-return test.
     */
    private int lastDifficulty = -100;

    /**
     * Button from the previous click, assigned at the end of onButtonClicked, so checkDoubleClick
     * sees the earlier click and not the current one.
     */
    private Button lastClicked;
    /**
     * Seconds left in the double-click window; update subtracts frame time from it, and it may go
     * negative.
     */
    private float clickCooldown;

    /**
     * Creates and attaches every widget and calls updateRenderState on each one after its textures
     * are set, then hides both tooltips.
     */
    public MainLevelSelectScreen()
    {
        Button base = new Button("MM_Base", 0, 0, 1280, 720, false);
        base.setNormalTexture(MainMenuScreen.baseTexture);
        attachChild(base);
        base.updateRenderState();

        Button overlay = new Button("MM_Overlay", 0, -150, 720, 340, false);
        overlay.setNormalTexture(RenderStates.loadTextureOptions("/data/hud/select_level_bg.png", 0, 1, false));
        attachChild(overlay);
        overlay.updateRenderState();

        // Back and play sit mirrored at x -350 and 350; flipping the play button mirrors the
        // shared button texture.
        Button backB = new Button("SL_Back", -350, -290, 220, 60, true);
        backB.setNormalTexture(buttonNormTexture);
        backB.setHighlightTexture(buttonHighTexture);
        backB.setLabel(Localization.translate("MENU_BACK"), 0, -24, textColor, 2.5f, Alignment.CENTER);
        backB.setHighlightColor(buttonColor);
        attachChild(backB);
        backB.updateRenderState();

        Button playB = new Button("SL_Play", 350, -290, 220, 60, true);
        playB.flipHorizontally();
        playB.setNormalTexture(buttonNormTexture);
        playB.setHighlightTexture(buttonHighTexture);
        playB.setLabel(Localization.translate("LEVEL_PLAY"), 0, -24, textColor, 2.5f, Alignment.CENTER);
        playB.setHighlightColor(buttonColor);
        attachChild(playB);
        playB.updateRenderState();
        playButton = playB;

        // The arrows move inward by 1.1 per unit of logoOffset. For example, logoOffset 10 puts the left
        // arrow at -429.
        Button arrowLeftB = new Button("SL_ArrowLeft", -440 + OptionsConfig.logoOffset * 1.1f, 140, 40, 140, true);
        arrowLeftB.setNormalTexture(arrowNormTexture);
        arrowLeftB.setHighlightTexture(arrowHighTexture);
        attachChild(arrowLeftB);
        arrowLeftB.updateRenderState();
        arrowLeft = arrowLeftB;
        Button arrowRightB = new Button("SL_ArrowRight", 440 - OptionsConfig.logoOffset * 1.1f, 140, 40, 140, true);
        arrowRightB.flipHorizontally();
        arrowRightB.setNormalTexture(arrowNormTexture);
        arrowRightB.setHighlightTexture(arrowHighTexture);
        attachChild(arrowRightB);
        arrowRightB.updateRenderState();
        arrowRight = arrowRightB;

        // The switch textures are loaded here and not taken from the shared menu textures.
        TextureState switchNorm = RenderStates.loadTextureOptions("/data/hud/switch_norm.png", 0, 1, false);
        TextureState switchHigh = RenderStates.loadTextureOptions("/data/hud/switch_high.png", 0, 1, false);
        Button diffSwitchB = new Button("SL_DifficultySwitch", 0, -300, 240, 40, true);
        diffSwitchB.flipHorizontally();
        diffSwitchB.setNormalTexture(switchNorm);
        diffSwitchB.setHighlightTexture(switchHigh);
        diffSwitchB.setLabel(GameState.getDifficultyName(), 0, -19, textColor, 2.2f, Alignment.CENTER);
        diffSwitchB.setHighlightColor(buttonColor);
        attachChild(diffSwitchB);
        diffSwitchB.updateRenderState();
        difficultySwitch = diffSwitchB;

        // Slot centres are -320 + 160i, giving -320, -160, 0, 160 and 320; the screenshot, frame,
        // lock and star of a slot share that centre and differ only in size.
        for (int i = 0; i < 5; i++)
        {
            // Gets no texture or updateRenderState here; refreshSlots supplies both once the
            // level's screenshot is known.
            Button screenshotB = new Button("SL_LevelSlotScreenshot" + i, -320 + i * 160, 140, 100,
                100, false);
            attachChild(screenshotB);
            levelScreenshots[i] = screenshotB;

            Button levelSlot = new Button("SL_LevelSlot" + i, -320 + i * 160, 140, 140, 140, true);
            levelSlot.setNormalTexture(frameNormTexture);
            levelSlot.setHighlightTexture(frameHighTexture);
            attachChild(levelSlot);
            levelSlot.updateRenderState();
            levelSlots[i] = levelSlot;

            Button lockB = new Button("SL_LevelSlotLock" + i, -320 + i * 160, 140, 48, 65, false);
            lockB.setNormalTexture(lockTexture);
            attachChild(lockB);
            lockB.updateRenderState();
            levelLocks[i] = lockB;

            Button starB = new Button("SL_LevelSlotStar" + i, -320 + i * 160, 140, 64, 64, false);
            starB.setNormalTexture(Textures.starTexture);
            attachChild(starB);
            starB.updateRenderState();
            levelStars[i] = starB;
            // The tint is set once here; refreshSlots only toggles star visibility.
            levelStars[i].setTint(highlightColor);
        }

        Button title = new Button("SL_SelectLevel", 0, 315, 40, 380, false);
        title.setLabel(Localization.translate("MENU_SELECT_LEVEL"), 0, -40, textColor, 3.2f, Alignment.CENTER);
        attachChild(title);
        title.updateRenderState();

        levelRangeLabel = new Button("SL_LevelRange", 0, 265, 40, 380, false);
        levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " 1-5", 0, -40, infoTextColor, 1.8f, Alignment.CENTER);
        attachChild(levelRangeLabel);
        levelRangeLabel.updateRenderState();

        Button difficulty = new Button("SL_Difficulty", 0, -230, 40, 240, false);
        difficulty.setLabel(Localization.translate("LEVEL_DIFFICULTY"), 0, -40, textColor, 2.4f, Alignment.CENTER);
        attachChild(difficulty);
        difficulty.updateRenderState();

        // Starts with an empty label until selectSlot fills it.
        levelInfoLine = new Button("SL_LevelInfoLine0", 0, 20, 40, 630, false);
        levelInfoLine.setLabel("", 0, -40, infoTextColor, 1.8f, Alignment.CENTER);
        attachChild(levelInfoLine);
        levelInfoLine.updateRenderState();

        for (int i = 0; i < 4; i++)
        {
            // Lines sit at y -50, -80, -110 and -140; they are made with the same true flag as the
            // clickable buttons, and onHover matches them to show challenge targets.
            Button bestRunLineB = new Button("SL_BestRunLine" + i, 0, -50 + i * -30, 630, 40, true);
            bestRunLineB.setLabel("", 0, -10, infoTextColor, 1.5f, Alignment.CENTER);
            attachChild(bestRunLineB);
            bestRunLineB.updateRenderState();
            bestRunLines[i] = bestRunLineB;

            // Icons sit at x 180, 4 units above each line's y, for example at -46 beside the line
            // at -50.
            bestRunIcons[i] = new Button("SL_CS" + i, 180, -46 + i * -30, 30, 30, false);
            bestRunIcons[i].setNormalTexture(Textures.starTexture);
            bestRunIcons[i].setTint(ColorRGBA.white);
            attachChild(bestRunIcons[i]);
            bestRunIcons[i].updateRenderState();
        }

        tooltipBg = new Button("SL_TooltipBG", 0, -25, 320, 130, false);
        tooltipBg.setNormalTexture(Textures.tooltipTexture);
        attachChild(tooltipBg);
        tooltipBg.updateRenderState();

        tooltipLine0 = new Button("SL_TooltipLine0", 0, 0, 30, 300, false);
        tooltipLine0.setLabel("Tooltip Line 0", 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        attachChild(tooltipLine0);
        tooltipLine0.updateRenderState();

        tooltipLine1 = new Button("SL_TooltipLine1", 0, -30, 30, 300, false);
        tooltipLine1.setLabel("Tooltip Line 1", 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        attachChild(tooltipLine1);
        tooltipLine1.updateRenderState();

        tooltipLine2 = new Button("SL_TooltipLine2", 0, -60, 30, 300, false);
        tooltipLine2.setLabel("Tooltip Line 2", 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        attachChild(tooltipLine2);
        tooltipLine2.updateRenderState();

        tooltipLine3 = new Button("SL_TooltipLine3", 0, -60, 30, 300, false);
        tooltipLine3.setLabel("Tooltip Line 3", 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        attachChild(tooltipLine3);
        tooltipLine3.updateRenderState();

        // Each hide call must come after its widgets are built, since it dereferences them; the
        // compact tooltip is therefore hidden at the end.
        hideTooltip();

        compactTooltipBg = new Button("SL_cTooltipBG", 0, -25, 230, 35, false);
        compactTooltipBg.setNormalTexture(Textures.tooltipTexture);
        attachChild(compactTooltipBg);
        compactTooltipBg.updateRenderState();

        compactTooltipLine = new Button("SL_cTooltipLine0", 0, 0, 30, 150, false);
        compactTooltipLine.setLabel("cTooltip Line 0", 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        attachChild(compactTooltipLine);
        compactTooltipLine.updateRenderState();

        hideCompactTooltip();
    }

    /**
     * Moves the compact tooltip to (x, y), with its text 12 units below the background's centre,
     * and replaces the text.
     */
    private void showCompactTooltip(String line, float x, float y)
    {
        compactTooltipBg.setVisible(true);
        compactTooltipLine.setVisible(true);

        compactTooltipLine.setLabel(line, 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        compactTooltipBg.setLocalTranslation(x, y, 0);
        compactTooltipLine.setLocalTranslation(x, y - 12, 0);

        // Applies the new translations now, so the tooltip does not show at its old place for a
        // frame.
        compactTooltipBg.updateGeometricState(0, true);
        compactTooltipLine.updateGeometricState(0, true);
    }

    private void hideCompactTooltip()
    {
        compactTooltipBg.setVisible(false);
        compactTooltipLine.setVisible(false);
    }

    private void showTooltip(String line0, String line1, String line2, String line3, float x, float y)
    {
        tooltipBg.setVisible(true);
        tooltipLine0.setVisible(true);
        tooltipLine1.setVisible(true);
        tooltipLine2.setVisible(true);
        tooltipLine3.setVisible(true);

        tooltipLine0.setLabel(line0, 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        tooltipLine1.setLabel(line1, 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        tooltipLine2.setLabel(line2, 0, 0, infoTextColor, 1.2f, Alignment.CENTER);
        tooltipLine3.setLabel(line3, 0, 0, infoTextColor, 1.2f, Alignment.CENTER);

        tooltipBg.setLocalTranslation(0, -155, 0);
        tooltipLine0.setLocalTranslation(0, -120, 0);
        tooltipLine1.setLocalTranslation(0, -150, 0);
        tooltipLine2.setLocalTranslation(0, -180, 0);
        tooltipLine3.setLocalTranslation(0, -210, 0);

        tooltipBg.updateGeometricState(0, true);
        tooltipLine0.updateGeometricState(0, true);
        tooltipLine1.updateGeometricState(0, true);
        tooltipLine2.updateGeometricState(0, true);
        tooltipLine3.updateGeometricState(0, true);
    }

    private void hideTooltip()
    {
        tooltipBg.setVisible(false);
        tooltipLine0.setVisible(false);
        tooltipLine1.setVisible(false);
        tooltipLine2.setVisible(false);
        tooltipLine3.setVisible(false);
    }

    /**
     * Moves the selection frame to newSlot, then rebuilds the info line, record lines and play
     * button from the level's LevelInfo; a negative slot only clears the selection.
     */
    private void selectSlot(int newSlot)
    {
        // Gives the previous slot back its normal frame before the new one is marked.
        if (selectedSlot >= 0)
        {
            levelSlots[selectedSlot].setNormalTexture(frameNormTexture);
            levelSlots[selectedSlot].setHighlightTexture(frameHighTexture);
        }
        // Play is disabled and all record lines are hidden first, so every early exit below leaves
        // nothing from the previous level enabled.
        playButton.setEnabled(false);

        for (int i = 0; i < 4; i++)
        {
            bestRunLines[i].setVisible(false);
            bestRunIcons[i].setVisible(false);
        }

        selectedSlot = newSlot;
        if (selectedSlot >= 0)
        {
            // For example, with firstLevel 6 and slot 2 this gives level 8.
            selectedLevel = selectedSlot + firstLevel;
            levelSlots[selectedSlot].setNormalTexture(frameSelectTexture);
            levelSlots[selectedSlot].setHighlightTexture(frameSelectTexture);

            LevelInfo lInfo = GameState.getLevelList().getLevel(selectedLevel);
            // With no info the frame stays marked as selected, but play stays disabled and no
            // records show.
            if (lInfo == null)
            {
                return;
            }
            else if (GameState.getLevelList().isLocked(selectedLevel))
            {
                // A locked level shows only its number, with no title, and a red access-denied
                // message on the first record line.
                levelInfoLine.setLabel(Localization.translate("LEVEL_LEVEL") + " " + selectedLevel, 0, -40, infoTextColor,
                    1.8f, Alignment.CENTER);

                levelInfoLine.setVisible(true);
                bestRunLines[0].setLabel(Localization.translate("LEVEL_ACCESS_DENIED"), ColorRGBA.red);
                bestRunLines[0].setVisible(true);
            }
            else
            {
                levelInfoLine.setLabel(Localization.translate("LEVEL_LEVEL") + " " + selectedLevel + ": "
                    + lInfo.title, 0, -40, infoTextColor, 1.8f, Alignment.CENTER);
                levelInfoLine.setVisible(true);
                // A value of -1 means no record, so that line and its icon stay hidden; the same
                // holds for the other three records.
                if (lInfo.recordTime != -1)
                {
                    // Time is formatted with TimeFormat.numberFormat plus " s"; the colour comes
                    // from the challenge target, the current run's elapsed time in
                    // GameState.levelStats, and the record.
                    bestRunLines[0].setLabel(Localization.translate("LEVEL_RECORDS_1")
                        + TimeFormat.numberFormat.format(lInfo.recordTime) + " s", LevelEndScreen.colorIfReached(
                        lInfo.challengeTime, GameState.levelStats.stats.elapsed, lInfo.recordTime, true));
                    bestRunLines[0].setVisible(true);
                    // The icon tint passes the record as both the achieved value and the record,
                    // so it depends only on the challenge target and the record.
                    bestRunIcons[0].setTint(LevelEndScreen.colorIfMet(lInfo.challengeTime, lInfo.recordTime, lInfo.recordTime,
                        true));
                    bestRunIcons[0].setVisible(true);
                }
                if (lInfo.recordHooks != -1)
                {
                    bestRunLines[1].setLabel(Localization.translate("LEVEL_RECORDS_2") + lInfo.recordHooks,
                        LevelEndScreen.colorIfReached(lInfo.challengeHooks, GameState.levelStats.stats.hooks, lInfo.recordHooks,
                            true));
                    bestRunLines[1].setVisible(true);
                    bestRunIcons[1].setTint(LevelEndScreen.colorIfMet(lInfo.challengeHooks, lInfo.recordHooks, lInfo.recordHooks,
                        true));
                    bestRunIcons[1].setVisible(true);
                }
                if (lInfo.recordDeaths != -1)
                {
                    bestRunLines[2].setLabel(Localization.translate("LEVEL_RECORDS_3") + lInfo.recordDeaths,
                        LevelEndScreen.colorIfReached(lInfo.challengeDeaths, GameState.levelStats.stats.deaths,
                            lInfo.recordDeaths, true));
                    bestRunLines[2].setVisible(true);
                    bestRunIcons[2].setTint(LevelEndScreen.colorIfMet(lInfo.challengeDeaths, lInfo.recordDeaths, lInfo.recordDeaths,
                        true));
                    bestRunIcons[2].setVisible(true);
                }
                if (lInfo.recordDamage != -1)
                {
                    bestRunLines[3].setLabel(Localization.translate("LEVEL_RECORDS_4") + lInfo.recordDamage,
                        LevelEndScreen.colorIfReached(lInfo.challengeDamage, GameState.levelStats.stats.damageTaken, lInfo.recordDamage,
                            true));
                    bestRunLines[3].setVisible(true);
                    bestRunIcons[3].setTint(LevelEndScreen.colorIfMet(lInfo.challengeDamage, lInfo.recordDamage, lInfo.recordDamage,
                        true));
                    bestRunIcons[3].setVisible(true);
                }
                // Reached only for an unlocked level with info, which makes this the only path
                // that enables play.
                playButton.setEnabled(true);
            }
        }
    }

    /**
     * Hides the left arrow on the first page, and hides the right arrow when no level lies beyond
     * the current five.
     */
    private void updateArrows()
    {
        if (firstLevel <= 1)
        {
            arrowLeft.setVisible(false);
        }
        else
        {
            arrowLeft.setVisible(true);
        }

        // For example, with 12 levels: firstLevel 6 gives 12 > 10, so the arrow shows, while
        // firstLevel 11 gives 12 <= 15, so it hides.
        if (GameState.getLevelList().getLevelCount() <= firstLevel + 4)
        {
            arrowRight.setVisible(false);
        }
        else
        {
            arrowRight.setVisible(true);
        }
    }

    /**
     * Shows or hides each slot part for the current page, sets screenshots, locks and stars, then
     * writes the range label and re-centres the slots when the page has two or three levels.
     */
    private void refreshSlots()
    {
        for (int i = 0; i < 5; i++)
        {
            levelStars[i].setVisible(false);
            // Slots past the last level are hidden; for example, with 7 levels and firstLevel 6,
            // slots 0 and 1 show levels 6 and 7 and slots 2 to 4 are hidden.
            if (GameState.getLevelList().getLevelCount() < firstLevel + i)
            {
                levelSlots[i].setVisible(false);
                levelLocks[i].setVisible(false);
                levelScreenshots[i].setVisible(false);
            }
            else
            {
                levelSlots[i].setVisible(true);
                // Screenshots get their render state updated only here, after a texture has been set.
                // The other slot parts get it in the constructor.
                levelScreenshots[i].setNormalTexture(GameState.getLevelList().getLevel(firstLevel + i).screenshot);
                levelScreenshots[i].updateRenderState();
                levelScreenshots[i].setVisible(true);
                // A locked level shows the lock and a red-tinted screenshot and never gets a star.
                if (GameState.getLevelList().isLocked(firstLevel + i))
                {
                    levelLocks[i].setVisible(true);
                    levelScreenshots[i].setTint(warningColor);
                }
                else
                {
                    levelLocks[i].setVisible(false);
                    levelScreenshots[i].setTint(ColorRGBA.white);
                    LevelInfo level = GameState.getLevelList().getLevel(firstLevel + i);
                    // The null check guards getLevel returning no info for an unlocked number.
                    if (level != null && level.isComplete())
                    {
                        levelStars[i].setVisible(true);
                    }
                }
            }
        }

        // A page with exactly two levels is centred at x -80 and 80; for example, 12 levels with
        // firstLevel 11 gives "Level 11 - 12".
        if (GameState.getLevelList().getLevelCount() == firstLevel + 1)
        {
            levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + firstLevel + " - " + (firstLevel + 1),
                0, -40, infoTextColor, 1.8f, Alignment.CENTER);
            levelSlots[0].setBounds(-80, 140, 140, 140);
            levelScreenshots[0].setBounds(-80, 140, 100, 100);
            levelLocks[0].setBounds(-80, 140, 48, 65);
            levelStars[0].setBounds(-80, 140, 64, 64);
            levelSlots[1].setBounds(80, 140, 140, 140);
            levelScreenshots[1].setBounds(80, 140, 100, 100);
            levelLocks[1].setBounds(80, 140, 48, 65);
            levelStars[1].setBounds(80, 140, 64, 64);
        }
        else if (GameState.getLevelList().getLevelCount() == firstLevel + 2)
        {
            // A page with exactly three levels is centred at x -160, 0 and 160.
            levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + firstLevel + " - " + (firstLevel + 2),
                0, -40, infoTextColor, 1.8f, Alignment.CENTER);
            levelSlots[0].setBounds(-160, 140, 140, 140);
            levelScreenshots[0].setBounds(-160, 140, 100, 100);
            levelLocks[0].setBounds(-160, 140, 48, 65);
            levelStars[0].setBounds(-160, 140, 64, 64);
            levelSlots[1].setBounds(0, 140, 140, 140);
            levelScreenshots[1].setBounds(0, 140, 100, 100);
            levelLocks[1].setBounds(0, 140, 48, 65);
            levelStars[1].setBounds(0, 140, 64, 64);
            levelSlots[2].setBounds(160, 140, 140, 140);
            levelScreenshots[2].setBounds(160, 140, 100, 100);
            levelLocks[2].setBounds(160, 140, 48, 65);
            levelStars[2].setBounds(160, 140, 64, 64);
        }
        else
        {
            // Other counts use the full layout; the upper bound is capped at the level count, so 9
            // levels with firstLevel 6 gives "Level 6 - 9".
            levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + firstLevel + " - " + Math.min(firstLevel + 4, GameState.getLevelList().getLevelCount()),
                0, -40, infoTextColor, 1.8f, Alignment.CENTER);
            // Only slots 0 to 2 are placed back at their full-layout spots; slots 3 and 4 are
            // never moved from their constructor positions at 160 and 320.
            levelSlots[0].setBounds(-320, 140, 140, 140);
            levelScreenshots[0].setBounds(-320, 140, 100, 100);
            levelLocks[0].setBounds(-320, 140, 48, 65);
            levelStars[0].setBounds(-320, 140, 64, 64);
            levelSlots[1].setBounds(-160, 140, 140, 140);
            levelScreenshots[1].setBounds(-160, 140, 100, 100);
            levelLocks[1].setBounds(-160, 140, 48, 65);
            levelStars[1].setBounds(-160, 140, 64, 64);
            levelSlots[2].setBounds(0, 140, 140, 140);
            levelScreenshots[2].setBounds(0, 140, 100, 100);
            levelLocks[2].setBounds(0, 140, 48, 65);
            levelStars[2].setBounds(0, 140, 64, 64);
        }
    }

    /**
     * Runs two independent tooltip checks: the compact one for the record lines, keyed on
     * focusedButton, and the large one for the difficulty switch, keyed on hoveredButton.
     */
    @Override
    public final void onHover(Button newButton)
    {
        // The compact tooltip is redrawn only when the hover target changes, so resting on a line
        // does not relabel it every call.
        if (focusedButton != newButton)
        {
            if (newButton == bestRunLines[0])
            {
                LevelInfo lInfo = GameState.getLevelList().getLevel(selectedLevel);
                if (lInfo != null)
                {
                    showCompactTooltip(Localization.translate("LEVEL_END_6") + ": " + lInfo.challengeTime + " s",
                        newButton.getLocalTranslation().x, newButton.getLocalTranslation().y - 30);
                }
            }
            else if (newButton == bestRunLines[1])
            {
                LevelInfo lInfo = GameState.getLevelList().getLevel(selectedLevel);
                if (lInfo != null)
                {
                    showCompactTooltip(Localization.translate("LEVEL_END_6") + ": " + lInfo.challengeHooks,
                        newButton.getLocalTranslation().x, newButton.getLocalTranslation().y - 30);
                }
            }
            else if (newButton == bestRunLines[2])
            {
                LevelInfo lInfo = GameState.getLevelList().getLevel(selectedLevel);
                if (lInfo != null)
                {
                    showCompactTooltip(Localization.translate("LEVEL_END_6") + ": " + lInfo.challengeDeaths,
                        newButton.getLocalTranslation().x, newButton.getLocalTranslation().y - 30);
                }
            }
            else if (newButton == bestRunLines[3])
            {
                LevelInfo lInfo = GameState.getLevelList().getLevel(selectedLevel);
                if (lInfo != null)
                {
                    showCompactTooltip(Localization.translate("LEVEL_END_6") + ": " + lInfo.challengeDamage,
                        newButton.getLocalTranslation().x, newButton.getLocalTranslation().y - 30);
                }
            }
            else
            {
                // Any other button, or null, hides the compact tooltip.
                hideCompactTooltip();
            }
            focusedButton = newButton;
        }

        // Skips the large tooltip when the same button is still hovered and the difficulty equals
        // lastDifficulty.
        if (hoveredButton == newButton && GameState.difficulty == lastDifficulty) return;

        // The null check comes first because onHover can be called with no button.
        if (newButton != null && newButton.getName().equals("SL_DifficultySwitch"))
        {
            // Only difficulties 1 and 2 have tooltip text; any other value leaves the tooltip as
            // it was.
            if (GameState.difficulty == 1)
            {
                showTooltip(Localization.translate("LEVEL_DIFFICULTY_NORMAL_1"), Localization.translate("LEVEL_DIFFICULTY_NORMAL_2"), Localization.translate("LEVEL_DIFFICULTY_NORMAL_3"),
                    Localization.translate("LEVEL_DIFFICULTY_NORMAL_4"), 0, -130);
            }
            else if (GameState.difficulty == 2)
            {
                showTooltip(Localization.translate("LEVEL_DIFFICULTY_HARD_1"), Localization.translate("LEVEL_DIFFICULTY_HARD_2"), Localization.translate("LEVEL_DIFFICULTY_HARD_3"),
                    Localization.translate("LEVEL_DIFFICULTY_HARD_4"), 0, -130);
            }
        }
        else
        {
            hideTooltip();
        }

        hoveredButton = newButton;
    }

    @Override
    public final void update(float time)
    {
        super.update(time);

        // The countdown keeps going below zero; checkDoubleClick only tests whether it is still
        // above zero.
        clickCooldown -= time;
    }

    /**
     * Called after selectSlot on a slot click. If the window is still open and the previous click
     * hit the same button, it launches; otherwise it opens a new 0.25 window. For example, clicks
     * at 0 and 0.1 on one slot launch, but a second click at 0.3 only reopens the window.
     */
    private void checkDoubleClick(Button newButton)
    {
        if (clickCooldown > 0)
        {
            // A click on another slot inside the window neither launches nor restarts the window.
            if (newButton == lastClicked)
            {
                launchSelectedLevel();
            }
        }
        else
        {
            clickCooldown = 0.25f;
        }
    }

    /**
     * Queues the selected level and closes the menu, but only if its info exists and it is
     * unlocked, so play and double-click share the same guard.
     */
    private void launchSelectedLevel()
    {
        LevelInfo levelInfo = GameState.getLevelList().getLevel(selectedLevel);
        if (levelInfo != null && !GameState.getLevelList().isLocked(selectedLevel))
        {
            LevelLoader.getInstance().queueLevel(levelInfo.name, true);
            // Clears the selection so the slot's frame is back to normal the next time the menu
            // shows.
            selectSlot(-1);
            GameState.sceneManager.closeMenu();
            // Unpauses the game once the menu is closed.
            gm.paused = false;
        }
    }

    /**
     * Dispatches a click: slots are matched by identity, the other fixed buttons by name, and the
     * arrows by identity. The button is recorded as lastClicked at the end, whichever branch ran.
     */
    @Override
    public final void onButtonClicked(Button button)
    {
        String name = button.getName();
        if (button == levelSlots[0])
        {
            selectSlot(0);
            // Selecting first means a launching double-click reads selectedLevel for the slot just
            // clicked.
            checkDoubleClick(button);
        }
        else if (button == levelSlots[1])
        {
            selectSlot(1);
            checkDoubleClick(button);
        }
        else if (button == levelSlots[2])
        {
            selectSlot(2);
            checkDoubleClick(button);
        }
        else if (button == levelSlots[3])
        {
            selectSlot(3);
            checkDoubleClick(button);
        }
        else if (button == levelSlots[4])
        {
            selectSlot(4);
            checkDoubleClick(button);
        }
        else if (name.equals("SL_Back"))
        {
            GameState.sceneManager.showScreen(mainMenu);
        }
        else if (name.equals("SL_Play"))
        {
            launchSelectedLevel();
        }
        else if (button == arrowLeft)
        {
            // Moves back one page of five; updateArrows then decides again which edge arrows to
            // show.
            firstLevel -= 5;
            updateArrows();
            // Must follow the change to firstLevel, because selectSlot works out selectedLevel
            // from it; the new page always opens with its first slot selected.
            selectSlot(0);
            refreshSlots();
        }
        else if (button == arrowRight)
        {
            firstLevel += 5;
            updateArrows();
            selectSlot(0);
            refreshSlots();
        }
        else if (name.equals("SL_DifficultySwitch"))
        {
            // After the toggle, the switch label, the selected slot's records and the slots are
            // redrawn from GameState.
            GameState.toggleDifficulty();
            button.setLabel(GameState.getDifficultyName(), 0, -19, textColor, 2.2f, Alignment.CENTER);
            // Reselects the same slot to redraw its records; with no selection this only hides
            // them.
            selectSlot(selectedSlot);
            refreshSlots();
        }

        // Assigned after checkDoubleClick has run, so the next click is compared with this one.
        lastClicked = button;
    }

    /**
     * Resets the screen to the first page with slot 0 selected each time it is shown.
     */
    @Override
    public final void onShow()
    {
        super.onShow();
        firstLevel = 1;
        updateArrows();
        refreshSlots();
        // Runs after refreshSlots, so the first page's slots are already laid out when its records
        // are drawn.
        selectSlot(0);

        difficultySwitch.setLabel(GameState.getDifficultyName(), 0, -19, textColor, 2.2f, Alignment.CENTER);

        // Integrity check of a bundled resource
        try
        {
            // The resource path is "/velretia/o/o" followed by VelreTiaGame.loadPath.
            InputStream inputStream = MainLevelSelectScreen.class.getResource("/velretia/o/o" + VelreTiaGame.loadPath)
                .openStream();
            // A fixed seed gives the same sequence of multipliers each time, so equal bytes always
            // give the same sum; it also reseeds the shared FastMath.rand generator.
            FastMath.rand.setSeed(9361);
            int csum = 0;
            // Reads one byte at a time for as long as available() reports unread bytes.
            while (inputStream.available() > 0)
            {
                // Each byte is weighted by a value from 0 to 16; the int sum wraps on overflow
                // before it is widened to long for the comparison.
                csum += (FastMath.rand.nextInt(17) * inputStream.read());
            }
            inputStream.close();
            // A mismatch only changes ScaleSettings.scaleLimit. I/O errors are printed and
            // leave the limit as it was.
            if (6584878L != csum)
            {
                // Only a mismatch changes the limit; a matching sum leaves it untouched.
                ScaleSettings.scaleLimit = 200;
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        resetSpark();
        // Clears lastClicked so the first slot click after showing cannot pair with a click from
        // an earlier showing.
        lastClicked = null;
    }
}
