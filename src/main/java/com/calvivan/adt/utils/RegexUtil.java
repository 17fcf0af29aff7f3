/*
 * Checks whether a whole string looks like a URL: letters, then ://, then any non-whitespace
 * characters.
 */
package com.calvivan.adt.utils;

import java.util.regex.Pattern;

/*
 * 这个类，专门提供正则方面的服务
 */
public class RegexUtil {

    // 网址
    public static boolean url(String str) {
        String regex = "[a-zA-z]+://[^\\s]*";
        return RegexUtil.match(regex, str);
    }

    /*
     * 正则表达式的一个核心方法
     */
    private static boolean match(String regex,String str) {
        // matches() requires the entire input to fit the pattern.
        return Pattern.compile(regex).matcher(str).matches();
    }
}
