package velretia.editor;

import velretia.GameState;
import velretia.editor2.EditorPage;

/**
 * Page that exposes only the current level's levelID. It is always available.
 */
public final class LevelInspector extends EditorPage {

    public LevelInspector() {
        super("Level");
    }

    @Override
    public final void activate() {
        clearFields();
        addField(GameState.currentLevel, "levelID");
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }
}
