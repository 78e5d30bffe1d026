/*
 * Block-building mode, active while gm.getState() is 1, that edits level geometry at the cell
 * under the cursor. Most edits step the shared selection's hit position along the hit normal, into
 * the hit block or out of it. They then push a command built from that position and gridSize onto
 * the undo history, which executes it. Trigger, turret, screen and block transforms are followed
 * by an optimize() of the level's root node. Key codes 4 to 11 pick what to place, with shift
 * choosing between two kinds. The mouse creates blocks or attaches decals. The wheel with
 * modifiers places, removes, extends or shrinks blocks, or changes decal frames and block
 * variants. render() outlines the grid cell that a new block would fill.
 */
package velretia.editor;

import com.jme.math.Vector3f;

import velretia.GameState;
import velretia.gm;
import velretia.DecalQuad;
import velretia.command.ExtendBlockCommand;
import velretia.command.MakeEmptyCommand;
import velretia.command.MakeSolidCommand;
import velretia.command.ShrinkBlockCommand;
import velretia.command.TransformBlockCommand;
import velretia.command.TransformSolidToScreenCommand;
import velretia.command.TransformSolidToTriggerCommand;
import velretia.command.TransformSolidToTurretCommand;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.SolidOctreeNode;
import velretia.octree.TriggerType;
import grapple.ui.WireframeBox;

import java.util.Iterator;

public final class BlockEditor extends AbstractEditorInput {

    public BlockEditor() {
        super();
    }

    @Override
    public final void reset() {
        super.reset();
        // Reset puts the moving blocks back, pauses, and sets game speed to 0.
        GameState.currentLevel.resetPositions();
        gm.paused = true;
        GameState.timeScale = 0.0f;
    }

