/*
 * Shows the signed-in user's coupons in a RecyclerView, fetched through ApiManager with the uid
 * and token from SharedPreferencesUtils. The intent extra "type" picks the request: 1 calls
 * coupon_pay with the "money" extra, and any other value calls coupon_list. Both requests run on
 * the IO scheduler and deliver on the main thread. There a successful, non-empty list goes to
 * CouponAdapter, and any other outcome shows the empty layout instead of the list. In type 1 mode
 * a tapped coupon is handed back to the caller as the activity result; in other modes taps do
 * nothing.
 */
package com.dalberex.accountant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.livecourse.api.ApiManager;
import com.dalberex.accountant.livecourse.api.BaseResponse;
import com.dalberex.accountant.livecourse.api.CouponBean;
import com.dalberex.accountant.util.SharedPreferencesUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @Title: MyCouponActivity
 * @Description: 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener, CouponAdapter.OnMyCouponListener {
    private RecyclerView mRecyclerViewCoupon;
    private TextView mTvTitle;
    /**
     * Created once in onCreate and given data only when a non-empty successful response arrives;
     * it is attached to the RecyclerView at that point.
     */
    private CouponAdapter mCouponAdapter;
    private RelativeLayout mRelativeLayoutBack;
    private RelativeLayout mRelativeLayoutEmpty;
    /**
     * Mode read from the launching intent, defaulting to 0 when the extra is absent; only the
     * value 1 selects the coupon_pay request and makes coupon taps return a result.
     */
    private int type = 0;
    /**
     * Amount string taken from the intent and sent unchanged to coupon_pay when type is 1.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        mRecyclerViewCoupon = findViewById(R.id.rv_coupon);
        mRecyclerViewCoupon.setHasFixedSize(true);
        mRecyclerViewCoupon.setLayoutManager(new LinearLayoutManager(this));
        mTvTitle = findViewById(R.id.tv_title);
        mRelativeLayoutEmpty = findViewById(R.id.rl_empty);
        mTvTitle.setText("我的优惠券");
         type = getIntent().getIntExtra("type",0);
         money = getIntent().getStringExtra("money");
        mRelativeLayoutBack = findViewById(R.id.rl_back);
        mRelativeLayoutBack.setOnClickListener(this);
        // The click listener is registered before any data arrives, so rows bound later report
        // taps to onCouponClick.
        mCouponAdapter = new CouponAdapter();
        mCouponAdapter.setOnMyCouponListener(this);
        // Both branches use identical Observer logic; only the endpoint and the extra money
        // argument differ.
        if(type == 1){
            ApiManager.getFarmerApiManager().coupon_pay( SharedPreferencesUtils.getInstance(this).getUid(), SharedPreferencesUtils.getInstance(this).getToken(),money).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<List<CouponBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse<List<CouponBean>> listBaseResponse) {
                            if (listBaseResponse.isSuccess()) {
                                // A successful response with zero coupons is handled like a
                                // failure on screen: the empty layout replaces the list.
                                if (listBaseResponse.getData().size() < 1) {
                                    mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                                    mRecyclerViewCoupon.setVisibility(View.GONE);
                                } else {
                                    mRelativeLayoutEmpty.setVisibility(View.GONE);
                                    mRecyclerViewCoupon.setVisibility(View.VISIBLE);
                                    // The adapter is attached only here, after its data is set, so
                                    // the RecyclerView has no adapter until a non-empty list
                                    // arrives.
                                    mCouponAdapter.setCouponBeans(listBaseResponse.getData());
                                    mRecyclerViewCoupon.setAdapter(mCouponAdapter);
                                }
                            } else {
                                mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                                mRecyclerViewCoupon.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the request reaches onError and falls back to the
                            // empty layout without showing a message.
                            mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                            mRecyclerViewCoupon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            ApiManager.getFarmerApiManager().coupon_list( SharedPreferencesUtils.getInstance(this).getUid(), SharedPreferencesUtils.getInstance(this).getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<List<CouponBean>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse<List<CouponBean>> listBaseResponse) {
                            if (listBaseResponse.isSuccess()) {
                                if (listBaseResponse.getData().size() < 1) {
                                    mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                                    mRecyclerViewCoupon.setVisibility(View.GONE);
                                } else {
                                    mRelativeLayoutEmpty.setVisibility(View.GONE);
                                    mRecyclerViewCoupon.setVisibility(View.VISIBLE);
                                    mCouponAdapter.setCouponBeans(listBaseResponse.getData());
                                    mRecyclerViewCoupon.setAdapter(mCouponAdapter);
                                }
                            } else {
                                mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                                mRecyclerViewCoupon.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mRelativeLayoutEmpty.setVisibility(View.VISIBLE);
                            mRecyclerViewCoupon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Only the back layout registers this listener, so any click arriving here closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Returns the picked coupon under the "data" extra with RESULT_OK and closes, but only when
     * opened in type 1 mode; otherwise the tap has no effect.
     */
    @Override
    public void onCouponClick(CouponBean couponBean) {
        if(type == 1){
            Intent mIntent = new Intent();
            mIntent.putExtra("data",couponBean);
            setResult(RESULT_OK,mIntent);
            finish();
        }
    }
}
