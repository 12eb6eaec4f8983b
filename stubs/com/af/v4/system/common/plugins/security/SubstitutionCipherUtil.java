package com.af.v4.system.common.plugins.security;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身：af-system-common-plugins 的替代密码工具，UTF-8 字节 Base64 后按固定置换字母表逐字替换，密文形如 $SC$版本$正文
 */
public class SubstitutionCipherUtil {
    private static final String PLAIN = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static final String KEY = "KUMfy3T4rtAVBQIWL21qYdShecx9soRwm7+nOHkzujvP5abFCNg6lXGi0ED/ZJ8p";
    private static final int CURRENT_VERSION = 1;
    private static final Pattern CIPHER = Pattern.compile(
            "\\$SC\\$(\\d+)\\$(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?");

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        String base64 = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        StringBuilder cipher = new StringBuilder("$SC$" + CURRENT_VERSION + "$");
        for (char c : base64.toCharArray()) {
            cipher.append(c == '=' ? c : KEY.charAt(PLAIN.indexOf(c)));
        }
        return cipher.toString();
    }

    public static boolean isStrictCipher(String text) {
        return text != null && CIPHER.matcher(text).matches();
    }

    /**
     * 密文携带的版本，非密文为 null
     */
    public static Integer parseVersion(String text) {
        Matcher matcher = CIPHER.matcher(text);
        return matcher.matches() ? Integer.valueOf(matcher.group(1)) : null;
    }

    public static int getCurrentVersion() {
        return CURRENT_VERSION;
    }
}
