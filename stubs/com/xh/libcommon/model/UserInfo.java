// Stand-in for the maker's common library (libcommon): the logged-in user handed to the game.
package com.xh.libcommon.model;

public class UserInfo {
    private String token;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
