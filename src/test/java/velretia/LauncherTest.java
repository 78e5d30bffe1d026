/*
 * Runs VelreTiaGame's launcher and start-up for real while a helper thread clicks through the
 * Swing dialogs on the event thread. Each test starts from a deleted properties.cfg in English,
 * and tearDown resets the static flags and the path and puts the earlier file back. Fields are
 * found by their translated labels, and settings are read back through PropertiesIO. Calls to
 * System.exit are caught by a temporary SecurityManager so the exit status can be checked.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;
import com.jmex.game.state.GameStateManager;

import grapple.ui.AesCipher;
import grapple.ui.Localization;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The launcher dialog, the language box and the registration check, run through VelreTiaGame's
 * own life-cycle steps (getAttributes() the launcher, initSystem() the system start, initGame() the game start). Needs a
 * display.
 */
public class LauncherTest {

    /**
     * The file the launcher reads and writes, relative to the working directory; setUp keeps its
     * bytes and tearDown writes them back or deletes the file.
     */
    private static final File CFG = new File("properties.cfg");
    /**
     * A well-formed key: five groups of five characters joined by dashes, 29 characters in all.
     */
    private static final String KEY = "AAAAA-BBBBB-CCCCC-DDDDD-EEEEE";

    private byte[] savedCfg;
    private String savedPath;
    private final List<String> messages = new ArrayList<>();
    /**
     * Set by the driver thread and read here after a join that may time out, so volatile makes the
     * failure visible.
     */
    private volatile Throwable driverFailure;

    @Before
    public void setUp() throws Exception {
        savedCfg = CFG.exists() ? Files.readAllBytes(CFG.toPath()) : null;
        savedPath = VelreTiaGame.loadPath;
        CFG.delete();
        // Fixes the language so Localization.translate gives the label texts that field() looks
        // for.
        PropertiesIO.setLanguage("English");
        PropertiesIO.audioDisabled = false;
        PropertiesIO.bloomDisabled = false;
        VelreTiaGame.soundAvailable = true;
        GameState.firstRun = false;
        // main has added "c" and "l" before it makes the game object
        VelreTiaGame.loadPath = ".cl";
    }

    @After
    public void tearDown() throws Exception {
        PropertiesIO.audioDisabled = false;
        PropertiesIO.bloomDisabled = false;
        GameState.firstRun = true;
        VelreTiaGame.loadPath = savedPath;
        if (savedCfg != null) {
            Files.write(CFG.toPath(), savedCfg);
        } else {
            CFG.delete();
        }
    }

    @Test(timeout = 60000)
    public void launcherStoresEachSettingInPropertiesCfg() throws Exception {
        VelreTiaGame game = new VelreTiaGame();
        driveLauncher(dialog -> {
            ((JTextComponent) field(dialog, "LAUNCHER_EMAIL")).setText("player@example.org");
            ((JTextComponent) field(dialog, "LAUNCHER_CDKEY")).setText(KEY);
            ((JTextComponent) field(dialog, "LAUNCHER_TWITTER_USER")).setText("tweeter");
            ((JTextComponent) field(dialog, "LAUNCHER_TWITTER_PW")).setText("secret");
            ((JComboBox) field(dialog, "LAUNCHER_ANTIALIASING")).setSelectedItem("4");
            ((JCheckBox) field(dialog, "LAUNCHER_VSync")).setSelected(true);
            ((JCheckBox) field(dialog, "LAUNCHER_DISABLE_AUDIO")).setSelected(true);
            ((JCheckBox) field(dialog, "LAUNCHER_DISABLE_BLOOM")).setSelected(true);
            assertTrue(field(dialog, "LAUNCHER_RESOLUTION") instanceof JComboBox);
            assertTrue(field(dialog, "LAUNCHER_FULLSCREEN") instanceof JCheckBox);
            button(dialog, "OK").doClick();
        }, game::getAttributes);

        // Clears the static flags the dialog set, so the last two asserts depend on what was
        // stored.
        PropertiesIO.audioDisabled = false;
        PropertiesIO.bloomDisabled = false;
        PropertiesIO stored = new PropertiesIO("properties.cfg");
        stored.load();
        assertEquals("player@example.org", stored.get("EMAIL"));
        assertEquals(KEY, stored.get("CDKEY"));
        assertEquals("4", stored.get("ANTIALIASING"));
        assertEquals("true", stored.get("VSYNC"));
        // TUSER and TPW are stored encrypted: the raw value differs from the typed one, and
        // AesCipher.decrypt gives it back.
        assertNotEquals("tweeter", stored.get("TUSER"));
        assertEquals("tweeter", AesCipher.decrypt(stored.get("TUSER")));
        assertEquals("secret", AesCipher.decrypt(stored.get("TPW")));
        assertFalse(PropertiesIO.isAudioEnabled());
        assertFalse(PropertiesIO.isBloomEnabled());
    }

