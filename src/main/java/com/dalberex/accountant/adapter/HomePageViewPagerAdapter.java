/*
 * Drives the home page banner pager. Each page is an image loaded from a bean's picture address
 * with xUtils BitmapUtils, and tapping it passes the bean's link to a registered listener, but
 * only while the stored login flag is set. The constructor keeps the data list and prepares
 * ImageViews in initView. instantiateItem creates the page for a position and adds it to the
 * container, and destroyItem removes it again. The listener is optional and may be set at any
 * time, because it is read on each click.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberex.accountant.bean.HomePageViewPagerBean;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageViewPagerAdapter extends PagerAdapter {


    private List<HomePageViewPagerBean> list;
    private Context context;
    private List<View> views;
    /**
     * One loader is created in the constructor from the context and used for every banner image.
     */
    private BitmapUtils bitmapUtils;
    private WebView wv;
    private TextView tv_zhibo;
    private TextView tv_lianxi;
    private LinearLayout ll_zhibo;
    private LinearLayout ll_lianxi;
    private ImageView iv_lianxi;
    private ImageView iv_zhibo;

    public HomePageViewPagerAdapter(Context context, List<HomePageViewPagerBean> list, WebView wv, TextView tv_zhibo, LinearLayout ll_zhibo, ImageView iv_zhibo, TextView tv_lianxi, LinearLayout ll_lianxi, ImageView iv_lianxi) {
        this.context = context;
        this.list = list;
        bitmapUtils = new BitmapUtils(context);
        this.wv = wv;
        this.tv_zhibo = tv_zhibo;
        this.ll_zhibo = ll_zhibo;
        this.iv_zhibo = iv_zhibo;
        this.tv_lianxi = tv_lianxi;
        this.ll_lianxi = ll_lianxi;
        this.iv_lianxi = iv_lianxi;
        initView();
    }

    public void initView() {
        views = new ArrayList<>();
        // Makes one center-cropped ImageView per bean and starts loading its picture, so views
        // matches list in size and order; list must not be null here.
        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(iv);
            bitmapUtils.display(views.get(i), list.get(i).getPic());
        }
    }


    @Override
    public int getCount() {
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * A page's key object is its ImageView, so a view matches only itself.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // With no data nothing is added, and the container itself is returned as the page key.
        if (null == list || list.size() <= 0) {
            return container;
        }
        // A fresh ImageView is created on each call and stretched with FIT_XY to fill the page.
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setPadding(0, 0, 0, 0);
        bitmapUtils.display(view, list.get(position).getPic());
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {   //轮播图点击事件
                // position is captured as final, so a click uses the link of this page's bean as
                // it is at click time. Without login a toast asks the user to log in, and the
                // listener is not called.
                if (SharedPreferencesUtils.getInstance(context).isLogin()) {
                    if (bannerClickListener != null) {
                        bannerClickListener.bannerClicked(list.get(position).getLink());
                    }
                } else {
                    ToastUtil.shortNormal(context, "请点击右上角进行登录");
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    private BannerClickListener bannerClickListener;

    public interface BannerClickListener {
        void bannerClicked(String link);
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }
}
