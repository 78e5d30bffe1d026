package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;

import velretia.GameState;
import velretia.TextureSet;
import velretia.Textures;

import collision.RayFilter;
import collision.ResourceHandle;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents a trap inside the world. A trap consists of a floor and two squeezer
 * walls which close in once something entered the trap.
 * 
 */
public final class TrapNode extends Trigger implements Externalizable
{
	/**
	 * Each squeezer has a visual box inside a wall node plus a collision handle, and
	 * updatePositions moves both together.
	 */
	private Box				floor;
	private Box				squeezer1;
	private Box				squeezer2;
	private BaseNode		wallNode1;
	private BaseNode		wallNode2;
	private ResourceHandle		squeezer1Body;
	private ResourceHandle		squeezer2Body;

	/**
	 * True while the trap has occupants; progress moves towards 1 while set and towards 0
	 * otherwise.
	 */
	private boolean				closing	= false;
	private float				progress	= 0.0f;		// Current progress till the squeezer is
													// closed
	private Vector3f			pos1;					// Starting position for first squeezer object
	private Vector3f			pos2;					// Starting position for second squeezer
														// object
	private Orientation			orientation;

	/**
	 * Creates a new trap entity.
	 * 
	 * @param id The id of this trap entity.
	 */
	public TrapNode( int id )
	{
		// Orientation and all parts stay unset until readExternal calls init.
		super(-1, NodeType.NODE_OCTREE_TRAP);
	}

	/**
	 * Creates a new trap entity using the specified block and position.
	 * 
	 * @param id The id of this trap entity.
	 * @param parent The parent node that will be used for this trap entity.
	 * @param position The position of the trap inside the current level.
	 * @param scale The scaling factor for the trap entity.
	 * @param orientation The orientation of the trap entity
	 */
	public TrapNode( int id, BranchOctreeNode parent, Vector3f position, float scale,
			Orientation orientation )
	{
		// init runs only after orientation is assigned, because it picks the squeezer axis from
		// it.
		super(id, parent, NodeType.NODE_OCTREE_TRAP, position, scale, TriggerType.TRAP);

		/* Setup data */
		this.orientation = orientation;

		/* Init this thing */
		init();
	}

	/**
	 * Nothing is built here; init creates the floor and squeezers.
	 */
	@Override
	protected final void createVisuals()
	{
	}

	/**
	 * Destroys this entity inside the scene.
	 */
	@Override
	protected final void finalize() throws Throwable
	{
		super.finalize();

		/* Destroy floor */
		floor.removeFromParent();
		floor = null;

		/* Destroy collision objects */
		wallNode1.removeFromParent();
		wallNode1.detachAllChildren();
		wallNode1 = null;
		squeezer1.removeFromParent();
		squeezer1 = null;
		wallNode2.removeFromParent();
		wallNode2.detachAllChildren();
		wallNode2 = null;
		squeezer2.removeFromParent();
		squeezer2 = null;

		/* Release bodyhandles */
		if( squeezer1Body != null )
		{
			GameState.collisionWorld.release(squeezer1Body);
		}
		squeezer1Body = null;
		if( squeezer2Body != null )
		{
			GameState.collisionWorld.release(squeezer2Body);
		}
		squeezer2Body = null;

		/* Remove data */
		pos1 = null;
		pos2 = null;
	}

	/**
	 * Updates the trap entity. The squeezers close while the trap is triggered and open again
	 * otherwise.
	 * 
	 * @param tpf The time that has passed since the last frame (in seconds).
	 */
	@Override
	public final void update( float tpf )
	{
		super.update(tpf);
		// Remembered so that nothing is repositioned while progress sits clamped at 0 or 1.
		final float oldProgress = progress;

		/* Update trap animation */
		if( closing )
		{
			// Progress grows by 1.4 per second, so closing or opening takes about 0.71 seconds.
			progress += 1.4f * tpf;
			if( progress > 1.0f )
			{
				progress = 1.0f;
			}
		}
		else
		{
			progress -= 1.4f * tpf;
			if( progress < 0.0f )
			{
				progress = 0.0f;
			}
		}

		/* Update positions if required */
		if( oldProgress != progress )
		{
			updatePositions();
		}
	}

	/**
	 * Called after the trigger was activated by an entity.
	 * 
	 * @param occupant The node that entered this branch.
	 */
	@Override
	protected final void onOccupantEnter( BaseNode occupant )
	{
		/* Update current state */
		if( !closing )
		{
			closing = true;
			// Only the first occupant changes the floor colour; later ones leave it as is.
			floor.setSolidColor(ColorRGBA.red);
		}
	}

