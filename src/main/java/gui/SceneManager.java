package gui;

import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.renderer.ColorRGBA;
import com.jme.renderer.Renderer;
import com.jme.scene.shape.Quad;
import com.jme.system.DisplaySystem;
import com.jme.system.PropertiesIO;

import grapple.ui.RenderStates;
import velretia.GameState;
import velretia.SoundBank;

/**
 * Shows one screen at a time over the game. A full screen fades in from black. Every frame the
 * shown screen is updated, the pointer is hit-tested against its interactive buttons and the
 * screen is drawn; a mouse press on a button clicks it. The black quad on top also carries the
 * level transition's fade (GameState.transitionAlpha).
 */
public class SceneManager implements MouseInputListener {
   private static final float FADE_TIME = 0.25f;
   /** Set by a press that a screen took, until the button is released, so the game ignores it. */
   public boolean inputBlocked;
   private Container screen;
   private Button hovered;
   private float fade;
   private int mouseX;
   private int mouseY;
   private ColorRGBA fadeColor = new ColorRGBA(0, 0, 0, 0);
   private Quad fadeQuad;

   public SceneManager() {
      DisplaySystem display = DisplaySystem.getDisplaySystem();
      fadeQuad = new Quad("ScreenFade", display.getWidth(), display.getHeight());
      fadeQuad.setLocalTranslation(display.getWidth() / 2, display.getHeight() / 2, 0);
      fadeQuad.setRenderQueueMode(4);
      fadeQuad.setLightCombineMode(0);
      fadeQuad.setDefaultColor(fadeColor);
      fadeQuad.setRenderState(RenderStates.createTransparentAlphaState());
      fadeQuad.updateRenderState();
   }

   /** Starts taking mouse input; called once loading is done. */
   public void start() {
      MouseInput.get().addListener(this);
   }

   /** Replaces the shown screen with the given one and calls its onShow(). */
   public void showScreen(Container screen) {
      this.screen = screen;
      if (!screen.modal) {
         fade = 1;
      }
      screen.onShow();
   }

   /** Shows no screen: back to the game. */
   public void closeMenu() {
      screen = null;
   }

   public boolean isMenuActive() {
      return screen != null;
   }

   public boolean isShowing(Container screen) {
      return this.screen == screen;
   }

   public boolean isTransitioning() {
      return fade > 0 || screen != null;
   }

   /** A full screen is shown, so the game behind it need not be drawn. */
   public boolean isBusy() {
      return screen != null && !screen.modal;
   }

   public void render(Renderer renderer, float tpf) {
      fade = Math.max(0, fade - tpf / FADE_TIME);
      if (screen != null) {
         screen.update(tpf);
         Button button = screen.buttonAt(mouseX, mouseY);
         if (button != hovered && button != null && button.enabled && !button.silent && PropertiesIO.isAudioEnabled()) {
            SoundBank.hover02Sound.play();
         }
         hovered = button;
         screen.hover(button);
         renderer.draw(screen);
      }
      fadeColor.a = Math.max(fade, GameState.transitionAlpha);
      renderer.draw(fadeQuad);
   }

   public void onButton(int button, boolean pressed, int x, int y) {
      mouseX = x;
      mouseY = y;
      inputBlocked = pressed && screen != null;
      Button target = inputBlocked && button == 0 ? screen.buttonAt(x, y) : null;
      if (target == null) {
         return;
      }
      if (!target.enabled) {
         if (PropertiesIO.isAudioEnabled()) {
            SoundBank.invalid01Sound.play();
         }
         return;
      }
      if (!target.silent && PropertiesIO.isAudioEnabled()) {
         SoundBank.click01Sound.play();
      }
      screen.onButtonClicked(target);
   }

   public void onMove(int dx, int dy, int x, int y) {
      mouseX = x;
      mouseY = y;
   }

   public void onWheel(int wheelDelta, int x, int y) {
   }
}
