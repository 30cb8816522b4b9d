/*
 * Runs the app's home screen: a practice tab with a chapter/lesson/section tree under a score
 * header and an auto-scrolling banner, a course-category entry for live lessons, a sliding subject
 * menu, and update, coupon and exit dialogs. onCreate builds the views, dialogs and menu, then
 * picks a data path from the saved login state. The subject id, uid, token and nickname are shared
 * with other screens through SharedPreferencesUtils. getHttp rebuilds both the subject menu and
 * the practice tree and saves the returned current subject. onResume refreshes only the score,
 * unless the subject name changed or a login just finished.
 */
package com.dalberex.accountant;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalberex.accountant.activity.CourseCategoryActivity;
import com.dalberex.accountant.activity.LoginActivity;
import com.dalberex.accountant.activity.MyExercisesActivity;
import com.dalberex.accountant.activity.SettingActivity;
import com.dalberex.accountant.activity.StartExerciseActivity;
import com.dalberex.accountant.activity.UpdateActivity;
import com.dalberex.accountant.adapter.HomePageViewPagerAdapter;
import com.dalberex.accountant.adapter.HomepageTreeAdapter;
import com.dalberex.accountant.adapter.SlidingAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.HomePageViewPagerBean;
import com.dalberex.accountant.bean.HomepageBean;
import com.dalberex.accountant.bean.SlidingBean;
import com.dalberex.accountant.livecourse.api.ApiManager;
import com.dalberex.accountant.livecourse.api.BaseResponse;
import com.dalberex.accountant.livecourse.api.CouponGet;
import com.dalberex.accountant.livecourse.api.CouponNew;
import com.dalberex.accountant.util.DialogUtil;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.dalberex.accountant.widget.CouponDialog;
import com.dalberex.accountant.widget.autoscroll.angeldevil.AutoScrollViewPager;
import com.dalberex.accountant.widget.autoscroll.indicatorlib.CircleIndicator;
import com.dalberex.accountant.widget.slidingmenu.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity acts as the click, menu-item and banner listener, so onClick, onItemClick and
 * bannerClicked all switch on state held in the fields below.
 */
public class HomepageActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        HomePageViewPagerAdapter.BannerClickListener {

    private ListView lv_homepage;// 主页ListView
    private ListView lv_subject;// 侧滑菜单科目

    /**
     * These views live in the ListView header inflated in initView, not in the activity layout.
     * They are written by both getHttp and getHttpScore.
     */
    private TextView tv_score, tv_done, tv_total;

    private List<HomepageBean> list_homepage;// 练习页面数据

    private AutoScrollViewPager autoScrollViewPager;// 顶部的滚动广告VP

    private CircleIndicator circleIndicator;// 广告的点

    private List<HomePageViewPagerBean> list_banner;// 广告的数据

    private HomePageViewPagerAdapter adapter_banner;// 广告页的适配器

    private HomepageTreeAdapter adapter_homepage;// 练习页面适配器

    private SlidingAdapter adapter_sliding;// SlidingMenu适配器

    private WebView wv_live;// 直播WebView
    private TextView tv_zhibo, tv_lianxi, tv_menu, tv_login, tv_sliding_title;// 底部导航的直播，练习,标题左，我在侧滑菜单的科目名称，右侧我的登录，
    private LinearLayout ll_lianxiyemian, ll_zhiboyemian;// 两个界面
    private ImageView iv_lianxi, iv_zhibo;// 左右两个小ICON

    private ImageView iv_menu;

    private RelativeLayout rl_banner;

    /**
     * Backs the sliding subject menu. getHttp clears and refills it, and onItemClick indexes it by
     * list position, so its order must match what SlidingAdapter was last given.
     */
    private List<SlidingBean> list_subject;

    private SlidingMenu slidingMenu;

    /**
     * Reused for both the video view and its holder in showCustomView, so each fills its parent
     * entirely.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    // 升级TV
    private TextView tv_sureupdate, tv_cancelupdate;

    // 接口返回URL
    private String apk_url;

    // 升级DIALOG
    private Dialog dialog;

    // 当前版本号
    private String version;

    // 全屏布局
    private FrameLayout fullscreenContainer;

    /**
     * Non-null exactly while a fullscreen web video is shown. showCustomView and hideCustomView
     * test it to avoid stacking or double removal, and onKeyUp checks it first on Back.
     */
    private View customView;

    /**
     * Kept so hideCustomView can tell the WebChromeClient side that the fullscreen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Shown by onBackPressed instead of leaving. Only its OK button calls the real
     * super.onBackPressed.
     */
    private Dialog exitDialog;
    private TextView tv_exit_ok, tv_exit_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: initView must run before initHeadView and initSlidingView, because those
        // use the header views and lv_subject it looks up. initDialog must run before initUpdate,
        // whose callback may call dialog.show().
        initSlidingMenu();
        initView();
        initHeadView();
        initSlidingView();
        initDialog();
        initUpdate();
        initExitDialog();

