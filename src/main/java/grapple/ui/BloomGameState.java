package grapple.ui;

import com.jme.renderer.Camera;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.pass.BasicPassManager;
import com.jme.renderer.pass.RenderPass;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;
import com.jmex.effects.glsl.BloomRenderPass;
import com.jmex.game.state.BasicGameState;

/**
 * Game state that renders its scene with a bloom effect where supported
 */
public class BloomGameState extends BasicGameState {

	/** Handle to the display system */
	protected DisplaySystem display = DisplaySystem.a_5();

	/** Additional node drawn after the scene */
	protected Node hudNode;
	
	/** The bloom pass to render with */
    public static BloomRenderPass bloomPass;

    /** The pass manager used to control the display of passes in a scene. */
    private BasicPassManager passManager;

    /**
     * our camera
     */
	protected Camera camera;

    /**
     * Load bloomeffects if available on system
     */
	public BloomGameState(String name) {
		super(name);
        camera = display.a_9().a(display.a_6(), display.b());
        camera.a(60.0f, (float) display.a_6()
                / display.b(), 0.1f, 40000f);
        camera.a_4();

        display.a_9().a(ColorRGBA.a);

        bloomPass = new BloomRenderPass(camera, 2);
        if (!bloomPass.a_3()) {
            PropertiesIO.c_3 = true;
        }

        if (PropertiesIO.e_4()) {
            passManager = new BasicPassManager();

            //add base render pass
            final RenderPass rootPass;
            rootPass=new RenderPass();
            rootPass.a(a);
            passManager.a(rootPass);

            //add bloom pass
            bloomPass.a(a);
            bloomPass.a(true);
            passManager.a(bloomPass);
        }
		
        bloomPass.c(3.0f);
        bloomPass.d(0.1f);
        bloomPass.b(0.01f);		
	}

    /**
     * also cleans up the bloom pass
     */
	@Override
	public final void a_3() {
		super.a_3();
        if (bloomPass != null) {
            bloomPass.a();
        }
    }
    /**
     * update our RenderPass
     */
	@Override
	public void a(float tpf)
    {
		super.a(tpf);
        if (PropertiesIO.e_4()) {
            passManager.a(tpf);
        }
    }
	/**
	 * draw our bloom-filtered environment
	 */
	@Override
	public void b(float tpf) {
        if (PropertiesIO.e_4()) {
            passManager.a(display.a_9());
        } else {
			display.a_9().a(a);
        }
		display.a_9().a(hudNode);
	}
	
    /**
     * Sets whether or not the state is active
     */
	@Override
	public final void a(boolean active)	{
		if(active) applyCamera();
		super.a(active);
	}
	
	/**
	 * activate our camera
	 */
	protected void applyCamera()
	{
		display.a_9().a(camera);
	}

}
