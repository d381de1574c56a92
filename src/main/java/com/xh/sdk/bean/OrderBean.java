package com.xh.sdk.bean;

public class OrderBean extends BaseBean {
    public Data data;

    public static class Data {
        /**
         * PayListDialog sends this number to checkOrder when the cashier page closes.
         */
        public String my_order_no;
        /** The cashier page of the order. */
        public String url;
    }
}
