/*
 * Builds the screen-space node that carries the debug and editor text: an FPS readout, a paused
 * marker, labels for the block and animation editors and an editor help image. It also creates the
 * debug console and mouse cursor and stores them in GameState. updateLabels is meant to run each
 * frame. It rewrites label text through one shared buffer and switches every label between cull
 * mode 3 and cull mode 2, depending on the paused flag and on which editor in gm is active. Labels
 * are positioned once here, from the width of their placeholder text.
 */
package velretia.menu;

import com.jme.input.Mouse;
import com.jme.scene.Node;
import com.jme.scene.Text;
import com.jme.scene.shape.Quad;
import com.jme.scene.state.TextureState;
import com.jme.system.DisplaySystem;

import velretia.CursorNode;
import velretia.GameState;
import velretia.gm;
import velretia.LevelManager;
import velretia.Textures;
import velretia.console.DebugConsole;
import velretia.editor.AbstractEditorInput;
import velretia.editor.AnimationEditor;
import velretia.editor.BlockEditor;
import velretia.octree.AnimatedBlockNode;
import velretia.octree.SolidOctreeNode;
import grapple.ui.RenderStates;

public final class HudOverlay extends Node {
	
    /**
     * Shared scratch buffer for every label's text. Each use clears it with setLength(0) first;
     * otherwise a label would show the previous label's text in front of its own.
     */
    private StringBuffer textBuffer = new StringBuffer(30);

    public Text fpsLabel;
    private Text pausedLabel;
    private Text constructionModeLabel;
    private Text gridSizeLabel;
    private Text selectedLabel;
    private Text currentTimeLabel;
    private Text animationTimeLabel;
    private Text animationModeLabel;
    private Text timeStepLabel;
    private Text keyframeLabel;
    private Text currentAnimationLabel;
    private Text idLabel;
    private Text hookEnergyLabel;
    private Text gridSnappingLabel;
    private Quad helpImage;

    public OverlayNode overlayNode;
    
    public static TextureState backgroundTexture;

    private DisplaySystem display = DisplaySystem.getDisplaySystem();
    
