package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.TextureSet;
import velretia.character.PlayerCharacter;

import collision.RayFilter;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Represents a moving block in the world.
 * 
 */
public final class AnimatedBlockNode extends SolidOctreeNode implements Externalizable
{
	/**
	 * Shared base colour for every moving block; both constructors assign it, along with colour
	 * index 1.
	 */
	private static ColorRGBA	movingBlockColor	= new ColorRGBA(1.0f, 0.9f, 1.0f, 1.0f);
	private Vector3f			moveDir;
	private Orientation			orientation;
	private Vector3f			basePos;
	private float				extent;
	private Keyframe		activeSource;
	private float				lastPos;
	private float				currentPos;
	private float				speed;
	private Box					box;
	private Vector3f			halfOffset;

	/**
	 * Speed from the previous update. Comparing it with the new speed detects a reversal, a stop
	 * or a start, and each picks a different sound.
	 */
	private float				lastSpeed;

	/* Temporary variables */
	private static Vector3f		tmpVec			= new Vector3f();

	/*
	 * Set when the saved block had a claiming source; a source may then claim the block through
	 * claimIfQueued.
	 */
	private boolean				queued			= false;

	/**
	 * Creates a new moving block without position.
	 * 
	 * @param id The block's id.
	 */
	public AnimatedBlockNode( int id )
	{
		// Orientation, extent and the box stay unset here; readExternal fills them in through
		// setup.
		super(-1, NodeType.NODE_OCTREE_ANIMATED);
		colorIndex = 1;
		baseColor = movingBlockColor;
	}

	/**
	 * Creates a new moving block at the specified position.
	 * 
	 * @param id The block's id.
	 * @param parent The node to use as parent for this block.
	 * @param ori The block's orientation.
	 * @param pos The position of the node.
	 * @param extent The maximum extent of the block.
	 */
	public AnimatedBlockNode( int id, BranchOctreeNode parent, Orientation ori, Vector3f pos,
			float extent )
	{
		super(id, NodeType.NODE_OCTREE_ANIMATED);
		baseColor = movingBlockColor;
		colorIndex = 1;
		super.init(parent, pos, extent);
		setup(ori, pos, extent);
	}

	/**
	 * Destroys the node.
	 */
	@Override
	protected final void finalize() throws Throwable
	{
		super.finalize();
		if( box != null )
		{
			box.removeFromParent();
		}
		box = null;
		basePos = null;
		moveDir = null;
		removeFromParent();
	}

	/**
	 * Draw this node.
	 * 
	 * @param r The renderer to use.
	 */
	@Override
	public final void draw( Renderer r )
	{
		// The box is null until setup has run, so a block that has not been read or built yet
		// draws nothing.
		if( box != null )
		{
			// modelHeight is set for this block's draw only and put back to 0.0 afterwards, so
			// later geometry using the same shader state does not inherit it.
			TextureSet.shaderState.setUniform("modelHeight", box.getWorldTranslation().y);
			super.draw(r);
			TextureSet.shaderState.setUniform("modelHeight", 0.0f);
		}
	}

	/**
	 * Inits the node to work with new settings and rebuilds its box.
	 * 
	 * The orientation selects the direction in which the node moves.
	 * 
	 * @param ori The orientation of this node.
	 * @param pos The position in absolute coordinates.
	 * @param extent The maximum extent of the node.
	 */
	private void setup( Orientation ori, Vector3f pos, float extent )
	{
		this.extent = extent;
		orientation = ori;
		// DIRECTIONS is indexed by ordinal, so it must hold one vector per Orientation in
		// declaration order.
		moveDir = DIRECTIONS[orientation.ordinal()];
		buildBox(pos);

		// A freshly built block starts at offset 0 with lastPos equal to it, so the next update
		// measures speed from zero.
		currentPos = 0.0f;
		lastPos = currentPos;
	}

	/**
	 * Makes a solid copy of this node and replaces this node by it in the parent. Converts the
	 * node to a normal SolidOctreeNode.
	 * 
	 * @return A copy of this node without AnimatedBlockNode specific information.
	 */
	@Override
	public final OctreeNode makeSolid()
	{
		if( parentNode != null )
		{
			// The replacement keeps id, centre and size but drops orientation, extent and the
			// animation source. Without a parent there is nothing to replace, so the block returns
			// itself.
			SolidOctreeNode node = new SolidOctreeNode(getId(), parentNode, getCenter(), size);
			parentNode.replaceChild(this, node);
			return node;
		}
		return this;
	}

