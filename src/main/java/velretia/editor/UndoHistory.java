/*
 * Doubly linked stack of executed commands: head is the newest still applied, next links lead to
 * older ones, and previous links lead to newer undone ones.
 */
package velretia.editor;

import velretia.command.Command;

public final class UndoHistory {
    private Command head = null;
    private Command tail;

    public final boolean push(Command command) {
        if (!command.execute()) {
            return false;
        }
        if (head != null) {
            head.previous = command;
        }
        // A new command becomes the head and drops the link to any undone commands, so they can no
        // longer be redone.
        command.next = head;
        head = command;
        head.previous = null;
        if (head.next == null) {
            tail = command;
        }
        return true;
    }

    public final boolean pop() {
        if (head == null) {
            return false;
        }
        boolean result = head.undo();
        // The head moves one step older even when undo() returns false.
        head = head.next;
        return result;
    }

    /**
     * When everything is undone, redo starts again from tail, the oldest command still kept.
     */
    public final boolean redo() {
        if (head == null) {
            if (tail != null) {
                head = tail;
                return head.execute();
            } else {
                return false;
            }
        }
        if (head.previous == null) {
            return false;
        }
        head = head.previous;
        return head.execute();
    }
}
