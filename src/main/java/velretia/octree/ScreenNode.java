/*
 * Shows scripted text on an in-level screen made of 12 horizontal ScreenTile strips. loadScript
 * reads level/<actionScript>.sas into a list of Typewriter entries, one per <NEXT> block, and
 * entryIndex points at the entry being typed. Until the camera comes close, update blinks the
 * tiles. Once the camera is close, update advances only the current Typewriter, which writes into
 * the tile at currentTile and bumps entryIndex when its text is done, so entries play one after
 * another. onRefresh rewinds this progress, and writeExternal and readExternal keep the script
 * name and the entry index in matching order.
 */
package velretia.octree;

import com.jme.image.Texture;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;

import velretia.GameState;
import velretia.gm;

import collision.RayFilter;

import grapple.ui.Localization;
import grapple.ui.TextRenderer;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * An Octree Node that displays in-game messages.
 */
public final class ScreenNode extends OctreeNode {
	
	/**
	 * Tiles 0 to 11 run top to bottom; Typewriter reads and writes them and currentTile directly.
	 */
	ScreenTile[] tiles = new ScreenTile[12];
	float tileHeight;
	int currentTile = 0;
	/**
	 * Base name of the script file; an empty name makes loadScript keep whatever entries it
	 * already had.
	 */
	public String actionScript = "welcome";
	private boolean playerNear = false;
	private ArrayList entries = new ArrayList();
	/**
	 * Holds -1 when no entries exist; reaches entries.size() once the last entry finishes, which
	 * stops further updates.
	 */
	int entryIndex = -1;
	private float blinkTimer;
	private boolean blinkOn = false;

    /** temp var for calculation */
    private static Vector3f tmpVector = new Vector3f();

	// -----------------------------------------------------------------------
	// Methods
	// -----------------------------------------------------------------------
	
	public ScreenNode(int id) {
	    // This constructor skips init and loadScript; readExternal performs both.
	    super(-1, NodeType.NODE_OCTREE_SCREEN);
	}
	
	public ScreenNode(int id, BranchOctreeNode parentNode, Vector3f position, float size) {
		super(id, parentNode, NodeType.NODE_OCTREE_SCREEN, position, size);
		// Tiles and the collision handle are built before the script is read.
		init();
		loadScript();
	}
	
	@Override
    public final void onRefresh() {
		for (Iterator i = entries.iterator(); i.hasNext();) {
			Typewriter tw = (Typewriter)i.next();
			tw.reset();
		}
	    currentTile = 0;
	    // Set to 0 even when no entries are loaded; the bounds checks in update then keep the node
	    // idle.
	    entryIndex = 0;
	    playerNear = false;
	    for (int i = 0; i < tiles.length; i++) {
	    	// Each tile loses its text and texture and turns black, and with playerNear false the
	    	// next approach starts with blinking again.
	    	tiles[i].clear();
	    }
	}

	@Override
    protected final void finalize() throws Throwable {
	    for (int i = 0; i < tiles.length; i++) {
	    	tiles[i].finalize();
	    	tiles[i] = null;
	    }
		super.finalize();
	}
	
	@Override
    public final OctreeNode makeSolid() {
		if (parentNode != null) {
			SolidOctreeNode newNode = new SolidOctreeNode(getId(), parentNode, getCenter(), size);
			// The replacement takes this node's id, centre and size, so callers must continue with
			// the returned node.
			parentNode.replaceChild(this, newNode);
			return newNode;
		}
		// Without a parent there is nothing to swap into, so the screen stays as it is.
		return this;
	}
	
	@Override
    public final OctreeNode subdivide() {
		// Screens must remain leaves: the warning is printed and the node is returned unchanged.
		System.out.println("Warning: It is not allowed to make branches out of screen nodes!");
		return this;
	}
	
	private void init() {
	    // Must come before tile creation, since each ScreenTile uses it: for size 24 each of the
	    // 12 strips is 2 units tall.
	    tileHeight = size / 12; 
	    for (int i = 0; i < tiles.length; i++) {
	    	tiles[i] = new ScreenTile(this, i, this);
	    }
	    setUserData("parent", this);
	    setLocalTranslation(position);
        // Needs a loaded level, so the full constructor and readExternal work only while
        // GameState.currentLevel is set.
        GameState.currentLevel.attachChild(this);
        
        TextRenderer.createCanvas(256, 42, 22, Color.WHITE, Color.BLACK, false);
        // The collision box matches the node's cube, uses the SOLID ray filter and names this node
        // as owner.
        resourceHandle = GameState.collisionWorld.createHandle(position, new Vector3f(size, size, size));
        resourceHandle.setCollisionFilter(RayFilter.SOLID);
        resourceHandle.setOwner(this);
	}
	
	private void setTileColor(ColorRGBA color) {
	    for (int i = 0; i < tiles.length; i++) {
	        tiles[i].box.setDefaultColor(color);
	    }
	}
	