	/**
	 * Moving blocks are not added to the geometry batch.
	 */
	@Override
	public final void render( GeometryBatchCreator geom, int typeid )
	{
	}

	/**
	 * Animated blocks are never split; callers get the same node back.
	 */
	@Override
	public final OctreeNode subdivide()
	{
		System.out.println("Warning: It is not allowed to make branches out of animated nodes!");
		return this;
	}

	private void buildBox( Vector3f pos )
	{
		/* Initialize box and position at the opposite end */
		float size = getSize();
		Vector3f finalPos = new Vector3f(pos);
		// Each axis moves half a cell towards zero, and the sign of the coordinate picks the
		// direction. With size 4, (10, -6, 0) becomes (8, -4, 2).
		finalPos.x += (finalPos.x > 0) ? -size / 2 : size / 2;
		finalPos.y += (finalPos.y > 0) ? -size / 2 : size / 2;
		finalPos.z += (finalPos.z > 0) ? -size / 2 : size / 2;

		Vector3f extents = new Vector3f(size, size, size);
		switch( orientation )
		{
		case ORI_TOP:
			extents.set(size, extent, size);
			// For top, right and back the start moves back by extent - size on the movement axis.
			// With size 4 and extent 12, y drops by 8.
			finalPos.y -= extent - getSize();
			break;
		case ORI_BOTTOM:
			extents.set(size, extent, size);
			break;
		case ORI_RIGHT:
			extents.set(extent, size, size);
			finalPos.x -= extent - getSize();
			break;
		case ORI_LEFT:
			extents.set(extent, size, size);
			break;
		case ORI_BACK:
			extents.set(size, size, extent);
			finalPos.z -= extent - getSize();
			break;
		case ORI_FRONT:
			extents.set(size, size, extent);
			break;
		}
		basePos = new Vector3f(finalPos);
		basePos.addLocal(moveDir.mult(size));
		halfOffset = extents.mult(0.5f);

		/* Initialize parent box */
		box = new Box("AnimatedBlockBox", new Vector3f(), extents);
		box.setModelBound(new BoundingBox());
		box.updateModelBound();
		getLocalTranslation().set(finalPos.x, finalPos.y, finalPos.z);
		attachChild(box);
		GameState.currentLevel.attachChild(this);

		// Apply the wall texture set
		randomizeVariant();

		setUserData("parent", this);

		updateColor();
		box.setDefaultColor(currentColor);

		/* Finally create resource */
		finalPos.addLocal(halfOffset);
		// A handle from an earlier build is released first, so extend and shrink never leave a
		// stale handle behind.
		if( resourceHandle != null )
		{
			GameState.collisionWorld.release(resourceHandle);
		}
		resourceHandle = GameState.collisionWorld.createHandle(finalPos, extents, true);
		// The owner is this block, so hits on the handle resolve to it.
		resourceHandle.setCollisionFilter(RayFilter.SOLID);
		resourceHandle.setOwner(this);
		updateColor();
	}

