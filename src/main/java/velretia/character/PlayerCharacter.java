package velretia.character;

import com.jme.math.Vector3f;
import com.jme.system.PropertiesIO;

import velretia.GameState;
import velretia.gm;
import velretia.LevelInfo;
import velretia.LevelLoader;
import velretia.OptionsConfig;
import velretia.SaveManager;
import velretia.SoundBank;
import velretia.StatsStorage;
import velretia.octree.NodeType;
import velretia.octree.BaseNode;

import grapple.ui.AppPaths;
import grapple.ui.Localization;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The player's node in the scene. It holds the health, the skill set, the movement body, the 
 * boots and hook flags and the checkpoint count, and saves and loads this state together with the 
 * camera orientation.
 */
public final class PlayerCharacter extends BaseNode {

	private ScaleSettings body = new ScaleSettings();
	
	private SkillSet skills;
	
	private float health;

	public static float healthRegenRate = 1.5f;
	
	private float invulnerableTime = -1f;
	
	private boolean hasGrapplingHook = false;
	private boolean hasBoots = false;
	
	public int checkpointCount = 0;
	
	private float hitCooldown = 0f;
	
	public PlayerCharacter(Vector3f position) {

		type = NodeType.NODE_PLAYER;

		body.setPosition(position);
		
		// Add self to the global scene graph.
		GameState.rootNode.attachChild(this);
		
		skills = new SkillSet();

		health = 100f;
	}
	
	/**
	 * Tells whether the given node is the player by looking at its type.
	 * 
	 * @param node BaseNode object to check.
	 * @return <code>true</code> if the node is of the player type.
	 */
	public static boolean isPlayerNode(BaseNode node) {

		if (node.getType() == NodeType.NODE_PLAYER) {
			return true;
		}
		return false;
	}

	/**
	 * Moves the camera and the body to the given position raised by the camera offset, and 
	 * moves the skill set's model along.
	 * 
	 * @param endPosition the target world-space position
	 */
	public final void moveTo(Vector3f endPosition) {

		Vector3f position = new Vector3f(endPosition);
		// The camera sits 3.5 above the target, so an end position at y 10 puts it at y 13.5.
		position.y += 3.5f;

		GameState.camera.getLocation().set(position);
		
		body.setPosition(position);
		body.reset();
		GameState.camera.update();
		
		skills.model.getLocalTranslation().set(getPlayerPosition());
	}
	
	/**
	 * Returns the camera position, which is the player's position.
	 */
	public static Vector3f getPlayerPosition() {

		return GameState.camera.getLocation();
	}
	
	/**
	 * Returns the height of the camera.
	 */
	public static float getPlayerHeight() {
		
		return GameState.camera.getLocation().y;
	}
	
	/**
	 * Gives the boots and shows the TUTORIAL_3 message once. Returns <code>false</code> if the
	 * player already has them.
	 */
	public final boolean hasBoots() { return hasBoots; }
	public final boolean giveBoots() {
		
		if (hasBoots) {
			return false;
		}
		
		hasBoots = true;
		
		GameState.hudOverlay.overlayNode.hideMessage();
		if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
			SoundBank.pickup2Sound.play();
		}
		
		GameState.hudOverlay.overlayNode.showMessage(Localization.translate("TUTORIAL_3"));
		
