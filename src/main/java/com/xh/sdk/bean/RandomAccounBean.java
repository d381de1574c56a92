/*
 * Server answer that carries a uname and password pair in its data.
 */
package com.xh.sdk.bean;

public class RandomAccounBean extends BaseBean {
    public Data data;

    public static class Data {
        public String uname;
        public String password;
    }
}