	/**
	 * Update the animated squarish brush.
	 * 
	 * @param tpf The time that has passed since the last frame (in seconds).
	 */
	@Override
	public final void update( float tpf )
	{
		// The base update still runs while paused; only the animation is frozen.
		super.update(tpf);
		if( gm.paused )
		{
			return;
		}

		/* Handle animation thread (this controls our movement from now) */
		speed = 0;
		// Speed is reset every frame. Without a playable source it stays 0, getOffset returns
		// null, and lastSpeed becomes 0.
		if( (activeSource != null) && activeSource.isPlayable() )
		{
			currentPos = activeSource.evaluate();

			/* If the object moves too fast */
			speed = (currentPos - lastPos) / tpf;
			// Speed is in units per second and is clamped to ±128, with currentPos recomputed. At
			// tpf 0.02 the block moves at most 2.56 per frame.
			if( speed > 128.0f )
			{
				speed = 128.0f;
				currentPos = (lastPos + (speed * tpf));
			}
			else if( speed < -128.0f )
			{
				speed = -128.0f;
				currentPos = (lastPos + (speed * tpf));
			}

			/* Calculate new base position for the block and fix origin */
			applyPosition(currentPos);
			// The collision handle follows the block after every move, shifted by halfOffset as
			// when it was built.
			resourceHandle.setPosition(	getLocalTranslation().x + halfOffset.x,
										getLocalTranslation().y + halfOffset.y,
										getLocalTranslation().z + halfOffset.z);

			//Play sound?
			float volume;
			float dist;
			// Opposite signs mean a reversal. A product of zero, meaning one speed is zero, falls
			// through to the stop and start cases.
			if( (lastSpeed * speed) < 0 )
			{
				if( OptionsConfig.soundVolume > 0 )
				{
					dist = PlayerCharacter.getPlayerPosition().distance(getPosition());
					// Volume falls with the square of the distance and grows with block size and
					// extent. With size 4 and extent 12 the numerator is 548, so the 0.1 threshold
					// is passed within a distance of about 74.
					volume = (400.f + size * 13.0f + extent * 8.0f) / (dist * dist);
					if( volume > 0.1f )
					{
						SoundBank.setTrackVolume(SoundBank.slam1Sound, volume);
						if( PropertiesIO.isAudioEnabled() )
						{
							SoundBank.slam1Sound.play();
						}
					}
				}
			}
			else if( (lastSpeed != 0.0f) && (speed == 0.0f) )
			{
				if( OptionsConfig.soundVolume > 0 )
				{
					dist = PlayerCharacter.getPlayerPosition().distance(getPosition());
					volume = ((400.f + size * 13.0f + extent * 8.0f)) / (dist * dist);
					if( volume > 0.1f )
					{
						SoundBank.setTrackVolume(SoundBank.slam2Sound, volume);
						if( PropertiesIO.isAudioEnabled() )
						{
							SoundBank.slam2Sound.play();
						}
					}
				}
			}
			else if( (lastSpeed == 0.0f) && (speed != 0.0f) )
			{
				dist = PlayerCharacter.getPlayerPosition().distance(getPosition());
				volume = ((400.f + size * 13.0f + extent * 8.0f)) / (dist * dist);
				if( volume > 0.1f && OptionsConfig.soundVolume > 0 )
				{
					SoundBank.setTrackVolume(SoundBank.blockStartMovingSound, volume);
					if( PropertiesIO.isAudioEnabled() )
					{
						SoundBank.blockStartMovingSound.play();
					}
				}
			}
			// lastPos only advances while a source plays.
			lastPos = currentPos;
		}
		// Updated even without a source, but not while paused, so a pause does not count as a
		// stop.
		lastSpeed = speed;
	}

	/**
	 * Resets the block to its base position.
	 */
	@Override
	public final void resetPosition()
	{
		// Returns the block to offset 0 without touching the claiming source.
		applyPosition(0);
		resourceHandle.setPosition(getLocalTranslation().add(halfOffset));
		currentPos = 0;
		lastPos = currentPos;
	}

	/**
	 * Claim this moving block for an animation source. A source that is playing keeps the block
	 * unless the new source is playable and has at least the same priority.
	 * 
	 * @param source The source that claims this block.
	 * @return True if the block could be claimed; false otherwise.
	 */
	public final boolean claim( Keyframe source )
	{
		// An empty or non-playable owner is always replaced, even by a non-playable source. On
		// equal priority the newcomer wins.
		if( activeSource == null )
		{
			activeSource = source;
			return true;
		}
		else if( !activeSource.isPlayable() )
		{
			activeSource = source;
			return true;
		}
		else if( !source.isPlayable() )
		{
			return false;
		}
		if( source.getPriority() >= activeSource.getPriority() )
		{
			activeSource = source;
			return true;
		}
		return false;
	}

	/**
	 * Try to release ownership for this moving block.
	 * 
	 * @param source The source which claimed this block earlier.
	 */
	public final void release( Keyframe source )
	{
		// Only the current owner can release the block; calls from other sources are ignored.
		if( activeSource == source )
		{
			activeSource = null;
		}
	}

