/*
 * Adds a centred label and a left and right arrow button to one row of the host screen and shows
 * prefix plus the current option. The row comes from switchIndex, and the arrow names end in _AL
 * and _AR so the host can match them. Callers change index and then call refreshLabel; this class
 * does not react to clicks itself.
 */
package velretia.menu;

import gui.Alignment;
import gui.Button;

/**
 * Custom menu switch with arrows.
 */
final class MenuSwitch {

	/**
	 * Current switch index.
	 */
	public int index = 0;
	
	private Button labelButton, leftArrow, rightArrow;
	private String prefix;
	
	/**
	 * Available switch options.
	 */
	public String[] options;
	
	public MenuSwitch(final MainMenuScreen switchHost, final String prefix, final String[] options, final int switchIndex) {
		this.prefix = prefix;
		
		this.options = options;
		
		// Rows start at y 200 and step down 50 per switch, so switch 2 sits at y 100.
		labelButton = new Button("Switch" + switchIndex, 0, 200 - switchIndex * 50, 40f, 630, false);
		refreshLabel();
		switchHost.attachChild(labelButton);
		labelButton.updateRenderState();
		
		leftArrow = new Button("Switch" + switchIndex + "_AL", -280, 200 - switchIndex * 50, 40f, 40, true);
		leftArrow.setNormalTexture(MainMenuScreen.arrowNormTexture);
		leftArrow.setHighlightTexture(MainMenuScreen.arrowHighTexture);
		switchHost.attachChild(leftArrow);
		leftArrow.updateRenderState();
		
		rightArrow = new Button("Switch" + switchIndex + "_AR", 280, 200 - switchIndex * 50, 40f, 40, true);
		rightArrow.flipHorizontally();
		rightArrow.setNormalTexture(MainMenuScreen.arrowNormTexture);
		rightArrow.setHighlightTexture(MainMenuScreen.arrowHighTexture);
		
		switchHost.attachChild(rightArrow);
		rightArrow.updateRenderState();
	}
	
	public final void refreshLabel() {
		// index must stay within options, or the array read throws.
		labelButton.setLabel(prefix + options[index], 0, -18f, MainLevelSelectScreen.textColor, 1.8f, Alignment.CENTER);
	}
	
}
