package gui;

/** Where a button's label sits relative to its x offset: starts there, is centred on it, or ends there. */
public enum Alignment {
   LEFT, CENTER, RIGHT
}
