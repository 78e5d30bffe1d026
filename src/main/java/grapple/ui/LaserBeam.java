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
	
	private float width=0.4f;
	private Texture texture;
	private Quad quad;
	private Quad sideQuad;
	
	//a temporary variable used in stretchBeam method
	private static Vector3f tempVector=new Vector3f();

	public LaserBeam(String name, final float length, int color, boolean halfOnly) {
		super(name);
		quad = new Quad(name, 0.8f, 1);
		a(quad);
		if(!halfOnly){
			sideQuad =  new Quad(name, 0.8f, 1);
			a(sideQuad);
		}

		final TextureState ts;
		ts=RenderStates.loadClampedTexture("/data/texture/laser"+color+".png");
		ts.c(true);
		texture = ts.a_6();
		texture.a(new Vector3f(1f, 1f, 1f));
		texture.d(3);
		texture.b(new Vector3f());
		a(ts);
		a(RenderStates.createAlphaState());
    	
		e(3);
		p();
		
	}

	/**
	 * Color the laserbeam
	 * @param c RGBA values
	 */
	public final void setColor(ColorRGBA c) {
			quad.b(c);
			if (sideQuad!=null) sideQuad.b(c);
	}
	
	/**
	 * Adjust laser to go from start to end positions in world space
	 * @param speed modulates animation freqency
	 */
    public final void stretchBeam(Vector3f start, Vector3f end, float speed) {
    	tempVector.a(end);
        tempVector.i(start).d(0f, 1f, 0f);
        final float len;
        len = tempVector.a_4();
        texture.a_11().b_6(len / 2);
        texture.b_4().c(0f,-12*speed,0f);
        tempVector.b(1f / len);

        final FloatBuffer vertBuf;
        vertBuf = quad.a_20(0).c_4();
        vertBuf.clear();
        vertBuf.put(end.x+tempVector.x*width).put(end.y)
               .put(end.z+tempVector.z*width);

        vertBuf.put(start.x+tempVector.x*width).put(start.y)
               .put(start.z+tempVector.z*width);

        vertBuf.put(start.x-tempVector.x*width).put(start.y)
               .put(start.z-tempVector.z*width);

        vertBuf.put(end.x-tempVector.x*width).put(end.y)
               .put(end.z-tempVector.z*width);
        
        if (sideQuad!=null){
	        final FloatBuffer vertBuf2;
	        vertBuf2 = sideQuad.a_20(0).c_4();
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