    @Test(timeout = 60000)
    public void emailAndKeyFieldsAreCapped() throws Exception {
        VelreTiaGame game = new VelreTiaGame();
        String email = "a234567890123456789012345678901234567890@example.d";
        driveLauncher(dialog -> {
            JTextComponent emailField = (JTextComponent) field(dialog, "LAUNCHER_EMAIL");
            emailField.setText(email);
            // type appends one character as typing would; the 50-character address and the
            // 29-character key must each refuse it.
            type(emailField, "e");
            assertEquals(email, emailField.getText());
            JTextComponent keyField = (JTextComponent) field(dialog, "LAUNCHER_CDKEY");
            keyField.setText(KEY);
            type(keyField, "F");
            assertEquals(KEY, keyField.getText());
            button(dialog, "OK").doClick();
        }, game::getAttributes);

        PropertiesIO stored = new PropertiesIO("properties.cfg");
        stored.load();
        assertEquals(50, email.length());
        assertEquals(email, stored.get("EMAIL"));
        assertEquals(KEY, stored.get("CDKEY"));
    }

    @Test(timeout = 60000)
    public void onlyAWellFormedStoredKeyHidesTheKeyField() throws Exception {
        // A null key writes an empty file, so nothing is stored and the field must show.
        assertTrue(keyFieldShownFor(null));
        assertFalse(keyFieldShownFor(KEY));
        // 29 characters, but only 24 of them are not dashes
        assertTrue(keyFieldShownFor("AAAAA-BBBBB-CCCCC-DDDDD-EEEE-"));
        // 25 characters without dashes also leave the field shown, so among these cases only the
        // dashed 29-character form hides it.
        assertTrue(keyFieldShownFor("AAAAABBBBBCCCCCDDDDDEEEEE"));
    }

    @Test(timeout = 60000)
    public void languageBoxRelabelsTheDialog() throws Exception {
        VelreTiaGame game = new VelreTiaGame();
        driveLauncher(dialog -> {
            // The language box's label is the same in both languages, so it is found by its
            // literal text.
            JComboBox language = (JComboBox) labelled(dialog, "Language/Sprache: ");
            language.setSelectedItem("Deutsch");
            assertEquals("Deutsch", PropertiesIO.getLanguage());
            // Choosing a language must take effect at once: PropertiesIO's language, game.labels
            // and the dialog title all change, and switching back restores the English texts.
            assertEquals("Farbtiefe:", game.labels[1].getText());
            assertEquals("Twitter-Benutzer:", game.labels[11].getText());
            assertTrue(dialog.getTitle().endsWith(" - Einstellungen"));
            language.setSelectedItem("English");
            assertEquals("Colour depth:", game.labels[1].getText());
            assertTrue(dialog.getTitle().endsWith(" - Settings"));
            button(dialog, "Cancel").doClick();
        }, game::getAttributes);
    }

    @Test(timeout = 60000)
    public void cancelEndsTheProgramBeforeTheDisplayOpens() throws Exception {
        VelreTiaGame game = new VelreTiaGame();
        // start runs the launcher first; after Cancel it must return with the path as the launcher
        // step left it, .cla from .cl.
        driveLauncher(dialog -> button(dialog, "Cancel").doClick(), game::start);
        // initSystem() would have added its two pieces to the path
        assertEquals(".cla", VelreTiaGame.loadPath);
    }

