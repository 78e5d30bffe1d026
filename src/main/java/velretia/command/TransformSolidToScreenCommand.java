/*
 * Toggles a screen block at a stored position and grid size in the current level. Because the
 * level call toggles, undo just runs execute again, and the message prints only on success.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;

public final class TransformSolidToScreenCommand extends Command {
    private int gridSize;
    private Vector3f position;
    
    public TransformSolidToScreenCommand(Vector3f position, int gridSize) {
    	this.position = new Vector3f(position);
    	this.gridSize	= gridSize;
    }

	@Override
	public final boolean execute() {
		final boolean result = GameState.currentLevel.toggleScreenAt(position, gridSize);
		if (result) {
			System.out.println("Command done: TransformSolidToScreen");
		}
		return result;
	}

	@Override
	public final boolean undo() {
		return execute();
	}
}
