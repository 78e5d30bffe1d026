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

		DisplaySystem display = DisplaySystem.a_5();

		this.mouse.a(loadCursorTexture());
		this.mouse.b(MenuSettings.cursorMode);
		this.mouse.a(RenderStates.createAlphaState());
		// With the next line, a display.b() of 1080 gives 1080 / 720 / 1.5 = 1.0, and 720 gives
		// about 0.67.
		cursorScale = display.b() / 720.0f;
		cursorScale /= 1.5f;
		this.mouse.b_(cursorScale);
		this.mouse.c(Vector3f.a_4);
		// Integer halves, so 1280 and 720 give 640 and 360.
		this.mouse.a(display.a_6() / 2, display.b() / 2, 0.0f);
		this.mouse.c(3);

		c(3);

		a(this.mouse);
	}

	public void restoreCursorScale()
	{
		// Sets 2.1 times the base value, which animateCursorScale then brings back down.
		mouse.b_(cursorScale * 2.1f);
		mouse.a(0.0f, true);
	}

	public void animateCursorScale(float deltaTime)
	{
		if (mouse.h_3().x > cursorScale)
		{
			// The factor is 1 - 5 * deltaTime, so a deltaTime of 0.016 gives 0.92 per call. A
			// deltaTime of 0.2 or more makes it zero or negative.
			mouse.h_3().b(1.0f - 5.0f * deltaTime);
			mouse.a(0.0f, true);
		}
		else if (mouse.h_3().x < cursorScale)
		{
			// Once the value is below the base, it snaps to exactly cursorScale.
			mouse.b_(cursorScale);
			mouse.a(0.0f, true);
		}
	}

	public static void updateCrosshair()
	{
		if (gm.getState() == 0 && (!GameState.player.isAlive() || (GameState.currentLevel != null && GameState.currentLevel.complete)))
		{
			GameState.cursor.c(2);
		}
		else
		{
			GameState.cursor.c(3);
		}
	}

	/**
	 * Every call returns the same RayHit field, so the next pick overwrites an earlier result. The
	 * pick range is 600.
	 */
	public final RayHit pickTarget()
	{
		GameState.collisionWorld.pick(pickResult, GameState.camera.a_3(), GameState.camera.b_3(), 600.0f, RayFilter.PICKABLE);
		return pickResult;
	}
}