	/**
	 * Helper function to update the positions of the squeezer objects.
	 */
	private void updatePositions()
	{
		// Left and right traps squeeze along Z, all others along X. At size 20 the first
		// squeezer's offset runs from -3.33 when open to 4.17 when closed, and the second mirrors
		// it. With half-thickness 5.5, the inner faces end about 0.67 apart.
		if( (orientation == Orientation.ORI_LEFT) || (orientation == Orientation.ORI_RIGHT) )
		{
			/* Update squeezer Z-position */
			squeezer1Body.setPosition(pos1.add(0.0f, 0.0f, size / 20.0f * 7.5f * progress - size / 6.0f));
			// Body and wall node get the same position, so collision and visuals stay aligned.
			wallNode1.setLocalTranslation(pos1.add(0.0f, 0.0f, size / 20.0f * 7.5f * progress - size / 6.0f));
			squeezer2Body.setPosition(pos2.add(0.0f, 0.0f, -size / 20.0f * 7.5f * progress + size / 6.0f));
			wallNode2.setLocalTranslation(pos2.add(0.0f, 0.0f, -size / 20.0f * 7.5f * progress + size / 6.0f));
		}
		else
		{
			/* Update squeezer X-position */
			squeezer1Body.setPosition(pos1.add(size / 20.0f * 7.5f * progress - size / 6.0f, 0.0f, 0.0f));
			wallNode1.setLocalTranslation(pos1.add(size / 20.0f * 7.5f * progress - size / 6.0f, 0.0f, 0.0f));
			squeezer2Body.setPosition(pos2.add(-size / 20.0f * 7.5f * progress + size / 6.0f, 0.0f, 0.0f));
			wallNode2.setLocalTranslation(pos2.add(-size / 20.0f * 7.5f * progress + size / 6.0f, 0.0f, 0.0f));
		}
	}

	/**
	 * Called per frame when the trigger was activated.
	 * 
	 * @param occupant The node that entered this branch.
	 * @param tpf The time that has passed since the last frame (in seconds).
	 */
	@Override
	protected final void onOccupantTick( BaseNode occupant, float tpf )
	{
	}

	/**
	 * Called when an occupant was removed from the trigger.
	 */
	@Override
	protected final void onOccupantRemoved()
	{
		// Only the departure of the last occupant opens the trap and restores the floor colour set
		// in init.
		if( !hasOccupants() )
		{
			closing = false;
			floor.setSolidColor(ColorRGBA.yellow);
		}
	}

