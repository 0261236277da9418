package net.fenrezo.android.ui.tools;

/**
 * Gives the vertical offset of the app bar above a list; 0 means fully expanded.
 */
public interface IAppbarOffsetProvider {
    int getOffset();
}
