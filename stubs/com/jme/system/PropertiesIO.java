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
    public static boolean b_3;
    /** Bloom disabled. */
    public static boolean c_3;
    /** The demo user has not been reported yet. */
    public static boolean a_5 = true;
    private static String language = "English";

    private final Path file;
    private final Map<String, String> values = new LinkedHashMap<>();

    public PropertiesIO(String filename) {
        file = Path.of(filename);
    }

    /** Audio enabled. */
    public static boolean d_4() {
        return !b_3;
    }

    /** Bloom enabled. */
    public static boolean e_4() {
        return !c_3;
    }

    /** The language. */
    public static String a_3() {
        return language;
    }

    /** Sets the language. */
    public static void a(String lang) {
        language = lang;
    }

    /** Load: reads the file; a missing file leaves the defaults. */
    public void a() {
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
            b_3 = Boolean.parseBoolean(values.get("DISABLE_AUDIO"));
        }
        if (values.containsKey("DISABLE_BLOOM")) {
            c_3 = Boolean.parseBoolean(values.get("DISABLE_BLOOM"));
        }
        if (values.containsKey("NEW_DEMO_USER")) {
            a_5 = Boolean.parseBoolean(values.get("NEW_DEMO_USER"));
        }
    }

    /** Sets a value. */
    public void a(String key, String value) {
        values.put(key, value);
    }

    public void setProperty(String key, String value) {
        a(key, value);
    }

    /** Gets a value, null when unset. */
    public String a_5(String key) {
        return values.get(key);
    }

    /** Save: writes every value and the static flags. */
    public boolean f_3() {
        values.put("LANGUAGE", language);
        values.put("DISABLE_AUDIO", String.valueOf(b_3));
        values.put("DISABLE_BLOOM", String.valueOf(c_3));
        values.put("NEW_DEMO_USER", String.valueOf(a_5));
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

    public boolean save() {
        return f_3();
    }

    public boolean saveProperties() {
        return f_3();
    }

    /** The registration e-mail. */
    public String e_3() {
        return a_5("EMAIL");
    }

    public String getUserName() {
        return e_3();
    }

    /** The CD key. */
    public String f() {
        return a_5("CDKEY");
    }

    public String getCdKey() {
        return f();
    }

    /** The Twitter user (encrypted). */
    public String c_5() {
        return a_5("TUSER");
    }

    public String getEmail() {
        return c_5();
    }

    /** The Twitter password (encrypted). */
    public String d_3() {
        return a_5("TPW");
    }

    public String getPassword() {
        return d_3();
    }

    /** Width. */
    public int a_4() {
        return number("WIDTH", 800);
    }

    /** Height. */
    public int b() {
        return number("HEIGHT", 600);
    }

    /** Colour depth. */
    public int c() {
        return number("DEPTH", 32);
    }

    /** Refresh frequency. */
    public int d() {
        return number("FREQ", 60);
    }

    /** Fullscreen. */
    public boolean b_3() {
        return Boolean.parseBoolean(a_5("FULLSCREEN"));
    }

    /** VSync. */
    public boolean c_4() {
        return Boolean.parseBoolean(a_5("VSYNC"));
    }

    /** Antialiasing samples. */
    public int e() {
        return number("ANTIALIASING", 0);
    }

    /** Renderer name. */
    public String b_4() {
        String renderer = a_5("RENDERER");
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
