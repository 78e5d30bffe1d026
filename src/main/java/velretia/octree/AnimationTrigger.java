/*
 * A cube-shaped trigger that changes colour, plays a switch sound when the player is near, and
 * pauses or restarts named level animation clips as occupants enter and leave. createVisuals
 * builds the box, attaches it to the current level and registers a collision handle. On entry the
 * box turns red and the enter clips run. On removal the exit clips always run, but the colour and
 * sound only revert once the trigger is empty and not one-shot. The four clip names are serialized
 * after the base trigger state.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;

import collision.RayFilter;

import velretia.GameState;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.Textures;
import velretia.character.PlayerCharacter;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class AnimationTrigger extends Trigger implements Externalizable {

    /**
     * Clip names looked up in the current level's animations each time they are used. An empty
     * string skips that step.
     */
    public String enterPlayAni = "", enterStopAni = "",
            exitPlayAni = "", exitStopAni = "";
    private Box solidBox;
    /**
     * Shared by every instance: red while occupied or fired, blue while idle.
     */
    private static ColorRGBA activeColor = ColorRGBA.red,
            inactiveColor = ColorRGBA.blue;

    public AnimationTrigger(int id) {
        super(-1, NodeType.NODE_OCTREE_ANIMATION_TRIGGER);
    }

    public AnimationTrigger(int id, BranchOctreeNode parent, Vector3f pos, float sze) {
        super(id, parent, NodeType.NODE_OCTREE_ANIMATION_TRIGGER, pos, sze, TriggerType.ANIMATION_TRIGGER);
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        solidBox = null;
    }

    @Override
    protected final void createVisuals() {
        // Half-extents of size/2 give a cube whose full edge equals size, centred on the node
        // origin. The name carries position and size so each box's name differs by placement.
        solidBox = new Box(
                "AnimationSolidTriggerOctreeNode_" + position + "_" + size,
                Vector3f.ZERO, size / 2, size / 2, size / 2);
        solidBox.setModelBound(new BoundingBox());
        solidBox.setSolidColor(inactiveColor);
        solidBox.updateModelBound();

        setLocalTranslation(position);
        attachChild(solidBox);

        // Lets code that holds only this spatial reach the trigger through the "parent" key.
        setUserData("parent", this);

        GameState.currentLevel.attachChild(this);
        setRenderState(Textures.buttonTexture);
        updateRenderState();
        updateGeometricState(0.0F, true);

        // The collision volume matches the visual cube: size on every axis at the node position,
        // on the trigger layer, with this trigger as owner.
        resourceHandle = GameState.collisionWorld.createHandle(position, new Vector3f(size, size, size));
        resourceHandle.setCollisionFilter(RayFilter.TRIGGER_LAYER);
        resourceHandle.setOwner(this);
    }

    @Override
    protected final void onOccupantEnter(BaseNode event) {
        System.out.println("ani solid trigger on enter!");
        solidBox.setSolidColor(activeColor);
        float dist;
        // Volume is 15/dist. For example, a player 30 units away gives 0.5. The volume is set even
        // when audio is off, but play() only runs when it is enabled.
        if ((dist = PlayerCharacter.getPlayerPosition().distance(getLocalTranslation())) < 150 && OptionsConfig.soundVolume > 0) {
            SoundBank.setTrackVolume(SoundBank.switch1Sound, 15 / dist);
            if (PropertiesIO.isAudioEnabled()) {
                SoundBank.switch1Sound.play();
            }
        }

        // Pause runs before restart, so if both names are the same clip it ends up restarted from
        // time 0.
        if (!enterStopAni.equals("")) {
            GameState.currentLevel.getAnimations().getClip(enterStopAni).pause();
        }
        if (!enterPlayAni.equals("")) {
            GameState.currentLevel.getAnimations().getClip(enterPlayAni).restart();
        }
    }

    @Override
    protected final void onOccupantTick(BaseNode event, float tpf) {
    }

    @Override
    protected final void onOccupantRemoved() {
        // Colour and sound revert only when the last occupant has left and the trigger can fire
        // again. The exit clips below run on every removal regardless.
        if (!hasOccupants() && !triggerOnce) {
            solidBox.setSolidColor(inactiveColor);
            float dist;
            if ((dist = PlayerCharacter.getPlayerPosition().distance(getLocalTranslation())) < 150 && OptionsConfig.soundVolume > 0) {
                SoundBank.setTrackVolume(SoundBank.switch2Sound, 15 / dist);
                if (PropertiesIO.isAudioEnabled()) {
                    SoundBank.switch2Sound.play();
                }
            }
        }
        if (!exitStopAni.equals("")) {
            GameState.currentLevel.getAnimations().getClip(exitStopAni).pause();
        }
        if (!exitPlayAni.equals("")) {
            GameState.currentLevel.getAnimations().getClip(exitPlayAni).restart();
        }
    }

    @Override
    public final void onRefresh() {
        super.onRefresh();
        // A refresh always shows the idle colour, whatever the occupancy.
        solidBox.setSolidColor(inactiveColor);
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        // The write order must match readExternal exactly: base state first, then the four names.
        super.writeExternal(out);
        out.writeUTF(enterPlayAni);
        out.writeUTF(enterStopAni);
        out.writeUTF(exitPlayAni);
        out.writeUTF(exitStopAni);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);
        enterPlayAni = in.readUTF();
        enterStopAni = in.readUTF();
        exitPlayAni = in.readUTF();
        exitStopAni = in.readUTF();
        // Only a loaded one-shot trigger that had already fired is shown in the active colour.
        if (triggered && triggerOnce) {
            // solid trigger is active
            solidBox.setSolidColor(activeColor);
        }
    }
}
