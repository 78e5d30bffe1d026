/*
 * Builds and runs a level-selection menu. It pages through the current level set five slots at a
 * time and shows each level's screenshot and completion star, plus the selected level's record
 * values with challenge markers. The constructor creates every widget once; later calls only
 * retexture, relabel, move, enable or show and hide them. onShow, like each arrow click after
 * shifting levelOffset by 5, runs updateArrows, selectSlot(0) and refreshLevelSlots. Clicks, hover
 * callbacks and the per-frame update share the selection, cooldown and last-button fields. A level
 * is queued either from Play or from a quick second press on the same slot.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import gui.Alignment;
import gui.Button;
import velretia.GameState;
import velretia.gm;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.Textures;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import grapple.ui.TimeFormat;

public final class LevelSelectScreen extends MainMenuScreen
{
    /**
     * Colors shared by all instances: defaultColor for headings and button text, brightColor for
     * highlighted button text, mutedColor for info, record and tooltip lines, and highlightColor,
     * a semi-transparent yellow, as the tint of the completion stars.
     */
    private static ColorRGBA defaultColor = new ColorRGBA(0.7254902f, 0.8039216f, 0.8784314f, 1.0f);
    private static ColorRGBA brightColor = new ColorRGBA(0.827451f, 0.9137255f, 1.0f, 1.0f);
    private static ColorRGBA mutedColor = new ColorRGBA(0.7058824f, 0.84313726f, 0.84313726f, 1.0f);
    private static ColorRGBA highlightColor = new ColorRGBA(1.0f, 1.0f, 0.0f, 0.8f);
    
    private Button levelRangeLabel;
    private Button levelInfoLine;
    /**
     * One record row per stat, by index: 0 time, 1 hooks, 2 deaths, 3 damage; bestRunChecks holds
     * the star icon beside each row at the same index.
     */
    private Button[] bestRunLines;
    private Button[] bestRunChecks;
    
    /**
     * Level number shown in slot 0; slot n shows level levelOffset + n, so paging moves it in
     * steps of 5 starting from 1.
     */
    private int levelOffset;
    /**
     * Level number of the selected slot, set only by selectSlot for a non-negative slot and read
     * by launchLevel and the record tooltips in onHover; it keeps its old value while nothing is
     * selected.
     */
    private int currentLevel;
    /**
     * Index 0..4 of the highlighted slot, or negative when nothing is selected; selectSlot touches
     * slot textures only for non-negative values.
     */
    private int selectedSlot;
    /**
     * The three slot arrays share indices: screenshot, clickable frame and completion star of one
     * slot are all centered on the same point.
     */
    private Button[] levelSlotButtons;
    private Button[] levelSlotShots;
    private Button[] levelSlotStars;
    private Button arrowLeft;
    private Button arrowRight;
    private Button playButton;
    private Button difficultySwitch;
    
    private Button tooltipBg;
    private Button tooltipLine0;
    private Button tooltipLine1;
    private Button tooltipLine2;
    private Button tooltipLine3;
    
    private Button compactTooltipBg;
    private Button compactTooltipLine;
    
    /**
     * lastButton and lastDifficulty gate the difficulty tooltip block in onHover, while
     * hoveredButton gates the compact tooltip on its own.
     */
    private Button lastButton;
    private int lastDifficulty;
    
    /**
     * Seconds left in the double-press window; handleSlotPress sets it to 0.25, update lowers it
     * each frame, and it may fall below zero.
     */
    private float repeatCooldown;
    /**
     * Button of the previous click, stored at the end of onButtonClicked and cleared by onShow.
     */
    private Button lastPressed;
    
    private Button hoveredButton;

    /**
     * selectedSlot starts at -2 so the first selectSlot call has no previous frame to restore, and
     * levelOffset starts at 1 so slot 0 maps to the first level.
     */
    public LevelSelectScreen()
    {
        this.bestRunLines = new Button[4];
        this.bestRunChecks = new Button[4];
        this.levelOffset = 1;
        this.currentLevel = -1;
        this.selectedSlot = -2;
        this.levelSlotButtons = new Button[5];
        this.levelSlotShots = new Button[5];
        this.levelSlotStars = new Button[5];
        this.lastButton = null;
        this.hoveredButton = null;
        this.lastDifficulty = -100;

        // Backdrop and overlay are built with the last constructor argument false, like the other
        // pure display widgets, while everything the user clicks passes true.
        Button button = new Button("MM_Base", 0.0f, 0.0f, 1280.0f, 720.0f, false);
        button.setNormalTexture(MainMenuScreen.baseTexture);
        this.attachChild(button);
        button.updateRenderState();

        button = new Button("MM_Overlay", 0.0f, -150.0f, 720.0f, 340.0f, false);
        button.setNormalTexture(RenderStates.loadTextureOptions("/data/hud/select_level_bg.png", 0, 1, false));
        this.attachChild(button);
        button.updateRenderState();

        button = new Button("SL_Back", -350.0f, -290.0f, 220.0f, 60.0f, true);
        button.setNormalTexture(MainMenuScreen.buttonNormTexture);
        button.setHighlightTexture(MainMenuScreen.buttonHighTexture);
        button.setLabel(Localization.translate("MENU_BACK"), 0.0f, -24.0f, LevelSelectScreen.defaultColor, 2.5f, Alignment.CENTER);
        button.setHighlightColor(LevelSelectScreen.brightColor);
        this.attachChild(button);
        button.updateRenderState();

        button = new Button("SL_Play", 350.0f, -290.0f, 220.0f, 60.0f, true);
        // Play reuses the Back button textures, mirrored so the shape points the other way.
        button.flipHorizontally();
        button.setNormalTexture(MainMenuScreen.buttonNormTexture);
        button.setHighlightTexture(MainMenuScreen.buttonHighTexture);
        button.setLabel(Localization.translate("LEVEL_PLAY"), 0.0f, -24.0f, LevelSelectScreen.defaultColor, 2.5f, Alignment.CENTER);
        button.setHighlightColor(LevelSelectScreen.brightColor);
        this.attachChild(button);
        button.updateRenderState();
        this.playButton = button;
        
        // The arrows move inward by 1.1 * logoOffset, e.g. an offset of 20 puts the left arrow at
        // -418 instead of -440.
        button = new Button("SL_ArrowLeft", -440.0f + 1.1f * OptionsConfig.logoOffset, 140.0f, 40.0f, 140.0f, true);
        button.setNormalTexture(MainMenuScreen.arrowNormTexture);
        button.setHighlightTexture(MainMenuScreen.arrowHighTexture);
        this.attachChild(button);
        button.updateRenderState();
        this.arrowLeft = button;
        
        button = new Button("SL_ArrowRight", 440.0f - 1.1f * OptionsConfig.logoOffset, 140.0f, 40.0f, 140.0f, true);
        button.flipHorizontally();
        button.setNormalTexture(MainMenuScreen.arrowNormTexture);
        button.setHighlightTexture(MainMenuScreen.arrowHighTexture);
        this.attachChild(button);
        button.updateRenderState();
        this.arrowRight = button;
        
        // These two textures are loaded here and used only by the difficulty switch.
        TextureState switchNorm = RenderStates.loadTextureOptions("/data/hud/switch_norm.png", 0, 1, false);
        TextureState switchHigh = RenderStates.loadTextureOptions("/data/hud/switch_high.png", 0, 1, false);
        
        button = new Button("SL_DifficultySwitch", 0.0f, -300, 240.0f, 40.0f, true);
        button.flipHorizontally();
        button.setNormalTexture(switchNorm);
        button.setHighlightTexture(switchHigh);
        // Starts with the current difficulty name; onShow and the switch click rewrite it.
        button.setLabel(GameState.getDifficultyName(), 0.0f, -19.0f, LevelSelectScreen.defaultColor, 2.2f, Alignment.CENTER);
        button.setHighlightColor(LevelSelectScreen.brightColor);
        this.attachChild(button);
        button.updateRenderState();
        this.difficultySwitch = button;
        
        // Slot n is centered at x = -320 + 160n, giving -320, -160, 0, 160 and 320;
        // refreshLevelSlots may later move slots 0 to 2 but never moves slots 3 and 4.
        for(int n = 0; n < 5; ++n)
        {
            // No texture yet; refreshLevelSlots assigns the level's screenshot.
            button = new Button("SL_LevelSlotScreenshot" + n, -320 + 160 * n, 140.0f, 100.0f, 100.0f, false);
            this.attachChild(button);
            this.levelSlotShots[n] = button;
            
            button = new Button("SL_LevelSlot" + n, -320 + 160 * n, 140.0f, 140.0f, 140.0f, true);
            button.setNormalTexture(MainMenuScreen.frameNormTexture);
            button.setHighlightTexture(MainMenuScreen.frameHighTexture);
            this.attachChild(button);
            button.updateRenderState();
            this.levelSlotButtons[n] = button;
            
            button = new Button("SL_LevelSlotStar" + n, -320 + 160 * n, 140.0f, 64.0f, 64.0f, false);
            button.setNormalTexture(Textures.starTexture);
            this.attachChild(button);
            button.updateRenderState();
            this.levelSlotStars[n] = button;
            // Stars are tinted once here and afterwards only shown or hidden by refreshLevelSlots.
            this.levelSlotStars[n].setTint(LevelSelectScreen.highlightColor);
        }
        
        button = new Button("SL_SelectLevel", 0.0f, 315.0f, 40.0f, 380.0f, false);
        button.setLabel(Localization.translate("MENU_EXTRA_LEVELS"), 0.0f, -40.0f, LevelSelectScreen.defaultColor, 3.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        
        this.levelRangeLabel = new Button("SL_LevelRange", 0.0f, 265.0f, 40.0f, 380.0f, false);
        // Placeholder range text; refreshLevelSlots rewrites it for the current page.
        this.levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " 1-5", 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
        this.attachChild(this.levelRangeLabel);
        this.levelRangeLabel.updateRenderState();
        
        button = new Button("SL_Difficulty", 0.0f, -230.0f, 40.0f, 240.0f, false);
        button.setLabel(Localization.translate("LEVEL_DIFFICULTY"), 0.0f, -40.0f, LevelSelectScreen.defaultColor, 2.4f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        
        this.levelInfoLine = new Button("SL_LevelInfoLine0", 0.0f, 20.0f, 40.0f, 630.0f, false);
        // Stays empty until selectSlot finds a LevelInfo for the chosen level.
        this.levelInfoLine.setLabel("", 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
        this.attachChild(this.levelInfoLine);
        this.levelInfoLine.updateRenderState();
        
        for(int m = 0; m < 4; ++m)
        {
            // Record lines are focusable so that hovering one opens the target tooltip in
            // onHover; each row is 30 lower than the one before.
            button = new Button("SL_BestRunLine" + m, 0.0f, -50 + m * -30, 630.0f, 40.0f, true);
            button.setLabel("", 0.0f, -10.0f, mutedColor, 1.5f, Alignment.CENTER);
            this.attachChild(button);
            button.updateRenderState();
            this.bestRunLines[m] = button;
            
            // Row m lies at y = -50 - 30m, so -50, -80, -110 and -140; its check star sits at x
            // 180, 4 above the row's y, and its white tint is replaced by selectSlot.
            button = new Button("SL_CS" + m, 180.0f, -46 + m * -30, 30.0f, 30.0f, false);
            button.setNormalTexture(Textures.starTexture);
            button.setTint(ColorRGBA.white);
            this.attachChild(button);
            button.updateRenderState();
            this.bestRunChecks[m] = button;
        }
        
        // Placeholder labels and positions of the four-line tooltip; showDifficultyTooltip
        // rewrites both text and placement every time it opens.
        button = (this.tooltipBg = new Button("SL_TooltipBG", 0.0f, -25.0f, 320.0f, 130.0f, false));
        button.setNormalTexture(Textures.tooltipTexture);
        this.attachChild(button);
        button.updateRenderState();
        button = (this.tooltipLine0 = new Button("SL_TooltipLine0", 0.0f,    0.0f, 30.0f, 300.0f, false));
        button.setLabel("Tooltip Line 0", 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        button = (this.tooltipLine1 = new Button("SL_TooltipLine1", 0.0f, -30.0f, 30.0f, 300.0f, false));
        button.setLabel("Tooltip Line 1", 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        button = (this.tooltipLine2 = new Button("SL_TooltipLine2", 0.0f, -60.0f, 30.0f, 300.0f, false));
        button.setLabel("Tooltip Line 2", 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        button = (this.tooltipLine3 = new Button("SL_TooltipLine3", 0.0f, -60.0f, 30.0f, 300.0f, false));
        button.setLabel("Tooltip Line 3", 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        // Both tooltips start hidden and appear only from onHover.
        this.hideDifficultyTooltip();
        
        // One-line tooltip for the record rows; showTooltip moves it under whichever row is
        // hovered.
        button = (this.compactTooltipBg = new Button("SL_cTooltipBG", 0.0f, -25.0f, 230.0f, 35.0f, false));
        button.setNormalTexture(Textures.tooltipTexture);
        this.attachChild(button);
        button.updateRenderState();
        button = (this.compactTooltipLine = new Button("SL_cTooltipLine0", 0.0f,    0.0f, 30.0f, 150.0f, false));
        button.setLabel("cTooltip Line 0", 0.0f, 0.0f, MainLevelSelectScreen.infoTextColor, 1.2f, Alignment.CENTER);
        this.attachChild(button);
        button.updateRenderState();
        this.hideTooltip();
    }

    /**
     * Places the background at the anchor and the text 12 lower, then updates geometric state so
     * the moved nodes take effect at once. For record row 1 at y -80, onHover passes y -110, so
     * the text lands at -122.
     */
    private void showTooltip(String text, float anchorX, float anchorY)
    {
        this.compactTooltipBg.setVisible(true);
        this.compactTooltipLine.setVisible(true);
        this.compactTooltipLine.setLabel(text, 0.0f, 0.0f, MainLevelSelectScreen.infoTextColor, 1.2f, Alignment.CENTER);
        this.compactTooltipBg.setLocalTranslation(anchorX, anchorY, 0.0f);
        this.compactTooltipLine.setLocalTranslation(anchorX, anchorY - 12.0f, 0.0f);
        this.compactTooltipBg.updateGeometricState(0.0f, true);
        this.compactTooltipLine.updateGeometricState(0.0f, true);
    }
    /**
     * Only hides the nodes; text and position stay until the next showTooltip.
     */
    private void hideTooltip()
    {
        this.compactTooltipBg.setVisible(false);
        this.compactTooltipLine.setVisible(false);
    }
    
    // The anchor arguments are not used; the tooltip always sits at a fixed place
    private void showDifficultyTooltip(String line0, String line1, String line2, String line3, float anchorX, float anchorY)
    {
        // Rewrites all four labels on each call and stacks them 30 apart from -120 down to -210
        // over a background at -155.
        this.tooltipBg.setVisible(true);
        this.tooltipLine0.setVisible(true);
        this.tooltipLine1.setVisible(true);
        this.tooltipLine2.setVisible(true);
        this.tooltipLine3.setVisible(true);
        this.tooltipLine0.setLabel(line0, 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.tooltipLine1.setLabel(line1, 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.tooltipLine2.setLabel(line2, 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.tooltipLine3.setLabel(line3, 0.0f, 0.0f, LevelSelectScreen.mutedColor, 1.2f, Alignment.CENTER);
        this.tooltipBg.setLocalTranslation(0.0f, -155.0f, 0.0f);
        this.tooltipLine0.setLocalTranslation(0.0f, -120.0f, 0.0f);
        this.tooltipLine1.setLocalTranslation(0.0f, -150.0f, 0.0f);
        this.tooltipLine2.setLocalTranslation(0.0f, -180.0f, 0.0f);
        this.tooltipLine3.setLocalTranslation(0.0f, -210.0f, 0.0f);
        this.tooltipBg.updateGeometricState(0.0f, true);
        this.tooltipLine0.updateGeometricState(0.0f, true);
        this.tooltipLine1.updateGeometricState(0.0f, true);
        this.tooltipLine2.updateGeometricState(0.0f, true);
        this.tooltipLine3.updateGeometricState(0.0f, true);
    }
    /**
     * Hides the background and all four lines; their text is kept.
     */
    private void hideDifficultyTooltip()
    {
        this.tooltipBg.setVisible(false);
        this.tooltipLine0.setVisible(false);
        this.tooltipLine1.setVisible(false);
        this.tooltipLine2.setVisible(false);
        this.tooltipLine3.setVisible(false);
    }
    
    /**
     * Clears the previous selection, then builds the record panel for level slot + levelOffset;
     * for example levelOffset 6 and slot 2 give currentLevel 8. Play ends up enabled only when the
     * level set returns a LevelInfo for that number, so a negative slot or a missing level leaves
     * Play disabled and every record row hidden.
     */
    private void selectSlot(int slot)
    {
        // Restores the previous slot's plain frame; skipped for the initial -2 and for -1 after a
        // launch.
        if (this.selectedSlot >= 0)
        {
            this.levelSlotButtons[this.selectedSlot].setNormalTexture(MainMenuScreen.frameNormTexture);
            this.levelSlotButtons[this.selectedSlot].setHighlightTexture(MainMenuScreen.frameHighTexture);
        }
        this.playButton.setEnabled(false);
        // All rows are hidden first, so a stat with no record never keeps a row left over from the
        // previously selected level.
        for(int n = 0; n < 4; ++n)
        {
            this.bestRunLines[n].setVisible(false);
            this.bestRunChecks[n].setVisible(false);
        }
        this.selectedSlot = slot;
        if (this.selectedSlot >= 0)
        {
            this.currentLevel = this.selectedSlot + this.levelOffset;
            // The select texture is used for both normal and highlight, so the chosen frame looks
            // the same while hovered.
            this.levelSlotButtons[this.selectedSlot].setNormalTexture(MainMenuScreen.frameSelectTexture);
            this.levelSlotButtons[this.selectedSlot].setHighlightTexture(MainMenuScreen.frameSelectTexture);
            final LevelInfo information = GameState.getLevelSet().getLevel(this.currentLevel);
            if (information != null)
            {
                this.levelInfoLine.setLabel(Localization.translate("LEVEL_LEVEL") + ": " + information.title, 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
                this.levelInfoLine.setVisible(true);
                // A record of -1 means none is stored; time is a float compared with -1.0f, the
                // other three stats are ints. Each row's color comes from
                // LevelEndScreen.colorIfReached with the challenge value, the matching stat from
                // GameState.levelStats and the record, and the star tint from colorIfMet with the
                // record passed as both compared values.
                if (information.recordTime != -1.0f)
                {
                    this.bestRunLines[0].setLabel(Localization.translate("LEVEL_RECORDS_1") + TimeFormat.numberFormat.format(information.recordTime) + " s", LevelEndScreen.colorIfReached(information.challengeTime, GameState.levelStats.stats.elapsed, information.recordTime, true));
                    this.bestRunLines[0].setVisible(true);
                    this.bestRunChecks[0].setTint(LevelEndScreen.colorIfMet(information.challengeTime, information.recordTime, information.recordTime, true));
                    this.bestRunChecks[0].setVisible(true);
                }
                if (information.recordHooks != -1)
                {
                    this.bestRunLines[1].setLabel(Localization.translate("LEVEL_RECORDS_2") + information.recordHooks, LevelEndScreen.colorIfReached(information.challengeHooks, GameState.levelStats.stats.hooks, information.recordHooks, true));
                    this.bestRunLines[1].setVisible(true);
                    this.bestRunChecks[1].setTint(LevelEndScreen.colorIfMet(information.challengeHooks, information.recordHooks, information.recordHooks, true));
                    this.bestRunChecks[1].setVisible(true);
                }
                if (information.recordDeaths != -1)
                {
                    this.bestRunLines[2].setLabel(Localization.translate("LEVEL_RECORDS_3") + information.recordDeaths, LevelEndScreen.colorIfReached(information.challengeDeaths, GameState.levelStats.stats.deaths, information.recordDeaths, true));
                    this.bestRunLines[2].setVisible(true);
                    this.bestRunChecks[2].setTint(LevelEndScreen.colorIfMet(information.challengeDeaths, information.recordDeaths, information.recordDeaths, true));
                    this.bestRunChecks[2].setVisible(true);
                }
                if (information.recordDamage != -1)
                {
                    this.bestRunLines[3].setLabel(Localization.translate("LEVEL_RECORDS_4") + information.recordDamage, LevelEndScreen.colorIfReached(information.challengeDamage, GameState.levelStats.stats.damageTaken, information.recordDamage, true));
                    this.bestRunLines[3].setVisible(true);
                    this.bestRunChecks[3].setTint(LevelEndScreen.colorIfMet(information.challengeDamage, information.recordDamage, information.recordDamage, true));
                    this.bestRunChecks[3].setVisible(true);
                }
                // Enabled as soon as the LevelInfo exists, even when no stat has a record.
                this.playButton.setEnabled(true);
            }
        }
    }
    /**
     * The left arrow shows only past the first page (levelOffset above 1), and the right arrow
     * only while some level lies beyond slot 4. With 12 levels, offset 6 covers levels 6 to 10 and
     * 12 > 10 keeps the right arrow; offset 11 covers 11 and 12 and hides it.
     */
    private void updateArrows()
    {
        if (this.levelOffset <= 1)
        {
            this.arrowLeft.setVisible(false);
        }
        else
        {
            this.arrowLeft.setVisible(true);
        }
        if (GameState.getLevelSet().getLevelCount() <= this.levelOffset + 4)
        {
            this.arrowRight.setVisible(false);
        }
        else
        {
            this.arrowRight.setVisible(true);
        }
    }
    /**
     * Shows slot n only when levelOffset + n is at most the level count, loads that level's
     * screenshot and shows the star when the level is complete. It then centers the row when the
     * page holds two or three levels and writes the range label.
     */
    private void refreshLevelSlots()
    {
        for (int n = 0; n < 5; ++n)
        {
            // Stars are hidden before the check, so a star from another page never stays on an
            // empty or incomplete slot.
            this.levelSlotStars[n].setVisible(false);
            // With 7 levels and offset 6, slots 0 and 1 (levels 6 and 7) are shown and slots 2 to
            // 4 are hidden.
            if (GameState.getLevelSet().getLevelCount() < this.levelOffset + n)
            {
                this.levelSlotButtons[n].setVisible(false);
                this.levelSlotShots[n].setVisible(false);
            }
            else
            {
                this.levelSlotButtons[n].setVisible(true);
                this.levelSlotShots[n].setNormalTexture(GameState.getLevelSet().getLevel(this.levelOffset + n).screenshot);
                // updateRenderState is needed after swapping the texture so the new texture state
                // is applied to the slot.
                this.levelSlotShots[n].updateRenderState();
                this.levelSlotShots[n].setVisible(true);
                // Tint is reset to white so the screenshot is drawn in its own colors.
                this.levelSlotShots[n].setTint(ColorRGBA.white);
                final LevelInfo information = GameState.getLevelSet().getLevel(this.levelOffset + n);
                if (information != null && information.isComplete())
                {
                    this.levelSlotStars[n].setVisible(true);
                }
            }
        }
        // Two levels on the page: slots 0 and 1 move to -80 and 80, and with 7 levels and offset 6
        // the label reads 6 - 7.
        if (GameState.getLevelSet().getLevelCount() == this.levelOffset + 1)
        {
            this.levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + this.levelOffset + " - " + (this.levelOffset + 1), 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
            this.levelSlotButtons[0].setBounds(-80.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[0].setBounds(-80.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[0].setBounds(-80.0f, 140.0f,  64.0f,  64.0f);
            this.levelSlotButtons[1].setBounds(80.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[1].setBounds(80.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[1].setBounds(80.0f, 140.0f,  64.0f,  64.0f);
        }
        else if (GameState.getLevelSet().getLevelCount() == this.levelOffset + 2)
        {
            this.levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + this.levelOffset + " - " + (this.levelOffset + 2), 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
            this.levelSlotButtons[0].setBounds(-160.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[0].setBounds(-160.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[0].setBounds(-160.0f, 140.0f,  64.0f,  64.0f);
            this.levelSlotButtons[1].setBounds(0.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[1].setBounds(0.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[1].setBounds(0.0f, 140.0f,  64.0f,  64.0f);
            this.levelSlotButtons[2].setBounds(160.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[2].setBounds(160.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[2].setBounds(160.0f, 140.0f,  64.0f,  64.0f);
        }
        else
        {
            this.levelRangeLabel.setLabel(Localization.translate("LEVEL_LEVEL") + " " + this.levelOffset + " - " + Math.min(this.levelOffset + 4, GameState.getLevelSet().getLevelCount()), 0.0f, -40.0f, LevelSelectScreen.mutedColor, 1.8f, Alignment.CENTER);
            this.levelSlotButtons[0].setBounds(-320.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[0].setBounds(-320.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[0].setBounds(-320.0f, 140.0f,  64.0f,  64.0f);
            this.levelSlotButtons[1].setBounds(-160.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[1].setBounds(-160.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[1].setBounds(-160.0f, 140.0f,  64.0f,  64.0f);
            this.levelSlotButtons[2].setBounds(0.0f, 140.0f, 140.0f, 140.0f);
            this.levelSlotShots[2].setBounds(0.0f, 140.0f, 100.0f, 100.0f);
            this.levelSlotStars[2].setBounds(0.0f, 140.0f,  64.0f,  64.0f);
        }
    }
    
    /**
     * Runs two checks independently. When the hovered button changes, a record row opens the
     * compact tooltip with that stat's challenge value for currentLevel, 30 below the row, and any
     * other button or null hides it. When the button differs from lastButton or
     * GameState.difficulty differs from lastDifficulty, the difficulty switch opens the four-line
     * text for difficulty 1 or 2, and any other button or null hides it.
     */
    @Override
    public final void onHover(final Button button)
    {
        if (this.hoveredButton != button)
        {
            if (button == this.bestRunLines[0])
            {
                final LevelInfo information = GameState.getLevelSet().getLevel(this.currentLevel);
                if (information != null)
                {
                    // Only the time challenge gets an " s" suffix; hooks, deaths and damage are
                    // shown as plain numbers.
                    this.showTooltip(Localization.translate("LEVEL_END_6") + ": " + information.challengeTime + " s", button.getLocalTranslation().x, button.getLocalTranslation().y - 30.0f);
                }
            }
            else if (button == this.bestRunLines[1])
            {
                final LevelInfo information2 = GameState.getLevelSet().getLevel(this.currentLevel);
                if (information2 != null)
                {
                    this.showTooltip(Localization.translate("LEVEL_END_6") + ": " + information2.challengeHooks, button.getLocalTranslation().x, button.getLocalTranslation().y - 30.0f);
                }
            }
            else if (button == this.bestRunLines[2])
            {
                final LevelInfo information2 = GameState.getLevelSet().getLevel(this.currentLevel);
                if (information2 != null)
                {
                    this.showTooltip(Localization.translate("LEVEL_END_6") + ": " + information2.challengeDeaths, button.getLocalTranslation().x, button.getLocalTranslation().y - 30.0f);
                }
            }
            else if (button == this.bestRunLines[3])
            {
                final LevelInfo information2 = GameState.getLevelSet().getLevel(this.currentLevel);
                if (information2 != null)
                {
                    this.showTooltip(Localization.translate("LEVEL_END_6") + ": " + information2.challengeDamage, button.getLocalTranslation().x, button.getLocalTranslation().y - 30.0f);
                }
            }
            else
            {
                this.hideTooltip();
            }
            this.hoveredButton = button;
        }
        if (this.lastButton != button || GameState.difficulty != this.lastDifficulty)
        {
            if (button != null)
            {
                final String name = button.getName();
                if (name.equals("SL_DifficultySwitch"))
                {
                    // For a difficulty other than 1 or 2 the tooltip is left as it was.
                    if (GameState.difficulty == 1)
                    {
                        this.showDifficultyTooltip(Localization.translate("LEVEL_DIFFICULTY_NORMAL_1"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_NORMAL_2"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_NORMAL_3"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_NORMAL_4"), 0.0f, -130.0f);
                    }
                    else if (GameState.difficulty == 2)
                    {
                        this.showDifficultyTooltip(Localization.translate("LEVEL_DIFFICULTY_HARD_1"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_HARD_2"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_HARD_3"), 
                                                   Localization.translate("LEVEL_DIFFICULTY_HARD_4"), 0.0f, -130.0f);
                    }
                }
                else
                {
                    this.hideDifficultyTooltip();
                }
            }
            else
            {
                this.hideDifficultyTooltip();
            }
            this.lastButton = button;
        }
    }
    /**
     * Runs the parent update, then counts the double-press window down by the frame time.
     */
    @Override
    public final void update(final float delta)
    {
        super.update(delta);
        this.repeatCooldown -= delta;
    }

    // A second press on the same slot while the cooldown runs launches the level
    private void handleSlotPress(final Button button)
    {
        // The comparison uses lastPressed from the previous click, because onButtonClicked stores
        // the current button only after this call returns. A press on another slot inside the
        // window neither launches nor restarts the window.
        if (this.repeatCooldown > 0.0f)
        {
            if (button == this.lastPressed)
            {
                // selectSlot has already run for this press, so currentLevel names the level of
                // the slot just clicked.
                this.launchLevel();
            }
        }
        else
        {
            // Example: a first click sets 0.25; after frames of 0.1 and 0.1 it is 0.05, so a
            // second click on the same slot launches; after another 0.1 frame it is -0.05, and a
            // click just opens a new window.
            this.repeatCooldown = 0.25f;
        }
    }
    /**
     * Does nothing when currentLevel has no LevelInfo. Otherwise it queues the level, then
     * selectSlot(-1) drops the selection, which disables Play and hides the record rows, before
     * the scene manager closes the menu.
     */
    private void launchLevel()
    {
        final LevelInfo information = GameState.getLevelSet().getLevel(this.currentLevel);
        if (information != null)
        {
            // Internal levels load from the "extra/" folder; external ones are queued as user levels.
            if (!information.userLevel)
            {
                LevelLoader.getInstance().queueLevel("extra/" + information.name, true);
            }
            else
            {
                LevelLoader.getInstance().queueLevel(information.name, true, true);
            }
            this.selectSlot(-1);
            GameState.sceneManager.closeMenu();
            gm.paused = false;
        }
    }
    
    /**
     * Slot buttons are matched by identity, the rest by name or identity, and each slot branch
     * selects before calling handleSlotPress. Because lastPressed is stored after every click,
     * including Back, Play and the arrows, any other click between two slot presses breaks the
     * double press.
     */
    @Override
    public final void onButtonClicked(final Button button)
    {
        final String name = button.getName();
        if (button == this.levelSlotButtons[0])
        {
            this.selectSlot(0);
            this.handleSlotPress(button);
        }
        else if (button == this.levelSlotButtons[1])
        {
            this.selectSlot(1);
            this.handleSlotPress(button);
        }
        else if (button == this.levelSlotButtons[2])
        {
            this.selectSlot(2);
            this.handleSlotPress(button);
        }
        else if (button == this.levelSlotButtons[3])
        {
            this.selectSlot(3);
            this.handleSlotPress(button);
        }
        else if (button == this.levelSlotButtons[4])
        {
            this.selectSlot(4);
            this.handleSlotPress(button);
        }
        else if (name.equals("SL_Back"))
        {
            GameState.sceneManager.showScreen(MainMenuScreen.mainMenu);
        }
        else if (name.equals("SL_Play"))
        {
            this.launchLevel();
        }
        else if (button == this.arrowLeft)
        {
            // updateArrows and selectSlot read the new levelOffset, so slot 0 selects the first
            // level of the new page before the slots are refreshed; from offset 6 the left arrow
            // gives 1 and the right arrow 11.
            levelOffset -= 5;
            updateArrows();
            selectSlot(0);
            refreshLevelSlots();
        }
        else if (button == this.arrowRight)
        {
            levelOffset += 5;
            updateArrows();
            selectSlot(0);
            refreshLevelSlots();
        }
        else if (name.equals("SL_DifficultySwitch"))
        {
            // Relabels the switch with the new difficulty name; selectSlot with the current slot
            // then rebuilds the record rows and the Play state, and refreshLevelSlots redraws the
            // stars.
            GameState.toggleDifficulty();
            button.setLabel(GameState.getDifficultyName(), 0.0f, -19.0f, defaultColor, 2.2f, Alignment.CENTER);
            selectSlot(selectedSlot);
            refreshLevelSlots();
        }
        this.lastPressed = button;
    }
    
    /**
     * Each showing returns to the first page with slot 0 selected. lastPressed is cleared last, so
     * a cooldown still running from before cannot turn the first slot click into a launch.
     */
    @Override
    public final void onShow()
    {
        super.onShow();
        this.difficultySwitch.setLabel(GameState.getDifficultyName(), 0.0f, -19.0f, LevelSelectScreen.defaultColor, 2.2f, Alignment.CENTER);
        this.levelOffset = 1;
        this.updateArrows();
        this.refreshLevelSlots();
        this.selectSlot(0);
        this.resetSpark();
        this.lastPressed = null;
    }
}
