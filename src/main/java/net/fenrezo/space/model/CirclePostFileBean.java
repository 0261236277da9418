/*
 * Serializable holder for a resource list, an audio list and a resource type, tied either to an
 * M_PostInfo or to an M_CirclePublishPost. Each four-argument constructor fills one of those two
 * fields and leaves the other null. The lists are stored as given, not copied.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;

public class CirclePostFileBean implements Serializable {
    public M_PostInfo postInfo;
    public M_CirclePublishPost mPublishPost;
    public String resourceType;
    public ArrayList<M_Resource> resourceList;
    public ArrayList<M_Resource> audioList;

    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> audioList, M_PostInfo postInfo, String resourceType) {
        this.resourceList = resourceList;
        this.audioList = audioList;
        this.postInfo = postInfo;
        this.resourceType = resourceType;
    }

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public CirclePostFileBean() {
        super();
    }

    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> audioList, M_CirclePublishPost mPublishPost, String resourceType) {
        this.resourceList = resourceList;
        this.audioList = audioList;
        this.mPublishPost = mPublishPost;
        this.resourceType = resourceType;
    }
}
