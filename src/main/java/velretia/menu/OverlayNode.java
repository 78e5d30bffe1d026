package velretia.menu;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;

import velretia.LevelManager;

/**
 * The HUD's message box (GameState.hudOverlay.overlayNode): the level's messages, hints and tutorial texts, one at a
 * time, on the tutorial background at the bottom of the screen. A message fades in, shows for its time and hides
 * itself; a sticky one stays until it is replaced or hidden.
 */
public final class OverlayNode extends Node {
	/** Seconds a message shows when the caller gives no time. */
	private static final float MESSAGE_TIME = 4f;
	private Text messageText;
	private Quad underlayQuad;
	private ColorRGBA textColor = new ColorRGBA(1, 1, 1, 1);
	private String message = null;
	private boolean sticky;
	private float timeLeft;
	private float fadeTime;
	private float fadeLeft;
	/** Set while the frame rate is low: messages then show at once, without their fade. */
	private boolean slowFrames;

	public OverlayNode() {
		DisplaySystem display = DisplaySystem.getDisplaySystem();
		setLocalTranslation(display.getWidth() / 2 - 200, 130, 0);

		underlayQuad = new Quad("messageUnderlayQuad");
		underlayQuad.setLocalTranslation(200, -10, 0);
		underlayQuad.resize(400, 60);
		underlayQuad.setRenderState(HudOverlay.backgroundTexture);
		underlayQuad.updateRenderState();
		underlayQuad.updateGeometricState(0, true);
		attachChild(underlayQuad);

		messageText = LevelManager.createLabel("", 20, -15, this);
		messageText.setTextColor(textColor);

		setCullMode(2);
	}

	/** Shows text, fading in over fadeTime seconds, for showTime seconds or, when sticky, until replaced or hidden. */
	public final void showMessage(String text, float fadeTime, boolean sticky, float showTime) {
		message = text;
		this.sticky = sticky;
		timeLeft = showTime;
		this.fadeTime = fadeTime;
		fadeLeft = slowFrames ? 0 : fadeTime;
		messageText.print(text);
		update(0);
	}

	public final void fadeInMessage(String text, float fadeTime) {
		showMessage(text, fadeTime, false, MESSAGE_TIME);
	}

	public final void showMessage(String text, boolean sticky) {
		showMessage(text, 0, sticky, MESSAGE_TIME);
	}

	public final void showMessage(String text) {
		showMessage(text, false);
	}

	public final void addMessage(String text) {
		showMessage(text, false);
	}

	/** null hides the message. */
	public final void setText(String text) {
		if (text == null) hideMessage();
		else showMessage(text, false);
	}

	public final void hideMessage() {
		message = null;
		setCullMode(2);
	}

	/** Starts the time of the message shown again. */
	public final void show() {
		if (message != null) showMessage(message, 0, sticky, MESSAGE_TIME);
	}

	public final void setSlowFrames(boolean slowFrames) {
		this.slowFrames = slowFrames;
	}

	public final void update(float tpf) {
		if (message == null) return;
		if (!sticky) {
			timeLeft -= tpf;
			if (timeLeft <= 0) {
				hideMessage();
				return;
			}
		}
		fadeLeft = slowFrames ? 0 : Math.max(0, fadeLeft - tpf);
		textColor.a = fadeLeft > 0 ? 1 - fadeLeft / fadeTime : 1;
		setCullMode(3);
	}
}
