/*
 * Builds the request URLs for the course endpoints and hands each one to requestGet from BaseApi,
 * along with the caller's key, the callback and the class of response it expects. Most methods
 * write query values with putString and then append the uid/token path from addUserToken, so that
 * path comes last in the URL. getCourseList appends addUserTokenType instead, and getUserAddress
 * puts phone and token with no uid. The uid, token and phone are read from SharedPreferencesUtils
 * inside each call rather than kept in fields. makeOrder picks its response class from the payment
 * type.
 */
package com.dalberex.accountant.livecourse.api;

import android.content.Context;
import android.text.TextUtils;

import com.dalberex.accountant.livecourse.data.ALOrderResult;
import com.dalberex.accountant.livecourse.data.BaseResult;
import com.dalberex.accountant.livecourse.data.CourseDetailsResult;
import com.dalberex.accountant.livecourse.data.CourseListResult;
import com.dalberex.accountant.livecourse.data.CourseTagResult;
import com.dalberex.accountant.livecourse.data.PeriodListResult;
import com.dalberex.accountant.livecourse.data.UserAddressResult;
import com.dalberex.accountant.livecourse.data.WXOrderResult;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 课程相关接口
 */
public class CourseApi extends BaseApi {


    /**
     * 获取课程列表
     */
    public void getCourseList(Context context, String requestKey, String type, Callback.CommonCallback callback) {

        // The type is placed into the path unchanged; with uid 42, token abc and type 1, the URL
        // ends in course_new/uid/42/token/abc/type/1.
        String userToken = addUserTokenType(context, type);
        String url = "https://api.coursehub.example/course/course_new/" + userToken;

        RequestParams request = new RequestParams(url);
        requestGet(context, requestKey, request, CourseListResult.class, callback);
    }

    /*
    * 获取指定课程详情
    */
    public void getCourseDetails(Context context, String requestKey, String cid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        // The token path is appended only after putString has added cid, which keeps the uid/token
        // segment last; the other cid-based calls below use the same order.
        StringBuilder url = new StringBuilder("https://api.coursehub.example/courseinfo/");
        putString(url, "cid", cid);
        url.append(userToken);

        RequestParams request = new RequestParams(url.toString());
        requestGet(context, requestKey, request, CourseDetailsResult.class, callback);
    }

    /*
   * 得到用户地址（收货地址）
   */
    public void getUserAddress(Context context, String requestKey, Callback.CommonCallback callback) {

        StringBuilder url = new StringBuilder("https://api.coursehub.example/useraddress/");
        // Unlike the other calls, phone and token go through putString and no uid/token path is
        // appended, so no uid is sent with this request.
        putString(url, "phone", SharedPreferencesUtils.getInstance(context).getTel());
        putString(url, "token", SharedPreferencesUtils.getInstance(context).getToken());

        RequestParams request = new RequestParams(url.toString());
        requestGet(context, requestKey, request, UserAddressResult.class, callback);
    }


    /*
  * 获取用户已购课程
  */
    public void getMyCourseList(Context context, String requestKey, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        // No parameters other than the uid/token path, so the list depends only on the stored uid
        // and token.
        String url = "https://api.coursehub.example/mycourse/" + userToken;

        RequestParams request = new RequestParams(url);
        requestGet(context, requestKey, request, CourseListResult.class, callback);
    }

    /*
  * 某课程的直播列表
  */
    public void getLiveCourseList(Context context, String requestKey, String url, String cid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        // The base URL comes from the caller instead of a fixed endpoint; cid and then the
        // uid/token path are added to it, as in the other list calls.
        StringBuilder request = new StringBuilder(url);
        putString(request, "cid", cid);
        request.append(userToken);

        RequestParams params = new RequestParams(request.toString());
        requestGet(context, requestKey, params, PeriodListResult.class, callback);
    }
    /*
  * 某课程的回放列表
  */
    public void getRecordCourseList(Context context, String requestKey, String cid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        StringBuilder url = new StringBuilder("https://api.coursehub.example/timetablerecord/");
        putString(url, "cid", cid);
        url.append(userToken);

        RequestParams request = new RequestParams(url.toString());
        requestGet(context, requestKey, request, PeriodListResult.class, callback);
    }

