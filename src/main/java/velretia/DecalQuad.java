/*
 * Places a square textured quad on a surface, lifted slightly along the surface normal and turned
 * to face along it. It shows one texture from Textures.symbolTextures, chosen by a frame index
 * that nextFrame and previousFrame step with wraparound. Position, normal, size and frame index
 * are what gets serialized, and readExternal rebuilds geometry and texture through the same
 * setDecal and applyFrameState calls the main constructor uses.
 */
package velretia;

import com.jme.bounding.BoundingBox;
import com.jme.math.Quaternion;
import com.jme.math.Vector3f;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;

import grapple.ui.RenderStates;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class DecalQuad extends Quad implements Externalizable
{
	private Vector3f position;
	private Vector3f normal;
	private float size;

	private int frameIndex = 0;

	/**
	 * Externalizable deserialization needs this public no-argument constructor; it allocates
	 * position and normal so readExternal can fill them in place.
	 */
	public DecalQuad()
	{
		super("DecalQuad", 1.0f, 1.0f);

		DisplaySystem display = DisplaySystem.getDisplaySystem();

		setRenderState(RenderStates.createAlphaState());
		setRenderQueueMode(3);

		ZBufferState zbuffer = display.getRenderer().createZBufferState();
		zbuffer.setEnabled(true);
		setRenderState(zbuffer);

		position = new Vector3f();
		normal = new Vector3f();
	}

	public DecalQuad(Vector3f position, Vector3f normal, float radius)
	{
		super("DecalQuad", radius, radius);

		setDecal(position, normal, radius);

		DisplaySystem display = DisplaySystem.getDisplaySystem();

		setRenderState(RenderStates.createAlphaState());
		setRenderQueueMode(3);

		ZBufferState zbuffer = display.getRenderer().createZBufferState();
		zbuffer.setEnabled(true);
		setRenderState(zbuffer);

		applyFrameState();

		updateRenderState(); // force state update
	}

	public void setDecal(Vector3f position, Vector3f normal, float radius)
	{
		this.position = position;
		this.normal = normal;
		this.size = radius;

		initialize(radius, radius);

		// Normalizes the caller's vector in place, since normal is kept by reference rather than
		// copied.
		normal.normalizeLocal();
		setLocalTranslation(position.add(normal.mult(0.12f)));

		Quaternion currentRotation = new Quaternion(normal.x, normal.y, normal.z, 1.0f);

		// lookAt needs an up vector not parallel to the normal: a floor normal (0, 1, 0) is
		// parallel to UNIT_Y, so any normal with a y component uses UNIT_X instead.
		if(normal.y != 0.0f)
			currentRotation.lookAt(normal, Vector3f.UNIT_X);
		else
			currentRotation.lookAt(normal, Vector3f.UNIT_Y);

		setLocalRotation(currentRotation);
		setModelBound(new BoundingBox());
		updateModelBound();
	}

	private void applyFrameState()
	{
		setRenderState((RenderState) Textures.symbolTextures.get(frameIndex));
		updateRenderState();
	}

	public void nextFrame()
	{
		frameIndex++;

		// Wraps past the last texture to 0, e.g. with four textures frame 3 advances to 0; at
		// least one texture must be loaded or the lookup fails.
		if(frameIndex >= Textures.symbolTextures.size())
			frameIndex = 0;

		applyFrameState();
	}

	public void previousFrame()
	{
		frameIndex--;

		if(frameIndex < 0)
			frameIndex = Textures.symbolTextures.size() - 1;

		applyFrameState();
	}

	public void readExternal(ObjectInput in) throws IOException
	{
		// Reads in exactly the order writeExternal writes: position, normal, size, frame index.
		position.readExternal(in);
		normal.readExternal(in);
		size = in.readFloat();
		frameIndex = in.readInt();

		setDecal(position, normal, size);
		applyFrameState();
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		position.writeExternal(out);
		normal.writeExternal(out);
		out.writeFloat(size);
		out.writeInt(frameIndex);
	}
}
