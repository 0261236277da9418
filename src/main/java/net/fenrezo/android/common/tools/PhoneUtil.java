package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks on mainland China mobile numbers.
 */
public class PhoneUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String[] CHINA_MOBILE = {"134", "135", "136", "137", "138", "139", "147", "150", "151",
            "152", "157", "158", "159", "165", "172", "178", "182", "183", "184", "187", "188", "195", "197", "198"};
    private static final String[] CHINA_UNICOM = {"130", "131", "132", "145", "146", "155", "156", "166", "167",
            "171", "175", "176", "185", "186", "196"};
    private static final String[] CHINA_TELECOM = {"133", "149", "153", "162", "173", "174", "177", "180", "181",
            "189", "190", "191", "193", "199"};

    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNum(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }

    /**
     * The carrier a number belongs to by its first three digits, "未知" when it is none of them.
     */
    public static String getMobileOperatorName(String number) {
        if (!isMobileNum(number)) {
            return "未知";
        }
        String prefix = number.substring(0, 3);
        if (CommonUtil.containStr(CHINA_MOBILE, prefix)) {
            return "中国移动";
        } else if (CommonUtil.containStr(CHINA_UNICOM, prefix)) {
            return "中国联通";
        } else if (CommonUtil.containStr(CHINA_TELECOM, prefix)) {
            return "中国电信";
        }
        return "未知";
    }
}
