/*
 * Renders text with Java 2D into one shared static image. createCanvas must run first to create
 * that image and its Graphics2D. Both drawing methods clear it and draw into it again, so an image
 * returned by drawText is overwritten by the next call. createTextTexture splits the text into
 * lines, draws them rotated, and wraps the current pixels in a jME texture state.
 */
package grapple.ui;

import com.jme.image.Texture;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;

/**
 * Specialized routines for rendering text using Java 2D
 */
public final class TextRenderer {
	/**
	 * The only canvas, replaced by each createCanvas call and read by both drawing methods.
	 */
	private static BufferedImage img;

	private static Graphics2D graphics;

	/**
	 * Creates the canvas of the given size and sets up font and colors for text rendering.
	 */
    public static void createCanvas(final int width, final int height, final int pointSize, final Color fontColor, Color backgroundColor, final boolean comicSans) {
    	// On Linux and Solaris (os types 1 and 2) the font is two points smaller than asked.
    	int pointSize2;
        img = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
        final int o=AppPaths.getOsType();
        if(o==1 || o==2) { //for linux/solaris
        	pointSize2=pointSize-2;
        } else {
        	pointSize2=pointSize;
        }
        graphics = img.createGraphics();
        // The two branches set the same hints and differ only in the font family.
        if(!comicSans){
        	graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        	graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        	graphics.setFont(new Font("Arial", Font.PLAIN, pointSize2));
        } else{
        	graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        	graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        	graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        	graphics.setFont(new Font("Comic Sans MS", Font.PLAIN, pointSize2));
        }
        // The background colour is what clearRect fills the canvas with, so it shows wherever no
        // text is drawn.
        graphics.setBackground(backgroundColor);
        graphics.setColor(fontColor);

    }

    /**
     * Draws a single line of text near the top left corner of the cleared canvas.
     * The location parameters are not used.
     * @return the final image
     */
    public static BufferedImage drawText(String str, float xLocation, float yLocation) {
    	Rectangle2D r;
    	
    	graphics.clearRect(0,0,img.getWidth(),img.getHeight());
    	
		// The bounds' y is negative, the ascent above the baseline, so height plus y leaves the
		// part below the baseline.
		r = graphics.getFont().getStringBounds(str, graphics.getFontRenderContext());
    	float x1=10; 
    	
    	float y1=15+(float)r.getHeight();
    	
        // The baseline works out to 14 minus r.getY(). For an ascent of 12, the text is drawn at y
        // 26, with its top near y 14.
        graphics.drawString(str, x1, y1-1-((float)r.getHeight()+(float)r.getY()));
    	
    	return img;
    }

    /**
     * Draws the lines of the given text at the given position and rotation angle
     * and returns a texture state holding the result.
     */
    public static TextureState createTextTexture(String str, float xLocation, float yLocation, float angle) {
        TextureState ts=DisplaySystem.getDisplaySystem().getRenderer().createTextureState();
        ts.setEnabled(true);

        final Texture t;
        t=new Texture();
        t.setFilter(6);
        t.setMipmapState(1);

    	float y1;
    	y1=yLocation;
    	Rectangle2D r;
    	
    	graphics.clearRect(0,0,img.getWidth(),img.getHeight());
    	
    	final StringTokenizer stringTokenizer;
    	// The separator's characters act as a set of delimiters, so runs of them, and blank lines
    	// between them, give no tokens.
    	stringTokenizer = new StringTokenizer(str, System.getProperty("line.separator"));
    	
    	final String[] lines=new String[stringTokenizer.countTokens()];
    	for (int i=0; i<lines.length;i++) {
    		lines[i]=stringTokenizer.nextToken();
    	}
    		
    	// The rotation turns about the canvas origin, not about the text position.
    	graphics.rotate(angle);
    	for (int i=0;i<lines.length;i++){
            r=graphics.getFont().getStringBounds(lines[i], graphics.getFontRenderContext());
        	// y1 moves down by each line's height before that line is drawn, so the first line's
        	// top sits at about yLocation and each next line sits below it.
        	y1+=(float)r.getHeight();
            graphics.drawString(lines[i], xLocation, y1-1-((float)r.getHeight()+(float)r.getY()));
    	}
    	// Undoing the rotation keeps later calls on the shared Graphics2D unrotated.
    	graphics.rotate(-angle);
     	// The texture takes the image as it is now, so later drawing on the canvas needs a new
     	// texture.
     	t.setImage(TextureManager.loadImage(img, true));
        ts.setTexture(t); 
        return ts;
    }       
}
