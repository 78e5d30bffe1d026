/*
 * Groups one or more texture states with an opacity, an optional shader and an optional scroll
 * speed, and applies them to scene spatials. initWalls must run before applyWall or updateWalls:
 * it creates the shared GLSL shader state and builds every static set, including the ordered walls
 * list. wallIndex and applyWall map a wall type and variant to a set and texture, apply picks a
 * random texture, and updateWalls, given elapsed time, scrolls the moving sets and passes the
 * player height to the shader.
 */
package velretia;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.scene.Spatial;
import com.jme.scene.state.GLSLShaderObjectsState;
import com.jme.scene.state.RenderState;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;
import com.jmex.effects.glsl.SketchRenderPass;

import java.util.ArrayList;

import velretia.character.PlayerCharacter;
import grapple.ui.RenderStates;

public final class TextureSet {
   private Vector3f scrollSpeed;
   /**
    * May hold the same TextureState more than once; apply picks among entries, not among distinct
    * textures.
    */
   private ArrayList textures = new ArrayList();
   private float opacity;
   private GLSLShaderObjectsState shader;
   /**
    * Order matters: applyWall uses positions in this list, which initWalls fills.
    */
   public static ArrayList walls = new ArrayList();
   public static TextureSet crystal;
   public static TextureSet laser;
   public static TextureSet platine;
   public static TextureSet bootsRing;
   public static TextureSet hookRing;
   public static TextureSet codeRing;
   public static TextureSet farWall;
   public static GLSLShaderObjectsState shaderState;

   /**
    * A non-null scrollSpeed marks a scrolling set that animate moves over time.
    */
   private TextureSet(String path, Vector3f scrollSpeed, float opacity, GLSLShaderObjectsState shader) {
      this.scrollSpeed = scrollSpeed;
      // scrollSpeed is assigned first because addTexture reads it to decide whether to reset the
      // texture translation.
      this.addTexture(path);
      this.opacity = opacity;
      this.shader = shader;
   }

   private TextureState getTexture(int index) {
      return (TextureState)this.textures.get(index);
   }

   public final int getTextureCount() {
      return this.textures.size();
   }

   private void addTexture(String path) {
      TextureState state = RenderStates.loadClampedTexture(path);
      if (this.scrollSpeed != null) {
         state.getTexture().setTranslation(new Vector3f());
      }
      this.textures.add(state);
   }

   private void addTextureState(TextureState state) {
      if (this.scrollSpeed != null) {
         state.getTexture().setTranslation(new Vector3f());
      }
      this.textures.add(state);
   }

   private void animate(float time) {
      if (this.scrollSpeed != null) {
         for(int index = 0; index < this.textures.size(); ++index) {
            ((TextureState)this.textures.get(index)).getTexture().getTranslation().addLocal(this.scrollSpeed.x * time, this.scrollSpeed.y * time, this.scrollSpeed.z * time);
         }

      }
   }

   public final void apply(Spatial spatial) {
      // The index is drawn uniformly from 0 to size - 1.
      this.applyTexture(spatial, FastMath.rand.nextInt(this.textures.size()));
   }

   public final void applyTexture(Spatial spatial, int index) {
      // Below full opacity an alpha state is added; crystal and the rings use 0.99, so they take
      // this branch.
      if (this.opacity < 1.0F) {
         spatial.setRenderState(RenderStates.createAlphaState());
         spatial.setRenderQueueMode(3);
      } else {
         spatial.clearRenderState(0);
         spatial.setRenderQueueMode(0);
      }

      spatial.setRenderState((RenderState)(this.textures.get(index)));
      if (this.shader != null) {
         spatial.setRenderState(this.shader);
      }

      if (gm.getState() != 0) {
         spatial.updateRenderState();
      }

   }

   public final float getOpacity() {
      return this.opacity;
   }

   /**
    * Type 0 passes the variant through as an index 0 to 7 into the first set; other types map to
    * type + 7, so type 3 gives 10.
    */
   public static int wallIndex(int wallType, int variant) {
      return wallType == 0 ? variant : wallType + 7;
   }

   /**
    * Index 8 and up selects walls[index - 7], so wallIndex then applyWall sends type t to
    * walls[t]; type 3 reaches the tile07 set.
    */
   public static void applyWall(Spatial spatial, int index) {
      // Indices below 8 pick a fixed texture of the first wall set
      if (index < 8) {
         ((TextureSet)walls.get(0)).applyTexture(spatial, index);
      } else {
         ((TextureSet)walls.get(index - 7)).apply(spatial);
      }
   }

