/*
 * Toggles a turret at a stored position and grid size in the current level; undo runs execute
 * again so the toggle flips back, and both return the level's result.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;

public final class TransformSolidToTurretCommand extends Command {
	private Vector3f position;
	private int gridSize;
	
	public TransformSolidToTurretCommand(Vector3f position, int gridSize) {
		this.position = new Vector3f(position);
		this.gridSize = gridSize;
	}

	@Override
	public final boolean execute() {
		final boolean result = GameState.currentLevel.toggleTurretAt(position, gridSize);
		if (result) {
			System.out.println("Command done: TransformSolidToTurrent");
		}
		return result;
	}

	@Override
	public final boolean undo() {
		return execute();
	}
}
