/*
 * Models the response to a post detail request: RE_PostDetail adds a publish flag and one
 * PostDetailBean to what it inherits from RE_Result. PostDetailBean carries the author, space and
 * counter data of one post. It points to a PostInfoBean with the post body, interaction flags and
 * attachments, and can hold a list of further PostDetailBean items, so the data forms a tree of
 * one type. Every accessor here reads or writes its own field with no checks, conversion or shared
 * state, so any call order works and any value, null included, is stored as given.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.extension.adapter.M_EmptyHolderFeature;
import net.fenrezo.space.model.IconBean;
import net.fenrezo.space.model.M_ActivityBean;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_Share;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.SpaceInfo;

/**
 * Beyond RE_Result it adds only isPublish and the post wrapper; there is no constructor or
 * initializer, so both stay null until set.
 */
public class RE_PostDetail extends RE_Result {

    /**
     * Kept as text rather than boolean, so callers compare strings to read it, and null covers
     * both a value that was never set and an explicit null.
     */
    private String isPublish;
    /**
     * The accessors for this field are named getPostDetail and setPostDetail, so the field name
     * and the bean property name differ: a mapper that binds by field sees wrapper, while one that
     * binds by accessor sees postDetail.
     */
    private PostDetailBean wrapper;

    public String getIsPublish() {
        return isPublish;
    }

