/*
 * Holds shared texture states for sprites and models in static fields, all of them filled by load
 * and left null until load runs. load builds symbolTextures from 7 image files and 12 text
 * textures, and each text texture is rendered by TextRenderer into a canvas that is created first.
 * One environment texture is loaded once and set as texture unit 1 on whiteTexture and on the
 * three turret states.
 */
package velretia;

import com.jme.image.Texture;
import com.jme.scene.state.TextureState;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.util.ArrayList;

import grapple.ui.Localization;
import grapple.ui.RenderStates;
import grapple.ui.TextRenderer;

/*
 * Holds all texture references for the sprites
 */
public final class Textures {
    // Fixed texture states
    public static TextureState spikeTexture;
    public static TextureState turretOffTexture;
    public static TextureState turretOnTexture;
    public static TextureState turretShotTexture;
    public static TextureState buttonTexture;
    public static TextureState hookBoltTexture;
    public static TextureState hookDeviceTexture;
    public static TextureState tutorialTexture;
    public static TextureState triggerTexture;
    public static TextureState soundTexture;
    public static TextureState diskTexture;
    public static TextureState whiteTexture;
    public static TextureState whiteTextureAlt;
    public static TextureState teleporterRedTexture;
    public static TextureState teleporterGreenTexture;
    public static TextureState teleporterInactiveTexture;
    public static TextureState fontTexture;
    public static TextureState starTexture;

    /**
     * Callers pick symbols by position: 0 to 3 are the arrows D, L, U and R; 4 is hazard, 5 is
     * voltage warning and 6 is the smiley. Positions 7 to 10 hold the four fixed texts and 11 to
     * 18 the wall tags, so adding or removing an entry shifts every later index.
     */
    public static ArrayList symbolTextures;
    public static TextureState tooltipTexture;
    
    public static float scale = 1.0f;

    // Load textures
    public static void load(){
	spikeTexture = RenderStates.loadClampedTexture("/data/texture/trap0.dds");

	buttonTexture = RenderStates.loadClampedTexture("/data/texture/button1.dds");
	hookBoltTexture = RenderStates.loadClampedTexture("/data/model/hook_bolt01.dds");

	tutorialTexture = RenderStates.loadClampedTexture("/data/texture/tutorial.png");
	triggerTexture = RenderStates.loadClampedTexture("/data/texture/trigger.dds");

	soundTexture = RenderStates.loadClampedTexture("/data/texture/sound.dds");
	diskTexture = RenderStates.loadClampedTexture("/data/texture/disk.png");

        symbolTextures = new ArrayList();

        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/ArrowD.png"));
        
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/ArrowL.png"));
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/ArrowU.png"));
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/ArrowR.png"));

        // Hazard symbol
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/Hazard.png"));

        // Voltage warning symbol
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/VoltageWarning.png"));

        // Add smiley
        symbolTextures.add(RenderStates.loadClampedTexture("/data/symbols/Smiley.png"));

	// Sets up the drawing canvas that the createTextTexture calls below render into, so it must
	// come before them.
	TextRenderer.createCanvas(128, 128, 21, Color.BLACK, new Color(1, 1, 1, 0), true);
        symbolTextures.add(TextRenderer.createTextTexture("42", 10.0f, 10.0f, 0.0f));
        symbolTextures.add(TextRenderer.createTextTexture("127.0.0.1", 10.0f, 10.0f, 0.1f));
        symbolTextures.add(TextRenderer.createTextTexture("1+1=10", 10.0f, 10.0f, -0.05f));
        symbolTextures.add(TextRenderer.createTextTexture(":(){ :|:&};:", 10.0f, 10.0f, +0.15f));

        // Each % in a translated tag becomes a line break, so a text such as A%B renders on two
        // lines.
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_0").replace("%", "\n"), 10.0f, 10.0f, +0.05f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_1").replace("%", "\n"), 0.0f, 0.0f, 0.0f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_2").replace("%", "\n"), 10.0f, 10.0f, 0.15f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_3").replace("%", "\n"), 10.0f, 10.0f, 0.15f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_4").replace("%", "\n"), 10.0f, 10.0f, 0.0f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_5").replace("%", "\n"), 10.0f, 10.0f, -0.05f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_6").replace("%", "\n"), 10.0f, 10.0f, 0.05f));
        symbolTextures.add(TextRenderer.createTextTexture(Localization.translate("WALL_TAG_7").replace("%", "\n"), 10.0f, 10.0f, 0.05f));

        RenderStates.loadClampedTexture("/data/texture/screen0.dds");

        hookDeviceTexture = RenderStates.loadTextureOptions("/data/model/hook_device01.dds", 0, 1, true);

        teleporterRedTexture = RenderStates.loadClampedTexture("/data/model/teleporter_red.dds");
        teleporterGreenTexture = RenderStates.loadClampedTexture("/data/model/teleporter_green.dds");
        teleporterInactiveTexture = RenderStates.loadClampedTexture("/data/model/teleporter_inactive.dds");

        turretOnTexture = RenderStates.loadClampedTexture("/data/model/turrent_cannon_on.dds");
	turretOffTexture = RenderStates.loadClampedTexture("/data/model/turrent_cannon_off.dds");
	turretShotTexture = RenderStates.loadClampedTexture("/data/model/turrent_cannon_shot.dds");

        starTexture = RenderStates.loadTextureOptions("/data/hud/star_xs.png", 0, 1, false);
        
        // Loaded twice; only whiteTexture receives the environment map below.
        whiteTextureAlt = RenderStates.loadClampedTexture("/data/white.png");
        whiteTexture = RenderStates.loadClampedTexture("/data/white.png");
        // The image is resolved as a classpath resource relative to GameState's class.
        Texture envTexture = TextureManager.loadTexture(GameState.class.getResource("/data/texture/env_1.png"), 6, 1);
        envTexture.setEnvironmentalMapMode(2);
        // Unit 0 keeps the loaded image, and unit 1 now holds the environment texture.
        whiteTexture.setTexture(envTexture, 1);

        // Same environment texture on the turret textures
        turretOnTexture.setTexture(envTexture, 1);
        turretOffTexture.setTexture(envTexture, 1);
        turretShotTexture.setTexture(envTexture, 1);

        // Loaded last, and nothing else in load depends on it.
        tooltipTexture = RenderStates.loadTextureOptions("/data/hud/tooltip_bg.png", 0, 1, false);
    }
}
