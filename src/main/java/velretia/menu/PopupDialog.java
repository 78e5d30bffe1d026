/*
 * Shows a modal popup of up to three text lines, with optional stars and a chime, through a single
 * lazily created instance, and sets gm.paused while it is on screen. show either displays a
 * request at once or queues it when the popup is showing or others are waiting. Each mouse press
 * or menu-key press calls showNext, which displays the next queued request, opens the level end
 * screen if asked, or closes the menu and unpauses. onShow shrinks the popup to a tenth of its
 * size and update grows it back.
 */
package velretia.menu;

import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.input.MouseInput;
import com.jme.input.MouseInputListener;
import com.jme.renderer.ColorRGBA;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.gm;
import velretia.KeyBindings;
import velretia.SoundBank;
import velretia.Textures;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import gui.Alignment;
import gui.Button;
import gui.Container;

import java.util.LinkedList;
import java.util.StringTokenizer;

public final class PopupDialog extends Container implements KeyInputListener, MouseInputListener {

	private LinkedList pendingPopups = new LinkedList();
	private static boolean levelEndPending = false;

	/**
	 * These static widgets are set only by the private constructor, so code that reads them must
	 * call getInstance first.
	 */
	private static Button backgroundBox;
	private static Button[] lineBoxes = new Button[ 3 ];

	// buttons

	private static Button rightStar;
	private static Button leftStar;

	private static PopupDialog instance;

	public static PopupDialog getInstance() {
		if ( instance == null ) {
			instance = new PopupDialog();
		}
		return instance;
	}

	private PopupDialog() {
		super();

		modal = true;

		setRenderState( Textures.fontTexture );
		setRenderState( RenderStates.createTransparentAlphaState() );
		updateRenderState();

		// Listeners stay registered for the instance's whole life; onButton and onKey ignore input
		// while the popup is not showing.
		MouseInput.get().addListener( this );
		KeyInput.get().addListener( this );

		// background

		backgroundBox = new Button( "POPUP_BG", 0, 30, 720, 199, false );
		backgroundBox.setNormalTexture( RenderStates.loadTextureOptions(
				"/data/hud/popup_bg.png", 0, 1, false ) );
		attachChild( backgroundBox );
		backgroundBox.updateRenderState();

		// create text lines

		for ( int i = 0; i < lineBoxes.length; i++ ) {

			Button box;

			// Lines are stacked 40 apart at y 55, 15 and -25.
			box = new Button( "POPUP_Line" + i, 0, 55 - i * 40, 640, 40, false );
			box.setLabel( "", 0, 0, MainMenuScreen.skyColor, 1.8f,
					Alignment.CENTER );
			attachChild( box );
			box.updateRenderState();

			lineBoxes[ i ] = box;
		}

		// labels

		Button box;

		box = new Button( "POPUP_Hint", 0, -60, 640, 40, false );
		box.setLabel( Localization.translate("LEVEL_END_POPUP_8"), 0, 0, MainMenuScreen.skyColor, 1.0f,
				Alignment.CENTER );
		attachChild( box );
		box.updateRenderState();

		// buttons

		rightStar = new Button( "POPUP_START", 300, 30, 64, 64, false );
		rightStar.setNormalTexture( Textures.starTexture );
		rightStar.setTint( ColorRGBA.yellow );
		attachChild( rightStar );
		rightStar.updateRenderState();

		leftStar = new Button( "POPUP_START", -300, 30, 64, 64, false );
		leftStar.setNormalTexture( Textures.starTexture );
		leftStar.setTint( ColorRGBA.yellow );
		attachChild( leftStar );
		leftStar.updateRenderState();
	}

	public final void show( final String text, boolean showStars,
			boolean useAltSound, boolean showLevelEnd ) {

		// Queuing while others still wait keeps requests in call order, even during a moment when
		// the popup is not showing.
		if ( !pendingPopups.isEmpty()
				|| GameState.sceneManager.isShowing( instance ) ) {
			getInstance().pendingPopups.addLast( new PopupRequest( text, showStars,
					useAltSound, showLevelEnd ) );
			return;
		}

		displayPopup( text, showStars, useAltSound, showLevelEnd );
	}

