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
	/**
	 * A FIFO of achievement indices, shown one at a time. A duplicate index is shown again.
	 */
	private LinkedList pending = new LinkedList();
	private Text nameText;
	private Text descText;
	private Quad underlayQuad;
	private static AchievementPopup instance = null;
	/**
	 * Starts below zero, so the first queued achievement is shown on the very next advance().
	 */
	private float timeLeft = -1;
	
	public static AchievementPopup getInstance() {
		if (instance==null) {
			instance = new AchievementPopup();	
		}
		return instance;
	}
	
	private AchievementPopup() {
		c(3);
		e(4);
		f(Integer.MIN_VALUE);
		g(0);
		h(5);
		a(Textures.extraTexture);
		a(RenderStates.createTransparentAlphaState());
		a(DisplaySystem.a_5().a_6()-410, 100, 0);
		
		underlayQuad = new Quad("tutorialUnderlayQuad");
		underlayQuad.a(200,-40,0);
		underlayQuad.b(400,90);
		underlayQuad.a(HudOverlay.backgroundTexture);
		underlayQuad.p();
		underlayQuad.a(0,true);
		a(underlayQuad);

		// Entry 19 only fills the labels at construction; advance() overwrites them. The array
		// needs at least 20 entries.
		Achievement ach = Achievements.getInstance().achievements[19];
		Text headline = LevelManager.createLabel(Localization.translate("ACHIEVEMENT_UNLOCKED"), 90, -25, this);
		headline.b_(1.2f);
		headline.c(ColorRGBA.h);
		nameText = LevelManager.createLabel(ach.name+":", 20, -50, this);
		nameText.b_(1.1f);
		nameText.c(LevelSelectScreen2.textColor);
		descText = LevelManager.createLabel(ach.description, 20, -70, this);
		descText.c(LevelSelectScreen2.textColor);
		
		c(2);
		p();
		a(0,true);
	}

	public final void queueAchievement(int index) {
		pending.add(Integer.valueOf(index));
	}
	
	public final void advance(float tpf) {
		timeLeft -= tpf;
		// While idle, timeLeft keeps falling below zero. Each newly shown entry sets it back to 6.
		if (timeLeft>0) return;
		// With nothing queued, the node is set back to c(2), as at the end of the constructor.
		if (pending.isEmpty()) {
			c(2);
			return;
		}
		
		if (PropertiesIO.d_4()) SoundBank.bing2Sound.play();		
		// The queue is non-empty here, so poll() returns an entry.
		int index = ((Integer)pending.poll()).intValue();
		Achievement ach = Achievements.getInstance().achievements[index];
		nameText.b(ach.name+":");
		descText.b(ach.description);
		c(3);
		timeLeft = 6f;
	}

}