		return true;
	}
	
	/**
	 * Gives the grappling hook, shows the TUTORIAL_9 message once and enables the skill set.
	 * Returns <code>false</code> if the player already has it.
	 */
	public final boolean hasGrapplingHook() { return hasGrapplingHook; }
	public final boolean giveGrapplingHook() {

		if (hasGrapplingHook) {
			return false;
		}
		
		hasGrapplingHook = true;
		
		// Update the cull mode of the skill set's model.
		updateModelVisibility();
		
		GameState.hudOverlay.overlayNode.hideMessage();
		if (OptionsConfig.soundVolume > 0 && PropertiesIO.isAudioEnabled()) {
			SoundBank.pickup1Sound.play();
		}

		GameState.hudOverlay.overlayNode.showMessage(Localization.translate("TUTORIAL_9"));
		
		return true;
	}

	/**
	 * Restores full health and starts a short invulnerable time.
	 */
	public final void resetHealth(boolean full){
		
		health = 100f;
		invulnerableTime = 0.5f;
	}

	public final boolean isInvulnerable() { return invulnerableTime > 0; }

	/**
	 * Subtracts or adds health to the player character depending on the
	 * sign of the delta parameter. If the delta parameter is less than
	 * zero, the damage is scaled by the game's damage scale.
	 * 
	 * @param delta Amount of health added to the current total health.
	 */
	public final void addHealth(float delta){

		if (delta < 0){
			if (isInvulnerable()) {
				return;
			}
			delta *= GameState.getDamageScale();
		}

		float lastHealth = health;
		
		// Stats count only the health actually lost or gained. With 30 health and a scaled delta
		// of -50, damageTaken grows by 30. With 90 health and a delta of +25, healthRestored grows
		// by 10.
		if (delta < 0) {
			
			if (delta + health <= 0) {
				GameState.levelStats.stats.damageTaken += health;
				StatsStorage.damageTaken += health;
			}
			else {
				GameState.levelStats.stats.damageTaken -= delta;
				StatsStorage.damageTaken -= delta;
			}
			
			GameState.hudOverlay.overlayNode.show();
		}
		else {
			if (delta + health > 100f) {
				StatsStorage.healthRestored += 100f - health;
			}
			else {
				StatsStorage.healthRestored += delta;
			}
		}
		
		health += delta;
		
		if (health > 100f) {
			health = 100f;
		}
		else if (health < 0){
			health = 0;
		}
		
		// Play death sound if the character was killed with this call.
		if (health <= 0 && lastHealth > health && OptionsConfig.soundVolume > 0) {
			
			if (PropertiesIO.isAudioEnabled()){
				SoundBank.deathSound.play();
			}
		}
		else if (health > 0 && delta < 0 && hitCooldown < 0 && OptionsConfig.soundVolume > 0) {
			
			hitCooldown = 0.5f;
			
			if (PropertiesIO.isAudioEnabled()) {
				SoundBank.damageSound.play();
			}
		}
	}

	/**
	 * Returns whether the player has health left.
	 */
	public final boolean isAlive(){
		
		if (health > 0f){
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the player's health truncated to an integer.
	 */
	public final int getHealthValue(){

		// Truncation means 0.5 health shows as 0 while isAlive still returns true.
		return (int)health;
	}
	
	/**
	 * Updates the player character unless one of the blocking states is active. A dead player 
	 * restarts from the last checkpoint or the current level. A living player regenerates health, 
	 * and the skill set and the body are updated.
	 */
	public void update(float deltaTime){

		// Returning here freezes the cooldowns and regeneration while a blocking state or pause is
		// active.
		if (gm.blockEditor.isActive() 
				|| gm.animationEditor.isActive()
				|| gm.paused) {
			return;
		}
		
		if (!isAlive()) {
			
			// If there is no savegame, or restart after death is set, and the level has no
			// non-empty ID, nothing is queued. The player stays dead and this check repeats every
			// update.
			if (SaveManager.hasSavegame() && !OptionsConfig.restartAfterDeath) {
				
				StatsStorage.deaths++;
				GameState.levelStats.stats.deaths++;
				LevelLoader.getInstance().queueCheckpoint("last_checkpoint", false);
			}
			else if (GameState.currentLevel != null 
					&& GameState.currentLevel.levelID != null 
					&& GameState.currentLevel.levelID.length() > 0) {
				
				StatsStorage.deaths++;
				GameState.levelStats.stats.deaths++;
				GameState.currentLevel.reloadLevel();
			}
			
			return;
		}
		
		hitCooldown -= deltaTime;
		
		if (invulnerableTime > 0){
			invulnerableTime -= deltaTime;
		}
		
		// Regeneration is 1.5 health per second by default, so 40 health becomes 55 after 10
		// seconds. The rate is static and shared.
		health += healthRegenRate * deltaTime;
		
		if (health > 100f){
			health = 100f;
		}
		
		// The skill set is updated only once the player has the grappling hook, but its model is
		// still moved every update.
		if (hasGrapplingHook) {
			skills.update(deltaTime);
		}

		body.update(deltaTime);
		
		// Keep the skill set's model at the player position.
		skills.model.getLocalTranslation().set(getPlayerPosition());
	}

	public final SkillSet getSkills() { return skills; }

	public final ScaleSettings getBody() { return body; }
	
	/**
	 * Saves the state of the character to <code>&lt;fileName&gt;.chr</code> in the working 
	 * directory.
	 * 
	 * @param fileName Name of the file without extension.
	 */
	public final void saveCharacter(String fileName){

		try {
		
			BufferedOutputStream out = 
				new BufferedOutputStream(new FileOutputStream(
						AppPaths.getWorkingDirectory() + "/" + fileName + ".chr"));
			
			ObjectOutputStream oos = new ObjectOutputStream(out);

			// The write order must match the reads in loadCharacter exactly: position, rotation,
			// skills, three camera vectors, health, the hook and boots flags, then the checkpoint
			// count. Reordering either side breaks existing files.
			body.getPosition().writeExternal(oos);
			getLocalRotation().writeExternal(oos);
			skills.writeExternal(oos);

			// Camera orientations
			GameState.camera.getUp().writeExternal(oos);
			GameState.camera.getDirection().writeExternal(oos);
			GameState.camera.getLeft().writeExternal(oos);

			// Misc floats
			oos.writeFloat(health);
			
			oos.writeBoolean(hasGrapplingHook);
			oos.writeBoolean(hasBoots);
			
			oos.writeInt(checkpointCount);
			
			oos.close();
			out.close();
			System.out.println("Character saved: "+fileName);
			
		} catch (FileNotFoundException e) {

			// Errors are only printed.
			e.printStackTrace();
			
		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the state of the character from <code>&lt;fileName&gt;.chr</code> in the working 
	 * directory.
	 * 
	 * @param fileName The name of the file without extension.
	 */
	public final void loadCharacter(String fileName){

		try {
			
			BufferedInputStream in = 
				new BufferedInputStream(new FileInputStream(
						AppPaths.getWorkingDirectory() + "/" + fileName + ".chr"));
			
			ObjectInputStream ois = new ObjectInputStream(in);

			body.reset();
			Vector3f position = new Vector3f();
			position.readExternal(ois);
			
			// The 3.5 offset is the same camera height added in moveTo. Keep these values in step
			// with it.
			body.setPosition(position.addLocal(0f, 3.5f, 0f));
			
			getLocalRotation().readExternal(ois);
			
			skills.readExternal(ois);

			// Camera orientation
			GameState.camera.getUp().readExternal(ois);
			GameState.camera.getDirection().readExternal(ois);
			GameState.camera.getLeft().readExternal(ois);

			GameState.camera.setLocation(body.getPosition().add(0f, 3.5f, 0f));
			
			// Misc floats
			health = ois.readFloat();
			
			// This call depends only on the hook flag, and the skill set has already been read
			// above, so it can run before the boots flag is read.
			hasGrapplingHook = ois.readBoolean();

			// Update the cull mode of the skill set's model.
			updateModelVisibility();

			hasBoots = ois.readBoolean();
			
			checkpointCount = ois.readInt();
			
			LevelInfo info;
			// Loading can only set checkpointsComplete to true here. It is never cleared in this
			// class.
			if ((info = GameState.getCurrentLevelInfo()) != null 
					&& info.requiredCheckpoints <= GameState.player.checkpointCount) {
				
				GameState.currentLevel.checkpointsComplete = true;
			}
			
			ois.close();
			in.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} catch (ClassNotFoundException e) {
			
			e.printStackTrace();
		}
		
		System.out.println("Character loaded: " + fileName);
	}
	
	public final void reset(){
		
		checkpointCount = 0;
		health = 100f;
		
		// Both flags default to true and are only replaced when the current level has level info.
		hasGrapplingHook = true;
		hasBoots = true;
		
		LevelInfo info;
		if ((info = GameState.getCurrentLevelInfo()) != null){
			hasBoots = info.giveBoots;
			hasGrapplingHook = info.giveGrapplingHook;
		}
		
		// Update the cull mode of the skill set's model.
		updateModelVisibility();
	}
	
	// Sets the cull mode of the skill set's model depending on whether the player has the hook.
	private void updateModelVisibility() {
		
		if (hasGrapplingHook) {
			skills.model.setCullMode(3);
		}
		else {
			skills.model.setCullMode(2);
		}
	}
}
