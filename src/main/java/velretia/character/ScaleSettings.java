package velretia.character;

import collision.RayFilter;
import collision.ResourceHandle;

import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.octree.Trigger;

/**
 * The player's movement body. The input actions walk, strafe and jump it, gravity pulls it down,
 * the world's boxes stop it and the camera sits at its eye. Each update it renews its place in the
 * triggers it touches and counts the distance walked and the time in the air. The position is the
 * eye; the feet are EYE_HEIGHT below it.
 */
public final class ScaleSettings {

	/** Percent of the normal jump speed. */
	public static int healthScale = 100;
	/** Percent of the normal gravity. */
	public static int scaleLimit = 100;

	private static final float WALK_SPEED = 36f;
	private static final float JUMP_SPEED = 45f;
	private static final float PULL_SPEED = 60f;
	private static final float GRAVITY = 100f;
	private static final float MAX_FALL_SPEED = 200f;
	private static final float EYE_HEIGHT = 3.5f;
	private static final float HEAD = 0.5f;
	private static final float RADIUS = 1.5f;
	private static final float SQUASH_DAMAGE = 200f;
	private static final float HIGH_LANDING = 24f;
	private static final float EPSILON = 0.01f;

	private Vector3f position = new Vector3f();
	private Vector3f velocity = new Vector3f();
	private Vector3f min = new Vector3f();
	private Vector3f max = new Vector3f();
	private Vector3f pullTarget;

	private float forward;
	private float strafe;
	private boolean jump;
	private boolean onGround;
	private float peak;
	private float walked;
	private float fallen;

	public void setPosition(Vector3f eye) {

		position.set(eye);
	}

	/**
	 * Returns the position of the feet.
	 */
	public Vector3f getPosition() {

		return position.add(0f, -EYE_HEIGHT, 0f);
	}

	public void reset() {

		velocity.set(0f, 0f, 0f);
		forward = strafe = 0f;
		jump = onGround = false;
		pullTarget = null;
		peak = position.y;
	}

	/**
	 * Tells whether the body stands on the ground.
	 */
	public boolean isOnGround() {

		return onGround;
	}

	public void moveForward() { forward += 1f; }

	public void moveBackward() { forward -= 1f; }

	public void strafeLeft() { strafe += 1f; }

	public void strafeRight() { strafe -= 1f; }

	public void jump() { jump = true; }

	/**
	 * Pulls the body toward the point during the next update, in place of walking and gravity.
	 */
	public void pull(Vector3f point) {

		pullTarget = point;
	}

	public void update(float deltaTime) {

		unsquash(deltaTime);

		if (pullTarget != null) {
			Vector3f toward = pullTarget.subtract(position);
			velocity.set(toward.length() > EYE_HEIGHT ? toward.normalize().mult(PULL_SPEED) : Vector3f.ZERO);
		}
		else {
			// Walking follows the view turned flat; strafing follows the camera's left.
			Vector3f direction = GameState.camera.getDirection(), left = GameState.camera.getLeft();
			Vector3f wish = new Vector3f(direction.x * forward + left.x * strafe, 0f,
					direction.z * forward + left.z * strafe).normalize().mult(WALK_SPEED);

			// In the air, letting go of the keys keeps the momentum.
			if (onGround || wish.x != 0f || wish.z != 0f) {
				velocity.x = wish.x;
				velocity.z = wish.z;
			}

			if (jump && onGround && GameState.player.hasBoots()) {
				velocity.y = JUMP_SPEED * healthScale / 100f;
				onGround = false;
				if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
					SoundBank.jumpSound.play();
				}
			}

			velocity.y = Math.max(velocity.y - GRAVITY * scaleLimit / 100f * deltaTime, -MAX_FALL_SPEED);
		}

		float dx = move(0, velocity.x * deltaTime);
		float dz = move(2, velocity.z * deltaTime);
		float fall = velocity.y * deltaTime;
		float dy = move(1, fall);

		boolean wasOnGround = onGround;
		onGround = fall < 0f && dy > fall;
		if (dy != fall) {
			velocity.y = 0f;
		}

