// Stand-in for the maker's common library (libcommon): a listener the game hands in.
package com.xh.libcommon.listener;

public interface IPayListener {
    void onSuccess(String msg, String orderNo);

    void onFailed(String msg, String orderNo);
}
