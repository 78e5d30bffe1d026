package gui;

import com.jme.scene.Node;
import com.jme.scene.Spatial;
import com.jme.system.DisplaySystem;

/**
 * A screen: a node of buttons laid out in a 1280 x 720 space whose origin is the display centre,
 * scaled to the display height. The scene manager shows one screen at a time, updates it every
 * frame and tells it which button the pointer is over and which one was clicked.
 */
public class Container extends Node {
   /** Covers only part of the display, so the game is still drawn behind it. */
   public boolean modal;

   public Container() {
      setRenderQueueMode(4);
      setZOrder(Integer.MIN_VALUE);
      setLightCombineMode(0);
      setTextureCombineMode(5);
      DisplaySystem display = DisplaySystem.getDisplaySystem();
      setLocalTranslation(display.getWidth() / 2, display.getHeight() / 2, 0);
      setLocalScale(display.getHeight() / 720f);
   }

   /** Called every frame while the screen is shown. */
   public void update(float tpf) {
      updateGeometricState(tpf, true);
   }

   /** Called each time the screen is shown. */
   public void onShow() {
   }

   /** Called every frame with the interactive button under the pointer, or null. */
   public void onHover(Button button) {
   }

   public void onButtonClicked(Button button) {
   }

   /** The top-most visible interactive button at display pixel (x, y), or null. */
   Button buttonAt(float x, float y) {
      x = (x - getLocalTranslation().x) / getLocalScale().x;
      y = (y - getLocalTranslation().y) / getLocalScale().y;
      Button found = null;
      for (int i = 0; i < getQuantity(); i++) {
         Spatial child = getChild(i);
         if (child instanceof Button && ((Button) child).interactive && child.getCullMode() != 2 && ((Button) child).contains(x, y)) {
            found = (Button) child;
         }
      }
      return found;
   }

   void hover(Button button) {
      for (int i = 0; i < getQuantity(); i++) {
         Spatial child = getChild(i);
         if (child instanceof Button) {
            ((Button) child).setHighlighted(child == button);
         }
      }
      onHover(button);
   }
}
