/*
 * Converts between HTML img tags that carry an XLLatex attribute and plain LaTeX values, and
 * recolors such images; these static helpers need no instance. An instance serves one fragment:
 * clicking an only-LaTeX MagicLatexEditText opens the handwriting route with request code 120 and
 * remembers that view, and onActivityResult clears it and inserts the returned image path and
 * formula. onDataPrepared decides per key which edit texts are only-LaTeX and registers this
 * object as their click handler.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.question.QuestionUtils;

public class XLLatexUIHelper implements View.OnClickListener {

    private static final int REQUEST_CODE = 120;


    /**
     * Latex标签常量
     */
    public static final String XL_LATEX_TAG = "XLLatex";
    /**
     * Latex 绿色标记
     */
    public static final String XL_LATEX_GREEN = " \\color{green}";
    public static final String XL_LATEX_RED = " \\color{red}";

    private Fragment mFragment;

    public XLLatexUIHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // Ignores results when no view was remembered, for example when no only-LaTeX view
                // was clicked through this instance.
                if (resultCode == Activity.RESULT_OK && mCurrentEditView != null) {
                    mCurrentEditView.clear();
                    String imgPath = data.getStringExtra("LATEX_IMG");
                    String latexInputValue = data.getStringExtra("LATEX_FORMULA");
                    mCurrentEditView.inputLatex(imgPath, latexInputValue);
                }
        }

    }

    /**
     * 传一个包含 latex的String
     * 传出一个 用于显示的String
     *
     * @param latexString 包含latex的String
     * @return 用于显示的String
     */
    public static String getLatexEditTextContent(String latexString, boolean keepLabel) {
        // latexImageGetValue returns an empty string when no XLLatex img is found, so plain text
        // falls through and is returned unchanged.
        String latexEditContent = latexImageGetValue(latexString, keepLabel);
        if (!TextUtils.isEmpty(latexEditContent))
            return latexEditContent;
        return latexString;
    }


    /**
     * 匹配content 中同时带有src与XLLatex属性的img标签的正则
     *
     * @param content ""
     * @return ""
     */
    @SuppressWarnings("all")
    public static List<String> getLatexImgTag(String content) {
        List<String> tag = new ArrayList<>();
        // The two attributes must sit next to each other with only whitespace between them, in
        // either order: <img src='a.png' XLLatex='x^2'> matches, while a tag with another
        // attribute between them does not.
        Pattern pattern = Pattern
                .compile("<img[^>]+(src|XLLatex)\\s*=\\s*['\"]([^'\"]+)['\"]\\s*(src|XLLatex)\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            tag.add(matcher.group());
        }

        return tag;
    }


    public static String greenAnswerColor(String content) {

        if (TextUtils.isEmpty(content))
            return "";
        String answerColor;
        if (isLatexImage(content)) {
            answerColor = setLatexImageColor(content, XL_LATEX_GREEN);
        } else {
            answerColor = QuestionUtils.greenText(content);
        }
        return answerColor;
    }

    /**
     * 判断是否为Latex图片
     * 注：未增强判断
     *
     * @param latexString 包含latex的String
     * @return Latex图片
     */
    public static boolean isLatexImage(String latexString) {
        // Only a substring test, so the tag name anywhere in the text, even outside an img tag,
        // counts as a LaTeX image.
        return !TextUtils.isEmpty(latexString) && latexString.contains(XL_LATEX_TAG);
    }

    /**
     * 获取LatexImg 中 src属性的链接URL
     *
     * @param html html
     * @return LatexImg中src的 URL
     */
    public static String latexImageGetSrc(String html) {
        List<String> srcs = HtmlUtil.matchAttr(html, "img", "src");

        if (CommonUtil.isEmpty(srcs)) {
            return "";
        }
        return srcs.get(0);

    }

    /**
     * 获取 latex Img 标签中的 值
     *
     * @param html      包含LatexImg的字符串
     * @param isContent 是否获取 文本前缀
     * @return 获取
     */
    public static String latexImageGetValue(String html, boolean isContent) {
        if (TextUtils.isEmpty(html))
            return html;
        String matchValue = matchLatexValue(html);
        if (null == matchValue) {
            return "";
        }
        if (isContent) {
            return matchValue;
        }
        // Without the content prefix, bracketed parts containing LaTeX are cut out: "[LaTeX]x^2"
        // becomes "x^2".
        String regex = "\\[.*?LaTeX.*?\\]";
        return matchValue.replaceAll(regex, "");
    }

    public static String latexImageGetValueWithoutSpace(String html, boolean isContent) {
        String value = latexImageGetValue(html, isContent);
        if (!TextUtils.isEmpty(value)) {
            value = FormatUtils.filterBlank(value);
        }
        return value;
    }

    public static String matchLatexValue(String origil) {
        // Returns only the first match; the attribute needs whitespace before it, is
        // case-sensitive, and its value ends at the first quote of either kind.
        Pattern pattern = Pattern.compile("<img.*?\\sXLLatex=['\"](.*?)['\"](.*?)>");
        Matcher m = pattern.matcher(origil);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    /**
     * 替换原有图片颜色
     *
     * @param origil 原始
     * @param color  替换颜色
     * @return 替换好颜色的图片
     */
    public static String setLatexImageColor(String origil, String color) {

        String src = latexImageGetSrc(origil);

        // When the src already carries a color, every \color{...} in the whole string is swapped;
        // quoteReplacement keeps the backslash in color from being read as an escape. The
        // constants begin with a space, so \color{red} becomes a space followed by \color{green}.
        if (src.contains("\\color")) {
            return origil.replaceAll("\\\\color\\{(.*?)\\}", Matcher.quoteReplacement(color));
        }
        // Otherwise the color is inserted right after each literal ?\png, so a?\png becomes a?\png
        // followed by the color text.
        String symbol = "?\\png";
        StringBuilder stringBuilder = new StringBuilder(origil);
        int startPosition = 0;
        int endPosition;
        while ((endPosition = stringBuilder.indexOf(symbol, startPosition)) >= 0) {
            // Resuming one past the match start skips the occurrence just found, so the inserted
            // text is not matched again.
            startPosition = endPosition + 1;
            stringBuilder.insert(endPosition + symbol.length(), color);
        }
        return stringBuilder.toString();
    }

    /**
     * LatexImage 替换成XleleValue值
     *
     * @param uploadData 需要上传的值
     * @return 替换好的值
     */
    public static List<String> transformUploadValue(List<String> uploadData) {
        // Keeps order and size; LaTeX entries become their raw XLLatex value with any prefix kept.
        List<String> transformedData = new ArrayList<>(uploadData.size());
        for (String data : uploadData) {
            if (XLLatexUIHelper.isLatexImage(data)) {
                transformedData.add(latexImageGetValue(data, true));
            } else {
                transformedData.add(data);
            }
        }
        return transformedData;
    }

    private MagicLatexEditText mCurrentEditView;

    @Override
    public void onClick(View v) {
        // Ignores every view except a MagicLatexEditText in only-LaTeX mode.
        if (!(v instanceof MagicLatexEditText) || !((MagicLatexEditText) v).isOnlyLatex()) {
            return;
        }
        //跳转板书
        XLRouteHelper.want("handWrite/handWrite").by(mFragment).requestCode(REQUEST_CODE).go();
        // Remembered so that onActivityResult, which arrives later, knows which view to fill.
        mCurrentEditView = (MagicLatexEditText) v;
    }

    /**
     * 数据拿到之后,处理数据
     *
     * @param dataMap     数据
     * @param latexEdited LatexEditText
     */
    public void onDataPrepared(HashMap<String, String> dataMap, HashMap<String, MagicLatexEditText> latexEdited) {
        if (CommonUtil.isEmpty(latexEdited)) {
            return;
        }
        if (CommonUtil.isEmpty(dataMap)) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String index = entry.getKey();
            String judge = entry.getValue();
            MagicLatexEditText editText = latexEdited.get(index);
            if (editText != null) {
                // A value of exactly "G" turns only-LaTeX mode on, and any other value turns it
                // off; keys with no matching edit text are skipped.
                editText.setOnlyLatex(judge.equals("G"), this);
            }
        }
    }
}
