// Stand-in for the maker's common library (libcommon): the game's current role.
package com.xh.libcommon.model;

public class RoleInfo {
    public String role_id;
    public String role_name;
    public String role_level;
    public String server_id;
    public String server_name;
}
