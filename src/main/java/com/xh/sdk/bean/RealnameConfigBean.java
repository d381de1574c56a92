/*
 * Real-name settings: need_auth, enter_game and heartbeat flags, a delay and a message.
 */
package com.xh.sdk.bean;

public class RealnameConfigBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean need_auth;
        public boolean enter_game;
        public boolean heartbeat;
        public int delay;
        public String msg;
    }
}
