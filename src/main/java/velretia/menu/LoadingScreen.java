/*
 * Loads the main menu textures and the font texture into shared static fields, then lays out a
 * loading screen from Buttons. The layout holds a background overlay and base, the logo glow, a
 * status line and a block of hint lines. The constructor has to run before any screen that reads
 * those static textures is built, such as DemoEndMenu with its logo glow. While loading goes on,
 * callers replace the status line through setStatusText.
 */
package velretia.menu;

import com.jme.system.DisplaySystem;

import gui.Alignment;
import gui.Button;
import gui.Container;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import velretia.OptionsConfig;
import velretia.Textures;

/** Loading screen with the logo, the current loading state and some hints */
public final class LoadingScreen extends Container {
	/**
	 * Kept so setStatusText can relabel the status button after construction.
	 */
	private Button loadingStateText;

	public LoadingScreen() {
		MainMenuScreen.logoGlowTexture = RenderStates.loadTextureOptions("/data/hud/logo_glow.png", 0, 1, false);
		MainMenuScreen.mainMenuBaseTexture = RenderStates.loadTextureOptions("/data/hud/mainmenu_base.png", 0, 1, false);
		MainMenuScreen.overlayTexture = RenderStates.loadTextureOptions("/data/hud/mainmenu_bgoverlay.png", 0, 1, true);
		// AchievementPopup also uses fontTexture, so this must run before that popup is created.
		Textures.fontTexture = RenderStates.loadTexture("/data/dejavumono.png");
		DisplaySystem display = DisplaySystem.getDisplaySystem();
		// Display aspect ratio: 1280 by 1024 gives 1.25, below 1.33, so logoOffset becomes 10 and
		// the logo glow below moves from x -237 to -227; at 1280 by 720 (about 1.78) logoOffset
		// keeps whatever value it already had.
		double ratio = (double) display.getWidth() / display.getHeight();
		if (ratio < 1.33) OptionsConfig.logoOffset = 10;
		setRenderState(Textures.fontTexture);
		setRenderState(RenderStates.createTransparentAlphaState());
		updateRenderState();
		
		{
			Button overlay = new Button("LS_BackgroundOverlay", 0, 0, 1280, 720, false);
			overlay.setNormalTexture(MainMenuScreen.overlayTexture);
			attachChild(overlay);
			overlay.updateRenderState();
		}
		
		{
			Button base = new Button("LS_Base", 0, 0, 1280, 720, false);
			base.setNormalTexture(MainMenuScreen.mainMenuBaseTexture);
			attachChild(base);
			base.updateRenderState();
		}
		
		{
			Button logoGlow = new Button("LS_LogoGlow", -237+OptionsConfig.logoOffset, 122, 406.6f, 285, false);
			logoGlow.setNormalTexture(MainMenuScreen.logoGlowTexture);
			attachChild(logoGlow);
			logoGlow.updateRenderState();
		}
		
		{
			Button loadingState = new Button("LS_LoadingState", 0, -150, 400, 50, false);
			loadingState.setLabel(Localization.translate("LOADING_STATE_1"), 0, 0, MainMenuScreen.skyColor, 2.0f, Alignment.CENTER);
			attachChild(loadingState);
			loadingState.updateRenderState();
			this.loadingStateText = loadingState;
		}

		{
			// The hint block sits right of center: the headline at y 120, then four left-aligned
			// lines from y 90 down to 0 in steps of 30.
			Button hintHeadline = new Button("LS_HintHeadline", 220, 120, 400, 50, false);
			hintHeadline.setLabel(Localization.translate("LOADING_HINTS_1"), 0, 0, MainMenuScreen.skyColor, 1.5f, Alignment.CENTER);
			attachChild(hintHeadline);
			hintHeadline.updateRenderState();
		}
		
		{
			Button hint = new Button("LS_Hints1", 50, 90, 400, 30, false);
			hint.setLabel(Localization.translate("LOADING_HINTS_2"), 0, 0, MainMenuScreen.skyColor, 1.0f, Alignment.LEFT);
			attachChild(hint);
			hint.updateRenderState();
		}
		
		{
			Button hint = new Button("LS_Hints2", 50, 60, 400, 30, false);
			hint.setLabel(Localization.translate("LOADING_HINTS_3"), 0, 0, MainMenuScreen.skyColor, 1.0f, Alignment.LEFT);
			attachChild(hint);
			hint.updateRenderState();
		}
		
		{
			Button hint = new Button("LS_Hints3", 50, 30, 400, 30, false);
			hint.setLabel(Localization.translate("LOADING_HINTS_4"), 0, 0, MainMenuScreen.skyColor, 1.0f, Alignment.LEFT);
			attachChild(hint);
			hint.updateRenderState();
		}
		
		{
			Button hint = new Button("LS_Hints4", 50, 0, 400, 30, false);
			hint.setLabel(Localization.translate("LOADING_HINTS_5"), 0, 0, MainMenuScreen.skyColor, 1.0f, Alignment.LEFT);
			attachChild(hint);
			hint.updateRenderState();
		}
	}
	
	public final void setStatusText(String text) {
		// Replaces the label text and passes skyColor again, so the color matches the one set in
		// the constructor.
		this.loadingStateText.setLabel(text, MainMenuScreen.skyColor);
	}
	
}
