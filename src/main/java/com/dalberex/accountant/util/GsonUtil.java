/*
 * Converts JSON text to objects and lists with Gson, and lists back to JSON. jsonToBean(String,
 * Class) and jsonToList return null on null arguments or any parse failure. The three-argument
 * jsonToBean and listToJson let Gson's exceptions propagate. type builds a ParameterizedType so a
 * generic wrapper can be read; for example, jsonToBean(json, Wrapper.class, Item.class) reads the
 * text as Wrapper<Item>.
 */
package com.dalberex.accountant.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {
    /**
     * Shared Gson instance, created lazily on first use by the two-argument jsonToBean.
     */
    private static Gson gson;
    public static <T> T jsonToBean(String json ,Class<T> cls){
        if(json == null || cls == null)return null;
        if(gson == null){
            gson = new Gson();
        }
        try{
            return gson.fromJson(json,cls);
        }catch(Exception e){
            return null;
        }
    }

    public static <T> List<T> jsonToList(String json ,Class<T> cls){
        if(json == null || cls == null)return null;
        List<T> list = new ArrayList<T>();
        try{
            if(gson == null){
                gson = new Gson();
            }
            JsonParser parser =new JsonParser();
            // getAsJsonArray throws when the top-level value is not an array, such as an object,
            // so that input yields null rather than an empty list.
            JsonArray array = parser.parse(json).getAsJsonArray();
            Gson gson=new Gson();
            for(JsonElement obj : array ){
                T item = gson.fromJson(obj, cls);
                list.add(item);
            }
        }catch(Exception e){
            return null;
        }
        return list;
    }

    /**
     * Unlike the two-argument form, this method has no null guard or catch, so malformed text
     * throws to the caller.
     */
    public static <T> T jsonToBean(String json ,Class<T> cls , Class cls1){
        Gson gson = new Gson();
        return gson.fromJson(json, type(cls, cls1));
    }
    public static String listToJson(List<?> list){
        Gson gson = new Gson();
        return gson.toJson(list);

    }

    static ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            public Type getRawType() {
                return raw;
            }

            public Type[] getActualTypeArguments() {
                return args;
            }

            public Type getOwnerType() {
                return null;
            }
        };
    }


}
