/*
 * Serializable holder for one icon string, with equality and hashing by that string; hashCode maps
 * a null icon to 0.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class IconBean implements Serializable{

    private String icon;
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Equal only when both objects are exactly IconBean and their icon strings match.
        return this.icon.equals(((IconBean) o).getIcon());
    }

    @Override
    public int hashCode() {
        return icon == null ? 0 : icon.hashCode();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
