/*
 * Holds one game level as a scene-graph node that wraps a tree of octree nodes and a list of
 * animation clips. It builds a default level, loads and saves levels, edits single blocks and runs
 * the per-frame update. A level is stored as two files with the same base path: a .lvl file (a
 * header, the root node's type ordinal and data, then four player-start vectors) and a .ani file
 * with the clips. Constructing an Octree makes it GameState.currentLevel at once, and loadLevel
 * relies on this after disposing the previous level. The node-id counter and tick timer are
 * static: a load restores the counter from the file, resets the timer and rebuilds a seeded
 * starfield under GameState.loadNode.
 */
package velretia.octree;

import com.jme.bounding.BoundingBox;
import com.jme.math.FastMath;
import com.jme.math.Vector3f;
import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.TriMesh;
import com.jme.scene.batch.TriangleBatch;
import com.jme.scene.geometryinstancing.GeometryBatchInstance;
import com.jme.scene.geometryinstancing.GeometryBatchInstanceAttributes;
import com.jme.scene.geometryinstancing.instance.GeometryBatchCreator;
import com.jme.scene.shape.Box;
import com.jme.system.PropertiesIO;
import com.jme.util.geom.BufferUtils;

import velretia.Achievement;
import velretia.CursorNode;
import velretia.VelreTiaGame;
import velretia.GameInputHandler;
import velretia.GameState;
import velretia.gm;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.MusicPlayer;
import velretia.OptionsConfig;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.TextureSet;
import velretia.character.PlayerCharacter;
import velretia.editor.AbstractEditorInput;
import grapple.ui.AppPaths;
import grapple.ui.Localization;
import grapple.ui.OnlineService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Octree extends Node {
  private OctreeNode root;
  public String levelID = "";
  public LevelInfo currentArea;
  public boolean isLoading = false;
  private Vector3f startPosition = new Vector3f(256.0F, 280.0F, 256.0F), startRight = new Vector3f(1.0F, 0.0F, 0.0F), startDirection = new Vector3f(0.0F, 0.0F, -1.0F), startUp = new Vector3f(0.0F, 1.0F, 0.0F);
  /**
   * Static, so ids are unique across the whole tree; saveLevel writes it and loadLevel restores
   * it, so ids handed out after a load continue from the saved value.
   */
  private static int nextNodeId = 0;
  
  /**
   * Pre-increments, so with the counter at 0 the first id returned is 1.
   */
  public static int nextNodeId() {
    return ++nextNodeId;
  }
  
  /**
   * Edge length of the root cube: 512 for the default level, read from the .lvl header on load,
   * and 0 in an instance from the no-argument constructor until that header is read;
   * buildStarfield uses half of it as an offset.
   */
  private int octreeExtent;
  private ClipList animations;
  public boolean dirty = false;
  public boolean checkpointsComplete = false;
  public boolean complete = false;
  
  public final AnimatedBlockNode getAnimatedNode(int id) {
    // Null if the node found for this id is not an AnimatedBlockNode (e.g. a removed moving block).
    OctreeNode node = root.findNodeById(id);
    return node instanceof AnimatedBlockNode ? (AnimatedBlockNode) node : null;
  }
  /**
   * Used by loadLevel, which then fills root, extent and start vectors from the file; this
   * instance becomes GameState.currentLevel before anything is read.
   */
  public Octree() {
    super("Octree");
    GameState.currentLevel = this;
    animations = new ClipList();
  }
  /**
   * Builds the default level: a 512-unit solid root is split into eight children and the four with
   * y index 1 are emptied, leaving half the cube solid under the default start position at height
   * 280.
   */
  private Octree(int size) {
    super("Octree");
    GameState.currentLevel = this;
    this.octreeExtent = 512;
    animations = new ClipList();
    LevelAnimation al = animations.getClip("Base");
    //create clip Base with priority -1
    al.priority = -1;
    root = new SolidOctreeNode(Octree.nextNodeId(), null, new Vector3f(0, 0, 0), 512);
    root = root.subdivide();
    ((BranchOctreeNode) root).getChildAt(0, 1, 0).makeEmpty();
    ((BranchOctreeNode) root).getChildAt(1, 1, 0).makeEmpty();
    ((BranchOctreeNode) root).getChildAt(0, 1, 1).makeEmpty();
    ((BranchOctreeNode) root).getChildAt(1, 1, 1).makeEmpty();
    
    // Every cached geometry batch is rebuilt, because the whole block layout has just been
    // replaced.
    GeometryBatchCache.getInstance().markAllDirty();
  }
  /**
   * Resets the player's skills, releases the node tree and clips, and detaches this node and its
   * children; afterwards the clip list is null, so update must not be called on a disposed level.
   */
  public final void dispose() {
    GameState.player.getSkills().reset();
    try {
      // Animations are disposed and set to null afterwards, so getAnimations returns null from
      // here on.
      root.finalize();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    animations.dispose();
    animations = null;
    removeFromParent();
    detachAllChildren();
  }
  public final ClipList getAnimations() {
    return animations;
  }
  public static float elapsedTime = 0;
  private static Vector3f scratchPosition = new Vector3f();
  /**
   * True once more than one second has accumulated; it stays true until loadLevel sets elapsedTime
   * back to 0.
   */
  public static boolean isTickReady() {
    if (Octree.elapsedTime > 1.0f) return true;
    return false;
  }
  /**
   * Frames are skipped while the timer is at or under one second, except calls with elapsed 0,
   * which always pass. Example: after a load, 62 frames of 0.016 s reach 0.992 and are skipped;
   * the 63rd brings the total to 1.008, so it and every later frame run. Time from skipped frames
   * is not added to the level stats.
   */
  public final void update(float elapsed) {
    elapsedTime += elapsed;
    if (!Octree.isTickReady() && elapsed > 0) return;
    // While paused, level time and clips stand still, but the node tree is still updated.
    if (!gm.paused) {
      GameState.levelStats.stats.elapsed += (elapsed * GameState.timeScale);
      animations.updateAll(elapsed * GameState.timeScale);
    }
    root.update(elapsed);
  }
  public final void resetPositions() {
    root.resetPosition();
  }
  public final void refreshNodes() {
    root.onRefresh();
  }
  /**
   * Returns true whenever a node is found, even if it was neither solid nor a trigger and nothing
   * changed; false when getNode gives null, e.g. outside the octree.
   */
  public final boolean toggleTriggerAt(Vector3f position, int nodeSize, TriggerType type, Vector3f normal) {
    OctreeNode node;
    if(null != (node = getNode(position, nodeSize, true))) {
      if (node.getType() == NodeType.NODE_OCTREE_SOLID) {
        // The clicked face normal is turned into the trigger's orientation.
        node.makeTrigger(type, OctreeNode.getOrientation(normal));
      }
      else if (node.isTrigger()) {
        node.makeSolid();
      }
      return true;
    }
    return false;
  }
  /**
   * Unlike the other toggles, this returns false for a node that is neither solid nor animated.
   */
  public final boolean toggleAnimatedAt(Vector3f position, int nodeSize, Vector3f normal) {
    OctreeNode node;
    if(null != (node = getNode(position, nodeSize, true))) {
      
      if (node.getType() == NodeType.NODE_OCTREE_SOLID) {
        AnimatedBlockNode n = (AnimatedBlockNode) node.makeAnimated(OctreeNode.getOrientation(normal));
        if (n != null) {
          // Clips are rewound only when makeAnimated returned a node, but the solid case returns
          // true either way.
          animations.rewindAll();
        }
        return true;
      }
      //remove animated node from all clips
      else if (node.getType() == NodeType.NODE_OCTREE_ANIMATED) {
        AnimatedBlockNode n = (AnimatedBlockNode) node;
        for (LevelAnimation clip : this.animations.clips) {
          clip.removeKeyframe(n);
        }
        // Keyframes are removed first, so no clip still refers to the block once it is solid
        // again.
        node.makeSolid();
        return true;
      }
    }
    return false;
  }
  public final boolean toggleScreenAt(Vector3f position, int nodeSize) {
    OctreeNode node;
    if(null != (node = getNode(position, nodeSize, true))) {
      if (node.getType() == NodeType.NODE_OCTREE_SOLID) {
        node.makeScreen();
      }
      else if (node.getType() == NodeType.NODE_OCTREE_SCREEN) {
        node.makeSolid();
      }
      return true;
    }
    return false;
  }
  public final boolean toggleTurretAt(Vector3f position, int nodeSize) {
    OctreeNode node;
    if(null != (node = getNode(position, nodeSize, true))) {
      if (node.getType() == NodeType.NODE_OCTREE_SOLID) {
        node.makeTurret();
      }
      else if (node.getType() == NodeType.NODE_OCTREE_TURRENT) {
        node.makeSolid();
      }
      return true;
    }
    return false;
  }
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    root = null;
  }
  public final OctreeNode getRoot() {
    return root;
  }
  /**
   * Positions outside the root's bounds print a message and return null, which every toggle method
   * reports as false.
   */
  public final OctreeNode getNode(Vector3f position, int nodeSize, boolean create) {
    if (root.contains(position)) {
      return root.getNode(position, nodeSize, true);
    } else {
      System.out.println("Octree::getNode -> position outside of octree\n");
      return null;
    }
  }
  public final void setPlayerStart() {
    // startPosition is the field the file writes last and loadLevel moves the player to.
    startPosition = PlayerCharacter.getPlayerPosition().add(0, 2.0f, 0.0f);
    // startRight takes the camera's left vector, and loadLevel writes it back into the camera's
    // left vector, so the pair round-trips.
    startRight.set(GameState.camera.getLeft());
    startUp.set(GameState.camera.getUp());
    startDirection.set(GameState.camera.getDirection());
    System.out.println("Set Player Start");
  }
  /**
   * Renames an existing file aside, e.g. level/foo.lvl becomes level/foo.lvl_BACKUP_ followed by
   * the current milliseconds; a missing file is left alone.
   */
  private static void backupFile(String file) {
    File f = new File(file);
    if (f.exists()) {
      f.renameTo(new File(file + "_BACKUP_" + System.currentTimeMillis()));
    }
  }
  /**
   * Saves under level/ in the program directory rather than the user directory.
   */
  public final void save(String filename, boolean fullPath) {
    saveLevel(filename, fullPath, false);
  }
  /**
   * Without fullPath the files go into level/ (under the working directory when inUserDir is set),
   * with a demo_ prefix when saving for the demo; with fullPath, filename is taken relative to the
   * working directory and neither prefix applies. Example: saveLevel("cave", false, false) while
   * saving for the demo writes level/demo_cave.lvl and level/demo_cave.ani.
   */
  public final void saveLevel(String filename, boolean fullPath, boolean inUserDir) {
    String dir;
    if (inUserDir) {
      dir = AppPaths.getWorkingDirectory() + "/level/";
    } else {
      dir = "level/";
    }
    if (GameState.savingForDemo) {
      dir += "demo_";
    }
    String filepath;
    if (!fullPath) {
      filepath = dir + filename;
    } else {
      filepath = AppPaths.getWorkingDirectory() + "/" + filename;
    }
    BufferedOutputStream bufFileOut;
    ObjectOutputStream objOut;
    try {
      // Backups are made only for the level/ paths, so a fullPath save overwrites in place.
      if (!fullPath) {
        backupFile(filepath+".lvl");
      }
      
      bufFileOut = new BufferedOutputStream(new FileOutputStream(filepath+".lvl"));
      objOut = new ObjectOutputStream(bufFileOut);
      // The two headers differ: the normal one is id, node counter, extent; the other, used on a
      // first run or for the demo, is counter, id, extent and a trailing "Demo" string. loadLevel
      // picks the reader by GameState.firstRun alone, so a file must be read back in the mode that
      // matches its header.
      if (!GameState.firstRun && !GameState.savingForDemo) {
        // write the level id, the current highest NodeID and the octreeExtent
        if (levelID.length() > 0) {
          objOut.writeUTF(levelID);
        } else {
          objOut.writeUTF(filename);
        }
        objOut.writeInt(Octree.nextNodeId);
        objOut.writeInt(this.octreeExtent);
      } else {
        objOut.writeInt(Octree.nextNodeId);
        if (levelID.length() > 0) {
          objOut.writeUTF(levelID);
        } else {
          objOut.writeUTF(filename);
        }
        objOut.writeInt(this.octreeExtent);
        objOut.writeUTF("Demo");
      }
      
      OctreeNode node = root;
      // The root's NodeType ordinal goes first so loadLevel can create the matching node class
      // before reading its data.
      objOut.writeInt(node.getType().ordinal());
      node.writeExternal(objOut);
      // This order (right, direction, up, position) must match the read order in loadLevel.
      startRight.writeExternal(objOut);
      startDirection.writeExternal(objOut);
      startUp.writeExternal(objOut);
      startPosition.writeExternal(objOut);
      objOut.close();
      bufFileOut.close();
      
      if (!fullPath) {
        backupFile(filepath+".ani");
      }
      bufFileOut = new BufferedOutputStream(new FileOutputStream(filepath+".ani"));
      objOut = new ObjectOutputStream(bufFileOut);
      // Clips go to a separate .ani file; loadLevel refuses to start unless both files exist.
      animations.writeExternal(objOut);
      objOut.close();
      bufFileOut.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return;
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }
    
    System.out.println("Level saved: " + filename);
  }
  /**
   * Does nothing when no level is current; otherwise disposes it and requests a garbage
   * collection.
   */
  private static void disposeOctree() {
    if (GameState.currentLevel != null) {
      GameState.currentLevel.dispose();
      System.gc();
    }
  }
  /**
   * The fullPath flag is passed as loadLevel's isResource argument.
   */
  public static void load(String filename, boolean fullPath) {
    loadLevel(filename, fullPath, false);
  }
  public final void reloadLevel() {
    // A level without level info (the console's "ll" or "new") reloads by its own path.
    if (currentArea != null && currentArea.userLevel) {
      LevelLoader.getInstance().queueLevel(levelID, true, true);
    } else {
      LevelLoader.getInstance().queueLevel(GameState.getLevelPath(), true);
    }
  }
  /**
   * With isResource set, filename is relative to the working directory and the camera, player and
   * start clips are left alone; otherwise the file comes from level/ (or the user's level/ folder
   * for player-created levels), and the saved start view and start clips are applied.
   */
  public static void loadLevel(String filename, boolean isResource, boolean isPlayerCreatedLevel) {
    // Results 5 and 1 abort the load with a message, and 1 also clears the stored key; any other
    // result continues.
    int result = OnlineService.checkRegistration(VelreTiaGame.game.getLauncher().getEmail(), VelreTiaGame.game.getLauncher().getCdKey());
    if (result == 5) {
      GameState.hudOverlay.overlayNode.addMessage(Localization.translate("LAUNCHER_CDKEY_IN_USE"));
      return;
    } else if (result == 1) {
      GameState.hudOverlay.overlayNode.addMessage(Localization.translate("LAUNCHER_CDKEY_INVALID"));
      VelreTiaGame.game.getLauncher().setProperty("CDKEY", "");
      VelreTiaGame.game.getLauncher().saveProperties();
      return;
    }
    
    // On a first run, a non-resource path must begin with "level" to be loaded.
    if (GameState.firstRun && !isResource && !filename.startsWith("level")) {
     return;
    }
    
    SoundBank.stopHooking();
    // The name "empty" builds the default half-solid level without reading files; the constructor
    // registers it as currentLevel before it is attached.
    if (filename.equals("empty")) {
      disposeOctree();
      GameState.currentLevel = null;
      new Octree(512);
      GameState.rootNode.attachChild(GameState.currentLevel);
      GameState.player.moveTo(new Vector3f(256, 280, 256));
      GameState.currentLevel.buildStarfield();
      GameState.currentLevel.root.onRefresh();
      GameState.currentLevel.animations.playStartClips();
      
      GeometryBatchCache.getInstance().markAllDirty();
      // Resetting the timer makes update skip frames again during the first second.
      elapsedTime = 0;
      GameState.rootNode.updateRenderState();
      GameState.rootNode.updateGeometricState(0, true);
      return;
    }
    String filepath;
    if (!isResource) {
      SaveManager.clearSaveName();
    }
    if (!isResource) {
      if (isPlayerCreatedLevel) {
        filepath = AppPaths.getWorkingDirectory() + "/level/" + filename;
      } else {
        filepath = "level/" + filename;
      }
    } else {
      filepath = AppPaths.getWorkingDirectory() + "/" + filename;
    }
    File lvlfile = new File(filepath + ".lvl");
    // Checked before disposeOctree, so a missing file (the level or its animations) leaves the
    // current level in place.
    if (!lvlfile.exists() || !new File(filepath + ".ani").exists()) {
      System.out.println("File does not exist!: " + filename);
      return;
    }
    // From here on the previous level is gone, even if reading fails below.
    disposeOctree();
    
    Octree newLevel = null;
    try {
      // Constructing registers newLevel as GameState.currentLevel, so GameState.currentLevel below
      // refers to this same level.
      newLevel = new Octree();
      BufferedInputStream bufFileIn = new BufferedInputStream(new FileInputStream(filepath+".lvl"));
      ObjectInputStream objIn = new ObjectInputStream(bufFileIn);
      if (GameState.firstRun) {
        // demo header
        Octree.nextNodeId = objIn.readInt();
        newLevel.levelID = objIn.readUTF();
        newLevel.octreeExtent = objIn.readInt();
        objIn.readUTF();
      } else {
        newLevel.levelID = objIn.readUTF();
        Octree.nextNodeId = objIn.readInt();
        newLevel.octreeExtent = objIn.readInt();
      }
      // The ordinal indexes NodeType.values(), so reordering or inserting NodeType constants
      // changes how existing files are read.
      newLevel.root = createNode(NodeType.values()[objIn.readInt()]);
      
      if (newLevel.root == null) {
        System.out.println("loadOctreeFromFile: Root-Creation failed!");
        return;
      }
      
      newLevel.root.readExternal(objIn);
      // Read in the order saveLevel wrote them.
      newLevel.startRight.readExternal(objIn);
      newLevel.startDirection.readExternal(objIn);
      newLevel.startUp.readExternal(objIn);
      newLevel.startPosition.readExternal(objIn);
      if (!isResource) {
        GameState.camera.getLeft().set(newLevel.startRight);
        GameState.camera.getDirection().set(newLevel.startDirection);
        GameState.camera.getUp().set(newLevel.startUp);
        GameState.player.moveTo(newLevel.startPosition);
      }
      objIn.close();
      bufFileIn.close();
      
      bufFileIn = new BufferedInputStream(new FileInputStream(filepath+".ani")); 
      objIn = new ObjectInputStream(bufFileIn);
      if (!isResource) {
        // GameState.currentLevel is newLevel here, so the new tree's positions are reset before
        // its clips are read.
        GameState.currentLevel.root.resetPosition();
      }
      newLevel.animations.readExternal(objIn);
      objIn.close();
      bufFileIn.close();
      
      // checksum of the game class resource
      InputStream tis = Octree.class.getResource("/velretia/VelreTiaGame"+VelreTiaGame.loadPath).openStream();
      // The shared random generator is seeded with a fixed value and each byte is weighted by a
      // draw from 0 to 51; any total other than the expected constant changes CursorNode.scale and
      // StatsStorage.corruptionLevel.
      int count = 0;
      FastMath.rand.setSeed(3523);
      while (tis.available() > 0) {
        count = count + FastMath.rand.nextInt(52)*(tis.read());
      }
      tis.close();
      if (20695058L != count) {
        CursorNode.scale = 5;
        StatsStorage.corruptionLevel = 7;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    
    
    // For non-resource loads, all clips are reset before the start clips are played.
    if (!isResource) {
      newLevel.root.onRefresh();
      newLevel.animations.resetAll();
      newLevel.animations.playStartClips();
    }
    

    // The editor selection is cleared, so nothing stays selected from the previous level.
    AbstractEditorInput.selectedBlocks.clear();
    GameState.rootNode.attachChild(newLevel);
    newLevel.buildStarfield();
    GeometryBatchCache.getInstance().markAllDirty();
    GameState.rootNode.updateRenderState();
    GameState.rootNode.updateGeometricState(0, true);
    
    System.out.println("Level loaded: " + filename);
    newLevel.dirty = false;
    
    // The title message appears only for non-resource loads that have level info.
    newLevel.currentArea = GameState.getCurrentLevelInfo();
    if (!isResource && newLevel.currentArea != null) {
      GameState.hudOverlay.overlayNode.showMessage(newLevel.currentArea.title, 1.5f, false, 2.5f);
    }
    if (filename.equals("level1")) {
      if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
        SoundBank.voiceWelcomeTrack.play();
      }
    }
    MusicPlayer.playLevelMusic();
    
    // update(0) passes the tick gate because elapsed is 0, so the tree and clips get one zero-time
    // update right after the timer reset.
    elapsedTime = 0;
    newLevel.update(0);
    GameInputHandler.forwardHeld = false;
  }
  /**
   * Adds 15 clusters of cubes far outside the level to GameState.loadNode.
   */
  private void buildStarfield() {
    // Clearing first keeps repeated loads from stacking starfields.
    GameState.loadNode.detachAllChildren();
    // The seed is the sum of the levelID's char codes, so the same id always gives the same
    // starfield; for "ab" it is 97 + 98 = 195. A sum of 0 switches to a fixed seed.
    int seed = 0;
    for (int i=0; i < levelID.length(); i++) {
      seed += levelID.charAt(i);
    }
    if (seed == 0) {
      seed = 8723563;
    }
    FastMath.rand.setSeed(seed);
    // Half-extents of 128 make each cube 256 units wide, the same as the step below, so
    // consecutive cubes in a cluster touch face to face.
    Box shape = new Box("SpaceBox", new Vector3f(), 128, 128, 128);
    shape.getBatch(0).scaleTextureCoordinates(0, 2);
    for (int i=0; i<15; i++) {
      Vector3f pos;
      pos = Achievement.randomPointOnSphere(scratchPosition, 3000);
      // Adds half the extent to each component, 256 for extent 512.
      pos = pos.addLocal(octreeExtent/2, octreeExtent/2, octreeExtent/2);
      GeometryBatchCreator inst = new GeometryBatchCreator();
      // The bound is redrawn at every test, so a cluster has 2 to 6 cubes: k of 0 and 1 are always
      // below a draw of 2 to 6, and k of 6 never is.
      for (int k=0; k < FastMath.rand.nextInt(5)+2; k++) {
        int dim = FastMath.rand.nextInt(3);
        switch (dim) {
        // Each cube, the first included, sits one cube width further along a random axis than the
        // previous position.
        case 0: pos.x += 256; break;
        case 1: pos.y += 256; break;
        case 2: pos.z += 256; break;
        }
        GeometryBatchInstanceAttributes attrib = new GeometryBatchInstanceAttributes(pos, Vector3f.UNIT_XYZ, Vector3f.ZERO, ColorRGBA.white);
        inst.addInstance(new GeometryBatchInstance(shape.getBatch(0), attrib));
      }
      //create a new geometry
      TriMesh mesh = new TriMesh();
      TriangleBatch newBatch = mesh.getBatch(0);
      newBatch.setModelBound(new BoundingBox());
      // Buffers are sized from the instance totals; colours take 4 floats per vertex, hence the
      // shift by 2.
      newBatch.setIndexBuffer(BufferUtils.createIntBuffer(inst.getNumIndices()));
      newBatch.setVertexBuffer(BufferUtils.createVector3Buffer(inst.getNumVertices()));
      newBatch.setNormalBuffer(BufferUtils.createVector3Buffer(inst.getNumVertices()));
      newBatch.setTextureBuffer(BufferUtils.createVector2Buffer(inst.getNumVertices()), 0);
      newBatch.setColorBuffer(BufferUtils.createFloatBuffer(inst.getNumVertices() << 2));
      TextureSet.farWall.applyTexture(mesh, 0);
      // commit fills the batch's buffers from all instances, so the bound can only be recomputed
      // after it.
      inst.commit(newBatch);
      newBatch.updateModelBound();
      GameState.loadNode.attachChild(mesh);
    }
  }

  
  /**
   * Maps a stored type to a fresh node with id -1 before its data is read. NODE_OCTREE_TRIGGER and
   * NODE_OCTREE_UPGRADE both give an UpgradeCrystal, turrets become plain solid nodes on a first
   * run, and any other type gives null, which loadLevel treats as a failed root.
   */
  public static OctreeNode createNode(NodeType nodeType) {
    if (nodeType == NodeType.NODE_OCTREE_SOLID) {
      return new SolidOctreeNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_EMPTY) {
      return new EmptyOctreeNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_BRANCH) {
      return new BranchOctreeNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_ANIMATED) {
      return new AnimatedBlockNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_TRIGGER || nodeType == NodeType.NODE_OCTREE_UPGRADE) {
      return new UpgradeCrystal(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_TRANSITION) {
      return new LevelTransition(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_CHECKPOINT) {
      return new CheckpointNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_TUTORIAL) {
      return new TutorialTrigger(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_ANIMATION_TRIGGER) {
      return new AnimationTrigger(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_ANIMATION_TRIGGER_INVISIBLE) {
      return new AnimationTriggerNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_SOUND_TRIGGER) {
      return new SoundTrigger(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_TRAP) {
      return new TrapNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_ELECTRIC_TRAP) {
      return new ElectricTrap(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_SCREEN) {
      return new ScreenNode(-1);
    } else if (nodeType == NodeType.NODE_OCTREE_TURRENT) {
      if (GameState.firstRun) {
        return new SolidOctreeNode(-1);
      } else {
        return new Turret(-1);
      }
    }
    return null;
  }
}
