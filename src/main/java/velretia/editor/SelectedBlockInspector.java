/*
 * Inspector page listing editable fields of the single selected node, with the field names chosen
 * by node type.
 */
package velretia.editor;

import velretia.editor2.EditorPage;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;

public final class SelectedBlockInspector extends EditorPage {

    public SelectedBlockInspector() {
        super("Selected Block");
    }

    @Override
    public final void activate() {
        clearFields();
        // Fields appear only when exactly one node is selected; with none or several, the page
        // stays empty after clearFields().
        if (AbstractEditorInput.selectedBlocks.size() == 1) {
            OctreeNode node = (OctreeNode)AbstractEditorInput.selectedBlocks.get(0);
            // Each type check is separate, and a type that matches none of them, such as a plain
            // solid block, adds no fields.
            if (node.getType() == NodeType.NODE_OCTREE_CHECKPOINT) {
                addField(node, "triggerOnce");
            }
            if (node.getType() == NodeType.NODE_OCTREE_TUTORIAL) {
                addField(node, "triggerOnce");
                addField(node, "message");
            }
            // Both animation trigger kinds share the same five fields.
            if (node.getType() == NodeType.NODE_OCTREE_ANIMATION_TRIGGER ||
                node.getType() == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE) {
                addField(node, "triggerOnce");
                addField(node, "enterPlayAni");
                addField(node, "enterStopAni");
                addField(node, "exitPlayAni");
                addField(node, "exitStopAni");
            }
            if (node.getType() == NodeType.NODE_OCTREE_SOUND_TRIGGER) {
                addField(node, "praiseSoundID");
            }
            if (node.getType() == NodeType.NODE_OCTREE_SCREEN) {
                addField(node, "actionScript");
            }
        }
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }
}
