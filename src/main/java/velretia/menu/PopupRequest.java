package velretia.menu;

/**
 * Arguments of one queued show call, replayed in order by showNext().
 */
final class PopupRequest {
	public String text;
	public boolean showButtons;
	public boolean useAltSound;
	public boolean resumeGame;
	
	PopupRequest( final String text, boolean showStars, boolean useAltSound, boolean showLevelEnd ) {
		this.text = text;
		this.showButtons = showStars;
		this.useAltSound = useAltSound;
		this.resumeGame = showLevelEnd;
	}
}
