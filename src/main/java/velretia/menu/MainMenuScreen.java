/*
 * Base class for the menu screens, which share one animated backdrop held in static fields. The
 * backdrop has two scrolling background sprites that cross-fade, an overlay, a sweeping husch
 * sprite and a spark that runs along one of two point paths. createScreens builds every menu once.
 * The first constructor call loads the textures and paths and creates the sprites; later instances
 * reuse them. onShow moves the shared sprites into the screen being shown and stops the spark,
 * resetSpark restarts it there, and update advances every animation each frame. Because this state
 * is static, each screen's update moves the same sprites, offsets and timers.
 */
package velretia.menu;

import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.state.TextureState;

import java.util.ArrayList;

import velretia.Textures;
import grapple.ui.RenderStates;
import gui.Button;
import gui.Container;

public class MainMenuScreen extends Container {
   /**
    * Shared screen instances, assigned by createScreens and null until it runs.
    */
   public static MainMenuScreen mainMenu;
   public static MainMenuScreen extraLevelsMenu;
   public static MainMenuScreen levelSelectMenu;
   public static MainMenuScreen optionsMenu;
   public static MainMenuScreen creditsMenu;
   public static LevelEndScreen levelEndScreen;
   private static Button bgSprite1;
   private static Button bgSprite2;
   private static Button huschSprite;
   private static Button overlaySprite;
   protected static Button sparkSprite;
   /**
    * Paths the spark follows, null while it is stopped. onShow clears them; resetSpark sets them
    * to pointsA and pointsB.
    */
   protected static ArrayList sparkPathA;
   protected static ArrayList sparkPathB;
   /**
    * Index of the point the spark is heading for, or -1 while it waits between runs.
    */
   private static int sparkPathIndex;
   public static TextureState baseTexture;
   private static ArrayList pointsA;
   private static ArrayList pointsB;
   public static ColorRGBA skyColor = new ColorRGBA(0.7254902F, 0.8039216F, 0.8784314F, 1.0F);
   public static ColorRGBA sunColor = new ColorRGBA(0.9843137F, 0.5647059F, 0.28235295F, 1.0F);
   public static TextureState logoGlowTexture;
   public static TextureState mainMenuBaseTexture;
   public static TextureState overlayTexture;
   public static TextureState buttonHighTexture;
   public static TextureState buttonNormTexture;
   public static TextureState arrowNormTexture;
   public static TextureState arrowHighTexture;
   public static TextureState frameNormTexture;
   public static TextureState frameHighTexture;
   public static TextureState frameSelectTexture;
   public static TextureState lockTexture;
   /**
    * Scroll offset of the background, bounced by update at about ±80 in x and ±90 in y; its x
    * value also drives the cross-fade alpha.
    */
   private static Vector3f bgOffset = new Vector3f();
   /**
    * Speeds in units per second. update only flips their sign, once at each bound.
    */
   private static float bgScrollSpeedX = -20.0F;
   private static float bgScrollSpeedY = 16.0F;
   private static ColorRGBA bgTint = new ColorRGBA(1.0F, 1.0F, 1.0F, 1.0F);
   private static ColorRGBA bgFadeTint = new ColorRGBA(1.0F, 1.0F, 1.0F, 0.0F);
   private static TextureState bgTexture1;
   private static TextureState bgTexture2;
   private static TextureState bgTexture3;
   private static TextureState bgTexture4;
   private static TextureState huschTexture;
   /**
    * Seconds left before the husch sprite starts its next sweep.
    */
   private static float huschTimer = 0.0F;
   private Vector3f sparkDelta = new Vector3f();
   private static boolean sparkOnPathA = true;
   private static float sparkWaitTimer = 0.0F;
   /**
    * Counts slow frames downward. Nothing in this class raises it, so once it is below -20 the
    * background animation stays off.
    */
   private static int idleCounter = 0;
   private static float elapsedTime = 0.0F;

   /**
    * MainMenu is built first and is a MainMenuScreen, so its construction loads the shared
    * textures and creates the sprites.
    */
   public static void createScreens() {
      mainMenu = new MainMenu();
      levelSelectMenu = new MainLevelSelectScreen();
      extraLevelsMenu = new LevelSelectScreen();
      levelEndScreen = new LevelEndScreen();
      optionsMenu = new OptionsMenu();
      creditsMenu = new CreditsScreen();
   }

   // Lets the spark run along the two border paths of this screen.
   public final void resetSpark() {
      // The spark moves only after this call; onShow() clears the paths again. This also attaches
      // the spark to this screen and puts it on the first point of path A.
      sparkPathA = pointsA;
      sparkPathB = pointsB;
      this.attachChild(sparkSprite);
      sparkSprite.updateRenderState();
      sparkSprite.getLocalTranslation().set((Vector3f)sparkPathA.get(0));
      sparkSprite.updateGeometricState(0.0F, true);
   }

