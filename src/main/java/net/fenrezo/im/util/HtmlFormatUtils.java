/*
 * Builds one HTML string from a list of styled message fragments, for display as formatted text.
 * Each fragment's text gets optional bold, a size tag picked by comparing its font size with 15,
 * and a font tag with its color. The pieces are joined in list order.
 */
package net.fenrezo.im.util;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.im.model.message.MessageContent;

/**
 * 字体转换器
 */
public class HtmlFormatUtils {

    public static String getListToHtml(ArrayList<MessageContent> arrayList) {
        String content = "";

        // A null or empty list returns an empty string.
        if (CommonUtil.isEmpty(arrayList)) {

            return content;
        }
        // 显示时候拼接
        for (MessageContent contentBean : arrayList) {
            String contentText = contentBean.getContext();
            //加粗字体的处理
            if (CommonUtil.isOne(contentBean.getIsBold())) {

                // Bold goes on first, so it sits inside the size and color tags.
                contentText = String.format("<b>%s</b>", contentText);
            }
            // The font size is read as an int. For example, "18" gives <big>, "12" gives <small>,
            // and exactly 15 gets only the font color tag.
            if (ConvertUtil.toInt(contentBean.getFontSize()) > 15) {
                // 大字体
                content = String.format("%s<big><font color='%s'>%s</font></big>", content, contentBean.getColor(), contentText);
            } else if (ConvertUtil.toInt(contentBean.getFontSize()) < 15) {
                // 小字体
                content = String.format("%s<small><font color='%s'>%s</font></small>", content, contentBean.getColor(), contentText);
            } else {
                // 正常
                content = String.format("%s<font color='%s'>%s</font>", content, contentBean.getColor(), contentText);
            }
        }

        return content;
    }

}
