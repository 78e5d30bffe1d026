/*
 * Shows the player's statistics from StatsStorage as a column of text lines on a single shared
 * screen. The constructor lays out the heading, a back button and empty label Buttons at fixed
 * rows, leaving five slot numbers unused as group gaps. Each onShow fills the labels from the
 * current StatsStorage values, so the screen is up to date every time it opens. The back button
 * returns to the main menu.
 */
package velretia.menu;


import gui.Alignment;
import gui.Button;
import grapple.ui.Localization;
import grapple.ui.TimeFormat;
import velretia.GameState;
import velretia.StatsStorage;

/** Menu screen showing player statistics */
public final class StatsMenu extends MainMenuScreen {
	/**
	 * 27 slots: 22 label Buttons plus the five gap indices, which stay null.
	 */
	private Button[] statLines = new Button[27];

	private static StatsMenu instance = null;

	public static StatsMenu getInstance() {
		if (instance == null) {
			instance = new StatsMenu();
		}
		return instance;
	}

	private StatsMenu() {
		{
			Button base = new Button("MM_Base", 0, 0, 1280, 720,false);
			base.setNormalTexture(MainMenuScreen.baseTexture);
			attachChild(base);
			base.updateRenderState();
		}
		
		{
			Button back = new Button("OPT_Back", -350, -290, 220, 60, true);
			back.setNormalTexture(MainMenuScreen.buttonNormTexture);
			back.setHighlightTexture(MainMenuScreen.buttonHighTexture);
			back.setLabel(Localization.translate("MENU_BACK"), 0, -24, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
			back.setHighlightColor(MainLevelSelectScreen.buttonColor);
			attachChild(back);
			back.updateRenderState();
		}
		
		{
			Button stats = new Button("STA_Statistics", 0, 315, 40, 380,false);
			stats.setLabel(Localization.translate("MENU_STATISTICS").toUpperCase(), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER);
			attachChild(stats);
			stats.updateRenderState();
		}
		
		int y = 0;
		// A gap adds 15 to y and a line adds 20, so the rows are y = 235, 215, 195, then the gap,
		// then 160. A changed gap index must also be changed in onShow().
		for (int i=0; i<statLines.length; i++) {
			// these indices only leave a small gap between the stat groups
			if (i==3 || i==9 || i==14 || i==20 || i==25) {
				y += 15;
				continue;
			}
			// Later rows continue the same way; the last slot, 26, gets y = 495 and sits at
			// 235-495 = -260.
			Button stat = new Button("STA_Stat", -220, 235-y, 20, 380,false);
			stat.setLabel("", 0, 0, MainLevelSelectScreen.textColor, 1.2f, Alignment.LEFT);
			attachChild(stat);
			stat.updateRenderState();
			statLines[i] = stat;
			y += 20;
		}
	}
	
	@Override
	public final void onButtonClicked(Button button) {
		String buttonName = button.getName();
		// Uses the same name as the options screen's back button but is handled only here; other
		// clicks do nothing.
		if (buttonName.equals("OPT_Back")) { GameState.sceneManager.showScreen(MainMenuScreen.mainMenu); }
	}

	@Override
	public final void onShow() {
		super.onShow();
		resetSpark();
		// Time values are cast to int before TimeFormat.formatTime formats them; the other lines
		// append the StatsStorage value directly to the translated name.
		statLines[0].setLabelText(Localization.translate("STATS_NAME_1")+TimeFormat.formatTime((int)StatsStorage.playTime)); 
		statLines[1].setLabelText(Localization.translate("STATS_NAME_2")+TimeFormat.formatTime((int)StatsStorage.timeAirborne));
		statLines[2].setLabelText(Localization.translate("STATS_NAME_3")+TimeFormat.formatTime((int)StatsStorage.timeHanging));
		statLines[4].setLabelText(Localization.translate("STATS_NAME_4")+StatsStorage.completedLevels);
		statLines[5].setLabelText(Localization.translate("STATS_NAME_5")+StatsStorage.normalCompletions);
		statLines[6].setLabelText(Localization.translate("STATS_NAME_6")+StatsStorage.hardCompletions);
		statLines[7].setLabelText(Localization.translate("STATS_NAME_7")+TimeFormat.formatTime((int)StatsStorage.editorTime));
		statLines[8].setLabelText(Localization.translate("STATS_NAME_8")+StatsStorage.checkpointsReached);
		statLines[10].setLabelText(Localization.translate("STATS_NAME_9")+StatsStorage.hooksAttached);
		statLines[11].setLabelText(Localization.translate("STATS_NAME_10")+StatsStorage.hooksMissed);
		statLines[12].setLabelText(Localization.translate("STATS_NAME_11")+StatsStorage.switchCount);
		statLines[13].setLabelText(Localization.translate("STATS_NAME_12")+StatsStorage.pickups);
		statLines[15].setLabelText(Localization.translate("STATS_NAME_13")+StatsStorage.deaths);
		statLines[16].setLabelText(Localization.translate("STATS_NAME_14")+StatsStorage.electricDeaths);
		statLines[17].setLabelText(Localization.translate("STATS_NAME_15")+StatsStorage.turretDeaths);
		statLines[18].setLabelText(Localization.translate("STATS_NAME_16")+StatsStorage.turretHits);
		statLines[19].setLabelText(Localization.translate("STATS_NAME_17")+StatsStorage.shotsDodged);
		statLines[21].setLabelText(Localization.translate("STATS_NAME_18")+StatsStorage.loadCount);
		statLines[22].setLabelText(Localization.translate("STATS_NAME_19")+StatsStorage.totalDistance);
		// The int cast drops any fractional part of these two values before printing.
		statLines[23].setLabelText(Localization.translate("STATS_NAME_20")+(int)StatsStorage.damageTaken);
		statLines[24].setLabelText(Localization.translate("STATS_NAME_21")+(int)StatsStorage.healthRestored);
		// The 22nd and last label, in slot 26 after the final gap.
		statLines[26].setLabelText(Localization.translate("STATS_NAME_22")+StatsStorage.starCount);
	}
}
