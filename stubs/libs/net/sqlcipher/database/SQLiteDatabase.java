// Stand-in for SQLCipher for Android (its native library can't load on the JVM): hands on to Android's own
// android.database.sqlite, so the database is NOT encrypted. Wraps one Android SQLiteDatabase.
package net.sqlcipher.database;

import android.content.Context;

import net.sqlcipher.SQLException;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** Android's SQLite is built in, so there is no native library to load. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) throws SQLException {
        try {
            database.execSQL(sql);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public interface CursorFactory extends android.database.sqlite.SQLiteDatabase.CursorFactory {
    }
}
