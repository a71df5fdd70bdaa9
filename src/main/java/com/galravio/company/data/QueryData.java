/*
 * SQLite key-value store in query_data.db: one table with the primary key (type, key) and a text
 * value. select only reports whether that pair exists and never returns the value. update inserts
 * or overwrites in one call. The schema is version 1 with an empty onUpgrade.
 */
package com.galravio.company.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按类型和键保存的值
 */
public class QueryData extends SQLiteOpenHelper {

    public QueryData(Context context) {
        super(context, "query_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE data (type TEXT NOT NULL, key TEXT NOT NULL, value TEXT, PRIMARY KEY (type, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Boolean select(String type, String key) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "data", "type = ? AND key = ?", new String[]{type, key}) > 0;
    }

    public void update(String type, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE deletes any row with the same (type, key) and inserts the new one, so a
        // second update with the same pair keeps only the latest value.
        getWritableDatabase().insertWithOnConflict("data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
