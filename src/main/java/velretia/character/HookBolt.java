package velretia.character;

import collision.RayFilter;
import collision.RayHit;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.TriMesh;
import com.jme.system.PropertiesIO;
import com.jmex.effects.particles.ParticleMesh;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.Textures;
import velretia.GameColors;
import velretia.ParticleEffects;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.BaseNode;
import velretia.octree.SolidOctreeNode;
import velretia.octree.Trigger;

import grapple.ui.ModelLoader;

/**
 * Bolt fired from one of the player's hooks. While it flies, each step is traced against the
 * scene from the last position to the current one. On a hit the bolt is placed at the hit point
 * and attached either to the level or to the node that was hit. A trigger gets the bolt as an
 * occupant; a solid node that is charged for this hook takes the bolt as attached, plays the
 * impact sound and sparks. Otherwise a miss sound is played and the miss is counted.
 */
public final class HookBolt extends BaseNode {

	private Vector3f velocity;

	private boolean attached = false;
	private boolean seeking = true;
	private int hookIndex = 0;
	public boolean fading = true;
	private SolidOctreeNode attachedTo;
	
	private ColorRGBA tint;
	/**
	 * This is shared by every bolt and set only by loadAssets, which must run before the first
	 * bolt is built.
	 */
	private static Node boltModelTemplate;
	private SharedNode boltNode;
	private Vector3f initialRotation;
	
	private static ParticleMesh sparks;
	
	private RayHit trace = new RayHit();
	
	private static ColorRGBA baseColor = new ColorRGBA(0.7f, 0.8f, 0.8f, 1f);
	
	private Vector3f position;

	public HookBolt( int hookIndex, Vector3f start, Vector3f direction ) {
		
		// The impact effect is created once, added to the scene and shared by all bolts.
		if (sparks == null) {
			sparks = ParticleEffects.createHookImpactEffect();
			GameState.rootNode.attachChild(sparks);
		}

		type = NodeType.NODE_BOLT;
		
		velocity = direction.mult(344f * GameState.getSpeedScale());

		this.hookIndex = hookIndex;

		// Create a new model based on the template we loaded in loadAssets().
		boltNode = new SharedNode("BoltModel", boltModelTemplate);
		boltNode.setRenderState(Textures.hookBoltTexture);
		boltNode.updateRenderState();
		
		// A copy of the camera vector is kept as the reference for orienting the bolt, both now 
		// and again after impact.
		initialRotation = GameState.camera.getUp().clone();
		boltNode.getLocalRotation().lookAt(direction.normalize(), initialRotation);
		
		attachChild(boltNode);
		
		// Each bolt gets its own tint color on its first mesh.
		tint = GameColors.GREEN.clone();
		((TriMesh)boltNode.getChild(0)).setDefaultColor(tint);

		setLocalTranslation(start);
		
		position = start.clone();

		GameState.rootNode.attachChild(this);
		GameState.rootNode.updateRenderState();
	}
	
	public static void loadAssets() {

		boltModelTemplate = ModelLoader.loadModel("/data/model/hook_bolt01");
		boltModelTemplate.setLocalScale(0.5f);
	}
	
	/**
	 * Returns whether the bolt has hooked onto a solid surface or not.
	 */
	public boolean isAttached() {

		return attached;
	}
	
	/**
	 * If the bolt is hooked onto a surface, this returns a reference to the SolidOctreeNode it has 
	 * hooked onto.
	 */
	public SolidOctreeNode getAttachedTo() {
		
		return attachedTo;
	}

	/**
	 * Returns the index of the hook this bolt originated from.
	 */
	public int getHookIndex(){

		return hookIndex;
	}

	/**
	 * Returns the world position of the bolt.
	 */
	public Vector3f getTip() {
		return getWorldTranslation();
	}
	
