package velretia.character;

import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.octree.SolidOctreeNode;

/**
 * The grappling hook. A press fires a bolt along the aim; while the bolt holds on to a charged
 * block the player is pulled toward it and the block's charge is drained; a release, a drained
 * block or a bolt that found no hold in time lets go.
 */
public final class Hook {

	private static final float FLIGHT_TIME = 2f;
	private static final float DRAIN = 40f;

	private HookDevice device = new HookDevice();

	private HookBolt bolt;

	private float flightTime;

	public HookDevice getDevice() {

		return device;
	}

	/**
	 * Fires a new bolt from the eye along the aim. A bolt still out is let go first.
	 */
	public void attach() {

		detach();

		bolt = new HookBolt(1, PlayerCharacter.getPlayerPosition().add(device.direction.mult(2f)), device.direction.clone());
		flightTime = 0f;
		GameState.levelStats.stats.hooks++;

		if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
			SoundBank.hookShotSound.play();
		}
	}

	public void detach() {

		if (bolt != null) {
			bolt.removeFromParent();
			bolt = null;
			SoundBank.stopHooking();
		}
	}

	public void update(float deltaTime) {

		if (bolt == null) {
			return;
		}

		boolean wasAttached = bolt.isAttached();
		bolt.update(deltaTime);

		if (!bolt.isAttached()) {
			flightTime += deltaTime;
			if (flightTime > FLIGHT_TIME) {
				detach();
			}
			return;
		}

		SolidOctreeNode block = bolt.getAttachedTo();
		block.addCharge(-DRAIN * deltaTime);
		if (!block.isCharged(bolt.getHookIndex())) {
			detach();
			return;
		}

		if (!wasAttached && OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
			SoundBank.hookingSound.play();
		}
		StatsStorage.timeHanging += deltaTime;
		GameState.player.getBody().pull(bolt.getTip());
	}
}
