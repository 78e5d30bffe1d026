/*
 * Animation-editing mode, active while gm.getState() is 2, that works on one current
 * LevelAnimation clip held in the animation field. Keys select, create or delete clips and toggle
 * playback through GameState.timeScale. A wheel turn with a held key moves the clip time, its
 * length, its keyframe times or the time step. A plain wheel turn sets keyframes one grid step
 * away for the block under the cursor or for the animated blocks in the shared selection,
 * optionally snapping them to the grid. Clip changes go through setAnimation(), which pauses the
 * old clip, resets block positions and restarts the new one, but only while this mode is active.
 */
package velretia.editor;

import com.jme.input.KeyInput;

import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.LevelAnimation;
import velretia.octree.NodeType;
import velretia.octree.OctreeNode;

import java.util.Iterator;

public final class AnimationEditor extends AbstractEditorInput {
    /**
     * Set by reset() and by the clip keys, and read by the current-animation inspector page for
     * its fields.
     */
    public LevelAnimation animation;
    /**
     * Time moved per control-wheel notch; the wheel with key 20 held doubles or halves it, e.g. 1
     * → 2 → 4 or 1 → 0.5.
     */
    public float stepScale = 1.0f;
    /**
     * When true, setKeyframe() rounds each new position up to a multiple of gridSize.
     */
    public boolean snapToGrid = true;

    public AnimationEditor() {
        super();
    }

    @Override
    public final void reset() {
        // super.reset() refreshes the level's nodes and resets all animations before this mode
        // unpauses.
        super.reset();
        gm.paused = false;
        // Time is frozen on reset; the play toggle (Return) sets the speed back to 1.
        GameState.timeScale = 0.0f;
        if (animation == null) {
            // On the first reset the clip named "Base" is chosen; if this mode is not active yet,
            // setAnimation() only stores it.
            setAnimation(GameState.currentLevel.getAnimations().getClip("Base"));
        } else {
            animation.restart();
        }
    }

    public final void setAnimation(LevelAnimation animation) {
        // While this mode is inactive, the animation is only stored: there is no pause, position
        // reset or restart.
        if (!isActive()) {
            this.animation = animation;
            return;
        }
        // The outgoing animation is paused and the moving blocks put back before the new animation
        // restarts.
        if (this.animation != null) {
            this.animation.pause();
        }
        this.animation = animation;
        GameState.currentLevel.resetPositions();
        if (this.animation != null) {
            this.animation.restart();
        }
        GameState.editorMenu.refresh();
    }

