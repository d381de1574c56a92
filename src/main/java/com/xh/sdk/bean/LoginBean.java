package com.xh.sdk.bean;

import com.xh.libcommon.tools.encrypt.EncryptUtils;
import com.xh.sdk.tools.XHSDKConfig;

public class LoginBean extends BaseBean {
    public Data data;

    public static class Data {
        public String access_token;
        public boolean is_reg;
        public Ball ball;
        /** The user's info, encoded with the game key like the requests' uinfo. */
        public String uinfo;

        /**
         * XHSDKConfig must be loaded first, since its game key decodes uinfo.
         */
        public String getUinfoJson() {
            return EncryptUtils.decodeString(uinfo, XHSDKConfig.getXhGameKey());
        }
    }

    public static class Ball {
        /**
         * This is the page the floating ball opens when tapped.
         */
        public String url;
    }
}
