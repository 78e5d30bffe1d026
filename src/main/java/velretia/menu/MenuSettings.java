package velretia.menu;

/** Settings of the menu cursor. */
public final class MenuSettings {
	/**
	 * The cursor moves by the mouse deltas from where CursorNode puts it, the screen centre, rather
	 * than jumping to the system pointer.
	 */
	public static final boolean cursorMode = true;
}
