/*
 * A cube-shaped level hazard that hurts the player while they occupy its cell and animates itself
 * with lightning, spark sounds and a spinning core model. init() loads the shared trap model once,
 * and it must have run before createVisuals() wraps that model in a SharedNode next to a textured
 * box, three lightning quads and a collision box the size of the cell. Each frame, update() checks
 * the player's distance. Inside range it plays spark sounds, reshapes one quad in turn every 0.03
 * seconds and spins the core; outside range it hides the quads. Damage is dealt separately in
 * onOccupantTick and does not depend on that visual range check.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.SharedNode;
import com.jme.scene.Spatial;
import com.jme.scene.TriMesh;
import com.jme.scene.shape.Box;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.CullState;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.TextureSet;
import velretia.Textures;
import velretia.character.PlayerCharacter;
import collision.RayFilter;
import grapple.ui.ModelLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.FloatBuffer;

public final class ElectricTrap extends Trigger implements Externalizable {

    private Quad lightningQuads[];
    /**
     * Shared by every trap and applied as the default colour of each lightning quad.
     */
    private static ColorRGBA lightningColor = new ColorRGBA(0.5f, 0.5f, 1.0f, 1.0f);
    private float segmentLength = 0.8f;
    /**
     * Static scratch vectors shared by all traps: update() overwrites them on each flicker and
     * copies them straight into one quad's vertex buffer, so no value carries over between calls.
     */
    private static Vector3f boltStart = new Vector3f();
    private static Vector3f boltStep = new Vector3f();

    /**
     * Half the cell edge, set in createVisuals(); an offset drawn from [-halfExtent, halfExtent)
     * lands on one face of the cube.
     */
    private float halfExtent;
    private float soundTimer = 0;
    private float flickerTimer = 0;
    /**
     * Index of the next lightning quad to reshape, cycling 0, 1, 2.
     */
    private int quadIndex = 0;
    private int flickerCount = 0;
    /**
     * True while the quads are hidden, so update() switches visibility only when the player
     * crosses the range limit, not every frame.
     */
    private boolean quadsDimmed = false;
    private Spatial trapModelSphere;
    private Box octreeBox;
    private Vector3f offsetDirection;

    private static Node trapModel;

    /**
     * Starts far above 1 so the first damaging tick plays the hurt sound at once; after that the
     * sound repeats at most about once per second.
     */
    private float drainTimer = 1000;

    public ElectricTrap(int id) {
        super(-1, NodeType.NODE_OCTREE_ELECTRIC_TRAP);
    }

    public ElectricTrap(int id, BranchOctreeNode parentNode, Vector3f position, float size) {
        super(id, parentNode, NodeType.NODE_OCTREE_ELECTRIC_TRAP, position, size, TriggerType.ELECTRIC_TRAP);
    }

    @Override
    protected final void finalize() throws Throwable{
        super.finalize();
    }

    /**
     * The model lives in a static node that every trap shares through a SharedNode, so this must
     * run before any trap's createVisuals(). The "Sphere" and "Cage" children are cast to TriMesh,
     * so a model lacking either name fails here.
     */
    public static void init()
    {
        trapModel = ModelLoader.loadModel("/data/model/electric_trap2");

        TriMesh spatial = (TriMesh) trapModel.getChild("Sphere");
        spatial.setDefaultColor(new ColorRGBA(0.3f, 0.3f, 0.6f, 1));

        spatial = (TriMesh) trapModel.getChild("Cage");
        spatial.setDefaultColor(new ColorRGBA(0.3f, 0.3f, 0.4f, 1));
    }

    @Override
    protected final void createVisuals() {
        // Each lightning quad is 2 * segmentLength wide; for size 90 that is 2 units.
        segmentLength = size / 45.0f;

        halfExtent = size / 2.0f;

        // A half-extent of size/2.06 keeps the box just inside the cell: for size 90 it is about
        // 43.7 instead of 45.
        octreeBox = new Box("ElectricTrapOctreeNode_" + this.position + "_" + this.size, Vector3f.ZERO, size/2.06f, size/2.06f, size/2.06f);
        octreeBox.setDefaultColor(new ColorRGBA(0.6f, 0.6f, 1, 0.95f));
        TextureSet.platine.apply(octreeBox);
        attachChild(octreeBox);

        SharedNode sNode = new SharedNode("TrapModel", trapModel);
        sNode.setRenderState(Textures.whiteTexture);
        sNode.setLocalScale(size / 2);
        // Kept so update() can rotate the core each frame; the lookup needs the model to contain a
        // child with this name.
        trapModelSphere = sNode.getChild("TrapModelSphere");
        attachChild(sNode);

        CullState cs = DisplaySystem.getDisplaySystem().getRenderer().createCullState();
        cs.setCullMode(0);
        cs.setEnabled(true);

        lightningQuads = new Quad[3];
        for(int a=0;a<lightningQuads.length;a++)
        {
            lightningQuads[a] = new Quad("LightningQuad" + a);
            TextureSet.laser.apply(lightningQuads[a]);
            lightningQuads[a].setDefaultColor(lightningColor);
            lightningQuads[a].setRenderQueueMode(2);
            lightningQuads[a].setRenderState(cs);
            attachChild(lightningQuads[a]);
        }

        setLocalTranslation(this.position);
        setUserData("parent", this);

        GameState.currentLevel.attachChild(this);

        // The collision box spans the whole cell and uses the same SOLID filter as solid blocks;
        // the owner lets hits resolve back to this node.
        resourceHandle  = GameState.collisionWorld.createHandle(position, new Vector3f(size, size, size));
        resourceHandle.setCollisionFilter(RayFilter.SOLID);
        resourceHandle.setOwner(this);

        // States and transforms are computed once here, before bounds and transforms are locked
        // below.
        updateRenderState();
        updateGeometricState(0, true);

        setModelBound(new BoundingBox());
        updateModelBound();

        lockBounds();
        lockTransforms();



        // A random unit axis, so each trap's core spins about its own direction.
        this.offsetDirection = new Vector3f(FastMath.rand.nextFloat()*2-1, FastMath.rand.nextFloat()*2-1, FastMath.rand.nextFloat()*2-1);
        this.offsetDirection.normalizeLocal();

    }

    @Override
    protected final void onOccupantEnter(BaseNode evt) {
    }

    @Override
    public final void update(float tpf) {
        super.update(tpf);
        // super.update runs before this check, so base-class updating continues while paused.
        if(gm.paused == true) return;

        float distanceSqr = PlayerCharacter.getPlayerPosition().distanceSquared(this.position);
        // 44000 is a squared distance, about 210 units; the sound check below uses 22500, which is
        // 150 units.
        boolean inRange = distanceSqr < 44000;
        if(inRange)
        {
            if(quadsDimmed)
            {
                makeLightningVisible();
            }

            soundTimer -= tpf;
            if(soundTimer < 0)
            {
                // The next spark comes in 1.5 to 3.5 seconds; the timer is reset even when no
                // sound plays.
                soundTimer = 1.5f + FastMath.rand.nextFloat() * 2;
                if(distanceSqr < 22500 && OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled())
                {
                    // Volume falls off as 22 / distance, clamped to 1: at 44 units it is 0.5, and
                    // within 22 units it is full.
                    float rng = FastMath.clamp(22 / FastMath.sqrt(distanceSqr), 0, 1);
                    SoundBank.electricSparkSound.setTargetVolume(rng);
                    SoundBank.electricSparkSound.setVolume(rng);
                    SoundBank.electricSparkSound.play();
                }
            }

            flickerTimer -= tpf;
            if(flickerTimer < 0)
            {
                flickerTimer = 0.03f;
                flickerCount++;
                // On every third flicker, about every 0.09 seconds, the box texture is applied
                // again.
                if(flickerCount%3 == 0) TextureSet.platine.apply(octreeBox);

                int quadToChange = this.quadIndex;

                int randomValue = FastMath.rand.nextInt(6);

                // Place the next lightning quad on a random face of the trap cube
                switch(randomValue)
                {
                // The ±x and ±y faces spread the quad along z and the ±z faces spread it along x,
                // so the step always lies in the plane of the chosen face.
                case 0:
                    boltStart.set(halfExtent, FastMath.rand.nextFloat() * size - halfExtent, FastMath.rand.nextFloat() * size - halfExtent);
                    boltStep.set(0, 0, segmentLength);
                    break;
                case 1:
                    boltStart.set(-halfExtent, FastMath.rand.nextFloat() * size - halfExtent, FastMath.rand.nextFloat() * size - halfExtent);
                    boltStep.set(0, 0, segmentLength);
                    break;
                case 2:
                    boltStart.set(FastMath.rand.nextFloat() * size - halfExtent, halfExtent, FastMath.rand.nextFloat() * size - halfExtent);
                    boltStep.set(0, 0, segmentLength);
                    break;
                case 3:
                    boltStart.set(FastMath.rand.nextFloat() * size - halfExtent, -halfExtent, FastMath.rand.nextFloat() * size - halfExtent);
                    boltStep.set(0, 0, segmentLength);
                    break;
                case 4:
                    boltStart.set(FastMath.rand.nextFloat() * size - halfExtent, FastMath.rand.nextFloat() * size - halfExtent, halfExtent);
                    boltStep.set(segmentLength, 0, 0);
                    break;
                case 5:
                    boltStart.set(FastMath.rand.nextFloat() * size - halfExtent, FastMath.rand.nextFloat() * size - halfExtent, -halfExtent);
                    boltStep.set(segmentLength, 0, 0);
                    break;
                // Not reachable, because nextInt(6) returns only 0 to 5.
                default:
                    break;
                }

                // clear() rewinds the buffer so the four vertices overwrite it from the start: two
                // at boltStart ± step on the face, and two at ±step around the trap centre. Each
                // quad is therefore a strip 2 * segmentLength wide, reaching from the centre out
                // to the face point.
                FloatBuffer vertexBuffer = lightningQuads[quadToChange].getBatch(0).getVertexBuffer();
                vertexBuffer.clear();
                vertexBuffer.put(boltStart.x + boltStep.x).put(boltStart.y + boltStep.y).put(boltStart.z + boltStep.z);
                vertexBuffer.put(boltStep.x).put(boltStep.y).put(boltStep.z);
                vertexBuffer.put(-boltStep.x).put(-boltStep.y).put(-boltStep.z);
                vertexBuffer.put(boltStart.x - boltStep.x).put(boltStart.y - boltStep.y).put(boltStart.z - boltStep.z);

                quadIndex++;
                if(quadIndex >= lightningQuads.length) quadIndex = 0;
            }

            // The angle comes from animTime, so the core's rotation about offsetDirection follows
            // that value.
            trapModelSphere.getLocalRotation().fromAngleAxis(animTime, offsetDirection);

        }
        else
        {
            if(!quadsDimmed)
            {
                makeLightningInvisible();
            }
        }
    }

    private void makeLightningVisible()
    {
        for(int a=0;a<lightningQuads.length;a++)
        {
            lightningQuads[a].setCullMode(0);
        }
        quadsDimmed = false;
    }

    private void makeLightningInvisible()
    {
        for(int a=0;a<lightningQuads.length;a++)
        {
            lightningQuads[a].setCullMode(2);
        }
        quadsDimmed = true;
    }
    @Override
    protected final void onOccupantTick(BaseNode evt, float tpf) {
        // Only the player takes damage; other occupants are ignored.
        if(evt == GameState.player)
        {
            if(GameState.player.isAlive() && !GameState.player.isInvulnerable())
            {
                Vector3f playerPos = PlayerCharacter.getPlayerPosition();
                // Damage applies when the player's y is at or below corners[1].y of the collision
                // box, or when their x/z position lies inside it.
                if(resourceHandle.corners[1].y >= playerPos.y ||
                        resourceHandle.containsXZ(playerPos.x, playerPos.z))
                {
                    // Drains 100 health per second of contact, scaled by frame time: at tpf 0.016
                    // that is 1.6 per tick.
                    GameState.player.addHealth(-tpf * 100);
                    // Because the alive check above fails after death, only the tick that kills
                    // the player counts the death and plays the voice line.
                    if(GameState.player.isAlive() == false)
                    {
                        if(PropertiesIO.isAudioEnabled()) SoundBank.voiceBarbecuedTrack.play();
                        StatsStorage.electricDeaths++;
                    }
                    drainTimer += tpf;
                    // drainTimer keeps growing while volume is 0 and resets only when a sound can
                    // be played.
                    if(drainTimer > 1.0f && OptionsConfig.soundVolume > 0)
                    {
                        drainTimer = 0;
                        if(PropertiesIO.isAudioEnabled()) SoundBank.damageSound.play();
                    }
                }
            }
        }
    }


    @Override
    protected final void onOccupantRemoved() {
    }


    /**
     * Only base-class state is written; timers, visuals and the spin axis are not persisted.
     */
    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);
    }


}
