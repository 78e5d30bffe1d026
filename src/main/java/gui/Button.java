package gui;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;

/**
 * A textured rectangle centred on (x, y) in a screen's 1280 x 720 space, with an optional text
 * label. An interactive button is hit-tested by the scene manager: while the pointer is over it, it
 * shows its highlight texture and highlight text colour, and a click is handed to its screen.
 */
public class Button extends Node {
   /** Plays no hover or click sound; the screen gives the feedback itself. */
   public boolean silent;
   boolean interactive;
   boolean enabled = true;
   private boolean highlighted;
   private float width;
   private float height;
   private Quad image;
   private TextureState normalTexture;
   private TextureState highlightTexture;
   private Text label;
   private float labelX;
   private Alignment alignment;
   private ColorRGBA textColor;
   private ColorRGBA highlightColor;

   public Button(String name, float x, float y, float width, float height, boolean interactive) {
      super(name);
      this.interactive = interactive;
      image = new Quad(name + "Image");
      attachChild(image);
      setBounds(x, y, width, height);
      applyLook();
   }

   public void setNormalTexture(TextureState texture) {
      normalTexture = texture;
      applyLook();
   }

   public TextureState getTexture() {
      return normalTexture;
   }

   public void setHighlightTexture(TextureState texture) {
      highlightTexture = texture;
      applyLook();
   }

   /** Mirrors the image left to right. */
   public void flipHorizontally() {
      image.getLocalScale().x = -1;
   }

   /** The colour multiplied into the image; the object is kept, so later changes to it show. */
   public void setTint(ColorRGBA tint) {
      image.setDefaultColor(tint);
   }

   public void setLabel(String text, float x, float y, ColorRGBA color, float scale, Alignment alignment) {
      if (label == null) {
         label = new Text(getName() + "Label", "");
         attachChild(label);
      }
      labelX = x;
      this.alignment = alignment;
      textColor = color;
      label.setLocalScale(scale);
      label.getLocalTranslation().y = y;
      setLabelText(text);
      applyLook();
   }

   /** Replaces the label's text and colour; position, scale and alignment stay. */
   public void setLabel(String text, ColorRGBA color) {
      textColor = color;
      setLabelText(text);
      applyLook();
   }

   public void setLabelText(String text) {
      label.print(text);
      float w = label.getWidth();
      label.getLocalTranslation().x = alignment == Alignment.LEFT ? labelX : alignment == Alignment.CENTER ? labelX - w / 2 : labelX - w;
   }

   /** The label's live text; changes to it show at once. */
   public StringBuffer getTextBuffer() {
      return label.getText();
   }

   /** Label colour while the button is highlighted. */
   public void setHighlightColor(ColorRGBA color) {
      highlightColor = color;
      applyLook();
   }

   /** Label colour while the button is not highlighted. */
   public void setTextColor(ColorRGBA color) {
      textColor = color;
      applyLook();
   }

   public void setVisible(boolean visible) {
      setCullMode(visible ? 3 : 2);
   }

   /** A disabled button is drawn grey, is never highlighted and gives no click to its screen. */
   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
      applyLook();
   }

   /** Moves the centre to (x, y) and gives image and hit box the size width x height. */
   public void setBounds(float x, float y, float width, float height) {
      setLocalTranslation(x, y, 0);
      this.width = width;
      this.height = height;
      image.resize(width, height);
   }

   boolean contains(float x, float y) {
      return Math.abs(x - getLocalTranslation().x) <= width / 2 && Math.abs(y - getLocalTranslation().y) <= height / 2;
   }

   void setHighlighted(boolean highlighted) {
      if (this.highlighted != highlighted) {
         this.highlighted = highlighted;
         applyLook();
      }
   }

   private void applyLook() {
      boolean lit = highlighted && enabled;
      TextureState texture = lit && highlightTexture != null ? highlightTexture : normalTexture;
      if (texture != null) {
         image.setRenderState(texture);
      }
      image.setCullMode(texture != null ? 3 : 2);
      if (label != null) {
         label.setTextColor(!enabled ? ColorRGBA.gray : lit && highlightColor != null ? highlightColor : textColor);
      }
      updateRenderState();
   }
}
