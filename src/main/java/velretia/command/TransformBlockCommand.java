/*
 * Toggles the animated state of the block at a position in the current level, passing a second
 * position along to the level. Because the operation toggles, undo just runs execute again, and
 * both return the level's success flag.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;

public final class TransformBlockCommand extends Command {
    private int gridSize;
    private Vector3f position;
    private Vector3f newPosition;
    
    public TransformBlockCommand(Vector3f position, Vector3f newPosition, int gridSize) {
    	this.position = new Vector3f(position);
    	this.newPosition = new Vector3f(newPosition);
    	this.gridSize	= gridSize;
    }

	@Override
	public final boolean execute() {
		final boolean result = GameState.currentLevel.toggleAnimatedAt(position, gridSize, newPosition);
		if (result) {
			System.out.println("Command done: TransformBlock");
		}
		return result;
	}

	@Override
	public final boolean undo() {
		return execute();
	}
}
