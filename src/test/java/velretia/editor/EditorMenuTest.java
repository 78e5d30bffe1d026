/*
 * Opens the editor menu with F5 and drives its three pages (Selected Block, Current Animation,
 * Level) with the arrow keys, typing and Return. Each test checks that the typed values reach the
 * trigger, animation clip or level they belong to. gm's state decides which editor is active: the
 * tests use states 1 and 2, and the animation page is skipped in state 1. Two cases cover clips
 * that change under the page: one read from a cut-off animation stream, and one replaced by Insert
 * while a field is selected.
 */
package velretia.editor;

import static org.junit.Assert.*;

import com.jme.input.KeyInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import velretia.GameState;
import velretia.gm;
import velretia.octree.LevelAnimation;
import velretia.octree.Trigger;

/** The editor menu (F5) with its Selected Block, Current Animation and Level pages. */
public class EditorMenuTest {

    /**
     * Each test fails after 30 seconds instead of hanging the whole run if input handling or page
     * building never returns.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(30);

    @Before
    public void setUp() throws Exception {
        EditorWorld.build(); // adding the first page used to loop for ever
    }

    /**
     * Twelve backspaces empty the selected field before typing, as long as its text is no longer
     * than twelve characters.
     */
    private static void clearValue() {
        for (int i = 0; i < 12; i++) {
            EditorWorld.press(KeyInput.KEY_BACK, '\b');
        }
    }

    @Test
    public void pagesCycleAndSkipTheAnimationPageOutsideTheAnimationEditor() {
        gm.setState(1);
        // In state 1, F5 opens the menu on the Selected Block page; cull mode 3 is what these
        // assertions read as shown and 2 as hidden.
        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        assertTrue(GameState.editorMenu.isEditing());
        assertEquals(3, EditorWorld.selectedPage.getCullMode());
        // Right goes straight to the Level page while the animation page keeps cull mode 2, so
        // that page is skipped in state 1.
        EditorWorld.press(KeyInput.KEY_RIGHT, (char) 0);
        assertEquals(3, EditorWorld.levelPage.getCullMode());
        assertEquals(2, EditorWorld.animationPage.getCullMode());
        EditorWorld.press(KeyInput.KEY_LEFT, (char) 0);
        assertEquals(3, EditorWorld.selectedPage.getCullMode());

        // In state 2 the same Right from the Selected Block page stops on the animation page, and
        // a second F5 closes the menu.
        gm.setState(2);
        EditorWorld.press(KeyInput.KEY_RIGHT, (char) 0);
        assertEquals(3, EditorWorld.animationPage.getCullMode());
        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        assertFalse(GameState.editorMenu.isEditing());
    }

    @Test
    public void levelPageWritesTheTypedLevelId() {
        gm.setState(1);
        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        EditorWorld.press(KeyInput.KEY_RIGHT, (char) 0);
        // Nothing is cleared before typing, so the test expects the level id field to start empty
        // on the blank level.
        EditorWorld.type("lvl7");
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        assertEquals("lvl7", GameState.currentLevel.levelID);
    }

    @Test
    public void animationPageWritesTypedNumbersAndKeepsBadOnesOut() {
        gm.setState(2);
        LevelAnimation clip = gm.animationEditor.animation;
        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        EditorWorld.press(KeyInput.KEY_RIGHT, (char) 0);
        // In state 2, Right from the Selected Block page lands on the animation page, and the two
        // Downs move the cursor from the id field down to length.
        EditorWorld.press(KeyInput.KEY_DOWN, (char) 0);
        EditorWorld.press(KeyInput.KEY_DOWN, (char) 0); // id, looped, length
        clearValue();
        EditorWorld.type("12.5");
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        // 12.5 is parsed as a float and written to the clip the animation editor held when the
        // page opened.
        assertEquals(12.5f, clip.length, 0f);
        // Text that does not parse as a number, such as "x", leaves the clip's length at its old
        // value.
        EditorWorld.type("x");
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        assertEquals(12.5f, clip.length, 0f);
    }

    @Test
    public void selectedBlockPageShowsAndWritesTheTriggerFields() {
        gm.setState(1);
        // Aiming straight down from y 300 at x 100, z 100 points the centre ray at the floor cell;
        // aim runs one editor frame so the ray is cast.
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.press(6, '5'); // checkpoint in the floor cell
        // Aiming again runs another frame, so the ray finds the new checkpoint before the left
        // click selects it.
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
        EditorWorld.click(0);
        Trigger checkpoint = (Trigger) AbstractEditorInput.selectedBlocks.get(0);
        // A checkpoint trigger's page has a single field, and the Down after F5 selects it for
        // editing.
        assertEquals(1, EditorWorld.selectedPage.fields.size());

        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        EditorWorld.press(KeyInput.KEY_DOWN, (char) 0);
        clearValue();
        EditorWorld.type("true");
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        assertTrue(checkpoint.triggerOnce);
    }

    @Test
    public void aClipLeftWithoutAnIdByACutAnimationFileShowsItsPage() throws Exception {
        gm.setState(2);
        // The stream holds only the clip count and one more int, so reading the clip's fields runs
        // past the end and readExternal throws.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeInt(1);
        out.writeInt(1); // one clip, cut off before its fields
        out.close();
        try {
            GameState.currentLevel.getAnimations().readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        } catch (IOException e) {
            // the level load prints it and goes on
        }
        EditorWorld.press(201, (char) 0); // Page Up: the cut clip
        // The clip read before the failure is left with a null id, yet the animation page still
        // builds all six of its fields for it.
        assertNull(gm.animationEditor.animation.id);
        assertEquals(6, EditorWorld.animationPage.fields.size());
    }

    @Test
    public void typingAfterTheClipChangedDoesNotWriteIntoTheOldClip() {
        gm.setState(2);
        LevelAnimation base = gm.animationEditor.animation;
        EditorWorld.press(KeyInput.KEY_F5, (char) 0);
        EditorWorld.press(KeyInput.KEY_RIGHT, (char) 0); // id of Base selected
        // Insert makes a new clip and rebuilds the page, so the id field selected before no longer
        // belongs to the clip being edited.
        EditorWorld.press(210, (char) 0); // Insert: a new clip, the page is built anew
        EditorWorld.type("X");
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        // Base keeps its id and the new clip keeps its generated name New1, so the typed X went
        // into neither clip.
        assertEquals("Base", base.id);
        assertEquals("New1", gm.animationEditor.animation.id);
    }
}