    /**
     * Returns the wrapper field unchanged, which is null until setPostDetail has stored a post.
     */
    public PostDetailBean getPostDetail() {
        return wrapper;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setPostDetail(PostDetailBean wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * One post with its author and space data. Java serialization of it also writes postInfo,
     * posts and mayInterestedSpaces, so the objects held in those fields must be Serializable for
     * writing to succeed once they are non-null.
     */
    public static class PostDetailBean extends M_EmptyHolderFeature implements Serializable {
        private String createTime;
        /**
         * dcount and fcount are int, so a count that was never set reads as 0 rather than null,
         * and unlike the String counters in PostInfoBean they need no parsing.
         */
        private int dcount;
        private int fcount;
        private String schoolId;
        private String spaceId;
        private String status;
        /**
         * type is also an int that defaults to 0, so an unset type and a type of 0 cannot be told
         * apart.
         */
        private int type;
        private String userDesc;
        private String userHead;
        private String userId;
        private String userName;
        private String banner1;
        private String banner2;
        private String banner7;
        private String icon;
        private String smallIcon;
        private String smallIconInfo;
        private String spaceName;
        private String identityId;
        /**
         * Like isPublish, this flag is a String, and nothing here checks which values it holds.
         */
        private String isNeedStyle;
        private List<SpaceInfo> mayInterestedSpaces;
        private PostInfoBean postInfo;
        /**
         * Nested posts of this same type, so each element may carry its own postInfo and posts.
         * The type sets no depth limit, and code that walks the tree recursively has to stop at a
         * null or empty list.
         */
        private List<PostDetailBean> posts;

        public String getBanner1() {
            return banner1;
        }

        public String getBanner2() {
            return banner2;
        }

        public String getBanner7() {
            return banner7;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getDcount() {
            return dcount;
        }

        public int getFcount() {
            return fcount;
        }

        public String getIcon() {
            return icon;
        }

        public String getIdentityId() {
            return identityId;
        }

        public String getIsNeedStyle() {
            return isNeedStyle;
        }

        /**
         * Returns the stored list itself, not a copy, so changes a caller makes to it show up in
         * this bean; every list getter in this file works the same way.
         */
        public List<SpaceInfo> getMayInterestedSpaces() {
            return mayInterestedSpaces;
        }

        public PostInfoBean getPostInfo() {
            return postInfo;
        }

        public List<PostDetailBean> getPosts() {
            return posts;
        }

        public String getSchoolId() {
            return schoolId;
        }

        public String getSmallIcon() {
            return smallIcon;
        }

        public String getSmallIconInfo() {
            return smallIconInfo;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public String getSpaceName() {
            return spaceName;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public String getUserHead() {
            return userHead;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setBanner1(String banner1) {
            this.banner1 = banner1;
        }

        public void setBanner2(String banner2) {
            this.banner2 = banner2;
        }

        public void setBanner7(String banner7) {
            this.banner7 = banner7;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDcount(int dcount) {
            this.dcount = dcount;
        }

        public void setFcount(int fcount) {
            this.fcount = fcount;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public void setIsNeedStyle(String isNeedStyle) {
            this.isNeedStyle = isNeedStyle;
        }

        /**
         * Stores the caller's list reference as is, so later changes made through either reference
         * are shared.
         */
        public void setMayInterestedSpaces(List<SpaceInfo> mayInterestedSpaces) {
            this.mayInterestedSpaces = mayInterestedSpaces;
        }

        public void setPostInfo(PostInfoBean postInfo) {
            this.postInfo = postInfo;
        }

        public void setPosts(List<PostDetailBean> posts) {
            this.posts = posts;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public void setSmallIcon(String smallIcon) {
            this.smallIcon = smallIcon;
        }

        public void setSmallIconInfo(String smallIconInfo) {
            this.smallIconInfo = smallIconInfo;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }

        public void setSpaceName(String spaceName) {
            this.spaceName = spaceName;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUserDesc(String userDesc) {
            this.userDesc = userDesc;
        }

        public void setUserHead(String userHead) {
            this.userHead = userHead;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Body and interaction state of one post. Its flags come in two forms: String fields such
         * as isDelete or isMyself, and boolean fields whose unset value is false. Its schoolId and
         * createTime are separate from the PostDetailBean fields of the same names, and nothing
         * keeps them in step.
         */
        public static class PostInfoBean implements Serializable {
            private M_ActivityBean activity;
            private String collectStatus;
            private String createTime;
            private String endTimeDescription;
            /**
             * For boolean fields with an is prefix, the accessors drop the prefix
             * (isEvaByLoginUser() and setEvaByLoginUser), so the bean property is evaByLoginUser
             * while the field keeps the prefix; isPraByLoginUser and isVoteByLoginUser follow the
             * same pattern.
             */
            private boolean isEvaByLoginUser;
            /**
             * The counts here (evaCount, praiseCount, shareCount and voterTurnout) are Strings, so
             * arithmetic on them needs parsing, and Integer.parseInt throws NumberFormatException
             * for null or non-numeric text.
             */
            private String evaCount;
            private List<IconBean> evaUsers;
            private List<M_Evaluation> evaluation;
            private String isBannedTalk;
            private String isCanShare;
            private String isDelete;
            private String isMyself;
            /**
             * isPraByLoginUser (boolean) and isPraise (String) are independent fields, so setting
             * one does not update the other.
             */
            private boolean isPraByLoginUser;
            private String isPraise;
            private String isSetMark;
            /**
             * isTop has two getters, getIsTop and isTop, and two setters, setIsTop and setTop, all
             * bound to this one field, so a write through either setter is seen by both getters.
             */
            private boolean isTop;
            private boolean isVoteByLoginUser;
            /**
             * Vote state is split between the String flags isVoteOver and isVoted and the boolean
             * isVoteByLoginUser, and nothing here keeps them consistent with each other.
             */
            private String isVoteOver;
            private String isVoted;
            private String mark;
            private String postId;
            private String postType;
            private String praiseCount;
            private String range;
            private String rangeId;
            private String recommendType;
            private List<M_Resource> resources;
            private String schoolId;
            private M_Share share;
            private List<String> shareCircle;
            private String shareCount;
            /**
             * This is net.fenrezo.space.model.SpaceBean, which is not the nested
             * Re_ShortSpace.SpaceBean that shares its simple name.
             */
            private List<SpaceBean> spaceDTOs;
            private String startTime;
            private String textContent;
            private M_Resource themeFile;
            private List<M_VoteInfo> voteInfos;
            private String voterTurnout;

            public M_ActivityBean getActivity() {
                return activity;
            }

            public String getCollectStatus() {
                return collectStatus;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEndTimeDescription() {
                return endTimeDescription;
            }

            public String getEvaCount() {
                return evaCount;
            }

            public List<IconBean> getEvaUsers() {
                return evaUsers;
            }

            public List<M_Evaluation> getEvaluation() {
                return evaluation;
            }

            public String getIsBannedTalk() {
                return isBannedTalk;
            }

            public String getIsCanShare() {
                return isCanShare;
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

            public String getIsSetMark() {
                return isSetMark;
            }

            public boolean getIsTop() {
                return isTop;
            }

            public String getIsVoteOver() {
                return isVoteOver;
            }

            public String getIsVoted() {
                return isVoted;
            }

            public String getMark() {
                return mark;
            }

            public String getPostId() {
                return postId;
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

            public String getRecommendType() {
                return recommendType;
            }

            public List<M_Resource> getResources() {
                return resources;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public M_Share getShare() {
                return share;
            }

            public List<String> getShareCircle() {
                return shareCircle;
            }

            public String getShareCount() {
                return shareCount;
            }

            public List<SpaceBean> getSpaceDTOs() {
                return spaceDTOs;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTextContent() {
                return textContent;
            }

            public M_Resource getThemeFile() {
                return themeFile;
            }

            public List<M_VoteInfo> getVoteInfos() {
                return voteInfos;
            }

            public String getVoterTurnout() {
                return voterTurnout;
            }

            public boolean isEvaByLoginUser() {
                return isEvaByLoginUser;
            }

            public boolean isPraByLoginUser() {
                return isPraByLoginUser;
            }

            public boolean isTop() {
                return isTop;
            }

            public boolean isVoteByLoginUser() {
                return isVoteByLoginUser;
            }

            public void setActivity(M_ActivityBean activity) {
                this.activity = activity;
            }

            public void setCollectStatus(String collectStatus) {
                this.collectStatus = collectStatus;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setEndTimeDescription(String endTimeDescription) {
                this.endTimeDescription = endTimeDescription;
            }

            public void setEvaByLoginUser(boolean isEvaByLoginUser) {
                this.isEvaByLoginUser = isEvaByLoginUser;
            }

            public void setEvaCount(String evaCount) {
                this.evaCount = evaCount;
            }

            public void setEvaUsers(List<IconBean> evaUsers) {
                this.evaUsers = evaUsers;
            }

            public void setEvaluation(List<M_Evaluation> evaluation) {
                this.evaluation = evaluation;
            }

            public void setIsBannedTalk(String isBannedTalk) {
                this.isBannedTalk = isBannedTalk;
            }

            public void setIsCanShare(String isCanShare) {
                this.isCanShare = isCanShare;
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

            public void setIsSetMark(String isSetMark) {
                this.isSetMark = isSetMark;
            }

            public void setIsTop(boolean isTop) {
                this.isTop = isTop;
            }

            public void setIsVoteOver(String isVoteOver) {
                this.isVoteOver = isVoteOver;
            }

            public void setIsVoted(String isVoted) {
                this.isVoted = isVoted;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public void setPostId(String postId) {
                this.postId = postId;
            }

            public void setPostType(String postType) {
                this.postType = postType;
            }

            /**
             * Assigns without this., which works only because the parameter name differs from the
             * field name. If the parameter were renamed to isPraByLoginUser, the line would assign
             * the parameter to itself and leave the field unchanged.
             */
            public void setPraByLoginUser(boolean praByLoginUser) {
                isPraByLoginUser = praByLoginUser;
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

            public void setRecommendType(String recommendType) {
                this.recommendType = recommendType;
            }

            public void setResources(List<M_Resource> resources) {
                this.resources = resources;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public void setShare(M_Share share) {
                this.share = share;
            }

            public void setShareCircle(List<String> shareCircle) {
                this.shareCircle = shareCircle;
            }

            public void setShareCount(String shareCount) {
                this.shareCount = shareCount;
            }

            /**
             * The element type is the SpaceBean imported from net.fenrezo.space.model, so passing
             * a list of Re_ShortSpace.SpaceBean does not compile here.
             */
            public void setSpaceDTOs(List<SpaceBean> spaceDTOs) {
                this.spaceDTOs = spaceDTOs;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setTextContent(String textContent) {
                this.textContent = textContent;
            }

            public void setThemeFile(M_Resource themeFile) {
                this.themeFile = themeFile;
            }

            /**
             * Same pattern as setPraByLoginUser: the parameter top differs from the field isTop,
             * so the bare assignment reaches the field.
             */
            public void setTop(boolean top) {
                isTop = top;
            }

            /**
             * The bare assignment reaches the field isVoteByLoginUser only because the parameter
             * is named voteByLoginUser.
             */
            public void setVoteByLoginUser(boolean voteByLoginUser) {
                isVoteByLoginUser = voteByLoginUser;
            }

            public void setVoteInfos(List<M_VoteInfo> voteInfos) {
                this.voteInfos = voteInfos;
            }

            public void setVoterTurnout(String voterTurnout) {
                this.voterTurnout = voterTurnout;
            }

        }
    }
}
