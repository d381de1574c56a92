/*
 * Real-name check answer: is_auth and enter_game flags, an int auth_result, an error message, an
 * access_token, and the heartbeat step as a string.
 */
package com.xh.sdk.bean;

public class RealnameInfoBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean is_auth;
        public boolean enter_game;
        public int auth_result;
        public Heartbeat heartbeat;
        public String access_token;
        public String error_msg;

        public static class Heartbeat {
            public String step;
        }
    }
}
