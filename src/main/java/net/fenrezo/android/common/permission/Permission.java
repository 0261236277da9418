/*
 * Pairs a permission name with whether it was granted. equals and hashCode both use the two
 * fields, so name must be non-null for either of them to work.
 */
package net.fenrezo.android.common.permission;

/**
 * Holder class for Permission
 */

public class Permission {

    public final String  name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission)o;
        return granted == that.granted && name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // Standard 31-multiplier combine: a granted permission hashes exactly one higher than a
        // denied one with the same name.
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + '}';
    }
}
