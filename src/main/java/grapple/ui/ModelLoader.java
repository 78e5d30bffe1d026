package grapple.ui;

import com.jme.bounding.BoundingSphere;
import com.jme.math.Vector3f;
import com.jme.scene.Node;
import com.jme.util.export.binary.BinaryImporter;

/**
 * Loads binary .jme models, adds a bounding sphere and turns them a quarter turn about the x axis
 */
public class ModelLoader {
	public static Node loadModel(String nodename) {
		Node model=null;
		try {
			model = (Node)BinaryImporter.getInstance().load(ModelLoader.class.getResource(nodename+".jme"));
			model.setModelBound(new BoundingSphere());
			model.updateModelBound();
			model.getLocalRotation().fromAngleAxis(1.5707964f, new Vector3f(-1,0,0));
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return model;
	}
}
