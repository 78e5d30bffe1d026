/*
 * A box-shaped region node that tracks which nodes are inside it and calls hooks for subclasses.
 * addOccupant registers a node with an expiry 0.2 seconds of game time ahead, or extends the
 * expiry if the node is already inside. update drops expired occupants, at most one per call, and
 * ticks the rest. Subclasses react through onOccupantEnter, onOccupantTick and onOccupantRemoved
 * and may replace createVisuals. Reading restores the flags and the type, then rebuilds the
 * occupant lists, visuals and collision handle.
 */
package velretia.octree;

import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.gm;
import velretia.character.PlayerCharacter;
import collision.RayFilter;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

public class Trigger extends OctreeNode implements Externalizable {
    /**
     * Parallel to occupantTimers: index i in each belongs to the same occupant, so both lists must
     * always change together.
     */
    private ArrayList occupants;
    private ArrayList occupantTimers;
    public boolean triggerOnce;
    protected boolean triggered;
    protected TriggerType triggerType;
    protected float activationRadius;
    protected float animTime;

    /**
     * This constructor builds no lists or visuals; readExternal runs init before the trigger is
     * used.
     */
    public Trigger(int id, NodeType nodetype) {
        super(id, nodetype);
        triggerOnce = false;
        triggered = false;
        // Float.MAX_VALUE turns off the player distance check in addOccupant.
        activationRadius = Float.MAX_VALUE;
        animTime = 0.0F;
    }

    public Trigger(int id, BranchOctreeNode parent, NodeType nodetype,
                   Vector3f position, float size, TriggerType triggertype) {
        super(id, parent, nodetype, position, size);
        triggerOnce = false;
        triggered = false;
        activationRadius = Float.MAX_VALUE;
        animTime = 0.0F;
        triggerType = triggertype;
        init();
    }

    private void init() {
        occupants = new ArrayList();
        occupantTimers = new ArrayList();
        createVisuals();
        updateRenderState();
        updateGeometricState(0.0F, true);
    }

    protected void createVisuals() {
        setCullMode(1);
        setLocalTranslation(position);
        setUserData("parent", this);
        GameState.currentLevel.attachChild(this);
        // The collision handle gets size / 1.2 per axis, so a size 12 trigger passes 10.
        resourceHandle = GameState.collisionWorld.createHandle(position,
                new Vector3f(size / 1.2F, size / 1.2F, size / 1.2F));
        resourceHandle.setCollisionFilter(RayFilter.TRIGGER);
        resourceHandle.setOwner(this);
    }

    public void onRefresh() {
        // Clears the firing state and the occupants, so a triggerOnce trigger can fire again.
        triggered = false;
        setCullMode(1);
        occupants.clear();
        occupantTimers.clear();
    }

    protected void finalize() throws Throwable {
        occupants.clear();
        occupants = null;
        occupantTimers.clear();
        occupantTimers = null;
        super.finalize();
    }

    /**
     * Swaps this node in its parent for a SolidOctreeNode with the same id, center and size.
     * With no parent, it returns this unchanged.
     */
    public final OctreeNode makeSolid() {
        if (parentNode != null) {
            SolidOctreeNode solidoctreenode = new SolidOctreeNode(getId(),
                    parentNode, getCenter(), size);
            parentNode.replaceChild(this, solidoctreenode);
            return solidoctreenode;
        } else {
            return this;
        }
    }

    public final void addOccupant(BaseNode triggerevent) {
        if (triggerevent == null) {
            return;
        }
        if (activationRadius < Float.MAX_VALUE
                && PlayerCharacter.isPlayerNode(triggerevent)) {
            // The distance check applies only to player nodes and measures from the player's
            // position, not from the node passed in.
            if (getPositionRef().distanceSquared(PlayerCharacter.getPlayerPosition()) > activationRadius
                    * activationRadius) {
                return;
            }
        }
        int i;
        if ((i = occupants.indexOf(triggerevent)) == -1) {
            // Once a triggerOnce trigger has fired, it admits no new occupant, though occupants
            // already inside keep refreshing their timers.
            if (triggerOnce && triggered) {
                return;
            }
            triggered = true;
            occupants.add(triggerevent);
            // The stored value is the expiry time; an occupant stays as long as addOccupant is
            // called again within 0.2 seconds of game time.
            occupantTimers.add(Float
                    .valueOf(GameState.gameTime + 0.2F));
            onOccupantEnter(triggerevent);
        } else {
            occupantTimers.set(i,
                    GameState.gameTime + 0.2F);
        }
    }

    public void update(float f) {
        // While paused, nothing expires, no hooks run and animTime stands still.
        if (gm.paused) {
            return;
        }
        if (!occupants.isEmpty()) {
            // At most one expired occupant is dropped per update
            for (int i = 0; i < occupantTimers.size(); i++) {
                Float float1;
                if ((float1 = (Float) occupantTimers.get(i)).floatValue() <= GameState.gameTime) {
                    occupantTimers.remove(i);
                    occupants.remove(i);
                    onOccupantRemoved();
                    break;
                }
            }

            BaseNode triggerevent;
            for (Iterator iterator = occupants.iterator(); iterator.hasNext(); onOccupantTick(
                    triggerevent, f))
                triggerevent = (BaseNode) iterator.next();

        }
        // animTime runs at twice the frame time: 0.5 seconds of frames adds 1.
        animTime += f * 2.0F;
    }

    public final boolean hasOccupants() {
        if (occupants.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    protected void onOccupantEnter(BaseNode triggerevent) {
    }

    protected void onOccupantTick(BaseNode triggerevent, float f) {
    }

    protected void onOccupantRemoved() {
    }

    public void writeExternal(ObjectOutput objectoutput) throws IOException {
        super.writeExternal(objectoutput);
        // Field order depends on firstRun and savingForDemo. Any reader has to match the branch used.
        if (!GameState.firstRun && !GameState.savingForDemo) {
            objectoutput.writeBoolean(triggerOnce);
            objectoutput.writeBoolean(triggered);
            objectoutput.writeInt(triggerType.ordinal());
        }
        else {
            objectoutput.writeInt(triggerType.ordinal());
            objectoutput.writeBoolean(triggered);
            objectoutput.writeBoolean(triggerOnce);
        }
    }

    public void readExternal(ObjectInput objectinput) throws IOException {
        super.readExternal(objectinput);
        // Only firstRun selects the order type, triggered, triggerOnce, which is the order
        // writeExternal uses when firstRun or savingForDemo is set; otherwise the default order is
        // read.
        if (GameState.firstRun) {
            triggerType = TriggerType.values()[objectinput.readInt()];
            triggered = objectinput.readBoolean();
            triggerOnce = objectinput.readBoolean();
        }
        else {
            triggerOnce = objectinput.readBoolean();
            triggered = objectinput.readBoolean();
            triggerType = TriggerType.values()[objectinput.readInt()];
        }
        // init runs after the fields are read, so a createVisuals override can change them, as
        // SoundTrigger does with triggerOnce.
        init();
    }
}