		if (onGround) {
			float step = (float) Math.sqrt(dx * dx + dz * dz);
			walked += step;
			GameState.levelStats.stats.distance += step;
			if (!wasOnGround && peak - position.y > HIGH_LANDING
					&& OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
				SoundBank.highLandingSound.play();
			}
			peak = position.y;
		}
		else {
			StatsStorage.timeAirborne += deltaTime;
			fallen -= Math.min(dy, 0f);
			peak = Math.max(peak, position.y);
		}
		StatsStorage.totalDistance += (int) walked;
		walked -= (int) walked;
		StatsStorage.fallDistance += (int) fallen;
		fallen -= (int) fallen;

		GameState.camera.setLocation(position);

		// Renew the player's place in every trigger the body touches.
		bounds(-0.1f);
		for (ResourceHandle handle : GameState.collisionWorld.overlaps(min, max, RayFilter.PICKABLE)) {
			if (handle.getNode() instanceof Trigger) {
				((Trigger) handle.getNode()).addOccupant(GameState.player);
			}
		}

		forward = strafe = 0f;
		jump = false;
		pullTarget = null;
	}

	/**
	 * Pushes the body out of the boxes that moved into it, each along its shallowest side. A body
	 * that still overlaps a box afterwards is squashed and takes damage.
	 */
	private void unsquash(float deltaTime) {

		bounds(EPSILON);
		for (ResourceHandle handle : GameState.collisionWorld.overlaps(min, max, RayFilter.BOLT)) {

			bounds(0f);
			float[] push = { handle.corners[1].x - min.x, max.x - handle.corners[0].x,
					handle.corners[1].y - min.y, max.y - handle.corners[0].y,
					handle.corners[1].z - min.z, max.z - handle.corners[0].z };
			int best = 0;
			for (int i = 1; i < 6; i++) {
				if (push[i] < push[best]) {
					best = i;
				}
			}
			if (push[best] <= 0f) {
				continue;
			}
			float shift = best % 2 == 0 ? push[best] : -push[best];
			if (best < 2) {
				position.x += shift;
			} else if (best < 4) {
				position.y += shift;
			} else {
				position.z += shift;
			}
		}

		bounds(EPSILON);
		if (!GameState.collisionWorld.overlaps(min, max, RayFilter.BOLT).isEmpty()
				&& GameState.player.isAlive()) {

			GameState.player.addHealth(-SQUASH_DAMAGE * deltaTime);
			if (!GameState.player.isAlive() && OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
				SoundBank.voiceSquashedTrack.play();
			}
		}
	}

	/**
	 * Moves the body along one axis as far as the boxes in the way allow and returns the distance
	 * moved. Boxes the body already overlaps are left to unsquash.
	 */
	private float move(int axis, float distance) {

		if (distance == 0f) {
			return 0f;
		}

		bounds(EPSILON);
		float from = get(distance > 0f ? max : min, axis) + (distance > 0f ? EPSILON : -EPSILON);
		set(distance > 0f ? max : min, axis, from + distance);
		set(distance > 0f ? min : max, axis, from);

		for (ResourceHandle handle : GameState.collisionWorld.overlaps(min, max, RayFilter.BOLT)) {
			if (distance > 0f && get(handle.corners[0], axis) >= from - EPSILON) {
				distance = Math.min(distance, get(handle.corners[0], axis) - from);
			}
			else if (distance < 0f && get(handle.corners[1], axis) <= from + EPSILON) {
				distance = Math.max(distance, get(handle.corners[1], axis) - from);
			}
		}

		set(position, axis, get(position, axis) + distance);
		return distance;
	}

	/**
	 * Sets min and max to the body's box, shrunk on every side by the inset.
	 */
	private void bounds(float inset) {

		min.set(position.x - RADIUS + inset, position.y - EYE_HEIGHT + inset, position.z - RADIUS + inset);
		max.set(position.x + RADIUS - inset, position.y + HEAD - inset, position.z + RADIUS - inset);
	}

	private static float get(Vector3f v, int axis) {

		return axis == 0 ? v.x : (axis == 1 ? v.y : v.z);
	}

	private static void set(Vector3f v, int axis, float value) {

		if (axis == 0) {
			v.x = value;
		} else if (axis == 1) {
			v.y = value;
		} else {
			v.z = value;
		}
	}
}
