/*
 * Tests the block editor entered with gm.setState(1) on EditorWorld's level. The view looks
 * straight down at the floor. Keys, held Shift (42) and Ctrl (29), mouse buttons and wheel notches
 * go through EditorWorld. The tests check the 32-unit cell under (100, 100) through cellAt and the
 * editor's selection. Many tests call aim again after an edit, so the selection is taken again
 * from the changed level.
 */
package velretia.editor;

import static org.junit.Assert.*;

import com.jme.math.Vector3f;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

import velretia.GameState;
import velretia.gm;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;
import velretia.octree.SolidOctreeNode;

/** The block editor (F2) on the blank level, driven by keys, buttons and the wheel. */
public class BlockEditorTest {

    @Before
    public void setUp() throws Exception {
        EditorWorld.build();
        gm.setState(1);
        // look straight down at the floor, whose top face is y = 256
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
    }

    private static NodeType cellAt(float x, float y, float z) {
        // Reads the 32-unit cell containing the point. At (100, 100) this is the block on the
        // floor (y 250) or the space above it (y 270).
        return GameState.currentLevel.getNode(new Vector3f(x, y, z), 32, true).getType();
    }

    @Test
    public void entersPausedAndPicksTheCellUnderTheCentreRay() {
        assertTrue(gm.blockEditor.isActive());
        assertTrue(gm.paused);
        assertEquals(0f, GameState.timeScale, 0f);
        assertNotNull(AbstractEditorInput.getSelectedBlock());
        // The centre ray hits the floor's top face at y 256 and records its upward normal.
        assertEquals(256f, AbstractEditorInput.selection.position.y, 0.001f);
        assertEquals(1f, AbstractEditorInput.selection.normal.y, 0f);
    }

