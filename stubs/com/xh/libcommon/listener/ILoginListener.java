// Stand-in for the maker's common library (libcommon): a listener the game hands in.
package com.xh.libcommon.listener;

import com.xh.libcommon.model.UserInfo;

public interface ILoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
