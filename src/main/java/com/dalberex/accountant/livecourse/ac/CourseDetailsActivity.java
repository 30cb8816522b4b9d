/*
 * Shows the details screen for one live course and lets the user buy it. The course id "cid" comes
 * from the launching intent, and refreshData fetches the details through CourseApi. On success,
 * fillView renders the views and stores the course item and sale status that the buy button checks
 * later. The buy click runs a chain of guards, then either claims a free course directly or opens
 * the order screen. The paid state is redrawn in place by refreshPayState after fillView, after a
 * successful free claim, and when a local pay-success broadcast arrives.
 */
package com.dalberex.accountant.livecourse.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.ClauseActiivity;
import com.dalberex.accountant.base.compat.BaseLoadingActivity;
import com.dalberex.accountant.base.util.ObservableHelper;
import com.dalberex.accountant.livecourse.adapter.HlvAdapter;
import com.dalberex.accountant.livecourse.api.CourseApi;
import com.dalberex.accountant.livecourse.api.SimpleCallback;
import com.dalberex.accountant.livecourse.data.BaseResult;
import com.dalberex.accountant.livecourse.data.CourseDetailsResult;
import com.dalberex.accountant.livecourse.data.CourseItem;
import com.dalberex.accountant.platform.pay.PayStateListener;
import com.dalberex.accountant.util.KJBUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.widget.HorizontalListView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseDetailsActivity extends BaseLoadingActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_price)
    private TextView tv_price;

    @ViewInject(R.id.tv_seats)
    private TextView tv_seats;

    @ViewInject(R.id.tv_detail)
    private TextView tv_detail;

    @ViewInject(R.id.tv_buy)
    private TextView tv_buy;

    @ViewInject(R.id.tv_saletime_title)
    private TextView tv_saletime_title;

    @ViewInject(R.id.tv_sale_time)
    private TextView tv_sale_time;

    @ViewInject(R.id.iv_course_pic)
    private ImageView iv_course_pic;

    @ViewInject(R.id.hScrollView)
    private HorizontalListView hScrollView;

    @ViewInject(R.id.cb)
    private CheckBox cb;

    @ViewInject(R.id.layout_my_course)
    private RelativeLayout layout_my_course;

    /**
     * Course id read from the "cid" extra; stays null if the extra is missing, and is passed
     * unchanged to the details and free-purchase requests.
     */
    private String cid;

    private CourseApi mApi = new CourseApi();

    /**
     * Registered in onContentViewCreated and unregistered in onDestroy; the null check there
     * covers a destroy that happens before registration.
     */
    private PaySuccessReceiver paySuccessReceiver;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_course_detail,null);
    }

    @Override
    public void onContentViewCreated(View view) {
        setCustomTitle("课程详情");
        // The @ViewInject fields stay null and the @Event click handlers stay unbound until this
        // call, so it must run before refreshData can lead to fillView.
        x.view().inject(this);
        if (getIntent() != null){
            cid = getIntent().getStringExtra("cid");
        }
        refreshData();
        paySuccessReceiver = new PaySuccessReceiver();
        // A LocalBroadcastManager receiver only hears broadcasts sent inside this app's process,
        // under this exact action string.
        LocalBroadcastManager.getInstance(this).registerReceiver(paySuccessReceiver,new IntentFilter("com.dalberex.accountant.wxpay.success"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(this,"liveLessonBack");
        if (paySuccessReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(paySuccessReceiver);
        }
        // Cancels requests by the same tag, the simple class name, that refreshData and
        // payZeroCourse pass to the API.
        mApi.cancelTask(getClass().getSimpleName());
    }

    @Event(value = R.id.tv_buy,type = View.OnClickListener.class)
    private void buyButtonClick(View v){
        // status comes from setSurplusTime in fillView: 1 shows a coming-soon toast, 2 falls
        // through to buying, and 3 does nothing. 0 is the field default before details load, and
        // it also does nothing.
        if (status == 1){
            ToastUtil.shortNormal(this,"即将开售,请等待!");
            return;
        }else if (status == 3 || status == 0){
            return;
        }
        if (mCourseItem == null){
            return;
        }
        // o_pay "1" means paid and "2" means refunding (see refreshPayState), so a second purchase
        // is blocked silently.
        if ("1".equals(mCourseItem.o_pay) || "2".equals(mCourseItem.o_pay)){
            return;
        }
        if (!cb.isChecked()){
            ToastUtil.shortNormal(CourseDetailsActivity.this, "请阅读并接受购买协议后重试!");
            return;
        }
        //如果剩余课程抛去已买的不足1人，就是已售完  c_limited是否限购 1是限购
        int surplusCount = Integer.valueOf(mCourseItem.getSeats());
        if (surplusCount <= 0 && "1".equals(mCourseItem.c_limited)){
            ToastUtil.shortNormal(CourseDetailsActivity.this, "已售完!");
            return;
        }
        MobclickAgent.onEvent(this,"liveLessonBuy");
        // Only the exact string "0" takes the free path; any other price string goes to the order
        // screen.
        if ("0".equals(mCourseItem.c_price)){
            payZeroCourse(cid);
        }else {
            KJBUtils.IntentRoute.startOrderActivity(this, mCourseItem);
        }

    }

    @Event(value = R.id.layout_my_course,type = View.OnClickListener.class)
    private void myCourseButtonClick(View v){
        // Needs both an id and loaded details, so taps before the first successful load are
        // ignored.
        if (!TextUtils.isEmpty(cid) && mCourseItem != null){
            KJBUtils.IntentRoute.startPeriodActivity(this,cid,mCourseItem.getTitle(), mCourseItem.ct_id,PeriodActivity.TYPE_PERIOD);
        }
    }
    @Event(value = R.id.tvLicense,type = View.OnClickListener.class)
    private void licenseClick(View v){
        if (KJBUtils.isFastDoubleClick()){
            return;
        }
        //阅读协议点击同时勾选协议
        cb.performClick();
        // Two analytics events fire, for opening the agreement and for ticking its checkbox.
        MobclickAgent.onEvent(this,"liveLessonAgreement");
        MobclickAgent.onEvent(this,"liveLessonAgreeCheck");
        startActivity(new Intent(CourseDetailsActivity.this, ClauseActiivity.class));
    }


    /**
     * Null until the first fillView. The buy, my-course and pay-state code all check it, and
     * payment success changes its o_pay field in place.
     */
    private CourseItem mCourseItem;

    /**
     * Sale state returned by KJBUtils.setSurplusTime; read by buyButtonClick and by the button
     * label logic below.
     */
    private int status;

    private void fillView(CourseDetailsResult.CourseDetailsItem item){
        CourseItem data = item.courseinfo;
        mCourseItem = data;
        // The teacher strip is half the screen wide and 70dp tall; for example, a 1080px-wide
        // screen gives w = 540.
        int w = KJBUtils.getScreenWidth(this)/2;
        int h = KJBUtils.dip2px(this,70);
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(w,h);
        hScrollView.setLayoutParams(ps);
        tv_title.setText(data.c_name + ":" + data.ct_name);
        String sTime = KJBUtils.getFormatTime(data.c_starttime, KJBUtils.SDF_YYYY_MM_DD);
        String eTime = KJBUtils.getFormatTime(data.c_endtime, KJBUtils.SDF_YYYY_MM_DD);
        tv_time.setText(String.format(getResources().getString(R.string.course_time),sTime,eTime,data.c_duration));
        tv_price.setTextColor(Color.parseColor("#f35203"));
        tv_price.setText(String.valueOf(getResources().getString(R.string.price, data.c_price)));
        tv_seats.setText(String.valueOf(getResources().getString(R.string.surplus_seats, data.getSeats())));
        // setSurplusTime also updates the price, seats and sale-time views. c_salestarttime and
        // c_saleendtime must parse as long, or Long.valueOf throws.
        status = KJBUtils.setSurplusTime(tv_price,tv_seats, tv_saletime_title,tv_sale_time,
                Long.valueOf(data.c_salestarttime),Long.valueOf(data.c_saleendtime),data.c_count,data.getSeats(),data.c_limited);
        hScrollView.setVisibility(item.teacherinfo == null || item.teacherinfo.isEmpty() ? View.GONE : View.VISIBLE);
        if (item.teacherinfo != null && !item.teacherinfo.isEmpty()){
            HlvAdapter adapter;
            // The adapter is created once and reused, so later refreshes only swap its data.
            if (hScrollView.getAdapter() == null){
                adapter = new HlvAdapter(this);
                hScrollView.setAdapter(adapter);
            }else {
                adapter = (HlvAdapter) hScrollView.getAdapter();
            }
            if (adapter != null){
                adapter.setDatas(item.teacherinfo);
            }
            // With fewer than three teachers the strip narrows to 70% of w; for example, w = 540
            // gives 378.
            if (item.teacherinfo.size() < 3){
                hScrollView.getLayoutParams().width = (int) (w * 0.7);
            }else {
                hScrollView.getLayoutParams().width = w;
            }
        }
        tv_detail.setText(data.c_readme);
        // Picture width is the screen width minus 30dp. height = width / bs keeps the aspect
        // ratio: bs 2.0 and width 1000 give height 500. If the picture info is missing or the
        // ratio is 0, height stays 0.
        int width = KJBUtils.getScreenWidth(this) - KJBUtils.dip2px(this, 30);
        float bs;
        int height = 0;
        if (item.coursedatailpicinfo != null && (bs = (float) (item.coursedatailpicinfo.width / item.coursedatailpicinfo.height)) != 0){
            height = (int) (width / bs);
        }
        LinearLayout.LayoutParams ps0 = (LinearLayout.LayoutParams) iv_course_pic.getLayoutParams();
        // The view may have no layout params yet, so new ones are created before width and height
        // are set.
        if (ps0 == null){
            ps0 = new LinearLayout.LayoutParams(width,height);
        }
        ps0.width = width;
        ps0.height = height;
        iv_course_pic.setLayoutParams(ps0);
        x.image().bind(iv_course_pic,data.c_coursedatailpic);
        // For status 0 or any value other than 1, 2 or 3, the button text is left empty.
        String action = "";
        if (status == 1){//即将开售
            action = "即将开售";
        }else if (status == 2){
            action = "购买";
        }else if (status == 3){//停售
            tv_buy.setBackgroundColor(getResources().getColor(R.color.login_background));
            tv_buy.setTextColor(getResources().getColor(R.color.tvcolor_666));
            action = "停售";
        }
        tv_buy.setText(action);
        // Runs last so that the paid and refunding labels override the sale label just set.
        refreshPayState();
    }

    /**
     * Only o_pay "1" and "2" change the button; any other value leaves what fillView set.
     */
    private void refreshPayState(){
        if (mCourseItem != null){
            if ("1".equals(mCourseItem.o_pay)){//已购买
                tv_buy.setText("已支付");
                tv_buy.setBackgroundColor(getResources().getColor(R.color.login_background));
                tv_buy.setTextColor(getResources().getColor(R.color.tvcolor_666));
            }else if ("2".equals(mCourseItem.o_pay)){//退款中
                tv_buy.setText("退款中");
                tv_buy.setBackgroundColor(getResources().getColor(R.color.login_background));
                tv_buy.setTextColor(getResources().getColor(R.color.tvcolor_666));
            }
        }
    }

    private void refreshData(){
        mApi.getCourseDetails(this, getClass().getSimpleName(), cid,new SimpleCallback<CourseDetailsResult>() {

            @Override
            public void onSuccess(CourseDetailsResult result) {
                // An incomplete result is ignored without a message; onFinished still ends the
                // loading state.
                if (result != null && result.data != null && result.data.courseinfo != null){
                    fillView(result.data);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Skips the toast while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (ex == null){
                    return;
                }
                String msg = ex.getMessage();
                // HttpException is replaced by a fixed network message; any other exception shows
                // its own message.
                if (ex instanceof HttpException) { // 网络错误
                    msg = "网络异常,请检查网络后重试!";
                }
                ToastUtil.shortNormal(CourseDetailsActivity.this, msg);
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after both success and error, so the loading view always
                // closes.
                onLoadingComplete();
            }
        });
    }

    /**
     * Claims a free course on the server; buyButtonClick calls it only when c_price is "0".
     */
    public void payZeroCourse(String cid){
        mApi.payZeroCourse(this, getClass().getSimpleName(), cid,new SimpleCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult result) {
                if (isFinishing()){
                    return;
                }
                if (result != null){
                    // Code "0" means success. The item is marked paid locally and the button is
                    // redrawn without fetching the details again.
                    if ("0".equals(result.code)){
                        if (mCourseItem != null){
                            mCourseItem.o_pay = "1";
                            refreshPayState();
                        }
                        ToastUtil.shortNormal(CourseDetailsActivity.this,"0元课程已购买成功,请去我的课程中查看!");
                    }else {
                        // Any other code shows the server's msg text.
                        ToastUtil.shortNormal(CourseDetailsActivity.this,result.msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (isFinishing()){
                    return;
                }
                if (ex == null){
                    return;
                }
                String msg = ex.getMessage();
                if (ex instanceof HttpException) { // 网络错误
                    msg = "网络异常,请检查网络后重试!";
                }
                ToastUtil.shortNormal(CourseDetailsActivity.this, msg);
            }

        });
    }

    private class PaySuccessReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the one action registered in the filter reaches this receiver, so this check
            // matches every broadcast it gets.
            if (intent.getAction().equals("com.dalberex.accountant.wxpay.success")){
                if (mCourseItem != null){
                    mCourseItem.o_pay = "1";
                    refreshPayState();
                }
                // CourseListActivity reloads its list when notified with PAY_SUCCESS.
                ObservableHelper.getDefaultInstance().notifyChanged(PayStateListener.PAY_SUCCESS);
            }
        }
    }

}
