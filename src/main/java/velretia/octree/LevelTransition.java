/*
 * A level-exit trigger with a teleporter model and a particle effect. It stays inactive until the
 * current level reports its checkpoints complete; update then starts the particles and turns the
 * model green, once. An inactive exit only shows a tutorial message when the player enters.
 * Entering an active exit completes the level, checks the run's time, hooks, deaths and damage
 * against the level's record and challenge values, and shows a popup for each check that passes.
 * If none passes, it opens the level end screen instead. The model and particles are not
 * serialized and are rebuilt after reading.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import velretia.GameState;
import velretia.LevelInfo;
import velretia.ParticleEffects;
import velretia.SoundBank;
import velretia.Textures;
import velretia.menu.LevelEndScreen;
import velretia.menu.MainMenuScreen;
import velretia.menu.PopupDialog;
import grapple.ui.Localization;
import grapple.ui.ModelLoader;
import grapple.ui.TimeFormat;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

public final class LevelTransition extends Trigger implements Externalizable {

	private Node model;
	private ParticleMesh particles;
	private boolean transitionTriggered = false;

	/**
	 * This constructor ignores id and passes -1; readExternal builds the visuals later.
	 */
	public LevelTransition(int id) {
		super(-1, NodeType.NODE_OCTREE_TRANSITION);
	}

	public LevelTransition(int id, BranchOctreeNode parent, Vector3f position,
			float size) {
		super(id, parent, NodeType.NODE_OCTREE_TRANSITION, position, size,
				TriggerType.LEVEL_TRANSITION);
		init();
	}

	protected final void finalize() throws Throwable {
		super.finalize();
	}

	private void init() {
		// The trigger is repeatable, so each fresh entry after the occupant timer expires runs
		// onOccupantEnter again.
		triggerOnce = false;
		// Trigger.addOccupant drops player events farther than 11 units away by comparing the
		// squared distance with 121.
		activationRadius = 11F;

		particles = ParticleEffects.createTeleporterEffect();
		// No particles are released until update activates the exit.
		particles.setReleaseRate(0);
		// Both are scaled and moved to the bottom of the node's box: with size 13 the model scales
		// by 2 and sits 6.5 below the center, and the particles sit 0.5 above that.
		particles.setLocalScale(size / 6.2F);
		particles.setLocalTranslation(0, -size / 2F + 0.5F, 0);
		attachChild(particles);

		model = ModelLoader.loadModel("/data/model/teleporter01");
		model.setRenderState(Textures.teleporterInactiveTexture);
		model.setLocalScale(size / 6.5F);
		model.setLocalTranslation(0, -size / 2F, 0);
		attachChild(model);
		model.lock();

		updateRenderState();

		updateGeometricState(0.0F, true);
	}

	protected final void onOccupantEnter(BaseNode event) {
		// Only the player counts; other nodes that enter do nothing here.
		if (GameState.player != event)
			return;
		
		if (!transitionTriggered) {
			GameState.hudOverlay.overlayNode.showMessage(Localization.translate("TUTORIAL_8"), false);
		} else {
			SoundBank.stopHooking();
			LevelInfo info = GameState.getCurrentLevelInfo();
			// The completion voice needs a volume above zero, audio enabled, and a level not named
			// "end"; a null info still plays it.
			if (velretia.OptionsConfig.soundVolume > 0F && PropertiesIO.isAudioEnabled() && (info == null || !info.name.equals("end"))) {
				SoundBank.voiceLevelCompletedTrack.play();
			}
			GameState.hudOverlay.overlayNode.setText((String) null);
			GameState.currentLevel.complete = true;
			MainMenuScreen.levelEndScreen.nextLevelName = GameState.getNextLevelName();

			// Stays true only if none of the eight checks below shows a popup, and only then is
			// the level end screen opened directly.
			boolean noPopup = true;
			if (info != null) {
				if(LevelEndScreen.isUnderLimit(GameState.levelStats.stats.elapsed, info.recordTime)) {
					String msg = Localization.translate("LEVEL_END_POPUP_0") + "\n"
						+ Localization.translate("LEVEL_END_OLD_RECORD") + TimeFormat.numberFormat.format(info.recordTime) + " s";
					msg += "\n" + Localization.translate("LEVEL_END_NEW_RECORD") 
						+ TimeFormat.numberFormat.format(GameState.levelStats.stats.elapsed) + " s";
					PopupDialog.getInstance().show(msg, false, false, true);
					noPopup = false;
				}
				
				if(LevelEndScreen.isUnderLimit(GameState.levelStats.stats.hooks, info.recordHooks)) {
					String msg = Localization.translate("LEVEL_END_POPUP_1") + "\n"
						+ Localization.translate("LEVEL_END_OLD_RECORD") + info.recordHooks;
					msg += "\n" + Localization.translate("LEVEL_END_NEW_RECORD") 
						+ GameState.levelStats.stats.hooks;
					PopupDialog.getInstance().show(msg, false, false, true);
					noPopup = false;
				}
				
				// Deaths is cast to int for both the check and the message.
				if(LevelEndScreen.isUnderLimit((int)GameState.levelStats.stats.deaths, info.recordDeaths)) {
					String msg = Localization.translate("LEVEL_END_POPUP_2") + "\n"
						+ Localization.translate("LEVEL_END_OLD_RECORD") + info.recordDeaths;
					msg += "\n" + Localization.translate("LEVEL_END_NEW_RECORD") 
						+ (int)GameState.levelStats.stats.deaths;
					PopupDialog.getInstance().show(msg, false, false, true);
					noPopup = false;
				}
				
				if(LevelEndScreen.isUnderLimit(GameState.levelStats.stats.damageTaken, info.recordDamage)) {
					String msg = Localization.translate("LEVEL_END_POPUP_3") + "\n"
						+ Localization.translate("LEVEL_END_OLD_RECORD") + info.recordDamage;
					msg += "\n" + Localization.translate("LEVEL_END_NEW_RECORD") 
						+ GameState.levelStats.stats.damageTaken;
					PopupDialog.getInstance().show(msg, false, false, true);
					noPopup = false;
				}
				
				// Challenge checks take the challenge value, the run's value and the record, in
				// that order.
				if(LevelEndScreen.isWithinRange(info.challengeTime, GameState.levelStats.stats.elapsed, info.recordTime)) {
					String msg = Localization.translate("LEVEL_END_POPUP_4") + "\n"
						+ Localization.translate("LEVEL_END_CHALLENGE") + TimeFormat.numberFormat.format(info.challengeTime) + " s";
					msg += "\n" + Localization.translate("LEVEL_END_YOUR_RUN") 
						+ TimeFormat.numberFormat.format(GameState.levelStats.stats.elapsed) + " s";
					PopupDialog.getInstance().show(msg, true, true, true);
					noPopup = false;
				}
				
				if(LevelEndScreen.isWithinRange(info.challengeHooks, GameState.levelStats.stats.hooks, info.recordHooks)) {
					String msg = Localization.translate("LEVEL_END_POPUP_5") + "\n"
						+ Localization.translate("LEVEL_END_CHALLENGE") + info.challengeHooks;
					msg += "\n" + Localization.translate("LEVEL_END_YOUR_RUN") 
						+ GameState.levelStats.stats.hooks;
					PopupDialog.getInstance().show(msg, true, true, true);
					noPopup = false;
				}
				
				if(LevelEndScreen.isWithinRange(info.challengeDeaths, (int)GameState.levelStats.stats.deaths, info.recordDeaths)) {
					String msg = Localization.translate("LEVEL_END_POPUP_6") + "\n"
						+ Localization.translate("LEVEL_END_CHALLENGE") + info.challengeDeaths;
					msg += "\n" + Localization.translate("LEVEL_END_YOUR_RUN") 
						+ (int)GameState.levelStats.stats.deaths;
					PopupDialog.getInstance().show(msg, true, true, true);
					noPopup = false;
				}
				
				if(LevelEndScreen.isWithinRange(info.challengeDamage, GameState.levelStats.stats.damageTaken, info.recordDamage)) {
					String msg = Localization.translate("LEVEL_END_POPUP_7") + "\n"
						+ Localization.translate("LEVEL_END_CHALLENGE") + info.challengeDamage;
					msg += "\n" + Localization.translate("LEVEL_END_YOUR_RUN") 
						+ GameState.levelStats.stats.damageTaken;
					PopupDialog.getInstance().show(msg, true, true, true);
					noPopup = false;
				}
			}
			if(noPopup) {
				GameState.sceneManager.showScreen(MainMenuScreen.levelEndScreen);
			}
			
			// Counted on every completion through this exit, even when popups are shown instead of
			// the end screen.
			velretia.StatsStorage.completedLevels++;
		}
	}

	protected final void onOccupantTick(BaseNode event, float tpf) {
	}

	public final void onRefresh() {
		super.onRefresh();
	}

	public final void update(float tpf) {
		super.update(tpf);

		// The flag makes this switch run only once. Nothing here or in onRefresh clears it, so the
		// exit stays active from then on.
		if (!transitionTriggered && GameState.currentLevel.checkpointsComplete) {
			transitionTriggered = true;
			particles.setReleaseRate(100);
			model.setRenderState(Textures.teleporterGreenTexture);
			model.updateRenderState();
		}
	}

	protected final void onOccupantRemoved() {
	}

	/**
	 * Trigger.readExternal rebuilds the occupant lists and the collision handle. init then
	 * recreates the model and particles, which are not in the stream.
	 */
	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		init();
	}
}