    @Override
    public final boolean isActive() {
        if (gm.getState() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The subtraction changes the shared selection's position in place, so anything reading it
     * afterwards sees the moved point.
     */
    private void placeBlock(TriggerType type) {
        // Both a hit and a node whose isOctreeNode() is true are required before the trigger
        // command is pushed.
        if (selection.collider == null) {
            return;
        }
        OctreeNode target = getSelectedNode();
        if (target == null) {
            return;
        }
        // Stepping back by the normal moves the point from the hit face into the block that was
        // hit, and that cell is the one handed to the command.
        selection.position.subtractLocal(selection.normal);
        // push() runs the command and records it only if execute() returns true.
        history.push(new TransformSolidToTriggerCommand(selection.position, gridSize, type, selection.normal));
        // The root is optimized even when push() reported failure.
        GameState.currentLevel.getRoot().optimize();
    }

    @Override
    public final void onKey(char character, int code, boolean pressed) {
        // Unlike in AnimationEditor, this check also blocks the base key handling while the menu
        // is editing or the console is on.
        if (GameState.editorMenu.isEditing() || GameState.debugConsole.isEnabled()) {
            return;
        }
        super.onKey(character, code, pressed);
        if (!isActive()) {
            return;
        }
        if (!pressed) {
            return;
        }
        switch (code) {
            case 4:
                // Each of these codes places one of two kinds, depending on isShiftDown().
                if (keyInput.isShiftDown()) {
                    // Jump boots
                    placeBlock(TriggerType.JUMP_BOOTS);
                } else {
                    // Place a turret on a block
                    if (selection.collider == null) {
                        return;
                    }
                    // The turret path checks only for a hit, not for an octree node under it as
                    // placeBlock() does.
                    selection.position.subtractLocal(selection.normal);
                    history.push(new TransformSolidToTurretCommand(selection.position, gridSize));
                    GameState.currentLevel.getRoot().optimize();
                }
                break;
            case 5:
                if (keyInput.isShiftDown()) {
                    // Grapple
                    placeBlock(TriggerType.GRAPPLING_HOOK);
                } else {
                    // Scoring point
                    placeBlock(TriggerType.SCORE_POINT);
                }
                break;
            case 6:
                // With shift, this code saves the level instead of placing anything, so nothing is
                // pushed to the history.
                if (keyInput.isShiftDown()) {
                    // Save level
                    GameState.currentLevel.save(GameState.getLevelPath(), false);
                } else {
                    // Checkpoint
                    placeBlock(TriggerType.CHECKPOINT);
                }
                break;
            case 7:
                if (keyInput.isShiftDown()) {
                    // Level transition
                    placeBlock(TriggerType.LEVEL_TRANSITION);
                } else {
                    // Animation trigger invisible
                    placeBlock(TriggerType.ANIMATION_TRIGGER_INVISIBLE);
                }
                break;
            case 8:
                if (keyInput.isShiftDown()) {
                    // Sound trigger
                    placeBlock(TriggerType.SOUND_TRIGGER);
                } else {
                    // Animation trigger
                    placeBlock(TriggerType.ANIMATION_TRIGGER);
                }
                break;
            case 9:
                if (keyInput.isShiftDown()) {
                    // Trap block
                    placeBlock(TriggerType.TRAP);
                } else {
                    // Electric Trap block
                    placeBlock(TriggerType.ELECTRIC_TRAP);
                }
                break;
            case 10:
                // Screen block
                if (selection.collider == null) {
                    return;
                }
                // As with turrets, only a hit is required, and the screen command gets no normal
                // or trigger type.
                selection.position.subtractLocal(selection.normal);
                history.push(new TransformSolidToScreenCommand(selection.position, gridSize));
                GameState.currentLevel.getRoot().optimize();
                break;
            case 11:
                // Tutorial block
                placeBlock(TriggerType.TUTORIAL);
                break;
        }
    }

    @Override
    public final void onButton(int button, boolean pressed, int x, int y) {
        super.onButton(button, pressed, x, y);
        if (!isActive()) {
            return;
        }
        if (!pressed) {
            return;
        }
        switch (button) {
            case 1: // Right
                // Create a block
                if (selection.collider == null) {
                    return;
                }
                // The hit block is targeted and the hit normal is passed along; one click is one
                // undo step.
                selection.position.subtractLocal(selection.normal);
                history.push(new TransformBlockCommand(selection.position, selection.normal, gridSize));
                GameState.currentLevel.getRoot().optimize();
                break;
            case 2:
                // Attach a decal
                OctreeNode target = getSelectedNode();
                // No collider check is done here; getSelectedNode() returns null for a missing
                // hit, which ends the handler.
                if (target == null) {
                    return;
                }
                // While key 21 is held, a press removes the node's attachment instead of setting
                // one.
                if (keyInput.isKeyDown(21)) {
                    // Delete attachment
                    target.releaseAttachment();
                    return;
                }
                // The attachment uses the unshifted hit point and normal, that is the face
                // surface, unlike the block commands.
                target.setAttachment(selection.position, selection.normal, gridSize);
                break;
        }
    }

    @Override
    public final void onWheel(int wheelDelta, int x, int y) {
        super.onWheel(wheelDelta, x, y);
        if (!isActive()) {
            return;
        }
        if (wheelDelta == 0) {
            return;
        }
        if (keyInput.isShiftDown()) {
            // Adjust grid size; use default method
        } else if (keyInput.isControlDown()) {
            // Extend block
            if (selection.collider == null) {
                return;
            }
            // Extending and shrinking need a hit even when they work on the selection list.
            if (wheelDelta > 0) {
                if (!selectedBlocks.isEmpty()) {
                    // Extend all selected blocks
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        // Each animated node gets its own pushed command, so undo takes back one
                        // node's change at a time; other node types are ignored.
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                            history.push(new ExtendBlockCommand((AnimatedBlockNode)node));
                        }
                    }
                } else {
                    // With nothing selected, only an animated node under the cursor is extended;
                    // any other hit ends the handler.
                    AnimatedBlockNode node = getSelectedAnimatedNode();
                    if (node == null) {
                        return;
                    }
                    history.push(new ExtendBlockCommand(node));
                }
            } else {
                if (!selectedBlocks.isEmpty()) {
                    // Shrink all selected blocks
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                            history.push(new ShrinkBlockCommand((AnimatedBlockNode)node));
                        }
                    }
                } else {
                    AnimatedBlockNode node = getSelectedAnimatedNode();
                    if (node == null) {
                        return;
                    }
                    history.push(new ShrinkBlockCommand(node));
                }
            }
        } else if (keyInput.isKeyDown(21)) {
            // Adjust decal animation
            OctreeNode target = getSelectedNode();
            if (target == null) {
                return;
            }
            // Decal frames step forward or back by one per notch; a node without an attachment is
            // left alone.
            DecalQuad decal = target.getAttachment();
            if (decal != null) {
                if (wheelDelta > 0) {
                    decal.nextFrame();
                } else {
                    decal.previousFrame();
                }
            }
        } else if (keyInput.isKeyDown(20)) {
            // Adjust block's image
            SolidOctreeNode block = getSelectedBlock();
            if (block == null) {
                return;
            }
            // getSelectedBlock() also accepts animated blocks, so their variant can be changed
            // here as well.
            if (wheelDelta > 0) {
                block.nextVariant();
            } else {
                block.previousVariant();
            }
        } else {
            // Place or remove a block
            if (selection.collider == null) {
                return;
            }
            if (wheelDelta > 0) {
                // A positive notch steps out of the hit face into the neighbor cell and fills it;
                // a negative notch steps into the hit block and empties it.
                selection.position.addLocal(selection.normal);
                history.push(new MakeSolidCommand(selection.position, gridSize));
            } else {
                selection.position.subtractLocal(selection.normal);
                history.push(new MakeEmptyCommand(selection.position, gridSize));
                // The selection is emptied on every removal, even when the emptied cell was not
                // selected.
                selectedBlocks.clear();
            }
        }
    }

    @Override
    public final void onMove(int dx, int dy, int x, int y) {
        super.onMove(dx, dy, x, y);
        if (!isActive()) {
            return;
        }
    }

    @Override
    public final void render(float tpf) {
        super.render(tpf);
        if (!isActive()) {
            return;
        }
        // The base call has already outlined the selection in black at width 3; this cursor box
        // keeps that width.
        WireframeBox.setColor(WireframeBox.GREEN);
        if (selection.collider == null) {
            return;
        }
        // Snapping centers the point on the face's two axes and leaves it on the cell boundary
        // along the normal.
        Vector3f position = snapToGrid(selection.position , selection.normal, gridSize);
        // Half a cell along the normal reaches the center of the neighbor cell: a snapped (80, 0,
        // 48) with normal (0, 1, 0) and grid 32 becomes (80, 16, 48).
        position.addLocal(selection.normal.mult(gridSize / 2));
        WireframeBox.drawBox(position, gridSize);
    }
}