    @Test(timeout = 60000)
    public void malformedEmailOrKeyEndsWithStatusOneAndBlanksTheKey() throws Exception {
        // Each bad pair, a malformed address or an 11-character key, must end with exit status 1
        // after one message box with the invalid-key text, and the stored key is blanked.
        assertEquals(1, startWith("not-an-email", KEY));
        assertEquals(1, startWith("player@example.org", "ABCDE-12345"));
        assertEquals(2, messages.size());
        for (String message : messages) {
            assertEquals(Localization.translate("LAUNCHER_CDKEY_INVALID"), message);
        }
        PropertiesIO stored = new PropertiesIO("properties.cfg");
        stored.load();
        assertEquals("", stored.get("CDKEY"));
    }

    @Test(timeout = 120000)
    public void unreachableServerLetsTheStartGoOn() throws Exception {
        // A well-formed stored pair lets the launcher's OK go through, so the start can go on into
        // initSystem and initGame.
        Files.write(CFG.toPath(), ("EMAIL=player@example.org\nCDKEY=" + KEY + "\n").getBytes());
        VelreTiaGame game = new VelreTiaGame();
        driveLauncher(dialog -> button(dialog, "OK").doClick(), game::getAttributes);
        // Resets the statics first, so the asserts below show that initSystem and initGame set
        // them.
        Textures.scale = 1f;
        GameState.gameTimer = null;
        GameState.rootNode = null;
        GameState.loadNode = null;
        try {
            game.initSystem();
            // initSystem adds its two pieces, taking the path from .cla to .class.
            assertEquals(".class", VelreTiaGame.loadPath);
            assertNotNull(DisplaySystem.getDisplaySystem());
            assertNotNull(GameState.gameTimer);
            // the class resource the checksum reads is a blank placeholder: the penalty applies
            assertEquals(4f, Textures.scale, 0f);

            game.initGame();
            assertEquals(game, VelreTiaGame.game);
            assertNotNull(GameStateManager.getInstance());
            assertNotNull(GameState.rootNode);
            game.update();
            game.render();
            // the first update ran load step 1
            assertNotNull(GameState.loadNode);
        } finally {
            // Closes the display so later tests can open their own.
            game.cleanup();
            DisplaySystem.getDisplaySystem().close();
        }
    }

    private boolean keyFieldShownFor(String storedKey) throws Exception {
        // Only CDKEY is written; Cancel then closes the dialog once the field's visibility has
        // been read.
        Files.write(CFG.toPath(), (storedKey == null ? "" : "CDKEY=" + storedKey + "\n").getBytes());
        VelreTiaGame game = new VelreTiaGame();
        // A one-element array carries the result out of the lambda, which can only capture
        // effectively final locals.
        boolean[] shown = new boolean[1];
        driveLauncher(dialog -> {
            shown[0] = field(dialog, "LAUNCHER_CDKEY").isVisible();
            button(dialog, "Cancel").doClick();
        }, game::getAttributes);
        return shown[0];
    }

