/*
 * Builds a developer menu drawn over the game that edits object fields through typed keys, one
 * page at a time. The menu node holds EditorPage children, shows only the current page and keeps
 * at most one FieldEditor highlighted. F5 toggles editing, left and right change page, up and down
 * change field, typing edits the selected text and Return writes it back. Keys are handled only in
 * dev mode with the debug console off, and the menu's own cull mode serves as the editing flag.
 */
package velretia.editor2;

import com.jme.input.KeyInput;
import com.jme.input.KeyInputListener;
import com.jme.scene.Node;
import com.jme.system.DisplaySystem;

import velretia.GameState;
import velretia.gm;
import velretia.OptionsConfig;

import grapple.ui.RenderStates;

import java.util.ArrayList;

public final class EditorMenu extends Node implements KeyInputListener {
	
	/**
	 * Screen coordinates that pages and field editors read when they create their labels.
	 */
	public static int baseX = 10;
	/**
	 * Reset in the constructor to the display height minus 100, so pages must be built after the
	 * menu to pick up the new value; on a 768-pixel-high display, labels start at y 668.
	 */
	public static int baseY = -60;
	
	private FieldEditor selectedField;
	private ArrayList pages;
	private EditorPage currentPage;
	
	public EditorMenu() {
		super();
		
		pages = new ArrayList();
		KeyInput.get().addListener(this);
		
		baseY = -100+DisplaySystem.getDisplaySystem().getHeight();
		
		setCullMode(3);
		
		setRenderQueueMode(4);
		setZOrder(Integer.MIN_VALUE);
		setLightCombineMode(0);
		setTextureCombineMode(5);		
		
		setRenderState(RenderStates.loadTexture("/com/jme/app/defaultfont.tga"));
		setRenderState(RenderStates.createTransparentAlphaState());
		
		updateRenderState();
	}
	
	public final EditorPage addPage(EditorPage newPage) {
		pages.add(newPage);
		attachChild(newPage);
		
		// The first page added becomes current, which also selects its first field.
		if (currentPage == null) {
			nextPage();
		}
		
		return newPage;
	}
	
	/**
	 * Calls activate on every page, not only the current one, then clears the highlighted field.
	 */
	public final void refresh() {
		for( EditorPage page : (ArrayList<EditorPage>) pages ) {
			page.activate();
		}
		selectField(null);
	}
	
	public final void hide() {
		//don't show
		setCullMode(2);
	}
	
	/**
	 * Unhighlights the previous field before highlighting the new one; passing null just clears
	 * the selection.
	 */
	private void selectField(FieldEditor fieldEd){
		if (selectedField != null)
			selectedField.setSelected(false);
		
		selectedField = fieldEd;
		
		if (selectedField != null) 
			selectedField.setSelected(true);
	}
	
	/**
	 * Moves cyclically and keeps going past pages whose isAvailable() is false, stopping at the
	 * first page that is available.
	 */
	public final void nextPage() {
		
		while(!pages.isEmpty()) {
			
			if (currentPage != null) {
				currentPage.setCullMode(2);

				int index = pages.indexOf(currentPage);
				// Wraps around: with three pages and the current page at index 2, the index
				// becomes 3, which exceeds 2, so it returns to 0.
				if (++index > (pages.size() - 1)) {
					index = 0;
				}
				currentPage = (EditorPage)(pages.get(index));
			} else {
				currentPage = (EditorPage)(pages.get(0));
			}
			
			currentPage.setCullMode(3);
			currentPage.refresh();
			
			// Every page visited moves the selection to its first field, even a page that is then
			// skipped as unavailable.
			if (!currentPage.fields.isEmpty()) {
				selectField((FieldEditor)currentPage.fields.get(0));
			}
			
			if(currentPage.isAvailable())
				return;
		}
	}
	
	public final void previousPage() {
		while(!pages.isEmpty()) {
			if (currentPage != null) {
				currentPage.setCullMode(2);

				int index = pages.indexOf(currentPage);
				// Wraps the other way: from index 0 the index becomes -1 and jumps to the last
				// page.
				if (--index < 0) {
					index = pages.size() - 1;
				}
				currentPage = (EditorPage)(pages.get(index));
			} else {
				currentPage = (EditorPage)(pages.get(0));
			}
			
			currentPage.setCullMode(3);
			currentPage.refresh();
			
			if (!currentPage.fields.isEmpty()) {
				selectField((FieldEditor)currentPage.fields.get(0));
			}
			
			if(currentPage.isAvailable())
				return;
		}
	}
	
	/**
	 * True while the cull mode is 3, the value F5 sets on opening; setting 2 on close or hide ends
	 * editing.
	 */
	public final boolean isEditing() {
		return (getCullMode() == 3); 
	}
	

	public final void onKey(char character, int code, boolean pressed) {
		if (!OptionsConfig.devMode)
			return;
		
		if (GameState.debugConsole.isEnabled())
			return;
		
		if (pressed) {
			if (code == KeyInput.KEY_F5) {
				    
				if (!isEditing()) {
					// Editing opens only when gm.getState() is not 0; closing needs
					// no such check.
					if (OptionsConfig.devMode && gm.getState() != 0) {
						setCullMode(3);
						refresh();
					}
				} else {
					setCullMode(2);
				}
				
			}
		}
		
		// Also runs for the F5 press that just opened the menu; refresh has then cleared the
		// selection, so the default branch finds no field to type into.
		if (isEditing() && pressed) {
			switch(code)
			{
			case KeyInput.KEY_LEFT:
				previousPage();
				break;
			case KeyInput.KEY_RIGHT:
				nextPage();
				break;
			case KeyInput.KEY_UP:
				// Moves the highlight up with wrap-around, or to the first field when none is
				// selected.
				if (!currentPage.fields.isEmpty()) {
					if (selectedField != null) {
						int index = currentPage.fields.indexOf(selectedField);
						if (--index < 0) {
							index = currentPage.fields.size() - 1;
						}
						selectField((FieldEditor)currentPage.fields.get(index));
					} else {
						selectField((FieldEditor)currentPage.fields.get(0));
					}
				}
				break;
			case KeyInput.KEY_DOWN:
				if (!currentPage.fields.isEmpty()) {
					if (selectedField != null) {
						int index = currentPage.fields.indexOf(selectedField);
						if (++index > (currentPage.fields.size() - 1)) {
							index = 0;
						}
						selectField((FieldEditor)currentPage.fields.get(index));
					} else {
						selectField((FieldEditor)currentPage.fields.get(0));
					}
				}
				break;
			case KeyInput.KEY_RETURN:
				// Parses the typed text and writes it into the target field.
				if (selectedField != null) 
					selectedField.storeValue();
				
				break;
			case KeyInput.KEY_BACK:
				// The break sits inside this block, so with no selected field control falls into
				// default, which then also does nothing.
				if (selectedField != null) {
					if (selectedField.value.getText().length() > 0) {
						selectedField.value.getText().deleteCharAt(selectedField.value.getText().length()-1);
					}
					break;
				}
			default:
				// Ignorable characters, such as most control codes, are dropped; anything else is
				// appended with no type check until storeValue parses it.
				if (!Character.isIdentifierIgnorable(character))
					if (selectedField != null) 
						selectedField.value.getText().append(character);
				break;
			}
			return;
		}
	}
}
