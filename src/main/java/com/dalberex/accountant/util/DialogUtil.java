/*
 * Provides three kinds of dialog. The first is a per-context singleton whose dialog resists Back
 * and outside taps; its confirm button clears stored preferences and opens the login screen. The
 * second is a one-off confirm/cancel alert that calls a callback on confirm. The third is a set of
 * progress dialogs kept in a static id-keyed map, so a still-visible id is reused rather than
 * stacked and can later be dismissed by id. getInstance rebuilds the singleton whenever a
 * different Context is passed, so the held dialog belongs to the most recent caller's context.
 */
package com.dalberex.accountant.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.dalberex.accountant.R;
import com.dalberex.accountant.activity.LoginActivity;

public class DialogUtil {
	private static DialogUtil dialogUtil;
	private Context context;
	private Dialog dialog;
	public static final int LOADING_ID = 1;
	private static SparseArray<Dialog> mManagerDialog;

	/**
	 * Consumes only the first Back press (repeat count 0) so Back does not close the dialog; other
	 * keys fall through to default handling.
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	private DialogUtil(Context context) {
		this.context = context;
		initDialog();
	}

	public static DialogUtil getInstance(Context context) {
		// Compares by reference: another Context, even one of the same activity class, builds a
		// fresh instance and dialog that replace the old ones.
		if (dialogUtil == null || dialogUtil.context != context) {
			dialogUtil = new DialogUtil(context);
		}
		return dialogUtil;

	}

	private void initDialog() {
		dialog = new Dialog(context, R.style.Dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_login, null);
		dialog.setContentView(view);
		dialog.setOnKeyListener(keylistener);
		// Together with the key listener, this leaves tv_sure or an explicit dismiss as the ways
		// to close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		view.findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored preferences are cleared before LoginActivity starts, and the
						// dialog is dismissed only after the start request.
						SharedPreferencesUtils
								.getInstance(context).clearEditor();
						Intent intent = new Intent(context,
								LoginActivity.class);
						context.startActivity(intent);

						dialog.dismiss();
					}
				});
	}

	public void showDialogUtil() {
		// An already-visible dialog is dismissed and shown again rather than left as it is.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog.show();
	}

	public void dissmisDialogUtil() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示提示对话框
	 * 
	 * @param title
	 * @param msg
	 * @param callback
	 */
	public static void showDeleteDialog(Context context,String title, String msg,
			final CommonDialogCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// The callback is optional, and onPositive always receives null here.
				if (callback != null) {
					callback.onPositive(null);
				}
				dialogInterface.dismiss();
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialogInterface.dismiss();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 弹出是否操作提示框
	 */
	public interface CommonDialogCallback {
		public void onPositive(Object obj);
	}

	public static Dialog showLoadDialog(Context context,int dialogId) {
		// Defaults to a dialog the user can cancel.
		return showLoadDialog(context, dialogId, true);
	}

	public static Dialog showLoadDialog(Context context,int dialogId, boolean cancelable) {
		if (mManagerDialog == null) {
			mManagerDialog = new SparseArray<Dialog>();
		}
		Dialog dialog = mManagerDialog.get(dialogId);
		// Only an entry that is still showing is reused, and in that case the context argument is
		// ignored. A missing or closed entry is replaced by a new ProgressDialog with fixed text.
		if (dialog == null || !dialog.isShowing()) {
			dialog = ProgressDialog.show(context, null, "支付中...", true,
					cancelable);
			mManagerDialog.put(dialogId, dialog);
		}
		return dialog;
	}

	public static void dismissDialog(int dialogId) {
		try {
			if (mManagerDialog == null) {
				// An id that was never shown leads here: the exception is thrown and caught below
				// only to print its stack trace, so callers see no error.
				throw missingDialog(dialogId);
			}
			Dialog dialog = mManagerDialog.get(dialogId);
			if (dialog == null) {
				throw missingDialog(dialogId);
			}
			dialog.dismiss();
			// Removing the entry means the next showLoadDialog for this id builds a new dialog.
			mManagerDialog.remove(dialogId);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

	}

	private static IllegalArgumentException missingDialog(int dialogId) {
		return new IllegalArgumentException("no dialog with id " + dialogId
				+ " was ever shown via Activity#showDialog");
	}

}
