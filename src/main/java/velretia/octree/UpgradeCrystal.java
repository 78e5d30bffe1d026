/*
 * Builds and runs a spinning pickup crystal that grants a score point, jump boots or a grappling
 * hook, chosen by its trigger type. init assembles the crystal model, a particle effect and two
 * ring quads tinted and textured per type, while createVisuals places the node in the current
 * level and registers a collision handle owned by it. When an occupant enters, onOccupantEnter
 * applies the pickup only for the player and then changes the cull mode. update animates the
 * rotation and bobbing each frame from the inherited animTime, and readExternal calls init again
 * after the superclass state is read.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Quad;
import com.jme.system.PropertiesIO;

import collision.RayFilter;
import velretia.GameState;
import velretia.LevelInfo;
import velretia.OptionsConfig;
import velretia.ParticleEffects;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.TextureSet;
import velretia.character.PlayerCharacter;
import grapple.ui.Localization;
import grapple.ui.ModelLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class UpgradeCrystal extends Trigger implements Externalizable
 {

    private Quad leftQuad, rightQuad;
    private Node quadPivot;
    private Node crystalModel;

    /**
     * Passes -1 as the id and never calls init, so the child nodes stay null until readExternal
     * rebuilds them.
     */
    public UpgradeCrystal(int id) {
        super(-1, NodeType.NODE_OCTREE_UPGRADE);
    }

    public UpgradeCrystal(int id, BranchOctreeNode parent, Vector3f pos, float size, TriggerType triggerType) {
        super(id, parent, NodeType.NODE_OCTREE_UPGRADE, pos, size, triggerType);
        init();
    }

    /**
     * create all necessary components for this upgrade crystal
     */
    @Override
    protected final void createVisuals() {
        
        setCullMode(1);
        setLocalTranslation(position);

        // save a reference to this node in its userdata
        setUserData("parent", this);

        // add the crystal to the scene graph
        GameState.currentLevel.attachChild(this);

        // add the active area
        resourceHandle = GameState.collisionWorld.createHandle(position,
                new Vector3f(size, size, size));

        resourceHandle.setCollisionFilter(RayFilter.TRIGGER);

        // Making this node the owner lets collision code map the handle back to this crystal.
        resourceHandle.setOwner(this);
    }

    private void init() {

        leftQuad = new Quad("UpgradeQuad");
        leftQuad.resize(2, 2);

        rightQuad = new Quad("UpgradeQuad");
        rightQuad.resize(2, 2);

        quadPivot = new Node();
        quadPivot.attachChild(leftQuad);
        quadPivot.attachChild(rightQuad);

        // Turns the pivot a quarter turn about X, so both quads are laid flat relative to the
        // crystal.
        quadPivot.getLocalRotation().fromAngleAxis(-1.5707964F, Vector3f.UNIT_X);

        // The two quads sit 1.2 units apart along the pivot's local Z axis, and update spins each
        // one about its own Z.
        leftQuad.setLocalTranslation(0, 0, -0.6f);
        rightQuad.setLocalTranslation(0, 0, 0.6f);

        crystalModel = ModelLoader.loadModel("/data/model/crystal");
        TextureSet.crystal.apply(crystalModel.getChild(0));
        // Model scale follows the trigger size; for example, size 6 gives scale 2.
        crystalModel.setLocalScale(size / 3);
        crystalModel.getChild(0).getLocalRotation().lookAt(
                Vector3f.UNIT_Y, Vector3f.UNIT_X);
        crystalModel.attachChild(ParticleEffects.createCrystalEffect());
        crystalModel.attachChild(quadPivot);

        attachChild(crystalModel);

        setLocalTranslation(position);

        leftQuad.setDefaultColor(ColorRGBA.white);
        rightQuad.setDefaultColor(ColorRGBA.white);

        // Any other trigger type gets white rings with no ring texture and the model's default
        // colour.
        switch (triggerType) {
            case SCORE_POINT:
                ((TriMesh) crystalModel.getChild(0)).
                        setDefaultColor(ColorRGBA.blue);
                TextureSet.codeRing.apply(leftQuad);
                TextureSet.codeRing.apply(rightQuad);
                break;

            case JUMP_BOOTS:
                ((TriMesh) crystalModel.getChild(0)).
                        setDefaultColor(ColorRGBA.red);
                TextureSet.bootsRing.apply(leftQuad);
                TextureSet.bootsRing.apply(rightQuad);
                break;

            case GRAPPLING_HOOK:
                ((TriMesh) crystalModel.getChild(0)).
                        setDefaultColor(ColorRGBA.green);
                TextureSet.hookRing.apply(leftQuad);
                TextureSet.hookRing.apply(rightQuad);
                break;
        }

        // This test reads triggerOnce before the next line overwrites it, so a crystal already
        // triggered under the earlier setting gets the same cull mode as a collected one.
        if (triggerOnce && triggered)
            setCullMode(2);

        triggerOnce = true;

        // Refreshes render and geometric state so the new children, textures and colours are in
        // effect before the first frame.
        updateRenderState();
        updateGeometricState(0, true);
    }

    /**
     * reacts to the player entering the trigger, depending on the
     * trigger type.
     */
    @Override
    protected final void onOccupantEnter(BaseNode evt) {
        switch (triggerType) {

            // special case: score point pickup
            case SCORE_POINT:
                // Non-player occupants return before the cull mode changes, so the crystal stays
                // as it was.
                if (!PlayerCharacter.isPlayerNode(evt))
                    return;

                // clear and show the messages hud osd
                GameState.hudOverlay.overlayNode.hideMessage();
                GameState.hudOverlay.overlayNode.hideMessage();
                GameState.hudOverlay.overlayNode.show();

                // show the tutorial message at the first pickup in level 1
                if (GameState.currentLevel.levelID.equals("level1") &&
                        GameState.player.checkpointCount == 0)
                    GameState.hudOverlay.overlayNode.setText(
                            Localization.translate("TUTORIAL_7"));

                LevelInfo level = GameState.getCurrentLevelInfo();

                // The count is compared before it is incremented, so the pickup that reaches
                // requiredCheckpoints completes the level. For example, with requiredCheckpoints 3 and two earlier
                // pickups, this third one completes it.
                if (level != null && level.requiredCheckpoints ==
                        GameState.player.checkpointCount + 1) {
                    GameState.currentLevel.checkpointsComplete = true;

                    // play the level completed sound
                    if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled())
                        SoundBank.voiceTeleporterTrack.play();
                }

                // Both counters grow on every player pickup, including the one that completes the
                // level.
                ++GameState.player.checkpointCount;
                ++StatsStorage.pickups;

                // play the pickup sound
                if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled())
                    SoundBank.bingSound.play();
                break;

            case JUMP_BOOTS:
                if (!PlayerCharacter.isPlayerNode(evt))
                    return;

                // When giveBoots returns false, the method returns early, the cull mode stays
                // unchanged and the crystal keeps its current state.
                if (!GameState.player.giveBoots())
                    return;

                break;

            case GRAPPLING_HOOK:
                if (!PlayerCharacter.isPlayerNode(evt))
                    return;

                // Same early return as for the boots, driven by giveGrapplingHook's result.
                if (!GameState.player.giveGrapplingHook())
                    return;

                break;

            default:
                return;
        }

        // Reached only after a successful pickup of one of the three handled types.
        setCullMode(2);
    }

     @Override
    protected final void onOccupantTick(BaseNode evt, float time) { }

    @Override
    protected final void onOccupantRemoved() {
    }

    @Override
    public final void update(float time) {
        super.update(time);

        // The crystal turns by animTime radians about Y, so one full turn takes about 6.28 units
        // of animTime.
        crystalModel.getLocalRotation().fromAngleAxis(
                animTime, Vector3f.UNIT_Y);
        // Bobs up and down with amplitude size/10 and a period of about 2.51 time units; for
        // example, size 5 gives 0.5 units of travel each way.
        crystalModel.getLocalTranslation().setY(
                FastMath.cos(animTime * 2.5f) * size / 10);
        // The two rings turn in opposite directions at different rates, the left one five times
        // faster than the right.
        leftQuad.getLocalRotation().fromAngleAxis(
                -animTime * 2.5f, Vector3f.UNIT_Z);
        rightQuad.getLocalRotation().fromAngleAxis(
                animTime * 0.5f, Vector3f.UNIT_Z);
    }

    @Override
    public final void writeExternal(ObjectOutput oo) throws IOException {
        super.writeExternal(oo);
    }

    @Override
    public final void readExternal(ObjectInput oi) throws IOException {
        super.readExternal(oi);
        // Rebuilds the scene children after deserialization, since the no-visuals constructor
        // skipped init.
        init();
    }

   }
