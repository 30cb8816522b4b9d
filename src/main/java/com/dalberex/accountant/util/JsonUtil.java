/*
 * Wraps org.json lookups so that failures return defaults instead of throwing: strings, objects
 * and arrays come back null, and booleans come back false. Each lookup takes either a parsed
 * JSONObject or JSONArray or a raw string, and a raw string is parsed again on every call. The int
 * and float defaults depend on the path. Null or empty input gives -1. A missing key or wrong type
 * gives -1 in getInt(JSONObject, String) but 0 in getInt(String, String) and getFloat.
 */
package com.dalberex.accountant.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject getJsonObject(String jsonstr){
        try{
            // TextUtils.isEmpty treats null like "", so both return null before any parse is
            // tried.
            if(TextUtils.isEmpty(jsonstr))return null;
            return new JSONObject(jsonstr);
        }catch (JSONException e) {
            return null;
        }
    }
    public static JSONArray getJsonArray(String jsonstr){
        try{
            if(TextUtils.isEmpty(jsonstr))return null;
            return new JSONArray(jsonstr);
        }catch (JSONException e) {
            return null;
        }
    }
    public static JSONObject getJsonObject(JSONArray array , int position){
        try{
            // Bounds check: with a length of 3, a position of 3 or more returns null instead of
            // reaching getJSONObject.
            if(array == null || array.length() <=0 || array.length() <= position)return null;
            return array.getJSONObject(position);
        }catch (JSONException e) {
            return null;
        }
    }
    public static JSONArray getJsonArray(JSONArray array , int position){
        try{
            if(array == null || array.length() <=0 || array.length() <= position)return null;
            return array.getJSONArray(position);
        }catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONArray array , int position){
        try{
            if(array == null || array.length() <=0 || array.length() <= position)return null;
            // org.json coerces non-string values here, so a stored number 5 comes back as "5".
            return array.getString(position);
        }catch (JSONException e) {
            return null;
        }
    }


    public static int getInt(JSONObject obj, String key){
        try{
            if(obj == null ||  TextUtils.isEmpty(key)) return -1;
            // org.json coerces here: the string "7" gives 7 and the double 7.9 is truncated to 7.
            return obj.getInt(key);
        }catch (Exception e){
            return -1;
        }
    }
    public static float getFloat(JSONObject obj, String key){
        try{
            if(obj == null || TextUtils.isEmpty(key))return -1;
            // The double is narrowed to float, so digits beyond float precision (about seven
            // significant digits) are lost.
            return (float)obj.getDouble(key);
        }catch (Exception e){
            return 0;
        }
    }

   
    public static JSONArray getJsonArray(JSONObject obj , String key){
        try{
            if(obj == null || TextUtils.isEmpty(key))return null;
            return obj.getJSONArray(key);
        }catch (Exception e){
            return null;
        }
    }

    public static JSONArray getJsonArray(String str , String key){
        try{
            if(TextUtils.isEmpty(str) || TextUtils.isEmpty(key))return null;
            // str must parse as an object; a top-level array string fails to parse and yields
            // null.
            return new JSONObject(str).getJSONArray(key);
        }catch (JSONException e){
            return null;
        }
    }

    public static String getString(JSONObject obj, String key){
        try{
            if(obj == null || TextUtils.isEmpty(key))return null;
            return obj.getString(key);
        }catch (Exception e){
            return null;
        }
    }
    public static JSONObject getJsonObject(JSONObject obj , String key){
        try{
            if(obj == null || TextUtils.isEmpty(key))return null;
            return obj.getJSONObject(key);
        }catch (Exception e){
            return null;
        }
    }
    public static JSONObject getJsonObject(String str , String key){
        try{
            if(TextUtils.isEmpty(str) || TextUtils.isEmpty(key))return null;
            return  new JSONObject(str).getJSONObject(key);
        }catch (Exception e){
            return null;
        }
    }
    public static String getString(String str , String key){
        try{
            if(TextUtils.isEmpty(str) || TextUtils.isEmpty(key))return null;
            return new JSONObject(str).getString(key);
        }catch (Exception e){
            return null;
        }
    }
    public static int getInt(String str , String key){
        try{
            if(TextUtils.isEmpty(str) || TextUtils.isEmpty(key))return -1;
            // A parse failure or missing key lands in the catch and gives 0, not the -1 returned
            // for empty input.
            return new JSONObject(str).getInt(key);
        }catch (Exception e){
            return 0;
        }
    }
    public static boolean getBoolean(String str , String key){
        try{
            if(TextUtils.isEmpty(str) || TextUtils.isEmpty(key))return false;
            // org.json also accepts the strings "true" and "false", in any case, as booleans.
            return new JSONObject(str).getBoolean(key);
        }catch (Exception e){
            return false;
        }
    }
    public static boolean getBoolean(JSONObject obj , String key){
        try{
            // isObjEmpty checks only for null, so an object without the key reaches getBoolean,
            // throws, and returns false from the catch.
            if( isObjEmpty(obj) || TextUtils.isEmpty(key))return false;
            return  obj.getBoolean(key);
        }catch (Exception e){
            return false;
        }
    }
    public static boolean isArrayEmpty(JSONArray jsonArr){
        // A present but zero-length array counts as empty, the same as null.
        return jsonArr == null || jsonArr.length() <= 0;
    }
    public static boolean isObjEmpty(JSONObject jsonObj){
        return jsonObj == null;
    }
}
