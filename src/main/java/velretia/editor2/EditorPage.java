/*
 * A hidden node for one menu page, holding a title label and a list of FieldEditors, each bound by
 * reflection to a public field of some object. Subclasses decide through activate and isAvailable
 * how the page is filled and whether the menu may stop on it.
 */
package velretia.editor2;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;

import velretia.LevelManager;

import java.util.ArrayList;

public abstract class EditorPage extends Node {
	
	private Text title;
	public ArrayList fields;
	
	public EditorPage( String title ) {
		super();
		
		//dev mode stuff
		this.title = LevelManager.createLabel( "<-- " + title + " -->", EditorMenu.baseX, EditorMenu.baseY, this );
		this.title.setLocalScale(1.5f);
		this.title.setTextColor(ColorRGBA.white);
		
		fields = new ArrayList();
		
		//don't show
		setCullMode(2); 
	}
	
	public abstract void activate();
	public abstract boolean isAvailable();
	
	public final void addField(Object target, String variableName)
	{
		try {
			// getField finds only public fields. The list size before adding gives the row index,
			// and a missing name prints a stack trace and adds no row.
			FieldEditor fieldEd = new FieldEditor(target,target.getClass().getField(variableName),fields.size());
			
			fields.add(fieldEd);
			attachChild(fieldEd);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

	}
	
	public final void refresh() {
		for( FieldEditor fieldEd : (ArrayList<FieldEditor>) fields ) {
			fieldEd.loadValue();
		}
	}
	
	public final void clearFields() {
		for( FieldEditor fieldEd : (ArrayList<FieldEditor>) fields ) {
			fieldEd.removeFromParent();
		}
		fields.clear();
	}
}
