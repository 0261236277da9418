/*
 * Holds a vote or activity post to publish or update, written as JSON and kept as JSON while its
 * files upload. The four public fields carry the activity parts, and the private fields with
 * getters and setters carry the post itself. It repeats most fields of M_PostInfo, with vote
 * options and a theme file instead of postShare.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A vote or activity post to publish (circle/publishPost, circle/updateActivityInfo). Sent as
 * JSON and kept as JSON while its files upload.
 */
public class M_CirclePublishPost implements Serializable {

    /**
     * startTime, actPostId, actSchoolId and activity are public and have no accessors, so callers
     * read and set them directly.
     */
    public String startTime;
    public String actPostId;
    public String actSchoolId;
    /**
     * activity holds the activity's approval rule, posting rule, text, address, topic and banner
     * key.
     */
    public M_Activity activity;

    /**
     * postType tells the vote and activity kinds apart. It is a string, matched as text.
     */
    private String postType;
    private String textContent;
    private String allowEvaluation;
    private String voteEndTime;
    /**
     * None of the list fields has an initial value, so resources, space and voteInfos stay null
     * until set. Code reading them must check before iterating.
     */
    private List<M_Resource> resources;
    private List<M_ShareCircle> space;
    /**
     * Each entry is one option with its own sortNum, text and picture.
     */
    private List<M_CirclePublishPostVote> voteInfos;
    /**
     * themeFile is one resource kept apart from the resources list.
     */
    private M_Resource themeFile;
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

    public List<M_CirclePublishPostVote> getVoteInfos() {
        return voteInfos;
    }

    public void setVoteInfos(List<M_CirclePublishPostVote> voteInfos) {
        this.voteInfos = voteInfos;
    }

    public M_Resource getThemeFile() {
        return themeFile;
    }

    public void setThemeFile(M_Resource themeFile) {
        this.themeFile = themeFile;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
