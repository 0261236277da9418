/*
 * Holds only an empty inner class, RollCall, with no members.
 */
package net.fenrezo.space.util;

public class BaseDataHelper {

    public class RollCall {
    }
}
