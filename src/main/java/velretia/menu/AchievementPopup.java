/*
 * Shows one achievement at a time from a queue in a fixed corner panel. Callers add achievement
 * indices with queueAchievement, and a per-frame caller must pass the frame time to advance.
 * advance counts down the display timer and, once it runs out, takes the next index, plays a sound
 * and reprints the name and description labels. A single shared instance holds the queue, the
 * timer and the two labels between calls.
 */
package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import grapple.ui.Localization;
import grapple.ui.RenderStates;
import velretia.Achievement;
import velretia.Achievements;
import velretia.LevelManager;
import velretia.SoundBank;
import velretia.Textures;

import java.util.LinkedList;

/** Popup that shows unlocked achievements one after another */
public final class AchievementPopup extends Node {
	private LinkedList pending = new LinkedList();
	private Text nameText;
	private Text descText;
	private Quad underlayQuad;
	private static AchievementPopup instance = null;
	/**
	 * Starts below zero, so the first advance after a queue call shows an entry at once instead of
	 * waiting.
	 */
	private float timeLeft = -1;
	
	public static AchievementPopup getInstance() {
		if (instance==null) {
			instance = new AchievementPopup();	
		}
		return instance;
	}
	
	private AchievementPopup() {
		// The node is in mode 3 while its children are built and ends in mode 2 at the end of the
		// constructor; advance switches between these same two values.
		setCullMode(3);
		setRenderQueueMode(4);
		setZOrder(Integer.MIN_VALUE);
		setLightCombineMode(0);
		setTextureCombineMode(5);
		setRenderState(Textures.fontTexture);
		setRenderState(RenderStates.createTransparentAlphaState());
		setLocalTranslation(DisplaySystem.getDisplaySystem().getWidth()-410, 100, 0);
		
		underlayQuad = new Quad("tutorialUnderlayQuad");
		underlayQuad.setLocalTranslation(200,-40,0);
		underlayQuad.resize(400,90);
		underlayQuad.setRenderState(HudOverlay.backgroundTexture);
		underlayQuad.updateRenderState();
		underlayQuad.updateGeometricState(0,true);
		attachChild(underlayQuad);

		Achievement ach = Achievements.getInstance().achievements[19];
		Text headline = LevelManager.createLabel(Localization.translate("ACHIEVEMENT_UNLOCKED"), 90, -25, this);
		headline.setLocalScale(1.2f);
		headline.setTextColor(ColorRGBA.yellow);
		// Only nameText and descText are kept in fields because advance reprints them; they hold
		// the text of achievements entry 19 until the first advance replaces it.
		nameText = LevelManager.createLabel(ach.name+":", 20, -50, this);
		nameText.setLocalScale(1.1f);
		nameText.setTextColor(MainLevelSelectScreen.textColor);
		descText = LevelManager.createLabel(ach.description, 20, -70, this);
		descText.setTextColor(MainLevelSelectScreen.textColor);
		
		setCullMode(2);
		updateRenderState();
		updateGeometricState(0,true);
	}

	public final void queueAchievement(int index) {
		pending.add(Integer.valueOf(index));
	}
	
	public final void advance(float tpf) {
		timeLeft -= tpf;
		if (timeLeft>0) return;
		// With nothing queued, the node is set back to setCullMode(2), as at the end of the constructor.
		if (pending.isEmpty()) {
			setCullMode(2);
			return;
		}
		
		if (PropertiesIO.isAudioEnabled()) SoundBank.bing2Sound.play();		
		// An index outside the achievements array is not checked at queue time and fails here when
		// the array is read.
		int index = ((Integer)pending.poll()).intValue();
		Achievement ach = Achievements.getInstance().achievements[index];
		nameText.print(ach.name+":");
		descText.print(ach.description);
		setCullMode(3);
		// Each entry stays up until six units of tpf have been subtracted; with two queued, the
		// second replaces the first on the first call where timeLeft has dropped to zero or below.
		timeLeft = 6f;
	}

}