	@Override
    public final void update(float tpf) {
	    if (gm.paused) {
	        return;
	    }
	    // Once playerNear is set, only the current typewriter advances; it stays set until
	    // onRefresh.
	    if (playerNear) {
	        if (entryIndex >= 0 && entryIndex < entries.size()) {
	            Typewriter tw = (Typewriter)entries.get(entryIndex);
	            tw.update(tpf);
	        }
	    } else {
    	    if (entryIndex >= 0 && entryIndex < entries.size()) {
    	        tmpVector.set(GameState.camera.getLocation());
    	        // The range test scales with size: the squared camera distance must be under 4096
    	        // * size/16, so size 16 gives a radius of 64 units and size 64 a radius of 128.
    	        if (tmpVector.subtractLocal(getPositionRef()).lengthSquared() < 4096.0f * (size / 16.0f)) {
    	            playerNear = true;
    	            // clear canvas and show color instead
    	            for (int i = 0; i < tiles.length; i++) {
    	                if (tiles[i].textureState.getTexture() == null) {
    	                    // Only tiles still without a texture are blacked out, replacing the
    	                    // blink colour just before typing starts.
    	                    tiles[i].box.setDefaultColor(ColorRGBA.black);
    	                }
    	            }
    	            // Typing starts on the next update; the frame that detects the camera only
    	            // switches state.
    	            return;
    	        }
    	    
        	    // setup canvas, clear states
                for (int i = 0; i < tiles.length; i++) {
                    // Repeated every frame while out of range, so any text texture stays hidden
                    // behind the blink colour.
                    tiles[i].textureState.setTexture((Texture)null);
                }
        	    
                // Until the camera comes in range, the tiles blink: ColorRGBA.black is held for 0.9 to
                // 1.4 s and ColorRGBA.white for 0.1 s.
                blinkTimer -= tpf;
                if (blinkTimer <= 0) {
                    if (blinkOn) {
                        setTileColor(ColorRGBA.black);
                        blinkTimer = 0.9f + FastMath.rand.nextFloat() * 0.5f;
                    } else {
                        setTileColor(ColorRGBA.white);
                        blinkTimer = 0.1f;
                    }
                    blinkOn = !blinkOn;
                }
    	    }
	    }
	}
	
	@Override
    public final void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// Field order here must match readExternal: script name first, then entry index.
		out.writeUTF(actionScript);
		out.writeInt(entryIndex);
	}
	
	@Override
    public final void readExternal(ObjectInput in) throws IOException {
		super.readExternal(in);
		init();
		actionScript = in.readUTF();
		// loadScript resets entryIndex, so the saved index is read only afterwards to restore
		// progress.
		loadScript();
		entryIndex = in.readInt();
	}
	
	private void loadScript() {
		// An empty name leaves entries and entryIndex untouched.
		if (actionScript.length() <= 0) {
			return;
		}
		entries.clear();
		entryIndex = -1;
		try {
		    File file = new File("level/" + actionScript + ".sas");
		    BufferedReader reader = new BufferedReader(new FileReader(file));
		    Typewriter current = null;
		    try {
		        // Lines are trimmed, and lines with no known prefix or lying before the first
		        // <NEXT> are ignored.
		        while (reader.ready()) {
		            String line = reader.readLine().trim();
		            if (line.startsWith("<NEXT>")) {
		                current = new Typewriter(this);
		                entries.add(current);
		            } else if (line.startsWith("TEXT=")) {
		                if (current != null) {
		                    current.text = line.substring(5);
		                    String localized = Localization.translate(current.text);
		                    // The raw text is treated as a localization key; a result of one
		                    // character or less keeps the raw text.
		                    if (localized != null && localized.length() > 1) {
		                        current.text = localized;
		                    }
		                    // handle macros
		                    Calendar cal = Calendar.getInstance();
		                    // Only the first HEAD is replaced: by day.month.year with the month
		                    // counted from 1, a two-digit hours:minutes time, and L followed by
		                    // the level number.
		                    current.text = current.text.replaceFirst("HEAD", String.format("%s.%s.%s, %02d:%02d, L%d", cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), GameState.getLevelNumber()));
		                }
		            } else if (line.startsWith("DELAY=")) {
		                if (current != null) {
		                    // A malformed number throws NumberFormatException, which is caught
		                    // outside the loop, so the rest of the file is skipped.
		                    current.delay = Float.valueOf(line.substring(6)).floatValue();
		                }
		            } else if (line.startsWith("STOPANI=")) {
		                if (current != null) {
		                    current.stopAnimation = line.substring(8).trim();
		                }
		            } else if (line.startsWith("PLAYANI=")) {
		                if (current != null) {
		                    current.playAnimation = line.substring(8).trim();
		                }
		            }
		        }
		    } catch(NumberFormatException e) {
		        e.printStackTrace();
		    } catch(IOException e) {
		        e.printStackTrace();
		    } finally {
	            // Runs on every exit from the read loop, including after a parse error.
	            reader.close();
	        }
		} catch(FileNotFoundException e) {
		    e.printStackTrace();
		} catch(IOException e) {
		    e.printStackTrace();
		}
		if (!entries.isEmpty()) {
			// Starts at the first entry; with an empty or missing file the index stays -1 and
			// update does nothing.
			entryIndex = 0;
		}
	}
}
