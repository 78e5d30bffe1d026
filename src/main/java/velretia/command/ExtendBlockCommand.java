/*
 * Wraps one animated block node so that execute extends it and undo shrinks it. Each call returns
 * false and leaves the block untouched when the block is null or no longer of the animated node
 * type, and in that case it optimizes the current level's root instead.
 */
package velretia.command;

import velretia.GameState;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.NodeType;

public final class ExtendBlockCommand extends Command {
	private AnimatedBlockNode block;
	
	public ExtendBlockCommand(AnimatedBlockNode block) {
		this.block = block;
	}

	@Override
	public final boolean execute() {
		
		if (block == null || block.getType() != NodeType.NODE_OCTREE_ANIMATED) {
			GameState.currentLevel.getRoot().optimize();
			return false;
		}
		
		// Extending runs extend; undo runs shrink, the reverse of ShrinkBlockCommand.
		block.extend();
		System.out.println("Command done: Extend block!");
		return true;
	}

	@Override
	public final boolean undo() {
		
		if (block == null || block.getType() != NodeType.NODE_OCTREE_ANIMATED) {
			GameState.currentLevel.getRoot().optimize();
			return false;
		}
		
		block.shrink();
		System.out.println("Command undone: Extend block!");
		return true;
	}
}
