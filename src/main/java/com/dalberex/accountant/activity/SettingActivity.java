/*
 * Settings screen: shows the stored nickname and exam type, opens sub-screens for coupons,
 * nickname, address, about and course downloads, and talks to the server to log out and change the
 * exam type. onCreate must run initView before initDialog, because initView sets the context field
 * the dialog is built with and creates the adapter the dialog's list uses. Changing the exam type
 * is a chain: a tap calls getType, whose response fills list_sub and the adapter and then shows
 * the dialog; an item tap calls setType, whose success saves the choice in SharedPreferences and
 * shows it. list_sub and the adapter hold the same entries, so one list position indexes both.
 */
package com.dalberex.accountant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.DialogAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.ProvinceBean;
import com.dalberex.accountant.livecourse.ac.CourseCacheActivity;
import com.dalberex.accountant.livecourse.util.DownloadHelper;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Set to this in initView and used by the dialog, toast and preferences calls, so it is null
	 * until initView runs.
	 */
	private Context context;
	private TextView tv_nickname;
	private TextView tv_phone;
	private TextView tv_subject;
	/**
	 * Exam types from the last getType response, in server order; cleared and refilled on each
	 * response, and indexed by list position in the dialog's item click.
	 */
	private List<ProvinceBean> list_sub = new ArrayList<ProvinceBean>();
	/**
	 * Built once in initDialog and reused: getType shows it, and a same-choice tap or a successful
	 * setType dismisses it.
	 */
	private Dialog dialog;
	private DialogAdapter adapter_dialog;
	private RelativeLayout mRelativeLayoutCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initDialog();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Read on every resume rather than once in onCreate, so a nickname edited in
		// NicknameActivity appears when the user comes back.
		String nickName = SharedPreferencesUtils.getInstance(context).getNickName();
		String subName = SharedPreferencesUtils.getInstance(context).getSubName();
		// An empty nickname leaves whatever text the view already has; an empty exam type instead
		// shows a prompt to choose one.
		if (!TextUtils.isEmpty(nickName))
		{
			tv_nickname.setText(nickName);
		}
		if (!TextUtils.isEmpty(subName))
		{
			tv_subject.setText(subName);
		}
		else
		{
			tv_subject.setText("请选择考试类型");
		}
	}
	
	
	/**
	 * 初始化
	 */
	public void initView()
	{
		// Must come first: the listeners, the adapter below and initDialog all use context.
		context = this;
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		((TextView) findViewById(R.id.tv_phone)).setText(SharedPreferencesUtils.getInstance(this).getTel());
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.rl_coupon).setOnClickListener(this);
		findViewById(R.id.rl_nickname).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
		findViewById(R.id.rl_subject).setOnClickListener(this);
		findViewById(R.id.rl_aboutme).setOnClickListener(this);
		findViewById(R.id.bt_quit).setOnClickListener(this);
		findViewById(R.id.rl_course).setOnClickListener(this);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_subject = (TextView) findViewById(R.id.tv_subject);

		// Created here, before initDialog, because the dialog's list is bound to this adapter; it
		// stays empty until getType fills it.
		adapter_dialog = new DialogAdapter(context);
	}

	/**
	 * 初始化Dialog
	 */
	public void initDialog()
	{
		// Only builds the dialog; getType shows it once the types have loaded.
		dialog = new Dialog(context, R.style.Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true); // 设置window外可点击
		Window dialogWindow = dialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog is 80% of the display width, cut to an int: a 1080-pixel-wide screen gives
		// 864. The height is left as the layout sets it.
		lp.width = (int) (d.getWidth() * 0.8); // 宽度
		dialogWindow.setAttributes(lp);
		ListView listView = (ListView) view.findViewById(R.id.lv_dialog);
		listView.setAdapter(adapter_dialog);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long rowId)
			{
				// The id comes from list_sub and the name from the adapter's list; both were
				// filled from the same list in getType, so position picks the same entry in each.
				String typeId = list_sub.get(position).getArea_id();
				String area_name = adapter_dialog.getList().get(position).getArea_name();
				
				String subName = SharedPreferencesUtils.getInstance(SettingActivity.this).getSubName();
				
				// Choosing the type already stored sends no request: the dialog closes with a
				// no-change notice. Any other choice calls setType and leaves the dialog open
				// until that succeeds.
				if (area_name.equals(subName))
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
					ToastUtil.shortNormal(context, "没有改变考试类型。");
				}
				else
				{
					setType(typeId, area_name);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.rl_back:
			finish();
			break;
		case R.id.rl_coupon:
			// The coupon screen is opened with type 0 and money "0" as extras.
			startActivity(new Intent(this, MyCouponActivity.class).putExtra("type", 0).putExtra("money", "0"));
			break;
		case R.id.rl_nickname:
			MobclickAgent.onEvent(this, "settingNickname");
			startActivity(new Intent(this, NicknameActivity.class));
			break;
		case R.id.rl_address:
			MobclickAgent.onEvent(this, "settingAddress");
			startActivity(new Intent(this, AddressActivity.class));
			break;
		case R.id.rl_subject:
			MobclickAgent.onEvent(this, "settingSelectExamType");
			// Nothing is shown yet; the exam-type dialog opens only when the request succeeds.
			getType();
			break;
		case R.id.rl_aboutme:
			MobclickAgent.onEvent(this, "settingAbout");
			startActivity(new Intent(this, AboutmeActivity.class));
			break;
		case R.id.bt_quit:
			MobclickAgent.onEvent(this, "settingLogout");
			initLogout();
			break;
		case R.id.rl_course:
			MobclickAgent.onEvent(this, "settingLessonDownload");
			startActivity(new Intent(this, CourseCacheActivity.class));
			break;
		}
	}

	/**
	 * 退出
	 */
	public void initLogout()
	{
		// Posts the stored phone and token to the logout endpoint while a wait dialog is shown;
		// both callbacks remove that dialog first.
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero keeps the answer from being served out of the xUtils HTTP cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", SharedPreferencesUtils.getInstance(this).getTel());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(this).getToken());
		WaitDialog.getInstance().showDiaolog(this);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/User/logout", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(SettingActivity.this, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject = JsonUtil.getJsonObject(responseInfo.result);
				LogUtils.e("arg0.result=" + responseInfo.result);
				// Logout success is read from a "code" field equal to "0", not from the "success"
				// flag that the other requests in this screen check.
				if (JsonUtil.getString(jsonObject, "code").equals("0"))
				{
					ToastUtil.shortNormal(SettingActivity.this, "已经退出登录");
					// On success the stored preferences are cleared, the download helper is
					// released, and the home screen opens before this one finishes.
					SharedPreferencesUtils.getInstance(SettingActivity.this).clearEditor();

					//退出课程，重置downloadhelper
					DownloadHelper.getDownloadHelper(getApplicationContext()).release();

					Intent intent = new Intent(SettingActivity.this, HomepageActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					String msg = JsonUtil.getString(jsonObject, "msg");
					// A token-check failure opens the home screen without clearing preferences or
					// finishing this activity; any other message is shown as a toast.
					if (msg.trim().equals("token校验失败"))
					{
						Intent intent = new Intent(SettingActivity.this, HomepageActivity.class);
						startActivity(intent);
					}
					else
					{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	/**
	 * 获取考试类型
	 */
	public void getType()
	{
		// Loads the exam types with a GET; the dialog is shown only on success.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.quizapp.example/User/type", new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("getType=" + responseInfo.result);
				JSONObject jsonObject = JsonUtil.getJsonObject(responseInfo.result);
				Boolean success = JsonUtil.getBoolean(jsonObject, "success");
				if (success)
				{
					// The old entries are cleared before parsing, so if "data" is missing the
					// dialog opens with an empty list.
					list_sub.clear();
					JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, "data");
					if (jsonArray != null)
					{
						for (int i = 0; i < jsonArray.length(); i++)
						{
							JSONObject jsonItem = JsonUtil.getJsonObject(jsonArray, i);
							// Each array item's "id" and "name" become a ProvinceBean's area id
							// and area name.
							String id = JsonUtil.getString(jsonItem, "id");
							String name = JsonUtil.getString(jsonItem, "name");
							ProvinceBean bean = new ProvinceBean();
							bean.setArea_id(id);
							bean.setArea_name(name);
							list_sub.add(bean);
						}
					}
					adapter_dialog.refreshItem(list_sub);
					// Dismissing before show lets a repeated tap reopen the dialog with the
					// refreshed list.
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
					dialog.show();
				}
				else
				{
					String msg = JsonUtil.getString(jsonObject, "msg");
					// Same token-failure handling as in initLogout: the home screen opens and this
					// one stays.
					if (msg.trim().equals("token校验失败"))
					{
						Intent intent = new Intent(SettingActivity.this, HomepageActivity.class);
						startActivity(intent);
					}
					else
					{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});

	}

	/**
	 * 设置考试类型
	 * 
	 * @param typeId
	 */
	public void setType(final String typeId, final String area_name)
	{
		// Posts the chosen type id with the stored phone and token; area_name is only saved and
		// displayed once the server accepts.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("type_id", typeId);
		params.addBodyParameter("phone", SharedPreferencesUtils.getInstance(context).getTel());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/User/type", params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("setType=" + responseInfo.result);
				JSONObject jsonObject = JsonUtil.getJsonObject(responseInfo.result);
				Boolean success = JsonUtil.getBoolean(jsonObject, "success");
				if (success)
				{
					JSONArray jsonArray = JsonUtil.getJsonArray(jsonObject, "data");
					String subId = "";
					// When "data" is absent nothing is saved and the label is unchanged, but the
					// success toast still shows and the dialog still closes.
					if (jsonArray != null)
					{
						// The saved subject id is the "id" of the first "data" element the server
						// returns, not the typeId that was sent.
						JSONObject object = JsonUtil.getJsonObject(jsonArray, 0);
						subId = JsonUtil.getString(object, "id");
						SharedPreferencesUtils.getInstance(SettingActivity.this).setSubld(subId);
						SharedPreferencesUtils.getInstance(SettingActivity.this).setSubName(area_name);
						tv_subject.setText(area_name);
					}
					ToastUtil.shortNormal(context, "修改成功");
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
				else
				{
					String msg = JsonUtil.getString(jsonObject, "msg");
					if (msg.trim().equals("token校验失败"))
					{
						Intent intent = new Intent(SettingActivity.this, HomepageActivity.class);
						startActivity(intent);
					}
					else
					{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}

		});

	}

}
