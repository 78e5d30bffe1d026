/*
 * On selecting a language, stores it in PropertiesIO, reloads Localization from the stored value,
 * and re-translates the launcher labels and the dialog title in place. Label slots 0 to 12 each
 * map to one fixed translation key, and any slot that is still null is skipped. Deselect events
 * change nothing.
 */
package velretia;

import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import grapple.ui.Localization;

final class LanguageListener implements ItemListener
{
    private VelreTiaGame game;
    private final LWJGLPropertiesDialog main;

    LanguageListener(VelreTiaGame game, LWJGLPropertiesDialog propertiesDialog)
    {
        this.game = game;
        main = propertiesDialog;
    }

    @Override
    public final void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            //Update visible labels
            PropertiesIO.setLanguage((String) e.getItem());
            // Localization reads the language back from PropertiesIO rather than from the event,
            // so the two settings stay in step.
            Localization.setLanguage(PropertiesIO.getLanguage());

            // Each index always gets the same key, so the order of the labels array must match the
            // order of the keys below.
            if (game.labels[0] != null)
                game.labels[0].setText(Localization.translate("LAUNCHER_RESOLUTION"));
            if (game.labels[1] != null)
                game.labels[1].setText(Localization.translate("LAUNCHER_COLORS"));
            if (game.labels[2] != null)
                game.labels[2].setText(Localization.translate("LAUNCHER_FREQUENZY"));
            if (game.labels[3] != null)
                game.labels[3].setText(Localization.translate("LAUNCHER_ANTIALIASING"));
            if (game.labels[4] != null)
                game.labels[4].setText(Localization.translate("LAUNCHER_FULLSCREEN"));
            if (game.labels[5] != null)
                game.labels[5].setText(Localization.translate("LAUNCHER_DISABLE_BLOOM"));
            if (game.labels[6] != null)
                game.labels[6].setText(Localization.translate("LAUNCHER_VSync"));
            if (game.labels[7] != null)
                game.labels[7].setText(Localization.translate("LAUNCHER_DISABLE_AUDIO"));
            if (game.labels[8] != null)
                game.labels[8].setText(Localization.translate("LAUNCHER_EMAIL"));
            if (game.labels[9] != null)
                game.labels[9].setText(Localization.translate("LAUNCHER_CDKEY"));
            if (game.labels[10] != null)
                game.labels[10].setText(Localization.translate("LAUNCHER_TWITTER_DESC"));
            if (game.labels[11] != null)
                game.labels[11].setText(Localization.translate("LAUNCHER_TWITTER_USER"));
            if (game.labels[12] != null)
                game.labels[12].setText(Localization.translate("LAUNCHER_TWITTER_PW"));

            // The title takes the demo prefix when GameState.firstRun is set and the plain prefix
            // otherwise, each followed by the translated settings word.
            if (GameState.firstRun)
                main.setTitle("Grappling Hook Demo - "
                        + Localization.translate("LAUNCHER_SETTINGS"));
            else
                main.setTitle("Grappling Hook - "
                        + Localization.translate("LAUNCHER_SETTINGS"));
        }
    }

}
