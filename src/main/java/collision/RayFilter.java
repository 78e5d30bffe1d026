package collision;

import com.jme.math.Vector3f;

import velretia.GameState;

import java.util.ArrayList;

/**
 * The collision world and its filters. The world (GameState.collisionWorld) keeps the boxes the
 * level registers and answers casts with the nearest hit. The static instances are filters: the
 * layer a box is on, or the set of layers a cast sees.
 */
public final class RayFilter {

	/** Level and moving blocks, trap floors and walls, screens: they stop the player, bolts and sight. */
	public static final RayFilter SOLID = new RayFilter(1);
	/** The solid button of an animation trigger: it stops the player and bolts and is occupied on touch. */
	public static final RayFilter TRIGGER_LAYER = new RayFilter(2);
	/** A turret's body: it stops the player and bolts, but not the turret's own sight. */
	public static final RayFilter TURRET_LAYER = new RayFilter(4);
	/** A trigger volume the player walks into. */
	public static final RayFilter TRIGGER = new RayFilter(8);

	public static final RayFilter SOLID_ONLY = new RayFilter(1);
	public static final RayFilter BOLT = new RayFilter(1 | 2 | 4);
	public static final RayFilter PICKABLE = new RayFilter(1 | 2 | 4 | 8);

	private int mask;

	private ArrayList<ResourceHandle> handles = new ArrayList<ResourceHandle>();

	public RayFilter() {

		this(1 | 2 | 4 | 8);
	}

	private RayFilter(int mask) {

		this.mask = mask;
	}

	/**
	 * Registers a box by its center and its full edge lengths.
	 */
	public ResourceHandle createHandle(Vector3f center, Vector3f size) {

		return createHandle(center, size, false);
	}

	public ResourceHandle createHandle(Vector3f center, Vector3f size, boolean movable) {

		ResourceHandle handle = new ResourceHandle(center, size, movable);
		handles.add(handle);
		return handle;
	}

	public void release(ResourceHandle handle) {

		handles.remove(handle);
	}

	/**
	 * Casts from the camera along its view and returns the nearest box of any layer.
	 */
	public RayHit cast() {

		RayHit hit = new RayHit();
		pick(hit, GameState.camera.getLocation(), GameState.camera.getDirection(), 1000f, PICKABLE);
		return hit;
	}

	public void pick(RayHit hit, Vector3f origin, Vector3f direction, float length, RayFilter filter) {

		raycast(hit, origin, origin.add(direction.mult(length)), filter);
	}

	/**
	 * Finds the nearest box seen by the filter that the segment enters. Boxes the segment starts
	 * in are not hit.
	 */
	public void raycast(RayHit hit, Vector3f from, Vector3f to, RayFilter filter) {

		hit.collider = null;
		hit.hitFraction = 1f;
		Vector3f delta = to.subtract(from);

		for (ResourceHandle handle : handles) {

			if ((filter.mask & handle.filter.mask) == 0) {
				continue;
			}

			float enter = -1f;
			float exit = hit.hitFraction;
			int face = -1;

			for (int axis = 0; axis < 3 && enter <= exit; axis++) {

				float start = get(from, axis), step = get(delta, axis);
				float min = get(handle.corners[0], axis), max = get(handle.corners[1], axis);

				if (step == 0f) {
					if (start <= min || start >= max) {
						exit = -2f;
					}
					continue;
				}

				float near = ((step > 0f ? min : max) - start) / step;
				float far = ((step > 0f ? max : min) - start) / step;

				if (near > enter) {
					enter = near;
					face = axis;
				}
				exit = Math.min(exit, far);
			}

			if (face == -1 || enter < 0f || enter > exit || enter >= hit.hitFraction) {
				continue;
			}

			hit.collider = handle;
			hit.hitFraction = enter;
			hit.position.set(from.add(delta.mult(enter)));
			hit.normal.set(0f, 0f, 0f);

			float side = get(delta, face) > 0f ? -1f : 1f;
			float plane = get(handle.corners[side < 0f ? 0 : 1], face);

			if (face == 0) {
				hit.normal.x = side;
				hit.position.x = plane;
			} else if (face == 1) {
				hit.normal.y = side;
				hit.position.y = plane;
			} else {
				hit.normal.z = side;
				hit.position.z = plane;
			}
		}
	}

	/**
	 * Returns the boxes seen by the filter that overlap the box from min to max.
	 */
	public ArrayList<ResourceHandle> overlaps(Vector3f min, Vector3f max, RayFilter filter) {

		ArrayList<ResourceHandle> found = new ArrayList<ResourceHandle>();

		for (ResourceHandle handle : handles) {

			if ((filter.mask & handle.filter.mask) != 0
					&& handle.corners[0].x < max.x && handle.corners[1].x > min.x
					&& handle.corners[0].y < max.y && handle.corners[1].y > min.y
					&& handle.corners[0].z < max.z && handle.corners[1].z > min.z) {
				found.add(handle);
			}
		}
		return found;
	}

	private static float get(Vector3f v, int axis) {

		return axis == 0 ? v.x : (axis == 1 ? v.y : v.z);
	}
}
