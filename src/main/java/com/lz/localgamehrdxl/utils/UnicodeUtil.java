package com.lz.localgamehrdxl.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unicode 转换工具
 */
public class UnicodeUtil {

    /**
     * 把 \\uXXXX（2 到 4 位十六进制）转成对应的字符，例如 "\\u4f60\\u597d" 转成 "你好"；空字符串返回 ""
     */
    public static String unicodeToString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))").matcher(str);
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            // The matcher keeps scanning the original input while str is rewritten; replace swaps
            // every copy, so a repeated escape is already done after its first match.
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }
}
