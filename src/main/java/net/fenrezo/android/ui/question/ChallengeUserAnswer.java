/*
 * Holds a user's answer to one question. Fastjson serializes the plain string fields, while the
 * fields marked serialize = false are client-side state left out of the JSON. generateContent
 * builds sContent from answerContentList, so it must run after that list is filled and before
 * serialization.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.ui.tools.XLLatexUIHelper;

public class ChallengeUserAnswer implements Serializable {

    private static final long serialVersionUID = -4952579259647549415L;

    /**
     * Used only as the starting capacity, so the lists can still grow past four entries.
     */
    private static final int ANSWER_MAX_SIZE = 4;

    public String sContent;

    public String qType;

    public String queId;

    public String rw;

    public String queTime;

    public String version;

    @JSONField(serialize = false)
    public List<String> answerIdList = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> answerContentList = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> rightAnswerIds = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<String> wrongAnswerIds = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public List<Integer> wrongCodes = new ArrayList<>(ANSWER_MAX_SIZE);

    @JSONField(serialize = false)
    public boolean isSubmitted;   //当前答案有无提交

    @JSONField(serialize = false)
    public String listenServerDesc;  // 口语评测时的评分说明


    public void generateContent() {
        // Items are joined with '$', so two transformed values a and b become "a$b". An empty list
        // gives an empty string.
        sContent = TextUtils.join("$", XLLatexUIHelper.transformUploadValue(answerContentList));
    }
}
