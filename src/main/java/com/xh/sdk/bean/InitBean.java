/*
 * Init answer: data.common.device is the device payload encoded with the game key, and
 * data.url.page.agreement is a single string.
 */
package com.xh.sdk.bean;

public class InitBean extends BaseBean {
    public Data data;

    public static class Data {
        public Common common;
        public Url url;

        public static class Common {
            /** Device payload, encoded with the game key. */
            public String device;
        }

        public static class Url {
            public Page page;
        }

        public static class Page {
            public String agreement;
        }
    }
}
