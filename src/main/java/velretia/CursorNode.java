/*
 * Wraps the jME mouse cursor in a scene node: the constructor textures it, sizes it to the display
 * height and centers it on screen. restoreCursorScale and animateCursorScale together give a
 * pulse, enlarging the cursor once and then shrinking it back frame by frame to its base size.
 * updateCrosshair switches the cull mode of the shared GameState.cursor from game state, and
 * pickTarget casts a ray from the camera into the collision world.
 */
package velretia;

import collision.RayFilter;
import collision.RayHit;

import com.jme.input.Mouse;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import velretia.menu.MenuSettings;
import velretia.octree.NodeType;

import grapple.ui.RenderStates;

import java.util.ArrayList;

public final class CursorNode extends Node
{
	private Mouse mouse;

	private float cursorScale;
	public static float scale = 1.0f;

	private RayHit pickResult = new RayHit();

	private static ArrayList projectileNodes = new ArrayList();

	static
	{
		projectileNodes.add(NodeType.NODE_BOLT);
		projectileNodes.add(NodeType.NODE_BALL);
	}

	public static TextureState loadCursorTexture()
	{
		return RenderStates.loadTextureOptions("/data/hud/cursor.png", 6, 1, false);
	}

	public CursorNode(Mouse mouse)
	{
		super();

		this.mouse = mouse;

		DisplaySystem display = DisplaySystem.getDisplaySystem();

		this.mouse.setRenderState(loadCursorTexture());
		this.mouse.setUsingDelta(MenuSettings.cursorMode);
		this.mouse.setRenderState(RenderStates.createAlphaState());
		// With the next line, a display.getHeight() of 1080 gives 1080 / 720 / 1.5 = 1.0, and 720 gives
		// about 0.67.
		cursorScale = display.getHeight() / 720.0f;
		cursorScale /= 1.5f;
		this.mouse.setLocalScale(cursorScale);
		this.mouse.setHotSpotOffset(Vector3f.ZERO);
		this.mouse.setLocalTranslation(display.getWidth() / 2, display.getHeight() / 2, 0.0f);
		this.mouse.setCullMode(3);

		setCullMode(3);

		attachChild(this.mouse);
	}

	public void restoreCursorScale()
	{
		// Jumps to 2.1 times the base scale; animateCursorScale then shrinks it back over the
		// following frames.
		mouse.setLocalScale(cursorScale * 2.1f);
		mouse.updateGeometricState(0.0f, true);
	}

	public void animateCursorScale(float deltaTime)
	{
		if (mouse.getLocalScale().x > cursorScale)
		{
			// Shrinks by a factor of (1 - 5 * deltaTime) per call, e.g. 0.9 at deltaTime 0.02, so
			// 2.1 times the base falls below the base after eight such frames and the next call
			// snaps it to exactly the base.
			mouse.getLocalScale().multLocal(1.0f - 5.0f * deltaTime);
			mouse.updateGeometricState(0.0f, true);
		}
		else if (mouse.getLocalScale().x < cursorScale)
		{
			mouse.setLocalScale(cursorScale);
			mouse.updateGeometricState(0.0f, true);
		}
	}

	public static void updateCrosshair()
	{
		// The cursor gets cull mode 2 only while gm.getState() is 0 and the player is dead or the
		// current level is complete; every other case gets mode 3.
		if (gm.getState() == 0 && (!GameState.player.isAlive() || (GameState.currentLevel != null && GameState.currentLevel.complete)))
		{
			GameState.cursor.setCullMode(2);
		}
		else
		{
			GameState.cursor.setCullMode(3);
		}
	}

	public final RayHit pickTarget()
	{
		// The same RayHit is reused on every call, so a caller must copy anything it needs before
		// picking again; 600 is passed as the ray length.
		GameState.collisionWorld.pick(pickResult, GameState.camera.getLocation(), GameState.camera.getLeft(), 600.0f, RayFilter.PICKABLE);
		return pickResult;
	}
}
