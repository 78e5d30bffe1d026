// Stands in for the engine's LWJGLPropertiesDialog: only what the game calls.
package com.jme.system.lwjgl;

import com.jme.system.PropertiesIO;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The display settings dialog. Content pane child 0 is a panel holding the game settings panel
 * (0: image label, 1: resolution, depth, frequency combos, fullscreen box, renderer combo) and a
 * BorderLayout panel; child 1 holds the OK and Cancel buttons. OK stores the choice in the
 * PropertiesIO and saves it; Cancel (or closing) marks the dialog cancelled.
 */
public class LWJGLPropertiesDialog extends javax.swing.JDialog {

    /**
     * These are fixed choice lists, whereas the engine's dialog builds its choices from the
     * display modes that LWJGL reports as available.
     */
    private static final String[] RESOLUTIONS = {
        "640 x 480", "800 x 600", "1024 x 768", "1280 x 720", "1280 x 1024", "1600 x 900", "1920 x 1080"
    };
    private static final String[] DEPTHS = {"16 bpp", "24 bpp", "32 bpp"};
    private static final String[] FREQUENCIES = {"60 Hz", "75 Hz", "85 Hz", "100 Hz", "120 Hz"};

    private final PropertiesIO source;
    private final JComboBox<String> resolution = new JComboBox<>(RESOLUTIONS);
    private final JComboBox<String> depth = new JComboBox<>(DEPTHS);
    private final JComboBox<String> frequency = new JComboBox<>(FREQUENCIES);
    private final JCheckBox fullscreen = new JCheckBox("Fullscreen");
    private final JComboBox<String> renderer = new JComboBox<>(new String[] {"LWJGL"});
    private boolean cancelled;

    public LWJGLPropertiesDialog(PropertiesIO source, String imageResource) {
        super(new Frame());
        this.source = source;
        select(resolution, source.getWidth() + " x " + source.getHeight());
        select(depth, source.getDepth() + " bpp");
        select(frequency, source.getFreq() + " Hz");
        fullscreen.setSelected(source.getFullscreen());

        URL image = LWJGLPropertiesDialog.class.getClassLoader().getResource(imageResource);
        JLabel imageLabel = image != null ? new JLabel(new ImageIcon(image)) : new JLabel();

        JPanel settings = new JPanel();
        settings.add(resolution);
        settings.add(depth);
        settings.add(frequency);
        settings.add(fullscreen);
        settings.add(renderer);

        JPanel gameSettings = new JPanel();
        gameSettings.setLayout(new BoxLayout(gameSettings, BoxLayout.Y_AXIS));
        gameSettings.add(imageLabel);
        gameSettings.add(settings);

        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.add(gameSettings);
        main.add(new JPanel(new BorderLayout()));

        JButton ok = new JButton("OK");
        ok.addActionListener(e -> ok());
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> cancel());
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(main, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
    }

    /** Centres the dialog on the screen. */
    public void centerOnScreen() {
        setLocationRelativeTo(null);
    }

    /** True once the user cancelled. */
    public boolean isCancelled() {
        return cancelled;
    }

    private void ok() {
        String[] size = ((String) resolution.getSelectedItem()).split(" x ");
        source.setProperty("WIDTH", size[0]);
        source.setProperty("HEIGHT", size[1]);
        source.setProperty("DEPTH", leadingNumber(depth));
        source.setProperty("FREQ", leadingNumber(frequency));
        source.setProperty("FULLSCREEN", String.valueOf(fullscreen.isSelected()));
        source.setProperty("RENDERER", (String) renderer.getSelectedItem());
        source.save();
        close();
    }

    private void cancel() {
        cancelled = true;
        close();
    }

    private void close() {
        dispose();
        getOwner().dispose();
    }

    private static void select(JComboBox<String> box, String item) {
        for (int i = 0; i < box.getItemCount(); i++) {
            if (box.getItemAt(i).equals(item)) {
                box.setSelectedIndex(i);
                return;
            }
        }
        box.addItem(item);
        box.setSelectedItem(item);
    }

    private static String leadingNumber(JComboBox<String> box) {
        return ((String) box.getSelectedItem()).split(" ")[0];
    }
}