        // The saved login flag also decides the tv_login text. onClick later reads that text back
        // to choose between the login and settings screens.
        boolean isLogin = SharedPreferencesUtils.getInstance(this).isLogin();
        LogUtils.e("isLogin" + isLogin);
        if (isLogin) {
            tv_login.setText("我");

            // For a logged-in user, loads the full home data for the saved subject id and checks
            // for a new-user coupon. A guest gets the built-in sample tree instead.
            getHttp(SharedPreferencesUtils.getInstance(this).getSubld());
            LogUtils.e("getSubld=" + SharedPreferencesUtils.getInstance(this).getSubld());
            newCoupon();
        } else {
            tv_login.setText("未登录");
            initHomePageList();// 默认数据
        }

        // Simulates a tap on the practice tab so onClick selects it at startup, setting the menu
        // touch mode, label colours, visible page and icons in one place.
        this.findViewById(R.id.ll_lianxi).performClick();
    }

    /**
     * Asks the coupon service, with the saved uid and token, whether a coupon is waiting. The
     * request runs on the io scheduler and the result is delivered on the main thread. A dialog
     * appears only when the call succeeds and carries a non-null coupon. Errors and empty results
     * are silent.
     */
    private void newCoupon() {
        ApiManager.getFarmerApiManager().is_new(SharedPreferencesUtils.getInstance(this).getUid(), SharedPreferencesUtils.getInstance(this).getToken())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<CouponNew>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<CouponNew> baseResponse) {
                        if (baseResponse.isSuccess()) {
                            if (baseResponse.getData() != null && baseResponse.getData().getCoupon() != null) {
                                showCoupon(baseResponse.getData().getCoupon());
                            }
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

    /**
     * Shows the coupon offer. Cancel only closes it, while confirm closes it and then claims the
     * coupon through getCoupon using the same bean.
     */
    private void showCoupon(final CouponNew.CouponBean couponBean) {
        final CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.setOnCouponListener(new CouponDialog.OnCouponListener() {
            @Override
            public void onCancel() {
                couponDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                couponDialog.dismiss();
                getCoupon(couponBean);
            }
        });
        couponDialog.show();
    }

    /**
     * Claims the coupon by id for the saved uid and token. It reports success only when both the
     * response and its result flag are true. Every other outcome shows a failure toast with the
     * server message or the exception text.
     */
    private void getCoupon(CouponNew.CouponBean couponBean) {
        ApiManager.getFarmerApiManager().get_coupon(SharedPreferencesUtils.getInstance(this).getUid(), SharedPreferencesUtils.getInstance(this).getToken(),
                couponBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<CouponGet>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<CouponGet> couponGetBaseResponse) {
                        // Two levels of failure are checked: the response itself, then the claim
                        // result inside getData(). Both failures produce the same toast wording.
                        if (couponGetBaseResponse.isSuccess()) {
                            if (couponGetBaseResponse.getData().isResult()) {
                                Toast.makeText(HomepageActivity.this, "领取成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(HomepageActivity.this, "领取失败:" + couponGetBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(HomepageActivity.this, "领取失败:" + couponGetBaseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(HomepageActivity.this, "领取失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs after onCreate on first start and again on every return from another screen. On first
     * start a logged-in user therefore gets both getHttp from onCreate and the lighter
     * getHttpScore here. A guest gets initHomePageList twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isLogin = SharedPreferencesUtils.getInstance(this).isLogin();
        LogUtils.e("isLogin" + isLogin);
        if (isLogin) {
            tv_login.setText("我");

            // Refreshes only the header numbers for the saved subject. The practice tree is kept,
            // so returning from an exercise updates counts without rebuilding the list.
            getHttpScore(SharedPreferencesUtils.getInstance(this).getSubld());
            LogUtils.e("getSubld=" + SharedPreferencesUtils.getInstance(this).getSubld());
        } else {
            tv_login.setText("未登录");
            initHomePageList();// 默认数据
        }
        // If the saved subject name differs from the last remembered exam type, the full home data
        // is reloaded with subId "0", and the new name is stored so the reload happens once per
        // change.
        String name = SharedPreferencesUtils.getInstance(this).getSubName();
        if (!name.equals(SharedPreferencesUtils.getInstance(this).getPreExamType())) {
            getHttp("0");
            SharedPreferencesUtils.getInstance(this).setPreExamType(name);
        }
        // The LOGIN marker is set elsewhere after a login or registration. Here it triggers a full
        // reload and a coupon check, then is switched to AFTERLOGIN so the next resume does not
        // repeat them.
        if (SharedPreferencesUtils.getInstance(this).getAfterLogin().equals(SharedPreferencesUtils.LOGIN)) {
            // 登录或者注册成功了，刷新一下
            getHttp("0");
            SharedPreferencesUtils.getInstance(this).setAfterLogin(SharedPreferencesUtils.AFTERLOGIN);
            newCoupon();
        }
    }

    /**
     * Builds the left sliding menu around the activity with shadow, behind offset and a 0.35 fade.
     * The touch mode set here is changed again by the practice and live tab handlers.
     */
    private void initSlidingMenu() {
        // configure the SlidingMenu
        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.jeremyfeinstein_slidingmenumain);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        // 默认SlidingMenu可以在任何一个区域按住拉出。
        // 此处设置SlidingMenu只有在边界的时候可以拉出
        slidingMenu.setTouchModeAbove(0);
    }

    /**
     * Inflates the list header holding the score, the banner and the shortcut buttons, then wires
     * every clickable view to onClick. Header children are found through head, because they are
     * not in the activity layout until the header is added.
     */
    private void initView() {
        View head = LayoutInflater.from(this).inflate(
                R.layout.activity_honmepage_lvhead, null);
        lv_homepage = (ListView) findViewById(R.id.lv_homepage);
        tv_score = (TextView) head.findViewById(R.id.tv_score);
        tv_done = (TextView) head.findViewById(R.id.tv_done);
        tv_total = (TextView) head.findViewById(R.id.tv_total);
        // The header becomes list row 0, so the tree adapter's items start after it.
        lv_homepage.addHeaderView(head);
        ((ImageView) head.findViewById(R.id.iv_delete))
                .setOnClickListener(this);
        autoScrollViewPager = (AutoScrollViewPager) head.findViewById(R.id.autoScrollViewPager);// 轮切VP
        circleIndicator = (CircleIndicator) head
                .findViewById(R.id.circleIndicator);// 轮切的点

        rl_banner = (RelativeLayout) head.findViewById(R.id.rl_banner);

        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_login = (TextView) findViewById(R.id.tv_login);
        lv_subject = (ListView) findViewById(R.id.lv_subject);
        tv_sliding_title = (TextView) findViewById(R.id.tv_sliding_title);

        iv_lianxi = (ImageView) findViewById(R.id.iv_lianxi);
        iv_zhibo = (ImageView) findViewById(R.id.iv_zhibo);
        tv_lianxi = (TextView) findViewById(R.id.tv_lianxi);
        tv_zhibo = (TextView) findViewById(R.id.tv_zhibo);
        ll_lianxiyemian = (LinearLayout) findViewById(R.id.ll_lianxiyemian);
        ll_zhiboyemian = (LinearLayout) findViewById(R.id.ll_zhiboyemian);
        tv_menu.setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        tv_login.setOnClickListener(this);
        findViewById(R.id.iv_setting).setOnClickListener(this);
        head.findViewById(R.id.ll_wdxt).setOnClickListener(this);
        head.findViewById(R.id.ll_kslx).setOnClickListener(this);
        findViewById(R.id.ll_lianxi).setOnClickListener(this);
        findViewById(R.id.ll_zhibo).setOnClickListener(this);
        // Both lists start empty so getHttp and onItemClick never see null, even before the first
        // response.
        list_subject = new ArrayList<>();

        list_homepage = new ArrayList<>();
    }



    /**
     * Puts a WebView's fullscreen video over the whole window. The view goes into a black
     * FullscreenHolder added to the decor view, the status bar is hidden, and the view and
     * callback are stored so hideCustomView can undo each step.
     */
    private void showCustomView(View view,
                                WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // Only one fullscreen view is allowed. A second request is refused at once through its
            // own callback, and the current one is left in place.
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        // 1. Add the custom view to the view hierarchy
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // 2. Stash the current state
        customView = view;
        // 3. Change the state of the window
        setStatusBarVisibility(false);
        // 4. Stash the custom view callback
        customViewCallback = callback;
    }

    /**
     * Reverses showCustomView: it restores the status bar, detaches the holder from the decor
     * view, clears the stored state, notifies the callback and shows the live WebView again. It
     * does nothing when no fullscreen view is active.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        // 1. Remove the custom view
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // customView is cleared before the callback, so a nested call back into hideCustomView
        // would return early.
        customViewCallback.onCustomViewHidden();
        wv_live.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags changes only the bits in the mask FLAG_FULLSCREEN. Passing 0 clears fullscreen, and
     * passing FLAG_FULLSCREEN sets it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for fullscreen video. It claims every touch so nothing reaches the screen
     * underneath while video is shown.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Back is handled on key up in priority order: first leave fullscreen video, then step back in
     * the live WebView history, and only then fall through to onBackPressed, which shows the exit
     * dialog. Returning true consumes the key in all three cases.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null) {
                    hideCustomView();
                } else if (wv_live != null && wv_live.canGoBack()) {
                    wv_live.goBack();
                } else {
                    onBackPressed();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Creates the banner list before initBanner, because its callback clears and fills this list.
     */
    public void initHeadView() {
        list_banner = new ArrayList<>();// 初始化广告
        initBanner();
    }

    /**
     * Fetches the banner entries, copies pic_url, link_url and name into beans, then builds the
     * pager adapter, starts auto scrolling and binds the dot indicator. The banner area is hidden
     * when the request reports no success or returns no data array.
     */
    public void initBanner() {
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 makes every call go to the network, so banner changes show on the
        // next launch.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, "https://api.exam-app.example/System/banner/type/0",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtil.shortInThread(HomepageActivity.this, "请检查网络设置");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject json = JsonUtil.getJsonObject(arg0.result);
                        LogUtils.e("arg0.result.banner=" + arg0.result);
                        boolean success = JsonUtil.getBoolean(json, "success");
                        if (success) {
                            list_banner.clear();// 轮切的集合清空
                            JSONArray ja_data = JsonUtil.getJsonArray(json,
                                    "data");
                            // A missing data array hides the banner area but still falls through
                            // to build an adapter over the now-empty list.
                            if (ja_data != null) {
                                for (int i = 0; i < ja_data.length(); i++) {
                                    JSONObject jo = JsonUtil.getJsonObject(
                                            ja_data, i);
                                    HomePageViewPagerBean data = new HomePageViewPagerBean();
                                    String pic = JsonUtil.getString(jo,
                                            "pic_url");
                                    String link = JsonUtil.getString(jo,
                                            "link_url");
                                    String name = JsonUtil.getString(jo,
                                            "name");
                                    data.setPic(pic);
                                    data.setLink(link);
                                    data.setName(name);
                                    list_banner.add(data);
                                }
                            } else {
                                rl_banner.setVisibility(View.GONE);
                            }
                            if (HomepageActivity.this == null) {
                                return;
                            }
                            HomepageActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    adapter_banner = new HomePageViewPagerAdapter(
                                            HomepageActivity.this, list_banner,
                                            wv_live, tv_zhibo,
                                            ll_zhiboyemian, iv_zhibo, tv_lianxi,
                                            ll_lianxiyemian, iv_lianxi);
                                    adapter_banner
                                            .setBannerClickListener(HomepageActivity.this);
                                    autoScrollViewPager
                                            .setAdapter(adapter_banner);
                                    // Both the interval and the first delay are 3 * 1000 = 3000
                                    // ms, so a page turns every three seconds.
                                    autoScrollViewPager.setInterval(3 * 1000);
                                    autoScrollViewPager
                                            .startAutoScroll(3 * 1000);
                                    circleIndicator
                                            .setViewPager(autoScrollViewPager);
                                }
                            });

                        } else {
                            rl_banner.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 初始化侧滑菜单视图
     */
    private void initSlidingView() {
        // The adapter starts empty. getHttp fills it through refreshItem once the subject list
        // arrives, and taps are routed to onItemClick.
        adapter_sliding = new SlidingAdapter(this);
        lv_subject.setAdapter(adapter_sliding);
        lv_subject.setOnItemClickListener(this);
    }

    /**
     * 升级视图
     */
    private void initUpdate() {

        // 初始化版本号
        try {
            // The installed versionName is compared as a plain string with the server's
            // app_version. If lookup fails, version stays null, and any server value then counts
            // as different.
            version = this.getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, "https://api.exam-app.example/System/appSetting",
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        LogUtils.e("UpDate=" + arg0.result);
                        JSONObject json = JsonUtil.getJsonObject(arg0.result);
                        boolean success = JsonUtil.getBoolean(json, "success");
                        if (success) {

                            JSONObject data = JsonUtil.getJsonObject(json,
                                    "data");
                            apk_url = JsonUtil.getString(data, "apk_url");
                            String appversion = JsonUtil.getString(data,
                                    "app_version");
                            // Any mismatch, older or newer, shows the update dialog. apk_url is
                            // stored first so the confirm button can pass it on.
                            if (!appversion.equals(version)) {
                                dialog.show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }
                });

    }

    /**
     * Builds the update prompt once. Touching outside cannot dismiss it, so the user must pick
     * confirm or cancel, both handled in onClick.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.Dialog);
        View dialog_view = LayoutInflater.from(this).inflate(
                R.layout.diaolog_update, null);
        dialog.setContentView(dialog_view);
        dialog.setCanceledOnTouchOutside(false);
        tv_sureupdate = (TextView) dialog_view.findViewById(R.id.tv_sureupdate);
        tv_cancelupdate = (TextView) dialog_view
                .findViewById(R.id.tv_cancelupdate);
        tv_sureupdate.setOnClickListener(this);
        tv_cancelupdate.setOnClickListener(this);
    }

    /**
     * Builds the exit prompt used by onBackPressed. Its buttons are handled in onClick, where OK
     * performs the real back action.
     */
    private void initExitDialog() {
        exitDialog = new Dialog(this, R.style.Dialog);
        View dialog_view = LayoutInflater.from(this).inflate(
                R.layout.diaolog_exit, null);
        exitDialog.setContentView(dialog_view);
        exitDialog.setCanceledOnTouchOutside(false);
        tv_exit_ok = (TextView) dialog_view.findViewById(R.id.tv_exit_ok);
        tv_exit_cancel = (TextView) dialog_view
                .findViewById(R.id.tv_exit_cancel);
        tv_exit_ok.setOnClickListener(this);
        tv_exit_cancel.setOnClickListener(this);
    }

    /**
     * Guest fallback: a fixed four-row sample tree with zero counts, shown without any network
     * call. It uses the same flattened parent/level layout that getHttp builds from the server.
     */
    private void initHomePageList() {
        List<HomepageBean> data = new ArrayList<>();// 数据集合 用来填充ListView
        // Arguments are id, parent id, name and level string. Ids 1 and 2 are level "1" roots with
        // parent 0.
        HomepageBean bean = new HomepageBean(1, 0, "资产", "1");
        bean.setDone_num("0");
        bean.setWrong_num("0");
        bean.setTotal_num("0");
        data.add(bean);
        HomepageBean bean1 = new HomepageBean(2, 0, "负债", "1");
        bean1.setDone_num("0");
        bean1.setWrong_num("0");
        bean1.setTotal_num("0");
        data.add(bean1);
        // Child rows point at their parents by id: id 3 has parent 1, and id 9 has parent 2. Both
        // are level "2".
        HomepageBean bean2 = new HomepageBean(3, 1, "资产1-1", "2");
        bean2.setDone_num("0");
        bean2.setWrong_num("0");
        bean2.setTotal_num("0");
        data.add(bean2);
        HomepageBean bean3 = new HomepageBean(9, 2, "负债2-1", "2");
        bean3.setDone_num("0");
        bean3.setWrong_num("0");
        bean3.setTotal_num("0");
        data.add(bean3);
        // Adapter construction is wrapped because any exception it throws would otherwise stop
        // onCreate or onResume. The failure is only printed.
        try {
            adapter_homepage = new HomepageTreeAdapter(lv_homepage, this, data, 0);
            lv_homepage.setAdapter(adapter_homepage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single dispatcher for the update dialog, banner close, menu, login, tabs, shortcuts and
     * exit dialog buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sureupdate: {
                // 打开UpdateActivity并传入新版本的下载地址
                Intent intent = new Intent(HomepageActivity.this,
                        UpdateActivity.class);
                // UpdateActivity reads the download address under the key NEWURL. The value is the
                // apk_url stored by initUpdate's callback.
                intent.putExtra("NEWURL", apk_url);
                startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            }
            case R.id.tv_cancelupdate:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case R.id.iv_delete:
                // The close button only hides the banner area. Auto scrolling and the adapter are
                // left as they are.
                if (rl_banner.getVisibility() == View.VISIBLE) {
                    rl_banner.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_menu:
            case R.id.iv_menu:
                MobclickAgent.onEvent(this, "homeSelectCourse");
                // Both the title text and the menu icon open or close the subject menu with
                // animation.
                slidingMenu.toggle(true);
                break;
            case R.id.tv_login:// 我登录
                // The label text stands in for login state. "未登录" (not logged in) opens login and
                // "我" (me) opens settings; any other text does nothing. The labels must match
                // those set in onCreate and onResume.
                if (tv_login.getText().equals("未登录")) {
                    MobclickAgent.onEvent(this, "homeLogin");
                    Intent intent_login = new Intent(HomepageActivity.this,
                            LoginActivity.class);
                    startActivity(intent_login);
                } else if (tv_login.getText().equals("我")) {
                    MobclickAgent.onEvent(this, "homeSetting");
                    Intent intent_set = new Intent(HomepageActivity.this,
                            SettingActivity.class);
                    startActivity(intent_set);
                }
                break;
            case R.id.iv_setting:// 我的设置
                if (tv_login.getText().equals("未登录")) {
                    Intent intent = new Intent(HomepageActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                } else if (tv_login.getText().equals("我")) {
                    Intent intent = new Intent(HomepageActivity.this,
                            SettingActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_lianxi:// 底部图标练习
                // Selecting practice changes the sliding menu touch mode from the edge-only 0 set
                // in initSlidingMenu. The live tab path in showLive sets a different mode.
                slidingMenu.setTouchModeAbove(1);
                setTextColor(tv_lianxi, ll_lianxiyemian);
                iv_lianxi.setImageResource(R.drawable.ic_lianxi_true);
                iv_zhibo.setImageResource(R.drawable.ic_zhibo_false);
                MobclickAgent.onEvent(this, "tabExam");
                break;
            case R.id.ll_zhibo:// 底部图标直播
                // The live tab checks the stored login flag, not the label. Logged-in users go
                // through showLive2 with no url and from set to "app"; guests only get a toast.
                boolean loginForLive = SharedPreferencesUtils.getInstance(this).isLogin();
                LogUtils.e("isLogin" + loginForLive);
                if (loginForLive == true) {
                    showLive2(null, "app");
                } else {
                    ToastUtil.shortNormal(this, "请点击右上角进行登录");
                }

                break;
            case R.id.ll_wdxt:// 我的习题
                boolean loginForMyExercises = SharedPreferencesUtils.getInstance(this).isLogin();
                LogUtils.e("isLogin" + loginForMyExercises);
                if (loginForMyExercises == true) {
                    MobclickAgent.onEvent(this, "homeMyExam");
                    Intent intent_wdxt = new Intent(HomepageActivity.this,
                            MyExercisesActivity.class);
                    startActivity(intent_wdxt);
                } else {
                    ToastUtil.shortNormal(this, "请点击右上角进行登录");
                }

                break;
            case R.id.ll_kslx:// 快速练习
                // 必须是已经登录用户才能进入！
                boolean loginForQuickExercise = SharedPreferencesUtils.getInstance(this).isLogin();
                LogUtils.e("isLogin" + loginForQuickExercise);
                if (loginForQuickExercise == true) {
                    MobclickAgent.onEvent(this, "homeQuickExam");
                    Intent intent_kslx = new Intent(HomepageActivity.this,
                            StartExerciseActivity.class);

                    // StartExerciseActivity reads the three extras SubjectName, SubjectType and
                    // SubjectId. Quick practice sends type "1" and the saved subject id, which
                    // getHttp updates from current_subject.
                    intent_kslx.putExtra("SubjectName", "快速练习");
                    intent_kslx.putExtra("SubjectType", "1");
                    intent_kslx.putExtra("SubjectId",
                            SharedPreferencesUtils.getInstance(this).getSubld());// 科目ID
                    Log.w("练习", "SubjectName:快速练习");
                    Log.w("练习", "SubjectType:1");
                    Log.w("练习", "SubjectId:"
                            + SharedPreferencesUtils.getInstance(this).getSubld());
                    startActivity(intent_kslx);
                } else {
                    ToastUtil.shortNormal(this, "请点击右上角进行登录");
                }
                break;
            // The dialog is closed before finishing, and super.onBackPressed is used because this
            // class's onBackPressed would only show the dialog again.
            case R.id.tv_exit_ok:
                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                super.onBackPressed();
                break;
            case R.id.tv_exit_cancel:

                if (exitDialog.isShowing()) {
                    exitDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the full home data for the tapped subject. Position maps straight into list_subject
     * because the subject ListView has no header rows. getHttp closes the menu when the response
     * arrives.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long arg3) {
        getHttp(list_subject.get(position).getId());
    }

    /**
     * 切换底部图标
     *
     * @param textview
     * @param linearlayout
     */
    public void setTextColor(TextView textview, LinearLayout linearlayout) {
        // Resets both tab labels to the idle colour, then paints the chosen one green. It hides
        // both pages before showing the chosen one, so exactly one page is visible whatever the
        // previous state.
        tv_lianxi.setTextColor(getResources().getColor(R.color.color_zhibo));
        tv_zhibo.setTextColor(getResources().getColor(R.color.color_zhibo));
        textview.setTextColor(getResources().getColor(R.color.ccc_green));

        ll_zhiboyemian.setVisibility(View.GONE);
        ll_lianxiyemian.setVisibility(View.GONE);
        linearlayout.setVisibility(View.VISIBLE);

    }

    // 首页接口
    private void getHttp(String subId) {
        // Loads everything for one subject: header score, the sliding subject list, the flattened
        // practice tree and the current subject. The uid and token come from preferences and are
        // put into the path. A wait dialog covers the request and is removed in both callbacks.
        HttpUtils http = new HttpUtils();
        // Caching is disabled so switching subjects always returns fresh counts.
        http.configCurrentHttpCacheExpiry(0);
        String path = "https://api.exam-app.example/"
                + "index/uid/"
                + SharedPreferencesUtils.getInstance(this).getUid()
                + "/token/"
                + SharedPreferencesUtils.getInstance(this).getToken()
                + "/subId/" + subId;
        WaitDialog.getInstance().showDiaolog(this);
        // 路径中含有token，不写入日志
        LogUtils.e("homepagepath subId=" + subId);
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortInThread(HomepageActivity.this, "请检查网络设置");

                // On failure, and after any response, an open subject menu is closed so the user
                // sees the result of their choice.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                WaitDialog.getInstance().remoreDialog();

                JSONObject json = JsonUtil.getJsonObject(arg0.result);
                LogUtils.e("arg0.result.homepage=" + arg0.result);
                String code = JsonUtil.getString(json, "code");
                // Only code "0" refreshes the data. Any other code is handled by the msg branch
                // below.
                if (code.equals("0")) {// 刷新科目成绩，以及科目和相关数据
                    JSONObject data = JsonUtil.getJsonObject(json, "data");

                    String score = JsonUtil.getString(data, "score");
                    tv_score.setText(score);
                    String total = JsonUtil.getString(data, "total_num");
                    tv_total.setText(total);
                    String done = JsonUtil.getString(data, "done_num");
                    tv_done.setText(done);
                    JSONArray subject_list = JsonUtil.getJsonArray(data,
                            "subject_list");
                    // The subject list is cleared before the null check, so a response with no
                    // subject_list leaves the menu empty rather than stale.
                    list_subject.clear();
                    if (subject_list != null) {
                        for (int i = 0; i < subject_list.length(); i++) {
                            JSONObject jo_subject = JsonUtil.getJsonObject(
                                    subject_list, i);
                            SlidingBean slidingBean = new SlidingBean();
                            String id = JsonUtil.getString(jo_subject, "id");
                            String name = JsonUtil.getString(jo_subject, "name");

                            slidingBean.setId(id);
                            slidingBean.setName(name);
                            list_subject.add(slidingBean);
                        }
                    }
                    // The adapter is refreshed even when the list is empty, so the menu always
                    // reflects the last response.
                    adapter_sliding.refreshItem(list_subject);// 更新侧滑菜单内容

                    JSONArray chapter_list = JsonUtil.getJsonArray(data,
                            "chapter_list");
                    // The tree is flattened depth-first: each chapter is followed by its lessons,
                    // and each lesson by its sections. For example, chapter 5 holding lesson 12
                    // (parent_id 5), which holds section 40 (parent_id 12), yields rows 5, 12, 40
                    // at levels "1", "2", "3".
                    list_homepage.clear();
                    if (chapter_list != null) {
                        for (int j = 0; j < chapter_list.length(); j++) {
                            JSONObject chapterjson = JsonUtil.getJsonObject(
                                    chapter_list, j);
                            // Ids and parent ids must be numeric strings, since Integer.parseInt
                            // throws otherwise and the rest of this callback would not run.
                            int chapter_id = Integer.parseInt(JsonUtil
                                    .getString(chapterjson, "id"));
                            LogUtils.e("chapter_id:" + String.valueOf(chapter_id));
                            String chapter_name = JsonUtil.getString(chapterjson,
                                    "name");
                            LogUtils.e("chapter_name:" + chapter_name);
                            String chapter_total_num = JsonUtil.getString(chapterjson,
                                    "total_num");
                            String chapter_done_num = JsonUtil.getString(chapterjson,
                                    "done_num");
                            String chapter_wrong_num = JsonUtil.getString(chapterjson,
                                    "wrong_num");
                            // Chapters always get parent 0 and level "1". This matches the roots
                            // of the guest sample tree.
                            HomepageBean chapter = new HomepageBean(chapter_id,
                                    0, chapter_name, "1");
                            chapter.setDone_num(chapter_done_num);
                            chapter.setWrong_num(chapter_wrong_num);
                            chapter.setTotal_num(chapter_total_num);
                            list_homepage.add(chapter);
                            JSONArray lesson_list = JsonUtil.getJsonArray(chapterjson,
                                    "lesson_list");
                            if (lesson_list != null) {
                                for (int t = 0; t < lesson_list.length(); t++) {
                                    JSONObject lessonjson = JsonUtil.getJsonObject(
                                            lesson_list, t);

                                    int lesson_id = Integer.parseInt(JsonUtil
                                            .getString(lessonjson, "id"));
                                    LogUtils.e("lesson_id:" + String.valueOf(lesson_id));
                                    // Lessons and sections take the parent id from the server
                                    // rather than from the enclosing loop, so the tree links
                                    // follow the server data.
                                    int lesson_parent_id = Integer.parseInt(JsonUtil.getString(lessonjson,
                                            "parent_id"));
                                    String lesson_name = JsonUtil.getString(lessonjson,
                                            "name");
                                    LogUtils.e("lesson_name:" + lesson_name);
                                    String lesson_total_num = JsonUtil.getString(lessonjson,
                                            "total_num");
                                    String lesson_done_num = JsonUtil.getString(lessonjson,
                                            "done_num");
                                    String lesson_wrong_num = JsonUtil.getString(lessonjson,
                                            "wrong_num");
                                    HomepageBean lesson = new HomepageBean(lesson_id,
                                            lesson_parent_id, lesson_name, "2");
                                    lesson.setDone_num(lesson_done_num);
                                    lesson.setWrong_num(lesson_wrong_num);
                                    lesson.setTotal_num(lesson_total_num);
                                    list_homepage.add(lesson);

                                    JSONArray section_list = JsonUtil.getJsonArray(lessonjson,
                                            "section_list");
                                    if (section_list != null) {
                                        for (int q = 0; q < section_list.length(); q++) {
                                            JSONObject sectionjson = JsonUtil.getJsonObject(
                                                    section_list, q);

                                            int section_id = Integer.parseInt(JsonUtil
                                                    .getString(sectionjson, "id"));
                                            LogUtils.e("section_id:" + String.valueOf(section_id));
                                            int section_parent_id = Integer.parseInt(JsonUtil.getString(sectionjson,
                                                    "parent_id"));
                                            String section_name = JsonUtil.getString(sectionjson,
                                                    "name");
                                            LogUtils.e("section_name:" + section_name);
                                            String section_total_num = JsonUtil.getString(sectionjson,
                                                    "total_num");
                                            String section_done_num = JsonUtil.getString(sectionjson,
                                                    "done_num");
                                            String section_wrong_num = JsonUtil.getString(sectionjson,
                                                    "wrong_num");
                                            // Sections are level "3", the deepest level built
                                            // here. Any list nested below section_list is not
                                            // read.
                                            HomepageBean section = new HomepageBean(
                                                    section_id, section_parent_id,
                                                    section_name, "3");
                                            section.setDone_num(section_done_num);
                                            section.setWrong_num(section_wrong_num);
                                            section.setTotal_num(section_total_num);
                                            list_homepage.add(section);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // A new adapter is built over the refilled list on every call, so
                        // expansion state from the previous tree is not carried over.
                        adapter_homepage = new HomepageTreeAdapter(
                                lv_homepage, HomepageActivity.this,
                                list_homepage, 0);
                        lv_homepage.setAdapter(adapter_homepage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONObject cursubject = JsonUtil.getJsonObject(data,
                            "current_subject");
                    // The server's current subject becomes the saved subject id. Later quick
                    // practice and onResume score refreshes use it, even when this call was made
                    // with "0".
                    String scid = JsonUtil.getString(cursubject, "id");
                    SharedPreferencesUtils.getInstance(HomepageActivity.this).setSubld(scid);

                    // Highlights the menu row and sets both titles for the subject whose id
                    // matches. With no match the titles keep their old text. With duplicate ids
                    // the last match wins, since the loop does not stop.
                    for (int k = 0; k < list_subject.size(); k++) {
                        if (scid.equals(list_subject.get(k).getId())) {
                            LogUtils.e("list_subject.getId" + scid + list_subject.get(k).getId());
                            adapter_sliding.setTab(k);

                            tv_menu.setText(list_subject.get(k).getName());
                            tv_sliding_title.setText(list_subject.get(k).getName());
                        }

                    }

                } else {
                    String msg = JsonUtil.getString(json, "msg");
                    // The message "token校验失败" (token verification failed) shows the shared dialog
                    // from DialogUtil. Any other message is shown as a toast.
                    if (msg.trim().equals("token校验失败")) {
                        DialogUtil.getInstance(HomepageActivity.this)
                                .showDialogUtil();
                    } else {
                        ToastUtil.shortNormal(HomepageActivity.this, msg);
                    }
                }

                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.toggle();
                }
            }
        });

    }

    /**
     * 刷新成绩 不刷新练习
     *
     * @param subId
     */
    private void getHttpScore(String subId) {
        // Lighter refresh used by onResume: the score endpoint fills only the three header
        // numbers. The tree and menu are left as they are.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);
        String path = "https://api.exam-app.example/"
                + "indexnew/score/uid/"
                + SharedPreferencesUtils.getInstance(this).getUid()
                + "/token/"
                + SharedPreferencesUtils.getInstance(this).getToken()
                + "/subId/" + subId;
        // 路径中含有token，不写入日志
        LogUtils.e("homepagepath subId=" + subId);
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtil.shortInThread(HomepageActivity.this, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject json = JsonUtil.getJsonObject(arg0.result);
                LogUtils.e("arg0.result.homepage=" + arg0.result);
                String code = JsonUtil.getString(json, "code");
                // Same code and message handling as getHttp. Unlike getHttp, it shows no wait
                // dialog and never touches the sliding menu.
                if (code.equals("0")) {// 刷新科目成绩
                    JSONObject data = JsonUtil.getJsonObject(json, "data");
                    String score = JsonUtil.getString(data, "score");
                    tv_score.setText(score);
                    String total = JsonUtil.getString(data, "total_num");
                    tv_total.setText(total);
                    String done = JsonUtil.getString(data, "done_num");
                    tv_done.setText(done);
                    try {
                        // Re-sets the existing tree adapter so the list redraws with the header's
                        // new values.
                        lv_homepage.setAdapter(adapter_homepage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String msg = JsonUtil.getString(json, "msg");
                    if (msg.trim().equals("token校验失败")) {
                        DialogUtil.getInstance(HomepageActivity.this)
                                .showDialogUtil();
                    } else {
                        ToastUtil.shortNormal(HomepageActivity.this, msg);
                    }
                }

            }
        });
    }

    /**
     * Every banner tap opens the course category screen. The url argument is not used here.
     */
    @Override
    public void bannerClicked(String url) {
        startActivity(new Intent(this, CourseCategoryActivity.class));
    }

    /**
     * Posts the user's uid, nickname and phone as a form body to the live page in wv_live, then
     * switches to the live tab. For uid 7, name a, mobile 1, from app and no url, the body is
     * uid=7&username=a&mobile=1&from=app.
     */
    private void showLive(String url, String from) {
        String data = "";
        // The live tab sets its own touch mode for the sliding menu. The practice tab sets a
        // different one on return.
        slidingMenu.setTouchModeAbove(2);
        data += "uid="
                + SharedPreferencesUtils.getInstance(this).getUid();
        data += "&username="
                + SharedPreferencesUtils.getInstance(this).getNickName();
        data += "&mobile="
                + SharedPreferencesUtils.getInstance(this).getTel();

        data += "&from=";

        // With a url, the body gains a trailing &url= part after the from value.
        if(url != null){// 有链接时一并带上
            data += from + "&url=" + url;
        } else {
            data += from;
        }

        if (wv_live != null) {
            // The post happens only when a live WebView exists, but the tab switch below runs
            // either way.
            wv_live.postUrl("https://m.exam-app.example/app.php",
                    data.getBytes());
        }
        setTextColor(tv_zhibo, ll_zhiboyemian);
        iv_lianxi.setImageResource(R.drawable.ic_lianxi_false);
        iv_zhibo.setImageResource(R.drawable.ic_zhibo_true);
        MobclickAgent.onEvent(this, "tabLive");
    }

    /**
     * Builds the same uid, username, mobile, from and optional url string as showLive, then opens
     * the course category screen. It does not switch tabs or change the menu touch mode.
     */
    private void showLive2(String url, String from) {
        String data = "";
        data += "uid=" + SharedPreferencesUtils.getInstance(this)
                .getUid();
        data += "&username=" + SharedPreferencesUtils.getInstance(this).getNickName();
        data += "&mobile=" + SharedPreferencesUtils.getInstance(this).getTel();
        data += "&from=";
        if(url != null){// 有链接时一并带上
            data += from + "&url=" + url;
        } else {
            data += from;
        }
        startActivity(new Intent(this, CourseCategoryActivity.class));

    }

    /**
     * Back never finishes the activity directly. It shows the exit prompt, and leaving happens
     * only through the prompt's OK button.
     */
    @Override
    public void onBackPressed() {
        // The null check covers a back press before onCreate has reached initExitDialog.
        if (exitDialog != null) {
            exitDialog.show();
        }
    }
}
