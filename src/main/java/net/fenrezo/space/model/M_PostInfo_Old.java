/*
 * Holds a post snapshot: ids, flags and times as Strings, plus the current circle, lists of
 * circles, votes, evaluations and resources, and a share record. It implements Serializable with a
 * fixed serialVersionUID, so each nested object and list element must also be Serializable for
 * writing to succeed. Two fields are public and are used directly, while the rest go through
 * accessor pairs that store and return the references as they are given.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class M_PostInfo_Old implements Serializable {
    /**
     * Fixed at 1L, so streams written earlier still load after fields are added or removed;
     * changing the value makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The vote, praise and delete flags are text, so checks must compare strings and treat null as
     * unset.
     */
    private String isVoteOver;
    private String isVoted;
    private String isPraise;
    private String schoolId;
    private String postId;
    private String allowEvaluation;
    private String voterTurnout;
    private String studentId;
    private String createTime;
    private String fileSuffix;
    private String range;
    private String fileType;
    /**
     * Held separately from circleInfos; setting one never updates the other, so code that changes
     * the current circle must keep both consistent itself.
     */
    private M_CircleInfo currentCircleInfo;
    private String rangeId;
    private String isDelete;
    /**
     * praiseCount and voterTurnout are kept as text, so they must be parsed before any arithmetic
     * is done on them.
     */
    private String praiseCount;
    private String userPraiseDesc;
    private String postType;
    private String voteEndTime;
    private List<M_Resource> resources;
    private List<M_CircleInfo> circleInfos;
    private List<M_VoteInfo> voteInfos;
    /**
     * Holds M_Evaluation records, which are Serializable, so each evaluation is written along with
     * the post.
     */
    private List<M_Evaluation> evaluation;

    private String isMyself;
    /**
     * Public with no accessors, unlike the other fields, so they are read and assigned directly
     * and stay null until assigned.
     */
    public String actPostId;
    public String actSchoolId;

    private String textContent;

    /**
     * A list of plain strings, so it serializes without extra requirements on its elements.
     */
    private List<String> shareCircle;


    /**
     * M_PostShare implements Serializable, so the share record is written out along with the post.
     */
    private M_PostShare postShare;// 多一层，share

    public String getAllowEvaluation() {
        return allowEvaluation;
    }

    public List<M_CircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public String getCreateTime() {
        return createTime;
    }

    public M_CircleInfo getCurrentCircleInfo() {
        return currentCircleInfo;
    }

    /**
     * Returns the stored list itself, so adding an evaluation through the result changes this post
     * without a setter call.
     */
    public List<M_Evaluation> getEvaluation() {
        return evaluation;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String getFileType() {
        return fileType;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsMyself() {
        return isMyself;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public String getIsVoteOver() {
        return isVoteOver;
    }

    public String getIsVoted() {
        return isVoted;
    }

    public String getPostId() {
        return postId;
    }

    public M_PostShare getPostShare() {
        return postShare;
    }

    public String getPostType() {
        return postType;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getRange() {
        return range;
    }

    public String getRangeId() {
        return rangeId;
    }

    /**
     * Returns the live resource list, or null if it was never set.
     */
    public List<M_Resource> getResources() {
        return resources;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public List<String> getShareCircle() {
        return shareCircle;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getUserPraiseDesc() {
        return userPraiseDesc;
    }

    public String getVoteEndTime() {
        return voteEndTime;
    }

    public List<M_VoteInfo> getVoteInfos() {
        return voteInfos;
    }

    public String getVoterTurnout() {
        return voterTurnout;
    }

    public void setAllowEvaluation(String allowEvaluation) {
        this.allowEvaluation = allowEvaluation;
    }

    /**
     * Stores the caller's list reference without copying it, and currentCircleInfo is left
     * unchanged.
     */
    public void setCircleInfos(List<M_CircleInfo> circleInfos) {
        this.circleInfos = circleInfos;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCurrentCircleInfo(M_CircleInfo currentCircleInfo) {
        this.currentCircleInfo = currentCircleInfo;
    }

    /**
     * Replaces the whole list reference; evaluations held only in the previous list are no longer
     * reachable through this post.
     */
    public void setEvaluation(List<M_Evaluation> evaluation) {
        this.evaluation = evaluation;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsMyself(String isMyself) {
        this.isMyself = isMyself;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setIsVoteOver(String isVoteOver) {
        this.isVoteOver = isVoteOver;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostShare(M_PostShare postShare) {
        this.postShare = postShare;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRangeId(String rangeId) {
        this.rangeId = rangeId;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setShareCircle(List<String> shareCircle) {
        this.shareCircle = shareCircle;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setUserPraiseDesc(String userPraiseDesc) {
        this.userPraiseDesc = userPraiseDesc;
    }

    public void setVoteEndTime(String voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public void setVoteInfos(List<M_VoteInfo> voteInfos) {
        this.voteInfos = voteInfos;
    }

    public void setVoterTurnout(String voterTurnout) {
        this.voterTurnout = voterTurnout;
    }

}
