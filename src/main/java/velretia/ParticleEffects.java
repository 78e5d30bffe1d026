/*
 * Builds jME ParticleMesh emitters with fixed settings for several game effects. All of them share
 * one alpha blend state, one z-buffer state and one of two texture states. The constructor creates
 * those shared states from the current DisplaySystem renderer, and the static factory methods only
 * read them, so an instance must be constructed, with the display already up, before any factory
 * is called. Each factory returns a new mesh with its three render states applied and particles
 * kept in local coordinates. Some effects emit from a ring of radius 2, and the others spread
 * within a cone or a full sphere around the up axis.
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.math.Ring;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.AlphaState;
import com.jme.scene.state.TextureState;
import com.jme.scene.state.ZBufferState;
import com.jme.system.DisplaySystem;
import com.jme.util.TextureManager;
import com.jmex.effects.particles.ParticleFactory;
import com.jmex.effects.particles.ParticleMesh;

public final class ParticleEffects
{
   /**
    * Null until the constructor runs. Every factory passes these to setRenderState, so all meshes
    * built here share the same state objects. A second construction replaces them for later meshes
    * only; meshes built earlier keep the old ones.
    */
   private static AlphaState alphaState;
   private static TextureState particleTexture;
   private static TextureState healthTexture;
   private static ZBufferState zBufferState;
   
   // creating an instance sets up the shared render states used by all effects
   public ParticleEffects() {
      // The display system is fetched once and its renderer builds all four states, so a display
      // must exist at this point.
      final DisplaySystem system;
      (ParticleEffects.alphaState = ( system = DisplaySystem.getDisplaySystem()).getRenderer().createAlphaState()).setBlendEnabled (true);
      ParticleEffects.alphaState.setSrcFunction(4);
      ParticleEffects.alphaState.setDstFunction(5);
      ParticleEffects.alphaState.setTestEnabled(true);
      ParticleEffects.alphaState.setTestFunction(4);
      (ParticleEffects.particleTexture = system.getRenderer().createTextureState()).setTexture(TextureManager.loadTexture(GameState.class.getResource("/data/texture/particle.png"), 6, 1));
      ParticleEffects.particleTexture.setEnabled(true);
      (ParticleEffects.healthTexture = system.getRenderer().createTextureState()).setTexture(TextureManager.loadTexture(GameState.class.getResource("/data/texture/health.png"), 6, 1));
      ParticleEffects.healthTexture.setEnabled(true);
      (ParticleEffects.zBufferState = system.getRenderer().createZBufferState()).setEnabled (true);
      // Depth testing stays on but depth writes are off, so translucent particles still hide
      // behind solid geometry without blocking each other.
      ParticleEffects.zBufferState.setWritable(false);
   }
   
   public static ParticleMesh createTeleporterEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("TeleporterEffect", 100) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.007f);
      mesh.setStartSize(0.15f);
      mesh.setEndSize(0.1f);
      mesh.setReleaseVariance(3.0f);
      mesh.setMinimumLifeTime(800.0f);
      mesh.setMaximumLifeTime(900.0f);
      // Fades from pale green at alpha 0.8 to fully transparent, so each particle vanishes
      // gradually instead of popping out.
      mesh.setStartColor(new ColorRGBA(0.8f, 1.0f, 0.8f, 0.8f));
      mesh.setEndColor(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.setEmitType(4);
      // A ring is added only when the mesh has none. Equal inner and outer radii of 2 put the
      // emission on the circle's edge rather than across its area.
      if( mesh.getRing() == null ) {
         final Ring ring;
         (ring = new Ring()).setUp(Vector3f.UNIT_Y);
         ring.setInnerRadius(2.0f);
         ring.setOuterRadius(2.0f);
         mesh.setGeometry(ring);
      }
      // A minimum and maximum angle of 0 send every particle straight along the emission
      // direction, with no spread.
      mesh.setMaximumAngle(0.0f);
      mesh.setMinimumAngle(0.0f);
      mesh.getParticleController().setControlFlow(true);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      // Must follow the setRenderState calls so that the three attached states take effect on this
      // mesh.
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createCheckpointEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("CheckpointEffect", 60) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.005f);
      mesh.setStartSize(0.15f);
      // 0.5 / 10 = 0.05, a third of the 0.15 start size, so particles shrink as they rise.
      mesh.setEndSize(0.5f / 10.0f);
      mesh.setReleaseVariance(3.0f);
      mesh.setMinimumLifeTime(800.0f);
      mesh.setMaximumLifeTime(900.0f);
      // Tinted red instead of the teleporter's green, and also fading to alpha 0.
      mesh.setStartColor(new ColorRGBA(1.0f, 0.8f, 0.8f, 0.8f));
      mesh.setEndColor(new ColorRGBA(1.0f, 0.2f, 0.2f, 0.0f));
      mesh.setEmitType(4);
      if( mesh.getRing() == null ) {
         final Ring ring;
         (ring = new Ring()).setUp(Vector3f.UNIT_Y);
         ring.setInnerRadius(2.0f);
         ring.setOuterRadius(2.0f);
         mesh.setGeometry(ring);
      }
      mesh.setMaximumAngle(0.0f);
      mesh.setMinimumAngle(0.0f);
      mesh.getParticleController().setControlFlow(true);
      mesh.setRenderState(ParticleEffects.healthTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createHookImpactEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("HookImpactEffect", 50) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.045f);
      mesh.setStartSize(1.2f);
      // 1.2 / 2.4 = 0.5, so particles end at less than half their start size.
      mesh.setEndSize(1.2f / 2.4f);
      mesh.setMinimumLifeTime(300.0f);
      mesh.setMaximumLifeTime(400.0f);
      mesh.setStartColor(ColorRGBA.white);
      mesh.setEndColor(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      // About 1.396 radians, or 80 degrees, so particles spread in a wide cone around UNIT_Y.
      mesh.setMaximumAngle(1.3962634f);
      mesh.setMinimumAngle(0.0f);
      mesh.setParticleType(0);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createSmallHookImpactEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("HookImpactEffect", 30) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.03f);
      mesh.setStartSize(1.0f);
      // 1.0 / 10 = 0.1, a tenth of the start size.
      mesh.setEndSize(1.0f / 10.0f);
      mesh.setVelocityAligned( false );
      mesh.setMinimumLifeTime(200.0f);
      mesh.setMaximumLifeTime(250.0f);
      mesh.setStartColor(ColorRGBA.white);
      mesh.setEndColor(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.setMaximumAngle(1.3962634f);
      mesh.setMinimumAngle(0.0f);
      mesh.setParticleType(0);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createCrystalEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("CrystalEffect", 30) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.005f);
      mesh.setStartSize(0.1f);
      mesh.setEndSize(0.5f / 10.0f);
      mesh.setMinimumLifeTime(250.0f);
      mesh.setMaximumLifeTime(350.0f);
      mesh.setStartColor(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
      mesh.setEndColor(new ColorRGBA(1.0f, 1.0f, 1.0f, 0.0f));
      // 2π radians, so particles may leave in any direction around the emitter.
      mesh.setMaximumAngle(6.2831855f);
      mesh.getParticleController().setControlFlow(true);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createHookEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("HookEffect", 11) ).setEmissionDirection(Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.001f);
      mesh.setStartSize(0.8f);
      mesh.setEndSize(0.6f);
      mesh.setMinimumLifeTime(200.0f);
      mesh.setMaximumLifeTime(300.0f);
      // Starts at GameColors.GREEN and fades to a transparent green.
      mesh.setStartColor(GameColors.GREEN);
      mesh.setEndColor(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.setMaximumAngle(6.2831855f);
      mesh.getParticleController().setControlFlow(true);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState);
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
   
   public static ParticleMesh createStarEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.buildParticles ("StarEffect", 3 + FastMath.rand.nextInt(2))).setEmissionDirection( Vector3f.UNIT_Y);
      mesh.setSpeed(1.0f);
      mesh.setInitialVelocity(0.005f);
      // Start size falls in [80, 105). The end size is 0.8 times that, so a start of 100 ends at
      // 80.
      mesh.setStartSize ( 80.0f + FastMath.rand.nextFloat() * 25.0f  );
      mesh.setEndSize( mesh.getStartSize () * 0.8f   );
      mesh.setMinimumLifeTime(700.0f + FastMath.rand.nextFloat() * 2000.0f);
      // The maximum lifetime equals the random minimum, which lies in [700, 2700), so all
      // particles of one mesh live equally long while different meshes differ.
      mesh.setMaximumLifeTime( mesh.getMinimumLifeTime ()  );
      mesh.setStartColor(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
      // Each color channel ends in [0.5, 1.0) with alpha 0, so every star fades out toward its own
      // random pale tint.
      mesh.setEndColor (new ColorRGBA(0.5f + FastMath.rand.nextFloat() / 2.0f, 0.5f + FastMath.rand.nextFloat() / 2.0f, 0.5f + FastMath.rand.nextFloat() / 2.0f, 0.0f));
      mesh.setMaximumAngle(6.2831855f);
      mesh.getParticleController ().setControlFlow(true);
      mesh.setParticleType(1);
      mesh.setRenderState(ParticleEffects.particleTexture);
      mesh.setRenderState( ParticleEffects.alphaState );
      mesh.setRenderState(ParticleEffects.zBufferState);
      mesh.updateRenderState ();
      mesh.setParticlesInWorldCoords(false);
      
      return mesh;
   }
}
