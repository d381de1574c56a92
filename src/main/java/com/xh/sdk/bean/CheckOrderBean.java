/*
 * Order check answer; data.play holds an int flag from the server.
 */
package com.xh.sdk.bean;

public class CheckOrderBean extends BaseBean {
    public Data data;

    public static class Data {
        public int play;
    }
}
