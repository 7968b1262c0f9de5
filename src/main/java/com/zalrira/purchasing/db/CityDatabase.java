/*
 * Reads province, city and zone options from a bundled SQLite database fetched by name through
 * AssetsDatabaseManager, and turns each row into an Option of code and name. The database handle
 * is static, so all instances share one connection, which createDatabases reopens only when it is
 * null or closed. Callers walk the hierarchy: provinces first, then cities by a province code,
 * then zones by a city code. Each query returns the rows read so far, or an empty list, when it
 * fails.
 */
package com.zalrira.purchasing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrira.purchasing.bean.popup.Option;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CityDatabase {
    private final static String DATABASE_NAME = "area_province";
    private final static int DATABASE_VERSION = 1;

    private Cursor mCursor;

    private Context context;

    /**
     * Shared by all instances. getCities and getCounty use it without reopening it, so they depend
     * on the constructor or getProvinces having opened it.
     */
    private static SQLiteDatabase mSQLiteDatabase;

    public CityDatabase(Context cxt) {
        createDatabases();
    }

    /**
     * Fetches the asset database only when there is no open handle, so repeated calls reuse the
     * same connection.
     */
    private void createDatabases() {

        if (mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()) {
            mSQLiteDatabase = AssetsDatabaseManager.getManager().getDatabase(DATABASE_NAME);
        }
    }

    public List<Option> getProvinces() {
        List<Option> provinces = new ArrayList<>();
        try {
            // Reopens the handle here in case it was closed after construction.
            createDatabases();
            String sql = "SELECT ProSort, ProName FROM T_Province";

            Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String sort = cursor.getString(cursor.getColumnIndex("ProSort"));

                String name = cursor.getString(cursor.getColumnIndex("ProName"));
                // provinces 33 and 34 are not offered
                if ("33".equals(sort) || "34".equals(sort))
                    continue;
                provinces.add(new Option(sort, name));
            }

        } catch (Exception e) {
            // Any query error is logged, and the provinces collected before the error are still
            // returned.
            Logger.d(e.getMessage(), e);
        }
        return provinces;
    }

    public List<Option> getCities(String provinceSort) {
        List<Option> cities = new ArrayList<>();

        try {
            // Rows are matched on ProID against a province code taken from getProvinces. The code
            // is bound as a parameter, not concatenated into the SQL.
            String sql = "SELECT CitySort, CityName FROM T_City WHERE ProID = ?";
            String[] cityArgs = {provinceSort};
            mCursor = mSQLiteDatabase.rawQuery(sql, cityArgs);

            if (mCursor != null && mCursor.isClosed()) {
                mCursor.close();
            }

            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String citySort = mCursor.getString(mCursor.getColumnIndex("CitySort"));
                    String cityName = mCursor.getString(mCursor.getColumnIndex("CityName"));
                    cities.add(new Option(citySort, cityName));
                }
            }
        } catch (Exception e) {
            Logger.d(e.getMessage(), e);
        } finally {
            // Closing in finally releases the cursor whether the loop finished or threw.
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }

        return cities;
    }

    public List<Option> getCounty(String cityId) {
        List<Option> countys = new ArrayList<>();

        try {
            String countyArgs[] = {cityId};
            String sql = "SELECT ZoneID, ZoneName FROM T_Zone WHERE CityID = ?";

            mCursor = mSQLiteDatabase.rawQuery(sql, countyArgs);
            while (mCursor.moveToNext()) {
                // Columns are read by position, following the SELECT order: 0 is ZoneID and 1 is
                // ZoneName.
                String zoneId = mCursor.getString(0);
                String zoneName = mCursor.getString(1);
                countys.add(new Option(zoneId, zoneName));
            }

        } catch (Exception e) {
            Logger.d(e.getMessage(), e);
        } finally {
            if (mCursor != null && !mCursor.isClosed()) {
                mCursor.close();
            }
        }
        return countys;
    }
}
