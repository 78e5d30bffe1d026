package velretia.octree;

import com.jme.scene.Node;
import com.jme.util.export.JMEExporter;
import com.jme.util.export.JMEImporter;
import com.jme.util.export.Savable;

/**
 * Base of the nodes placed in a level: the octree nodes, the player, hook bolts and the walls of
 * traps. It carries the node's type.
 */
public class BaseNode extends Node implements Savable
{
	/* Node type */
	protected NodeType	type	= NodeType.NODE_BASE;

	/* Instance counters */
	private static int	createdCount	= 0;
	/**
	 * These counters only ever increase; the difference shows how many nodes have not been
	 * finalized yet.
	 */
	private static int	finalizedCount	= 0;

	/**
	 * Constructor. Constructs an octree node.
	 */
	public BaseNode()
	{
		super();

		/* Increment created node count */
		BaseNode.createdCount++;
	}

	/**
	 * Destroys the node. This function is called by the garbage collector.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		/* Release the node's resources */
		removeFromParent();
		detachAllChildren();

		super.finalize();

		/* Free allocated data */
		type = null;

		/* Increment node deletion count */
		BaseNode.finalizedCount++;
	}

	/**
	 * @return The type of this node.
	 */
	public final NodeType getType()
	{
		return type;
	}

	/**
	 * Checks whether the type of this node is one of the octree node types.
	 * 
	 * @return True if the node has an octree node type; false otherwise.
	 */
	public final boolean isOctreeNode()
	{
		// Returns true only for the listed octree types; NODE_BASE and NODE_TRAP_WALL give false.
		// A new octree type has to be added here.
		if( (type != NodeType.NODE_OCTREE_ANIMATED) &&
				(type != NodeType.NODE_OCTREE_BRANCH) && (type != NodeType.NODE_OCTREE_SOLID) &&
				(type != NodeType.NODE_OCTREE_EMPTY) && (type != NodeType.NODE_OCTREE_TRIGGER) &&
				(type != NodeType.NODE_OCTREE_TRANSITION) &&
				(type != NodeType.NODE_OCTREE_CHECKPOINT) && (type != NodeType.NODE_OCTREE_TUTORIAL) &&
				(type != NodeType.NODE_OCTREE_ANIMATION_TRIGGER) && (type != NodeType.NODE_OCTREE_TRAP) &&
				(type != NodeType.NODE_OCTREE_ELECTRIC_TRAP) && (type != NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE) &&
				(type != NodeType.NODE_OCTREE_SCREEN) && (type != NodeType.NODE_OCTREE_UPGRADE) &&
				(type != NodeType.NODE_OCTREE_TURRENT) && (type != NodeType.NODE_OCTREE_SOUND_TRIGGER) )
		{
			return false;
		}
		return true;
	}

	/**
	 * The Savable methods return null or do nothing, so no node state passes through JMEImporter
	 * or JMEExporter.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public final Class getClassTag()
	{
		return null;
	}

	@Override
	public final void read( JMEImporter im ){}

	@Override
	public final void write( JMEExporter ex ){}
}
