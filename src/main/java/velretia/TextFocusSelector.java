/*
 * Selects the full text of the JTextComponent that gains focus; the focus-lost handler and the
 * constructor do nothing.
 */
package velretia;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

final class TextFocusSelector implements FocusListener {

   TextFocusSelector(VelreTiaGame game) {
   }

   public final void focusGained(FocusEvent event) {
      ((JTextComponent)event.getComponent()).selectAll();
   }

   public final void focusLost(FocusEvent event) {
   }
}