    public HudOverlay( Mouse mouse ) {
    	
    	// The field is static, so each new overlay reloads the texture and replaces it for every
    	// reader of the field.
    	backgroundTexture = RenderStates.loadClampedTexture( "/data/hud/tutorial_bg.png" );
    	
        setCullMode( 3 );

        setRenderQueueMode( 4 );
        setZOrder( Integer.MIN_VALUE );
        setLightCombineMode( 0 );
        setTextureCombineMode( 5 );

        overlayNode = new OverlayNode();
        attachChild( overlayNode );

        // Labels created at 0,0 are moved afterwards by setLocalTranslation(...).
        fpsLabel = LevelManager.createLabel( "FPS label", 0, 0, this );
        fpsLabel.setCullMode( 2 );

        pausedLabel = LevelManager.createLabel( "[P] PAUSED", 0, 0, this );
        // Right-aligned placement: x is the display width minus the label's width minus a 10
        // margin, measured on the placeholder text. For example, a 120 wide label on a 1280 wide
        // display sits at x 1150. Later text of another length keeps this x.
        pausedLabel.setLocalTranslation( display.getWidth() - pausedLabel.getWidth() - 10, display.getHeight() - 20, 0 );
        
        helpImage = LevelManager.createHudQuad( display.getHeight()/4, display.getHeight()/2 - 20, display.getHeight()/2, display.getHeight()/2, "/data/hud/edit_help.png" );
        attachChild( helpImage );
        
        // Left column rows step down 20 at a time from display.getHeight() - 20. Construction and
        // animation mode share the top row.
        constructionModeLabel = LevelManager.createLabel( "[F2] Construction Mode", 0, display.getHeight() - 20, this);
        animationModeLabel = LevelManager.createLabel( "[F3] Animation Mode", 0, display.getHeight() - 20, this);
        gridSizeLabel = LevelManager.createLabel( "[Shift] Grid Size: 128", 0, display.getHeight() - 40, this);
        selectedLabel = LevelManager.createLabel( "Selected: ", 0, display.getHeight() - 60, this);

        currentTimeLabel = LevelManager.createLabel( "CurrentTime: 1.000", 0, 0, this);
        // Right column rows use the same rule and step down in 20s from display.getHeight() - 20,
        // matching the left column's rows.
        currentTimeLabel.setLocalTranslation( display.getWidth() - currentTimeLabel.getWidth() - 10, display.getHeight() - 40, 0 );

        animationTimeLabel = LevelManager.createLabel( "[Ctrl] AnimationTime: 1.000", 0, 0, this);
        animationTimeLabel.setLocalTranslation( display.getWidth() - animationTimeLabel.getWidth() - 10, display.getHeight() - 60, 0 );
        
        timeStepLabel = LevelManager.createLabel( "[T] TimeStepSize: 1.00", 0, 0, this);
        timeStepLabel.setLocalTranslation( display.getWidth() - timeStepLabel.getWidth() - 10, display.getHeight() - 80, 0 );

        gridSnappingLabel = LevelManager.createLabel( "[G] GridSnapping: Enabled", 0, display.getHeight() - 80, this);
        
        idLabel = LevelManager.createLabel( "ID = 10!", 0, 0, this );
        // Centered horizontally by subtracting half the label width from half the display width.
        // The ID and keyframe rows sit 40 and 60 below the vertical middle, and hook energy sits
        // 30 above it.
        idLabel.setLocalTranslation( display.getWidth() / 2 - idLabel.getWidth() / 2, display.getHeight() / 2 - 40, 0);

        keyframeLabel = LevelManager.createLabel( "Keyframe!", 0, 0, this );
        keyframeLabel.setLocalTranslation( display.getWidth() / 2 - keyframeLabel.getWidth() / 2, display.getHeight() / 2 - 60, 0);

        currentAnimationLabel = LevelManager.createLabel( "CurrentAnimation: TestBlablaa", 0, 0, this);
        currentAnimationLabel.setLocalTranslation( display.getWidth() - currentAnimationLabel.getWidth() - 10, display.getHeight() - 100, 0 );

        hookEnergyLabel = LevelManager.createLabel( "HookEnergy[1] = 100", 0, 0, this);
        hookEnergyLabel.setLocalTranslation( display.getWidth() / 2 - hookEnergyLabel.getWidth() / 2, display.getHeight() / 2 + 30, 0);
        
        // Font texture and alpha state go on this node after all labels are attached;
        // updateRenderState then applies them down to the labels.
        setRenderState(Textures.fontTexture);
        setRenderState( RenderStates.createTransparentAlphaState() );
        updateRenderState();
        
        // Constructing the overlay replaces the global debug console and cursor. Both are attached
        // after the render state update above.
        GameState.debugConsole = new DebugConsole();
        attachChild( GameState.debugConsole );
        
        GameState.cursor = new CursorNode( mouse );
        attachChild( GameState.cursor );
    }

