/*
 * Shows the order payment screen for one course, which arrives as a serialized CourseItem. It
 * shows the course title and price and the buyer's contact name, mobile and address. These are
 * read first from stored preferences and then replaced by the server address when refreshData
 * returns. A coupon picked in MyCouponActivity is subtracted from the price to give the displayed
 * total. Tapping one of the two pay layouts creates an order through ApiManager, sending the
 * coupon id, and hands the returned order data to a PayBuilder with this activity as its
 * PayStateListener. The loading dialog that makeOrder opens is closed on payment failure, onPause
 * and onStop. A local broadcast with the success action finishes the screen.
 */
package com.dalberex.accountant.livecourse.ac;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.AddressActivity;
import com.dalberex.accountant.activity.MyCouponActivity;
import com.dalberex.accountant.base.compat.BaseCompatActivity;
import com.dalberex.accountant.livecourse.api.ApiManager;
import com.dalberex.accountant.livecourse.api.BaseResponse;
import com.dalberex.accountant.livecourse.api.CouponBean;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.api.SimpleCallback;
import com.dalberex.accountant.livecourse.data.CourseItem;
import com.dalberex.accountant.livecourse.data.UserAddressResult;
import com.dalberex.accountant.livecourse.data.WXOrderResult;
import com.dalberex.accountant.platform.pay.PayBuilder;
import com.dalberex.accountant.platform.pay.PayStateListener;
import com.dalberex.accountant.util.DialogUtil;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class OrderPayActivity extends BaseCompatActivity implements View.OnClickListener, PayStateListener{

	private RelativeLayout alipay_layout, wxpay_layout;
	RelativeLayout userinfo_layout;
	private RelativeLayout mRelativeLayoutCoupon;

	private TextView tv_people, tv_mobile, tv_address, tv_title, tv_price;
	private CourseItem courseItem;
	private PaySuccessReceiver wxEntryReceiver;
	private CourseApi mApi = new CourseApi();

	@Override public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_payorder, null);
	}

	@Override public void onContentViewCreated(View contentView) {
		setCustomTitle("订单支付");
		if (getIntent() != null) {
			// The extra under key "cid" holds a whole serialized CourseItem, not an id string.
			courseItem = (CourseItem)getIntent().getSerializableExtra("cid");
		}
		mRelativeLayoutCoupon = (RelativeLayout)findViewById(R.id.rl_coupon);
		mTextViewCoupon = (TextView)findViewById(R.id.tv_coupon);
		mTextViewPriceOrigin = (TextView)findViewById(R.id.tv_price_origin);
		mTextViewPriceTotal = (TextView)findViewById(R.id.tv_price_total);
		userinfo_layout = (RelativeLayout)contentView.findViewById(R.id.userinfo_layout);
		tv_people = (TextView)contentView.findViewById(R.id.tv_people);
		tv_mobile = (TextView)contentView.findViewById(R.id.tv_mobile);
		tv_address = (TextView)contentView.findViewById(R.id.tv_address);
		tv_title = (TextView)contentView.findViewById(R.id.tv_title);
		tv_price = (TextView)contentView.findViewById(R.id.tv_price);
		// 支付宝
		alipay_layout = (RelativeLayout)contentView.findViewById(R.id.alipay_layout);
		// 微信
		wxpay_layout = (RelativeLayout)contentView.findViewById(R.id.wxpay_layout);

		alipay_layout.setOnClickListener(this);
		wxpay_layout.setOnClickListener(this);
		mRelativeLayoutCoupon.setOnClickListener(this);
		// The first fill uses preferences only, so the screen has values before the network
		// address arrives.
		fillView(null);

		refreshData();

		wxEntryReceiver = new PaySuccessReceiver();
		// Registered here and unregistered in onDestroy. The receiver finishes this screen when
		// the success action is broadcast.
		LocalBroadcastManager.getInstance(this).registerReceiver(wxEntryReceiver, new IntentFilter("com.dalberex.accountant.wxpay.success"));
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The event is logged whenever the screen is destroyed, whether or not payment went
		// through.
		MobclickAgent.onEvent(this, "liveLessonPayBack");
		if (wxEntryReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(wxEntryReceiver);
		}
	}

	private class PaySuccessReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.dalberex.accountant.wxpay.success")) {
				finish();
			}
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 is the address screen. Result code 2 re-reads the contact from preferences by
		// calling fillView with no server address.
		if (requestCode == 1 && resultCode == 2) {
			fillView(null);
		} else if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			mCouponBean = (CouponBean)data.getSerializableExtra("data");
			mTextViewCoupon.setText("¥" + mCouponBean.getMoney());
			Double couponPrice = Double.parseDouble(mCouponBean.getMoney());
			BigDecimal couponMoney = new BigDecimal("" + couponPrice);
			BigDecimal orginPrice = new BigDecimal(courseItem.c_price);
			bigDecimalTotal = orginPrice.subtract(couponMoney);
			mTextViewPriceTotal.setText("¥" + bigDecimalTotal.toString());
			mTextViewPriceOrigin.setText("¥" + orginPrice.toString());
		}

	}

	@Override public void onClick(View v) {
		// Rapid repeated taps are dropped, so one burst of taps cannot start two orders or open
		// two pickers.
		if ((!KJBUtils.isFastDoubleClick())) {
			if (v == mRelativeLayoutCoupon) {
				// The price is passed as a string along with type 1. The chosen coupon comes back
				// in onActivityResult under request code 1001.
				startActivityForResult(new Intent(this, MyCouponActivity.class).putExtra("type", 1).putExtra("money", "" + courseItem.c_price), 1001);
			} else if (v == alipay_layout) {
				MobclickAgent.onEvent(this, "liveLessonPayAli");
				makeOrder("al");
			} else if (v == wxpay_layout) {
				MobclickAgent.onEvent(this, "liveLessonPayWechat");
				makeOrder("wx");
			} else if (v == userinfo_layout) {
				MobclickAgent.onEvent(this, "liveLessonPayAddress");
				Intent it = new Intent(this, AddressActivity.class);
				// Request code 1 matches the address branch in onActivityResult.
				startActivityForResult(it, 1);
			}
		}
	}

	@Override public void onStateChanged(int type, String msg) {
		// PAY_FAILD closes the loading dialog, the one makeOrder shows.
		if (type == PAY_FAILD) {
			DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
		}
	}

	@Override protected void onPause() {
		super.onPause();
		DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
	}

	@Override protected void onStop() {
		super.onStop();
		DialogUtil.dismissDialog(DialogUtil.LOADING_ID);
	}

	/**
	 * Treats an empty string, null and the literal text "null" all as unset.
	 */
	private boolean isNull(String str) {
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			return true;
		}
		return false;
	}

	/**
	 * Precedence for the name is consignee, then nickname, then the placeholder. For the mobile it
	 * is the consignee mobile, then the tel preference, then a non-empty server consignee_mobile
	 * over both. For the address it is the stored address, replaced by a non-empty server address.
	 * Any value still unset becomes the placeholder. Every call also rewrites the title, the
	 * struck-through original price and the total from c_price.
	 */
	private void fillView(UserAddressResult.UserAddr userAddr) {
		String name = SharedPreferencesUtils.getInstance(getApplicationContext()).getConsignee();
		if (isNull(name)) {
			name = SharedPreferencesUtils.getInstance(getApplicationContext()).getNickName();
		}
		if (isNull(name)) {
			name = "未设置";
		}
		tv_people.setText(name);
		String address = SharedPreferencesUtils.getInstance(getApplicationContext()).getAddress();

		String mobile = SharedPreferencesUtils.getInstance(getApplicationContext()).getConsigneemobile();

		if (isNull(mobile)) {
			mobile = SharedPreferencesUtils.getInstance(getApplicationContext()).getTel();
		}
		if (userAddr != null) {
			if (!isNull(userAddr.getAddress())) {
				address = userAddr.getAddress();
			}
			if (!isNull(userAddr.consignee_mobile)) {
				mobile = userAddr.consignee_mobile;
			}
		}
		if (isNull(address)) {
			address = "未设置";
		}
		if (isNull(mobile)) {
			mobile = "未设置";
		}

		tv_address.setText(address);
		tv_mobile.setText(mobile);

		// The contact row becomes clickable here, so it opens the address screen only after the
		// first fill.
		userinfo_layout.setOnClickListener(this);

		tv_title.setText(courseItem.getTitle());
		tv_price.setText(String.format(getString(R.string.price), courseItem.c_price));

		mTextViewPriceOrigin.setText("¥" + courseItem.c_price);
		// The strike-through flag is set on the view's Paint, so it stays on later setText calls.
		mTextViewPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		mTextViewPriceTotal.setText("¥" + courseItem.c_price);

	}

	private TextView mTextViewCoupon;
	private TextView mTextViewPriceOrigin;
	private TextView mTextViewPriceTotal;
	/**
	 * The coupon picked in onActivityResult. Its id is sent with the order, or "0" when none was
	 * picked.
	 */
	private CouponBean mCouponBean;
	/**
	 * The price minus the coupon money, computed only when a coupon comes back.
	 */
	private BigDecimal bigDecimalTotal;


	private void refreshData() {
		// The activity's simple class name is passed as the request tag. Only a response with
		// success set and non-null data refills the view.
		mApi.getUserAddress(this, getClass().getSimpleName(), new SimpleCallback<UserAddressResult>(){

			@Override public void onSuccess(UserAddressResult data) {
				if (data != null && data.success && data.data != null) {
					fillView(data.data);
				}
			}
		});
	}

	/**
	 * 下单
	 */
	private void makeOrder(final String paytype) {
		// Without a course there is no order and no loading dialog.
		if(courseItem == null){
			return;
		}

		// LOADING_ID must match the id dismissed in onStateChanged, onPause and onStop.
		DialogUtil.showLoadDialog(this, DialogUtil.LOADING_ID);
		// Any pay type other than "wx" goes to the pay_new_ali endpoint.
		if (paytype.equals("wx")) {
			ApiManager.getFarmerApiManager()
					.pay_new_wx(SharedPreferencesUtils.getInstance(this).getUid(),
							SharedPreferencesUtils.getInstance(this).getToken(),
							mCouponBean != null ? mCouponBean.getId() : "0",
							courseItem.c_id, paytype)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseResponse<WXOrderResult.WXOrder>>() {

						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(BaseResponse<WXOrderResult.WXOrder> bean) {
							// Response code "1" only shows a toast and starts no payment. Any
							// other code passes the response data to a PayBuilder, which builds
							// the payer for paytype and pays, reporting back through
							// onStateChanged.
							if ("1".equals(bean.getCode())) {
								ToastUtil.shortNormal(getApplicationContext(), "你已支付!");
							} else {
								PayBuilder mPayBuilder = new PayBuilder();
								// This branch passes a WXOrder object as the order info. The other
								// branch passes a String.
								mPayBuilder.setOrderInfo(bean.getData());
								mPayBuilder.setPayStateListener(OrderPayActivity.this);
								mPayBuilder.setActivity(OrderPayActivity.this);
								mPayBuilder.builder(paytype).pay();
							}

						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		} else {
			ApiManager.getFarmerApiManager()
					.pay_new_ali(SharedPreferencesUtils.getInstance(this).getUid(),
							SharedPreferencesUtils.getInstance(this).getToken(),
							mCouponBean != null ? mCouponBean.getId() : "0",
							courseItem.c_id, paytype)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<BaseResponse<String>>() {

						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(BaseResponse<String> bean) {
							if ("1".equals(bean.getCode())) {
								ToastUtil.shortNormal(getApplicationContext(), "你已支付!");
							} else {
								PayBuilder mPayBuilder = new PayBuilder();
								mPayBuilder.setOrderInfo(bean.getData());
								mPayBuilder.setPayStateListener(OrderPayActivity.this);
								mPayBuilder.setActivity(OrderPayActivity.this);
								mPayBuilder.builder(paytype).pay();
							}

						}

						@Override
						public void onError(Throwable e) {
						}

						@Override
						public void onComplete() {
						}
					});
		}
	}

}