   public MainMenuScreen() {
      this.setRenderState(Textures.fontTexture);
      this.setRenderState(RenderStates.createTransparentAlphaState());
      this.updateRenderState();
      // Loaded once for all instances. bgTexture1 stands for the whole set, so every texture and
      // both point lists are filled together.
      if(bgTexture1 == null) {
         bgTexture1 = RenderStates.loadTextureOptions("/data/hud/menu_bg00.dds", 0, 1, false);
         bgTexture2 = RenderStates.loadTextureOptions("/data/hud/menu_bg01.dds", 0, 1, false);
         bgTexture3 = RenderStates.loadTextureOptions("/data/hud/menu_bg02.dds", 0, 1, false);
         bgTexture4 = RenderStates.loadTextureOptions("/data/hud/menu_bg03.dds", 0, 1, false);
         huschTexture = RenderStates.loadTextureOptions("/data/hud/fullscreen_husch.png", 0, 1, false);
         baseTexture = RenderStates.loadTextureOptions("/data/hud/menu_base.png", 0, 1, false);
         // Path A runs right to left between y -320 and -260, and path B runs right to left
         // between y 260 and 340. The spark travels from the first point of a path to its last.
         pointsA = new ArrayList();
         pointsA.add(new Vector3f(640.0F, -300.0F, 0.0F));
         pointsA.add(new Vector3f(470.0F, -300.0F, 0.0F));
         pointsA.add(new Vector3f(440.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(280.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(240.0F, -280.0F, 0.0F));
         pointsA.add(new Vector3f(140.0F, -280.0F, 0.0F));
         pointsA.add(new Vector3f(100.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(-100.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(-140.0F, -280.0F, 0.0F));
         pointsA.add(new Vector3f(-240.0F, -280.0F, 0.0F));
         pointsA.add(new Vector3f(-280.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(-440.0F, -320.0F, 0.0F));
         pointsA.add(new Vector3f(-500.0F, -260.0F, 0.0F));
         pointsA.add(new Vector3f(-740.0F, -260.0F, 0.0F));
         pointsB = new ArrayList();
         pointsB.add(new Vector3f(640.0F, 280.0F, 0.0F));
         pointsB.add(new Vector3f(470.0F, 280.0F, 0.0F));
         pointsB.add(new Vector3f(440.0F, 260.0F, 0.0F));
         // This point repeats the one before it. The spark is already within 5 units, so it only
         // costs one frame.
         pointsB.add(new Vector3f(440.0F, 260.0F, 0.0F));
         pointsB.add(new Vector3f(280.0F, 260.0F, 0.0F));
         pointsB.add(new Vector3f(200.0F, 340.0F, 0.0F));
         pointsB.add(new Vector3f(-200.0F, 340.0F, 0.0F));
         pointsB.add(new Vector3f(-280.0F, 260.0F, 0.0F));
         pointsB.add(new Vector3f(-440.0F, 260.0F, 0.0F));
         pointsB.add(new Vector3f(-500.0F, 320.0F, 0.0F));
         pointsB.add(new Vector3f(-740.0F, 320.0F, 0.0F));
         buttonHighTexture = RenderStates.loadTextureOptions("/data/hud/sl_button_high.png", 0, 1, false);
         buttonNormTexture = RenderStates.loadTextureOptions("/data/hud/sl_button_norm.png", 0, 1, false);
         arrowNormTexture = RenderStates.loadTextureOptions("/data/hud/sl_arrow_norm.png", 0, 1, false);
         arrowHighTexture = RenderStates.loadTextureOptions("/data/hud/sl_arrow_high.png", 0, 1, false);
         frameNormTexture = RenderStates.loadTextureOptions("/data/hud/levelframe_norm.png", 0, 1, false);
         frameHighTexture = RenderStates.loadTextureOptions("/data/hud/levelframe_high.png", 0, 1, false);
         frameSelectTexture = RenderStates.loadTextureOptions("/data/hud/levelframe_select.png", 0, 1, false);
         lockTexture = RenderStates.loadTextureOptions("/data/hud/lock2.png", 0, 1, false);
      }

      // The sprites are attached to the first instance here; onShow() moves them to the screen
      // being reset.
      if(bgSprite1 == null) {
         bgSprite1 = new Button("MM_BackgroundImage1", 0.0F, 0.0F, 1440.0F, 900.0F, false);
         bgSprite1.setNormalTexture(bgTexture1);
         bgSprite1.setTint(bgTint);
         bgSprite1.setLocalTranslation(bgOffset);
         this.attachChild(bgSprite1);
         bgSprite1.updateRenderState();
         bgSprite2 = new Button("MM_BackgroundImage2", 0.0F, 0.0F, 1440.0F, 900.0F, false);
         bgSprite2.setNormalTexture(bgTexture2);
         bgSprite2.setLocalTranslation(bgOffset);
         bgSprite2.setTint(bgFadeTint);
         this.attachChild(bgSprite2);
         bgSprite2.updateRenderState();
         overlaySprite = new Button("MM_BackgroundOverlay", 0.0F, 0.0F, 1280.0F, 720.0F, false);
         overlaySprite.setNormalTexture(overlayTexture);
         this.attachChild(overlaySprite);
         overlaySprite.updateRenderState();
         huschSprite = new Button("MM_FullScreenHusch", 1280.0F, 0.0F, 195.0F, 720.0F, false);
         huschSprite.setNormalTexture(huschTexture);
         this.attachChild(huschSprite);
         huschSprite.updateRenderState();
         // The spark is not attached here; resetSpark attaches it to the screen it is started on.
         sparkSprite = new Button("Spark", 1280.0F, 0.0F, 25.0F, 25.0F, false);
         TextureState sparkTexture = RenderStates.loadTextureOptions("/data/hud/spark.png", 0, 1, false);
         sparkSprite.setNormalTexture(sparkTexture);
         sparkSprite.updateRenderState();
      }

   }

   @Override
   public void update(float delta) {
      super.update(delta);
      // elapsedTime and idleCounter are static, so every screen's update counts toward the 35 s
      // threshold.
      elapsedTime += delta;
      // After a while, slow frames count down; too many of them switch the background animation off.
      if(elapsedTime > 35.0F) {
         // Example: after 35 s, each frame longer than 0.1 s lowers the counter by one. The 21st
         // such frame takes it to -21, which hides both backgrounds and the spark and skips the
         // rest of update on every later call.
         if(delta > 0.1D) {
            --idleCounter;
         }

         if(idleCounter < -20) {
            bgSprite1.setCullMode(2);
            bgSprite2.setCullMode(2);
            sparkSprite.setCullMode(2);
            return;
         }
      }

      Vector3f sparkPos;
      float factor;
      if(sparkPathA != null && sparkPathB != null) {
         // In the waiting state the timer runs down. When it expires, a new wait of 0 to 5 s is
         // drawn for after this run, a path is picked at random and the spark is placed on its
         // first point.
         if(sparkPathIndex == -1) {
            sparkWaitTimer -= delta;
            if(sparkWaitTimer < 0.0F) {
               sparkWaitTimer = FastMath.rand.nextFloat() * 5.0F;
               sparkOnPathA = FastMath.rand.nextBoolean();
               Vector3f startPos = sparkSprite.getLocalTranslation();
               if(sparkOnPathA) {
                  startPos.set((Vector3f)sparkPathA.get(0));
               } else {
                  startPos.set((Vector3f)sparkPathB.get(0));
               }

               sparkPathIndex = 0;
            }
         } else {
            sparkSprite.setCullMode(3);
            sparkPos = sparkSprite.getLocalTranslation();
            if(sparkOnPathA) {
               this.sparkDelta.set((Vector3f)sparkPathA.get(sparkPathIndex));
            } else {
               this.sparkDelta.set((Vector3f)sparkPathB.get(sparkPathIndex));
            }

            // sparkDelta becomes the vector from the spark to its target point. Scaling it by
            // delta times speed over its length gives a step of fixed length: 800 units/s while
            // farther than 25, then 150 units/s until within 5, when the next point becomes the
            // target. Example: 100 units away at delta 0.02, the spark moves 16 units.
            this.sparkDelta.subtractLocal(sparkPos);
            factor = this.sparkDelta.length();
            if(factor > 25.0F) {
               this.sparkDelta.multLocal(delta * 800.0F / factor);
               sparkPos.addLocal(this.sparkDelta);
            } else if(factor > 5.0F) {
               this.sparkDelta.multLocal(delta * 150.0F / factor);
               sparkPos.addLocal(this.sparkDelta);
            } else {
               // Past the last point the index returns to -1, and the wait drawn at the start of
               // this run then applies.
               ++sparkPathIndex;
               if(sparkOnPathA) {
                  if(sparkPathIndex >= sparkPathA.size()) {
                     sparkPathIndex = -1;
                  }
               } else if(sparkPathIndex >= sparkPathB.size()) {
                  sparkPathIndex = -1;
               }
            }

            sparkSprite.setLocalTranslation(sparkPos);
            sparkSprite.updateGeometricState(delta, true);
         }
      } else {
         // Without paths, as after onShow, the spark is hidden on every frame.
         sparkSprite.setCullMode(2);
      }

      // Beyond x 1140 the sprite waits out huschTimer, then jumps to -1140 and a new wait of 2 to
      // 5 s is drawn. Otherwise it moves right at 2600 units/s, crossing from -1140 past 1140 in
      // about 0.88 s.
      if(huschSprite.getLocalTranslation().x > 1140.0F) {
         huschTimer -= delta;
         if(huschTimer < 0.0F) {
            huschSprite.getLocalTranslation().setX(-1140.0F);
            huschTimer = FastMath.rand.nextFloat() * 3.0F + 2.0F;
         }
      } else {
         huschSprite.getLocalTranslation().setX(huschSprite.getLocalTranslation().x + delta * 2600.0F);
         huschSprite.updateGeometricState(delta, true);
      }

      float newValue;
      // Each axis moves at its speed, is slowed near its ends by the factor below, and reverses on
      // reaching ±80 for x or ±90 for y.
      if(bgScrollSpeedX > 0.0F) {
         // The step is divided by FastMath.abs(offset) / 30 once that exceeds 1, never multiplied. A
         // result of 60 halves the step.
         factor = Math.max(1.0F, FastMath.abs(bgOffset.x) / 30.0F);
         newValue = bgOffset.x + delta * bgScrollSpeedX / factor;
         bgOffset.setX(newValue);
         if(bgOffset.x >= 80.0F) {
            bgScrollSpeedX = -bgScrollSpeedX;
            // bgSprite2 switches between bgTexture2 and bgTexture3 at +80, where the fade below
            // sets its tint alpha to 0.
            if(bgSprite2.getTexture() == bgTexture2) {
               bgSprite2.setNormalTexture(bgTexture3);
            } else {
               bgSprite2.setNormalTexture(bgTexture2);
            }
         } else {
            bgSprite1.updateGeometricState(delta, true);
         }
      } else if(bgScrollSpeedX < 0.0F) {
         factor = Math.max(1.0F, FastMath.abs(bgOffset.x) / 30.0F);
         newValue = bgOffset.x + delta * bgScrollSpeedX / factor;
         bgOffset.setX(newValue);
         if(bgOffset.x <= -80.0F) {
            bgScrollSpeedX = -bgScrollSpeedX;
            // bgSprite1 switches between bgTexture1 and bgTexture4 at -80, where its alpha is at
            // its lowest in the scroll range.
            if(bgSprite1.getTexture() == bgTexture1) {
               bgSprite1.setNormalTexture(bgTexture4);
            } else {
               bgSprite1.setNormalTexture(bgTexture1);
            }
         } else {
            bgSprite1.updateGeometricState(delta, true);
         }
      }

      if(bgScrollSpeedY > 0.0F) {
         // Example: at y = 90 the factor is 3, so the 16 units/s speed falls to about 5.3.
         factor = Math.max(1.0F, FastMath.abs(bgOffset.y) / 30.0F);
         newValue = bgOffset.y + delta * bgScrollSpeedY / factor;
         bgOffset.setY(newValue);
         if(bgOffset.y >= 90.0F) {
            bgScrollSpeedY = -bgScrollSpeedY;
         } else {
            bgSprite1.updateGeometricState(delta, true);
         }
      } else if(bgScrollSpeedY < 0.0F) {
         factor = Math.max(1.0F, FastMath.abs(bgOffset.y) / 30.0F);
         newValue = bgOffset.y + delta * bgScrollSpeedY / factor;
         bgOffset.setY(newValue);
         if(bgOffset.y <= -90.0F) {
            bgScrollSpeedY = -bgScrollSpeedY;
         } else {
            bgSprite1.updateGeometricState(delta, true);
         }
      }

      bgSprite2.updateGeometricState(delta, true);
      // Before FastMath.clamp with bounds 0 and 1, (100 + offset) / 120 is 0 at -100, 1 at 20, 1.5 at
      // +80 and 1/6 at -80. The two alpha values always sum to 1.
      bgTint.a = FastMath.clamp((100.0F + bgOffset.x) / 120.0F, 0.0F, 1.0F);
      // bgTint is the tint handed to bgSprite1, and bgFadeTint the one handed to bgSprite2.
      bgFadeTint.a = 1.0F - bgTint.a;
   }

   @Override
   public void onShow() {
      // With null paths, update hides the spark until resetSpark runs. The shared sprites take
      // child indices 0 to 3, ahead of this screen's own children, in the order backgrounds,
      // overlay, husch.
      super.onShow();
      sparkPathA = null;
      sparkPathB = null;
      sparkPathIndex = -1;
      this.attachChildAt(bgSprite1, 0);
      this.attachChildAt(bgSprite2, 1);
      this.attachChildAt(overlaySprite, 2);
      this.attachChildAt(huschSprite, 3);
   }
}
