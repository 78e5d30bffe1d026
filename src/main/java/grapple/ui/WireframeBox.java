/*
 * Draws wireframe cubes with one shared two-point Line that is rewritten and drawn at once for
 * each of the 12 edges. setRenderer must be called before drawBox, because each segment is drawn
 * with the stored renderer. Colour and line width are set on the shared line, so they hold for
 * every later box until changed.
 */
package grapple.ui;

import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.Line;
import com.jme.util.geom.BufferUtils;

/**
 * Draws wireframe boxes segment by segment with a single reused line
 */
public final class WireframeBox {
	private static Line debugLine;
	public static final ColorRGBA GREEN = new ColorRGBA(0, 1, 0, 1);
	public static final ColorRGBA BLACK = new ColorRGBA(0, 0, 0, 1);
	private static Renderer renderer;
	
	static {
		// Two points make the line exactly one segment.
		Vector3f dbgPoints[] = { new Vector3f(), new Vector3f()};
		debugLine = new Line("line", dbgPoints, null, null, null);
		debugLine.setRenderQueueMode(1);
		// Without a colour buffer, the colour from setDefaultColor is used for the whole line.
		debugLine.setColorBuffer(0, null);
		debugLine.setLightCombineMode(0);
		debugLine.updateRenderState();
	}
	
	public static void setLineWidth(float width) {
		debugLine.setLineWidth(width);
	}
	
	public static void setRenderer(Renderer r) {
		renderer = r;
	}
	
	public static void setColor(ColorRGBA c) {
		debugLine.setDefaultColor(c);
	}

	private static void addSegment(Vector3f p1, Vector3f p2) {
		// Both vertices are overwritten in place and drawn at once, so the next segment can reuse
		// the same buffer.
		BufferUtils.setInBuffer(p1, debugLine.getVertexBuffer(0), 0);
		BufferUtils.setInBuffer(p2, debugLine.getVertexBuffer(0), 1);
		debugLine.draw(renderer);
	}
	public static void drawBox(Vector3f center, float volume) {
		final Vector3f points[] = {new Vector3f(-1,-1,-1),new Vector3f(1,-1,-1),new Vector3f(1,-1,1),new Vector3f(-1,-1,1),
				new Vector3f(-1,1,-1),new Vector3f(1,1,-1),new Vector3f(1,1,1),new Vector3f(-1,1,1)};
		// The corners lie at ±1, so halving makes "volume" the edge length: a value of 4 puts the
		// corners at center ±2.
		volume/=2;
		for(int i=0; i<8; i++) {
			points[i].multLocal(volume);//scale
			points[i].addLocal(center);//translate
		}
		
		// Bottom face, at y = -1, as a closed loop of corners 0 to 3.
		addSegment(points[0],points[1]);
		addSegment(points[1],points[2]);
		addSegment(points[2], points[3]);
		addSegment(points[3], points[0]);

		for(int i=0; i<4; i++){
			// Corner i and corner i+4 share x and z, so these are the four upright edges.
			addSegment(points[i],points[i+4]);
		}

		// Top face, at y = +1, as corners 4 to 7 in the same order as the bottom.
		addSegment(points[4],points[5]);
		addSegment(points[5],points[6]);
		addSegment(points[6], points[7]);
		addSegment(points[7], points[4]);
	}
}
