/*
 * Opens psdata.db at schema version 2 and makes sure the psapps table exists, holding an
 * auto-increment key ai, a text ap and a text ft.
 */
package com.dorlelor.adsdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DH extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "psdata.db";
    private final static int SDK_DATABASE_VERSION = 2;

    public DH(Context context) {
        super(context, DATABASE_NAME, null, SDK_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ap TEXT NULL, ft TEXT NULL);";
        db.execSQL(sql);
    }

    /**
     * Runs the same IF NOT EXISTS statement, so an upgrade keeps existing rows and only creates
     * the table when it is missing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "CREATE TABLE IF NOT EXISTS psapps (ai INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ap TEXT NULL, ft TEXT NULL);";
        db.execSQL(sql);
    }

}
