/*
 * A code and name pair whose toString returns only the name.
 */
package net.fenrezo.space.model;

public class ActivateSpaceType {
    public String code;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
