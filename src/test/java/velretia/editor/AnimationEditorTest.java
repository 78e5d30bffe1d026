/*
 * Tests the animation editor entered with gm.setState(2). The level holds one animated 32-unit
 * block in the floor, and the view looks straight down at it. Key presses, held modifiers and
 * wheel notches go through EditorWorld. The tests check the selected clip, the level's clip list,
 * the clip's length, time and keyframes, and GameState.timeScale.
 */
package velretia.editor;

import static org.junit.Assert.*;

import com.jme.input.KeyInput;
import com.jme.math.Vector3f;

import org.junit.Before;
import org.junit.Test;

import velretia.GameState;
import velretia.gm;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.LevelAnimation;

/** The animation editor (F3): clips, keyframes, time, length, snapping, play and stop. */
public class AnimationEditorTest {

    private AnimatedBlockNode block;

    @Before
    public void setUp() throws Exception {
        EditorWorld.build();
        // a moving block in the floor, moving along +y, made as the block editor's right click does
        GameState.currentLevel.toggleAnimatedAt(new Vector3f(100, 255, 100), 32, new Vector3f(0, 1, 0));
        // y 255 and y 250 both fall inside the same 32-unit cell, so this is the block just made.
        block = (AnimatedBlockNode) GameState.currentLevel.getNode(new Vector3f(100, 250, 100), 32, true);
        gm.setState(2);
        EditorWorld.aim(100, 300, 100, 0, -1, 0);
    }

    @Test
    public void startsOnBaseFrozenAndUnpaused() {
        assertTrue(gm.animationEditor.isActive());
        assertEquals("Base", gm.animationEditor.animation.id);
        // The animation editor freezes time but, unlike the block editor, does not pause.
        assertEquals(0f, GameState.timeScale, 0f);
        assertFalse(gm.paused);
        assertSame(block, AbstractEditorInput.getSelectedAnimatedNode());
    }

    @Test
    public void insertPageUpPageDownAndCtrlDeleteWalkTheClips() {
        LevelAnimation base = gm.animationEditor.animation;
        // Insert adds the clip New1, and PageUp and PageDown step between the two clips.
        EditorWorld.press(210, (char) 0);
        LevelAnimation added = gm.animationEditor.animation;
        assertEquals(2, GameState.currentLevel.getAnimations().getClipCount());
        assertEquals("New1", added.id);
        EditorWorld.press(201, (char) 0);
        assertSame(base, gm.animationEditor.animation);
        EditorWorld.press(209, (char) 0);
        assertSame(added, gm.animationEditor.animation);

        EditorWorld.hold(29, true);
        EditorWorld.press(211, (char) 0);
        EditorWorld.hold(29, false);
        assertSame(base, gm.animationEditor.animation);
        // Ctrl+Delete removed the added clip: Base is the current clip and is its own next clip.
        assertSame(base, GameState.currentLevel.getAnimations().nextClip(base));

        // deleting the only clip leaves the editor on a clip the level holds
        EditorWorld.hold(29, true);
        EditorWorld.press(211, (char) 0);
        EditorWorld.hold(29, false);
        assertSame(gm.animationEditor.animation, GameState.currentLevel.getAnimations().nextClip(gm.animationEditor.animation));
    }

    @Test
    public void lengthTimeStepAndKeyframesFollowTheWheel() {
        LevelAnimation clip = gm.animationEditor.animation;
        float length = clip.length;
        EditorWorld.hold(45, true);
        EditorWorld.wheel(1);
        EditorWorld.wheel(1);
        EditorWorld.hold(45, false);
        // Each notch with key 45 held adds 1 to the length.
        assertEquals(length + 2f, clip.length, 0f);

        EditorWorld.hold(20, true);
        EditorWorld.wheel(-1);
        EditorWorld.hold(20, false);
        // One notch down with key 20 held makes the step 0.5, and Ctrl+wheel then moves the time
        // by that step.
        assertEquals(0.5f, gm.animationEditor.stepScale, 0f);

        EditorWorld.hold(29, true);
        EditorWorld.wheel(1);
        EditorWorld.hold(29, false);
        assertEquals(0.5f, clip.getTime(), 0.0001f);

        // a keyframe one grid step up at the current time; Delete with nothing selected removes it
        EditorWorld.wheel(1);
        assertTrue(clip.hasKeyNow(block));
        // Setting a keyframe also leaves the clip playing.
        assertTrue(clip.isPlaying());
        EditorWorld.press(211, (char) 0);
        assertFalse(clip.hasKeyNow(block));
    }

    @Test
    public void snappedKeyframesRoundUpToTheNextGridStepBelowZeroToo() {
        LevelAnimation clip = gm.animationEditor.animation;
        clip.length = 4f;
        clip.setKeyframe(block, 0f);
        clip.advanceTime(2f);
        // Keys at time 0 (position 0) and time 2 (position -64). Stepping back 1.5 leaves time
        // 0.5, where the position between the keys is -16.
        clip.setKeyframe(block, -64f);
        clip.advanceTime(-1.5f);
        clip.resume();
        gm.paused = false;
        block.update(1f);
        assertEquals(-16f, block.getCurrentPos(), 0.001f);

        // One notch down at that time gives -32.
        EditorWorld.wheel(-1);
        block.update(1f);
        assertEquals(-32f, block.getCurrentPos(), 0.001f);
    }

    @Test
    public void gTogglesSnappingEnterPlaysAndStopsHomeStops() {
        EditorWorld.press(34, 'g');
        assertFalse(gm.animationEditor.snapToGrid);
        EditorWorld.press(34, 'g');
        assertTrue(gm.animationEditor.snapToGrid);

        LevelAnimation clip = gm.animationEditor.animation;
        // Enter toggles play: timeScale becomes 1 and then 0 again, and the clip starts and stops
        // with it.
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        assertEquals(1f, GameState.timeScale, 0f);
        assertTrue(clip.isPlaying());
        EditorWorld.press(KeyInput.KEY_RETURN, '\n');
        assertEquals(0f, GameState.timeScale, 0f);
        assertFalse(clip.isPlaying());

        clip.restart();
        // Home stops a clip that is playing after restart.
        EditorWorld.press(199, (char) 0);
        assertFalse(clip.isPlaying());
    }
}
