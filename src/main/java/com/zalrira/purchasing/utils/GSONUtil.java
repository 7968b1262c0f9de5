/*
 * Converts JSON text to lists, arrays and single objects and back, using Gson. Every conversion
 * creates its own Gson instance; only jsonToList uses the shared JsonParser to walk the top-level
 * array and bind each element to the requested class. The list readers differ in what they return:
 * jsonToList gives null for non-array JSON, jsonToArray a fixed-size list backed by the parsed
 * array, and jsonToArrayList a growable ArrayList.
 */
package com.zalrira.purchasing.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GSONUtil {

    private static final JsonParser PARSER = new JsonParser();

    /**
     * 集合转换成json
     */
    public static <T> String jsonFromList(List<T> list) {
        String json = null;
        try {
            Gson gson = new Gson();
            // Declaring the elements as Object makes Gson serialize each one by its runtime class;
            // any exception is printed and null is returned.
            Type type = new TypeToken<List<Object>>() {
            }.getType();
            json = gson.toJson(list, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * json转换成集合
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        JsonElement element = PARSER.parse(json);
        ArrayList<T> arr = null;
        // Non-array JSON returns null rather than an empty list.
        if (element.isJsonArray()) {
            Gson gson = new Gson();
            JsonArray jsonArray = element.getAsJsonArray();
            int len = jsonArray.size();
            arr = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JsonElement item = jsonArray.get(i);
                // Each element is bound separately, so the element class is known even though
                // generic types are erased.
                arr.add(gson.fromJson(item, cls));
            }
        }
        return arr;
    }

    /**
     * 将json 转成 实体对象
     */
    public static Object getInstanceByJson(String jsonString, Class<?> cls) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, cls);
    }

    /**
     * 将json 转成 实体对象列表
     */
    public static <T> List<T> jsonToArray(String jsonString, Class<T[]> cls) {
        Gson gson = new Gson();
        // Arrays.asList gives a fixed-size list backed by the parsed array, so add and remove
        // throw UnsupportedOperationException.
        return Arrays.asList(gson.fromJson(jsonString, cls));
    }
    public static <T>  ArrayList<T> jsonToArrayList(String jsonString,Class<T> cls){
        Gson gson = new Gson();
        // Every array element must be a JSON object; each is first read as a JsonObject and then
        // bound to cls in the loop.
        Type type = new TypeToken<ArrayList<JsonObject>>() {}.getType();
        ArrayList<JsonObject> jsonObjects = gson.fromJson(jsonString, type);
        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject e : jsonObjects) {
            T t = new Gson().fromJson(e, cls);
            arrayList.add(t);
        }
        return arrayList;
    }


}
