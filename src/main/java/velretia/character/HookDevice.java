package velretia.character;

import com.jme.math.Vector3f;
import com.jme.scene.Node;

/**
 * The hook's device on the player's gear. It is turned along the view every frame, and the hook
 * fires along the direction it was last aimed at.
 */
public final class HookDevice extends Node {

	public Vector3f direction = new Vector3f(0f, 0f, -1f);

	public HookDevice() {

		super("HookDevice");
	}

	public void aim(Vector3f direction, Vector3f left) {

		this.direction.set(direction);
		getLocalRotation().lookAt(direction, new Vector3f(direction).crossLocal(left.x, left.y, left.z));
	}
}