   public static void initWalls() {
      DisplaySystem display = DisplaySystem.getDisplaySystem();
      shaderState = display.getRenderer().createGLSLShaderObjectsState();
      // An unsupported shader is neither loaded nor enabled, but is still handed to the sets
      // below.
      if (shaderState.isSupported()) {
         shaderState.load(SketchRenderPass.class.getClassLoader().getResource("com/jmex/effects/glsl/data/height_shading.vert"), SketchRenderPass.class.getClassLoader().getResource("com/jmex/effects/glsl/data/height_shading.frag"));
         shaderState.setEnabled(true);
      }

      // farWall and laser are kept out of walls, so applyWall cannot reach them.
      farWall = new TextureSet("/data/texture/farspace_wall.dds", null, 1.0F, shaderState);
      TextureSet bloomWalls = new TextureSet("/data/texture/bloom_wall01.dds", null, 1.0F, shaderState);
      bloomWalls.addTexture("/data/texture/bloom_wall02.dds");
      bloomWalls.addTexture("/data/texture/bloom_wall03.dds");
      bloomWalls.addTexture("/data/texture/bloom_wall04.dds");
      // The four states are added again, giving eight entries, so variants 4 to 7 reuse textures 0
      // to 3; variant 5 shows bloom_wall02.
      bloomWalls.addTextureState(bloomWalls.getTexture(0));
      bloomWalls.addTextureState(bloomWalls.getTexture(1));
      bloomWalls.addTextureState(bloomWalls.getTexture(2));
      bloomWalls.addTextureState(bloomWalls.getTexture(3));
      walls.add(bloomWalls);
      walls.add(new TextureSet("/data/texture/animated_wall01.dds", null, 1.0F, shaderState));
      walls.add(new TextureSet("/data/texture/camera.dds", null, 1.0F, shaderState));
      walls.add(new TextureSet("/data/texture/tile07.dds", null, 0.3F, shaderState));
      // The pillar sets scroll vertically at different speeds and directions, without the shader.
      walls.add(new TextureSet("/data/texture/bloom_vert_pillar1.dds", new Vector3f(0.0F, 1.0F, 0.0F), 1.0F, null));
      walls.add(new TextureSet("/data/texture/bloom_vert_pillar2.dds", new Vector3f(0.0F, -0.95F, 0.0F), 1.0F, null));
      walls.add(new TextureSet("/data/texture/bloom_vert_pillar3.dds", new Vector3f(0.0F, 0.5F, 0.0F), 1.0F, null));
      walls.add(new TextureSet("/data/texture/bloom_vert_pillar4.dds", new Vector3f(0.0F, -0.4F, 0.0F), 1.0F, null));
      walls.add(new TextureSet("/data/texture/ground_wall1.dds", null, 1.0F, shaderState));
      walls.add(new TextureSet("/data/texture/ground_wall_small1.dds", null, 1.0F, shaderState));
      crystal = new TextureSet("/data/model/crystal01.png", null, 0.99F, null);
      bootsRing = new TextureSet("/data/model/ring_boots.png", null, 0.99F, null);
      hookRing = new TextureSet("/data/model/ring_hook.png", null, 0.99F, null);
      codeRing = new TextureSet("/data/model/ring_code.png", null, 0.99F, null);
      platine = new TextureSet("/data/texture/platine_1.png", null, 0.95F, shaderState);
      platine.addTexture("/data/texture/platine_2.png");
      platine.addTexture("/data/texture/platine_3.png");
      platine.addTexture("/data/texture/platine_4.png");
      laser = new TextureSet("/data/texture/laser3.png", new Vector3f(0.0F, -1.0F, 0.0F), 0.99F, null);
   }

   /**
    * Sets without a scrollSpeed ignore animate. Also passes the player height to the shader as
    * "playerHeight".
    */
   public static void updateWalls(float time) {
      for(int index = 0; index < walls.size(); ++index) {
         ((TextureSet)walls.get(index)).animate(time);
      }

      // laser is not in walls, so it is animated here separately; laser and shaderState must
      // already exist, so initWalls has to run first.
      laser.animate(time);
      shaderState.setUniform("playerHeight", PlayerCharacter.getPlayerHeight());
   }
}
