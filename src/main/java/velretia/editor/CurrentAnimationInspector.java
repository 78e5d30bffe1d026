package velretia.editor;

import velretia.gm;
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
        if (gm.stateTwo.animation != null) {
            addField(gm.stateTwo.animation, "id");
            addField(gm.stateTwo.animation, "looped");
            addField(gm.stateTwo.animation, "length");
            addField(gm.stateTwo.animation, "priority");
            addField(gm.stateTwo.animation, "speed");
            addField(gm.stateTwo.animation, "playAtStart");
        }
    }

    @Override
    public final boolean isDone() {
        // The page is available exactly when the animation editor is active.
        return gm.stateTwo.isActive();
    }
}
