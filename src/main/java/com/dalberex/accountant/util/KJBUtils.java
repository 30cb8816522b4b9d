/*
 * Static helpers for the course screens. They cover screen size and dp-to-pixel conversion, date
 * and duration formatting, a sale-countdown writer and a global double-tap guard. The nested
 * IntentRoute starts the course, order, period and player activities with analytics events and
 * fixed extra keys. The formatting methods take one of the shared static SimpleDateFormat fields
 * passed by the caller. Only isFastDoubleClick keeps state: a single click timestamp shared by
 * every caller.
 */
package com.dalberex.accountant.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dalberex.accountant.livecourse.ac.AllLiveCourseActivity;
import com.dalberex.accountant.livecourse.ac.CourseDetailsActivity;
import com.dalberex.accountant.livecourse.ac.LivePlayerActivity;
import com.dalberex.accountant.livecourse.ac.MyCourseListActivity;
import com.dalberex.accountant.livecourse.ac.OrderPayActivity;
import com.dalberex.accountant.livecourse.ac.PeriodActivity;
import com.dalberex.accountant.livecourse.ac.VodPlayerActivity;
import com.dalberex.accountant.livecourse.data.CourseItem;
import com.dalberex.accountant.livecourse.data.PeriodItem;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KJBUtils {

    /**
     * Suffixes appended by getChatTime, each holding the unit of the branch that uses it:
     * SDF_MINUTE_SUFFIX follows a seconds count, SDF_HOUR_SUFFIX a minutes count, SDF_TODAY_SUFFIX
     * an hours count and SDF_DAY_SUFFIX a days count.
     */
    public static final String SDF_DAY_SUFFIX="天";
    public static final String SDF_TODAY_SUFFIX="小时";
    public static final String SDF_HOUR_SUFFIX="分钟";
    public static final String SDF_MINUTE_SUFFIX="秒";
    /**
     * yyyy.MM.dd
     */
    public static SimpleDateFormat SDF_YYYY_MM_DD = new SimpleDateFormat("yyyy.MM.dd");
    /**
     * Static formatter instances shared by every caller; getFormatTime and getCalendar use
     * whichever instance they are given.
     */
    public static SimpleDateFormat SDF_HH_MM = new SimpleDateFormat("HH:mm");

    public static SimpleDateFormat SDF_YYYY_MM_DD_HH_MM_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Epoch milliseconds of the latest isFastDoubleClick call; it starts at 0, so the first call
     * sees a large gap and returns false.
     */
    private static long lastClickTime;
    /**
     * Mon, 22 Aug 2016 02:58:23 +0000
     */
    public static SimpleDateFormat SDF_US =new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        // Falls back to 720 pixels when the display metrics are null; getScreenHeight falls back
        // to 1280 the same way.
        return displayMetrics != null?displayMetrics.widthPixels:720;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics != null?displayMetrics.heightPixels:1280;
    }

    /**
     * @return 根据手机的分辨率从dp的单位转成为px(像素)
     */
    public static int dip2px(Context context, float dpvalue) {
        if(context==null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
        return (int) (dpvalue * scale + 0.5f);
    }

    public static String getFormatTime(long mills,SimpleDateFormat sdf){
        String time=null;
        // Any exception from formatting, such as a null formatter, is swallowed and null is
        // returned.
        try {
            time = sdf.format(new Date(mills));
        }catch (Exception e){
        }
        return time;
    }

    public static String getFormatTime(String mills,SimpleDateFormat sdf){
        String time=null;
        try {
            // The string is read as whole seconds since the epoch and scaled to milliseconds; a
            // null or non-numeric value throws inside the try and yields null.
            time = sdf.format(new Date(Long.valueOf(mills)*1000));
        }catch (Exception e){
        }
        return time;
    }

    public static long getCurrentTimeSeconds(){
        return System.currentTimeMillis()/1000;
    }

    /**
     * Fills a seat label, a countdown hint and a remaining-time value for a sale window given in
     * epoch seconds, and returns the phase: 1 before startTime, 2 before endTime, 3 after endTime.
     * It returns 0 when the current second equals endTime, leaving hint and time empty.
     */
    public static int setSurplusTime(TextView tv_tint,TextView tv_status,TextView tv_hint,TextView tv_time,long startTime,long endTime,String sold,String stock,String status){
        String statusStr="";
        String hint="";
        String time="";
        int result=0;
        long curr=getCurrentTimeSeconds();
        // Status "0" shows the sold count and "1" the remaining stock; any other status leaves the
        // seat label empty unless phase 3 replaces it.
        if("0".equals(status)){
            statusStr="已售"+sold+"席";
        }else if("1".equals(status)){
            statusStr=String.format("还剩%1$s席", stock);
        }
        if(curr<startTime){
            //提示距离开售
            hint=" 距离开售";
            result= 1;
            long surplus=startTime-curr;
            // One truncated unit is chosen: 90000 seconds left is over 86400 and shows 1天, exactly
            // 86400 falls to the hour branch as 24小时, and under 60 seconds shows 0分钟.
            if(surplus>86400){
                time=String.format("%1$d天",surplus/86400);
            }else if(surplus>3600){
                time=String.format("%1$d小时",surplus/3600);
            }else{
                time=String.format("%1$d分钟",surplus/60);
            }
        }else if(curr<endTime){
            //提示距离停售
            hint=" 距离停售";
            result= 2;
            // Same unit choice as the pre-sale branch, counted down to endTime instead of
            // startTime.
            long surplus=endTime-curr;
            if(surplus>86400){
                time=String.format("%1$d天",surplus/86400);
            }else if(surplus>3600){
                time=String.format("%1$d小时",surplus/3600);
            }else{
                time=String.format("%1$d分钟",surplus/60);
            }
        }else if(curr> endTime){
            //提示停售
            hint = String.format("已有%1$s人购买", sold);
            // Only this branch touches tv_tint, and no branch sets its color back.
            tv_tint.setTextColor(Color.GRAY);
            result= 3;
            statusStr="已停售 ";
        }
        tv_status.setText(statusStr);
        tv_hint.setText(hint);
        tv_time.setText(time);
        return result;
    }

    /**
     * Parses time with sdf, defaulting to SDF_US, into a clone of the formatter's calendar, so the
     * shared formatter's own calendar is not handed out. A null or unparseable time returns the
     * clone untouched, carrying whatever time that calendar last held.
     */
    public static Calendar getCalendar(SimpleDateFormat sdf,String time){
        //Mon, 22 Aug 2016 02:58:23 +0000
        if(sdf==null){
            sdf=SDF_US;
        }
        Calendar calendar=(Calendar) sdf.getCalendar().clone();
        if(time!=null){
            Date date =sdf.parse(time, new ParsePosition(0));
            if(date!=null){
                calendar.setTime(date);
            }
        }
        return calendar;
    }

    /**
     * Turns a millisecond duration into one truncated count plus suffix, moving up a unit at 60
     * seconds, 60 minutes and 24 hours: 90000 ms is 90 seconds, so 1 followed by SDF_HOUR_SUFFIX.
     * Zero or negative input comes back as the plain number.
     */
    public static String getChatTime(long mills){
        if(mills<=0){
            return ""+mills;
        }
        long tmp=mills/1000;
        if(tmp<60){
            return tmp+SDF_MINUTE_SUFFIX;
        }
        if(tmp>=60){
            tmp=mills/(60*1000);
            if(tmp < 60){
                return tmp+SDF_HOUR_SUFFIX;
            }
            tmp=mills/(60*60*1000);
            if(tmp<24){
                return tmp+SDF_TODAY_SUFFIX;
            }
            tmp=mills/(24*60*60*1000);
            return tmp+SDF_DAY_SUFFIX;
        }

        return ""+mills;
    }

    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07"; negative values get the prefix
     * too, so -5 becomes "0-5".
     */
    public static String coverZero(long num){
        return num<10?String.format("0%1$d", num):String.valueOf(num);
    }

    /**
     * Formats a millisecond duration as mm:ss under an hour and hh:mm:ss above it: 75000 ms gives
     * "01:15" and 3725000 ms gives "01:02:05". Hours are not capped, and zero or negative input
     * returns the bare number.
     */
    public static String getProgressTime(long mills){
        if(mills<=0){
            return ""+mills;
        }
        long tmp=mills/1000;
        if(tmp<60){
            return "00:"+coverZero(tmp);
        }
        if(tmp>=60){
            tmp=mills/(60*1000);
            if(tmp < 60){
                return coverZero(tmp)+":"+coverZero(mills%(60*1000)/1000);
            }
            tmp=mills/(60*60*1000);
            return coverZero(tmp)+":"+coverZero(mills%(60*60*1000)/(1000*60))+":"+coverZero(mills%(1000*60)/1000);

        }
        return ""+mills;
    }


    /**
     * Divides the screen width by ratio and truncates, so 1080 pixels at ratio 1.5 gives 720;
     * whatever ratio is passed is used.
     */
    public static int getHeightWith4_3(Context context,double ratio) {
        final int screenWidth = getScreenWidth(context); // 屏幕宽（像素）
        return (int)(Double.valueOf(screenWidth)/ratio);
    }

    public static boolean isFastDoubleClick()
    {
        return isFastDoubleClick(500L);
    }

    /**
     * Treats a tap as a repeat when it comes less than interval ms after the previous call from
     * anywhere in the app. The timestamp is updated on every call, so a steady stream of fast taps
     * keeps returning true. A zero or negative gap, such as two calls in the same millisecond,
     * returns false.
     */
    public static boolean isFastDoubleClick(long interval)
    {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        if ((0L < elapsed) && (elapsed < interval))
        {
            lastClickTime = now;
            return true;
        }
        lastClickTime = now;
        return false;
    }


    /**
     * The key constants are the extra names the launchers put on their intents, so receiving
     * activities must read back with the same names.
     */
    public static final class IntentRoute {
        public static final String COURSE_ID = "cid";
        public static final String COURSE_NAME = "cname";
        public static final String TAG_ID = "ct_id";
        public static final String TYPE_PAGE = "type_page";
        public static final String PERIOD_ITEM="period_item";

        public static void startCourseDetailsActivity(Context context, String courseId) {
            MobclickAgent.onEvent(context, "liveLessonsItem");
            Intent intent = new Intent(context, CourseDetailsActivity.class);
            intent.putExtra(COURSE_ID, courseId);
            context.startActivity(intent);
        }

        public static void startMyCourseActivity(Context context) {
            MobclickAgent.onEvent(context, "liveMyLessons");
            Intent intent = new Intent(context, MyCourseListActivity.class);
            context.startActivity(intent);
        }

        public static void startOrderActivity(Context context,CourseItem item) {
            Intent intent = new Intent(context, OrderPayActivity.class);
            // The whole CourseItem goes under COURSE_ID, the key other launchers use for a plain
            // id string, so OrderPayActivity reads an object there.
            intent.putExtra(COURSE_ID, item);
            context.startActivity(intent);
        }

        public static void startPeriodActivity(Context context, String courseId,String cname,String ct_Id,int page) {
            // Pages 1 and 2 each log their own analytics event; any other page value logs nothing
            // but is still passed on under TYPE_PAGE.
            if(page==1){
                MobclickAgent.onEvent(context, "liveMyLessonsItem");
            }else if(page==2){
                MobclickAgent.onEvent(context, "liveLessonArrange");
            }
            Intent intent = new Intent(context, PeriodActivity.class);
            intent.putExtra(COURSE_ID, courseId);
            intent.putExtra(COURSE_NAME, cname);
            intent.putExtra(TYPE_PAGE, page);
            intent.putExtra(TAG_ID, ct_Id);
            context.startActivity(intent);
        }

        public static void startVideoPlayerActivity(Context context,PeriodItem item) {
            // A null item starts nothing.
            if(item==null)
                return;
            Intent intent = new Intent();
            // A video_type of "1" opens the live player; any other value, null included, opens the
            // on-demand player, and both receive the item under PERIOD_ITEM.
            if("1".equals(item.video_type)){
                intent.setClass(context, LivePlayerActivity.class);
            }else {
                intent.setClass(context, VodPlayerActivity.class);
            }
            intent.putExtra(PERIOD_ITEM, item);
            context.startActivity(intent);
        }

        public static void startAllLiveActivity(Context context,List<PeriodItem> periodItem){
            Intent intent = new Intent(context, AllLiveCourseActivity.class);
            // The cast selects the Serializable putExtra overload; a list type that does not
            // implement Serializable fails here with a ClassCastException.
            intent.putExtra(PERIOD_ITEM, (Serializable)periodItem);
            context.startActivity(intent);
        }

        public static void startBroadcast(Context context) {
            Intent intent = new Intent();
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                    .getInstance(context);
            intent.setAction(ACTION_WXPAY_SUCCESS);
            // Sent through LocalBroadcastManager, so only receivers registered with it inside this
            // app process get ACTION_WXPAY_SUCCESS.
            localBroadcastManager.sendBroadcast(intent);
        }

        public static final String ACTION_WXPAY_SUCCESS = "com.dalberex.accountant.wxpay.success";
    }
}
