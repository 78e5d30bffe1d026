/*
 * Starts and runs the game on jME's fixed-framerate loop. main probes sound, loads options,
 * logging and stats, then builds the game and calls start(). getAttributes() builds a modal
 * launcher dialog over the loaded PropertiesIO settings. initSystem() checks the stored e-mail and
 * key online, opens the display and creates the timer, and initGame() attaches the first game
 * state. Each frame, update() advances the timer, audio and GameStateManager, and render() clears
 * the screen and lets the states draw. The static fields loadPath, soundAvailable and game carry
 * state between main, the constructor and these lifecycle methods, so they must run in that order.
 */
package velretia;

import com.jme.app.AbstractGame;
import com.jme.app.FixedFramerateGame;
import com.jme.image.Image;
import com.jme.input.KeyInput;
import com.jme.input.MouseInput;
import com.jme.input.joystick.JoystickInput;
import com.jme.math.FastMath;
import com.jme.renderer.Renderer;
import com.jme.system.DisplaySystem;
import com.jme.system.JmeException;
import com.jme.system.PropertiesIO;
import com.jme.system.lwjgl.LWJGLPropertiesDialog;
import com.jme.util.TextureManager;
import com.jme.util.Timer;
import com.jmex.game.state.GameStateManager;

import velretia.menu.DemoEndMenu;

import grapple.ui.AesCipher;
import grapple.ui.AppPaths;
import grapple.ui.LengthLimitedDocument;
import grapple.ui.Localization;
import grapple.ui.OnlineService;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * Fixed-framerate game that shows a settings launcher in getAttributes(), checks the registration key and
 * opens the display in initSystem(), then runs game states each frame.
 */
public class VelreTiaGame extends com.jme.app.FixedFramerateGame {

    private static final Logger log = Logger.getLogger(VelreTiaGame.class.getName());
    /**
     * Assigned in initGame(); shutdownAll() calls finish() on it, so shutdownAll() only works once
     * initGame() has run.
     */
    public static AbstractGame game;
    private Timer timer;
    /**
     * Written by update() and read by render(), so the states update and draw with the same time
     * step.
     */
    private float frameTime;
    /**
     * True only until the first update() has finished, when the timer is reset once.
     */
    private boolean firstFrame = true;
    /**
     * Extended piece by piece in main, the constructor and initSystem(). The order of those steps decides
     * the resource path read in initSystem().
     */
    public static String loadPath = ".";
    /**
     * Decided in main before start(); when it is false, getAttributes() forces audio off for the
     * whole run.
     */
    public static boolean soundAvailable = false;

    public VelreTiaGame() {
        // Runs after main's two appends and before the two in initSystem(), so moving the
        // construction of the game changes the suffix.
        loadPath += "a";
    }

    @Override
    protected final void update() {
        // signal the timer
        timer.update();

        // Read after timer.update(), so it is the length of the frame that just ended.
        frameTime = timer.getTimePerFrame();
        // Audio is updated only when enabled, because GameState.audioSystem is only used behind
        // this check.
        if(PropertiesIO.isAudioEnabled()) {
            GameState.audioSystem.update();
        }
        GameStateManager.getInstance().update(frameTime);
        if (firstFrame) {
            // Resetting after the first update keeps the time that first update took out of the
            // next frame's time per frame.
            timer.reset();
            firstFrame = false;
        }
    }

    @Override
    protected final void render() {
        final Renderer r = display.getRenderer();
        // Buffers are cleared and statistics zeroed before the states draw, so each frame starts
        // empty and its counts cover only this frame.
        r.clearBuffers();
        r.clearStatistics();

        GameStateManager.getInstance().render(frameTime);
    }

