/*
 * Inspector page listing editable fields of the animation editor's current clip, available only
 * while that editor is active.
 */
package velretia.editor;

import velretia.gm;
import velretia.editor2.EditorPage;

public final class CurrentAnimationInspector extends EditorPage {

    public CurrentAnimationInspector() {
        super("Current Animation");
    }

    @Override
    public final void activate() {
        // Fields are cleared and refilled on each activate(), so with no current clip the page
        // stays empty.
        clearFields();
        if (gm.animationEditor.animation != null) {
            addField(gm.animationEditor.animation, "id");
            addField(gm.animationEditor.animation, "looped");
            addField(gm.animationEditor.animation, "length");
            addField(gm.animationEditor.animation, "priority");
            addField(gm.animationEditor.animation, "speed");
            addField(gm.animationEditor.animation, "playAtStart");
        }
    }

    @Override
    public final boolean isAvailable() {
        // The page is available exactly when the animation editor is active.
        return gm.animationEditor.isActive();
    }
}