    /** Starts the game with the stored pair, presses OK and returns the exit status. */
    private int startWith(String email, String key) throws Exception {
        Files.write(CFG.toPath(), ("EMAIL=" + email + "\nCDKEY=" + key + "\n").getBytes());
        // Reset on each call, since a test runs start twice and each run appends to the path.
        VelreTiaGame.loadPath = ".cl";
        VelreTiaGame game = new VelreTiaGame();
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission but turns System.exit into an ExitTrapped carrying the status,
        // which the test expects to leave start on this thread.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            driveLauncher(dialog -> button(dialog, "OK").doClick(), game::start);
        } catch (ExitTrapped exit) {
            return exit.status;
        } finally {
            // Puts the previous manager back whether start exited or not.
            System.setSecurityManager(previous);
        }
        // -1 means start returned without calling System.exit.
        return -1;
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so game::start and
     * game::getAttributes fit.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * Runs step on this thread while a driver thread works the shown launcher on the event thread,
     * and afterwards answers message boxes, recording their text.
     */
    private void driveLauncher(Consumer<JDialog> action, Step step) throws Exception {
        // The driver first waits for the launcher and runs action on the event thread. If action
        // throws, the finally block clicks Cancel so the step on this thread is not left blocked
        // on the dialog. It then answers every message box with OK until it is interrupted.
        driverFailure = null;
        Thread driver = new Thread(() -> {
            try {
                JDialog dialog = waitFor(LWJGLPropertiesDialog.class);
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        action.accept(dialog);
                    } finally {
                        if (dialog.isShowing()) {
                            button(dialog, "Cancel").doClick();
                        }
                    }
                });
                while (!Thread.currentThread().isInterrupted()) {
                    JDialog box = waitFor(JDialog.class);
                    SwingUtilities.invokeAndWait(() -> {
                        JOptionPane pane = find(box, JOptionPane.class);
                        if (pane != null) {
                            messages.add(String.valueOf(pane.getMessage()));
                            // Setting the value closes the message box and lets the code that
                            // showed it go on.
                            pane.setValue(JOptionPane.OK_OPTION);
                        }
                    });
                }
            } catch (InterruptedException e) {
                // the step is over
            } catch (Throwable t) {
                // invokeAndWait wraps the action's error in an InvocationTargetException, so its
                // cause is kept as the real failure; an InterruptedException ends the loop without
                // recording one.
                driverFailure = t.getCause() != null ? t.getCause() : t;
            }
        });
        // A daemon thread cannot keep the JVM running if it never stops.
        driver.setDaemon(true);
        driver.start();
        try {
            step.run();
        } finally {
            // Interrupting breaks the driver out of its sleep in waitFor; the 5 s join bounds the
            // wait.
            driver.interrupt();
            driver.join(5000);
        }
        if (driverFailure != null) {
            // Rethrows on the test thread, since JUnit only sees failures thrown there.
            throw new AssertionError(driverFailure);
        }
    }

    /**
     * Polls all windows every 50 ms with no limit of its own, so the test timeouts bound it. For
     * JDialog.class it also needs a JOptionPane inside, so the launcher, itself a JDialog, is not
     * taken for a message box.
     */
    private static JDialog waitFor(Class<? extends JDialog> type) throws InterruptedException {
        while (true) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()
                        && (type != JDialog.class || find(window, JOptionPane.class) != null)) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
    }

    private static void type(JTextComponent field, String text) {
        try {
            // Inserting at the document's end goes through the document as typed text would, so
            // any limit on it applies.
            field.getDocument().insertString(field.getDocument().getLength(), text, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The component a label with the translated text stands for. */
    private static JComponent field(Container root, String key) {
        // Finds the component by its translated label, so it relies on the English set in setUp.
        return labelled(root, Localization.translate(key));
    }

    private static JComponent labelled(Container root, String text) {
        for (Component c : all(root)) {
            if (c instanceof JLabel && text.equals(((JLabel) c).getText())) {
                // getLabelFor gives the component the label was tied to, which may be null.
                return (JComponent) ((JLabel) c).getLabelFor();
            }
        }
        throw new AssertionError("no label " + text);
    }

    private static AbstractButton button(Container root, String text) {
        for (Component c : all(root)) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static <T> T find(Container root, Class<T> type) {
        for (Component c : all(root)) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        return null;
    }

    /**
     * Depth-first with parents before children, so find returns the first match in that order.
     */
    private static List<Component> all(Container root) {
        List<Component> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            found.add(c);
            if (c instanceof Container) {
                found.addAll(all((Container) c));
            }
        }
        return found;
    }

    /**
     * A SecurityException is what checkExit may throw, so this one leaves System.exit and carries
     * the status up.
     */
    private static final class ExitTrapped extends SecurityException {
        final int status;

        ExitTrapped(int status) {
            super("exit " + status);
            this.status = status;
        }
    }
}
