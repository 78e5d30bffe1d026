/*
 * Builds the credits menu page: a base image, a back button, a heading, one centered label per
 * credit entry stacked downward by a running offset, and a closing note. A hamster button plays a
 * sound and counts clicks, jumping up on each click and sinking back in update. onShow reads the
 * completion counters to decide whether the hamster and the closing note appear, so both stay
 * hidden until at least one completion is recorded.
 */
package velretia.menu;

import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.SoundBank;
import velretia.StatsStorage;
import grapple.ui.Localization;
import grapple.ui.RenderStates;
import gui.Alignment;
import gui.Button;

public final class CreditsScreen extends MainMenuScreen {
	
	private Button hamster;
	
    private Button lastCreditLine;

    /**
     * Built once when the class is initialized, so the translated titles are looked up then and
     * not each time a screen is constructed. Each null is a gap that also makes the following
     * entry a title. The trailing null leaves a gap before the closing note.
     */
    private static final String[] creditLines = { Localization.translate("CREDITS_GAME_DEV"),
            "Jordan Maker",
            null,
            Localization.translate("CREDITS_SPECIAL_THANKS"),
            "Anna Example, Ben Sample, Carl Placeholder, Dana Demo, Emil Testwood,",
            "Fay Mockridge, Gus Dummel, Hanna Fakeley, Ivo Notreal, Jana Standin,",
            "Kai Proxy, Lena Stubbs, Max Surrogate, Nora Fillmore, Olga Maker",
            null,
            Localization.translate("CREDITS_DEV_THANKS"),
            "Audacity®, Blender, freesound.org, GIMP, IrfanView, ",
            "jMonkeyEngine, LWJGL, and VirtualDub",
            null,
            Localization.translate("CREDITS_SOUND"),
            "sound_artist_1, sound_artist_2, sound_artist_3, sound_artist_4,",
            "sound_artist_5, sound_artist_6, sound_artist_7",
            null,
            Localization.translate("CREDITS_MUSIC"),
            "Sample Band (Track One, Track Two, Track Three, Track Four, Track Five)",
            "powered by JAMENDO",
            null
    };

    public CreditsScreen() {
    	
		// Rests at y -293. A click lifts it to -290 and update lowers it back at 10 units per
		// second, so each hop lasts 0.3 seconds.
		hamster = new Button( "CR_Hamster", 360, -293, 100, 60, true );
		hamster.setNormalTexture( RenderStates.loadTextureOptions( "/data/hud/hamster1.png",
				0, 1, false ) );
		hamster.setHighlightTexture( hamster.getTexture() );
		hamster.silent = true;
		attachChild( hamster );
		hamster.updateRenderState();
    	
        // create base image
		Button base;
        base = new Button( "CR_Base", 0, 0, 1280, 720, false );
        base.setNormalTexture( baseTexture );
        attachChild( base );
        base.updateRenderState();

        // create back button
		Button back;
        back = new Button( "CR_Back", -350, -290, 220, 60, true );
        back.setNormalTexture( buttonNormTexture );
        back.setHighlightTexture( buttonHighTexture );
        back.setLabel( Localization.translate("MENU_BACK"), 0, -24, MainLevelSelectScreen.textColor, 2.5f, Alignment.CENTER );
        back.setHighlightColor( MainLevelSelectScreen.buttonColor );
        attachChild( back );
        back.updateRenderState();

        // create credits label
		Button credits;
        credits = new Button( "CR_Credits", 0, 315, 40, 380, false );
        credits.setLabel( Localization.translate("MENU_CREDITS").toUpperCase(), 0, -40, MainLevelSelectScreen.textColor, 3.2f, Alignment.CENTER );
        attachChild( credits );
        credits.updateRenderState();

        // add credit lines; a null entry is a gap and makes the next line a title
        boolean title = true;
        int offset = 0;
        float scale;
        for ( int i = 0; i < creditLines.length; i++ ) {
            String creditLine = creditLines[ i ];

            // Only the first two entries, the first title and its line, use full size. Every later
            // entry uses 0.7 for both its label size and its vertical spacing.
            if ( i > 1 ) {
                scale = 0.7f;
            } else {
                scale = 1.0f;
            }

            if ( creditLine != null ) {
				Button buttonNode;
                buttonNode = new Button( "CR_CreditLine", 0, 210 - offset, 30, 380, false );
                if ( title )
                    buttonNode.setLabel( creditLine, 0, 0, MainLevelSelectScreen.buttonColor, 2.0f * scale, Alignment.CENTER );
                else
                    buttonNode.setLabel( creditLine, 0, 0, MainLevelSelectScreen.textColor, 1.7f * scale, Alignment.CENTER );
                attachChild( buttonNode );
                buttonNode.updateRenderState();
                
                lastCreditLine = buttonNode;
                
                // Each entry, gap or text, advances by its own scaled height: 30 for the first two
                // and (int)(30 * 0.7f) = 21 after. So the fourth entry sits at 210 - (30 + 30 +
                // 21) = 129.
                offset += (int) (30 * scale);
                title = false;
            } else {
                offset += (int) (30 * scale);
                title = true;
            }
        }


        Button creditNote;
        // Uses the offset left by the loop: 60 for the first two entries plus 18 × 21 for the rest
        // gives 438, so the note sits at y -228.
        creditNote = new Button( "CR_CreditLine", 0, 210 - offset, 30, 380, false );
        creditNote.setLabel( Localization.translate("CREDITS_NOTE"), 0, 0, MainLevelSelectScreen.textColor, 1.7f, Alignment.CENTER );
        attachChild( creditNote );
        creditNote.updateRenderState();
        
        // onShow toggles this label, so the field must end up holding the note rather than a
        // credit entry.
        lastCreditLine = creditNote;
    }


