/*
 * Runs the options screen: eight switches with fixed value lists, each mapped to one field of
 * OptionsConfig. onShow reads the current config into the switch indices and remembers them. Every
 * arrow click or reset writes all switches back through applySettings, so changes take effect at
 * once. The back button applies once more, saves the config and returns to the main menu, while
 * reset restores the indices captured when the screen was last shown.
 */
package velretia.menu;

import com.jme.system.PropertiesIO;

import gui.Alignment;
import gui.Button;
import grapple.ui.Localization;
import velretia.GameState;
import velretia.MusicPlayer;
import velretia.OptionsConfig;

import java.util.ArrayList;

/** Menu screen showing options/settings */
public final class OptionsMenu extends MainMenuScreen {
	/**
	 * The list position is the switch number. onShow(), applySettings() and savedValues all use
	 * fixed positions 0 to 7, so the order of the addOption calls must not change.
	 */
	private ArrayList options = new ArrayList();
	/**
	 * Holds the indices captured in the last onShow(). OPT_Reset reverts to these values.
	 */
	private int[] savedValues = new int[8];

	public OptionsMenu() {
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
			Button reset = new Button("OPT_Reset", 350, -290, 220, 60, true);
			reset.flipHorizontally();
			reset.setNormalTexture(MainMenuScreen.buttonNormTexture);
			reset.setHighlightTexture(MainMenuScreen.buttonHighTexture);
			reset.setLabel(Localization.translate("OPTIONS_RESET"), 0, -22, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
			reset.setHighlightColor(MainLevelSelectScreen.buttonColor);
			attachChild(reset);
			reset.updateRenderState();
		}
		
		{
			Button options = new Button("OPT_OPTIONS", 0, 315, 40, 380,false);
			options.setLabel(Localization.translate("MENU_OPTIONS").toUpperCase(), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER);
			attachChild(options);
			options.updateRenderState();
		}		
		
		// This order fixes each switch number: 0 sensitivity, 1 sound volume, 2 music volume, 3 to
		// 7 the yes/no options, matching the positions used in onShow and applySettings.
		addOption(Localization.translate("OPTIONS_MOUSE_SENSE"), new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"});
		addOption(Localization.translate("OPTIONS_SOUND_VOLUME"), new String[]{"0 %", "10 %", "20 %", "30 %", "40 %", "50 %", "60 %", "70 %", "80 %", "90 %", "100 %"});
		addOption(Localization.translate("OPTIONS_MUSIC_VOLUME"), new String[]{"0 %", "10 %", "20 %", "30 %", "40 %", "50 %", "60 %", "70 %", "80 %", "90 %", "100 %"});
		addOption(Localization.translate("OPTIONS_INVERT_MOUSE"), new String[]{Localization.translate("NO"), Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_MOUSE_SMOOTH"), new String[]{Localization.translate("NO"), Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_HIDE_HELMET"), new String[]{Localization.translate("NO"), Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_RESTART_AFTER_DEATH"), new String[]{Localization.translate("NO"), Localization.translate("YES")});
		addOption(Localization.translate("OPTIONS_DEV_MODE_ON"), new String[]{Localization.translate("NO"), Localization.translate("YES")});
		
		{
			Button info = new Button("OPT_INFO", 0, -230, 40, 630,false);
			info.setLabel(Localization.translate("OPTIONS_INFO"), 0, 0, MainLevelSelectScreen.infoTextColor, 1.5f, Alignment.CENTER);
			attachChild(info);
			info.updateRenderState();
		}
	}

	/**
	 * The new switch's number is the list size before adding, so the first call gets 0;
	 * onButtonClicked finds switches by that number in button names starting with Switch.
	 */
	private void addOption(String label, String[] values) {
		int index = options.size();
		MenuSwitch o = new MenuSwitch(this, label, values, index);
		options.add(o);
	}

	@Override
	public final void onShow() {
		super.onShow();
		MenuSwitch switch0 = (MenuSwitch)options.get(0);
		// Inverse of the mapping in applySettings: a sensitivity of 1.0 gives 1.0*10/2-1 = 4,
		// shown as the label "5".
		switch0.index = (int)(OptionsConfig.mouseSensitivityValue*10/2-1);
		savedValues[0] = switch0.index;
		switch0.refreshLabel();
		MenuSwitch switch1 = (MenuSwitch)options.get(1);
		// A volume of 0.5 gives index 5, the "50 %" entry of the eleven labels.
		switch1.index = (int)(OptionsConfig.soundVolume*10);
		savedValues[1] = switch1.index;
		switch1.refreshLabel();
		MenuSwitch switch2 = (MenuSwitch)options.get(2);
		switch2.index = (int)(OptionsConfig.musicVolume*10);
		savedValues[2] = switch2.index;
		switch2.refreshLabel();
		MenuSwitch switch3 = (MenuSwitch)options.get(3);
		switch3.index = (OptionsConfig.invertMouse ? 1 : 0);
		savedValues[3] = switch3.index;
		switch3.refreshLabel();
		MenuSwitch switch4 = (MenuSwitch)options.get(4);
		switch4.index = (OptionsConfig.mouseSmoothing ? 1 : 0);
		savedValues[4] = switch4.index;
		switch4.refreshLabel();
		MenuSwitch switch5 = (MenuSwitch)options.get(5);
		switch5.index = (OptionsConfig.hideHelmet ? 1 : 0);
		savedValues[5] = switch5.index;
		switch5.refreshLabel();
		MenuSwitch switch6 = (MenuSwitch)options.get(6);
		switch6.index = (OptionsConfig.restartAfterDeath ? 1 : 0);
		savedValues[6] = switch6.index;
		switch6.refreshLabel();
		MenuSwitch switch7 = (MenuSwitch)options.get(7);
		switch7.index = (OptionsConfig.devMode ? 1 : 0);
		savedValues[7] = switch7.index;
		switch7.refreshLabel();
		resetSpark();
	}

	@Override
	public final void onButtonClicked(Button button) {
		String buttonName = button.getName();
		if (buttonName.equals("OPT_Back")) {
			applySettings();
			OptionsConfig.save();
			// Returns before the applySettings at the end of the method, since the settings have
			// just been applied and saved.
			GameState.sceneManager.showScreen(MainMenuScreen.mainMenu);
			return;
		} else if (buttonName.equals("OPT_Reset")) {
			// Restores the indices captured in onShow(). It then falls through to applySettings, so
			// the live settings match what is shown.
			for (int i=0; i<options.size(); i++) {
				MenuSwitch ms = (MenuSwitch)options.get(i);
				ms.index = savedValues[i];
				ms.refreshLabel();
			}
		} else if (buttonName.startsWith("Switch")) {
			// the switch index is the digit following "Switch" in the button name
			int switchNum = Integer.parseInt(buttonName.substring(6,7));
			if (buttonName.endsWith("_AR")) {
				MenuSwitch o = (MenuSwitch)options.get(switchNum);
				o.index++;
				// Wraps around: on a volume switch, index 10 plus one reaches the length 11 and
				// goes back to 0.
				if (o.index>=o.options.length) o.index = 0;
				o.refreshLabel();
			} else if (buttonName.endsWith("_AL")) {
				MenuSwitch o = (MenuSwitch)options.get(switchNum);
				o.index--;
				// Wraps the other way: index 0 minus one becomes the last entry, 10 for a volume
				// switch.
				if (o.index<0) o.index = o.options.length-1;
				o.refreshLabel();
			}
		} else {
			return;
		}
		// Reached after a reset and after any Switch button, including one ending in neither
		// suffix, which changes nothing before the settings are applied again.
		applySettings();
	}

	private void applySettings() {
		// Index 0 to 9 maps to 0.2 to 2.0 in steps of 0.2; index 4 gives 2*5/10 = 1.0.
		MenuSwitch switch0 = (MenuSwitch)options.get(0); OptionsConfig.mouseSensitivityValue = (2*(1+switch0.index))/10f;
		GameState.inputHandler.setSensitivity(OptionsConfig.mouseSensitivityValue);
		
		MenuSwitch switch1 = (MenuSwitch)options.get(1); OptionsConfig.soundVolume = switch1.index/10f;
		// The config value is always updated. It is pushed to the sound effects only when
		// PropertiesIO.isAudioEnabled() holds.
		if (PropertiesIO.isAudioEnabled()) GameState.audioSystem.setMasterGain(OptionsConfig.soundVolume);
		
		// Music volume is stored first, then MusicPlayer.updateVolumes is called so playback uses
		// the new value.
		MenuSwitch switch2 = (MenuSwitch)options.get(2); OptionsConfig.musicVolume = switch2.index/10f;
		MusicPlayer.updateVolumes();
		
		// Yes/no switches store true only for index 1, the YES entry.
		MenuSwitch switch3 = (MenuSwitch)options.get(3); OptionsConfig.invertMouse = switch3.index==1;
		GameState.inputHandler.setInvertMouse(OptionsConfig.invertMouse);
		
		MenuSwitch switch4 = (MenuSwitch)options.get(4); OptionsConfig.mouseSmoothing = switch4.index==1;
		GameState.inputHandler.setSmoothing(OptionsConfig.mouseSmoothing);
		
		// Switches 5 to 7 only update OptionsConfig; nothing else is notified here.
		MenuSwitch switch5 = (MenuSwitch)options.get(5); OptionsConfig.hideHelmet = switch5.index==1;
		
		MenuSwitch switch6 = (MenuSwitch)options.get(6); OptionsConfig.restartAfterDeath = switch6.index==1;
		
		MenuSwitch switch7 = (MenuSwitch)options.get(7); OptionsConfig.devMode = switch7.index==1;
		
	}
}
