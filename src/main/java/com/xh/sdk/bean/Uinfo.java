package com.xh.sdk.bean;

import android.text.TextUtils;

import com.xh.fastjson.JSON;
import com.xh.fastjson.JSONObject;

/**
 * The user info a request carries (encoded as uinfo) and a login answer gives back.
 */
public class Uinfo {
    public String uid;
    public String uname;
    public String mobile;
    public String password;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Writes the four public fields under their own names, which is the form uinfo carries.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Gives null for an empty string.
     */
    public Uinfo parseUinfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSONObject.parseObject(json, Uinfo.class);
    }
}
