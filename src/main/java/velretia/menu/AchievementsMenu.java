/*
 * Builds the achievements screen once, as a singleton, and refreshes it each time it is shown. The
 * constructor lays out a background, a back button, a headline, a progress label over a two-layer
 * bar, one hoverable label per achievement and a hidden tooltip. onShow reads the unlocked count
 * from Achievements to size the bar, rewrite the label and recolor every achievement label.
 * onHover finds the hovered label by identity in achievementLabels and shows that achievement's
 * description in the shared tooltip. onButtonClicked reacts only to the back button.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;
import com.jme.renderer.ColorRGBA;
import velretia.Achievements;
import velretia.GameState;
import velretia.Textures;
import grapple.ui.Localization;

public final class AchievementsMenu extends MainMenuScreen {

    private Button progressLabel;
    private Button progressBar;

    /**
     * Index i here matches Achievements.achievements[i]; onShow and onHover both depend on that
     * pairing to find an achievement's state and description.
     */
    private Button[] achievementLabels;
    private Button tooltipBackground;
    private Button tooltipLine;

    private static AchievementsMenu instance = null;

    /**
     * Builds the screen on the first call, so the number of achievement labels is fixed by
     * getCount() at that moment.
     */
    public static AchievementsMenu getInstance() {
        if (instance == null) {
            instance = new AchievementsMenu();
        }
        return instance;
    }

    /**
     * For unlocked achievements, achievedShadowColor becomes the label's normal text color and
     * achievedColor its highlight color.
     */
    private static ColorRGBA achievedColor = new ColorRGBA(1f, 1f, 0.3f, 1f);
    private static ColorRGBA achievedShadowColor = new ColorRGBA(0.65f, 0.65f, 0f, 1f);

    private AchievementsMenu() {

        // background image
        Button mainMenuBase = new Button("MM_Base", 0, 0, 1280f, 720f, false);
        mainMenuBase.setNormalTexture(baseTexture);
        attachChild(mainMenuBase);
        mainMenuBase.updateRenderState();

        // back button
        Button optBackButton = new Button("OPT_Back", -350f, -290f, 220f, 60f, true);
        optBackButton.setNormalTexture(buttonNormTexture);
        optBackButton.setHighlightTexture(buttonHighTexture);
        optBackButton.setLabel(Localization.translate("MENU_BACK"), 0, -24, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
        optBackButton.setHighlightColor(MainLevelSelectScreen.buttonColor);
        attachChild(optBackButton);
        optBackButton.updateRenderState();

        Button headline = new Button("AC_Achievements", 0, 315, 40f, 380f, false);
        headline.setLabel(Localization.translate("MENU_ACHIEVEMENTS"), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER);
        attachChild(headline);
        headline.updateRenderState();

        // The placeholder text only sizes the label; onShow() replaces it with the real count.
        Button progressLabel = new Button("AC_Progress", 0, 240, 380f, 20f, false);
        progressLabel.setLabel("21 of 38 (68%)", 0, 0, MainLevelSelectScreen.textColor, 1.2f, Alignment.CENTER);
        attachChild(progressLabel);
        progressLabel.updateRenderState();
        this.progressLabel = progressLabel;

        // The 380x32 background sits behind the 360x24 bar at the same center, which leaves a
        // 10-unit margin on each side and 4 units above and below.
        Button progressBarBG = new Button("AC_ProgressBarBG", 0, 220, 380f, 32f, false);
        progressBarBG.setNormalTexture(Textures.whiteTextureAlt);
        progressBarBG.setTint(new ColorRGBA(0.3f, 0.3f, 0.5f, 1));
        attachChild(progressBarBG);
        progressBarBG.updateRenderState();

        Button progressBar = new Button("AC_ProgressBar", 0, 220, 360f, 24f, false);
        progressBar.setNormalTexture(Textures.whiteTextureAlt);
        progressBar.setTint(new ColorRGBA(0.6f, 0.6f, 0.8f, 1));
        attachChild(progressBar);
        progressBar.updateRenderState();
        this.progressBar = progressBar;

        // achievement list

        Achievements achievements = Achievements.getInstance();
        achievementLabels = new Button[achievements.getCount()];

        float y = 0;
        int x = -150;

        Button label;

        // Labels are spaced 25 units apart. The first 15 (indices 0 to 14) run down the left
        // column at x -150, from y 150 to -200. After index 14 the layout switches to x 150 and
        // starts again at y 150.
        for (int i = 0; i < achievementLabels.length; i++) {
            label = new Button("ACH_Label" + i, x, 150 - y, 300f, 25f, true);
            label.setHighlightColor(MainLevelSelectScreen.textColor);
            label.setLabel(achievements.achievements[i].name, 0, -13, MainLevelSelectScreen.textColor, 1.2f, Alignment.CENTER);
            attachChild(label);
            label.updateRenderState();

            achievementLabels[i] = label;
            label.updateGeometricState(0, true);

            y += 25;
            if (i == 14) {
                x = 150;
                y = 0;
            }
        }

        // tooltip background

        tooltipBackground = new Button("SL_TooltipBG", 0, -25, 380f, 35f, false);
        tooltipBackground.setNormalTexture(Textures.tooltipTexture);
        attachChild(tooltipBackground);
        tooltipBackground.updateRenderState();

        tooltipLine = new Button("SL_TooltipLine0", 0, 0, 30f, 300f, false);
        tooltipLine.setLabel("Tooltip Line 0", 0, 0, MainLevelSelectScreen.infoTextColor, 1.1f, Alignment.CENTER);
        attachChild(tooltipLine);
        tooltipLine.updateRenderState();

        // The tooltip starts hidden and only appears once onHover finds an achievement label.
        hideTooltip();
    }

    @Override
    public final void onButtonClicked(final Button button) {
        String buttonName = button.getName();
        if (buttonName.equals("OPT_Back")) {
            GameState.sceneManager.showScreen(mainMenu);
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        resetSpark();

        Achievements achievements = Achievements.getInstance();
        int unlockedAchievements = achievements.getUnlockedCount();
        // This is the unlocked fraction. With 19 of 38 unlocked it is 0.5.
        float progress = (float) unlockedAchievements / achievements.getCount();

        // The bar is scaled horizontally and then recentered so its left edge stays at -180. For
        // 0.5: scale 0.502, x = -180 + 360 * 0.502 / 2 = -89.64, width about 180.7. The extra
        // 0.002 keeps a sliver visible when nothing is unlocked.
        progressBar.getLocalScale().x = progress + 0.002f;
        progressBar.getLocalTranslation().x = -180f + 360f * progressBar.getLocalScale().x / 2f;
        progressBar.updateGeometricState(0, true);

        // For 19 of 38 this gives 19, the translated joining text, 38 and " (50 %)". The
        // percentage is truncated by the int cast.
        progressLabel.setLabelText("" + unlockedAchievements + Localization.translate("ACHIEVEMENTS_OF") + achievements.getCount() + " (" + (int) (progress * 100) + " %)");

        // Every label is recolored on each show, so newly unlocked achievements switch from gray
        // to the achieved colors.
        for (int i = 0; i < achievementLabels.length; i++) {
            if (achievements.achievements[i].unlocked) {
                achievementLabels[i].setTextColor(achievedShadowColor);
                achievementLabels[i].setHighlightColor(achievedColor);
            } else {
                achievementLabels[i].setTextColor(ColorRGBA.gray);
                achievementLabels[i].setHighlightColor(ColorRGBA.lightGray);
            }
        }
    }

    /**
     * Holds the last button passed to onHover, including null or a non-achievement button, so
     * repeated hovers over the same item do no work.
     */
    private Button hoveredItem = null;

    @Override
    public final void onHover(final Button button) {
        // do we change selection?
        if (hoveredItem == button) {
            return;
        }

        if (button != null) {

            hoveredItem = button;

            // This is a linear identity search. Only achievement labels produce a tooltip, placed
            // at the label's x and 30 units below it.
            for (int i = 0; i < achievementLabels.length; i++) {
                if (achievementLabels[i] == button) {
                    String description = Achievements.getInstance().achievements[i].description;
                    float tooltipX = button.getLocalTranslation().x;
                    float tooltipY = button.getLocalTranslation().y - 30;
                    showTooltip(description, tooltipX, tooltipY);
                    return;
                }
            }
        }

        // Reached for null or any button that is not an achievement label, such as the back
        // button.
        hideTooltip();
        hoveredItem = button;
    }

    private void hideTooltip() {
        tooltipBackground.setVisible(false);
        tooltipLine.setVisible(false);
    }

    /**
     * Rewrites the tooltip text on each call. The text is drawn 10 units below the background's
     * center at (x, y).
     */
    private void showTooltip(String line0, float x, float y) {
        tooltipBackground.setVisible(true);
        tooltipLine.setVisible(true);
        tooltipLine.setLabel(line0, 0, 0, MainLevelSelectScreen.infoTextColor, 1, Alignment.CENTER);

        tooltipBackground.setLocalTranslation(x, y, 0);
        tooltipLine.setLocalTranslation(x, y - 10, 0);
        tooltipBackground.updateGeometricState(0, true);
        tooltipLine.updateGeometricState(0, true);
    }
}
