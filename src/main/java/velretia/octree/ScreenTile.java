/*
 * Holds one horizontal strip of a ScreenNode: a box as wide as the node and tileHeight tall,
 * placed by its index, with a texture state that starts empty. Typewriter appends to text, assigns
 * texture on the first write and redraws it, while clear drops both and blacks the box out.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.shape.Box;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import grapple.ui.TextRenderer;

import java.awt.Color;

/** Represents a horizontal strip of a larger octree node. */
final class ScreenTile {
    private int index;
    
    Box box;
    TextureState textureState;
    Texture texture;
    String text = "";
	
	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------

    public ScreenTile(ScreenNode node, int index, ScreenNode owner) {
        this.index = index;
        // Strip centres step down from the top: with size 24 and tileHeight 2, index 0 sits at y =
        // 11 and index 11 at y = -11.
        this.box = new Box("ScreenOctreeNode_" + node.position + "_" + node.size, new Vector3f(0.0f, (node.size / 2) - this.index * node.tileHeight - node.tileHeight / 2, 0.0f), node.size / 2, node.tileHeight / 2, node.size / 2);
        box.setModelBound(new BoundingBox());
        box.updateModelBound();
        owner.attachChild(box);
        
        texture = new Texture();
        texture.setFilter(6);
        texture.setMipmapState(0);
        
        TextRenderer.createCanvas(128, 128, 9, Color.WHITE, Color.BLACK, false);
        // Starts black with no texture assigned, the same state that clear restores.
        box.setDefaultColor(ColorRGBA.black);
        
        textureState = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        textureState.setEnabled(true);
        box.setRenderState(textureState);
        box.updateRenderState();
    }

    /** @see java.lang.Object#finalize() */
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        // Detaches the box from the ScreenNode so the strip leaves the scene.
        box.removeFromParent();
        box = null;
    }

    public final void clear() {
        text = "";
        textureState.setTexture((Texture)null);
        box.setDefaultColor(ColorRGBA.black);
    }
}
