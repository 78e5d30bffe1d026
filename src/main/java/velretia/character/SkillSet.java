package velretia.character;

import com.jme.scene.Node;

import velretia.GameState;
import velretia.Textures;

import grapple.ui.ModelLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedList;

/**
 * The player's gear: the grappling hook and the model that carries its device at the player's
 * eye. The model's place is its save data.
 */
public final class SkillSet implements Externalizable {

	public Node model = new Node("SkillSet");

	public LinkedList<Node> models = new LinkedList<Node>();

	public Hook hook = new Hook();

	public SkillSet() {

		model.attachChild(hook.getDevice());
		models.add(model);
		GameState.rootNode.attachChild(model);
	}

	/**
	 * Builds the device model once the textures are loaded.
	 */
	public void apply() {

		Node device = ModelLoader.loadModel("/data/model/hook_device01");
		device.setRenderState(Textures.hookDeviceTexture);
		hook.getDevice().attachChild(device);
		model.updateRenderState();
	}

	public void update(float deltaTime) {

		hook.update(deltaTime);
	}

	/**
	 * Lets go of the hook, for a level that is disposed.
	 */
	public void reset() {

		hook.detach();
	}

	public void writeExternal(ObjectOutput out) throws IOException {

		model.getLocalTranslation().writeExternal(out);
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		model.getLocalTranslation().readExternal(in);
	}
}
