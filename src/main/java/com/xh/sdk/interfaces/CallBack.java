/*
 * Generic result callback: onSuccess receives the parsed response and onError receives a message
 * string.
 */
package com.xh.sdk.interfaces;

public interface CallBack<T> {
    public void onSuccess(T t);
    public void onError(String msg);
}
