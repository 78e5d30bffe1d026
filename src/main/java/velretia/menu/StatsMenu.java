package velretia.menu;

import com.jme.scene.Spatial;

import gui.Alignment;
import gui.Button;
import grapple.ui.Localization;
import grapple.ui.TimeFormat;
import velretia.GameState;
import velretia.StatsStorage;

/** Menu screen showing player statistics */
public final class StatsMenu extends MainMenuScreen {
	/**
	 * Slots 3, 9, 14, 20 and 25 stay null as gaps between stat groups. The other 22 slots each
	 * hold one stat line.
	 */
	private Button[] statLines = new Button[27];

	private static StatsMenu instance = null;

	/**
	 * Created on the first call and reused after that, so the stat lines are built only once.
	 */
	public static StatsMenu getInstance() {
		if (instance == null) {
			instance = new StatsMenu();
		}
		return instance;
	}

	private StatsMenu() {
		{
			Button base = new Button("MM_Base", 0, 0, 1280, 720,false);
			base.setTexture(MainMenuScreen.baseTexture);
			a((Spatial) base);
			base.p();
		}
		
		{
			Button back = new Button("OPT_Back", -350, -290, 220, 60, true);
			back.setTexture(MainMenuScreen.buttonNormTexture);
			back.setHighlightTexture(MainMenuScreen.buttonHighTexture);
			back.setLabel(Localization.translate("MENU_BACK"), 0, -24, Palette.textColor, 2.5f, Alignment.CENTER);
			back.setHighlightColor(Palette.buttonColor);
			a((Spatial) back);
			back.p();
		}
		
		{
			Button stats = new Button("STA_Statistics", 0, 315, 40, 380,false);
			stats.setLabel(Localization.translate("MENU_STATISTICS").toUpperCase(), 0, -40, Palette.textColor, 3.2f, Alignment.CENTER);
			a((Spatial) stats);
			stats.p();
		}
		
		int y = 0;
		// A gap adds 15 to y and a line adds 20, so the rows are y = 235, 215, 195, then the gap,
		// then 160. A changed gap index must also be changed in reset().
		for (int i=0; i<statLines.length; i++) {
			// these indices only leave a small gap between the stat groups
			if (i==3 || i==9 || i==14 || i==20 || i==25) {
				y += 15;
				continue;
			}
			Button stat = new Button("STA_Stat", -220, 235-y, 20, 380,false);
			stat.setLabel("", 0, 0, Palette.textColor, 1.2f, Alignment.LEFT);
			a((Spatial) stat);
			stat.p();
			statLines[i] = stat;
			y += 20;
		}
	}
	
	@Override
	public final void onButtonClicked(Button button) {
		String buttonName = button.getName();
		if (buttonName.equals("OPT_Back")) { GameState.sceneManager.show(MainMenuScreen.mainMenu); }
	}

	@Override
	public final void reset() {
		super.reset();
		resetSpark();
		// Only non-gap slots may be written, since the gap slots are null. The time stats are
		// truncated to int before formatting.
		statLines[0].setText(Localization.translate("STATS_NAME_1")+TimeFormat.formatTime((int)StatsStorage.stat1)); 
		statLines[1].setText(Localization.translate("STATS_NAME_2")+TimeFormat.formatTime((int)StatsStorage.stat2));
		statLines[2].setText(Localization.translate("STATS_NAME_3")+TimeFormat.formatTime((int)StatsStorage.stat3));
		statLines[4].setText(Localization.translate("STATS_NAME_4")+StatsStorage.stat4);
		statLines[5].setText(Localization.translate("STATS_NAME_5")+StatsStorage.stat5);
		statLines[6].setText(Localization.translate("STATS_NAME_6")+StatsStorage.stat6);
		statLines[7].setText(Localization.translate("STATS_NAME_7")+TimeFormat.formatTime((int)StatsStorage.stat7));
		statLines[8].setText(Localization.translate("STATS_NAME_8")+StatsStorage.stat8);
		statLines[10].setText(Localization.translate("STATS_NAME_9")+StatsStorage.stat9);
		statLines[11].setText(Localization.translate("STATS_NAME_10")+StatsStorage.stat10);
		statLines[12].setText(Localization.translate("STATS_NAME_11")+StatsStorage.stat11);
		statLines[13].setText(Localization.translate("STATS_NAME_12")+StatsStorage.stat12);
		statLines[15].setText(Localization.translate("STATS_NAME_13")+StatsStorage.stat13);
		statLines[16].setText(Localization.translate("STATS_NAME_14")+StatsStorage.stat14);
		statLines[17].setText(Localization.translate("STATS_NAME_15")+StatsStorage.stat15);
		statLines[18].setText(Localization.translate("STATS_NAME_16")+StatsStorage.stat16);
		statLines[19].setText(Localization.translate("STATS_NAME_17")+StatsStorage.stat17);
		statLines[21].setText(Localization.translate("STATS_NAME_18")+StatsStorage.stat18);
		statLines[22].setText(Localization.translate("STATS_NAME_19")+StatsStorage.stat19);
		// These two are truncated to an int before printing, so no fractional part shows.
		statLines[23].setText(Localization.translate("STATS_NAME_20")+(int)StatsStorage.stat20);
		statLines[24].setText(Localization.translate("STATS_NAME_21")+(int)StatsStorage.stat21);
		statLines[26].setText(Localization.translate("STATS_NAME_22")+StatsStorage.stat22);
	}
}
