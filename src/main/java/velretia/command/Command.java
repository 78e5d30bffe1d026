/*
 * Base for undoable actions; next and previous can link commands into a chain.
 */
package velretia.command;

public abstract class Command {
    public Command next;
    public Command previous;
    
    public abstract boolean execute();
    public abstract boolean undo();
}
