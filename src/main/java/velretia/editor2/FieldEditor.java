/*
 * Shows one field of an object as a label row, the field name followed by its value as editable
 * text, and converts between the two. loadValue writes the field's current value into the text,
 * and storeValue parses the text back into the field. Only int, float, double, boolean and String
 * fields are handled; any other type prints an error message instead.
 */
package velretia.editor2;

import com.jme.renderer.ColorRGBA;
import com.jme.scene.Node;
import com.jme.scene.Text;

import velretia.LevelManager;

import java.lang.reflect.Field;

public final class FieldEditor extends Node {
	
	private Object target;
	private Field field;

	private Text label;
	public Text value;
	
	private boolean selected;
	
	public FieldEditor(Object target, Field fieldData, int index) {
		this.target = target;
		this.field = fieldData;
		
		// Rows stack 20 units apart below the title: with baseY 668, index 2 puts this row at y
		// 608, and the value sits 150 units right of the name.
		label = LevelManager.createLabel( this.field.getName() + " =" ,
				EditorMenu.baseX + 10,	EditorMenu.baseY - 20 - index*20, this );
		value = LevelManager.createLabel( "",
				EditorMenu.baseX + 160,	EditorMenu.baseY - 20 - index*20, this );
		
		loadValue();
		
		setSelected(false);
	}
	
	public final void setSelected(boolean newSelected) {
		selected = newSelected;
		if (selected) {
			label.setTextColor(ColorRGBA.white);
			value.setTextColor(ColorRGBA.white);
		}
		else {
			label.setTextColor(ColorRGBA.gray);
			value.setTextColor(ColorRGBA.gray);
		}
	}
	
	public final void loadValue() {
		try {
			// Clearing first makes a reload replace the text instead of appending to it.
			value.getText().setLength(0);
			
			// Class.toString gives just the name for primitives such as int but prefixes "class"
			// for objects, hence the String test; boxed types such as Integer match no branch.
			if (field.getType().toString().equals("int")) {
				value.getText().append(field.getInt(target));
		    	return;
			}
			else if (field.getType().toString().equals("double")) {
				value.getText().append(field.getDouble(target));
		    	return;
			}
			else if (field.getType().toString().equals("float")) {
				value.getText().append(field.getFloat(target));
		    	return;
			}
			else if (field.getType().toString().equals("boolean")) {
				value.getText().append(field.getBoolean(target));
		    	return;
			}
			else if (field.getType().toString().equals("class java.lang.String")) {
				value.getText().append(field.get(target));
		    	return;
			}
			
			System.out.println("ERROR! Invalid variable type!");
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public final void storeValue() {
		try {
			
			if (field.getType().toString().equals("int")) {
				field.setInt(target,Integer.parseInt(value.getText().toString()));
		    	return;
			}
			else if (field.getType().toString().equals("float")) {
				field.setFloat(target,Float.parseFloat(value.getText().toString()));
		    	return;
			}
			else if (field.getType().toString().equals("double")) {
				field.setDouble(target,Double.parseDouble(value.getText().toString()));
		    	return;
			}
			else if (field.getType().toString().equals("boolean")) {
				// Any text other than true, ignoring case, stores false, so yes becomes false.
				field.setBoolean(target,Boolean.parseBoolean(value.getText().toString()));
		    	return;
			}
			else if (field.getType().toString().equals("class java.lang.String")) {
				field.set(target,value.getText().toString());
		    	return;
			}
			
			System.out.println("ERROR! Invalid variable type!");
			
		} catch (IllegalArgumentException e) {
			// NumberFormatException is an IllegalArgumentException, so text such as 12a for an int
			// field is caught here and the field keeps its old value.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
}
