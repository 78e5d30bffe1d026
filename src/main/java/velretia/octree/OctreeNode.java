/*
 * The abstract base for octree cells, holding the parent branch, id, size, a position vector, a
 * collision resource handle and an optional decal child. Type queries go through the overridable
 * isOfType, so a branch can answer for its children. Conversions such as makeSolid only warn and
 * return this here; subclasses override the ones they support, and callers keep the returned node.
 * subdivide and getNode split leaves on demand, and serialization picks one of two stream layouts
 * from GameState flags.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;

import collision.ResourceHandle;
import velretia.DecalQuad;
import velretia.GameState;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class OctreeNode
extends BaseNode
implements Externalizable
{
	/**
	 * getOrientation maps these in order to TOP, BOTTOM, RIGHT, LEFT, BACK and FRONT, and maps the
	 * final zero vector to INVALID.
	 */
	public static final Vector3f DIRECTIONS[] =
	{
		new Vector3f(0,1,0),
		new Vector3f(0,-1,0),
		new Vector3f(1,0,0),
		new Vector3f(-1,0,0),
		new Vector3f(0,0,1),
		new Vector3f(0,0,-1),
		new Vector3f(0,0,0),
	};
	
	/**
	 * Only signs matter, and y is checked before x, then z, so a mixed vector follows its first
	 * non-zero component in that order, e.g. (1,-1,0) gives ORI_BOTTOM.
	 */
	public static Orientation getOrientation(Vector3f dir)
	{
		if(dir.y > 0)
			return Orientation.ORI_TOP;
		else if(dir.y < 0)
			return Orientation.ORI_BOTTOM;
		
		if(dir.x > 0)
			return Orientation.ORI_RIGHT;
		else if(dir.x < 0)
			return Orientation.ORI_LEFT;
		
		if(dir.z > 0)
			return Orientation.ORI_BACK;
		else if(dir.z < 0)
			return Orientation.ORI_FRONT;
		
		return Orientation.ORI_INVALID;
	}
	
	protected BranchOctreeNode parentNode;
	private DecalQuad attachment;
	private int id;
	protected float size;
	protected Vector3f position;
	protected ResourceHandle resourceHandle;

	public final int getId()
	{
		return id;
	}
	
	public OctreeNode(int id, NodeType t)
	{
		this.id = id;
		this.type = t;
	}
	
	public OctreeNode(int id, 	
			BranchOctreeNode p,
			NodeType t,
			Vector3f pos,
			float s)
	{
		this.id = id;
		this.type = t;
		init(p,pos,s);
	}
	
	/**
	 * pos is kept by reference and changed in place: a coordinate above zero moves down by s/2 and
	 * any other moves up, e.g. (12,12,12) with s 8 becomes (8,8,8), and (0,0,0) becomes (4,4,4).
	 */
	protected final void init(BranchOctreeNode pns,
			Vector3f pos,
			float s)
	{
		this.parentNode = pns;
		size = s;
		position = pos;
		
		position.x += position.x > 0 ? -s/2.0f : s/2.0f;
		position.y += position.y > 0 ? -s/2.0f : s/2.0f;
		position.z += position.z > 0 ? -s/2.0f : s/2.0f;
	}

		
	public final DecalQuad getAttachment()
	{
		return attachment;
	}
	
	public final void setAttachment(Vector3f fromFace, 
						Vector3f origin, float frame)
	{
		// An existing decal is reused. The position is made relative to this node's world position
		// first.
		if(attachment != null)
		{
			attachment.setDecal(
					fromFace.subtract(getWorldTranslation()),
							origin, frame);
		}
		else
		{
			attachment = new DecalQuad(
					fromFace.subtract(getWorldTranslation()),
							origin, frame);
			attachChild(attachment);
		}
	}
	
	public final void releaseAttachment()
	{
		if(attachment != null)
		{
			attachment.removeFromParent();
			attachment = null;
		}
	}
	
	
	/**
	 * This is also called directly by clearChild and subdivide. Afterwards position is null, so
	 * getCenter, contains and writeExternal on this node would throw NullPointerException.
	 */
	@Override
	protected void finalize() throws Throwable
	{		
		GameState.collisionWorld.release(resourceHandle);
		resourceHandle = null;
		
		parentNode = null;
		position = null;
		
		super.finalize();
		
	}
	
	public abstract void update(float timePerFrame);
	public void onRefresh()
	{
		
	}
	
	public void resetPosition() 
	{
		
	}
	
	public OctreeNode findNodeById(int id)
	{
		if(id == this.id)
		{
			return this;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Both getters return the live vector rather than a copy, so changing it moves the node.
	 */
	public final Vector3f getPositionRef()
	{
		return position;
	}
	
	public Vector3f getPosition()
	{
		return position;
	}

	public final float getSize() {
		return size;
	}
	
	public final Vector3f getCenter()
	{
		return computeCenter(new Vector3f());
	}
	
	/**
	 * Adds half the size to each axis of position, writing into result, e.g. position (4,4,4) and
	 * size 8 give (8,8,8).
	 */
	private Vector3f computeCenter(Vector3f result)
	{
		result.set(position);
		
		result.x += size/2.0f;
		result.y += size/2.0f;
		result.z += size/2.0f;
		
		return result;
	}

	public boolean isOfType(NodeType t)
	{
		if(type == t)
			return true;
		
		return false;
	}

	public final boolean isSolidOrAnimated()
	{
		// Because the test goes through isOfType, a branch passes only when all its children are
		// animated or all are solid.
		if(isOfType(NodeType.NODE_OCTREE_ANIMATED) ||
			isOfType(NodeType.NODE_OCTREE_SOLID))
			return true;
		else
			return false;
	}

	public final boolean isEmpty()
	{
		return isOfType(NodeType.NODE_OCTREE_EMPTY);
	}
	
	public final boolean isTrigger()
	{
		// Reads the type field directly rather than through isOfType, so a branch is never a
		// trigger.
		return
		type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER ||
		type == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE ||
		type == NodeType.NODE_OCTREE_CHECKPOINT ||
		type == NodeType.NODE_OCTREE_TRANSITION ||
		type == NodeType.NODE_OCTREE_TRAP ||
		type == NodeType.NODE_OCTREE_TRIGGER ||
		type == NodeType.NODE_OCTREE_TUTORIAL ||
		type == NodeType.NODE_OCTREE_ELECTRIC_TRAP ||
		type == NodeType.NODE_OCTREE_UPGRADE ||
		type == NodeType.NODE_OCTREE_SOUND_TRIGGER;
	}

	/**
	 * Here position is treated as the centre, with inclusive bounds, so position (8,8,8) and size
	 * 8 span 4 to 12 on each axis.
	 */
	public final boolean contains(Vector3f point)
	{
		if(point.x < position.x - size/2.0f)
			return false;
		if(point.x > position.x + size/2.0f)
			return false;
		if(point.y < position.y - size/2.0f)
			return false;
		if(point.y > position.y + size/2.0f)
			return false;
		if(point.z < position.z - size/2.0f)
			return false;
		if(point.z > position.z + size/2.0f)
			return false;
		return true;
	}

	public OctreeNode makeEmpty()
	{
		System.out.println("Warning: Called makeEmpty() on OctreeNode!");		
		return this;
	}

	public OctreeNode makeSolid()
	{
		System.out.println("Warning: Called  makeSolid() on OctreeNode!");		
		return this;
	}

	public OctreeNode makeAnimated(Orientation orientation)
	{
		System.out.println("Warning: Called  makeAnimated() on OctreeNode!");		
		return this;
	}
	
	public OctreeNode makeScreen()
	{
		System.out.println("Warning: Called  makeScreen() on OctreeNode!");		
		return this;
	}
	
	public OctreeNode makeTurret()
	{
		System.out.println("Warning: Called  makeTurrent() on OctreeNode!");		
		return this;
	}
	
	public OctreeNode subdivide()
	{
		// Cells smaller than 8 are not split, e.g. size 16 gives children of size 8, while size 4
		// is left as it is.
		if(size < 8.0f)
			return this;
		
		BranchOctreeNode bon;
		
		 // The branch keeps this id and is built from getCenter before this node is finalized,
		 // either by replaceChild or below.
		 bon = new BranchOctreeNode(id,
				 parentNode, getCenter(), size);
		 
		 bon.createChildren(type);

		 if(parentNode != null)
		 {
			 parentNode.replaceChild(this, bon);
			 return bon;
		 }
		 else
		 {
			 // A root has no parent to hold the branch, so it finalizes itself, and the caller
			 // must adopt the returned branch as the new root.
			 try 
			 {
				this.finalize();
			 } catch (Throwable e) {
				
				e.printStackTrace();
			}
			 
			 return bon;
		 }
	}

	public OctreeNode makeTrigger(TriggerType ttype, Orientation orientation)
	{
		System.out.println("Warning: Called  makeTrigger() on OctreeNode!");		
		return this;
	}

	public void optimize()
	{	
		// nothing;
	}
	
	public OctreeNode getNode(Vector3f origin, int nodeSize,
			boolean create)
	{
		if(nodeSize > this.size)
		{
			System.out.println("OctreeNode::getNode -> searched for too big node\n");
			return null;
		}
		else if(nodeSize == this.size)
		{
			return this;
		}
		else
		{
			if(create)
			{
				// Subdivision returns this unchanged when size is below 8 or the node is a leaf
				// that cannot be split; there is no smaller node to find then.
				OctreeNode sub = subdivide();
				if(sub == this)
					return null;
				// For example, a leaf of size 32 asked for 8 becomes a branch, which descends into
				// the size-16 child holding origin; that child splits again, and its size-8 child
				// is returned.
				return sub.getNode(origin,nodeSize,create);
			}
			else
			{
				System.out.println("OctreeNode::getNode -> subdivision failed -> search for to small node\n");
				return null;
			}
		}
	}
	
	/**
	 * A single scratch vector shared by all nodes, so the centre is written without allocating.
	 */
	private static Vector3f tempVector = new Vector3f();
	
	public void writeExternal(ObjectOutput output) throws IOException 
	{
		// There are two layouts. For first run or a save for the demo it is size, centre, id,
		// attachment flag, then an int. Otherwise it is id, centre, size, attachment flag.
		if(GameState.firstRun || GameState.savingForDemo)
		{
			output.writeFloat(size);
			computeCenter(tempVector).
				writeExternal(output);
			output.writeInt(id);	
			
			if(attachment != null)
			{
				output.writeBoolean(true);
				attachment.writeExternal(output);
			}
			else
			{
				output.writeBoolean(false);
			}
			
			// A trailing int that the first-layout read consumes and discards.
			output.writeInt(7);
		}
		else
		{
			output.writeInt(id);
			
			computeCenter(tempVector).
				writeExternal(output);
			
			output.writeFloat(size);

			if(attachment != null)
			{
				output.writeBoolean(true);
				attachment.writeExternal(output);
			}
			else
			{
				output.writeBoolean(false);
			}
		}			
	}

	public void readExternal(ObjectInput input) throws IOException
	{		
		// With firstRun, the first layout is read. Otherwise the second layout is read.
		if(GameState.firstRun)
		{
			Vector3f pos = new Vector3f();
			
			float s = input.readFloat();
			pos.readExternal(input);
			
			// A stream in the first layout must be read with firstRun set, because savingForDemo
			// alone does not switch the reader.
			init(parentNode, pos,s);
			
			id = input.readInt();
			
			if(input.readBoolean())
			{
				attachment = new DecalQuad();
				attachment.readExternal(input);
				attachChild(attachment);
			}
			
			input.readInt();
			return;
		}
		
		id = input.readInt();
		
		Vector3f pos = new Vector3f();
		
		pos.readExternal(input);
		
		float s = input.readFloat();
		
		// The stream holds the centre and init shifts it back, so a node at (4,4,4) with size 8
		// writes (8,8,8) and reads back (4,4,4). parentNode must already be set, or null is
		// stored.
		init(parentNode, pos,s);
		
		if(input.readBoolean())
		{
			attachment = new DecalQuad();
			attachment.readExternal(input);
			attachChild(attachment);
		}
	}
	
	 public void render(GeometryBatchCreator instanceQueues, int initialSorting) {}

	public final Node getSpatialParent()
	{
		return parentNode;
	}  
}
