// Stand-in for the maker's common library (libcommon): opens the local user database.
package com.xh.libcommon.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtils {
    private static SQLiteOpenHelper helper;

    public static void initHelper(Context context, String dbName) {
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + SdkUserTable.TABLE + " (login_name TEXT PRIMARY KEY, password TEXT, phone TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
