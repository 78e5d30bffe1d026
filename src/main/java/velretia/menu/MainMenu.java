/*
 * Builds and runs the start menu. The constructor lays out a logo with a glow overlay, a column of
 * labelled buttons, four news rows, a version label and two spark paths. update pulses the glow's
 * alpha each frame. onShow re-enables buttons from GameState and SaveManager, installs the spark
 * paths, fetches news once and picks the resume label. onButtonClicked matches continue, restart
 * and news rows by object identity and all other buttons by name.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import velretia.VelreTiaGame;
import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;
import velretia.SaveManager;
import velretia.character.PlayerCharacter;
import grapple.ui.Localization;
import grapple.ui.OnlineService;
import grapple.ui.RenderStates;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Start-Menu, which displays the level selection, options and other menus.
 */
public class MainMenu extends MainMenuScreen {
	/**
	 * Time accumulated for the pulsing logo glow.
	 */
	private float glowTime = 0f;
	/**
	 * Color of the glowing logo; its alpha pulses.
	 */
	private ColorRGBA glowColor;
	
	/**
	 * Resume menu button.
	 */
	private Button resumeButton;
	/**
	 * Continue button.
	 */
	private Button continueButton;
	/**
	 * Restart button.
	 */
	private Button restartButton;
	
	/**
	 * Spark path along the bottom of the screen.
	 */
	private ArrayList bottomPath;
	/**
	 * Spark path along the top of the screen.
	 */
	private ArrayList topPath;

	/**
	 * News entity labels.
	 */
	private Button[] news = new Button[4];
	/**
	 * News links.
	 */
	private String[] links = new String[3];
	/**
	 * Whether or not system news were fetched.
	 */
	private boolean newsSet = false;
	
