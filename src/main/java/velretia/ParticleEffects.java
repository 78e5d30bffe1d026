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

/**
 * Builds preset particle meshes. They all share these static render states, so an instance must be
 * constructed before any create method runs; until then the states are null.
 */
public final class ParticleEffects
{
   private static AlphaState alphaState;
   private static TextureState particleTexture;
   private static TextureState healthTexture;
   private static ZBufferState zBufferState;
   
   // creating an instance sets up the shared render states used by all effects
   public ParticleEffects() {
      // These four states are shared, not copied per mesh, so changing them here changes every
      // effect.
      final DisplaySystem system;
      (ParticleEffects.alphaState = ( system = DisplaySystem.a_5()).a_9().a_3()).a (true);
      ParticleEffects.alphaState.a(4);
      ParticleEffects.alphaState.b(5);
      ParticleEffects.alphaState.b(true);
      ParticleEffects.alphaState.c(4);
      (ParticleEffects.particleTexture = system.a_9().a_12()).a(TextureManager.a(GameState.class.getResource("/data/texture/particle.png"), 6, 1));
      ParticleEffects.particleTexture.c(true);
      (ParticleEffects.healthTexture = system.a_9().a_12()).a(TextureManager.a(GameState.class.getResource("/data/texture/health.png"), 6, 1));
      ParticleEffects.healthTexture.c(true);
      (ParticleEffects.zBufferState = system.a_9().a_14()).c (true);
      ParticleEffects.zBufferState.a(false);
   }
   
   /**
    * The checkpoint effect repeats this setup, but with 60 particles, the health texture, red
    * tones and some different values.
    */
   public static ParticleMesh createTeleporterEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("TeleporterEffect", 100) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.007f);
      mesh.d(0.15f);
      mesh.c(0.1f);
      mesh.e(3.0f);
      mesh.h(800.0f);
      mesh.i(900.0f);
      mesh.c(new ColorRGBA(0.8f, 1.0f, 0.8f, 0.8f));
      mesh.d(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.k(4);
      // A ring is attached only when the mesh has none yet. The new ring gets 2.0 for both of its
      // values.
      if( mesh.a_17() == null ) {
         final Ring ring;
         (ring = new Ring()).a(Vector3f.c);
         ring.a(2.0f);
         ring.b(2.0f);
         mesh.a(ring);
      }
      mesh.g(0.0f);
      mesh.f(0.0f);
      mesh.a_14().b(true);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createCheckpointEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("CheckpointEffect", 60) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.005f);
      mesh.d(0.15f);
      // 0.5 / 10 = 0.05.
      mesh.c(0.5f / 10.0f);
      mesh.e(3.0f);
      mesh.h(800.0f);
      mesh.i(900.0f);
      mesh.c(new ColorRGBA(1.0f, 0.8f, 0.8f, 0.8f));
      mesh.d(new ColorRGBA(1.0f, 0.2f, 0.2f, 0.0f));
      mesh.k(4);
      if( mesh.a_17() == null ) {
         final Ring ring;
         (ring = new Ring()).a(Vector3f.c);
         ring.a(2.0f);
         ring.b(2.0f);
         mesh.a(ring);
      }
      mesh.g(0.0f);
      mesh.f(0.0f);
      mesh.a_14().b(true);
      mesh.a(ParticleEffects.healthTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createHookImpactEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("HookImpactEffect", 50) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.045f);
      mesh.d(1.2f);
      // 1.2 / 2.4 = 0.5.
      mesh.c(1.2f / 2.4f);
      mesh.h(300.0f);
      mesh.i(400.0f);
      mesh.c(ColorRGBA.b);
      mesh.d(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.g(1.3962634f);
      mesh.f(0.0f);
      mesh.m(0);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createSmallHookImpactEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("HookImpactEffect", 30) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.03f);
      mesh.d(1.0f);
      // 1.0 / 10 = 0.1.
      mesh.c(1.0f / 10.0f);
      mesh.b( false );
      mesh.h(200.0f);
      mesh.i(250.0f);
      mesh.c(ColorRGBA.b);
      mesh.d(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.g(1.3962634f);
      mesh.f(0.0f);
      mesh.m(0);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createCrystalEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("CrystalEffect", 30) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.005f);
      mesh.d(0.1f);
      mesh.c(0.5f / 10.0f);
      mesh.h(250.0f);
      mesh.i(350.0f);
      mesh.c(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
      mesh.d(new ColorRGBA(1.0f, 1.0f, 1.0f, 0.0f));
      // 6.2831855 is 2π as a float.
      mesh.g(6.2831855f);
      mesh.a_14().b(true);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createHookEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("HookEffect", 11) ).c(Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.001f);
      mesh.d(0.8f);
      mesh.c(0.6f);
      mesh.h(200.0f);
      mesh.i(300.0f);
      mesh.c(GameColors.GREEN);
      mesh.d(new ColorRGBA(0.2f, 1.0f, 0.2f, 0.0f));
      mesh.g(6.2831855f);
      mesh.a_14().b(true);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState);
      mesh.a(ParticleEffects.zBufferState);
      mesh.p();
      mesh.a(false);
      
      return mesh;
   }
   
   public static ParticleMesh createStarEffect() {
      final ParticleMesh mesh;
      (mesh = ParticleFactory.a ("StarEffect", 3 + FastMath.a.nextInt(2))).c( Vector3f.c);
      mesh.k(1.0f);
      mesh.j(0.005f);
      // nextFloat is in [0, 1), so this value lies in [80, 105).
      mesh.d ( 80.0f + FastMath.a.nextFloat() * 25.0f  );
      // Reads back from the mesh, so it must follow the setter calls above it.
      mesh.c( mesh.b_6 () * 0.8f   );
      // The value lies in [700, 2700). The next line reads back from the mesh, so it must follow
      // this one.
      mesh.h(700.0f + FastMath.a.nextFloat() * 2000.0f);
      mesh.i( mesh.d_3 ()  );
      mesh.c(new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f));
      // Each end colour channel lies in [0.5, 1.0), with alpha 0.
      mesh.d (new ColorRGBA(0.5f + FastMath.a.nextFloat() / 2.0f, 0.5f + FastMath.a.nextFloat() / 2.0f, 0.5f + FastMath.a.nextFloat() / 2.0f, 0.0f));
      mesh.g(6.2831855f);
      mesh.a_14 ().b(true);
      mesh.m(1);
      mesh.a(ParticleEffects.particleTexture);
      mesh.a( ParticleEffects.alphaState );
      mesh.a(ParticleEffects.zBufferState);
      mesh.p ();
      mesh.a(false);
      
      return mesh;
   }
}
