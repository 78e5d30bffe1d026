/*
 * Types one script entry onto a ScreenNode's tiles at 11 characters per second once delay seconds
 * have passed. The ScreenNode calls update only for the entry at its entryIndex. When the delay is
 * first passed, the entry pauses and restarts named level animation clips. Once the count runs
 * past the end of text, it increments the owner's entryIndex so the next entry takes over. Each
 * character is interpreted against the owner's currentTile, and the tile left current is redrawn
 * into its texture.
 */
package velretia.octree;

import com.jme.math.FastMath;
import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;
import com.jme.util.TextureManager;

import velretia.GameState;
import velretia.SoundBank;

import grapple.ui.TextRenderer;

/** Used by a ScreenNode to display text. */
final class Typewriter {
    String text;
    float delay;
    String playAnimation;
    String stopAnimation;
    private float elapsed;
    /**
     * Set once the delay has passed, so the clips are changed a single time per run; reset clears
     * it.
     */
    private boolean triggered;
    /**
     * Position of the next character to consume; characters that produce no output still count.
     */
    private int charIndex;
    private ScreenNode owner;

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	
	public Typewriter(ScreenNode owner) {
	    this.owner = owner;
	    elapsed = 0;
	    triggered = false;
	}
	
	public final void reset() {
	    elapsed = 0;
	    triggered = false;
	    charIndex = 0;
	}
	
	public final void update(float tpf) {
	    elapsed += tpf;
	    if (elapsed > delay) {
	        if (!triggered) {
	            triggered = true;
                if (stopAnimation != null && stopAnimation.length() > 0) {
                    GameState.currentLevel.getAnimations().getClip(stopAnimation).pause();
                }
                if (playAnimation != null && playAnimation.length() > 0) {
                    GameState.currentLevel.getAnimations().getClip(playAnimation).restart();
                }
	        }
	        float cmp = (elapsed - delay) * 11;
	        // Characters due so far: with delay 2 and elapsed 2.5, 0.5 * 11 = 5.5 truncates to 5.
	        int cmp2 = (int)(cmp);
	        if (cmp2 > charIndex) {
	            // Past the end the entry is finished: for a 10-character text this happens once 11
	            // characters are due, one step after the last, and the owner moves on while any
	            // remaining characters are still written this frame.
	            if (cmp2 > text.length()) {
	                owner.entryIndex++;
	                cmp2 = text.length();
	            }
	            while (cmp2 > charIndex) {
	                char c = text.charAt(charIndex);
	                switch (c) {

    		            case ' ':
    		                // append space without a typing sound
    		                owner.tiles[owner.currentTile].text += c;
    		                break;

    		            // A pause: it takes one typing step and outputs nothing.
    		            case '|':
    		                break;
    		                
    		            case '#':
    		                // Moves to the next strip, wrapping from tile 11 back to tile 0.
    		                owner.currentTile++;
    		                if (owner.currentTile >= 12) {
    		                    owner.currentTile = 0;
    		                }
    		                break;
    		                
    		            case '<':
    		                int len = owner.tiles[owner.currentTile].text.length();
    		                if (len > 0) {
    		                    owner.tiles[owner.currentTile].text = owner.tiles[owner.currentTile].text.substring(0, len - 1);
    		                    
    		                } else {
    		                    // On an empty tile, a backspace moves up one strip instead,
    		                    // stopping at tile 0, and deletes nothing on the way.
    		                    owner.currentTile--;
    		                    if (owner.currentTile < 0) {
    		                        owner.currentTile = 0;
    		                    }
    		                }
    		                break;
    		                
    		            default:
    		                // append char
                            owner.tiles[owner.currentTile].text += c;
                            if (PropertiesIO.isAudioEnabled()) {
        	                    // Plays a random typing sound for each visible character, only
        	                    // with audio enabled.
        	                    SoundBank.typeSounds[(FastMath.rand.nextInt(SoundBank.typeSounds.length))].play();
    	                    }
                            break;
    		        }
    		        charIndex++;
	            }
	            // render the current tile's text into its texture
	            ScreenTile tile = owner.tiles[owner.currentTile];
	            if (tile.textureState.getTexture() == null) {
	                // The texture is attached on the first write to this tile, which is what
	                // ScreenNode checks to tell untouched tiles apart.
	                tile.textureState.setTexture(tile.texture);
	            }
	            tile.texture.setImage(TextureManager.loadImage(TextRenderer.drawText(tile.text, 10.0F, 15.0F), true));
	            tile.textureState.deleteTextureId(0);
	        
	            // Tiles showing text turn white; tiles that ScreenNode found without a texture
	            // stay black.
	            tile.box.setDefaultColor(ColorRGBA.white);
	        }
	    }
	}
}
