/*
 * Only select and deselect events do anything here: they set or clear the static bloom flag in
 * PropertiesIO. The flag is global, so every reader of PropertiesIO sees the change at once.
 */
package velretia;

import com.jme.system.PropertiesIO;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Mirrors the checkbox into PropertiesIO.bloomDisabled. The game argument is ignored.
 */
final class VsyncOffListener implements ItemListener
{

    VsyncOffListener(VelreTiaGame game)
    {
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            PropertiesIO.bloomDisabled = true;
        }
        else if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            PropertiesIO.bloomDisabled = false;
        }
    }

}
