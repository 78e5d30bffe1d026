/*
 * A repeatable trigger showing a bobbing billboard quad. While the trigger is occupied, each tick
 * puts its message on the HUD overlay, preferring the translation. Entry tints the quad red and
 * clears the current overlay message, and leaving turns it white. Only the message text is
 * serialized; readExternal translates it and builds the visuals.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.BillboardNode;
import com.jme.scene.shape.Quad;

import velretia.GameState;
import velretia.Textures;

import grapple.ui.Localization;
import grapple.ui.RenderStates;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class TutorialTrigger extends Trigger implements Externalizable {

    public String message = "";
    /**
     * Set only in readExternal. It is used when longer than one character, otherwise the raw
     * message is shown.
     */
    private String translatedMessage = "";
    private BillboardNode billboard;
    private Quad quad;

    /**
     * This constructor builds no visuals. readExternal calls init after reading the message.
     */
    public TutorialTrigger(int id) {
        super(-1, NodeType.NODE_OCTREE_TUTORIAL);
    }

    public TutorialTrigger(int id, BranchOctreeNode parent, Vector3f pos, float sze) {
        super(id, parent, NodeType.NODE_OCTREE_TUTORIAL, pos, sze, TriggerType.TUTORIAL);
        init();
    }

    private void init() {
        // Not one-shot, so the trigger responds to every entry.
        triggerOnce = false;
        quad = new Quad("TutorialQuad");
        quad.resize(8.0F, 8.0F);
        quad.setRenderState(Textures.tutorialTexture);
        quad.setRenderState(RenderStates.createAlphaState());

        // Inside a BillboardNode the 8x8 quad keeps facing the camera.
        billboard = new BillboardNode("TutorialBillboard");
        billboard.attachChild(quad);

        setLocalTranslation(position);
        attachChild(billboard);
        updateRenderState();
        updateGeometricState(0.0F, true);
    }

    @Override
    protected final void onOccupantEnter(BaseNode event) {
        quad.setDefaultColor(ColorRGBA.red);
        // Clears whatever message is showing. onOccupantTick then shows this trigger's own message
        // from the next tick on.
        GameState.hudOverlay.overlayNode.hideMessage();
    }

    @Override
    public final void update(float tpf) {
        super.update(tpf);
        // Height is size/16 times FastMath.cos(animTime * 3), minus size/8. For example, size 16
        // gives -2 plus 1 times that factor.
        billboard.getLocalTranslation().setY(FastMath.cos(animTime * 3) * size / 16 - size / 8);
    }

    @Override
    protected final void onOccupantTick(BaseNode event, float tpf) {
        // An empty message leaves the overlay untouched.
        if ("".equals(message)) {
            return;
        }
        if (translatedMessage != null && translatedMessage.length() > 1) {
            GameState.hudOverlay.overlayNode.showMessage(translatedMessage, true);
        } else {
            GameState.hudOverlay.overlayNode.showMessage(message, true);
        }
    }

    @Override
    protected final void onOccupantRemoved() {
        quad.setDefaultColor(ColorRGBA.white);
    }

    @Override
    public final void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeUTF(message);
    }

    @Override
    public final void readExternal(ObjectInput in) throws IOException {
        super.readExternal(in);
        message = in.readUTF();
        translatedMessage = Localization.translate(message);
        init();
    }
}
