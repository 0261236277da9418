package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A comment (or a reply, with evaluationId and evadUserId of the comment answered) to send with
 * circle/comment; files are its attachments, uploaded first when there are any.
 */
public class SendCommentBean {

    public String postId;
    public String content;
    public String evaluationId;
    public String evadUserId;
    public String studentId;
    public List<M_Resource> files;

    public SendCommentBean(String postId, String content, String evaluationId, String evadUserId, String studentId, List<M_Resource> files) {
        this.postId = postId;
        this.content = content;
        this.evaluationId = evaluationId;
        this.evadUserId = evadUserId;
        this.studentId = studentId;
        this.files = files;
    }
}
