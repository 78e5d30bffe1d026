/*
 * A leaf for an empty cell: it does nothing per frame, and makeSolid swaps it out in its parent,
 * while other conversions fall back to the base class.
 */
package velretia.octree;

import com.jme.math.Vector3f;

public final class EmptyOctreeNode extends OctreeNode
{
	/**
	 * The argument is not used. The id starts at -1 until readExternal fills it.
	 */
	public EmptyOctreeNode(int id)
	{
		super(-1, NodeType.NODE_OCTREE_EMPTY);
	}

	public EmptyOctreeNode( int id, 	
			BranchOctreeNode p,
			Vector3f pos,
			float s)
	{
		super(id, p, NodeType.NODE_OCTREE_EMPTY, pos, s);
	}
	
	@Override
	public final OctreeNode makeSolid()
	{
		if(parentNode != null)
		{
			SolidOctreeNode son = new SolidOctreeNode(getId(),
						parentNode, getCenter(), size);
	
		 	parentNode.replaceChild(this, son);
		 	
		 	return son;
		}
		else
		{
			return this;
		}
	}

	@Override
	public final void update(float tpf) {
	}
}
