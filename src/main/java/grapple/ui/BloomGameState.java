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
	protected DisplaySystem display = DisplaySystem.getDisplaySystem();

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
        camera = display.getRenderer().createCamera(display.getWidth(), display.getHeight());
        camera.setFrustumPerspective(60.0f, (float) display.getWidth()
                / display.getHeight(), 0.1f, 40000f);
        camera.update();

        display.getRenderer().setBackgroundColor(ColorRGBA.black);

        bloomPass = new BloomRenderPass(camera, 2);
        if (!bloomPass.isSupported()) {
            PropertiesIO.bloomDisabled = true;
        }

        if (PropertiesIO.isBloomEnabled()) {
            passManager = new BasicPassManager();

            //add base render pass
            final RenderPass rootPass;
            rootPass=new RenderPass();
            rootPass.add(rootNode);
            passManager.add(rootPass);

            //add bloom pass
            bloomPass.add(rootNode);
            bloomPass.setUseCurrentScene(true);
            passManager.add(bloomPass);
        }
		
        bloomPass.setExposurePow(3.0f);
        bloomPass.setBlurSize(0.1f);
        bloomPass.setExposureCutoff(0.01f);		
	}

    /**
     * also cleans up the bloom pass
     */
	@Override
	public final void cleanup() {
		super.cleanup();
        if (bloomPass != null) {
            bloomPass.cleanUp();
        }
    }
    /**
     * update our RenderPass
     */
	@Override
	public void stateUpdate(float tpf)
    {
		super.stateUpdate(tpf);
        if (PropertiesIO.isBloomEnabled()) {
            passManager.updatePasses(tpf);
        }
    }
	/**
	 * draw our bloom-filtered environment
	 */
	@Override
	public void stateRender(float tpf) {
        if (PropertiesIO.isBloomEnabled()) {
            passManager.renderPasses(display.getRenderer());
        } else {
			display.getRenderer().draw(rootNode);
        }
		display.getRenderer().draw(hudNode);
	}
	
    /**
     * Sets whether or not the state is active
     */
	@Override
	public final void setActive(boolean active)	{
		if(active) applyCamera();
		super.setActive(active);
	}
	
	/**
	 * activate our camera
	 */
	protected void applyCamera()
	{
		display.getRenderer().setCamera(camera);
	}

}
