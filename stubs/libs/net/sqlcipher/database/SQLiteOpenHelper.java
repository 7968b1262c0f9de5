// Stand-in for SQLCipher for Android (its native library can't load on the JVM): the app only constructs its
// helper and never opens the database, so this holds the callbacks the app's helper implements.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
