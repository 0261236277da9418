/*
 * Builds an initial-letter abbreviation of text with pinyin4j. Each character above 128 becomes
 * the first letter of its first lowercase, toneless pinyin reading, other characters are kept, and
 * finally every non-word character is removed. getFirstChar applies this to the first character
 * only.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {

    public static String cn2FirstSpell(String text) {
        StringBuffer sb = new StringBuffer();
        char[] charArray = text.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < charArray.length; i++) {
            // Characters up to 128 are copied unchanged. Characters with no pinyin reading give a
            // null array and are dropped.
            if (charArray[i] > 128) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(charArray[i], defaultFormat);
                    if (readings != null) {
                        sb.append(readings[0].charAt(0));
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(charArray[i]);
            }
        }
        // "\W" removes everything except letters, digits and underscore. For example, "中 a!"
        // becomes "za", and trim has nothing left to strip.
        return sb.toString().replaceAll("\\W", "").trim();
    }

    public static String getFirstChar(String text) {
        String pinyinStr = "";
        if (TextUtils.isEmpty(text)) {
            return pinyinStr;
        }
        // Null or empty input returns "". Otherwise only the first UTF-16 unit is converted.
        pinyinStr = cn2FirstSpell(text.substring(0, 1));
        return pinyinStr;
    }

}
