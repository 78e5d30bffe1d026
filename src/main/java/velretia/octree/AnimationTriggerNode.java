package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;

import velretia.GameState;
import velretia.gm;
import velretia.Textures;
import grapple.ui.RenderStates;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This class represents an invisible trigger inside the world. It plays or stops level animations
 * when something enters or leaves it.
 * 
 */
public final class AnimationTriggerNode extends Trigger implements Externalizable
{
	/* Public data */
	public String		enterPlayAni	= "";
	/**
	 * An empty name means no action. Names are looked up in the level's animation root when the
	 * trigger fires.
	 */
	public String		enterStopAni	= "";
	public String		exitPlayAni		= "";
	public String		exitStopAni		= "";

	/**
	 * Constructor. Creates a new animation trigger.
	 * 
	 * @param id The id of the animation trigger entity.
	 */
	public AnimationTriggerNode( int id )
	{
		// Both constructors use the invisible trigger type.
		super(-1, NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE);
	}

	/**
	 * Constructor. Creates a new animation trigger with the specified data.
	 * 
	 * @param id The id of the animation trigger entity.
	 * @param parent The parent node to use for the animation trigger.
	 * @param position The position of the node.
	 * @param scale The scaling factor of the node.
	 */
	public AnimationTriggerNode(
			int id, BranchOctreeNode parent, Vector3f position, float scale )
	{
		super(id, parent, NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE, position, scale, TriggerType.ANIMATION_TRIGGER_INVISIBLE);
	}

	/**
	 * Creates all visual and collision related data.
	 */
	@Override
	protected final void createVisuals()
	{
		super.createVisuals();

		/* Create indicator quad */
		Quad quad = new Quad("TriggerQuad");
		// The indicator quad matches the trigger's size.
		quad.resize(size, size);
		quad.setRenderState(Textures.triggerTexture);
		quad.setRenderState(RenderStates.createAlphaState());

		BillboardNode node = new BillboardNode("AnimationTriggerBillboard");
		node.setAlignment(1);
		node.attachChild(quad);
		setLocalTranslation(position);
		attachChild(node);
	}

	/**
	 * Updates the visual aspects of this node.
	 * 
	 * @param tpf The time that has passed since the last frame (in seconds).
	 */
	@Override
	public final void update( float tpf )
	{
		super.update(tpf);

		/* Pick the visual state from the current game state */
		if( gm.getState() == 0 )
		{
			// Re-evaluated every frame, so the visual follows game-state changes at once.
			setCullMode(2);
		}
		else
		{
			setCullMode(1);
		}
	}

	/**
	 * Called after the trigger was activated by an entity.
	 * 
	 * @param ptr The node that entered this branch.
	 */
	@Override
	protected final void onOccupantEnter( BaseNode ptr )
	{
		/* Play or stop animations */
		if( !enterStopAni.equals("") )
		{
			// Stop runs before play, so naming the same animation in both restarts it instead of
			// leaving it stopped.
			GameState.currentLevel.getAnimations().getClip(enterStopAni).pause();
		}
		if( !enterPlayAni.equals("") )
		{
			GameState.currentLevel.getAnimations().getClip(enterPlayAni).restart();
		}
	}

	/**
	 * Called per frame when the trigger was activated.
	 * 
	 * @param ptr The node that entered this branch.
	 * @param tpf The time that has passed since the last frame (in seconds).
	 */
	@Override
	protected final void onOccupantTick( BaseNode ptr, float tpf )
	{
	}

	/**
	 * Called when an occupant was removed from the trigger.
	 */
	@Override
	protected final void onOccupantRemoved()
	{
		/* Play or stop animations */
		if( !exitStopAni.equals("") )
		{
			// Runs on every removal, not only when the last occupant leaves.
			GameState.currentLevel.getAnimations().getClip(exitStopAni).pause();
		}
		if( !exitPlayAni.equals("") )
		{
			GameState.currentLevel.getAnimations().getClip(exitPlayAni).restart();
		}
	}

	/**
	 * Write this entity to a binary file.
	 * 
	 * @param out The file to write to.
	 * @throws IOException Is thrown if something went wrong during output.
	 */
	@Override
	public final void writeExternal( ObjectOutput out ) throws IOException
	{
		/* Save base data */
		super.writeExternal(out);

		/* Save data */
		out.writeUTF(enterPlayAni);
		// All four names are always written, empty or not, in the order readExternal reads them.
		// Each must be non-null and fit in 65535 bytes of modified UTF-8, or writeUTF throws.
		out.writeUTF(enterStopAni);
		out.writeUTF(exitPlayAni);
		out.writeUTF(exitStopAni);
	}

	/**
	 * Read this entity from a binary file.
	 * 
	 * @param in The file to read from.
	 * @throws IOException Is thrown if something went wrong during input.
	 */
	@Override
	public final void readExternal( ObjectInput in ) throws IOException
	{
		/* Read base data */
		super.readExternal(in);

		/* Read data */
		enterPlayAni = in.readUTF();
		enterStopAni = in.readUTF();
		exitPlayAni = in.readUTF();
		exitStopAni = in.readUTF();
	}
}
