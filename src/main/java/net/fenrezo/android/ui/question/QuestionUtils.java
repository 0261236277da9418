/*
 * Grades a learner's answers to choice and fill-in questions and maps each option to a display
 * state, with small helpers for colored HTML text, entity conversion, lookup by id and time
 * totals. The question type string is parsed with ConvertUtil.toIntForServer and dispatched: type
 * 3 takes the fill-in path, types 2, 11 and 12 take the choice path, and other types yield false
 * or an empty map. Fill-in answers are normalized the same way on both sides before they are
 * compared: a LaTeX image gives its value without spaces, anything else goes through
 * ConvertUtil.toDBC. A correct fill-in answer may list alternatives for one blank with "|", or a
 * pool shared by several blanks with "||". Whole-question grading (isUserAnswerCorrect) and
 * per-option states (getOptionState) use the same matching rules but are computed separately.
 */
package net.fenrezo.android.ui.question;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * Holds no instance state; every member is static.
 */
public class QuestionUtils {

    /**
     * Font colors that greenText and redText pass to wrapTextColor.
     */
    public static final String COLOR_HEX_GREEN = "#00b84c";
    public static final String COLOR_HEX_RED = "#f14545";

    /**
     * 填空题答案  对比逻辑
     *
     * @param answerContentList 客户端填写的答案
     * @param answerBeans       答案实体
     */
    private static boolean checkFillTextAnswer(List<String> answerContentList, List<AnswersBean> answerBeans) {
        // Returns true only when every user entry, up to answerContentList.size(), matches the
        // answer bean at the same index. A null or empty list is graded false without reading
        // answerBeans, and the first failing blank breaks out, so later blanks are not checked.
        boolean isCorrect = false;
        if (answerContentList != null && !answerContentList.isEmpty()) {
            // Split lazily from the first pooled ("||") answer met, then reused for every later
            // pooled blank, so blanks that share one pool are checked against the same list.
            List<String> correctList = null;
            isCorrect = true;
            // Pool answers already accepted, so one pooled answer cannot earn credit for two
            // blanks.
            List<String> correctedUserAnswers = new ArrayList<>(answerBeans.size());
            for (int i = 0; i < answerContentList.size(); i++) {
                AnswersBean answer = answerBeans.get(i);
                // The branch is chosen by the correct answer and applied to both sides, so the
                // user's entry is normalized the same way as the answer it is compared with.
                boolean isImage = XLLatexUIHelper.isLatexImage(answer.answerContent);
                String correctContent;
                String userAnswer;
                if (isImage) {
                    correctContent = XLLatexUIHelper.latexImageGetValueWithoutSpace(answer.answerContent, false);
                    userAnswer = XLLatexUIHelper.latexImageGetValueWithoutSpace(answerContentList.get(i), false);
                } else {
                    correctContent = ConvertUtil.toDBC(answer.answerContent);
                    userAnswer = ConvertUtil.toDBC(answerContentList.get(i));
                }
                // An empty blank fails the whole question at once.
                if (TextUtils.isEmpty(userAnswer)) {
                    isCorrect = false;
                    break;
                }
                //若多选的话 答案用 "||" 隔开
                if (correctContent.contains("||")) {
                    if (correctList == null) {
                        correctList = CommonUtil.getSplitStr(correctContent, "\\|{2}");
                    }
                    if (correctList.contains(userAnswer)) {
                        //去掉之前 审核过的正确答案
                        if (correctedUserAnswers.contains(userAnswer)) {
                            isCorrect = false;
                            break;
                        } else {
                            correctedUserAnswers.add(userAnswer);
                        }
                    } else {
                        isCorrect = false;
                        break;
                    }
                } else if (correctContent.contains("|")) {
                    List<String> alternativeList = CommonUtil.getSplitStr(correctContent, "\\|");
                    if (!alternativeList.contains(userAnswer)) {
                        isCorrect = false;
                        break;
                    }
                } else {
                    // Otherwise the normalized strings must be exactly equal, case included.
                    if (!userAnswer.equals(correctContent)) {
                        isCorrect = false;
                        break;
                    }
                }
            }
        }

        return isCorrect;
    }