    @Test
    public void wheelAddsAndRemovesBlocksAndCtrlZYUndoAndRedo() {
        EditorWorld.wheel(1);
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 270, 100));

        // the new block is hit now; wheel down removes it again
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        // After aiming again, the ray stops on the new block's top at 288, so wheel down removes
        // that block.
        assertEquals(288f, AbstractEditorInput.selection.position.y, 0.001f);
        EditorWorld.wheel(-1);
        assertEquals(NodeType.NODE_OCTREE_EMPTY, cellAt(100, 270, 100));

        EditorWorld.hold(29, true);
        EditorWorld.press(44, 'z');
        // The first Ctrl+Z undoes the removal and the second undoes the addition. Ctrl+Y then
        // redoes the addition.
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 270, 100));
        EditorWorld.press(44, 'z');
        assertEquals(NodeType.NODE_OCTREE_EMPTY, cellAt(100, 270, 100));
        EditorWorld.press(21, 'y');
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 270, 100));
        EditorWorld.hold(29, false);
    }

    @Test
    public void redoAfterUndoingEverythingAndANewCommandRedoesTheNewOne() {
        EditorWorld.wheel(1); // block A above (100, 256, 100)
        EditorWorld.hold(29, true);
        EditorWorld.press(44, 'z');
        EditorWorld.hold(29, false);
        EditorWorld.aim(200, 300, 200, 0, -1, 0);
        EditorWorld.wheel(1); // block B above (200, 256, 200)
        EditorWorld.hold(29, true);
        EditorWorld.press(44, 'z');
        EditorWorld.press(21, 'y');
        EditorWorld.hold(29, false);
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(200, 270, 200));
        // A new command after an undo drops the undone A: redo restores only B.
        assertEquals(NodeType.NODE_OCTREE_EMPTY, cellAt(100, 270, 100));
    }

    @Test
    public void shiftWheelChangesTheGridSize() {
        EditorWorld.hold(42, true);
        EditorWorld.wheel(1);
        assertEquals(64, AbstractEditorInput.getGridSize());
        EditorWorld.wheel(-1);
        EditorWorld.wheel(-1);
        EditorWorld.wheel(-1);
        EditorWorld.wheel(-1);
        // One notch up gives 64, and four notches down from 64 end at 8.
        assertEquals(8, AbstractEditorInput.getGridSize());
        EditorWorld.hold(42, false);
    }

    @Test
    public void keyOneChargesAndKeyTwoPulsesTheBlockUnderTheCursor() {
        SolidOctreeNode floor = AbstractEditorInput.getSelectedBlock();
        EditorWorld.press(2, '1');
        // Key 1 cycles the charge from 0 to 100, then to -1, then back to 0.
        assertEquals(100f, floor.charge, 0f);
        EditorWorld.press(2, '1');
        assertEquals(-1f, floor.charge, 0f);
        EditorWorld.press(2, '1');
        assertEquals(0f, floor.charge, 0f);
        EditorWorld.press(3, '2');
        assertEquals(1f, floor.pulse, 0f);
    }

    @Test
    public void numberKeysToggleTurretScreenAndTriggersAndBack() {
        // Key 3 turns the floor block into a turret, and pressing it again turns it back.
        EditorWorld.press(4, '3');
        assertEquals(NodeType.NODE_OCTREE_TURRENT, cellAt(100, 250, 100));
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.press(4, '3');
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 250, 100));

        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.press(10, '9');
        assertEquals(NodeType.NODE_OCTREE_SCREEN, cellAt(100, 250, 100));
        EditorWorld.hold(29, true);
        // Ctrl+Z turns the screen that key 9 made back into a solid block.
        EditorWorld.press(44, 'z');
        EditorWorld.hold(29, false);
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 250, 100));

        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.press(6, '5');
        assertEquals(NodeType.NODE_OCTREE_CHECKPOINT, cellAt(100, 250, 100));
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.press(6, '5');
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 250, 100));
    }

    @Test
    public void everyTriggerKeyAndItsShiftFormPlacesItsKindAndTogglesBack() {
        // The three arrays line up by index: key code, whether Shift is held, and the kind placed.
        // Key 4 with Shift places an upgrade, while plain key 4 places a turret. Keys 5, 7, 8 and
        // 9 each place a different kind with and without Shift.
        int[] codes = { 4, 5, 5, 7, 7, 8, 8, 9, 9, 11 };
        boolean[] shift = { true, true, false, true, false, true, false, true, false, false };
        NodeType[] kinds = { NodeType.NODE_OCTREE_UPGRADE, NodeType.NODE_OCTREE_UPGRADE, NodeType.NODE_OCTREE_UPGRADE,
            NodeType.NODE_OCTREE_TRANSITION, NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE,
            NodeType.NODE_OCTREE_SOUND_TRIGGER, NodeType.NODE_OCTREE_ANIMATION_TRIGGER, NodeType.NODE_OCTREE_TRAP,
            NodeType.NODE_OCTREE_ELECTRIC_TRAP, NodeType.NODE_OCTREE_TUTORIAL };
        for (int i = 0; i < codes.length; i++) {
            // The first press places the kind and the second press turns it back into a solid
            // block.
            for (int round = 0; round < 2; round++) {
                EditorWorld.aim(100, 300, 100, 0, -1, 0);
                EditorWorld.hold(42, shift[i]);
                EditorWorld.press(codes[i], (char) 0);
                EditorWorld.hold(42, false);
                assertEquals("key " + codes[i], round == 0 ? kinds[i] : NodeType.NODE_OCTREE_SOLID,
                    cellAt(100, 250, 100));
            }
        }
    }

    @Test
    public void turretKeyWithNothingUnderTheCursorChangesNothing() {
        // Looking up from y 300 hits nothing, so the selection has no collider.
        EditorWorld.aim(100, 300, 100, 0, 1, 0);
        assertNull(AbstractEditorInput.selection.collider);
        EditorWorld.press(4, '3');
        // Neither the cell at the level's low corner nor the floor under (100, 100) changes.
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(16, 16, 16));
        assertEquals(NodeType.NODE_OCTREE_SOLID, cellAt(100, 250, 100));
    }

    @Test
    public void clicksSelectMakeMovingBlocksThatCtrlWheelExtends() {
        // The right button turns the block under the cursor into a moving block, and the left
        // button then selects it.
        EditorWorld.click(1);
        OctreeNode moving = GameState.currentLevel.getNode(new Vector3f(100, 250, 100), 32, true);
        assertEquals(NodeType.NODE_OCTREE_ANIMATED, moving.getType());

        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.click(0);
        assertEquals(1, AbstractEditorInput.selectedBlocks.size());
        assertSame(moving, AbstractEditorInput.selectedBlocks.get(0));

        float before = moving.getLocalTranslation().y;
        EditorWorld.hold(29, true);
        EditorWorld.wheel(1);
        EditorWorld.press(44, 'z');
        EditorWorld.press(21, 'y');
        EditorWorld.hold(29, false);
        // Ctrl+wheel up moves the selected block 32 down. Undo and redo leave it moved.
        assertEquals(before - 32, moving.getLocalTranslation().y, 0.001f);

        // Space clears the selection.
        EditorWorld.press(57, ' ');
        assertTrue(AbstractEditorInput.selectedBlocks.isEmpty());
    }

    @Test
    public void middleClickPlacesADecalAndYMiddleClickRemovesIt() {
        OctreeNode floor = AbstractEditorInput.getSelectedNode();
        EditorWorld.click(2);
        assertNotNull(floor.getAttachment());
        // Holding key 21 makes the middle button remove the decal instead of placing one.
        EditorWorld.hold(21, true);
        EditorWorld.click(2);
        EditorWorld.hold(21, false);
        assertNull(floor.getAttachment());
    }

    @Test
    public void shiftFiveSavesTheLevel() {
        GameState.currentLevel.levelID = "editortest_shift5";
        // Shift+5 writes the level's .lvl and .ani files under level/ in the process's working
        // directory.
        File lvl = new File("level/editortest_shift5.lvl");
        File ani = new File("level/editortest_shift5.ani");
        try {
            EditorWorld.hold(42, true);
            EditorWorld.press(6, '%');
            EditorWorld.hold(42, false);
            assertTrue(lvl.isFile());
            assertTrue(ani.isFile());
        } finally {
            // Deleted in finally, so no file is left behind even when an assert fails.
            lvl.delete();
            ani.delete();
        }
    }
}
