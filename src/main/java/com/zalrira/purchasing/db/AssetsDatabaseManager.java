package com.zalrira.purchasing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens databases shipped in assets. On first use the asset with the database's name is copied
 * into the app's databases directory; the opened handle is cached by name.
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager mInstance;

    private final Context context;

    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * 初始化, called once from the Application
     */
    public static void initManager(Context context) {
        if (mInstance == null) {
            mInstance = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    public static AssetsDatabaseManager getManager() {
        return mInstance;
    }

    /**
     * Returns null when the asset cannot be copied.
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = databases.get(dbName);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(dbName);
        if (!file.exists() && !copyAssetsToFile(dbName, file)) {
            return null;
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(dbName, db);
        return db;
    }

    private boolean copyAssetsToFile(String assetName, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Logger.e(e, "copy database " + assetName);
            // A partly written file would be opened next time.
            file.delete();
            return false;
        }
    }
}
