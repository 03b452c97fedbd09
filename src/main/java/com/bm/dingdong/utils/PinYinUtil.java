/*
 * Converts each Chinese character in a string to uppercase pinyin without tones using pinyin4j,
 * and copies any other character through unchanged.
 */
package com.bm.dingdong.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音（大写，无声调）；非汉字原样保留
 */
public class PinYinUtil {

    public static String covertHanziToPinyin(String hanzi) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // With WITH_V, ü is written as V, so 女 comes out as NV.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // A null input throws NullPointerException here.
        for (char c : hanzi.toCharArray()) {
            String[] pinyin = null;
            try {
                // Returns null for characters that are not Chinese. For a character with several
                // readings, the array holds all of them and only the first is used.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // 保留原字符
            }
            // Syllables are joined with no separator, e.g. "张a" gives "ZHANGa".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