	/**
	 * Init parts of the trap.
	 */
	private void init()
	{
		/* Init data */
		float factor = size / 20.0f;

		// Floor
		floor = new Box("TrapFloor_" + position + "_" + size, position.add(0.0f, -9.0f * factor, 0.0f),
				factor * 10.0f, factor, factor * 10.0f);
		// The layout uses a 20-unit grid scaled by factor. Box takes half extents, so the floor
		// spans the full size across and 2·factor in height, with its centre 9·factor below the
		// trap centre. The handle below gets full sizes, twice those half extents.
		floor.setModelBound(new BoundingBox());
		floor.updateModelBound();
		floor.setSolidColor(ColorRGBA.yellow);
		attachChild(floor);

		// Resource
		resourceHandle =
				GameState.collisionWorld.createHandle(	position.add(0.0f, -9.0f * factor, 0.0f), new Vector3f(
						factor * 2.0f * 10.0f,
						factor * 2.0f,
						factor * 2.0f * 10.0f));
		resourceHandle.setCollisionFilter(RayFilter.SOLID);
		resourceHandle.setOwner(this);
		GameState.currentLevel.attachChild(this);
		floor.setRenderState(Textures.spikeTexture);
		floor.updateRenderState();
		floor.updateGeometricState(0.0f, true);

		// Collision squeezer 1
		wallNode1 = new BaseNode();
		// NODE_TRAP_WALL is not among the octree types in isOctreeNode, so it returns false for
		// these wall nodes.
		wallNode1.type = NodeType.NODE_TRAP_WALL;

		if( (orientation == Orientation.ORI_LEFT) || (orientation == Orientation.ORI_RIGHT) )
		{
			// The squeezers start 10·factor either side of the centre and one factor up;
			// updatePositions adds the progress offset.
			pos1 = position.add(0.0f, factor, -10.0f * factor);
			squeezer1 =
					new Box("TrapSqueezer1_" + position + "_" + size, Vector3f.ZERO,
							factor * 9.9f,
							factor * 8.9f,
							factor * 5.5f);
			squeezer1Body =
					GameState.collisionWorld.createHandle(	pos1.clone(), new Vector3f(
							factor * 2.0f * 9.9f,
							factor * 2.0f * 8.9f,
							factor * 2.0f * 5.5f));
		}
		else
		{
			pos1 = position.add(-10.0f * factor, factor, 0.0f);
			squeezer1 =
					new Box("TrapSqueezer1_" + position + "_" + size, Vector3f.ZERO,
							factor * 5.5f,
							factor * 8.9f,
							factor * 9.9f);
			squeezer1Body =
					GameState.collisionWorld.createHandle(	pos1.clone(), new Vector3f(
							factor * 2.0f * 5.5f,
							factor * 2.0f * 8.9f,
							factor * 2.0f * 9.9f));
		}
		wallNode1.attachChild(squeezer1);
		wallNode1.setLocalTranslation(pos1);
		wallNode1.setModelBound(new BoundingBox());
		wallNode1.updateModelBound();
		squeezer1Body.setCollisionFilter(RayFilter.SOLID);
		// Owned by the wall node rather than the trap, so hits resolve to a NODE_TRAP_WALL node.
		squeezer1Body.setOwner(wallNode1);
		squeezer1.setSolidColor(ColorRGBA.darkGray);
		GameState.currentLevel.attachChild(wallNode1);
		((TextureSet) TextureSet.walls.get(0)).apply(wallNode1);
		wallNode1.updateGeometricState(0.0f, true);

		// Collision squeezer 2
		wallNode2 = new BaseNode();
		wallNode2.type = NodeType.NODE_TRAP_WALL;
		if( (orientation == Orientation.ORI_LEFT) || (orientation == Orientation.ORI_RIGHT) )
		{
			pos2 = position.add(0.0f, factor, 10.0f * factor);
			squeezer2 =
					new Box("TrapSqueezer2_" + position + "_" + size, Vector3f.ZERO,
							factor * 9.9f,
							factor * 8.9f,
							factor * 5.5f);
			squeezer2Body =
					GameState.collisionWorld.createHandle(	pos2.clone(), new Vector3f(
							factor * 2.0f * 9.9f,
							factor * 2.0f * 8.9f,
							factor * 2.0f * 5.5f));
		}
		else
		{
			pos2 = position.add(10.0f * factor, factor, 0.0f);
			squeezer2 =
					new Box("TrapSqueezer2_" + position + "_" + size, Vector3f.ZERO,
							factor * 5.5f,
							factor * 8.9f,
							factor * 9.9f);
			squeezer2Body =
					GameState.collisionWorld.createHandle(	pos2.clone(), new Vector3f(
							factor * 2.0f * 5.5f,
							factor * 2.0f * 8.9f,
							factor * 2.0f * 9.9f));
		}
		wallNode2.attachChild(squeezer2);
		wallNode2.setLocalTranslation(pos2);
		wallNode2.setModelBound(new BoundingBox());
		wallNode2.updateModelBound();
		squeezer2.setSolidColor(ColorRGBA.darkGray);
		squeezer2Body.setCollisionFilter(RayFilter.SOLID);
		squeezer2Body.setOwner(wallNode2);
		GameState.currentLevel.attachChild(wallNode2);
		((TextureSet) TextureSet.walls.get(0)).apply(wallNode2);
		wallNode2.updateGeometricState(0.0f, true);

		// Update positions
		updatePositions();
	}

	/**
	 * Write this entity to a binary file.
	 * 
	 * @param out The file to write to.
	 * @throws IOException Is thrown if something went wrong.
	 */
	@Override
	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal(out);
		// Only orientation is saved. Progress and trigger state are not, so a loaded trap starts
		// open.
		out.writeInt(orientation.ordinal());
	}

	/**
	 * Read this entity from a binary file.
	 * 
	 * @param in The file to read from.
	 * @throws IOException Is thrown if something went wrong.
	 */
	@Override
	public final void readExternal( ObjectInput in ) throws IOException
	{
		// Base data comes first and orientation second, matching writeExternal; init then rebuilds
		// every part.
		super.readExternal(in);

		/* Read data */
		orientation = Orientation.values()[in.readInt()];

		/* Init */
		init();
	}
}
