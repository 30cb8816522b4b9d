/*
 * Shows coupons in a RecyclerView, styles each row by its status string, and passes row taps to a
 * listener. The list and the listener are set through setters that return the adapter for
 * chaining, and the list is kept by reference. getItemCount treats a null list as empty, so the
 * adapter can be attached before any data arrives. The holder finds its child views once, and
 * binding only sets their values.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.livecourse.api.CouponBean;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {
    private Context mContext;
    private List<CouponBean> mCouponBeans;//优惠券

    /**
     * Must be set before a row can be tapped, because the click handler calls it directly.
     */
    private OnMyCouponListener mOnMyCouponListener;//监听

    public List<CouponBean> getCouponBeans() {
        return mCouponBeans;
    }

    public CouponAdapter setCouponBeans(List<CouponBean> couponBeans) {
        mCouponBeans = couponBeans;
        return this;
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent when a holder is inflated, so it is null until the first holder
        // exists.
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_coupon, parent, false);
        return new CouponHolder(v);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final CouponBean couponBean = mCouponBeans.get(position);

        // "0" shows 未使用 on the default background with no cover. "1" shows 已使用 on the grey
        // background. "2" shows 已失效 on the default background with the cover view visible. Any
        // other value changes none of these, so a recycled holder keeps the styling of the row it
        // showed before.
        switch (couponBean.getStatus()) {
            case "0":
                holder.ll_bg.setBackgroundResource(R.drawable.quan_moren_bg);
                holder.btn_coupon.setText("未使用");
                holder.view_cover.setVisibility(View.GONE);
                break;

            case "1":
                holder.ll_bg.setBackgroundResource(R.drawable.quan_hui_bg);
                holder.btn_coupon.setText("已使用");
                holder.view_cover.setVisibility(View.GONE);
                break;
            case "2":
                holder.ll_bg.setBackgroundResource(R.drawable.quan_moren_bg);
                holder.btn_coupon.setText("已失效");
                holder.view_cover.setVisibility(View.VISIBLE);
                break;

        }


        holder.tv_money.setText(couponBean.getMoney());
        holder.tv_date.setText(couponBean.getStart_time() + " - " + couponBean.getEnd_time());
        // A new listener is made on each bind and captures this row's bean, so a recycled holder
        // reports the coupon it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyCouponListener.onCouponClick(couponBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mCouponBeans == null ? 0 : mCouponBeans.size();
    }

    public OnMyCouponListener getOnMyCouponListener() {
        return mOnMyCouponListener;
    }

    public CouponAdapter setOnMyCouponListener(OnMyCouponListener onMyCouponListener) {
        mOnMyCouponListener = onMyCouponListener;
        return this;
    }

    public interface OnMyCouponListener {
        void onCouponClick(CouponBean couponBean);
    }

    public class CouponHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_bg;
        private TextView tv_money;
        private TextView btn_coupon;
        private TextView tv_date;
        private View view_cover;

        public CouponHolder(View itemView) {
            super(itemView);

            ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            btn_coupon = (TextView) itemView.findViewById(R.id.btn_coupon);
            view_cover = itemView.findViewById(R.id.view_cover);
        }
    }
}
