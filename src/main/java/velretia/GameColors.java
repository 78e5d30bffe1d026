/*
 * Holds a shared opaque green color, with red and blue at 0.2.
 */
package velretia;

import com.jme.renderer.ColorRGBA;

public interface GameColors {
   ColorRGBA GREEN = new ColorRGBA(0.2F, 1.0F, 0.2F, 1.0F);
}