	private static void displayPopup( final String text, boolean showStars,
			boolean useAltSound, boolean showLevelEnd ) {
		// Forces construction so the static boxes and stars exist before they are used.
		getInstance();

		// Each displayed popup overwrites this flag, so only the most recently shown popup decides
		// whether the level end screen follows.
		levelEndPending = showLevelEnd;

		rightStar.setVisible( showStars );
		leftStar.setVisible( showStars );

		if ( useAltSound ) {
			if ( PropertiesIO.isAudioEnabled() )
				SoundBank.bing2Sound.play();
		} else {
			if ( PropertiesIO.isAudioEnabled() )
				SoundBank.bing4Sound.play();
		}

		// first hide all lines

		for ( int i = 0; i < lineBoxes.length; i++ ) {
			lineBoxes[ i ].setVisible( false );
		}

		// one line box per line of text

		StringTokenizer tokens = new StringTokenizer( text,
				System.getProperty( "line.separator" ) );

		// The tokenizer merges adjacent delimiters, so with a newline separator, text with an
		// empty line between A and B fills only boxes 0 and 1. The text may have at most three
		// non-empty lines, one per box.
		int i = 0;
		while ( tokens.hasMoreTokens() ) {
			lineBoxes[ i ].setLabelText( tokens.nextToken() );
			lineBoxes[ i ].setVisible( true );
			i++;
		}

		// we push our dialog!
		GameState.sceneManager.showScreen( instance );
	}

	@Override
	public final void onShow() {
		super.onShow();
		GameState.hudOverlay.overlayNode.setText( null );
		gm.paused = true;
		// Starts at a tenth of full size. update multiplies the scale by 1.3 each frame, reaching
		// 0.82 after eight frames and clamping to 1 on the ninth, whatever the frame time.
		getLocalScale().set( 0.1f, 0.1f, 0.1f );
		updateGeometricState( 0, true );
	}

	/**
	 * The order is fixed: queued requests first, then the level end screen once if it is pending,
	 * otherwise pop.
	 */
	private void showNext() {
		if ( !pendingPopups.isEmpty() ) {
			PopupRequest request = (PopupRequest) pendingPopups.poll();
			displayPopup( request.text, request.showStars,
					request.useAltSound, request.showLevelEnd );
			return;
		}
		// The level end screen replaces the popup without clearing gm.paused, unlike the closing
		// branch below.
		if ( levelEndPending ) {
			levelEndPending = false;
			GameState.sceneManager.showScreen( MainMenuScreen.levelEndScreen );
			return;
		}

		GameState.sceneManager.closeMenu();
		gm.paused = false;
	}

	public final void onButton( final int button, boolean pressed,
			int x, int y ) {

		if ( !GameState.sceneManager.isShowing( instance ) )
			return;

		// Any mouse button press anywhere advances; releases are ignored.
		if ( pressed )
			showNext();
	}

	public final void onMove( final int x, final int y,
			final int dx, final int dy ) {
	}

	public final void onWheel( final int x, final int y, final int op ) {
	}

	@Override
	public final void update( float timePerFrame ) {
		super.update( timePerFrame );

		if ( getLocalScale().x < 1 ) {
			getLocalScale().multLocal( 1.3f );
			if ( getLocalScale().x > 1 ) {
				getLocalScale().set( 1, 1, 1 );
			}
			updateGeometricState( timePerFrame, true );
		}

	}

	public final void onKey( final char keyChar, final int keyCode,
			boolean pressed ) {

		if ( !GameState.sceneManager.isShowing( instance ) )
			return;

		if ( !pressed )
			return;

		if ( keyCode == KeyBindings.menuKey ) {
			showNext();
		}

	}
}