    @Override
    public final void onKey(char character, int code, boolean pressed) {
        // These clip keys run before the editing and console check below, so they still work while
        // the editor menu is editing or the console is on.
        if (isActive() && pressed) {
            switch (code) {
                case 201:
                    setAnimation(GameState.currentLevel.getAnimations().nextClip(animation));
                    System.out.println("Next Animation!");
                    break;
                case 209:
                    setAnimation(GameState.currentLevel.getAnimations().previousClip(animation));
                    System.out.println("Previous Animation!");
                    break;
                case 210:
                    // The name is built from the current clip count, so with 3 clips the request
                    // is for "New3".
                    setAnimation(GameState.currentLevel.getAnimations().getClip("New" + GameState.currentLevel.getAnimations().getClipCount()));
                    break;
            }
        }
        if (GameState.editorMenu.isEditing() || GameState.debugConsole.isEnabled()) {
            return;
        }
        // The base handler covers selection cycling, pause, undo, redo and deselect; the rest of
        // this method adds this mode's own keys.
        super.onKey(character, code, pressed);
        if (!isActive()) {
            return;
        }
        if (!pressed) {
            return;
        }
        switch (code) {
            case 34:
                // Toggle grid snapping
                if (snapToGrid) {
                    snapToGrid = false;
                } else {
                    snapToGrid = true;
                }
                break;
            // A time scale of 0 means stopped, so a press starts playback at speed 1; a press
            // during playback stops it and resets all animations.
            case KeyInput.KEY_RETURN:
                // Toggle play mode
                if (GameState.timeScale == 0.0f) {
                    GameState.timeScale = 1.0f;
                } else {
                    GameState.timeScale = 0.0f;
                    GameState.currentLevel.getAnimations().resetAll();
                }
                System.out.println("Globals.gameSpeed = " + GameState.timeScale);
                break;
            case 211:
                // With isControlDown(), the editor moves to the previous animation and removes the one it
                // left; removing the only animation moves it to a new "Base".
                if (keyInput.isControlDown()) {
                    // The outgoing clip is kept so it can be removed after the switch.
                    LevelAnimation last = animation;
                    setAnimation(GameState.currentLevel.getAnimations().previousClip(animation));
                    GameState.currentLevel.getAnimations().removeClip(last);
                    // If previousClip() handed back the same clip, the editor would still point at
                    // the removed one, so it moves on with nextClip() instead.
                    if (animation == last) {
                        setAnimation(GameState.currentLevel.getAnimations().nextClip(last));
                    }
                    break;
                }
                if (selectedBlocks.isEmpty()) {
                    // Nothing was selected; sweep the keyframes of the whole animation
                    animation.sweepKeyframes();
                } else {
                    // Only animated nodes have keyframes released; other selected nodes are
                    // skipped.
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                            animation.releaseKeyframe((AnimatedBlockNode)node);
                        }
                    }
                }
                break;
            case 199: // Home: stop all animations
                // resetAll() runs only when a clip is set, yet it resets every animation, not just
                // the current one.
                if (animation != null) {
                    GameState.currentLevel.getAnimations().resetAll();
                }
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
    }

    @Override
    public final void onWheel(int wheelDelta, int x, int y) {
        // The base handler has already applied the shift-wheel grid change, which is why the shift
        // branch below is empty.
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
            // Move the animation time
            if (wheelDelta > 0) {
                // One notch moves the clip time by stepScale, forward for a positive delta and
                // back otherwise.
                animation.advanceTime(stepScale);
            } else {
                animation.advanceTime(-stepScale);
            }
        } else if (keyInput.isKeyDown(45)) {
            // Adjust loop time
            if (wheelDelta > 0) {
                // Each notch changes the length by exactly 1, whatever stepScale is.
                animation.length += 1.0f;
            } else {
                animation.length -= 1.0f;
            }
        } else if (keyInput.isKeyDown(46)) {
            // Adjust keyframe times
            if (wheelDelta > 0) {
                // The keyframes and the clip time shift by the same 1.0 on each notch.
                animation.shiftKeyframes(1.0f);
                animation.advanceTime(1.0f);
            } else {
                animation.shiftKeyframes(-1.0f);
                animation.advanceTime(-1.0f);
            }
        } else if (keyInput.isKeyDown(20)) {
            // Scale the time step
            if (wheelDelta > 0) {
                stepScale *= 2.0f;
            } else {
                stepScale /= 2.0f;
            }
        } else {
            // Set the position of a keyframe
            if (wheelDelta > 0) {
                // A positive notch sets the keyframe at the node's current position plus gridSize,
                // a negative one at minus gridSize; resume() then continues the clip.
                if (selectedBlocks.isEmpty()) {
                    setKeyframe(getSelectedAnimatedNode(), gridSize);
                    // resume() is called even when no animated node was under the cursor and
                    // setKeyframe() returned early.
                    animation.resume();
                } else {
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                            // Each animated node in the selection gets its own keyframe, and
                            // resume() runs once after the loop.
                            setKeyframe((AnimatedBlockNode)node, gridSize);
                        }
                    }
                    animation.resume();
                }
            } else {
                if (selectedBlocks.isEmpty()) {
                    setKeyframe(getSelectedAnimatedNode(), -gridSize);
                    animation.resume();
                } else {
                    for (Iterator i = selectedBlocks.iterator(); i.hasNext();) {
                        OctreeNode node = (OctreeNode)i.next();
                        if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
                            setKeyframe((AnimatedBlockNode)node, -gridSize);
                        }
                    }
                    animation.resume();
                }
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
    }

    private void setKeyframe(AnimatedBlockNode node, float offset) {
        if (node == null) {
            return;
        }
        // The new position is offset from the node's current position, not from an earlier
        // keyframe.
        float position = node.getCurrentPos();
        position += offset;
        if (snapToGrid) {
            // Adding gridSize before the second modulo keeps the remainder non-negative for
            // negative positions, so the rounding always goes up. With grid 32, 40 has error 8 and
            // becomes 64; -40 gives -8, then 24, and becomes -32.
            float error = (position % gridSize + gridSize) % gridSize;
            if (error != 0) {
                position += gridSize - error;
            }
        }
        // The computed position is written into the current clip as this node's keyframe.
        animation.setKeyframe(node, position);
        if (OptionsConfig.debugMode) {
            System.out.println("setKeyframe: " + position);
        }
    }

    @Override
    public final void update(float tpf) {
        // Unlike the base class, this mode skips the cursor cast while inactive, so other
        // instances' update() calls are the only ones refreshing the shared selection then.
        if (!isActive()) {
            return;
        }
        super.update(tpf);
    }

    @Override
    public final boolean isActive() {
        if (gm.getState() == 2) {
            return true;
        } else {
            return false;
        }
    }
}
