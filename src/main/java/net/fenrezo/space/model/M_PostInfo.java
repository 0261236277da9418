/*
 * Holds a text, picture, video, file or share post on its way to circle/publishPost, written as
 * JSON and kept as JSON while files upload. Every field is private with a plain getter and setter,
 * and it has no logic of its own. M_CirclePublishPost carries the vote and activity kinds with the
 * same core fields.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A post to publish (circle/publishPost): text, picture/video/file post, or a share. Sent as
 * JSON and kept as JSON while its files upload, so every field has a getter and a setter.
 */
public class M_PostInfo implements Serializable {

    /**
     * postType and allowEvaluation are strings, so their values are matched as text, not as
     * numbers or booleans.
     */
    private String postType;
    private String textContent;
    private String allowEvaluation;
    private String voteEndTime;
    /**
     * No field has an initial value, so resources, space and postShare stay null until set.
     * Readers must check before use.
     */
    private List<M_Resource> resources;
    private List<M_ShareCircle> space;
    /**
     * postShare holds what is being shared when the post is a share.
     */
    private M_PostShare postShare;
    /**
     * studentId is sent with the post as a plain string id and stays null unless set.
     */
    private String studentId;

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<M_ShareCircle> getSpace() {
        return space;
    }

    public void setSpace(List<M_ShareCircle> space) {
        this.space = space;
    }

    public M_PostShare getPostShare() {
        return postShare;
    }

    public void setPostShare(M_PostShare postShare) {
        this.postShare = postShare;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
