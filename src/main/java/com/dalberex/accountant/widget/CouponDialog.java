/*
 * Shows the dialog_coupon layout in a dialog that a touch outside cannot close, and passes its two
 * text buttons to one OnCouponListener. The listener is set after construction; until it is set,
 * clicks do nothing.
 */
package com.dalberex.accountant.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalberex.accountant.R;

/**
 * 新用户优惠券弹窗：取消或领取，由 OnCouponListener 处理
 */
public class CouponDialog extends Dialog implements View.OnClickListener {
    private OnCouponListener onCouponListener;

    public CouponDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_coupon);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_coupon_cancel).setOnClickListener(this);
        findViewById(R.id.tv_coupon_confirm).setOnClickListener(this);
    }

    public void setOnCouponListener(OnCouponListener onCouponListener) {
        this.onCouponListener = onCouponListener;
    }

    @Override
    public void onClick(View v) {
        if (onCouponListener == null) {
            return;
        }
        // Only tv_coupon_cancel and tv_coupon_confirm get this listener, so the else branch is
        // always the cancel view.
        if (v.getId() == R.id.tv_coupon_confirm) {
            onCouponListener.onConfirm();
        } else {
            onCouponListener.onCancel();
        }
    }

    public interface OnCouponListener {
        void onCancel();

        void onConfirm();
    }
}
