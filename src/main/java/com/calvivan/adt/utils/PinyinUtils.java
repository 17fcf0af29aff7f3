/*
 * Converts text into uppercase letters based on Chinese pronunciation, using the pinyin4j library.
 * getHeadChar reads only the first character. Latin letters come back uppercased, and a character
 * in the range U+4E00 to U+9FA5 maps to the first letter of its first pinyin reading. Anything
 * else yields a space. getPinyin walks the whole string and drops whitespace. Each character that
 * pinyin4j can read becomes its first toneless uppercase reading, and any other character is kept
 * as it is.
 */
package com.calvivan.adt.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class PinyinUtils {
    public static char getHeadChar(String str) {

        // Null, empty and whitespace-only input all return a space, the same value used for
        // characters with no reading, so callers can't tell these cases apart.
        if (str == null || str.trim().length() == 0) {
            //当存在特殊时，异常处理
            return ' ';
        }
        // The untrimmed string is read, so leading spaces count: " a" yields a space, because ' '
        // is neither a letter nor in the Chinese range.
        char c_head = str.toCharArray()[0];
        if (Character.isUpperCase(c_head)) {  //如果是大写，直接返回
            return c_head;
        } else if (Character.isLowerCase(c_head)) {  //如果是小写字母，返回大写的
            return Character.toUpperCase(c_head);
        } else {   //汉字或其他字符
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);  //设置大写
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);  //不带声调

            String str_pinyin = String.valueOf(c_head);
            // Digits, punctuation and other scripts fail this single-character range check and
            // return a space.
            boolean mPinYin = str_pinyin.matches("[\\u4E00-\\u9FA5]+");  //是否是中文
            if (!mPinYin) {//是否是汉字
                return ' ';
            } else {
                //是汉字，返回汉语拼音头首字母
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(c_head);
                if (temp != null && temp[0] != null) {
                    // The first letter of the first reading is uppercased so the result matches
                    // the uppercase letters returned for Latin input.
                    return Character.toUpperCase(temp[0].charAt(0));
                } else
                    return ' ';  //没有拼音结果时返回空格
            }
        }
    }

    /**
     * 获取拼音
     *
     * @param canBeNull 可为汉字
     * @return 例如  如果入参为中国人 则返回 ZHONGGUOREN , 空格会剔除
     */
    public static String getPinyin(String canBeNull) {
        StringBuilder stringBuilder = new StringBuilder();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);  //设置大写
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Works one UTF-16 char at a time; a char with no Chinese reading, such as a digit or
        // Latin letter, goes to the append-as-is branch and keeps its place in the output.
        char[] chars = canBeNull.toCharArray();
        for (int i = 0; i < chars.length; i++) {

            // 如果是空格 , 就拉倒 . 例如 , "中国人" 和 "中 国 人" 都返回 ZHONGGUOREN .
            if (Character.isWhitespace(chars[i])) {
                continue;
            }

            try {
                // With the uppercase toneless format, "中国" yields ZHONG then GUO, joined with no
                // separator.
                String[] results = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);

                if (results != null) {
                    stringBuilder.append(results[0]);    // 不考虑多音字的情况
                } else {
                    stringBuilder.append(chars[i]);
                }

            } catch (Exception e) {
                // If the format call throws, the character is kept unchanged, so every non-space
                // char still leaves something in the result.
                e.printStackTrace();
                stringBuilder.append(chars[i]);
            }
        }
        return stringBuilder.toString();
    }
}
