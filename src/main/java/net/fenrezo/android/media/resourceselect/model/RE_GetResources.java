/*
 * Adds a resource list to the fields inherited from RE_Result; the list stays null until
 * setResources is called, so readers should expect null.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * One page of cloud-disk resources.
 */
public class RE_GetResources extends RE_Result {

    private List<M_Resource> resources;

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }
}
