/*
 * Server answer whose data carries a single enter_game flag.
 */
package com.xh.sdk.bean;

public class DurationBean extends BaseBean {
    public Data data;

    public static class Data {
        public boolean enter_game;
    }
}
