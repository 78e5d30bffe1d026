package grapple.ui;

import com.jme.image.Texture;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import velretia.GameState;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Helper methods for loading textures & constructing render states
 */
public class RenderStates {
	/** State for applying smooth transparency blending */
    public static AlphaState createAlphaState() {
    	final AlphaState as;
		as = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
        as.setBlendEnabled(true);
        as.setSrcFunction(4);
        as.setDstFunction(5);
        as.setTestEnabled(true);
        as.setTestFunction(4);
    	return as;
    }
    
    public static AlphaState createTransparentAlphaState() {
    	final AlphaState as;
		as = DisplaySystem.getDisplaySystem().getRenderer().createAlphaState();
        as.setBlendEnabled(true);
        as.setSrcFunction(4);
        as.setDstFunction(5);
        as.setTestEnabled(true);
        as.setTestFunction(4);
    	return as;
    }

    /**
     * Utility method to load textures
     */
    public static TextureState loadTexture(String name) {
    	final TextureState ts;
		ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
    	ts.setEnabled(true);
        ts.setTexture(TextureManager.loadTexture(GameState.class.getResource(name), 2, 1));
        return ts;
    }
    /**
     * Utility method to load textures with a chosen min filter
     * @param name resource path of the texture
     * @param minFilter min filter passed to the texture manager
     * @param maxFilter unused
     * @param bilinear selects the texture mode 3 instead of 0
     */
    public static TextureState loadTextureOptions(String name, int minFilter, int maxFilter, boolean bilinear) {
    	final TextureState ts;
		ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();	
    	final Texture texture;
    	texture = TextureManager.loadTexture(GameState.class.getResource(name), minFilter, 1);
    	texture.setAnisotropicFilterPercent(1.0f);
    	if(bilinear) {
    		texture.setWrap(3);
    	} else {
    		texture.setWrap(0);
    	}
        ts.setTexture(texture);
		ts.load();	
        return ts;
    }
    
    /**
     * Loads a texture resource with fixed filter and texture mode settings
     */
    public static TextureState loadClampedTexture(String name) {
    	final TextureState ts;
		ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();		
    	final Texture texture; 
    	texture = TextureManager.loadTexture(GameState.class.getResource(name), 6, 1);
    	texture.setAnisotropicFilterPercent(1.0f);
    	texture.setWrap(3);
        ts.setTexture(texture); 
		ts.load();
        return ts;
    }
    /**
     * Loads texture from the file system
     */
    public static TextureState loadTextureFile(String name) {
    	final File textFile;
    	textFile=new File(name);
		if (!textFile.exists()) {
			System.out.println("File not Found!: " + textFile.getAbsolutePath());
			return null;
		} 
	    final TextureState ts;
		ts = DisplaySystem.getDisplaySystem().getRenderer().createTextureState();		
    	try {
			final Texture texture;
			texture = TextureManager.loadTexture(textFile.toURL(), 6, 1);
	    	texture.setAnisotropicFilterPercent(1.0f);
	    	texture.setWrap(3);
	       	ts.setTexture(texture);
			ts.load();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} 
        return ts;
    }
}
