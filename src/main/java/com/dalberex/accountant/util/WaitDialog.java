/*
 * Keeps at most one loading dialog through a lazily created instance. showDiaolog dismisses any
 * held dialog, builds a fresh one for the given context and shows it; remoreDialog dismisses the
 * dialog and drops it. Exceptions from show and dismiss are swallowed.
 */
package com.dalberex.accountant.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalberex.accountant.R;

public class WaitDialog {
    private Dialog dialog;
    private static WaitDialog waitDialog = null;

    private WaitDialog() {
    }

    public static WaitDialog getInstance() {
        if (waitDialog == null) {
            waitDialog = new WaitDialog();
        }
        return waitDialog;
    }

    public void showDiaolog(Context context) {
        remoreDialog();
        initDialog(context);
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public void remoreDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }

    public void initDialog(Context context) {
        // Replaces the held dialog without dismissing the old one, so callers go through
        // showDiaolog, which removes it first.
        dialog = new Dialog(context, R.style.全透明_对话框);
        View view = LayoutInflater.from(context).inflate(
                R.layout.laout_dialog_loading, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, layoutParams);
    }

}