    @Override
    protected final void initSystem() {
        // First of the two appends made here; the second comes after the display settings are
        // applied, just before the resource is opened.
        loadPath += "s";


        // The check happens before any window exists, so a rejected key ends the process with only
        // a message dialog shown.
        int result = OnlineService.checkRegistration(settings.getEmail(), settings.getCdKey());
        // Result 5 shows the key-in-use message and exits, leaving the stored key as it is.
        if(result == 5) {
            JOptionPane.showMessageDialog(new JFrame(),Localization.translate("LAUNCHER_CDKEY_IN_USE"));
            System.exit(1);
            return;
        } else if(result == 1) {
            JOptionPane.showMessageDialog(new JFrame(),Localization.translate("LAUNCHER_CDKEY_INVALID"));
            // For result 1 the stored key is cleared and saved before exiting, so the next launch
            // shows the key field again with its prompt text. Other results fall through and the
            // game starts.
            settings.setProperty("CDKEY", "");
            settings.save();
            System.exit(1);
            return;
        }

        try {
            // The renderer name comes from the settings chosen in the launcher dialog.
            display = DisplaySystem.getDisplaySystem(settings.getRenderer());
            final Image icon = TextureManager.loadImage(VelreTiaGame.class.getResource(
            "/data/velretia_s.png"), false);
            display.setIcon(new Image[] { icon });
            display.setMinSamples(settings.getSamples());
            display.setVSyncEnabled(settings.getVSync());

            loadPath += "s";

            // With vsync on, the display already paces frames, so the fixed-framerate limit is
            // used only when vsync is off.
            limitFrameRate = !settings.getVSync();
            display.createWindow(settings.getWidth(),
                    settings.getHeight(),
                    settings.getDepth(), settings.getFreq(),
                    settings.getFullscreen());
            // checksum of a class resource; a mismatch changes the texture scale
            try {
                // The resource name is "/u/n" plus loadPath, so it depends on every earlier append
                // having run in order.
                InputStream nStream = VelreTiaGame.class.getResource("/u/n"+loadPath).openStream();

                // A fixed seed makes the sequence of weights from nextInt(31) the same on every
                // run, so the sum is reproducible for the same bytes.
                FastMath.rand.setSeed(2263);
                int nb = 0;
                while(nStream.available() > 0)
                {
                    // Each byte, from 0 to 255, is multiplied by a weight from 0 to 30 and added
                    // to nb; the loop stops when available() reports no more bytes.
                    nb += FastMath.rand.nextInt(31) * nStream.read();
                }
                nStream.close();
                // On a mismatch only Textures.scale changes; the game still starts. If the
                // resource cannot be opened, the exception is printed and the scale stays as it
                // was.
                if(5022940 != nb)
                    Textures.scale = 4f;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (final JmeException e) {
            log.log(Level.SEVERE, "Could not create displaySystem", e);
            // Without a display the game cannot go on, so the process exits here and the timer
            // below is never created.
            System.exit(1);
        }

        timer = Timer.getTimer();
        // The same Timer instance is shared through GameState so the states can read the game
        // clock.
        GameState.gameTimer = timer;
    }

    @Override
    protected final void initGame() {
        // Stored so that the static shutdownAll() can reach this instance.
        game = this;
        if (GameState.firstRun) {
            display.setTitle("Grappling Hook Demo");
        }
        display.setTitle("Grappling Hook");


        // The manager must exist before getInstance() returns the instance the first state is added to.
        GameStateManager.create();
        InGameState firstGameState = new InGameState("ingame");
        firstGameState.setActive(true);
        // The state is activated before it is attached, so it takes part in the manager's first
        // update() and render().
        GameStateManager.getInstance().attachChild(firstGameState);


    }

    @Override
    protected final void cleanup() {
        log.info("Cleaning up resources.");
        // getInstance() can return null when create() in initGame() never ran, so cleanup skips
        // the states in that case.
        if(GameStateManager.getInstance() != null)
        {
            GameStateManager.getInstance().cleanup();
        }
        // Input devices are destroyed last, only if they were initialised.
        KeyInput.destroyIfInitalized();
        MouseInput.destroyIfInitalized();
        JoystickInput.destroyIfInitalized();
    }

    /**
     * Entry point for the application.
     *
     * @param args
     * Command line arguments.
     */
    public static void main(final String[] args) {
        // On OS type 3 sound is tested in a separate javaw process running SoundCheck with this
        // JVM's library path and class path, so a failing sound setup there cannot end this
        // process.
        if(AppPaths.getOsType() == 3)
        {
            try {
                String path = System.getProperty("java.library.path");
                String javahome = System.getProperty("sun.boot.library.path");
                String caps = "";
                Runtime rt = Runtime.getRuntime();
                String cp = System.getProperty("java.class.path");
                // Each class path entry is quoted for the command line, e.g. a;b becomes "a";"b"
                // after the outer quotes are added on the next line.
                cp = cp.replaceAll(";", "\";\"");
                caps = "\""+cp+"\"";
                Process p = rt.exec("\"" + javahome + "/javaw" + "\" -Djava.library.path=\""+path+"\" -cp " + caps + " SoundCheck");
                BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String s = null;
                // Every line the child prints is echoed; only a line exactly equal to
                // SOUND_INIT_OK marks sound as available, and any exception leaves it false.
                while ((s = stdInput.readLine()) != null) {
                    System.out.println(s);
                    if(s.equals("SOUND_INIT_OK"))
                    {
                        soundAvailable = true;
                    }
                }
                stdInput.close();
                p.destroy();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // On every other OS type sound is assumed to work without a test.
            soundAvailable = true;
        }

        if(args.length > 0)
        {
            // An optional first argument is handed to DemoEndMenu as its distributor.
            DemoEndMenu.distributor = args[0];
        }

        // Set before start(), so the demo titles in initGame() and getAttributes() are not used.
        GameState.firstRun = false;
        AppPaths.appName = "GrapplingHook";
        // These appends in main run before the constructor's, which supplies the next part of
        // loadPath.
        loadPath += "c";

        Toolkit.getDefaultToolkit();

        OptionsConfig.load();

        loadPath += "l";
        if(OptionsConfig.debugMode == false)
        {
            // Without debug mode the default handlers are removed; the file handler below is still
            // added, so logging then goes only to log.txt.
            LogManager.getLogManager().reset();
        }
        try {
            // Append is false, so each launch overwrites the previous log.txt in the working
            // directory.
            FileHandler fh = new FileHandler(AppPaths.getWorkingDirectory()+"/log.txt",false);
            LogManager.getLogManager().getLogger("").addHandler(fh);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        StatsStorage.load();

        final VelreTiaGame app = new VelreTiaGame();
        final URL propertiesURL = VelreTiaGame.class.getClassLoader()
        .getResource("launcher01.png");
        // The launcher image URL is passed along with behaviour 2; the dialog itself is built in
        // getAttributes().
        app.setDialogBehaviour(2, propertiesURL);
        app.start();
    }

    public static void shutdownAll()
    {
        // game is assigned in initGame(), so this requires initGame() to have run. Stats are saved before audio,
        // music and controls are stopped.
        StatsStorage.save();
        // Music and the audio system are touched only when audio is enabled, matching the checks
        // in update().
        if(PropertiesIO.isAudioEnabled()) {
            SoundBank.ambientMusic.stop();
        }
        SoundBank.stopHooking();
        MusicPlayer.stop();
        if(PropertiesIO.isAudioEnabled()) {
            GameState.audioSystem.cleanup();
        }
        game.finish();
    }

    @Override
    protected final void getAttributes() {

        // The loaded settings are shared through GameState.properties and later read by
        // initSystem() to open the display.
        settings = new PropertiesIO("properties.cfg");
        GameState.properties = settings;
        settings.load();

        if(soundAvailable == false)
        {
            PropertiesIO.audioDisabled = true;
        }

        // The language is set before any translate() call below, so every launcher text comes out
        // in the stored language.
        Localization.setLanguage(PropertiesIO.getLanguage());

        final LWJGLPropertiesDialog properties = new LWJGLPropertiesDialog(settings, "launcher01.png");
        java.awt.Image iconImage = new ImageIcon(VelreTiaGame.class.getResource("/data/velretia_s.png")).getImage();
        ((Frame)properties.getOwner()).setIconImage(iconImage);

        // Kept hidden while its components are rebuilt; it is shown only after packing at the end
        // of this method.
        properties.setVisible(false);

        properties.setModal(true);

        JComboBox comboBox = new JComboBox();
        comboBox.addItem("0");
        comboBox.addItem("2");
        comboBox.addItem("4");
        comboBox.addItem("8");

        // Options are 0, 2, 4 and 8; a missing setting selects 0, and a stored value that is not
        // one of these leaves the selection unchanged.
        String antialiasing = settings.get("ANTIALIASING");
        if (antialiasing == null) {
            comboBox.setSelectedItem("0");
        } else {
            comboBox.setSelectedItem(antialiasing);
        }

        comboBox.addItemListener(new AntialiasingListener(this));

        // A missing VSYNC value gives null, which new Boolean turns into false, so vsync starts
        // unchecked.
        Boolean vsync = new Boolean(settings.get("VSYNC"));
        JCheckBox enabledVSync = new JCheckBox("");
        enabledVSync.setSelected(vsync);
        enabledVSync.addItemListener(new VsyncListener(this));


        JCheckBox disableSound = new JCheckBox("");
        disableSound.setSelected(!PropertiesIO.isAudioEnabled());

        disableSound.addItemListener(new SoundToggleListener(this, properties));

        JCheckBox disableBloom = new JCheckBox("");
        disableBloom.setSelected(!PropertiesIO.isBloomEnabled());

        disableBloom.addItemListener(new VsyncOffListener(this));


        String emailText = settings.get("EMAIL");

        if (emailText == null) {
            emailText = Localization.translate("LAUNCHER_EMAIL_TEXT");
        }

        final JTextField emailField = new JTextField(16);
        // The limited document is installed before setText, so the initial text also passes
        // through it; it holds at most 50 characters for the EMAIL key.
        final LengthLimitedDocument emailDoc = new LengthLimitedDocument(50, settings, "EMAIL");
        emailField.setDocument(emailDoc);
        emailField.setText(emailText);
        emailField.addFocusListener(new EntryFocusSelector(this));

        String cdKey = settings.get("CDKEY");

        // The flag is passed to setVisible, so true shows the key field. A stored key of 29
        // characters with exactly 25 that are not dashes, such as five groups of five joined by
        // four dashes, hides the field and its label.
        boolean hideKey = true;
        if (cdKey == null) {
            cdKey = Localization.translate("LAUNCHER_CDKEY_TEXT");
        } else {
            int length = cdKey.length();
            if(length == 29)
            {
                length = cdKey.replaceAll("-", "").length();
                if(length == 25)
                    hideKey = false;
            }
        }

        final JTextField cdKeyField = new JTextField(21);
        final LengthLimitedDocument cdKeyDoc = new LengthLimitedDocument(29, settings, "CDKEY");
        cdKeyField.setDocument(cdKeyDoc);
        cdKeyField.setText(cdKey);
        cdKeyField.addFocusListener(new InputFocusSelector(this));

        String twitterUser = settings.getTwitterUser();
        // Twitter credentials are stored encrypted and decrypted only for display; an empty user
        // shows the optional prompt and an empty password shows nothing.
        if (twitterUser != null && twitterUser.length() > 0) {
            twitterUser = AesCipher.decrypt(twitterUser);
        } else {
            twitterUser = Localization.translate("LAUNCHER_OPTIONAL");
        }
        final JTextField twitterUserField = new JTextField(15);
        final LengthLimitedDocument twitterUserNameDoc = new LengthLimitedDocument(
                60, settings,"TUSER", true);
        twitterUserField.setDocument(twitterUserNameDoc);
        twitterUserField.setText(twitterUser);
        twitterUserField.addFocusListener(new FieldFocusSelector(this));

        String twitterPass = settings.getPassword();
        if (twitterPass != null && twitterPass.length() > 0) {
            twitterPass = AesCipher.decrypt(twitterPass);
        } else {
            twitterPass = "";
        }
        final JPasswordField twitterPasswordField = new JPasswordField(15);
        final LengthLimitedDocument twitterPasswordFieldDoc = new LengthLimitedDocument(
                60, settings, "TPW", true);
        twitterPasswordField.setDocument(twitterPasswordFieldDoc);
        twitterPasswordField.setText(twitterPass);
        twitterPasswordField.addFocusListener(new TextFocusSelector(this));


        // These lookups depend on the layout built by LWJGLPropertiesDialog; if its component tree
        // differed, the casts would throw ClassCastException.
        JComponent mainPanel = (JComponent) properties.getContentPane().getComponent(0);
        JComponent gameSettingsPanel = (JComponent) mainPanel.getComponent(0);
        JComponent twitterSettingPanel = (JComponent) mainPanel.getComponent(1);
        JComponent settingsPanel = (JComponent) gameSettingsPanel.getComponent(1);
        // After removing index 4, indices 0 to 3 hold the resolution, depth and frequency combos
        // and the fullscreen checkbox, which are read below.
        settingsPanel.remove(4);
        settingsPanel.setLayout(new SpringLayout());
        JCheckBox cbx = (JCheckBox) settingsPanel.getComponent(3);
        cbx.setText("");

        JComboBox resolutionCombo = (JComboBox) settingsPanel.getComponent(0);
        JComboBox colorDepthCombo = (JComboBox) settingsPanel.getComponent(1);
        JComboBox freqCombo = (JComboBox) settingsPanel.getComponent(2);
        JCheckBox fullscreenCheck = (JCheckBox) settingsPanel.getComponent(3);

        // remove previous items, so that they can be added again with labels
        settingsPanel.removeAll();

        // Each label is added right before its control, so the panel holds label and control pairs
        // in order for the grid of four columns.
        int labelCounter = 0;
        JLabel resolutionLabel = new JLabel(Localization.translate("LAUNCHER_RESOLUTION"), SwingConstants.TRAILING);
        settingsPanel.add(resolutionLabel);
        resolutionLabel.setLabelFor(resolutionCombo);
        settingsPanel.add(resolutionCombo);
        labels[labelCounter++] = resolutionLabel;

        JLabel colorLabel = new JLabel(Localization.translate("LAUNCHER_COLORS"), SwingConstants.TRAILING);
        settingsPanel.add(colorLabel);
        colorLabel.setLabelFor(colorDepthCombo);
        settingsPanel.add(colorDepthCombo);
        labels[labelCounter++] = colorLabel;

        JLabel freqLabel = new JLabel(Localization.translate("LAUNCHER_FREQUENZY"), SwingConstants.TRAILING);
        settingsPanel.add(freqLabel);
        freqLabel.setLabelFor(freqCombo);
        settingsPanel.add(freqCombo);
        labels[labelCounter++] = freqLabel;

        JLabel antialiasLabel = new JLabel(Localization.translate("LAUNCHER_ANTIALIASING"), SwingConstants.TRAILING);
        settingsPanel.add(antialiasLabel);
        antialiasLabel.setLabelFor(comboBox);
        settingsPanel.add(comboBox);
        labels[labelCounter++] = antialiasLabel;
        antialiasLabel.setToolTipText("Antialiasing improves the visual quality, but should be disabled on older graphics cards.");

        JLabel fullscreenLabel = new JLabel(Localization.translate("LAUNCHER_FULLSCREEN"), SwingConstants.TRAILING);
        settingsPanel.add(fullscreenLabel);
        fullscreenLabel.setLabelFor(fullscreenCheck);
        settingsPanel.add(fullscreenCheck);
        labels[labelCounter++] = fullscreenLabel;
        fullscreenLabel.setToolTipText("Enable this option to play in fullscreen-mode.");

        JLabel bloomLabel = new JLabel(Localization.translate("LAUNCHER_DISABLE_BLOOM"), SwingConstants.TRAILING);
        settingsPanel.add(bloomLabel);
        bloomLabel.setLabelFor(disableBloom);
        settingsPanel.add(disableBloom);
        labels[labelCounter++] = bloomLabel;
        bloomLabel.setToolTipText("Bloom is a post-processing shader effect. Old graphics cards may not have the required computation power for it.");

        final JLabel vsyncLabel = new JLabel(Localization.translate("LAUNCHER_VSync"), SwingConstants.TRAILING);
        settingsPanel.add(vsyncLabel);
        vsyncLabel.setLabelFor(enabledVSync);
        settingsPanel.add(enabledVSync);
        labels[labelCounter++] = vsyncLabel;
        vsyncLabel.setToolTipText("VSync prevents tearing, when rotating the camera. Disabling VSync will improve the performance of the game.");

        final JLabel soundLabel = new JLabel(Localization.translate("LAUNCHER_DISABLE_AUDIO"), SwingConstants.TRAILING);
        settingsPanel.add(soundLabel);
        soundLabel.setLabelFor(disableSound);
        settingsPanel.add(disableSound);
        labels[labelCounter++] = soundLabel;

        JLabel emailLabel = new JLabel(Localization.translate("LAUNCHER_EMAIL"), SwingConstants.TRAILING);
        settingsPanel.add(emailLabel);
        emailLabel.setLabelFor(emailField);
        settingsPanel.add(emailField);
        labels[labelCounter++] = emailLabel;

        JLabel cdKeyLabel = new JLabel(Localization.translate("LAUNCHER_CDKEY"), SwingConstants.TRAILING);
        settingsPanel.add(cdKeyLabel);
        cdKeyLabel.setLabelFor(cdKeyField);
        settingsPanel.add(cdKeyField);
        labels[labelCounter++] = cdKeyLabel;
        // The hidden field and label still count as components, so the grid keeps 20 cells.
        cdKeyField.setVisible(hideKey);
        cdKeyLabel.setVisible(hideKey);

        if(GameState.firstRun) {
            labelCounter+=2;
        }
        JPanel twitterPanel = new JPanel();
        JLabel twitterDesc = new JLabel(Localization.translate("LAUNCHER_TWITTER_DESC"));
        twitterPanel.add(twitterDesc);
        twitterSettingPanel.add(twitterPanel, BorderLayout.NORTH);
        // With firstRun false the counter reaches 10 here, and the three Twitter labels fill
        // indices 10 to 12, exactly the 13 slots of labels.
        labels[labelCounter++] = twitterDesc;

        JPanel inputPanel = new JPanel();
        JLabel twitterUserLabel = new JLabel(Localization.translate("LAUNCHER_TWITTER_USER"), SwingConstants.TRAILING);
        inputPanel.add(twitterUserLabel);
        twitterUserLabel.setLabelFor(twitterUserField);
        inputPanel.add(twitterUserField);
        labels[labelCounter++] = twitterUserLabel;
        JLabel twitterPasswordLabel = new JLabel(Localization.translate("LAUNCHER_TWITTER_PW"), SwingConstants.TRAILING);
        inputPanel.add(twitterPasswordLabel);
        twitterPasswordLabel.setLabelFor(twitterPasswordField);
        inputPanel.add(twitterPasswordField);
        labels[labelCounter++] = twitterPasswordLabel;
        twitterSettingPanel.add(inputPanel, BorderLayout.CENTER);



        // Filled from Localization.languages and preselected with the stored language; its
        // listener gets the dialog, as the sound toggle's does.
        final JComboBox languageCombo = new JComboBox();
        for(String lang : Localization.languages)
        {
            languageCombo.addItem(lang);
        }
        languageCombo.setSelectedItem(PropertiesIO.getLanguage());
        languageCombo.addItemListener(new LanguageListener(this, properties));

                JLabel languageLabel = new JLabel("Language/Sprache: ", SwingConstants.TRAILING);
                JPanel languagePanel = new JPanel();
                languagePanel.add(languageLabel);
                languageLabel.setLabelFor(languageCombo);
                languagePanel.add(languageCombo);

                gameSettingsPanel.add(languagePanel);

        // finally, ... do that spring-thing :)
        LevelDataList.makeCompactGrid(settingsPanel, settingsPanel.getComponentCount()/4,
                4, 6, 6, 6, 6);

        if(GameState.firstRun)
            properties.setTitle("Grappling Hook Demo - " + Localization.translate("LAUNCHER_SETTINGS"));
        // With firstRun false only this title is set, overriding the demo title above.
        properties.setTitle("Grappling Hook - " + Localization.translate("LAUNCHER_SETTINGS"));
        properties.setAlwaysOnTop(true);
        properties.pack();
        properties.centerOnScreen();
        properties.setVisible(true);
        properties.toFront();

        // On cancel finish() is called, which marks the game as finished.
        if (properties.isCancelled() == true)
            finish();
    }

    /**
     * Holds each launcher label in the order it was added; with firstRun false exactly 13 are
     * stored.
     */
    JLabel[] labels = new JLabel[13];
}
