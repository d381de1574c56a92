/*
 * Server answer for a dialog: a state, a url and a back value.
 */
package com.xh.sdk.bean;

public class InitDialogBean extends BaseBean {
    public Data data;

    public static class Data {
        public int state;
        public String url;
        public int back;
    }
}
