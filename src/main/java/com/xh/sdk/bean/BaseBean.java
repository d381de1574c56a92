package com.xh.sdk.bean;

/**
 * Common answer of the SDK server: a code (200 is success) and a message.
 */
public class BaseBean {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Names the subclass, e.g. LoginBean{code=200, msg='ok'}; data is left out.
        return getClass().getSimpleName() + "{code=" + code + ", msg='" + msg + "'}";
    }
}
