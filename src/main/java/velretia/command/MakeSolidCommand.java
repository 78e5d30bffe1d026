/*
 * Makes the node at a stored position and grid size solid in the current level, and empties it
 * again on undo. Both steps optimize the level root afterwards and return whether anything
 * changed.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.octree.OctreeNode;

public final class MakeSolidCommand extends Command {
	private Vector3f position;
	private int gridSize;
	
	public MakeSolidCommand(Vector3f position, int gridSize) {
		// A copy, so the command keeps its target even if the caller reuses the vector.
		this.position = new Vector3f(position);
		this.gridSize = gridSize;
	}

	@Override
	public final boolean execute() {
		final OctreeNode nodeFound = GameState.currentLevel.getNode(position, gridSize, true);
		// Acts only when a node is found and its size equals gridSize.
		if (nodeFound != null && gridSize == nodeFound.getSize()) {
			nodeFound.makeSolid();
			GameState.currentLevel.getRoot().optimize();
			System.out.println("Command done: MakeSolid");
			return true;
		}
		return false;
	}

	@Override
	public final boolean undo() {
		final OctreeNode nodeFound = GameState.currentLevel.getNode(position, gridSize, true);
		// Undo applies the same size test, so a node of any other size is left alone and false is
		// returned.
		if (nodeFound != null && gridSize == nodeFound.getSize()) {
			nodeFound.makeEmpty();
			GameState.currentLevel.getRoot().optimize();
			System.out.println("Command undone: MakeSolid");
			return true;
		}
		return false;
	}
}