	/**
	 * Builds the menu buttons, news lines, version label and spark paths.
	 */
	public MainMenu() {
		Button baseBtn = new Button("MM_Base", 0, 0, 1280, 720, false);
		baseBtn.setNormalTexture(MainMenuScreen.mainMenuBaseTexture);
		attachChild(baseBtn);
		baseBtn.updateRenderState();
		
		// The logo and its glow use the same rectangle, shifted sideways by
		// OptionsConfig.logoOffset, so the glow lies exactly over the logo.
		Button logoNormalBtn = new Button("MM_LogoNormal", -237 + OptionsConfig.logoOffset, 122f, 406.6f, 285f, false);
		logoNormalBtn.setNormalTexture(RenderStates.loadTextureOptions("/data/hud/logo_normal.png", 0, 1, false));
		attachChild(logoNormalBtn);
		logoNormalBtn.updateRenderState();
		
		Button logoGlowBtn = new Button("MM_LogoGlow", -237 + OptionsConfig.logoOffset, 122f, 406.6f, 285f, false);
		logoGlowBtn.setNormalTexture(MainMenuScreen.logoGlowTexture);
		attachChild(logoGlowBtn);
		logoGlowBtn.updateRenderState();
		
		glowColor = new ColorRGBA(1, 1, 1, 0);
		logoGlowBtn.setTint(glowColor);
		
		// One highlight texture state is loaded once and reused by every menu row.
		TextureState highlightTex = RenderStates.loadTextureOptions("/data/hud/mainmenu_highlight.png", 0, 1, false);
		
		// Rows are 40 units apart after the shared -110 shift: continue sits at y 120 and exit at
		// 230 - 360 - 110 = -240, ten rows in all.
		continueButton = new Button("MM_LoadLastCheckpoint", 320, 230f -110, 640, 40, true);
		continueButton.setHighlightTexture(highlightTex);
		continueButton.setLabel(Localization.translate("MENU_LAST_CHECKPOINT"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		continueButton.setHighlightColor(sunColor);
		attachChild(continueButton);
		continueButton.updateRenderState();
		
		restartButton = new Button("MM_RestartLevel", 320, 190f -110, 640, 40, true);
		restartButton.setHighlightTexture(highlightTex);
		restartButton.setLabel(Localization.translate("MENU_RESTART"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		restartButton.setHighlightColor(sunColor);
		attachChild(restartButton);
		restartButton.updateRenderState();
		
		resumeButton = new Button("MM_Resume", 320, 150f -110, 640, 40, true);
		resumeButton.setHighlightTexture(highlightTex);
		resumeButton.setLabel(Localization.translate("MENU_RESUME"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		resumeButton.setHighlightColor(sunColor);
		attachChild(resumeButton);
		resumeButton.updateRenderState();
		
		Button slBtn = new Button("MM_SelectLevel", 320, 110f -110, 640, 40, true);
		slBtn.setHighlightTexture(highlightTex);
		slBtn.setLabel(Localization.translate("MENU_SELECT_LEVEL"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		slBtn.setHighlightColor(sunColor);
		attachChild(slBtn);
		slBtn.updateRenderState();
		
		Button elBtn;
		// On a first run this row gets the same false flag as the base, logo and headline, unlike
		// the other rows, which get true.
		if (GameState.firstRun) {
			elBtn = new Button("MM_ExtraLevels", 320, 70f -110, 640, 40, false);
		} else {
			elBtn = new Button("MM_ExtraLevels", 320, 70f -110, 640, 40, true);
		}
		
		elBtn.setHighlightTexture(highlightTex);
		elBtn.setLabel(Localization.translate("MENU_EXTRA_LEVELS"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		elBtn.setHighlightColor(sunColor);
		attachChild(elBtn);
		elBtn.updateRenderState();
		
		Button oBtn = new Button("MM_Options", 320, 30f -110, 640, 40, true);
		oBtn.setHighlightTexture(highlightTex);
		oBtn.setLabel(Localization.translate("MENU_OPTIONS"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		oBtn.setHighlightColor(sunColor);
		attachChild(oBtn);
		oBtn.updateRenderState();
		
		Button aBtn = new Button("MM_Achievements", 320, -10f -110, 640, 40, true);
		aBtn.setHighlightTexture(highlightTex);
		aBtn.setLabel(Localization.translate("MENU_ACHIEVEMENTS"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		aBtn.setHighlightColor(sunColor);
		attachChild(aBtn);
		aBtn.updateRenderState();
		
		Button stBtn = new Button("MM_Statistics", 320, -50f -110, 640, 40, true);
		stBtn.setHighlightTexture(highlightTex);
		stBtn.setLabel(Localization.translate("MENU_STATISTICS"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		stBtn.setHighlightColor(sunColor);
		attachChild(stBtn);
		stBtn.updateRenderState();
		
		Button cBtn = new Button("MM_Credits", 320, -90f -110, 640, 40, true);
		cBtn.setHighlightTexture(highlightTex);
		cBtn.setLabel(Localization.translate("MENU_CREDITS"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		cBtn.setHighlightColor(sunColor);
		attachChild(cBtn);
		cBtn.updateRenderState();
		
		Button extBtn = new Button("MM_Exit", 320, -130f -110, 640, 40, true);
		extBtn.setHighlightTexture(highlightTex);
		extBtn.setLabel(Localization.translate("MENU_EXIT"), 60f, -16f, skyColor, 1.8f, Alignment.RIGHT);
		extBtn.setHighlightColor(sunColor);
		attachChild(extBtn);
		extBtn.updateRenderState();
		
		// Checksum of a game resource; a mismatch disables health regeneration
		try {
			// Reads the resource one byte at a time and weights each byte by a factor from 0 to 16
			// drawn from a generator reseeded to a fixed value, so the sum is repeatable for the
			// same content.
			InputStream in = MainMenu.class.getResource("/velretia/gm" + VelreTiaGame.loadPath).openStream();
			int sum = 0;
			// Reseeding the shared FastMath.rand also fixes the sequence any later caller draws
			// from it.
			FastMath.rand.setSeed(2342);
			while (in.available() > 0) {
				sum += in.read() * FastMath.rand.nextInt(17);
			}
			in.close();
			// A sum that differs from the expected value sets the player's health regeneration
			// rate to 0; read errors are only printed, and the menu is still built.
			if (882681 != sum)
				PlayerCharacter.healthRegenRate = 0f;
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		
		// Slot 0 is the unclickable headline; slots 1 to 3 are clickable rows 30 units apart whose
		// placeholder text onShow replaces with fetched news.
		Button headline = new Button("MM_NEWS_HEAD", -400, -90f, 300, 30, false);
		headline.setLabel("News:", 0, 0, skyColor, 1.5f, Alignment.LEFT);
		attachChild(headline);
		headline.updateRenderState();
		news[0] = headline;
		
		Button line1 = new Button("MM_NEWS1", -240, -90f - 15f, 300, 30, true);
		line1.setLabel("NewsLine1", -150f, -15, skyColor, 1f, Alignment.LEFT);
		line1.setHighlightColor(sunColor);
		attachChild(line1);
		line1.updateRenderState();
		news[1] = line1;
		
		Button line2 = new Button("MM_NEWS2", -240, -90f - 45f, 300, 30, true);
		line2.setLabel("NewsLine2", -150, -15, skyColor, 1f, Alignment.LEFT);
		line2.setHighlightColor(sunColor);
		attachChild(line2);
		line2.updateRenderState();
		news[2] = line2;
		
		Button line3 = new Button("MM_NEWS3", -240, -90f - 75f, 300, 30, true);
		line3.setLabel("NewsLine3", -150, -15, skyColor, 1f, Alignment.LEFT);
		line3.setHighlightColor(sunColor);
		attachChild(line3);
		line3.updateRenderState();
		news[3] = line3;
		
		// Only the prefix of the label differs between a first run and a normal run.
		Button info = new Button("MM_Version", 0, -360, 300, 30, false);
		if (GameState.firstRun) {
			info.setLabel("Demo Version 1.07 | Copyright 2009 Jordan Sample", 0, 5f, skyColor, 1f, Alignment.CENTER);
		} else {
			info.setLabel("Version 1.07 | Copyright 2009 Jordan Sample", 0, 5f, skyColor, 1f, Alignment.CENTER);
		}
		
		attachChild(info);
		info.updateRenderState();
		
		// Corner points of a stepped line from x 640 to x -740; onShow makes this sparkPathA and
		// puts the spark on its first point.
		bottomPath = new ArrayList();
		bottomPath.add(new Vector3f(640, -280, 0));
		bottomPath.add(new Vector3f(480, -280, 0));
		bottomPath.add(new Vector3f(440, -320, 0));
		bottomPath.add(new Vector3f(0, -320, 0));
		bottomPath.add(new Vector3f(-80, -240, 0));
		bottomPath.add(new Vector3f(-400, -240, 0));
		bottomPath.add(new Vector3f(-440, -280, 0));
		bottomPath.add(new Vector3f(-740, -280, 0));
		topPath = new ArrayList();
		// Same x values as the bottom path with each y negated plus 3: bottom -280 becomes 283 and
		// bottom -320 becomes 323.
		topPath.add(new Vector3f(640, 280f + 3, 0));
		topPath.add(new Vector3f(480, 280f + 3, 0));
		topPath.add(new Vector3f(440, 240f + 3, 0));
		topPath.add(new Vector3f(0, 240f + 3, 0));
		topPath.add(new Vector3f(0 -80, 320f + 3, 0));
		topPath.add(new Vector3f(-400, 320f + 3, 0));
		topPath.add(new Vector3f(-440, 280f + 3, 0));
		topPath.add(new Vector3f(-740, 280f + 3, 0));
	}
	
	@Override
	public final void update(float tpf) {
		super.update(tpf);
		
		glowTime += tpf;
		// Maps the cosine into 0 to 1: amount is 1 at glowTime 0 and 0 at glowTime pi/2. The clamp
		// only catches rounding.
		float amount = 0.5f * (FastMath.cos(2 * glowTime) + 1);
		amount = FastMath.clamp(amount, 0f, 1f);
		
		glowColor.a = amount;
	}
	
	@Override
	public final void onShow() {
		super.onShow();
		
		// Checked on every show because a level or save can appear while the menu is hidden:
		// restart needs a loaded level and continue needs a save.
		restartButton.setEnabled((GameState.currentLevel != null));
		continueButton.setEnabled(SaveManager.hasSavegame());
		// The paths must be set before the spark is placed, because the next lines read the first
		// point of sparkPathA.
		sparkPathA = bottomPath;
		sparkPathB = topPath;
		
		attachChild(sparkSprite);
		sparkSprite.updateRenderState();
		sparkSprite.getLocalTranslation().set((Vector3f) sparkPathA.get(0));
		sparkSprite.updateGeometricState(0, true);
		
		// newsSet keeps the fetch and sendDemoUser to the first show of this instance. Rows 2 and
		// 3 are disabled first, so rows without an entry stay inert.
		if (!newsSet) {
			newsSet = true;
			ArrayList<String> newsEntries = OnlineService.getNews();
			
			OnlineService.sendDemoUser();
			
			news[2].setEnabled(false);
			news[3].setEnabled(false);
			
			// News come as pairs of text and link
			int entity = 1;
			// Each text/link pair fills one row. For example, entries [t1, l1, t2] set row 1 to t1
			// with link l1, then enable row 2 with t2 and stop, leaving links[1] unset. With an
			// empty list, row 1 keeps its placeholder.
			for (int i = 0; i < newsEntries.size(); i += 2) {
				news[entity].setLabelText(newsEntries.get(i));
				news[entity].setEnabled(true);
				if (i + 1 >= newsEntries.size())
					break;
				links[entity - 1] = newsEntries.get(i + 1);
				entity++;
				if (entity > 3)
					break;
			}
		}
		// The label reads Start only when no level is loaded and normal level 2 is still locked.
		if (GameState.currentLevel == null && GameState.getLevelList().isLocked(2)) {
			resumeButton.setLabel(Localization.translate("MENU_START"), skyColor);
		} else {
			resumeButton.setLabel(Localization.translate("MENU_RESUME"), skyColor);
		}
	}
	
	/**
	 * A continue click has no early return, so it reaches the else branch below and returns there
	 * by name, without the final unpause line.
	 */
	public final void onButtonClicked(Button entity) {
		String buttonName = entity.getName();
		if (entity == continueButton) {
			if (SaveManager.hasSavegame()) {
				SaveManager.loadCurrentSave(false);
				GameState.sceneManager.closeMenu();
				gm.paused = false;
			}
		}
		// Restart does nothing without a loaded level; otherwise it reloads the level, closes the
		// menu and falls through to unpause.
		if (entity == restartButton) {
			if (GameState.currentLevel == null) return;
			GameState.currentLevel.reloadLevel();
			GameState.sceneManager.closeMenu();
		} else {
			// News row n opens links[n - 1].
			if (entity == news[1]) {
				OnlineService.openBrowser(links[0]);
				return;
			} else if (entity == news[2]) {
				OnlineService.openBrowser(links[1]);
				return;
			} else if (entity == news[3]) {
				OnlineService.openBrowser(links[2]);
				return;
			} else {
				if (buttonName.equals("MM_SelectLevel")) {
					GameState.sceneManager.showScreen(MainMenuScreen.levelSelectMenu);
					return;
				} else if (buttonName.equals("MM_ExtraLevels")) {
					GameState.sceneManager.showScreen(MainMenuScreen.extraLevelsMenu);
					return;
				} else if (buttonName.equals("MM_Options")) {
					GameState.sceneManager.showScreen(MainMenuScreen.optionsMenu);
					return;
				} else if (buttonName.equals("MM_Achievements")) {
					GameState.sceneManager.showScreen(AchievementsMenu.getInstance());
					return;
				} else if (buttonName.equals("MM_Statistics")) {
					GameState.sceneManager.showScreen(StatsMenu.getInstance());
					return;
				} else if (buttonName.equals("MM_Credits")) {
					GameState.sceneManager.showScreen(MainMenuScreen.creditsMenu);
					return;
				} else if (buttonName.equals("MM_Exit")) {
					// On a first run the demo end screen is shown instead; its buttons end the program.
					if (GameState.firstRun) {
						GameState.sceneManager.showScreen(DemoEndMenu.getInstance());
						return;
					}
					VelreTiaGame.shutdownAll();
					return;
				} else if (!buttonName.equals("MM_Resume")) {
					return;
				} else {
					GameState.sceneManager.closeMenu();
					// Resume with no level loaded starts the furthest reachable normal level instead.
					if (GameState.currentLevel == null) {
						SaveManager.requestLevel(GameState.getLevelList().getNextLevelId(), true);
					}
				}
			}
		}
		// Reached only by restart with a loaded level and by resume.
		gm.paused = false;
	}
	
}
