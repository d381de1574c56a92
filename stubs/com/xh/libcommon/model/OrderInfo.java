// Stand-in for the maker's common library (libcommon): the order a game asks to pay.
package com.xh.libcommon.model;

public class OrderInfo {
    public String cpOrderId;
    public String price;
    public String goodsName;
}
