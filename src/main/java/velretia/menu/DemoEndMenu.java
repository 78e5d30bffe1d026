/*
 * Builds the screen shown when the demo ends: a background, an exit button, a buy button, the logo
 * glow and a column of promotional lines. The screen is a single lazily created instance, so its
 * layout is built once. Clicking either button ends the game through VelreTiaGame.shutdownAll. The
 * buy button first opens a store page chosen from the static distributor field and, for the
 * default page, from the language index.
 */
package velretia.menu;


import gui.Alignment;
import gui.Button;
import grapple.ui.AppPaths;
import grapple.ui.Localization;
import grapple.ui.OnlineService;
import velretia.VelreTiaGame;

/** Menu screen shown at the end of the demo */
public final class DemoEndMenu extends MainMenuScreen {
	private static DemoEndMenu instance = null;

	/**
	 * Read only when the buy button is clicked, so it must be set before then; any value other
	 * than the three names checked in onButtonClicked leads to the default page.
	 */
	public static String distributor = "";
	
	/**
	 * Only positions 7 and 8 are read from this array; the constructor takes the text of positions
	 * 0 to 6 from the localization keys DEMO_END_0 to DEMO_END_6 and uses the null at position 7
	 * as a spacer.
	 */
	private static final String[] promoLines = {
		"Get the full version of Grappling Hook!", //0
		"- Perform even cooler tricks and moves with the Grappling Hook.", //1
		"- Encounter laser-turrets and dodge their shots.", //2
		"- Solve more challenging gameplay and action puzzles.", //3
		"- Play 30 dynamic, animated, and unique levels.", //4
		"- Earn 30 cool achievements and master 176 challenges.", //5
		"- Beat the game in hard mode.", //6
		null, //7
		"www.studio.example" //8
	};

	public static DemoEndMenu getInstance() {
		if (instance == null) {
			instance = new DemoEndMenu();
		}
		return instance;
	}

	private DemoEndMenu() {
		{
			Button base = new Button("CR_Base", 0, 0, 1280, 720,false);
			base.setNormalTexture(MainMenuScreen.baseTexture);
			attachChild(base);
			base.updateRenderState();
		}
		
		{
			Button quit = new Button("DE_Quit", -350, -290, 220, 60, true);
			quit.setNormalTexture(MainMenuScreen.buttonNormTexture);
			quit.setHighlightTexture(MainMenuScreen.buttonHighTexture);
			quit.setLabel("EXIT", 0, -24, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER);
			quit.setHighlightColor(MainLevelSelectScreen.buttonColor);
			attachChild(quit);
			quit.updateRenderState();
		}
		
		{
			Button website = new Button("DE_Website", 350, -290, 220, 60, true);
			website.flipHorizontally();
			website.setNormalTexture(MainMenuScreen.buttonNormTexture);
			website.setHighlightTexture(MainMenuScreen.buttonHighTexture);
			website.setLabel(Localization.translate("BUY_IT"), 0, -24, MainMenuScreen.skyColor, 2.5f, Alignment.CENTER);
			website.setHighlightColor(MainMenuScreen.sunColor);
			attachChild(website);
			website.updateRenderState();
		}
		
		{
			Button logoGlow = new Button("DE_LogoGlow", 0, 160, 406.6f, 285, false);
			logoGlow.setNormalTexture(MainMenuScreen.logoGlowTexture);
			attachChild(logoGlow);
			logoGlow.updateRenderState();
		}
		
		int y = 40;
		boolean first = true;
		for (int i=0; i<promoLines.length; i++) {
			String text;
			if (i<7) {
				text = Localization.translate("DEMO_END_"+i);
			} else {
				text = promoLines[i];
			}
			// an empty line leaves a gap and makes the next line a headline
			if (text==null) {
				y += 18;
				first = true;
				continue;
			}
			Button line = new Button("CR_CreditLine", 0, -y, 30, 380,false);
			if (first) {
				line.setLabel(text, 0, 0, MainLevelSelectScreen.buttonColor, 1.8f, Alignment.CENTER);
			} else {
				line.setLabel(text, 0, 0, MainLevelSelectScreen.textColor, 1.53f, Alignment.CENTER);
			}
			attachChild(line);
			line.updateRenderState();
			y += 27;
			first = false;
		}
	}

	@Override
	public final void onButtonClicked(Button button) {
		String buttonName = button.getName();
		// The exit button has no action of its own and falls through to the shutdown at the end of
		// the method.
		if (buttonName.equals("DE_Quit")) {
			// quit without opening a page
		} else if (buttonName.equals("DE_Website")) {
			if (DemoEndMenu.distributor.equals("GamersGate")) {
				if (AppPaths.getOsType()==4) {
					OnlineService.openBrowser("http://www.gamersgate.com/DD-GHOOKMAC/grappling-hook-mac");
				} else {
					OnlineService.openBrowser("http://www.gamersgate.com/DD-VELRETIA/grappling-hook");
				}
			} else if (DemoEndMenu.distributor.equals("Archive")) {
				OnlineService.openBrowser("http://archivegames.net/game.php?gameID=grappling_hook");
			} else if (DemoEndMenu.distributor.equals("MacGameStore")) {
				OnlineService.openBrowser("http://www.macgamestore.com/detail.php?ProductID=1294");
			} else {
				if (Localization.getLanguageIndex()==2) {
					OnlineService.openBrowser("http://www.studio.example/buy_bmt_de.php");
				} else {
					OnlineService.openBrowser("http://www.studio.example/buy_bmt.php");
				}
			}
		} else {
			// Any other button name returns here without shutting down.
			return;
		}
		VelreTiaGame.shutdownAll();
	}

	@Override
	public final void update(float tpf) {
		super.update(tpf);
	}

	@Override
	public final void onShow() {
		super.onShow();
		resetSpark();
	}
}
