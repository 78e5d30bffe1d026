package velretia.editor;

import velretia.GameStateManager2;
import velretia.editor2.EditorPage;

/**
 * Page for the animation held by the state-two editor; it is empty when that editor has no
 * animation.
 */
public final class CurrentAnimationInspector extends EditorPage {

    public CurrentAnimationInspector() {
        super("Current Animation");
    }

    @Override
    public final void activate() {
        clearFields();
        if (GameStateManager2.stateTwo.animation != null) {
            addField(GameStateManager2.stateTwo.animation, "id");
            addField(GameStateManager2.stateTwo.animation, "looped");
            addField(GameStateManager2.stateTwo.animation, "length");
            addField(GameStateManager2.stateTwo.animation, "priority");
            addField(GameStateManager2.stateTwo.animation, "speed");
            addField(GameStateManager2.stateTwo.animation, "playAtStart");
        }
    }

    @Override
    public final boolean isDone() {
        // The page counts as done exactly when the animation editor is active.
        return GameStateManager2.stateTwo.isActive();
    }
}
