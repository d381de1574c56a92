// Stand-in for the maker's common library (libcommon): the saved accounts, newest first (a
// refreshed account is replaced, so it takes the newest rowid).
package com.xh.libcommon.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SdkUserTable {
    static final String TABLE = "sdk_user";
    private static final SdkUserTable instance = new SdkUserTable();

    public static SdkUserTable getInstance(Context context) {
        return instance;
    }

    public void update(SdkUser user) {
        ContentValues values = new ContentValues();
        values.put("login_name", user.loginName);
        values.put("password", user.password);
        values.put("phone", user.phone);
        DatabaseUtils.getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(SdkUser user) {
        DatabaseUtils.getDatabase().delete(TABLE, "login_name = ?", new String[]{user.loginName});
    }

    public ArrayList<SdkUser> getAllSDKUsers() {
        ArrayList<SdkUser> users = new ArrayList<>();
        try (Cursor cursor = DatabaseUtils.getDatabase().query(TABLE, new String[]{"login_name", "password", "phone"},
                null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                SdkUser user = new SdkUser();
                user.loginName = cursor.getString(0);
                user.password = cursor.getString(1);
                user.phone = cursor.getString(2);
                users.add(user);
            }
        }
        return users;
    }
}
