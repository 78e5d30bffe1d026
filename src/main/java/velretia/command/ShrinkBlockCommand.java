/*
 * Holds one animated block node; execute shrinks it and undo extends it. Either call first
 * requires the block to be non-null and still of the animated node type. Otherwise it optimizes
 * the current level's root and returns false without touching the block.
 */
package velretia.command;

import velretia.GameState;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.NodeType;

/**
 * The inverse of ExtendBlockCommand: execute runs shrink and undo runs extend.
 */
public final class ShrinkBlockCommand extends Command {
	private AnimatedBlockNode block;
	
	public ShrinkBlockCommand(AnimatedBlockNode block) {
		this.block = block;
	}

	@Override
	public final boolean execute() {
		if (block == null || block.getType() != NodeType.NODE_OCTREE_ANIMATED) {
			GameState.currentLevel.getRoot().optimize();
			return false;
		}
		block.shrink();
		System.out.println("Command done: Shrink block!");
		return true;
	}

	@Override
	public final boolean undo() {
		if (block == null || block.getType() != NodeType.NODE_OCTREE_ANIMATED) {
			GameState.currentLevel.getRoot().optimize();
			return false;
		}
		block.extend();
		System.out.println("Command undone: Shrink block!");
		return true;
	}
}
