/*
 * Places a checkpoint trigger in the octree, with a spinning and bobbing disk quad, a particle
 * effect and a teleporter model hung under the node. When an occupant enters, the game is saved, a
 * message is shown, a sound is played and the checkpoint is counted. While the player stays
 * inside, health is restored on each tick. Update shows or hides the effects by the player's
 * squared distance. The visuals are built by init, called either from the full constructor or from
 * readExternal once the inherited state is read.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.ParticleEffects;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.Textures;

import velretia.character.PlayerCharacter;

import grapple.ui.Localization;
import grapple.ui.ModelLoader;
import grapple.ui.RenderStates;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;

/** An Octree Node that saves the player game. */
public final class CheckpointNode extends Trigger implements Externalizable {

	private Quad quad;
	private Node teleporterModel;
	private ParticleMesh particles;

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	
	public CheckpointNode(int id) {
	    // Builds no visuals and does not use the id argument; readExternal later restores the
	    // state and calls init.
	    super(-1, NodeType.NODE_OCTREE_CHECKPOINT);
	}
	
	public CheckpointNode(int id, BranchOctreeNode parent, Vector3f position, float size) {
		super(id, parent, NodeType.NODE_OCTREE_CHECKPOINT, position, size, TriggerType.CHECKPOINT);
		init();
	}
	
	private void init() {
        quad = new Quad("CheckpointQuad");
        quad.resize(8.0f, 8.0f);
        quad.setRenderState(Textures.diskTexture);
        quad.setRenderState(RenderStates.createAlphaState());
        
        CullState cullState = DisplaySystem.getDisplaySystem().getRenderer().createCullState();
        cullState.setCullMode(0);
        quad.setRenderState(cullState);
    
        quad.setCullMode(2);
        // The node itself sits at the trigger position, so every child below is placed relative to
        // that centre.
        setLocalTranslation(position);
        attachChild(quad);

		// The trigger stays live for repeated visits, so each re-entry saves again and ticks keep
		// healing.
		triggerOnce = false;

		activationRadius = 13.0f;
		
		particles = ParticleEffects.createCheckpointEffect();
		// Scale and offset follow size: for size 12.4 the particles get scale 2 and sit at y =
		// -5.7, just above the bottom face.
		particles.setLocalScale(size / 6.2f);
		particles.setLocalTranslation(0.0f, -size / 2 + 0.5f, 0.0f);
		attachChild(particles);
		
		teleporterModel = ModelLoader.loadModel("/data/model/teleporter01");
		teleporterModel.setRenderState(Textures.teleporterRedTexture);
		teleporterModel.setLocalScale(size / 6.5f);
		// The model stands on the node's bottom face at y = -size/2, scaled by size/6.5, and its
		// transforms are set before lock is called.
		teleporterModel.setLocalTranslation(0.0f, -size / 2, 0.0f);
		attachChild(teleporterModel);
		teleporterModel.lock();
		
		// Runs after every child is attached so the quad, particles and model all pick up their
		// render states; the geometric update then computes their world transforms once.
		updateRenderState();
		
		updateGeometricState(0.0f, true);
	}
	
	/** @see velretia.octree.Trigger#onOccupantEnter(BaseNode) */
	@Override
    protected final void onOccupantEnter(BaseNode occupant) {
	    // do not save within first seconds of the game!
	    if (Octree.elapsedTime < 3.0f) {
	        return;
	    }
	    
		SaveManager.requestSave("last_checkpoint");
		GameState.hudOverlay.overlayNode.fadeInMessage(Localization.translate("TUTORIAL_5"), 0.5f);
		// The sound plays only with a volume above zero and audio enabled; the save request and
		// the message happen either way.
		if (OptionsConfig.soundVolume > 0.0f && PropertiesIO.isAudioEnabled()) {
			SoundBank.saveSound.play();
		}
		StatsStorage.checkpointsReached++;
	}
	
    /** @see velretia.octree.Trigger#onOccupantTick(BaseNode, float) */
	@Override
    protected final void onOccupantTick(BaseNode occupant, float tpf) {
		if (PlayerCharacter.isPlayerNode(occupant)) {
			// Heals 20 points per second of frame time, so a 0.05 s frame adds 1 point; occupants
			// other than the player get nothing.
			GameState.player.addHealth(20.0f * tpf);
		}
	}

	/** @see velretia.octree.Trigger#onOccupantRemoved() */
	@Override
    protected final void onOccupantRemoved() {
	}

    @Override
    public final void update(float tpf) {
        super.update(tpf);
        
        float dist = PlayerCharacter.getPlayerPosition().distanceSquared(position);
        // Squared distances avoid a square root: 200 * 220 = 44000 corresponds to a radius of
        // about 210 units for showing the effects.
        if (dist < (200 * 220)) {
            particles.setCullMode(0);
            particles.getParticleController().setActive(true);
            
            // The disk turns about the vertical axis by animTime radians, so its angle follows the
            // inherited animation time.
            quad.getLocalRotation().fromAngleAxis(animTime, Vector3f.UNIT_Y);
            // The vertical offset is FastMath.cos(2.5 * animTime) scaled by size / 12 and shifted
            // down by size / 8; for size 24 that is 2 * value - 3.
            quad.getLocalTranslation().setY(FastMath.cos(2.5f * animTime) * size / 12.0f - size / 8.0f);
            
            // Inside activationRadius (13, so a squared distance below 169) the quad gets the cull
            // mode init set; farther out it gets the other mode.
            if (dist < activationRadius * activationRadius) {
                quad.setCullMode(2);
            } else {
                quad.setCullMode(3);
            }
        } else {
            particles.setCullMode(2);
            // Outside the effect range the particle controller is deactivated as well as the mesh
            // being hidden.
            particles.getParticleController().setActive(false);
        }
    }
	
	@Override
    public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		// init uses position and size, so it runs only after the inherited fields have been read.
		init();
	}
}