    @Override
    public final void onButtonClicked( Button button ) {
        String name = button.getName();

        // The back button is matched by name and the hamster by reference; a click on any other
        // button does nothing.
        if ( name.equals( "CR_Back" ) ) {
            GameState.sceneManager.showScreen( mainMenu );
        }
        
        if ( button == hamster ) {
        	// The sound is loaded on the first click and kept in SoundBank for later clicks.
        	if ( SoundBank.hamsterSound == null ) {
        		SoundBank.hamsterSound = SoundBank.loadSound( "hamster" );
        	}
        	if ( PropertiesIO.isAudioEnabled() )
        		SoundBank.hamsterSound.play();
        	// Counted even when audio is off, since only the playback is guarded.
        	StatsStorage.hamsterClicks += 1;
    		// Setting -290 rather than adding means repeated clicks never lift it more than 3
    		// units above rest.
    		hamster.getLocalTranslation().y = -290;
    		hamster.updateGeometricState( 0, true );
        }
    }
    
    @Override
    public final void update( float timePerFrame ) {
    	super.update( timePerFrame );
    	
    	// Only runs while the hamster is above rest, and clamps at -293 so a long frame cannot
    	// push it below. For example, starting at -290 with 0.05 s frames, it drops 0.5 per frame
    	// and lands after about six frames.
    	if ( hamster.getLocalTranslation().y > -293 ) {
    		hamster.getLocalTranslation().y -= 10 * timePerFrame;
    		if ( hamster.getLocalTranslation().y < -293 ) {
    			hamster.getLocalTranslation().y = -293;
    		}
    		hamster.updateGeometricState( timePerFrame, true );
    	}
    }

	@Override
	public final void onShow() {
		super.onShow();
		// Both start hidden. normalCompletions shows both; hardCompletions shows the hamster
		// without the note, and because it is checked last it wins when both are set.
		lastCreditLine.setVisible( false );
		hamster.setVisible( false );
		if ( StatsStorage.normalCompletions > 0 ) {
			hamster.setVisible( true );
			lastCreditLine.setVisible( true );
		}
		if ( StatsStorage.hardCompletions > 0 ) {
			hamster.setVisible( true );
			lastCreditLine.setVisible( false );
		}
		resetSpark();
	}
}
