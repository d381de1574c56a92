/*
 * Validates login and registration input: phone numbers, account names, passwords, real names and
 * ID numbers. Each check trims its input and returns a Pair whose first value says whether it
 * passed and whose second holds a message picked from the static message arrays, or null on
 * success. The checks keep no state and are independent; they share only the length limits,
 * patterns and message arrays.
 */
package com.xh.sdk.tools;

import android.text.TextUtils;
import android.util.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * The default pattern wants 11 digits beginning 11 through 19, so "13912345678" matches while
     * "10912345678" or a 10-digit number fails.
     */
    public static boolean isMobileNo(String mobiles) {
        return isMobileNo(mobiles,
                "^((11)|(12)|(13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$");
    }

    /**
     * 手机号码验证
     *
     * @param mobiles     手机号码
     * @param numberRegex 正则表达式
     * @return 验证结果
     */
    public static boolean isMobileNo(String mobiles, String numberRegex) {
        // Null or empty input fails whatever the pattern.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }

        // An empty pattern passes any non-empty number without matching.
        if (TextUtils.isEmpty(numberRegex)) {
            return true;
        }

        try {
            Pattern p = Pattern.compile(numberRegex);
            Matcher m = p.matcher(mobiles);

            return m.matches();
        } catch (Exception e) {
        }

        // Reached only when compiling or matching the pattern throws, and then the number counts
        // as valid.
        return true;
    }

    /**
     * ==================用户名注册=========================
     */

    final static int ACCOUNT_MIN = 6;
    final static int ACCOUNT_MAX = 16;

    /**
     * Messages are chosen by index; the login check uses 0 for empty input and 5 for too short.
     * Index 4 embeds the 6 and 16 limits when the array is built, while index 3 keeps %d
     * placeholders for a caller to format.
     */
    final static String[] ACCOUNT_ERROR = {"请输入登录账号", "账号应为“手机号/邮箱/用户名”",
            "请输入登录用户名", "用户名长度为%d~%d位",
            "登录账号以字母开头，" + ACCOUNT_MIN + "~" + ACCOUNT_MAX + "位字母、数字组成，不能包含特殊符号哦", //4
            "账号格式不正确，请重新输入",
            "用户名格式不正确，请重新输入",};

    /**
     * 账号格式
     */
    final static String ACCOUNT_PATTERN = "[a-zA-Z0-9_]{" + ACCOUNT_MIN + "," + ACCOUNT_MAX + "}";

    /**
     * Only asks for at least ACCOUNT_MIN characters after trimming, with no upper bound and no
     * character rule, so a 20-character name with symbols passes.
     */
    public static Pair<Boolean, String> validUserName_Login(String user) {
        String des = null;
        boolean result = false;
        if (user != null) {
            user = user.trim();
        }
        if (user == null || user.length() == 0) {
            des = ACCOUNT_ERROR[0];
        } else {
            if (user.length() < ACCOUNT_MIN) {
                des = ACCOUNT_ERROR[5];
            } else {
                result = true;
            }
        }
        return new Pair<Boolean, String>(result, des);
    }

    /**
     * ==================用户密码注册==============================
     */

    final static int PASSWORD_MIN = 6;
    final static int PASSWORD_MAX = 16;

    /**
     * 密码验证提示
     */
    public static final String PASSWORD_ERROR[] = {"请输入登录密码", // 0
            "密码长度应为%d~%d位", // 1
            "密码长度为%d~%d位字母、数字组成，区分大小写", // 2
            "请设置登录密码", // 3
            "请输入原登录密码", // 4
            "原登录密码长度应为%d~%d位", // 5
            "原登录密码格式错误", // 6
            "请设置新登录密码", // 7
            "新密码长度应为%d~%d位", // 8
            "新密码长度为%d~%d位字母、数字组成，区分大小写", // 9
            "密码格式不正确，请重新输入", // 10
            "原密码格式不正确，请重新输入", // 11
            "新密码格式不正确，请重新输入", // 12
    };

    // 数字+字母 密码使用6-16位，支持字母（区分大小写）、数字、字母大小写+数字混合；不包含空格
    final static String PASSWORD_PATTERN = "[a-zA-Z0-9_]{" + PASSWORD_MIN + ","
            + PASSWORD_MAX + "}";


    // 过滤纯数字的密码
    final static String NUMBER_PATTERN = "[0-9]*";

    /**
     * After trimming, empty input gives message 3, and every other failure gives message 10:
     * length outside 6..16, all digits, or a character other than letters, digits and underscore.
     * For example "123456" fails as all digits, while "abc_123" passes.
     */
    public static Pair<Boolean, String> validPassWord_Reg(String pw) {
        String des = null;
        boolean result = false;
        if (pw != null) {
            pw = pw.trim();
        }
        if (pw == null || pw.length() == 0) {
            des = PASSWORD_ERROR[3];
        } else {
            if (pw.length() < PASSWORD_MIN || pw.length() > PASSWORD_MAX) {
                des = PASSWORD_ERROR[10];
            } else {
                // 过滤纯数字
                if (pw.matches(NUMBER_PATTERN)) {
                    des = PASSWORD_ERROR[10];
                } else {
                    // This pattern repeats the length test, so here it only rejects characters
                    // such as inner spaces or punctuation.
                    if (pw.matches(PASSWORD_PATTERN)) {
                        result = true;
                    } else {
                        des = PASSWORD_ERROR[10];
                    }
                }
            }
        }
        return new Pair<Boolean, String>(result, des);
    }

    /**
     * Looser than the registration check: only empty (message 0) and shorter than 6 (message 10)
     * fail, so a 40-character all-digit password passes.
     */
    public static Pair<Boolean, String> validPassWord(String pw) {
        String des = null;
        boolean result = false;
        if (pw != null) {
            pw = pw.trim();
        }
        if (pw == null || pw.length() == 0) {
            des = PASSWORD_ERROR[0];
        } else {
            if (pw.length() < PASSWORD_MIN) {
                des = PASSWORD_ERROR[10];
            } else {
                result = true;
            }
        }
        return new Pair<Boolean, String>(result, des);


    }

    /**
     * 实名验证提示
     */
    public static final String REALNAME_ERROR[] = {"请填写真实有效的姓名", "请输入有效的身份证号",
            "抱歉，实名认证需要18岁以上", "身份证号不能为空"};

    /**
     * 身份证号验证。
     */
    static final String IDREG_PATTERN = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$";

    /**
     * Passes when the trimmed name has 2 to 10 characters and at least one ideograph; other
     * characters may be mixed in. Every failure returns message 0.
     */
    public static Pair<Boolean, String> validRealname(String name) {
        String des = null;
        boolean result = false;
        if (name != null) {
            name = name.trim();
        }

        if (name == null || name.length() < 2 || name.length() > 10
                || !getChinese(name)) {
            des = REALNAME_ERROR[0];
        } else {
            result = true;
        }
        return new Pair<Boolean, String>(result, des);
    }

    /**
     * 中文验证
     */
    public static boolean getChinese(String text) {
        // 定义一个boolean值，用来表示是否包含中文
        boolean HasChinese = false;
        // Null or whitespace-only text returns false without scanning.
        if (text != null && !"".equals(text.trim())) {
            // 将text转成char数组
            char[] pwd = text.toCharArray();

            for (int i = 0; i < pwd.length; i++) {
                // pattern:用来匹配中文字符的正则表达
                // 将单个char类型转化成String类型
                char c = pwd[i];
                // Each character is tested alone against U+4E00 to U+9FA5 and the scan stops at
                // the first hit, so the result means "contains at least one", not "all".
                if (Pattern.matches("[\u4E00-\u9FA5]", String.valueOf(c))) {
                    HasChinese = true;
                    break;
                }
            }
            return HasChinese;
        }
        return false;
    }

    /**
     * 身份证验证
     */
    public static Pair<Boolean, String> validId(String id) {
        String des = null;
        boolean result = false;
        if (id != null) {
            id = id.trim();
        }

        // Null or empty input gives message 3.
        if (id == null || id.length() == 0) {
            des = REALNAME_ERROR[3];
        } else {
            // Needs exactly 18 characters: a nonzero digit and five more digits, a four-digit year
            // not starting with 0, a month from 00 to 12, a two-digit day up to 31, three digits,
            // then a digit or X/x. Only the shape is checked, so no checksum or calendar test is
            // made and a 31st of February passes.
            if (!id.matches(IDREG_PATTERN)) {
                des = REALNAME_ERROR[1];
            } else {
                result = true;
            }
        }
        return new Pair<Boolean, String>(result, des);
    }
}
