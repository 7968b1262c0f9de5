package com.zalrira.purchasing.utils;

import android.content.Context;

import com.zalrira.purchasing.bean.popup.Option;
import com.zalrira.purchasing.db.CityDatabase;

import java.util.List;

public class CityUtils {
    /**
     * 获取省份列表
     *
     * @param context  上下文
     * @return  省份名称列表
     */
    public static List<Option> getProvinces(Context context){
        CityDatabase cityDatabase = new CityDatabase(context);
        return cityDatabase.getProvinces();

    }

    /**
     * 获取城市列表
     *
     * @param context 上下文
     * @param province 所属省份名称
     * @return 城市名称列表
     */
    public static List<Option> getCities(Context context, String province){
        CityDatabase cityDatabase = new CityDatabase(context);
        return cityDatabase.getCities(province);

    }

    /**
     * 获取地区列表
     *
     * @param context 上下文
     * @param city 所属城市名称
     * @return 县区名称列表
     */
    public static List<Option> getCounty(Context context, String city){
        CityDatabase cityDatabase = new CityDatabase(context);
        return cityDatabase.getCounty(city);

    }
}
