/*
 * Draws a laser beam as one textured quad, plus an optional second quad, whose vertices
 * stretchBeam rewrites each time it is called. The main quad is widened sideways in the horizontal
 * plane, and the side quad is widened along y, so the two form a cross when seen end-on.
 * stretchBeam also scrolls the shared texture, which animates the beam.
 */
package grapple.ui;

import com.jme.image.Texture;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;

import java.nio.FloatBuffer;

/**
 * Laser beam made of textured quads
 */
public final class LaserBeam extends Node {
	
	/**
	 * Half-width: each edge sits this far from the centre line, giving a beam 0.8 wide, the same
	 * as the width the quads are built with.
	 */
	private float width=0.4f;
	private Texture texture;
	private Quad quad;
	private Quad sideQuad;
	
	//a temporary variable used in stretchBeam method
	private static Vector3f tempVector=new Vector3f();

	/**
	 * With halfOnly set, no side quad is made, and setColor and stretchBeam skip it.
	 */
	public LaserBeam(String name, final float length, int color, boolean halfOnly) {
		super(name);
		quad = new Quad(name, 0.8f, 1);
		attachChild(quad);
		if(!halfOnly){
			sideQuad =  new Quad(name, 0.8f, 1);
			attachChild(sideQuad);
		}

		final TextureState ts;
		ts=RenderStates.loadClampedTexture("/data/texture/laser"+color+".png");
		ts.setEnabled(true);
		texture = ts.getTexture();
		texture.setScale(new Vector3f(1f, 1f, 1f));
		texture.setWrap(3);
		texture.setTranslation(new Vector3f());
		setRenderState(ts);
		setRenderState(RenderStates.createAlphaState());
    	
		setRenderQueueMode(3);
		updateRenderState();
		
	}

	/**
	 * Color the laserbeam
	 * @param c RGBA values
	 */
	public final void setColor(ColorRGBA c) {
			quad.setDefaultColor(c);
			if (sideQuad!=null) sideQuad.setDefaultColor(c);
	}
	
	/**
	 * Adjust laser to go from start to end positions in world space
	 * @param speed modulates animation freqency
	 */
    public final void stretchBeam(Vector3f start, Vector3f end, float speed) {
    	tempVector.set(end);
        // Crossing the direction with the y axis gives a horizontal sideways vector whose length
        // is the beam's horizontal length. For example, start (0,0,0) and end (4,0,3) give
        // (-3,0,4) and a length of 5.
        tempVector.subtractLocal(start).crossLocal(0f, 1f, 0f);
        final float len;
        len = tempVector.length();
        // The texture repeats once for every 2 units of length: 5 units give a scale of 2.5.
        texture.getScale().setY(len / 2);
        // The translation builds up from call to call, so the texture keeps scrolling while the
        // beam is updated each frame.
        texture.getTranslation().addLocal(0f,-12*speed,0f);
        // After normalising, the example gives (-0.6,0,0.8), so the corners are offset by
        // ±(-0.24,0,0.32).
        tempVector.multLocal(1f / len);

        final FloatBuffer vertBuf;
        vertBuf = quad.getBatch(0).getVertexBuffer();
        vertBuf.clear();
        // The corners go end+, start+, start-, end-, in order around the quad.
        vertBuf.put(end.x+tempVector.x*width).put(end.y)
               .put(end.z+tempVector.z*width);

        vertBuf.put(start.x+tempVector.x*width).put(start.y)
               .put(start.z+tempVector.z*width);

        vertBuf.put(start.x-tempVector.x*width).put(start.y)
               .put(start.z-tempVector.z*width);

        vertBuf.put(end.x-tempVector.x*width).put(end.y)
               .put(end.z-tempVector.z*width);
        
        // The side quad is offset only in y, so it stands upright along the same line.
        if (sideQuad!=null){
	        final FloatBuffer vertBuf2;
	        vertBuf2 = sideQuad.getBatch(0).getVertexBuffer();
	        vertBuf2.clear();
	        vertBuf2.put(end.x).put(end.y+width)
	               .put(end.z);
	
	        vertBuf2.put(start.x).put(start.y+width)
	               .put(start.z);
	
	        vertBuf2.put(start.x).put(start.y-width)
	               .put(start.z);
	
	        vertBuf2.put(end.x).put(end.y-width)
	               .put(end.z);
        }
    }
}
