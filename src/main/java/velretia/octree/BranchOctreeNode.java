/*
 * An inner octree cell that owns eight child slots and passes rendering, updates, refreshes,
 * position resets, id searches, optimisation and lookups on to the non-null ones. Turning a branch
 * into a leaf, or a leaf into a branch, goes through the parent's replaceChild, which finalizes
 * the old occupant of the slot before storing the new one. Serialization writes this node's
 * fields, then each slot as a type ordinal followed by that child's data, and reading rebuilds the
 * tree in the same depth-first order.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.Spatial;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BranchOctreeNode extends OctreeNode
{
	/**
	 * Slots are indexed x + 2y + 4z and may be null, which the traversals skip. After finalize the
	 * whole array is null, so update warns, onRefresh returns and the child getters return null.
	 */
	private OctreeNode[] children = new OctreeNode[8];

	/**
	 * The argument is not used. The id starts at -1, and position and size stay unset until
	 * readExternal fills them.
	 */
	public BranchOctreeNode(int id)
	{
			super(-1, NodeType.NODE_OCTREE_BRANCH);
	}
	
	public BranchOctreeNode(int id, 	
			BranchOctreeNode p,
			Vector3f pos,
			float s)
	{
		super(id, p, NodeType.NODE_OCTREE_BRANCH, pos, s);
	}
	
	@Override
	public final void render(GeometryBatchCreator cb, int initialSorting)
	{
		for(int i = 0; i < 8; ++i)
		{
				if(children[i] != null)
				{
					children[i].render(cb,initialSorting);
				}
		} 
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		// Children are finalized first, recursing through branch children, then the base class
		// releases this node's collision resource; the array itself is nulled last.
		clearChildren();
		super.finalize();
		children = null;
	}
	
	@Override
	public final void update(float timePerFrame)
	{
		if(children == null)
		{
			System.out.println("Warning: Update on BranchOctreeNode with no children-array");
			return;
		}
		
		for(int i = 0; i < 8; ++i)
		{
			if(children[i] != null)
			{
				children[i].update(timePerFrame);
			}
		}
	}
	
	@Override
	public final void onRefresh()
	{
		if(children == null)
			return;
		
		for(int i = 0; i < 8; ++i)
		{
			if(children[i] != null)
			{
				children[i].onRefresh();
			}
		}
	}
	
	@Override
	public final void resetPosition()
	{	
		for(int i = 0; i < 8; ++i)
		{
			if(children[i] != null)
			{
				children[i].resetPosition();
			}
		}
	}
	
	@Override
	public final OctreeNode findNodeById(int id)
	{
		OctreeNode result = null;
		// The search is depth first in slot order with this node tested before its children, and
		// the first match wins, so with duplicate ids the earliest node reached is returned.
		if(id == getId())
		{
			return this;
		}
		else
		{
			for(int i = 0; i < 8; ++i)
			{
				if(children[i] != null)
				{
					result = children[i].findNodeById(id);
					if(result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	@Override
	public final OctreeNode makeEmpty()
	{
		if(parentNode != null)
		{
			// The leaf is built before replaceChild runs, because replaceChild finalizes this
			// branch, which nulls the position that getCenter reads. With positive coordinates the
			// leaf lands where the branch was, e.g. position (4,4,4) size 8 gives centre (8,8,8),
			// which init moves back to (4,4,4).
			EmptyOctreeNode eon = new EmptyOctreeNode(getId(),
						parentNode, getCenter(), size);
	
		 	parentNode.replaceChild(this, eon);
		 	
		 	return eon;
		 }
		 else
		 {
		 	return this;
		 }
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
	public final OctreeNode subdivide()
	{
		System.out.println("Warning: This is already a branch!");
		return this;
	}
	
	public final OctreeNode getChildAt(int x, int y, int z)
	{
		if(children == null)
			return null;
		
		// x, y and z must each be 0 or 1, e.g. (1,0,1) gives slot 1 + 0 + 4 = 5, the same layout
		// createChildren fills.
		return children[x + (y << 1) + (z << 2)];
	}
	
	public OctreeNode getChild(int i)
	{
		if(children == null)
				return null;
		
		assert i >= 0 && i < 8;
		return children[i];
	}
	
	// index of the given child in the branch's children, or -1
	private static int getChildNum(OctreeNode child, BranchOctreeNode branch)
	{
		if(branch.children == null)
			return -1;
		
		for(int i = 0; i < 8; ++i)
		{
			// Comparison is by reference, so a null child matches the first empty slot, and a node
			// held twice is found only at its first slot.
			if(child == branch.children[i])
				return i;
		}
		
		return -1;
	}
	
	public final boolean replaceChild(OctreeNode src,
										  OctreeNode dest)
	{
		if(children == null)
			return false;

		int childnum = getChildNum(src, this);
		
		if(childnum != -1)
		{
			// The old node is finalized here, releasing its collision resource and nulling its
			// parent and position, so callers must read anything they need from it beforehand.
			clearChild(childnum);
		
			children[childnum] = dest;
		
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final boolean isOfType(NodeType t)
	{
		// A branch counts as type t only when all eight children do; an empty (null) slot does not.
		for(int i = 0; i < 8; ++i)
		{
			if(getChild(i) == null || !getChild(i).isOfType(t))
				return false;
		}
		
		return true;
	}
	
	private void clearChild(int i)
	{
		if(children == null)
			return;
	
		assert i >= 0 && i < 8;
		
		if(children[i] != null)
		{
			try 
			{
				// finalize is called directly, so the resource is released at once rather than by
				// the garbage collector. Any Throwable is printed, and the slot is still cleared.
				children[i].finalize();
			} catch (Throwable e) 
			{
				e.printStackTrace();
			}
		}
		
		children[i] = null;
	}
	
	private void clearChildren()
	{
		for(int i = 0; i < 8; ++i)
		{
			clearChild(i);
		}
	}
	
	protected final void createChildren(NodeType t)
	{
		for(int ix = 0; ix < 2; ++ix)
		{
			for(int iy = 0; iy < 2; ++iy)
			{
				for(int iz = 0; iz < 2; ++iz)
				{
					// Each child starts from this node's position, offset by one child size on
					// each axis whose index is 1, and the child constructor then shifts it again
					// through init.
					float newSize = size/2;
					
					Vector3f newPos = 
						new Vector3f(position.x + ix * newSize,
									 position.y + iy * newSize, 
									 position.z + iz * newSize);
					
					// Each child receives a fresh id from Octree.nextNodeId.
					int id = Octree.nextNodeId();
					
					// A type other than solid, empty or branch leaves the slot null.
					children[ix + (iy << 1) +( iz << 2)] = 
							t == NodeType.NODE_OCTREE_SOLID ?
							new SolidOctreeNode(id,
									this,
									newPos,
									newSize) 
									:
							t == NodeType.NODE_OCTREE_EMPTY ?
							new EmptyOctreeNode(id,
									this,
									newPos,
									newSize) 
									:
							t == NodeType.NODE_OCTREE_BRANCH ?
							new BranchOctreeNode(id,
									this,
									newPos,
									newSize) : null;
				}
			}
		}
	}
	
	@Override
	public final void optimize()
	{
		boolean allSolid = true;
		
		for(int i = 0; i < 8; ++i)
		{
			// The solid test uses getType, so only a direct solid child counts. The empty test
			// below uses isEmpty, which also accepts a branch whose children are all empty. A null
			// slot, as a file may hold, counts as neither.
			if(getChild(i) == null || getChild(i).getType() !=
					NodeType.NODE_OCTREE_SOLID)
			{
				allSolid = false;
				break;
			}
		}
		
		// A root branch has no parent to swap it out, so it stays a branch, as in makeSolid.
		if(allSolid && parentNode != null)
		{
			 SolidOctreeNode son = new SolidOctreeNode(getId(),
					 parentNode, getCenter(), size);
			 	
			 // replaceChild finalizes this branch, which already nulls the array, so the
			 // clearChildren call that follows finds nothing left to clear.
			 parentNode.replaceChild(this, son);
			 
			 clearChildren();
			 
			 return;
		}
		
		boolean allEmpty = true;
		
		for(int i = 0; i < 8; ++i)
		{
			if(getChild(i) == null || !getChild(i).isEmpty())
			{
				allEmpty = false;
				break;
			}
		}
		
		if(allEmpty && parentNode != null)
		{
			 EmptyOctreeNode eon = new EmptyOctreeNode(getId(),
					 parentNode, getCenter(), size);
			 	
			 parentNode.replaceChild(this, eon);
			 
			 clearChildren();
			 
			 return;
		}
		
		// Children are tested before they are optimized, so a child that collapses here lets this
		// branch collapse only on a later optimize call.
		for(int i = 0; i < 8; ++i)
		{
			if(getChild(i) != null)
				getChild(i).optimize();
		}
	}

	@Override
	public final OctreeNode getNode(Vector3f origin, int nodeSize,
								    boolean create)
	{
		// nodeSize is an int compared with the float size, so a match needs exact equality. For
		// example, a branch of size 32 asked for 8 descends into the size-16 child holding origin,
		// which goes on until a size-8 node is found or created.
		if(nodeSize > this.size)
		{
			System.out.println("OctreeNode::getNode -> searched for too big node\n");
			return null;
		}
		if(nodeSize == this.size)
		{
			System.out.println("OctreeNode::getNode -> Node found!\n");
			return this;
		}
		else
		{
			// navigate towards existing branches
			// until a node with no children is found
			for(int i = 0; i < 8; ++i)
			{
				// The bounds in contains are inclusive, so a point on a face shared by two
				// children goes to the lower slot index.
				if(getChild(i) != null &&
						getChild(i).contains(origin))
				{
					return getChild(i).getNode(
							origin, nodeSize, create);
				}
			}
			
			System.out.println("OctreeNode::getNode -> In branch but node not found?!\n");
			System.out.println("OctreeNode::getNode -> This should not happen!\n");
			return null;
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException 
	{
		// Slot entries are NodeType ordinals, so reordering NodeType changes what existing streams
		// decode to.
		super.writeExternal(out);
		
		for(int i = 0; i < 8; ++i)
		{
			if(children[i] == null)
			{
				out.writeInt(NodeType.NODE_NULL.ordinal());
			}
			else
			{
				out.writeInt(children[i].getType().ordinal());
				children[i].writeExternal(out);
			}
		}
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException
	{
		super.readExternal(input);
		
		for(int i = 0; i < 8; ++i)
		{
			NodeType rt = NodeType.values()[input.readInt()];
			children[i] = Octree.createNode(rt);
			if(children[i] != null)
			{
				// The parent is set first because the base readExternal passes the current
				// parentNode to init, which stores it again.
				children[i].parentNode = this;
				children[i].readExternal(input);
			}
		}
	}

	public final Spatial getChildSpatial(int i)
	{
		return getChild(i);
	}
}
