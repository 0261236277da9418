package net.fenrezo.space.events;

import net.fenrezo.space.model.re.RE_PostDetail;

/**
 * RxBus: a post was liked or voted on.
 */
public class CircleEvent {

    public final RE_PostDetail.PostDetailBean.PostInfoBean postInfo;

    public CircleEvent(RE_PostDetail.PostDetailBean.PostInfoBean postInfo) {
        this.postInfo = postInfo;
    }
}
