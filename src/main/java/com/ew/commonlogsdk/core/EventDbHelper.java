/*
 * SQLite store for encrypted log events split across two tables with the same schema. A DbConfig
 * names both tables and also supplies the database name, which is the app key, and the version.
 * Events are saved in one transaction with their content serialised to JSON and encrypted with the
 * caller's key. They are read back oldest first and decrypted, and rows that fail are skipped.
 * Status updates touch only the first table, while deletion takes the table name from the caller.
 */
package com.ew.commonlogsdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.ew.commonlogsdk.bean.DbConfig;
import com.ew.commonlogsdk.bean.LogEvent;
import com.ew.commonlogsdk.util.CollectionUtils;
import com.ew.commonlogsdk.util.CryptoUtils;
import com.ew.commonlogsdk.util.JsonUtils;
import com.ew.commonlogsdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

class EventDbHelper extends SQLiteOpenHelper {
    /**
     * Both tables share these columns: an autoincrement id, the encrypted content text, the
     * timestamp and an integer status.
     */
    public static final String
            COLUMN_ID = "id",
            COLUMN_CONTENT = "content",
            COLUMN_TS = "ts",
            COLUMN_STATUS = "status";
    private static final String TAG = LogUtils.makeTag("DBHelper");
    private String firstTable;
    private String secondTable;

    public EventDbHelper(Context context, DbConfig dbConfig) {
        // The app key is passed as the database name, so each app key gets its own database.
        super(context, dbConfig.getAppkey(), null, dbConfig.getVersion());
        this.firstTable = dbConfig.getFirstTableName();
        this.secondTable = dbConfig.getSecondTableName();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "create table" + firstTable);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + firstTable + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CONTENT + " TEXT, " + COLUMN_TS + " INTEGER, " + COLUMN_STATUS + " INTEGER" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + secondTable + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CONTENT + " TEXT, " + COLUMN_TS + " INTEGER, " + COLUMN_STATUS + " INTEGER" + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // An upgrade discards all stored events in both tables rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + firstTable);
        db.execSQL("DROP TABLE IF EXISTS " + secondTable);
        onCreate(db);
    }

    /**
     * Returns the row ids of the inserts that succeeded, in input order. An event whose encryption
     * or insert throws is logged and skipped while the rest still commit. An exception from JSON
     * conversion, which sits outside the inner try, escapes before setTransactionSuccessful and
     * rolls back the whole batch.
     */
    public List<Long> saveEvents(SQLiteDatabase db, List<LogEvent> eventList, String key) {
        List<Long> idList = new ArrayList<>();
        if (CollectionUtils.isEmpty(eventList)) {
            return idList;
        }

        db.beginTransaction();
        try {
            // One ContentValues is reused and cleared after each insert; status is never set here,
            // so it is NULL in new rows.
            ContentValues values = new ContentValues();
            for (LogEvent event : eventList) {
                String json = JsonUtils.toJson(event.getContent()).toString();
                try {
                    values.put(
                            EventDbHelper.COLUMN_CONTENT,
                            CryptoUtils.encrypt(json, key));
                    values.put(EventDbHelper.COLUMN_TS, event.getTimestamp());
                    long id;
                    // Type 1 and any unrecognised type go to the first table; only type 0 goes to
                    // the second.
                    if (event.getType() == Constants.Type.TYPE_NORMAL) {
                        id = db.insert(firstTable, null, values);
                    } else if (event.getType() == 0) {
                        id = db.insert(secondTable, null, values);
                    }else {
                        id = db.insert(firstTable, null, values);
                    }
                    // insert returns -1 on failure, so such rows are left out of the id list.
                    if (id != -1) {
                        idList.add(id);
                    }
                    values.clear();
                }catch (Exception e){
                    Log.d(TAG,"save error "+e);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return idList;
    }

    /**
     * Sets status in the first table only, with one UPDATE per non-null id, and returns the total
     * number of rows changed; for example, ids [4, null, 9] with both rows present give 2.
     */
    public int updateByIds(SQLiteDatabase db, List<Long> ids, int status) {
        if (CollectionUtils.isEmpty(ids)) {
            return 0;
        }
        db.beginTransaction();
        int count;
        try {
            ContentValues values = new ContentValues();
            count = 0;
            for (Long id : ids) {
                if (id == null) {
                    continue;
                }
                values.put(COLUMN_STATUS, status);
                count += db.update(firstTable, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
                values.clear();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Deletes with a single IN clause built from the ids, so [3, 7] becomes id IN ('3','7');
     * returns the number of rows removed.
     */
    public int deleteByIds(String table, SQLiteDatabase db, List<Long> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return 0;
        }
        List<String> quotedStrIds = new ArrayList<>();
        for (Long id : ids) {
            quotedStrIds.add("'" + id + "'");
        }
        return db.delete(table,
                COLUMN_ID + " IN (" + TextUtils.join(",", quotedStrIds) + ")",
                null);
    }

    /**
     * The query is built against the second table, and for any type other than 0 the first table's
     * name is swapped in by text replacement. untilTs keeps only events strictly earlier than that
     * time, rows come oldest first and size caps the count; a null for either drops that clause.
     */
    public List<LogEvent> queryEvents(SQLiteDatabase db, Long untilTs, Integer size, String key, int type) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ");
        sql.append(secondTable);
        if (untilTs != null) {
            sql.append(" WHERE ").append(COLUMN_TS).append(" < ").append(untilTs);
        }
        sql.append(" ORDER BY " + COLUMN_TS + " ASC");
        if (size != null) {
            sql.append(" LIMIT ").append(size);
        }
        Cursor cursor;
        List<LogEvent> result;
        String sqlStr = sql.toString();
        if(type == 0) {
            cursor = db.rawQuery(sqlStr, null);
            result = readEvents(cursor, key,0);
        } else {
            cursor = db.rawQuery(sqlStr.replace(secondTable,firstTable),null);
            result = readEvents(cursor, key,Constants.Type.TYPE_NORMAL);
        }
        // Errors while closing are ignored because readEvents has already copied the events out.
        try {
            cursor.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * The type argument is stamped on every returned event rather than read from the row. Rows
     * that fail to read, decrypt or parse are logged and skipped, and rows with a non-positive id
     * are left out.
     */
    private List<LogEvent> readEvents(Cursor cursor, String key,int type) {
        List<LogEvent> result = new ArrayList<>();
        if (cursor == null) {
            return result;
        }
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
                    String encryptedJson = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                    String eventJson = CryptoUtils.decrypt(encryptedJson, key);
                    long ts = cursor.getLong(cursor.getColumnIndex(COLUMN_TS));
                    if (id > 0) {
                        result.add(new LogEvent(id, JsonUtils.fromJson(eventJson), ts,type));
                    }
                }catch (Exception e){
                    Log.d(TAG,"fromCursor error "+e.toString());
                }
            }
        }
        return result;
    }
}
