/*
 * Holds the four arguments of one show call while it waits in PopupDialog's pending queue, until
 * showNext replays them through displayPopup.
 */
package velretia.menu;

final class PopupRequest {
	public String text;
	public boolean showStars;
	public boolean useAltSound;
	public boolean showLevelEnd;
	
	PopupRequest( final String text, boolean showStars, boolean useAltSound, boolean showLevelEnd ) {
		this.text = text;
		this.showStars = showStars;
		this.useAltSound = useAltSound;
		this.showLevelEnd = showLevelEnd;
	}
}
