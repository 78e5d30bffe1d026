// Stands in for the engine's PropertiesIO: only what the game calls.
package com.jme.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The launcher settings, kept as key=value lines in a file of the current directory. The static
 * flags (audio and bloom disabled, language, demo user not yet reported) are saved with them.
 */
public class PropertiesIO {

    private static final Logger log = Logger.getLogger(PropertiesIO.class.getName());

    /** Audio disabled. */
    public static boolean audioDisabled;
    /** Bloom disabled. */
    public static boolean bloomDisabled;
    /** The demo user has not been reported yet. */
    public static boolean newDemoUser = true;
    private static String language = "English";

    private final Path file;
    private final Map<String, String> values = new LinkedHashMap<>();

    public PropertiesIO(String filename) {
        file = Path.of(filename);
    }

    /** Audio enabled. */
    public static boolean isAudioEnabled() {
        return !audioDisabled;
    }

    /** Bloom enabled. */
    public static boolean isBloomEnabled() {
        return !bloomDisabled;
    }

    /** The language. */
    public static String getLanguage() {
        return language;
    }

    /** Sets the language. */
    public static void setLanguage(String lang) {
        language = lang;
    }

    /** Load: reads the file; a missing file leaves the defaults. */
    public void load() {
        values.clear();
        try (BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (NoSuchFileException e) {
            return;
        } catch (IOException e) {
            log.log(Level.WARNING, "Could not read " + file, e);
            return;
        }
        if (values.containsKey("LANGUAGE")) {
            language = values.get("LANGUAGE");
        }
        if (values.containsKey("DISABLE_AUDIO")) {
            audioDisabled = Boolean.parseBoolean(values.get("DISABLE_AUDIO"));
        }
        if (values.containsKey("DISABLE_BLOOM")) {
            bloomDisabled = Boolean.parseBoolean(values.get("DISABLE_BLOOM"));
        }
        if (values.containsKey("NEW_DEMO_USER")) {
            newDemoUser = Boolean.parseBoolean(values.get("NEW_DEMO_USER"));
        }
    }

    /** Sets a value. */
    public void setProperty(String key, String value) {
        values.put(key, value);
    }

    /** Gets a value, null when unset. */
    public String get(String key) {
        return values.get(key);
    }

    /** Save: writes every value and the static flags. */
    public boolean save() {
        values.put("LANGUAGE", language);
        values.put("DISABLE_AUDIO", String.valueOf(audioDisabled));
        values.put("DISABLE_BLOOM", String.valueOf(bloomDisabled));
        values.put("NEW_DEMO_USER", String.valueOf(newDemoUser));
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                out.write(e.getKey() + "=" + e.getValue() + "\n");
            }
            return true;
        } catch (IOException e) {
            log.log(Level.WARNING, "Could not write " + file, e);
            return false;
        }
    }

    public boolean saveProperties() {
        return save();
    }

    /** The registration e-mail. */
    public String getEmail() {
        return get("EMAIL");
    }

    /** The CD key. */
    public String getCdKey() {
        return get("CDKEY");
    }

    /** The Twitter user (encrypted). */
    public String getTwitterUser() {
        return get("TUSER");
    }

    /** The Twitter password (encrypted). */
    public String getPassword() {
        return get("TPW");
    }

    /** Width. */
    public int getWidth() {
        return number("WIDTH", 800);
    }

    /** Height. */
    public int getHeight() {
        return number("HEIGHT", 600);
    }

    /** Colour depth. */
    public int getDepth() {
        return number("DEPTH", 32);
    }

    /** Refresh frequency. */
    public int getFreq() {
        return number("FREQ", 60);
    }

    /** Fullscreen. */
    public boolean getFullscreen() {
        return Boolean.parseBoolean(get("FULLSCREEN"));
    }

    /** VSync. */
    public boolean getVSync() {
        return Boolean.parseBoolean(get("VSYNC"));
    }

    /** Antialiasing samples. */
    public int getSamples() {
        return number("ANTIALIASING", 0);
    }

    /** Renderer name. */
    public String getRenderer() {
        String renderer = get("RENDERER");
        return renderer != null ? renderer : "LWJGL";
    }

    private int number(String key, int fallback) {
        try {
            return Integer.parseInt(values.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
