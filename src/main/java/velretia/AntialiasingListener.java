/*
 * Copies the selected antialiasing entry, cast to String, into the game's ANTIALIASING property;
 * deselect events are ignored, so only the newly chosen item is stored.
 */
package velretia;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AntialiasingListener implements ItemListener
{
    private VelreTiaGame game;

    AntialiasingListener(VelreTiaGame game)
    {
        this.game = game;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            game.getProperties().setProperty("ANTIALIASING", (String) e.getItem());
        }
    }

}