	/**
	 * Updates the bolt's tint and, while it is still seeking, traces its last step through the 
	 * scene. Without a hit the bolt moves on along its velocity. On a hit the bolt stops seeking, 
	 * is placed at the hit point and reacts to the kind of node that was hit.
	 */
	public void update(float deltaTime){

		// Once fading is switched off, the tint moves towards the base color.
		if (!fading && tint.a < baseColor.a ) {
			// The blend stops once the tint's alpha reaches the base color's value of 1. Tints that
			// are already at or above it are left alone.
			tint.interpolate(baseColor, 1.5f*deltaTime);
		}
		
		if (seeking) {
			
			// The trace runs from the position saved on the previous update to the current one, so
			// the whole step is tested, not just the end point.
			GameState.collisionWorld.raycast(trace, position, getLocalTranslation(), RayFilter.BOLT);
			
			if (trace.collider != null) {
				
				// Seeking is cleared before any early return, so a bolt only reacts to its first
				// hit. A collider without a node leaves the bolt in place with neither hook nor
				// miss counted.
				seeking = false;
				
				BaseNode hit;
				
				if ((hit = trace.collider.getNode()) == null) {
					return;
				}

				removeFromParent();
				
				// Static hits attach the bolt to the level at the world hit point, anything else 
				// takes the bolt relative to its own translation. The bolt is then turned along 
				// the hit normal.
				if (trace.collider.isStatic()) {
					setLocalTranslation(trace.position);
					GameState.currentLevel.attachChild(this);
				}
				else {
					setLocalTranslation(trace.position.subtract(hit.getLocalTranslation()));
					hit.attachChild(this);
				}

				boltNode.getLocalRotation().lookAt(trace.normal, initialRotation);
				
				// This block runs before the load check, so flagged nodes get it even when the code
				// below returns early.
				if ((hit.getLocks() & 0x10) != 0){
					
					hit.unlock();
					hit.updateGeometricState(0f, true);
					hit.lockBranch();
				}
				
				if (!hit.isOctreeNode()){
					// Returning here also skips the miss counter below, so this hit counts as
					// neither attached nor missed.
					return;
				}
				
				OctreeNode octreeNode;
				
				if ((octreeNode = (OctreeNode)hit) != null) {
					
					boolean makesImpact = false;
					
					/*
					 * If the bolt hits a trigger, we add itself to the list of occupants in the 
					 * trigger.
					 */
					if (octreeNode.isTrigger()) {
						
						Trigger trigger = (Trigger)octreeNode;
						trigger.addOccupant(this);
					}
					else {
						
						// The bolt has hit an object in the world that is not a trigger.
						if (octreeNode.isSolidOrAnimated()) {
							SolidOctreeNode solidNode = (SolidOctreeNode)octreeNode;
							
							// Only a solid node charged for this bolt's hook index takes the bolt.
							// Uncharged solids fall through to the miss sound.
							if (solidNode.isCharged(hookIndex)) {
								
								// The bolt is hooked onto the solid object.
								attached = true;
								// attachedTo is set only together with attached, so it stays null
								// for bolts that did not hook on.
								attachedTo = solidNode;
								
								StatsStorage.hooksAttached++;
								
								if (OptionsConfig.soundVolume > 0) {
									// Volume falls off with distance from the player. For example,
									// a hit 300 units away gives 150/300 + 0.2 = 0.7, and one 100
									// units away gives 1.7.
									float volume = (150f / PlayerCharacter.getPlayerPosition().distance(trace.position) + 0.2f);
	
									SoundBank.setTrackVolume(SoundBank.hookImpactGoodSound, volume);
									if (PropertiesIO.isAudioEnabled()) {
										SoundBank.hookImpactGoodSound.play();
									}
								}
								
								makesImpact = true;
								
								// Play a particle effect for impact if the hit node was charged.
								sparks.setLocalTranslation(trace.position);
								sparks.setEmissionDirection(trace.normal);
								
								sparks.updateGeometricState(0f, true);
								sparks.forceRespawn();
							}
						}
					}
					
					/*
					 *  Without a hook, the miss sound is played if sound is enabled.
					 */
					if (!makesImpact && OptionsConfig.soundVolume > 0) {
						
						// The miss uses a lower floor than the hook sound. A hit 300 units away
						// gives 150/300 + 0.1 = 0.6.
						float volume = (150f / PlayerCharacter.getPlayerPosition().distance(trace.position) + 0.1f);
						
						SoundBank.setTrackVolume(SoundBank.hookImpactFalseSound, volume);
						
						if (PropertiesIO.isAudioEnabled()) {
							SoundBank.hookImpactFalseSound.play();
						}
					}
				}
				
				// Count the bolt as a miss if it did not hook onto the object.
				if (!attached) {
					StatsStorage.hooksMissed++;
				}
			}
			else {
				// The current position is saved before the bolt moves, so the next trace spans
				// exactly the step taken here. Swapping these two lines would leave that step
				// untraced.
				position.set(getLocalTranslation());
				getLocalTranslation().addLocal(velocity.mult(deltaTime));
			}
		}
	}
}
