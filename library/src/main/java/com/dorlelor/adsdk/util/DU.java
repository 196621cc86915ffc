/*
 * Keeps one timestamp per package in psapps. ut stamps a package with the current time in
 * milliseconds, updating or inserting its row, and ct reports whether at least preserve
 * milliseconds have passed since that stamp. Each call opens and closes its own DH and swallows
 * errors.
 */
package com.dorlelor.adsdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DU {
    /**
     * Only the first matching row is read, and a non-numeric ft or preserve throws, which gives
     * false. Example: ft 1000, now 4600 and preserve "3600" give 3600 >= 3600, so the package
     * counts as expired.
     */
    public boolean ct(Context context, String packgeName, String preserve) {
        boolean isExpired = false;
        try {
            DH dbHelper = new DH(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("select * from psapps where ap=?", new String[]{packgeName});
            long timestamp = System.currentTimeMillis();
            if (c != null) {
                if (c.moveToNext()) {
                    long ftimestamp = Long.parseLong(c.getString(c.getColumnIndex("ft")));
                    if ((timestamp - ftimestamp) >= Long.parseLong(preserve)) {
                        isExpired = true;
                    }
                } else {//no record for this package name, so it counts as expired
                    isExpired = true;
                }
                c.close();
            }
            db.close();
        } catch (Exception ex) {
            //no-op
        }

        return isExpired;
    }

    public void ut(Context context,String packgeName){
        try {
            DH dbHelper = new DH(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("select * from psapps where ap=?", new String[]{packgeName});
            if (c != null) {
                if (c.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // The time is stored as its decimal string, the form ct parses back with
                    // Long.parseLong.
                    values.put("ft", new StringBuilder().append(System.currentTimeMillis()).toString());
                    // Updates every row with this package name, so duplicates all get the new
                    // time.
                    db.update("psapps", values, "ap=?", new String[]{packgeName});
                } else {
                    ContentValues values = new ContentValues();
                    values.put("ft", new StringBuilder().append(System.currentTimeMillis()).toString());
                    values.put("ap", packgeName);
                    db.insert("psapps", null, values);
                }
                c.close();
            }
            db.close();
        } catch (Exception ex) {
            //no-op
        }
    }
}
