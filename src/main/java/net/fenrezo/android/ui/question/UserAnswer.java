/*
 * Holds one answer to a question: selected ids, typed contents, attached resources and audio, plus
 * id, time used and score. The four lists are marked JSONField(serialize = false), so fastjson
 * output carries only id, useTime and score.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class UserAnswer implements Serializable {
    private static final long serialVersionUID = 8555085117840323144L;
    @JSONField(serialize = false)
    public List<String> answerIdList = new ArrayList<>();
    @JSONField(serialize = false)
    public List<String> answerContentList = new ArrayList<>();
    @JSONField(serialize = false)
    public List<M_Resource> answerResourceList = new ArrayList<>();
    @JSONField(serialize = false)
    public List<M_Resource> answerAudioList = new ArrayList<>();
    public String id;
    public long useTime;
    public Integer score;

    /**
     * Joins the typed contents with "$" for submission: ["3","x"] gives "3$x", and an empty list
     * gives "".
     */
    public String genSubmitContent() {
        return TextUtils.join("$", answerContentList);
    }
}
