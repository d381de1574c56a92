// Stand-in for the maker's common library (libcommon): a saved account.
package com.xh.libcommon.tools.database;

public class SdkUser {
    public String loginName;
    public String password;
    public String phone;
}
