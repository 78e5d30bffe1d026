/*
 * Base input handling shared by the editor modes. Each instance registers itself with the KeyInput
 * and MouseInput singletons, and its handlers check the subclass's isActive() so only the active
 * mode reacts; update() is the exception and casts regardless. The cursor target lives in the
 * static selection, which update() refreshes from a collision cast, and the static getters turn it
 * into a node of the wanted type. Clicks collect nodes into the static selectedBlocks list, which
 * every mode shares and which render() and the inspector pages read. Undoable edits go through
 * each instance's own UndoHistory.
 */
package velretia.editor;

import collision.RayHit;
import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.gm;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.BaseNode;
import velretia.octree.SolidOctreeNode;
import grapple.ui.WireframeBox;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractEditorInput implements KeyInputListener, MouseInputListener {
    protected KeyInput keyInput;
    private MouseInput mouseInput;
    protected UndoHistory history;
    /**
     * Shared by every mode; the wheel handler keeps it a power of two between 8 and 128, starting
     * from 32.
     */
    protected static int gridSize = 32;
    /**
     * Created by whichever constructor runs first and not replaced afterwards, so all editor
     * instances see one list; it holds OctreeNode entries.
     */
    public static ArrayList selectedBlocks;
    /**
     * Replaced on each update() call by the latest collision cast; subclasses also move its
     * position in place before building commands.
     */
    public static RayHit selection = new RayHit();

    public AbstractEditorInput() {
        if (selectedBlocks == null) {
            selectedBlocks = new ArrayList();
        }
        // Registration means every instance receives every key and mouse event, active or not,
        // which is why the handlers test isActive() first.
        keyInput = KeyInput.get();
        keyInput.addListener(this);
        mouseInput = MouseInput.get();
        mouseInput.addListener(this);
        // Each mode gets its own history, so undo and redo only reach commands pushed through the
        // same instance.
        history = new UndoHistory();
    }

    public void reset() {
        GameState.currentLevel.refreshNodes();
        GameState.currentLevel.getAnimations().resetAll();
    }

    public static ArrayList getSelectedBlocks() {
        return selectedBlocks;
    }

    public static int getGridSize() {
        return gridSize;
    }

    public abstract boolean isActive();

    private static void cycleCharge(SolidOctreeNode block) {
        if (block != null) {
            // Cycles 0 → 100 → -1 → 0; any value from 1 up jumps to -1, and any other value
            // (negative, or between 0 and 1) goes to 0.
            if (block.charge == 0.0f) {
                block.charge = 100.0f;
            } else if (block.charge >= 1.0f) {
                block.charge = -1.0f;
            } else {
                block.charge = 0.0f;
            }
            block.updateColor();
        }
    }

    private static void cyclePulse(SolidOctreeNode block) {
        if (block != null) {
            // Steps 0 → 1 → 2 → 3 → 0; a non-integer start such as 2.5 goes to 3.5 and then
            // straight back to 0.
            block.pulse = block.pulse + 1.0f;
            if (block.pulse > 3.0f) {
                block.pulse = 0.0f;
            }
            block.updateColor();
        }
    }

    public void onKey(char character, int code, boolean pressed) {
        if (!isActive()) {
            return;
        }
        if (!pressed) {
            return;
        }
        switch (code) {
            case 2:
                if (selectedBlocks.isEmpty()) {
                    // Nothing selected: cycle the block under the cursor
                    cycleCharge(getSelectedBlock());
                } else {
                    // Cycle all selected blocks
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        // isSolidOrAnimated() guards the cast below; other selected nodes are
                        // skipped.
                        if (node.isSolidOrAnimated()) {
                            cycleCharge((SolidOctreeNode)node);
                        }
                    }
                }
                break;
            case 3:
                if (selectedBlocks.isEmpty()) {
                    // Same fallback as code 2: getSelectedBlock() may give null when nothing
                    // usable is under the cursor, and cyclePulse ignores null.
                    cyclePulse(getSelectedBlock());
                } else {
                    // Cycle all selected blocks
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.isSolidOrAnimated()) {
                            cyclePulse((SolidOctreeNode)node);
                        }
                    }
                }
                break;
            case 21: // Redo
                // Redo acts only while isControlDown() is true; otherwise this key does nothing here.
                if (keyInput.isControlDown()) {
                    history.redo();
                    return;
                }
                break;
            case 25: // Pause
                // Toggled on every press while this mode is active, whatever modifier keys are
                // held.
                gm.paused = !gm.paused;
                break;
            case 44: // Undo
                // pop() undoes the newest applied command and moves the head one step older;
                // redo() walks back toward newer ones.
                if (keyInput.isControlDown()) {
                    history.pop();
                    return;
                }
                break;
            case 57: // Deselect all
                // Only the list is emptied; the nodes themselves are left untouched.
                selectedBlocks.clear();
                break;
        }
    }

    public void onButton(int button, boolean pressed, int x, int y) {
        // Clicks are ignored while the editor menu is editing or the debug console is enabled, and
        // this check comes before the active check.
        if (GameState.editorMenu.isEditing() || GameState.debugConsole.isEnabled()) {
            return;
        }
        if (!isActive()) {
            return;
        }
        if (!pressed) {
            return;
        }
        switch (button) {
            case 0: // Select the node under the cursor
                // Without isControlDown(), a click replaces the selection; with it, the node is added.
                // contains() keeps the list free of duplicates.
                if (!keyInput.isControlDown()) {
                    selectedBlocks.clear();
                }
                // getSelectedNode() is null when the cast hit nothing; a plain click then just
                // leaves the list empty.
                OctreeNode node = getSelectedNode();
                if (node != null) {
                    if (!selectedBlocks.contains(node)) {
                        selectedBlocks.add(node);
                    }
                }
                // The menu is refreshed on every press of this button, even when the selection did
                // not change.
                GameState.editorMenu.refresh();
                System.out.println("Selected: " + selectedBlocks.size());
                break;
        }
    }

    public void onMove(int dx, int dy, int x, int y) {
        if (!isActive()) {
            return;
        }
    }

    public void onWheel(int wheelDelta, int x, int y) {
        if (!isActive()) {
            return;
        }
        if (wheelDelta == 0) {
            return;
        }
        // Without shift the wheel does nothing here; subclasses give meaning to the other
        // modifiers.
        if (keyInput.isShiftDown()) {
            // Adjust grid size
            if (wheelDelta > 0) {
                if (gridSize < 128) {
                    // Doubling from 32 gives 64, then 128, where the guard stops it; halving gives
                    // 16, then 8.
                    gridSize = gridSize << 1;
                }
            } else {
                if (gridSize > 8) {
                    gridSize = gridSize / 2;
                }
            }
        }
    }

    public void render(float tpf) {
        if (!isActive()) {
            return;
        }
        // Line width and color are set once, then each selected node is outlined at its own
        // position and size.
        WireframeBox.setLineWidth(3.0f);
        WireframeBox.setColor(WireframeBox.BLACK);

        // Render selected blocks (if any)
        for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
            OctreeNode node = (OctreeNode)i.next();
            WireframeBox.drawBox(node.getPosition(), node.getSize());
        }
    }

    /**
     * Snaps each axis down to a multiple of gridSize with an int cast, then moves to the cell
     * center on every axis where the normal is zero. For example, with point (70, 10, 40), normal
     * (0, 1, 0) and grid 32, x becomes 64 + 16 = 80, y stays 0 on the cell boundary because the
     * normal is nonzero there, and z becomes 32 + 16 = 48.
     */
    public static Vector3f snapToGrid(Vector3f point, Vector3f normal, float gridSize) {
        // Works on a copy, so the caller's point is not changed.
        Vector3f result = new Vector3f(point);
        // Snap x, y, and z.
        result.x = (int)(result.x / gridSize) * gridSize;
        result.y = (int)(result.y / gridSize) * gridSize;
        result.z = (int)(result.z / gridSize) * gridSize;
        // Position center
        if (normal.x == 0.0f) {
            result.x += (gridSize / 2.0f);
        }
        if (normal.y == 0.0f) {
            result.y += (gridSize / 2.0f);
        }
        if (normal.z == 0.0f) {
            result.z += (gridSize / 2.0f);
        }
        return result;
    }

    public void update(float tpf) {
        // The getters below treat a null result, or a hit without a collider, as nothing under the
        // cursor.
        selection = GameState.collisionWorld.cast();
    }

    /**
     * Returns the hit node only when its type is NODE_OCTREE_ANIMATED; a missing link anywhere in
     * selection → collider → node gives null.
     */
    public static AnimatedBlockNode getSelectedAnimatedNode() {
        if (selection == null) {
            return null;
        }
        if (selection.collider == null) {
            return null;
        }
        BaseNode current = selection.collider.getNode();
        if (current == null) {
            return null;
        }
        if (current.getType() != NodeType.NODE_OCTREE_ANIMATED) {
            return null;
        }
        return (AnimatedBlockNode)current;
    }

    /**
     * Accepts both the solid and the animated octree types and casts either one to
     * SolidOctreeNode, so callers can change charge, pulse and variant on animated blocks too.
     */
    public static SolidOctreeNode getSelectedBlock() {
        if (selection == null) {
            return null;
        }
        if (selection.collider == null) {
            return null;
        }
        BaseNode current = selection.collider.getNode();
        if (current == null) {
            return null;
        }
        if (current.getType() != NodeType.NODE_OCTREE_ANIMATED &&
            current.getType() != NodeType.NODE_OCTREE_SOLID) {
            return null;
        }
        return (SolidOctreeNode)current;
    }

    /**
     * Returns any hit node, but only when isOctreeNode() reports true; otherwise null.
     */
    public static OctreeNode getSelectedNode() {
        if (selection == null) {
            return null;
        }
        if (selection.collider == null) {
            return null;
        }
        BaseNode node = selection.collider.getNode();
        if (node == null) {
            return null;
        }
        if (node.isOctreeNode()) {
            return (OctreeNode) node;
        }
        return null;
    }
}
