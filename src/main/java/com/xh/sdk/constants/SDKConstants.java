/*
 * Groups the SDK's shared constants into nested holder classes: the success status code, the SDK
 * version string, the local user database file name, and string keys for verification-code
 * purposes, real-name settings, role events and stored user data. Code elsewhere reads these
 * fields directly, and nothing here computes or validates them.
 */
package com.xh.sdk.constants;

public class SDKConstants {
    // 请求状态码
    public static class Codes{
        /**
         * AccountDialog compares a login response's code with this value. Any other code counts as
         * a failure, and the response message is shown instead.
         */
        public static int success = 200;
    }

    public static String SDK_VERSION = "1.0.0";

    public static String USER_DATA_BASE = "xhuser.db";


    public static class CodeType{
        public static String findpwd= "findpwd";
        public static String reg= "reg";

        public static String unbind= "unbind";
        public static String bind= "bind";
        public static String change_bind= "change_bind";
        public static String up_pwd= "up_pwd";
        public static String bind_confirm= "bind_confirm";
        public static String reserve= "reserve";
        public static String quick_login= "quick_login";
        public static String certification= "certification";
    }

    public static class RealnameConfig{
        public static String login= "login";
        public static String reg= "reg";
    }

    public static class RoleAction{
        public static String roleCreate = "roleCreate";
        public static String enterGame = "enterGame";
        public static String roleUplevel= "roleUplevel";
        public static String exitGame= "exitGame"; // 退出游戏
        public static String serverSeclet= "serverSeclet"; // 选择服务器
        public static String changeName= "changeName"; // 更改角色名字
    }

    // userToken 的存储键
    public static String token = "userToken";
    public static String uinfo = "uinfo"; // 用户信息
}
