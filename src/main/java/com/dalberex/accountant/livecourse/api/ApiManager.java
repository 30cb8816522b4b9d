/*
 * Gives the live-course screens Retrofit calls for coupons, course types, new courses and payment
 * orders. The single ApiManager instance forwards each method to getFarmerApiService. That method
 * builds the service with request logging and with Gson parsing of responses into BaseResponse
 * wrappers. Each method returns the service's RxJava2 Observable. With Retrofit's RxJava2 adapter
 * the request is sent when that Observable is subscribed, not when the method returns.
 */
package com.dalberex.accountant.livecourse.api;

import com.dalberex.accountant.livecourse.data.CourseListItem;
import com.dalberex.accountant.livecourse.data.WXOrderResult;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    /**
     * These fields hold the most recently built service, client and Retrofit; the wrapper methods
     * use the value that getFarmerApiService returns.
     */
    private static volatile ApiService sFarmerApiService;
    private static ApiManager sFarmerApiManager;
    private static OkHttpClient sOkHttpClient;
    private static Retrofit sRetrofit;
    /**
     * One background thread, shared by every client's logging interceptor, writes log lines from
     * concurrent requests one at a time in submission order.
     */
    private static final Executor sLogExecutor = Executors.newSingleThreadExecutor();

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static ApiManager getFarmerApiManager() {

        if (sFarmerApiManager == null) {
            synchronized (ApiManager.class) {
                if (sFarmerApiManager == null) {

                    sFarmerApiManager = new ApiManager();
                }
            }
        }
        return sFarmerApiManager;
    }

    /**
     * Every call builds a new OkHttpClient, Retrofit and service and overwrites the static fields.
     * Each wrapper call therefore uses a fresh client; all of them log on the one sLogExecutor.
     */
    public static ApiService getFarmerApiService() {

        // Interceptors run in the order added: logging at BASIC level first, then the pass-through
        // interceptor.
        sOkHttpClient = new OkHttpClient.Builder()
                //添加日志拦截器
                .addInterceptor(new LoggingInterceptor.Builder()//构建者模式
                        .loggable(true) //是否开启日志打印
                        .setLevel(Level.BASIC) //打印的等级
                        .log(Platform.INFO) // 打印类型
                        .enableAndroidStudio_v3_LogsHack(true)
                        .executor(sLogExecutor)
                        .build())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request.Builder builder = originalRequest.newBuilder();
                        Request request = builder.build();
                        return chain.proceed(request);
                    }
                })

                .build();

        // Gson turns each JSON body into the declared BaseResponse type, and the RxJava2 adapter
        // lets ApiService methods return Observable.
        sRetrofit = new Retrofit.Builder()
                .client(sOkHttpClient)
                .baseUrl("https://api.lessons.example/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())

                .build();

        sFarmerApiService = sRetrofit.create(ApiService.class);
        return sFarmerApiService;
    }

    /**
     * This and each method below pass their arguments straight to the ApiService method of the
     * same name, which sends them as query parameters.
     */
    public Observable<BaseResponse<List<CouponBean>>> coupon_pay(String uid, String token,String money) {

        return getFarmerApiService().coupon_pay(uid,token,money);
    }

    public Observable<BaseResponse<List<CouponBean>>> coupon_list(String uid, String token) {

        return getFarmerApiService().coupon_list(uid,token);
    }

    public Observable<BaseResponse<CouponGet>> get_coupon(String uid, String token,String cid) {

        return getFarmerApiService().get_coupon(uid,token, cid);
    }

    public Observable<BaseResponse<CouponNew>> is_new(String uid, String token) {

        return getFarmerApiService().is_new(uid,token);
    }

    public Observable<BaseResponse<List<CourseType>>> coursetype(String uid, String token) {

        return getFarmerApiService().coursetype(uid,token);
    }

    public Observable<BaseResponse<List<CourseListItem> >> course_new(String uid, String token,String type) {

        return getFarmerApiService().course_new(uid,token,type);
    }

    public Observable<BaseResponse<String>> pay_new_ali(String uid, String token,String couponId,String cid, String paytype) {

        return getFarmerApiService().pay_new_ali(uid,token,couponId,cid,paytype);
    }

    public Observable<BaseResponse<WXOrderResult.WXOrder>> pay_new_wx(String uid, String token,String couponId,String cid, String paytype) {

        return getFarmerApiService().pay_new_wx(uid,token,couponId,cid,paytype);
    }

}
