/*
 * Writes "true" to the game's VSYNC property when the checkbox is selected and "false" when it is
 * cleared; any other state change leaves the property as it is.
 */
package velretia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VsyncListener implements ItemListener
{
    private VelreTiaGame game;

    VsyncListener(VelreTiaGame game)
    {
        this.game = game;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            game.getProperties().setProperty("VSYNC", "true");
        }
        else if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            game.getProperties().setProperty("VSYNC", "false");
        }
    }

}