    /**
	 * Updates debug labels.
	 */
    public final void updateLabels(final float timePerFrame) {

        // init StringBuffer
        textBuffer.setLength(0);

        // fps text
        textBuffer.append("FPS: ").append((int) GameState.gameTimer.getFps());
        // The FPS is truncated to an int, so 59.8 shows as 59.
        fpsLabel.print(textBuffer);

        // overlay
        overlayNode.update(timePerFrame);

        // pause
        if (gm.paused) pausedLabel.setCullMode(3);
        else pausedLabel.setCullMode(2);

        // Every label this branch sets to setCullMode(3) is set to setCullMode(2) in the else branch. A new animation
        // label needs both.
        if (gm.animationEditor.isActive()) {
        	
            // animation time
            textBuffer.setLength(0);
            textBuffer.append("[Ctrl] AnimationTime: ");
            textBuffer.append(gm.animationEditor.animation.getTime());
            animationTimeLabel.print(textBuffer);
            animationTimeLabel.setCullMode(3);

            AnimationEditor animationEditor = gm.animationEditor;
            // Uses the animation editor's own selection, read separately from the shared editor
            // selection that AbstractEditorInput.getSelectedAnimatedNode() returns further down.
            AnimatedBlockNode selectedNode = AnimationEditor.getSelectedAnimatedNode();
            // Only a selected node with a keyframe at the current animation time gets the keyframe label.
            if ((selectedNode != null && animationEditor.animation.hasKeyNow(selectedNode))) {
                keyframeLabel.setCullMode(3);
            } else {
                keyframeLabel.setCullMode(2);
            }
            // time stepsize
            textBuffer.setLength(0);
            textBuffer.append("[T] TimeStepSize: ").append(gm.animationEditor.stepScale);
            timeStepLabel.print(textBuffer);
            timeStepLabel.setCullMode(3);
            
            // grid snapping
            textBuffer.setLength( 0 );
            // Prints On or Off, not the Enabled text the label was sized for.
            textBuffer.append("[G] GridSnapping: ").append( gm.animationEditor.snapToGrid ? "On" : "Off" );
            gridSnappingLabel.print( textBuffer );
            gridSnappingLabel.setCullMode( 3 );
            
            // animation mode
            animationModeLabel.setCullMode(3);
            
            textBuffer.setLength(0);
            textBuffer.append("Current Animation: ");
            textBuffer.append(gm.animationEditor.animation.id);
            currentAnimationLabel.print(textBuffer);
            currentAnimationLabel.setCullMode(3);
		
        } else {
            animationTimeLabel.setCullMode(2);
            keyframeLabel.setCullMode(2);
            animationModeLabel.setCullMode(2);
            timeStepLabel.setCullMode(2);
            gridSnappingLabel.setCullMode(2);
            currentAnimationLabel.setCullMode(2);
        }
        
        // Block editor state only drives the construction label and the help image; the shared
        // editor labels below depend on either editor being active.
        if ( gm.blockEditor.isActive() ) {
        	constructionModeLabel.setCullMode( 3 );
        	helpImage.setCullMode( 3 );
        }
        else {
        	constructionModeLabel.setCullMode( 2 );
        	helpImage.setCullMode( 2 );
        }
        
		// With neither editor active, every shared editor label gets cull mode 2; with either
		// active, all of them are refreshed. The three label groups in this method touch disjoint
		// labels, so their order does not matter.
		if ( !gm.blockEditor.isActive() && !gm.animationEditor.isActive() ) {
            gridSizeLabel.setCullMode( 2 );
            selectedLabel.setCullMode( 2 );
            idLabel.setCullMode( 2 );
            hookEnergyLabel.setCullMode( 2 );
	        currentTimeLabel.setCullMode( 2 );
		}
		else {
			textBuffer.setLength( 0 );
            textBuffer.append( "CurrentTime: ").append( GameState.gameTime );
            currentTimeLabel.print( textBuffer );
            currentTimeLabel.setCullMode( 3 );

			textBuffer.setLength( 0 );
            // Shows the count of selected blocks, for example 3 with three blocks selected and 0
            // when none are.
            textBuffer.append( "Selected #: ").append( BlockEditor.getSelectedBlocks().size() );
            selectedLabel.print( textBuffer );
            selectedLabel.setCullMode( 3 );
            
			textBuffer.setLength( 0 );
        	textBuffer.append( "[Shift] Grid Size: " ).append( AbstractEditorInput.getGridSize() );
            gridSizeLabel.print( textBuffer );
            gridSizeLabel.setCullMode( 3 );
            
            AnimatedBlockNode selectedAnimatedNode = AbstractEditorInput.getSelectedAnimatedNode();
            // The ID and hook energy labels each depend on their own selection; with nothing
            // selected they get setCullMode(2).
            if (selectedAnimatedNode != null) {
            	textBuffer.setLength( 0 );
            	textBuffer.append( "ID = ").append( selectedAnimatedNode.getId() );
            	idLabel.print( textBuffer );
            	idLabel.setCullMode( 3 );
            } else {
            	idLabel.setCullMode( 2 );
            }
            
            SolidOctreeNode selectedBlock = AbstractEditorInput.getSelectedBlock();
            if ( selectedBlock != null ) {
            	textBuffer.setLength( 0 );
            	// The int cast truncates the charge toward zero, so 99.7 shows as 99 and -0.5 as
            	// 0.
            	textBuffer.append( "HookEnergy[1] = ").append( (int) selectedBlock.charge );
                hookEnergyLabel.print( textBuffer );
                hookEnergyLabel.setCullMode( 3 );
            } else {
            	hookEnergyLabel.setCullMode( 2 );
            }
		}
    }
}
