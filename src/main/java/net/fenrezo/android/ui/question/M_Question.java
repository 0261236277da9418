/*
 * Serializable question model. Its fields are set and read through plain accessors, and every list
 * getter returns the stored list itself, not a copy. Besides the server fields, it carries parsed
 * solutions, the standard answers, the student's chosen options and attachments. getTypeString
 * turns the numeric qType code into a Chinese label. The nested AnswersEntity describes one option
 * as it arrives with the question, including whether the student picked it. Note that rw is a
 * boolean here, while the ChallengeUserAnswer field of the same name is a String.
 */
package net.fenrezo.android.ui.question;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.solution.SolutionBean;

public class M_Question implements Serializable {

    private String content;
    /**
     * Options as delivered with the question. These are separate from mServerAnswerList, which
     * holds AnswersBean entries.
     */
    private List<AnswersEntity> answers;
    private List<M_QuestSkill> qQuestSkillRels;
    private List<M_KnowledgePoint> qTags;
    private String qType;
    private String questionId;
    private boolean rw;
    private String solution;
    private String solutionId;
    private String parentId;
    private String sort;

    //题目解析数据
    private List<SolutionBean> mSolutionList;
    //是用来存储服务器上标准答案
    private List<AnswersBean> mServerAnswerList;
    //是用来存储学生的选项
    private List<String> mUserAnswerList;
    //题目附件
    private List<M_Resource> mQuestionFileList;

    private String videoUrl;

    private String wrappedQID;

    private long useTime;


    public List<AnswersEntity> getAnswers() {
        return answers;
    }

    public String getContent() {
        return content;
    }

    public String getParentId() {
        return parentId;
    }

    public String getQType() {
        return qType;
    }

    public List<M_Resource> getQuestionFileList() {
        return mQuestionFileList;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * Returns the held list, so any change a caller makes is seen by this question as well.
     */
    public List<AnswersBean> getServerAnswerList() {
        return mServerAnswerList;
    }

    public String getSolution() {
        return solution;
    }

    public String getSolutionId() {
        return solutionId;
    }

    public List<SolutionBean> getSolutionList() {
        return mSolutionList;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Maps codes to labels: "11" single choice, "12" multiple choice, "3" fill in the blank, "4"
     * subjective, "2" true or false, "5" spoken. Any other code returns "". A null qType throws
     * NullPointerException, as a switch on a null String does.
     */
    public String getTypeString() {
        String typeName;
        switch (qType) {
            case "11":
                typeName = "单选题";
                break;
            case "12":
                typeName = "多选题";
                break;
            case "3":
                typeName = "填空题";
                break;
            case "4":
                typeName = "主观题";
                break;
            case "2":
                typeName = "判断题";
                break;
            case "5":
                typeName = "口语";
                break;
            default:
                typeName = "";
                break;
        }

        return typeName;
    }

    public long getUseTime() {
        return useTime;
    }

    /**
     * Returns the held list, so adding a choice here changes this question's stored answers
     * directly.
     */
    public List<String> getUserAnswerList() {
        return mUserAnswerList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getWrappedQID() {
        return wrappedQID;
    }

    public List<M_QuestSkill> getqQuestSkillRels() {
        return qQuestSkillRels;
    }

    public List<M_KnowledgePoint> getqTags() {
        return qTags;
    }

    public boolean isRw() {
        return rw;
    }

    public void setAnswers(List<AnswersEntity> answers) {
        this.answers = answers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setQType(String qType) {
        this.qType = qType;
    }

    public void setQuestionFileList(List<M_Resource> questionFileList) {
        mQuestionFileList = questionFileList;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setRw(boolean rw) {
        this.rw = rw;
    }

    public void setServerAnswerList(List<AnswersBean> serverAnswerList) {
        mServerAnswerList = serverAnswerList;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setSolutionId(String solutionId) {
        this.solutionId = solutionId;
    }

    public void setSolutionList(List<SolutionBean> solutionList) {
        mSolutionList = solutionList;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setUserAnswerList(List<String> userAnswerList) {
        mUserAnswerList = userAnswerList;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    public void setqQuestSkillRels(List<M_QuestSkill> qQuestSkillRels) {
        this.qQuestSkillRels = qQuestSkillRels;
    }

    public void setqTags(List<M_KnowledgePoint> qTags) {
        this.qTags = qTags;
    }

    /**
     * A single option with its content, id, correctness flag, student-picked flag and sort key,
     * all held as strings exactly as received.
     */
    public static class AnswersEntity implements Serializable {

        private String answerContent;
        private String answerId;
        private String sContent;
        private String isCorrect;
        private String isStuans;
        private String sort;

        public String getAnswerContent() {
            return answerContent;
        }

        public String getAnswerId() {
            return answerId;
        }

        public String getIsCorrect() {
            return isCorrect;
        }

        public String getIsStuans() {
            return isStuans;
        }

        public String getSort() {
            return sort;
        }

        /**
         * The accessor name is built as "get" plus the field name sContent, keeping its lower-case
         * 's'.
         */
        public String getsContent() {
            return sContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public void setIsCorrect(String isCorrect) {
            this.isCorrect = isCorrect;
        }

        public void setIsStuans(String isStuans) {
            this.isStuans = isStuans;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setsContent(String sContent) {
            this.sContent = sContent;
        }
    }
}
