/*
 * Builds the title and content for a red-envelope share, then opens the share screen with them,
 * the given link and the configured app icon. When isTrandUrl is false, the title fills a fixed
 * template with a function word and an operation word chosen by the option type. Otherwise it is a
 * fixed blessing line. The content is one of two fixed phrases chosen from the same two inputs.
 */
package net.fenrezo.xuelets.app.user.wallet;

import android.app.Activity;

import net.fenrezo.android.common.config.ThirdConfigManager;
import net.fenrezo.android.common.share.ShareActivity;

public class ShareRedEnvelopUtils {

    public static void share(Activity activity, int sourceOp, String shareUrl, boolean isTrandUrl) {
        String title = getShareTitle(sourceOp, isTrandUrl);
        String content = getShareContent(sourceOp, isTrandUrl);
        ShareActivity.shareRedEnvelope(activity
                , 0, title, content, shareUrl, ThirdConfigManager.APP_ICON_RES);
    }

    public static String getShareTitle(int optionType, boolean isTrandUrl) {
        String title;
        if (!isTrandUrl) {
            String function = "";
            String operation = "";
            // Option types outside the listed cases leave both words empty, so the template is
            // then filled with two empty strings.
            switch (optionType) {
                case 12:
                    function = "授课";
                    operation = "授课";
                    break;
                case 13:
                    function = "作业";
                    operation = "发作业";
                    break;
                case 17:
                    function = "圈子";
                    operation = "发动态";
                    break;
                case 14:
                    function = "作业";
                    operation = "收作业";
                    break;
                case 18:
                    function = "圈子";
                    operation = "评论动态";
                    break;
                case 19:
                    function = "表扬";
                    operation = "表扬学生";
                    break;
                case 11:
                    function = "课件";
                    operation = "上传课件";
                    break;
                case 16:
                    function = "上传素材";
                    operation = "上传素材";
                    break;
                default:
                    break;
            }
            // For example, option type 13 gives function 作业 and operation 发作业, which fill the
            // first and second %s in that order.
            title = String.format("云教学平台%s功能好棒，今天%s的时候鸿运当头", function, operation);
        } else {
            title = "今天我的鸿运趋势，祝福大家好运连连，更上一层楼";
        }
        return title;
    }

    public static String getShareContent(int optionType, boolean isTrandUrl) {
        String content;
        // Only option type 2 with isTrandUrl false gets the first phrase. Every other combination
        // gets the second, including all the option types the title switch handles.
        if (optionType == 2 && !isTrandUrl) {
            content = "紫气东来，气势如虹";
        } else {
            content = "鸿运当头，天降祥瑞";
        }
        return content;
    }
}
