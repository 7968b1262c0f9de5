/*
 * Lazily builds one process-wide instance, which creates the encrypted database helper from the
 * application context.
 */
package com.zalrira.purchasing.db;

import android.content.Context;

public class DBCipherManager {

    private static final String TAG = "DatabaseManager";
    private static volatile DBCipherManager mInstance;

    private DBCipherManager(Context context) {
        new DBCipherHelper(context.getApplicationContext());
    }

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock let
     * only one instance be built when threads race. The application context keeps the instance
     * from holding an activity.
     */
    public static DBCipherManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBCipherManager.class) {
                if (mInstance == null) {
                    mInstance = new DBCipherManager(context);
                }
            }
        }
        return mInstance;
    }
}
