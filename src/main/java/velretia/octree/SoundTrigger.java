/*
 * A one-shot trigger that plays the praise voice clip chosen by praiseSoundID when anything enters
 * it. It is shown as a camera-facing sound icon and adds praiseSoundID after Trigger's serialized
 * fields.
 */
package velretia.octree;

import com.jme.math.Vector3f;
import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.gm;
import velretia.SoundBank;
import velretia.Textures;
import collision.RayFilter;
import grapple.ui.RenderStates;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class SoundTrigger extends Trigger implements Externalizable {
	public int praiseSoundID = 0;

	/**
	 * This constructor ignores id and passes -1.
	 */
	public SoundTrigger(int id) {
		super(-1, NodeType.NODE_OCTREE_SOUND_TRIGGER);
	}

	public SoundTrigger(int id, BranchOctreeNode parent, Vector3f position,
			float size) {
		super(id, parent, NodeType.NODE_OCTREE_SOUND_TRIGGER, position, size,
				TriggerType.SOUND_TRIGGER);
	}

	/**
	 * Replaces Trigger's visuals: the collision box uses the full size instead of size / 1.2, and
	 * a quad shows the sound texture.
	 */
	protected final void createVisuals() {
		setCullMode(1);
		setLocalTranslation(position);
		setUserData("parent", this);
		GameState.currentLevel.attachChild(this);

		// Because init runs after Trigger.readExternal, setting this here also overrides the
		// triggerOnce value that was just read.
		triggerOnce = true;

		resourceHandle = GameState.collisionWorld.createHandle(position, new Vector3f(
				size, size, size));
		resourceHandle.setCollisionFilter(RayFilter.TRIGGER);
		resourceHandle.setOwner(this);

		Quad quad = new Quad("TriggerQuad");
		quad.resize(size, size);
		quad.setRenderState(Textures.soundTexture);
		quad.setRenderState(RenderStates.createAlphaState());

		BillboardNode triggerBillboard = new BillboardNode(
				"SoundTriggerBillboard");
		triggerBillboard.setAlignment(1);
		triggerBillboard.attachChild(quad);

		setLocalTranslation(position);
		attachChild(triggerBillboard);
	}

	public final void update(float dt) {
		super.update(dt);

		// Cull mode follows the game state
		if (gm.getState() == 0)
			setCullMode(2);
		else
			setCullMode(1);
	}

	protected final void onOccupantEnter(BaseNode trigger) {
		// An out-of-range id plays nothing. The occupant is not checked, so any node that enters
		// counts.
		if (praiseSoundID >= 0
				&& praiseSoundID < SoundBank.voiceGoodTracks.length)
			if (PropertiesIO.isAudioEnabled()) {
				SoundBank.voiceGoodTracks[praiseSoundID].play();
			}
	}

	protected final void onOccupantTick(BaseNode trigger, float tpf) {
	}

	protected final void onOccupantRemoved() {
	}

	public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);

		out.writeInt(praiseSoundID);
	}

	public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);

		// Read after Trigger's fields, matching the write order.
		praiseSoundID = in.readInt();
	}
}
