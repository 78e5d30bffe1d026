/*
 * Empties the octree node found at a stored position and grid size in the current level, and makes
 * it solid again on undo. Each call looks the node up again, optimizes the level root after
 * changing it, and returns false when no node is found.
 */
package velretia.command;

import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.octree.OctreeNode;

public final class MakeEmptyCommand extends Command {
	private Vector3f position;
	private int gridSize;
	
	public MakeEmptyCommand(Vector3f position, int gridSize) {
		// Copied so that later changes to the caller's vector do not move the target.
		this.position = new Vector3f(position);
		this.gridSize = gridSize;
	}

	@Override
	public final boolean execute() {
		final OctreeNode nodeFound = GameState.currentLevel.getNode(position, gridSize, true);
		if (nodeFound != null) {
			nodeFound.makeEmpty();
			GameState.currentLevel.getRoot().optimize();
			System.out.println("Command done: MakeEmpty");
			return true;
		}
		return false;
	}

	@Override
	public final boolean undo() {
		final OctreeNode nodeFound = GameState.currentLevel.getNode(position, gridSize, true);
		// Unlike MakeSolidCommand, the found node's size is not compared with gridSize.
		if (nodeFound != null) {
			nodeFound.makeSolid();
			GameState.currentLevel.getRoot().optimize();
			System.out.println("Command undone: MakeEmpty");
			return true;
		}
		return false;
	}
}
