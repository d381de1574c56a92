/*
 * Server answer whose data holds an enter_game flag and its own msg.
 */
package com.xh.sdk.bean;

public class IdAuthPping extends BaseBean {
    public Data data;

    public static class Data {
        public boolean enter_game;
        public String msg;
    }
}
