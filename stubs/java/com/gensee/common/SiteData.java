// Part of the Gensee SDK stand-in (not served by any registry): reads the stand-in site's rooms and recordings from vod.json on the class path.
package com.gensee.common;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * vod.json holds "rooms" (live rooms: number, and "opened": false for one not open yet) and
 * "vods" (recordings: number, vodId, duration in ms, and chat lines of sender, content and time
 * in ms, in time order).
 */
public class SiteData {

    private static final String TAG = "SiteData";
    private static JSONObject data;

    /**
     * The whole file, read once; null when it is missing or unreadable.
     */
    public static synchronized JSONObject data() {
        if (data == null) {
            InputStream in = SiteData.class.getClassLoader().getResourceAsStream("vod.json");
            if (in == null) {
                Log.e(TAG, "vod.json is not on the class path");
                return null;
            }
            try {
                data = new JSONObject(readText(in));
            } catch (IOException e) {
                Log.e(TAG, "vod.json unreadable", e);
            } catch (JSONException e) {
                Log.e(TAG, "vod.json unreadable", e);
            }
        }
        return data;
    }

    public static JSONObject findRoom(String number) {
        return find("rooms", "number", number);
    }

    public static JSONObject findVodByNumber(String number) {
        return find("vods", "number", number);
    }

    public static JSONObject findVodById(String vodId) {
        return find("vods", "vodId", vodId);
    }

    /**
     * A recording saved by VodDownLoader, or null when the file can't be read.
     */
    public static JSONObject readFile(File file) {
        try {
            return new JSONObject(readText(new FileInputStream(file)));
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    private static JSONObject find(String list, String key, String value) {
        JSONObject all = data();
        if (all == null || TextUtils.isEmpty(value)) {
            return null;
        }
        JSONArray items = all.optJSONArray(list);
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
