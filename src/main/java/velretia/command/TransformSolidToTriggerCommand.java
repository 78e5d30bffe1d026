/*
 * Toggles a trigger of the given type at a position and grid size in the current level, also
 * handing over a second position, and undo repeats execute.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.octree.TriggerType;

public final class TransformSolidToTriggerCommand extends Command {
    private int gridSize;
    private Vector3f position;
    private TriggerType trigger;
    private Vector3f newPosition;
    
    public TransformSolidToTriggerCommand(Vector3f position, int gridSize, TriggerType trigger, Vector3f newPosition) {
    	this.position = new Vector3f(position);
    	this.gridSize	= gridSize;
    	this.trigger	= trigger;
    	// Stored as the given reference, not copied like position, so toggleTriggerAt receives
    	// whatever that vector holds when execute runs.
    	this.newPosition= newPosition;
    }

	@Override
	public final boolean execute() {
		final boolean result = GameState.currentLevel.toggleTriggerAt(position, gridSize, trigger, newPosition);
		if (result) {
			System.out.println("Command done: TransformSolidToTrigger");
		}
		return result;
	}

	@Override
	public final boolean undo() {
		// re-applies the same transformation
		return execute();
	}
}
