package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's SQLite database ("app_data.db"). It starts empty: each store creates its own table
 * through execSql and checks for it with tableExists.
 */
public class SqlDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "app_data.db";
    private static final int DB_VERSION = 1;

    private static SqlDbHelper instance;

    /** Tables seen to exist, so that each is looked up in sqlite_master once. */
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());

    private SqlDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized SqlDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SqlDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean tableExists(String tableName) {
        if (knownTables.contains(tableName)) {
            return true;
        }
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            boolean exists = cursor.moveToFirst();
            if (exists) {
                knownTables.add(tableName);
            }
            return exists;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a statement that creates (or changes) the named table.
     */
    public void execSql(String sql, String tableName) {
        getWritableDatabase().execSQL(sql);
        knownTables.add(tableName);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(sql, selectionArgs);
    }

    /** True when a row was written. */
    public boolean insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values) != -1;
    }

    /** True when the statement ran; no matching row is not an error. */
    public boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs) >= 0;
    }

    public boolean delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs) >= 0;
    }
}