    /**
     * 选择题答案  对比逻辑
     *
     * @param answerIdList 用户选择的答案id列表
     * @param answerBeans  答案列表
     */
    private static boolean checkSelectAnswer(List<String> answerIdList, List<AnswersBean> answerBeans) {
        // Correct only if the selected ids are exactly the options flagged correct: every option
        // is checked, and a correct option left unselected or a wrong option selected ends with
        // false. Example: A is correct and B is not; picking A gives true, picking A and B fails
        // on B. Selected ids that match no option are not checked, and a null or empty selection
        // is false.
        boolean isCorrect = false;
        if (answerIdList != null && !answerIdList.isEmpty()) {
            isCorrect = true;
            for (int i = 0; i < answerBeans.size(); i++) {
                AnswersBean answer = answerBeans.get(i);
                boolean isCorrectAnswer = CommonUtil.isNotZero(answer.isCorrect);
                boolean isUserSelected = answerIdList.contains(answer.answerId);
                if (isCorrectAnswer && !isUserSelected || !isCorrectAnswer && isUserSelected) {
                    isCorrect = false;
                    break;
                }
            }
        }
        return isCorrect;
    }

    /**
     * 获取字符串的可能长度
     * 特殊处理 填空题的多个答案（中间用 "||" 或 "|" 分隔），取其中最长的长度
     *
     * @param correctContent
     */
    public static int getAnswerTextLength(String correctContent) {
        // The "||" test comes first, so a pooled answer is split on pairs of bars rather than
        // single ones. The result is the longest piece: "ab||cde" gives 3, "a|bc" gives 2, and
        // text with no bar returns its own length. No normalization is applied, so these are raw
        // string lengths.
        if (correctContent.contains("||") || correctContent.contains("|")) {
            String[] correctList = correctContent.split(correctContent.contains("||") ? "\\|{2}" : "\\|");
            int length = 0;
            for (String item : correctList) {
                if (item.length() > length) {
                    length = item.length();
                }
            }
            return length;
        } else {
            return correctContent.length();
        }
    }

