/*
 * Opens an encrypted SQLCipher database file and creates its single search-history table when the
 * file is first made. Construction loads the native SQLCipher libraries before any database work.
 * Because the version stays at 1, the open helper calls onCreate once for each new file and never
 * calls onUpgrade.
 */
package com.zalrira.purchasing.db;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBCipherHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";

    private static final String DB_NAME = "qt_cipher_db";

    public static final String DB_PWD = "<DB_PASSWORD>";

    private static final int DB_VERSION = 1;

    private static final String TABLE_Box_History = "box_history";

    private static final String FIELD_Box_BId = "bid";

    private static final String FIELD_Box_Content = "content";

    private static final String FIELD_Box_Time = "time";

    /**
     * Package-private, so only code in this package can create the helper.
     */
    DBCipherHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private DBCipherHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        // loadLibs has to run before the database is opened, because the SQLCipher classes depend
        // on its native code.
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLite) {
        createBoxSearchHistoryTable(sqLite);
    }

    /**
     * bid auto-increments as the key, content is required and time may be null. A failed CREATE is
     * logged and not rethrown.
     */
    private void createBoxSearchHistoryTable(SQLiteDatabase sqLite) {
        try {
            String SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_Box_History + "("
                    + FIELD_Box_BId + " integer primary key autoincrement , "
                    + FIELD_Box_Content + " text" + " not null ,"
                    + FIELD_Box_Time + " text null );";
            sqLite.execSQL(SQL_CREATE_TABLE);
        } catch (SQLException ex) {
            Log.e(TAG, "onCreate " + TABLE_Box_History + "Error" + ex.toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
