package velretia;

import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JOptionPane;

import grapple.ui.Localization;

/**
 * Clears or sets PropertiesIO.audioDisabled to match the checkbox. On uncheck, it also shows the localized
 * SOUND_INIT_FAILED message when VelreTiaGame.soundAvailable is false.
 */
final class SoundToggleListener implements ItemListener
{
    private final LWJGLPropertiesDialog main;

    SoundToggleListener(VelreTiaGame game, LWJGLPropertiesDialog propertiesDialog)
    {
        main = propertiesDialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
            PropertiesIO.audioDisabled = true;
        else if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            PropertiesIO.audioDisabled = false;
            if (!VelreTiaGame.soundAvailable)
                JOptionPane.showMessageDialog(main, Localization.translate("SOUND_INIT_FAILED"));
        }
    }

}
