/*
 * Server answer holding the ball's full, left and right image strings.
 */
package com.xh.sdk.bean;

public class BallBean extends BaseBean {
    public Data data;

    public static class Data {
        public String full_img;
        public String left_img;
        public String right_img;
    }
}
