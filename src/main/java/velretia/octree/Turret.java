/*
 * A turret node that wakes when the player comes within range and in sight, turns its barrel
 * toward them, charges, and fires a laser that costs health unless the player moved or hid. update
 * drives a two-state machine, SLEEPING and AIMING, each frame, and also picks the cannon texture
 * from fireDelay and state. initModel loads the models, the beam and a collision handle, both at
 * construction and after readExternal. All turrets share one static RayHit, so each raycast result
 * must be read before the next raycast. Every sound is scaled by distance and played only when
 * audio is enabled.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.system.PropertiesIO;

import collision.RayFilter;
import collision.RayHit;

import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.Textures;
import velretia.CursorNode;
import velretia.character.PlayerCharacter;

import grapple.ui.LaserBeam;
import grapple.ui.ModelLoader;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Turret extends OctreeNode {

    /**
     * Shared by all turrets and overwritten by every raycast in update.
     */
    private static RayHit tmpHit = new RayHit();
    private Spatial barrel, frame;
    private Node cannonNode;
    private LaserBeam laserQuad;
    /**
     * shotCooldown counts down to the next allowed charge. chargeTime counts down from 0.75 to the
     * shot while charging is true.
     */
    private float shotCooldown, chargeTime;
    private boolean charging, warned;
    private EnemyState state = EnemyState.SLEEPING;
    private Quaternion rotation = new Quaternion();
    /**
     * Seconds left to show the shot texture and beam after a shot.
     */
    private float fireDelay = 0;
    private Vector3f laserOrigin;
    /**
     * Caches the texture last applied (1 shot, 2 off, 3 on, -1 none), so render states are only
     * updated on a change.
     */
    private int lastStateIndex = -1;
    /**
     * Throttles the line-of-sight check that gates the motor sound to at most once per second.
     */
    private float hitTimer;

    /**
     * This constructor builds no model. readExternal calls initModel once the base state has been
     * read.
     */
    public Turret(int id) {
        super(-1, NodeType.NODE_OCTREE_TURRENT);
    }

    public Turret(int id, BranchOctreeNode parent, Vector3f pos, float sze) {
        super(id, parent, NodeType.NODE_OCTREE_TURRENT, pos, sze);
        initModel();
    }

    /**
     * Swaps this node for a solid node with the same id, centre and size. A turret without a
     * parent stays as it is and returns itself.
     */
    @Override
    public final OctreeNode makeSolid() {
        if (parentNode != null) {
            final SolidOctreeNode solid = new SolidOctreeNode(getId(), parentNode, getCenter(), size);
            parentNode.replaceChild(this, solid);
            return solid;
        }
        return this;
    }

    /**
     * Refuses to split: it only prints a warning and hands back this same node.
     */
    @Override
    public final OctreeNode subdivide() {
        System.out.println("Warning: It is not allowed to make branches out of screen nodes!");
        return this;
    }

    private void initModel() {
        setLocalTranslation(position);

        Node frameNode = ModelLoader.loadModel("/data/model/turrent_frame");
        // The frame sits size/2 up and is scaled by size. The cannon below sits at size/8, which
        // matches laserOrigin.
        frameNode.setLocalTranslation(0, size / 2, 0);
        frameNode.setLocalScale(size);
        attachChild(frameNode);
        ((TriMesh) frameNode.getChild("Base")).setRenderState(Textures.whiteTexture);
        ((TriMesh) frameNode.getChild("Base")).setDefaultColor(ColorRGBA.darkGray);
        frame = frameNode.getChild("Frame");
        ((TriMesh) frame).setRenderState(Textures.whiteTexture);
        ((TriMesh) frame).setDefaultColor(ColorRGBA.gray);

        cannonNode = ModelLoader.loadModel("/data/model/turrent_cannon");
        cannonNode.setRenderState(Textures.turretOffTexture);
        cannonNode.updateRenderState();
        cannonNode.setLocalScale(size);
        cannonNode.setLocalTranslation(0, size / 8, 0);
        cannonNode.getLocalRotation().set(0.0F, 0.0F, 0.0F, 1.0F);
        attachChild(cannonNode);
        // The cannon's first child is taken as the barrel. Aiming rotates it, and the frame
        // follows its yaw.
        barrel = cannonNode.getChild(0);
        ((TriMesh)barrel).setDefaultColor(ColorRGBA.white);
        
        laserQuad = new LaserBeam("TurrentLaserQuad", 0.8f, 2, false);
        GameState.currentLevel.attachChild(laserQuad);
        laserQuad.setCullMode(2);
        laserQuad.setColor(ColorRGBA.red);

        laserOrigin = position.add(0, size / 8, 0);

        GameState.currentLevel.attachChild(this);
        updateRenderState();

        // The collision box is raised by size/4 and given dimensions (size, size/2, size), on the
        // turret layer, with this turret as owner.
        resourceHandle = GameState.collisionWorld.createHandle(position.add(0, size / 4, 0), new Vector3f(size, size / 2, size));
        resourceHandle.setCollisionFilter(RayFilter.TURRET_LAYER);
        resourceHandle.setOwner(this);
    }

    @Override
    public final void update(float tpf) {
        // Nothing updates while gm.paused is set, during a scene transition, or when gm.getState()
        // is not 0.
        if (gm.paused 
                || GameState.sceneManager.isTransitioning() 
                || gm.getState() != 0) {
            return;
        }

        // Cull mode 3 while a shot is shown, 2 otherwise. The texture only changes when
        // lastStateIndex differs from the wanted state.
        if (fireDelay > 0) {
            laserQuad.setCullMode(3);
            fireDelay -= tpf;
            if (lastStateIndex != 1) {
                cannonNode.setRenderState(Textures.turretShotTexture);
                barrel.updateRenderState();
                lastStateIndex = 1;
            }
        } else {
            laserQuad.setCullMode(2);
            if (state == EnemyState.SLEEPING) {
                if (lastStateIndex != 2) {
                    cannonNode.setRenderState(Textures.turretOffTexture);
                    barrel.updateRenderState();
                    lastStateIndex = 2;
                }
            } else if (state == EnemyState.AIMING) {
                if (lastStateIndex != 3) {
                    cannonNode.setRenderState(Textures.turretOnTexture);
                    barrel.updateRenderState();
                    lastStateIndex = 3;
                }
            }
        }

        switch (state) {
            case SLEEPING:
                // 160*90 is a squared distance of 14400, a range of 120 units. The turret wakes
                // when no solid lies in between, or the first solid is at 98% of the way or
                // beyond.
                if (GameState.player.isAlive() && PlayerCharacter.getPlayerPosition().distanceSquared(position) < 160 * 90) {
                    GameState.collisionWorld.raycast(tmpHit, position, PlayerCharacter.getPlayerPosition(), RayFilter.SOLID_ONLY);
                    if (tmpHit.collider == null || tmpHit.hitFraction >= 0.98f) {
                        System.out.println("Hello there. :)");
                        state = EnemyState.AIMING;
                    }
                }
                break;
            case AIMING:
                if (GameState.player.isAlive() && PlayerCharacter.getPlayerPosition().distanceSquared(position) < 160 * 90) {
                    // The offset from the turret to the player, lowered 6 on Y. It is the aim
                    // target and the distance used for every volume below.
                    final Vector3f playerPos = PlayerCharacter.getPlayerPosition().subtract(position).subtractLocal(0.0F, 6.0F, 0.0F);
                    rotation.lookAt(playerPos, Vector3f.UNIT_Y);
                    // Each frame the barrel turns 3*tpf*timeScale*scale of the way toward the
                    // target. Example: tpf 0.016 with both scales 1 gives 0.048.
                    barrel.getLocalRotation().slerp(rotation, 3 * tpf * GameState.timeScale * Textures.scale);

                    // take the yaw of the barrel rotation and apply it to the frame
                    final Quaternion barrelRotation = barrel.getLocalRotation(), fr = frame.getLocalRotation(), q = barrelRotation;
                    final float wSquared = q.w * q.w;
                    final float xSquared = q.x * q.x;
                    final float ySquared = q.y * q.y;
                    final float zSquared = q.z * q.z;

                    float unitLength = xSquared + ySquared + zSquared + wSquared;
                    float localThreeRowTwoColumn = (q.x * q.y + q.z * q.w);
                    float y;

                    // Near the poles, where this product exceeds 0.499 of the squared length, the
                    // general atan2 form is unstable, so the angle comes from x and w alone.
                    // Example: the identity quaternion gives atan2(0, 1) = 0, so the frame is
                    // unrotated.
                    if (localThreeRowTwoColumn > 0.499 * unitLength) {
                        y = 2 * FastMath.atan2(q.x, q.w);
                    } else if (localThreeRowTwoColumn < -0.499 * unitLength) {
                        y = -2 * FastMath.atan2(q.x, q.w);
                    } else {
                        final float localThreeRowThreeColumn = 2 * q.y * q.w - 2 * q.x * q.z;
                        final float localThreeRowOneColumn = xSquared - ySquared - zSquared + wSquared;

                        y = FastMath.atan2(localThreeRowThreeColumn, localThreeRowOneColumn);
                    }
                    fr.fromAngleAxis(y, Vector3f.UNIT_Z);

                    // A dot below 0.99 means the barrel is still turning. The motor sound only
                    // restarts once it has stopped, audio is on and the player is in sight.
                    if (barrelRotation.dot(rotation) < 0.99f) {
                        if (PropertiesIO.isAudioEnabled() && !SoundBank.motorSound.isPlaying() && OptionsConfig.soundVolume > 0) {
                            hitTimer -= tpf;
                            if (hitTimer < 0) {
                                GameState.collisionWorld.raycast(tmpHit, position, PlayerCharacter.getPlayerPosition(), RayFilter.SOLID_ONLY);
                                if (tmpHit.hitFraction > 0.98f) {
                                    hitTimer = 1;
                                    // Volume is 30 divided by playerPos.length(). For example, 60
                                    // gives 0.5.
                                    SoundBank.setTrackVolume(SoundBank.motorSound, 30 / playerPos.length());
                                    if (PropertiesIO.isAudioEnabled()) {
                                        SoundBank.motorSound.play();
                                    }
                                }
                            }
                        }
                    } else if (PropertiesIO.isAudioEnabled()) {
                        SoundBank.motorSound.stop();
                    }

                    // The cooldown keeps falling while charging, so the charge branch is entered
                    // every frame until the shot.
                    shotCooldown -= tpf;
                    if (shotCooldown <= 0) {
                        if (charging) {
                            chargeTime -= tpf;
                            if (chargeTime <= 0) {
                                charging = false;
                                // After a shot the next charge waits 2/scale. Example: scale 1
                                // gives 2 seconds.
                                shotCooldown = 2f / Textures.scale;
                                if (OptionsConfig.soundVolume > 0) {
                                    // Example: a player 100 units away gives volume 0.5.
                                    SoundBank.setTrackVolume(SoundBank.laserSound, 50 / playerPos.length());
                                    if (PropertiesIO.isAudioEnabled()) {
                                        SoundBank.laserSound.play();
                                    }
                                }
                                final float dot;
                                // If the player moved during the charge, the beam fires along the
                                // barrel's own direction. It is cut at the first solid hit and
                                // counted as a dodged shot.
                                if ((dot = barrelRotation.dot(rotation)) < 0.99f) {
                                    System.out.println("Hey.. stand still! :-/ dot=" + dot);
                                    // Column 2 of the barrel's rotation is its forward axis,
                                    // stretched to 120 units as the miss direction.
                                    final Vector3f emptyTarget = barrelRotation.toRotationMatrix().getColumn(2).multLocal(120.0F);
                                    GameState.collisionWorld.raycast(tmpHit, position, position.add(emptyTarget), RayFilter.SOLID_ONLY);
                                    laserQuad.stretchBeam(laserOrigin, emptyTarget.mult(tmpHit.hitFraction).addLocal(laserOrigin), 0);
                                    StatsStorage.shotsDodged++;
                                } else {
                                    GameState.collisionWorld.raycast(tmpHit, position, PlayerCharacter.getPlayerPosition(), RayFilter.SOLID_ONLY);
                                    // An unobstructed ray draws the full beam. Otherwise the beam
                                    // is cut at the hit fraction.
                                    if (tmpHit.hitFraction >= 1) {
                                        laserQuad.stretchBeam(laserOrigin, playerPos.add(laserOrigin), 0);
                                    }else {
                                        laserQuad.stretchBeam(laserOrigin, playerPos.mult(tmpHit.hitFraction).addLocal(laserOrigin), 0);
                                    }
                                    // As when waking, a solid at 98% or more of the way still
                                    // counts as a hit.
                                    if (tmpHit.collider == null || tmpHit.hitFraction >= 0.98f) {
                                        System.out.println("Haha... I hit you! :D");
                                        StatsStorage.turretHits++;
                                        // Example: with health scale and CursorNode.scale both 1,
                                        // the shot removes 30 health.
                                        GameState.player.addHealth(-30 * GameState.getHealthScale() * CursorNode.scale);
                                        if (!GameState.player.isAlive()) {
                                            StatsStorage.turretDeaths++;
                                        }
                                    } else {
                                        System.out.println("It´s boring when you hide. :-/");
                                        StatsStorage.shotsDodged++;
                                    }
                                }
                                // Each shot shows the shot texture and beam for 0.5 seconds.
                                fireDelay = 0.5f;
                            }
                            // While charging, this break leaves the switch and skips starting a
                            // new charge.
                            break;
                        }
                        // A new charge starts only when the barrel is aligned and the player is in
                        // sight. Otherwise warned limits the message to once until the next
                        // charge.
                        if (barrelRotation.dot(rotation) > 0.99f) {
                            GameState.collisionWorld.raycast(tmpHit, position, PlayerCharacter.getPlayerPosition(), RayFilter.SOLID_ONLY);
                            if (tmpHit.collider == null || tmpHit.hitFraction >= 0.98f) {
                                warned = false;
                                charging = true;
                                chargeTime = 0.75f;
                                System.out.println("Charging. Run Forest! Run! hihi :)");
                                SoundBank.setTrackVolume(SoundBank.chargeSound, 50 / playerPos.length());
                                if (PropertiesIO.isAudioEnabled()) {
                                    SoundBank.chargeSound.play();
                                }
                            } else {
                                if (!warned) {
                                    System.out.println("Huhu! Don´t you want to play with me? :)");
                                }
                                warned = true;
                            }
                        }
                    }
                } else {
                    // Runs when the player dies or leaves range: the turret sleeps and the motor
                    // sound stops.
                    System.out.println("Are you leaving me? :-(");
                    state = EnemyState.SLEEPING;
                    if (PropertiesIO.isAudioEnabled()) {
                        SoundBank.motorSound.stop();
                    }
                }
                break;
        }
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        // Only the base state is saved. The model, beam and collision handle are rebuilt on read.
        super.writeExternal(out);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);

        // Rebuilds the visuals and collision handle for the loaded position. The motor sound is
        // stopped so it does not carry over.
        initModel();
        if (PropertiesIO.isAudioEnabled()) {
            SoundBank.motorSound.stop();
        }
    }
}
