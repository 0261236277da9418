package net.fenrezo.android.common.component;

/**
 * Receives commands from a view, such as the send command of a comment bar with its text.
 */
public interface IAction {

    void doCommand(String command, Object data);
}
