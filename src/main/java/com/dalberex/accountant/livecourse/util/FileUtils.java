/*
 * Stores lists of PeriodItem as JSON in text files under a fixed folder on external storage, with
 * each file name prefixed by the logged-in user's uid. syncData writes a list, getData reads one
 * back, and deleteFile removes the file. Each first checks that external storage is mounted.
 * DownloadHelper reads both list files once and then deletes them.
 */
package com.dalberex.accountant.livecourse.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.dalberex.accountant.util.GsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文件工具类
 */

public class  FileUtils {

    public static final String FILE_FORMAT = ".txt";
    /**
     * File names, not folders; getFileName prefixes them with the uid.
     */
    public static final String DOWNLOADING_DIR = "downloading.txt";
    public static final String DOWNLOADED_FINISH_DIR = "download.txt";
    public static final String FILE_DIRECTORY = "/kuaijibang/course/";


    /**
     * Example: uid "42" and DOWNLOADED_FINISH_DIR give "42_download.txt".
     */
    public static String getFileName(Context context,String name){
        return SharedPreferencesUtils.getInstance(context).getUid()+"_"+ name;
    }

    /**
     * Returns the absolute path, creating the folder and an empty file when missing. If
     * createNewFile fails, only the trace is printed and the path is still returned. When storage
     * is not mounted, a toast is attempted and null is returned.
     */
    public static String createFile(Context context, String fileName) {
        String path = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
            String sdPath = sdCardDir.getAbsolutePath() + FILE_DIRECTORY;// 获取完整存储路径
            fileName = getFileName(context,fileName);
            File dir = new File(sdPath);
            if (!dir.exists()) {// 判断文件夹目录是否存在
                dir.mkdirs();// 创建文件夹
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            path = file.getAbsolutePath();
        } else {
            try {
                Toast.makeText(context, "你的储存卡异常,请检查后重试", Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return path;
    }



    /**
     * Also creates the folder as a side effect. Returns false whenever storage is not mounted.
     */
    public static boolean isExist(Context context,String fileName) {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
            String sdPath = sdCardDir.getAbsolutePath()+FILE_DIRECTORY;// 获取完整存储路径
            File dir = new File(sdPath);
            if (!dir.exists()) {// 判断文件夹目录是否存在
                dir.mkdirs();// 创建文件夹
            }

            File file = new File(dir, getFileName(context,fileName));
            if(file.exists())
                return true;
            else
                return false;
        } else {
            try {
                // As in createFile: this can run on the executor thread, which has no Looper.
                Toast.makeText(context, "你的储存卡异常,请检查后重试", Toast.LENGTH_SHORT).show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * A null list, or a null JSON result, writes nothing. Otherwise the file is truncated, since
     * append is false, and the JSON is written using the platform default charset from getBytes().
     * Write errors are only printed.
     */
    public static void syncData(Context context,List<PeriodItem> data,String name) {
        if(data == null){
            return ;
        }
        String str = GsonUtil.listToJson(data);
        if (str == null )
            return ;
        FileUtils.isExist(context,name);
        FileOutputStream fos = null;
        try {
            String file = createFile(context,name);
            if (file == null)
                return ;
            fos = new FileOutputStream(file, false);
            fos.write(str.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null. Missing storage, an empty file or a read or parse failure that leaves
     * data unset all give an empty list. Because createFile creates a missing file, reading a name
     * that was never written leaves an empty file behind.
     */
    public static  List<PeriodItem> getData(Context context,String name){
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        List<PeriodItem> data = null;
        FileUtils.isExist(context,name);
        try {
            String file = createFile(context, name);
            if (file == null)
                return new ArrayList<PeriodItem>();
            StringBuilder sb = new StringBuilder();
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis, "utf-8");
            br = new BufferedReader(isr);
            String line = null;
            // Lines are joined without separators before parsing, which JSON tolerates since line
            // breaks are only whitespace.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String str = sb.toString();
            if (!TextUtils.isEmpty(str)) {
                data = GsonUtil.jsonToList(sb.toString(), PeriodItem.class);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(br!= null)
                    br.close();
                if(isr!= null)
                    isr.close();
                if(fis!= null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return data ==null ?new ArrayList<PeriodItem>():data;
    }


    /**
     * Returns silently when storage is not mounted or the folder does not exist. The result of
     * delete is not checked.
     */
    public static void deleteFile(Context context,String fileName){

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
            File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
            String sdPath = sdCardDir.getAbsolutePath()+FILE_DIRECTORY;// 获取完整存储路径
            fileName = getFileName(context,fileName);
            File dir = new File(sdPath);
            if (!dir.exists()) {// 判断文件夹目录是否存在
                return ;
            }
            File file = new File(dir, fileName);
            if (file.exists()){
                file.delete();
            }
        }

    }
}