	/**
	 * Get the node's current position offset. This value doesn't take the node's base position
	 * into account.
	 * 
	 * @return The node's current position offset
	 */
	public final float getCurrentPos()
	{
		return currentPos;
	}

	/** Extends the block by one block size **/
	public final void extend()
	{
		removeFromParent();
		detachAllChildren();
		// Grows by one cell and rebuilds the box and handle at the current position.
		extent += getSize();
		buildBox(getPositionRef());
	}

	/** Shrinks the block by one block size **/
	public final void shrink()
	{
		// Extent never shrinks below one cell. With size 4, extent 8 goes to 4 and then stops.
		if( extent > getSize() )
		{
			removeFromParent();
			detachAllChildren();
			extent -= getSize();
			buildBox(getPositionRef());
		}
	}

	@Override
	public final Vector3f getPosition()
	{
		// Returns a static vector shared by all blocks, so callers must copy it before the next
		// call.
		tmpVec.set(getLocalTranslation());
		return tmpVec.addLocal(size / 2, size / 2, size / 2).addLocal(moveDir.mult(extent - size));
	}

	/**
	 * Returns the current offset/speed of the animation.
	 * 
	 * @return the current offset (null if the animation did not move the moving block in the frame)
	 */
	public final Vector3f getOffset()
	{
		if( speed != 0 )
		{
			// A velocity along moveDir in units per second, not a distance.
			return moveDir.mult(speed);
		}
		return null;
	}

	/**
	 * Claims this moving block for the specified object if a claim has been queued for this node.
	 */
	public final void claimIfQueued( Keyframe source )
	{
		// queued is only set by readExternal; otherwise this does nothing.
		if( queued )
		{
			claim(source);
		}
	}

	/**
	 * Helper method to apply a certain offset to the moving block
	 * 
	 * @param pos The offset that will be applied
	 */
	private void applyPosition( float pos )
	{
		if( basePos == null )
		{
			System.out.println("BasePos null!");
			System.out.println(" -> " + extent);
		}
		if( moveDir == null )
		{
			System.out.println("VecMoveDir null!");
		}
		// Offsets are measured from basePos minus one cell. With size 4, pos 0 gives basePos -
		// 4·moveDir and pos 4 gives basePos.
		final float offset = pos - getSize();
		getLocalTranslation()
				.set(	basePos.x + (moveDir.x * offset),
					basePos.y + (moveDir.y * offset),
					basePos.z + (moveDir.z * offset));
	}

	/**
	 * Write this entity to a binary file.
	 * 
	 * @param out The file to write to.
	 * @throws IOException Throws if something goes wrong.
	 */
	@Override
	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		super.writeExternal(out);
		// The write order must match readExternal, and orientation is stored by ordinal, so
		// reordering Orientation breaks saved data. Only the existence of a source is saved, not
		// the source itself.
		out.writeInt(orientation.ordinal());
		out.writeFloat(extent);
		out.writeFloat(lastPos);
		out.writeFloat(currentPos);
		out.writeFloat(speed);
		out.writeBoolean(activeSource != null);
	}

	/**
	 * Read this entity from a binary file.
	 * 
	 * @param in The file to read from.
	 * @throws IOException Throws if something goes wrong.
	 */
	@Override
	public final void readExternal( ObjectInput in ) throws IOException
	{
		super.readExternal(in);
		Orientation ori = Orientation.values()[in.readInt()];
		float extent = in.readFloat();
		// setup zeroes currentPos and lastPos, so the saved values must be read after it.
		setup(ori, getPositionRef(), extent);
		lastPos = in.readFloat();
		currentPos = in.readFloat();
		speed = in.readFloat();

		queued = in.readBoolean();

		// At offset 0 the block stays where setup built it.
		if( currentPos != 0 )
		{
			applyPosition(currentPos);
			resourceHandle
					.setPosition(getLocalTranslation().add(halfOffset));
		}
		updateColor();
	}

	@Override
	protected final void randomizeVariant()
	{
		// colorIndex selects the wall texture set; both constructors use 1.
		TextureSet ts = (TextureSet) TextureSet.walls.get(colorIndex);
		ts.apply(box);
	}
}
