package collision;

import com.jme.math.Vector3f;

/**
 * Result of a cast: the box hit (null when nothing was hit), the point where the cast entered
 * it, the face normal as an exact axis vector, and the fraction of the segment travelled (1 when
 * nothing was hit).
 */
public final class RayHit {

	public ResourceHandle collider;

	public Vector3f position = new Vector3f();

	public Vector3f normal = new Vector3f();

	public float hitFraction = 1f;
}