    /**
     * 获取文本输入类题目的选项状态
     * <p>
     * 可直接直接制定为 直接指定所有为Selected状态 即选择为完成{@link QuestionState.OptionStateEnum#Selected}
     *
     * @param questionAnswerList 用户答案列表
     * @param answerBeans        正确答案列表
     * @param isEmptyMode        是否未开始状态
     */
    public static HashMap<String, QuestionState.OptionStateEnum> getInputOptionState(List<String> questionAnswerList,
                                                                                     List<AnswersBean> answerBeans,
                                                                                     boolean isEmptyMode) {
        // Maps answerId to a state for each fill-in blank. Only indexes below both list sizes get
        // an entry, so a shorter user list leaves later blanks out, and a null or empty list gives
        // an empty map. Outside empty mode the rules are those of checkFillTextAnswer, but every
        // blank is graded instead of stopping at the first mistake.
        HashMap<String, QuestionState.OptionStateEnum> optionStateHashMap = new HashMap<>(answerBeans.size());
        // Same lazily split pool shared across blanks as in checkFillTextAnswer.
        List<String> correctAnswerList = null;
        List<String> correctedUserAnswers = new ArrayList<>(answerBeans.size());
        if (!CommonUtil.isEmpty(questionAnswerList)) {
            for (int i = 0; i < questionAnswerList.size() && i < answerBeans.size(); i++) {
                AnswersBean answer = answerBeans.get(i);
                String correctContent;
                String userAnswer;
                boolean isImage = XLLatexUIHelper.isLatexImage(answer.answerContent);
                if (isImage) {
                    correctContent = XLLatexUIHelper.latexImageGetValueWithoutSpace(answer.answerContent, false);
                    userAnswer = XLLatexUIHelper.latexImageGetValueWithoutSpace(questionAnswerList.get(i), false);
                } else {
                    correctContent = ConvertUtil.toDBC(answer.answerContent);
                    userAnswer = ConvertUtil.toDBC(questionAnswerList.get(i));
                }
                // In empty mode nothing is graded; a blank is only Empty or Selected by whether it
                // has text.
                if (isEmptyMode) {
                    optionStateHashMap.put(answer.answerId, TextUtils.isEmpty(userAnswer) ?
                            QuestionState.OptionStateEnum.Empty : QuestionState.OptionStateEnum.Selected);
                } else {
                    // Once grading is shown, a blank left empty counts as Wrong.
                    if (TextUtils.isEmpty(userAnswer)) {
                        optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Wrong);
                    } else {
                        if (correctContent.contains("||")) {
                            if (correctAnswerList == null) {
                                correctAnswerList = CommonUtil.getSplitStr(correctContent, "\\|{2}");
                            }
                            if (correctAnswerList.contains(userAnswer)) {
                                //去掉之前 审核过的正确答案
                                if (correctedUserAnswers.contains(userAnswer)) {
                                    optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Wrong);
                                } else {//这个答案是正确的
                                    correctedUserAnswers.add(userAnswer);
                                    optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Correct);
                                }
                            } else {//这个答案不是正确答案
                                optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Wrong);
                            }

                        } else if (correctContent.contains("|")) {
                            List<String> alternativeList = CommonUtil.getSplitStr(correctContent, "\\|");
                            optionStateHashMap.put(answer.answerId, alternativeList.contains(userAnswer) ?
                                    QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                        } else {//普通判题
                            optionStateHashMap.put(answer.answerId, userAnswer.equals(correctContent) ?
                                    QuestionState.OptionStateEnum.Correct : QuestionState.OptionStateEnum.Wrong);
                        }
                    }
                }
            }

        }
        return optionStateHashMap;
    }

    /**
     * 获取题目的选项状态
     *
     * @param questionType       题型
     * @param answerBeans        正确答案列表
     * @param questionAnswerList 用户答案列表
     * @param isEmptyMode        是否空状态
     * @param hasResult          是否已有结果
     * @param singleWrong        是否提交后告知对错
     */
    public static HashMap<String, QuestionState.OptionStateEnum> getOptionState(String questionType,
                                                                                List<AnswersBean> answerBeans,
                                                                                List<String> questionAnswerList,
                                                                                boolean isEmptyMode, boolean hasResult,
                                                                                boolean singleWrong) {
        HashMap<String, QuestionState.OptionStateEnum> optionStateHashMap;
        // Type 3 is graded as fill-in, types 2, 11 and 12 as choice, and any other type gets an
        // empty map.
        int questionTypeInt = ConvertUtil.toIntForServer(questionType);
        int optionCount = answerBeans.size();
        List<String> selectAnswer = questionAnswerList;
        // A null answer list becomes one empty string per option, so the fill-in path sees every
        // blank as empty (Empty in empty mode, Wrong otherwise) and the choice path sees no option
        // selected.
        if (selectAnswer == null) {
            selectAnswer = new ArrayList<>(optionCount);
            for (int i = 0; i < optionCount; i++) {
                selectAnswer.add("");
            }
        }
        switch (questionTypeInt) {
            case 3:
                //填空判分
                optionStateHashMap = getInputOptionState(selectAnswer, answerBeans, isEmptyMode);
                break;
            case 2:
            case 11:
            case 12:
                //选择判卷
                optionStateHashMap = getSelectOptionState(selectAnswer, answerBeans, isEmptyMode, hasResult, singleWrong);
                break;
            default:
                optionStateHashMap = new HashMap<>(answerBeans.size());
        }
        return optionStateHashMap;
    }

    /**
     * 获取选择题的选项状态
     *
     * @param questionAnswerList 用户选择的答案id列表
     * @param answerBeans        答案列表
     * @param isEmptyMode        是否未开始状态
     * @param hasResult          是否已有结果
     * @param singleWrong        是否提交后告知对错
     */
    public static HashMap<String, QuestionState.OptionStateEnum> getSelectOptionState(List<String> questionAnswerList,
                                                                                      List<AnswersBean> answerBeans,
                                                                                      boolean isEmptyMode,
                                                                                      boolean hasResult,
                                                                                      boolean singleWrong) {
        // Each option gets one state, chosen in this order: empty mode gives only Selected or
        // Empty; with a result, options flagged correct are Correct whether picked or not, and the
        // rest are Wrong if picked, else Disable; without a result, unpicked options are Disable,
        // and picked ones are Selected_Gray when singleWrong is set, otherwise Correct or Wrong by
        // their flag.
        HashMap<String, QuestionState.OptionStateEnum> optionStateHashMap = new HashMap<>(answerBeans.size());
        for (int i = 0; i < answerBeans.size(); i++) {
            AnswersBean answer = answerBeans.get(i);
            // questionAnswerList must be non-null here; getOptionState supplies a placeholder list
            // when it is null.
            boolean isChecked = questionAnswerList.contains(answer.answerId);
            if (isEmptyMode) {
                //未开始状态
                optionStateHashMap.put(answer.answerId, isChecked ?
                        QuestionState.OptionStateEnum.Selected : QuestionState.OptionStateEnum.Empty);

            } else if (hasResult) {
                //有结果了
                if (CommonUtil.isNotZero(answer.isCorrect)) {
                    optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Correct);
                } else {
                    optionStateHashMap.put(answer.answerId, isChecked ?
                            QuestionState.OptionStateEnum.Wrong : QuestionState.OptionStateEnum.Disable);

                }
            } else if (!isChecked) {
                //没有结果, 未选状态
                optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Disable);
            } else {
                //没有结果, 同时选中状态
                if (singleWrong) {
                    optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Selected_Gray);
                } else {
                    if (CommonUtil.isNotZero(answer.isCorrect)) {
                        optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Correct);
                    } else {
                        optionStateHashMap.put(answer.answerId, QuestionState.OptionStateEnum.Wrong);
                    }
                }
            }
        }
        return optionStateHashMap;
    }

    /**
     * 嵌套颜色和文本为可渲染的text
     */
    public static String wrapTextColor(String content, String colorHex) {
        // Null or empty content becomes an empty string rather than an empty font tag.
        if (TextUtils.isEmpty(content)) {
            content = "";
        } else {
            // Content containing a match for this pattern, such as <img src='a' />, is returned
            // unchanged and not wrapped in a font tag. Other text is wrapped: greenText("5") gives
            // "<font color='#00b84c'>5</font>".
            Matcher matcher = Pattern.compile("<img.* /?>").matcher(content);
            if (!matcher.find()) {
                content = String.format("<font color='%s'>%s</font>", colorHex, content);
            }
        }
        return content;
    }

    /**
     * Wraps content in a green font tag by way of wrapTextColor.
     */
    public static String greenText(String content) {
        return wrapTextColor(content, COLOR_HEX_GREEN);
    }

    /**
     * Wraps content in a red font tag by way of wrapTextColor.
     */
    public static String redText(String content) {
        return wrapTextColor(content, COLOR_HEX_RED);
    }

    /**
     * 根据自己提交给服务器的答案; 在本地 自行判断结果;
     *
     * @param userAnswer  用户回答内容 {@link ChallengeUserAnswer}
     * @param answerBeans 题目的全部答案 {@link AnswersBean}
     */
    public static boolean isUserAnswerCorrect(ChallengeUserAnswer userAnswer, List<AnswersBean> answerBeans) {
        // Grades locally from what was submitted. Null or empty answerBeans give false; types 2,
        // 11 and 12 compare answerIdList, type 3 compares answerContentList, and any other type
        // stays false.
        boolean isCorrect = false;
        if (answerBeans != null && !answerBeans.isEmpty()) {
            int questionTypeInt = ConvertUtil.toIntForServer(userAnswer.qType);
            switch (questionTypeInt) {
                case 2:
                case 11:
                case 12:
                    //选择判卷
                    isCorrect = checkSelectAnswer(userAnswer.answerIdList, answerBeans);
                    break;
                case 3:
                    //填空判分
                    isCorrect = checkFillTextAnswer(userAnswer.answerContentList, answerBeans);
                    break;
            }
        }
        return isCorrect;
    }

    /**
     * Converts each bean in order with parseAnswerEntity. A null list gives null, and a null
     * element becomes a null entry.
     */
    public static List<M_Question.AnswersEntity> parseAnswerEntityList(List<AnswersBean> answers) {
        if (answers == null) {
            return null;
        }

        List<M_Question.AnswersEntity> answersEntityList = new ArrayList<>();

        for (AnswersBean answer : answers) {
            answersEntityList.add(parseAnswerEntity(answer));
        }

        return answersEntityList;
    }

    /**
     * Copies id, content, correct flag and sort into a new entity; null input gives null.
     */
    public static M_Question.AnswersEntity parseAnswerEntity(AnswersBean answersBean) {
        if (answersBean == null) {
            return null;
        }

        M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
        answersEntity.setAnswerId(answersBean.answerId);
        answersEntity.setAnswerContent(answersBean.answerContent);
        answersEntity.setIsCorrect(answersBean.isCorrect);
        answersEntity.setSort(answersBean.sort);

        return answersEntity;
    }

    /**
     * Returns the first question whose non-null id equals questionId; a null or empty list, or no
     * match, gives null.
     */
    public static M_Question getQuestionById(List<M_Question> questionList, String questionId) {
        if (!CommonUtil.isEmpty(questionList)) {
            for (M_Question item : questionList) {
                if (item.getQuestionId() != null && item.getQuestionId().equals(questionId)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Sums queTime over every recorded answer and skips empty values; each value is parsed with
     * ConvertUtil.toIntForServer, so "12" and "30" add up to 42. The map itself must be non-null.
     */
    public static int getQuestionTime(Map<String, ChallengeUserAnswer> practiceResultMap) {
        int time = 0;
        for (Map.Entry<String, ChallengeUserAnswer> entryAnswer : practiceResultMap.entrySet()) {
            ChallengeUserAnswer item = entryAnswer.getValue();
            if (!TextUtils.isEmpty(item.queTime)) {
                time += ConvertUtil.toIntForServer(item.queTime);
            }
        }

        return time;
    }
}
