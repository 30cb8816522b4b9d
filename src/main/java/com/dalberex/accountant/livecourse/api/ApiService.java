/*
 * Declares the Retrofit GET endpoints that ApiManager uses. Each one sends uid and token, plus
 * values specific to the call, as query parameters and returns an Observable of a BaseResponse.
 */
package com.dalberex.accountant.livecourse.api;

import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.livecourse.data.WXOrderResult;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("/coupon_pay/coupon_pay")
    Observable<BaseResponse<List<CouponBean>>> coupon_pay(@Query("uid") String uid, @Query("token") String token, @Query("money") String money);

    @GET("/coupon_list/coupon_list")
    Observable<BaseResponse<List<CouponBean>>> coupon_list(@Query("uid") String uid, @Query("token") String token);

    /**
     * Unlike the others, this path has no leading slash. Retrofit resolves it relative to the base
     * URL's path instead of the host root; that lands in the same place only while the base path
     * is the root.
     */
    @GET("get_coupon/get_coupon")
    Observable<BaseResponse<CouponGet>> get_coupon(@Query("uid") String uid, @Query("token") String token, @Query("cid") String cid);

    @GET("/is_new/is_new")
    Observable<BaseResponse<CouponNew>> is_new(@Query("uid") String uid, @Query("token") String token);

    @GET("/coursetype/coursetype")
    Observable<BaseResponse<List<CourseType>>> coursetype(@Query("uid") String uid, @Query("token") String token);

    @GET("/course_new")
    Observable<BaseResponse<List<CourseListItem>>> course_new(@Query("uid") String uid, @Query("token") String token, @Query("type") String type);

    /**
     * pay_new_ali and pay_new_wx send identical queries to the same path and differ only in how
     * Gson reads the reply: a String for this one and a WXOrder for the next.
     */
    @GET("/pay_new")
    Observable<BaseResponse<String>> pay_new_ali(@Query("uid") String uid, @Query("token") String token,
                                                 @Query("couponId") String couponId, @Query("cid") String cid, @Query("paytype") String paytype);

    @GET("/pay_new")
    Observable<BaseResponse<WXOrderResult.WXOrder>> pay_new_wx(@Query("uid") String uid, @Query("token") String token,
                                                               @Query("couponId") String couponId, @Query("cid") String cid, @Query("paytype") String paytype);
}
