/*
 * A solid block cell of the octree level. It registers a SOLID collision box, is drawn as one
 * scaled, coloured instance of a shared unit cube inside a GeometryBatchCache batch, and can
 * replace itself in its parent with another node kind. updateColor() derives its colour from
 * charge and pulse, and after addCharge() starts a charge, update() ramps it up. colorIndex and
 * variant pick the batch the block belongs to, so changing either of them or replacing the node
 * marks batches dirty for the cache. Serialization writes charge, pulse and colorIndex after the
 * base state, and readExternal reads them back in the same order.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;
import com.jme.scene.geometryinstancing.GeometryBatchInstanceAttributes;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;

import velretia.GameColors;
import velretia.GameState;
import velretia.TextureSet;
import collision.RayFilter;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class SolidOctreeNode extends OctreeNode {

    /**
     * 0 means uncharged, 1 up to below 100 is a ramp in progress, and 100 or -1 is fully charged;
     * -1 also blocks addCharge.
     */
    public float charge = 0;
    /**
     * Selects a tint through colorForValue: 0 uses baseColor, 1 red, 2 blue, and any other value
     * black.
     */
    public float pulse = 0;

    private static ColorRGBA redColor = new ColorRGBA(1,0.15f,0.15f,1);
    private static ColorRGBA blueColor = new ColorRGBA(0.15f,0.15f,1,1);

    /**
     * Changed in place by updateColor(); render() gives this same object to the batch instance.
     */
    protected ColorRGBA currentColor = new ColorRGBA(0, 1, 1, 1);
    /**
     * Index into TextureSet.walls; together with variant it picks the batch through
     * getBatchIndex().
     */
    protected int colorIndex = 0;
    private int variant = 0;

    private static ColorRGBA colorForValue(float value)
    {
        // null for 0 tells updateColor to fall back to baseColor.
        if(value == 0) return null;
        else if(value == 1) return redColor;
        else if(value == 2) return blueColor;
        else return ColorRGBA.black;
    }


    private static ColorRGBA defaultColor = new ColorRGBA(0.8f, 0.8f, 1.0f, 1.0f);

    /**
     * Defaults to the shared static colour; updateColor only reads it and never writes it.
     */
    protected ColorRGBA baseColor = SolidOctreeNode.defaultColor;

    /**
     * Filled by createSharedBoxes() with cubes of edge 4, 8, 16 and so on up to 512.
     */
    private static Box[] sharedBoxes = new Box[8];
    /**
     * Unit cube centred on the origin; render() scales it to each block's size.
     */
    private static final Box instancingBox = new Box("InstancingBox", new Vector3f(-0.500f,-0.500f,-0.500f), new Vector3f(0.500f,0.500f,0.500f));

    public SolidOctreeNode(int id) {
        super(-1, NodeType.NODE_OCTREE_SOLID);
    }

    public SolidOctreeNode(int id, NodeType type) {
        super(id, type);
    }

    public SolidOctreeNode(int id, BranchOctreeNode parentNode, Vector3f nodePos, float diameter) {
        super(id, parentNode, NodeType.NODE_OCTREE_SOLID, nodePos, diameter);

        initNode();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        currentColor = null;
        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
    }

    @Override
    public void update(float tpf) {
        // The ramp runs only once charge is at least 1, at 15 per second, so from 1 it reaches 100
        // in about 6.6 seconds; 0 and -1 do not change.
        if(charge >= 1 && charge < 100)
        {
            charge += 15 * tpf;
            if(charge > 100) charge = 100;

            updateColor();
        }
    }

    public final boolean isCharged(int index) {
        // Only index 1 can report charged. -1 counts, as does any value above 5, so a ramp
        // starting at 1 qualifies after about 0.27 seconds.
        if(index == 1 && (charge > 5 || charge == -1)) return true;
        return false;
    }

    public final void addCharge(float ch) {
        // -1 locks the block against further charge.
        if(charge == -1) return;

        charge += ch;
        if(charge < 5) charge = 1;  // small charges restart at 1, from where update() raises them
        updateColor();
    }

    public final void updateColor()
    {
        // Fully charged blocks show pure green.
        if(charge == -1 || charge >= 100)
        {
            currentColor.r = GameColors.GREEN.r;
            currentColor.g = GameColors.GREEN.g;
            currentColor.b = GameColors.GREEN.b;
        }
        else if(charge == 0)
        {
            ColorRGBA pulseCol = colorForValue(pulse);
            if(pulseCol == null) pulseCol = baseColor;

            currentColor.r = pulseCol.r;
            currentColor.g = pulseCol.g;
            currentColor.b = pulseCol.b;
        }
        else
        {
            // Blend weight c = charge/100: charge 50 mixes green and the pulse colour half and
            // half.
            float c = charge;

            if (this.charge == -1) c = 100;

            c = FastMath.clamp(c / 100, 0, 1);

            float c2 = 1 - c;
            if (c2 < 0) c2 = 0;
            ColorRGBA pulseCol = colorForValue(pulse);
            if (pulseCol == null) pulseCol = baseColor;

            currentColor.r = c * GameColors.GREEN.r + c2 * pulseCol.r;
            currentColor.g = c * GameColors.GREEN.g + c2 * pulseCol.g;
            currentColor.b = c * GameColors.GREEN.b + c2 * pulseCol.b;

            currentColor.clamp();
        }

        // Whichever branch ran, red is lowered and blue raised by 10 percent before clamping.
        currentColor.r *= 0.9f;
        currentColor.b *= 1.1f;

        currentColor.clamp();

        // Alpha follows the opacity of the current wall texture set, so translucent sets give
        // translucent blocks.
        currentColor.a = ((TextureSet) TextureSet.walls.get(colorIndex)).getOpacity();
        // A colour change keeps the block in the same batch, so only that batch is flagged.
        GeometryBatchCache.getInstance().markBatchDirty(this.getBatchIndex());
    }

    @Override
    public final OctreeNode makeEmpty() {
        // Each make* method swaps this node in its parent for a new node with the same id, centre
        // and size, then marks the old batch dirty so the solid cube drops out of it. Without a
        // parent nothing changes and this node is returned.
        if(parentNode != null)
        {
            EmptyOctreeNode eon = new EmptyOctreeNode(getId(), parentNode, this.getCenter(), size);
            parentNode.replaceChild(this, eon);
            GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
            return eon;
        }
        else
        {
            System.out.println("Make Empty failed for solid octree node! parent = null");
            return this;
        }
    }

    @Override
    public final OctreeNode makeScreen() {
        if(parentNode != null)
        {
            ScreenNode sn = new ScreenNode(getId(), parentNode, this.getCenter(), size);
            parentNode.replaceChild(this, sn);
            GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
            return sn;
        }
        else return this;
    }

    @Override
    public final OctreeNode makeTurret() {
        if(parentNode != null)
        {
            Turret turret = new Turret(getId(), parentNode, this.getCenter(), size);
            parentNode.replaceChild(this, turret);
            GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
            return turret;
        }
        else return this;
    }

    @Override
    public final OctreeNode makeAnimated(Orientation orientation) {
        if(parentNode != null)
        {
            AnimatedBlockNode animNode = new AnimatedBlockNode(getId(), parentNode, orientation, this.getCenter(), size);
            parentNode.replaceChild(this, animNode);
            GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
            return animNode;
        }
        else return this;
    }

    @Override
    public final OctreeNode makeTrigger(TriggerType triggerType, Orientation direction) {
        if(parentNode != null)
        {
            Trigger trigger = null;

            // direction is used only for TRAP; any trigger type not listed here becomes an
            // UpgradeCrystal carrying that type.
            if(triggerType == TriggerType.LEVEL_TRANSITION)
            {
                trigger = new LevelTransition(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.CHECKPOINT)
            {
                trigger = new CheckpointNode(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.TUTORIAL)
            {
                trigger = new TutorialTrigger(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.ANIMATION_TRIGGER)
            {
                trigger = new AnimationTrigger(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.ANIMATION_TRIGGER_INVISIBLE)
            {
                trigger = new AnimationTriggerNode(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.SOUND_TRIGGER)
            {
                trigger = new SoundTrigger(getId(), parentNode, this.getCenter(), size);
            }
            else if(triggerType == TriggerType.TRAP)
            {
                trigger = new TrapNode(getId(), parentNode, this.getCenter(), size, direction);
            }
            else if(triggerType == TriggerType.ELECTRIC_TRAP)
            {
                trigger = new ElectricTrap(getId(), parentNode, this.getCenter(), size);
            }
            else
            {
                trigger = new UpgradeCrystal(getId(), parentNode, this.getCenter(), size, triggerType);
            }

            parentNode.replaceChild(this, trigger);
            GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
            return trigger;
        }
        else return this;
    }

    protected void randomizeVariant()
    {
        // The count always comes from the first wall set, whatever colorIndex is.
        this.variant = FastMath.rand.nextInt(((TextureSet) TextureSet.walls.get(0)).getTextureCount());
    }

    public final void nextVariant()
    {
        // Marked before and after the change because getBatchIndex() depends on colorIndex and
        // variant: the old batch must lose the block and the new batch must gain it.
        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
        this.colorIndex++;
        if(this.colorIndex >= TextureSet.walls.size()) this.colorIndex = 0;

        randomizeVariant();

        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
    }

    public final void previousVariant()
    {
        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
        this.colorIndex--;
        // Wraps to the last wall set when the index goes below 0.
        if(this.colorIndex < 0) this.colorIndex = TextureSet.walls.size() - 1;

        randomizeVariant();

        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
    }

    public static void createSharedBoxes()
    {
        // Edges double for each box, 4, 8, ..., 512; the integer half-extents are exact because
        // every size is even.
        int blockSize = 4;

        for(int a=0;a<sharedBoxes.length;a++)
        {
            sharedBoxes[a] = new Box("SharedBox" + (a * blockSize), Vector3f.ZERO, blockSize/2, blockSize/2, blockSize/2);
            sharedBoxes[a].setModelBound(new BoundingBox());
            sharedBoxes[a].updateModelBound();

            blockSize <<= 1;
        }
    }

    private void initNode()
    {
        this.setLocalTranslation(position);
        this.setUserData("parent", this);

        // The variant is chosen before updateColor and the final markDirty, so both reach the
        // batch that matches it.
        randomizeVariant();

        updateColor();

        GameState.currentLevel.attachChild(this);

        resourceHandle  = GameState.collisionWorld.createHandle(position, new Vector3f(size, size, size));
        resourceHandle.setCollisionFilter(RayFilter.SOLID);
        resourceHandle.setOwner(this);

        GeometryBatchCache.getInstance().markDirty(this.getBatchIndex());
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        // The field order here must match readExternal; variant is not stored and is chosen again
        // on load.
        out.writeFloat(charge);
        out.writeFloat(pulse);
        out.writeInt(colorIndex);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);

        charge = in.readFloat();

        // Fully charged blocks are stored as either 100 or -1. Hard mode loads them as 100, which
        // addCharge can still change; other modes load them as -1, which addCharge ignores.
        if (GameState.isHard())
        {
            if(charge==-1) charge = 100;
        }
        else
        {
            if (charge == 100) charge = -1;
        }

        pulse = in.readFloat();

        colorIndex = in.readInt();

        // Only the exact solid type is set up here; other node types reading through this method
        // skip initNode, attachment and collision.
        if(type == NodeType.NODE_OCTREE_SOLID)
        {
            initNode();
            randomizeVariant();

            updateColor();
        }
    }





    @Override
    public void render(GeometryBatchCreator tb, int batchIndex) {
        // Called once per batch; a block belonging to another batch adds nothing.
        if(getBatchIndex() != batchIndex) return;

        float drawSize = size;
        // Translucent sets draw at 99 percent, so size 8 becomes 7.92 and the block sits just
        // inside its cell.
        if(((TextureSet) TextureSet.walls.get(colorIndex)).getOpacity() < 1) drawSize *= 0.99f;

        // The instance is built once and reused; later calls refresh its attributes and rebuild
        // its matrices.
        if(batchInstance == null)
        {
            GeometryBatchInstanceAttributes gbia = new GeometryBatchInstanceAttributes(position,
                    new Vector3f(drawSize, drawSize, drawSize), Vector3f.ZERO, currentColor);

            batchInstance = new GeometryBatchInstance(instancingBox.getBatch(0), gbia);
        }
        else
        {
            GeometryBatchInstanceAttributes gbia = (GeometryBatchInstanceAttributes) batchInstance.getAttributes();
            gbia.setTranslation(position);
            gbia.getScale().set(drawSize, drawSize, drawSize);
            gbia.setRotation(Vector3f.ZERO);
            gbia.setColor(currentColor);
            gbia.buildMatrices();
        }

        tb.addInstance(batchInstance);
    }

    private int getBatchIndex()
    {
        // The batch depends on both colorIndex and variant, so changing either one moves the block
        // to another batch.
        return TextureSet.wallIndex(this.colorIndex, this.variant);
    }

    private GeometryBatchInstance batchInstance;
}
