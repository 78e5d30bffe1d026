package collision;

import com.jme.math.Vector3f;

import velretia.octree.BaseNode;

/**
 * An axis-aligned box registered in the collision world. corners[0] is its min corner and
 * corners[1] its max corner. The filter tells which casts see it, the owner is the node a hit
 * resolves to.
 */
public final class ResourceHandle {

	public Vector3f[] corners = { new Vector3f(), new Vector3f() };

	private Vector3f extents;

	RayFilter filter = RayFilter.SOLID;

	private BaseNode owner;

	private boolean movable;

	ResourceHandle(Vector3f center, Vector3f size, boolean movable) {

		extents = size.mult(0.5f);
		this.movable = movable;
		place(center.x, center.y, center.z);
	}

	public void setCollisionFilter(RayFilter filter) {

		this.filter = filter;
	}

	public void setOwner(BaseNode owner) {

		this.owner = owner;
	}

	/**
	 * Returns the node this box belongs to, or null.
	 */
	public BaseNode getNode() {

		return owner;
	}

	/**
	 * A box is static unless it was made movable or has been moved since.
	 */
	public boolean isStatic() {

		return !movable;
	}

	/**
	 * Moves the box to a new center.
	 */
	public void setPosition(float x, float y, float z) {

		movable = true;
		place(x, y, z);
	}

	public void setPosition(Vector3f center) {

		setPosition(center.x, center.y, center.z);
	}

	/**
	 * Tells whether x and z lie inside the box's footprint.
	 */
	public boolean containsXZ(float x, float z) {

		return x >= corners[0].x && x <= corners[1].x && z >= corners[0].z && z <= corners[1].z;
	}

	private void place(float x, float y, float z) {

		corners[0].set(x - extents.x, y - extents.y, z - extents.z);
		corners[1].set(x + extents.x, y + extents.y, z + extents.z);
	}
}