    /*
      * 某课程的直播列表
      */
    public void getLiveCourseList2(Context context, String requestKey,String cid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        // Same URL shape as getRecordCourseList, with a different fixed endpoint and the same
        // PeriodListResult response.
        StringBuilder url = new StringBuilder("https://api.coursehub.example/livetimetable/");
        putString(url, "cid", cid);
        url.append(userToken);

        RequestParams request = new RequestParams(url.toString());
        requestGet(context, requestKey, request, PeriodListResult.class, callback);
    }

    /*
    * 某课程的回放列表
    */
    public void getRecordCourseList2(Context context, String requestKey, String cid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        StringBuilder url = new StringBuilder("https://api.coursehub.example/recordtimetable/");
        putString(url, "cid", cid);
        url.append(userToken);

        RequestParams request = new RequestParams(url.toString());
        requestGet(context, requestKey, request, PeriodListResult.class, callback);
    }

    /*
    * 标签列表
    */
    public void getPeriodTagList(Context context, String requestKey, String ctid, Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        // Takes ctid rather than cid and expects a CourseTagResult.
        StringBuilder tag_url = new StringBuilder("https://api.coursehub.example/tag/");
        putString(tag_url, "ctid", ctid);
        tag_url.append(userToken);

        RequestParams params = new RequestParams(tag_url.toString());
        requestGet(context, requestKey, params, CourseTagResult.class, callback);
    }


    /*
    * 购买课程/获取预支付订单
    */
    public void makeOrder(Context context, String requestKey, String cid, String payType, String couponId,
                                       Callback.CommonCallback callback) {

        String userToken = addUserToken(context);
        StringBuilder order_url = new StringBuilder("https://api.coursehub.example/pay/pay_new/");
        // TextUtils.isEmpty treats null and empty alike, so either one leaves the coupon out; when
        // present, it is written before cid and paytype.
        if (!TextUtils.isEmpty(couponId)) {
            putString(order_url, "couponId", couponId);
        }
        putString(order_url, "cid", cid);
        putString(order_url, "paytype", payType);
        order_url.append(userToken);

        RequestParams param = new RequestParams(order_url.toString());
        // The response class follows payType: wx gives WXOrderResult, al gives ALOrderResult, and
        // any other value, null included, falls back to BaseResult. The callback must therefore
        // accept whichever type matches the payType it sent.
        final Class<?> resultClass;
        if ("wx".equals(payType)) {
            resultClass = WXOrderResult.class;
        } else if ("al".equals(payType)) {
            resultClass = ALOrderResult.class;
        } else {
            resultClass = BaseResult.class;
        }
        requestGet(context, requestKey, param, resultClass, callback);
    }

    /*
   * 零元购课
   */
    public void payZeroCourse(Context context, String requestKey, String cid, Callback.CommonCallback callback) {
        String userToken = addUserToken(context);
        // Same cid plus uid/token shape as the other calls, with only a BaseResult expected back.
        StringBuilder get_course_url = new StringBuilder("https://api.coursehub.example//pay_zero/");
        putString(get_course_url, "cid", cid);
        get_course_url.append(userToken);

        RequestParams param = new RequestParams(get_course_url.toString());
        requestGet(context, requestKey, param, BaseResult.class, callback);
    }

    /*
 * 用户的uid和token拼到url
 */
    private String addUserToken(Context context) {
        // Produces the trailing path segment; with uid 42 and token abc the result is
        // uid/42/token/abc. Values are inserted without escaping, and String.format writes a null
        // value as the text null.
        return String.format("uid/%1$s/token/%2$s", SharedPreferencesUtils.getInstance(context).getUid(), SharedPreferencesUtils.getInstance(context).getToken());
    }

    /*
    * 用户的uid、token和类型拼到url
    */
    private String addUserTokenType(Context context, String type) {

        // Same as addUserToken with a third type segment, for example uid/42/token/abc/type/1.
        return String.format("uid/%1$s/token/%2$s/type/%3$s", SharedPreferencesUtils.getInstance(context).getUid(), SharedPreferencesUtils.getInstance(context).getToken(), type);
    }


}
