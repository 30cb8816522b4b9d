/*
 * Edits the user's delivery address: consignee name, phone, a three-level province/city/district
 * choice and a street address. On start it fills the form from SharedPreferencesUtils, and when
 * only a region id is stored it fetches that region's name from the server. Each region row
 * fetches its list from the area endpoint, loads it into one shared DialogAdapter and shows that
 * level's dialog; picking a higher level clears the levels below it. The three id fields are the
 * state shared by the pickers and by submit, which posts the form and, on success, saves every
 * value to preferences and finishes with result code 2.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.DialogAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.ProvinceBean;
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

public class AddressActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to this activity in initView; used for toasts, preferences and the wait dialog.
	 */
	private Context context;
	private EditText et_name, et_phone, et_address;
	private TextView tv_province, tv_city, tv_area;
	/**
	 * Currently selected region ids, seeded from preferences when the instance is created. The
	 * next-level request and the submit send these ids, while the TextViews only show names. A
	 * pick at a higher level sets the lower ids back to null.
	 */
	private String province_id=SharedPreferencesUtils.getInstance(context).getProvinceid();
	private String city_id=SharedPreferencesUtils.getInstance(context).getCityid();
	private String area_id=SharedPreferencesUtils.getInstance(context).getAreaid();
	/**
	 * One list per level for the server results; each response clears and refills its own list
	 * before handing it to the adapter.
	 */
	private List<ProvinceBean> list_province;
	private List<ProvinceBean> list_city;
	private List<ProvinceBean> list_area;
	/**
	 * A single adapter backs the list views of all three dialogs, so each dialog shows whatever
	 * list was last passed to refreshItem. Every load refreshes it right before showing its own
	 * dialog.
	 */
	private DialogAdapter adapter_dialog;
	private Dialog dialog_province;
	private Dialog dialog_city;
	private Dialog dialog_area;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// initView must run first: it sets context and creates adapter_dialog, which the three
		// dialog builders attach to their list views.
		initView();
		initProvinceDialog();
		initCityDialog();
		initAreaDialog();
	}

	public void initView() {
		context = AddressActivity.this;
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("收货地址");
		
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		tv_province = (TextView) findViewById(R.id.et_province);
		tv_city = (TextView) findViewById(R.id.et_city);
		tv_area = (TextView) findViewById(R.id.et_area);
		et_address = (EditText) findViewById(R.id.et_address);
		
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.ll_province).setOnClickListener(this);
		findViewById(R.id.ll_city).setOnClickListener(this);
		findViewById(R.id.ll_area).setOnClickListener(this);
		findViewById(R.id.bt_register).setOnClickListener(this);
		
		list_province=new ArrayList<ProvinceBean>();
		list_city=new ArrayList<ProvinceBean>();
		list_area=new ArrayList<ProvinceBean>();
		adapter_dialog=new DialogAdapter(this);
		
		String consignee=SharedPreferencesUtils.getInstance(context).getConsignee();
		String consigneemobile=SharedPreferencesUtils.getInstance(context).getConsigneemobile();
		String address=SharedPreferencesUtils.getInstance(context).getAddress();
		
		// Each saved field is shown only when it is non-empty and is not the literal text "null".
		if(!TextUtils.isEmpty(consignee)&&
				(!consignee.equals(""))&&
				(!consignee.equals("null"))&&
				(!consignee.equals(null))){
			et_name.setText(consignee);
		}
		if(!TextUtils.isEmpty(consigneemobile)&&
				(!consigneemobile.equals(""))&&
				(!consigneemobile.equals("null"))&&
				(!consigneemobile.equals(null))){
			et_phone.setText(consigneemobile);
		}
		if(!TextUtils.isEmpty(address)&&
				(!address.equals(""))&&
				(!address.equals("null"))&&
				(!address.equals(null))){
			et_address.setText(address);
		}
		
		// Use the stored name if present, otherwise look it up by the stored id
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getInstance(context).getProvince())){
			tv_province.setText(SharedPreferencesUtils.getInstance(context).getProvince());
		}else if(!TextUtils.isEmpty(province_id)&&
				(!province_id.equals(""))&&
				(!province_id.equals("null"))&&
				(!province_id.equals(null))){
			// Fills tv_province asynchronously, so the text stays blank until the lookup returns.
			// province_id already holds the id, so submit can pass validation even before the name
			// arrives.
			getAreaName(province_id, "province");
		}
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getInstance(context).getCity())){
			tv_city.setText(SharedPreferencesUtils.getInstance(context).getCity());
		}else if(!TextUtils.isEmpty(city_id)&&
				(!city_id.equals(""))&&
				(!city_id.equals("null"))&&
				(!city_id.equals(null))){
			getAreaName(city_id, "city");
		}
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getInstance(context).getArea())){
			tv_area.setText(SharedPreferencesUtils.getInstance(context).getArea());
		}else if(!TextUtils.isEmpty(area_id)&&
				(!area_id.equals(""))&&
				(!area_id.equals("null"))&&
				(!area_id.equals(null))){
			getAreaName(area_id, "area");
		}
		LogUtils.e("province="+SharedPreferencesUtils.getInstance(context).getProvince()+
				"=city="+SharedPreferencesUtils.getInstance(context).getCity()+
				"=area="+SharedPreferencesUtils.getInstance(context).getArea());
	}
	
	public void initProvinceDialog() {
		dialog_province = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_listview, null);
		dialog_province.setContentView(view);
		dialog_province.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog_province.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// On a 1080x1920 display this gives 1651 px high (1920*0.86=1651.2, truncated by the int
		// cast) and 864 px wide. Only this dialog fixes a height; the city and area dialogs keep
		// their layout height.
		p.height = (int) (d.getHeight() * 0.86); // 高度设置为屏幕的0.86
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		ListView lv_dialog=(ListView)view.findViewById(R.id.lv_dialog);
		lv_dialog.setAdapter(adapter_dialog);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes adapter_dialog's current list, which at this point is the
				// province list loaded just before the dialog was shown.
				tv_province.setText(adapter_dialog.getList().get(position).getArea_name());
				province_id=adapter_dialog.getList().get(position).getArea_id();
				if(dialog_province.isShowing()){
					dialog_province.dismiss();
				}
				// A new province makes the old city and district meaningless, so both names and
				// ids are cleared. Submit then fails on city_id until a new city is picked.
				tv_city.setText("");
				city_id=null;
				tv_area.setText("");
				area_id=null;
			}
		});
	}
	
	public void initCityDialog() {
		dialog_city = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_listview, null);
		dialog_city.setContentView(view);
		dialog_city.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog_city.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		ListView lv_dialog=(ListView)view.findViewById(R.id.lv_dialog);
		lv_dialog.setAdapter(adapter_dialog);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_city.setText(adapter_dialog.getList().get(position).getArea_name());
				city_id=adapter_dialog.getList().get(position).getArea_id();
				if(dialog_city.isShowing()){
					dialog_city.dismiss();
				}
				// A new city keeps the province but clears the district below it.
				tv_area.setText("");
				area_id=null;
			}
		});
	}
	
	public void initAreaDialog() {
		dialog_area = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_listview, null);
		dialog_area.setContentView(view);
		dialog_area.setCanceledOnTouchOutside(true);
		Window dialogWindow = dialog_area.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		ListView lv_dialog=(ListView)view.findViewById(R.id.lv_dialog);
		lv_dialog.setAdapter(adapter_dialog);
		lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The district is the last level, so nothing below it needs clearing.
				tv_area.setText(adapter_dialog.getList().get(position).getArea_name());
				area_id=adapter_dialog.getList().get(position).getArea_id();
				if(dialog_area.isShowing()){
					dialog_area.dismiss();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			// The back row closes the screen without saving anything.
			finish();
			break;
		case R.id.ll_province:
			initGetProvinceList();
			break;
		case R.id.ll_city:
			// The gate checks the shown province name, while the request itself is keyed by
			// province_id.
			String provinceString=tv_province.getText().toString().trim();
			if(TextUtils.isEmpty(provinceString)){
				ToastUtil.shortNormal(context, "请先选择省份");
			}else{
				initGetCityList(province_id);
			}
			break;
		case R.id.ll_area:
			String cityString=tv_city.getText().toString().trim();
			if(TextUtils.isEmpty(cityString)){
				ToastUtil.shortNormal(context, "请先选择城市");
			}else{
				initGetAreaList(city_id);
			}
			break;
		case R.id.bt_register:
			// Records the submit tap with the analytics service before validation, so failed
			// attempts are counted too.
			MobclickAgent.onEvent(this, "settingAddressSubmit");
			String name=et_name.getText().toString().trim();
			String phone=et_phone.getText().toString().trim();
			String address=et_address.getText().toString().trim();
			// Checks run in form order and stop at the first gap, each with its own toast. Region
			// checks test the ids, not the shown names, so a name filled without an id still
			// fails.
			if(TextUtils.isEmpty(name)){
				ToastUtil.shortNormal(context, "请输入收货人姓名");
			}else if(TextUtils.isEmpty(phone)){
				ToastUtil.shortNormal(context, "请输入收货人电话");
			}else if(TextUtils.isEmpty(province_id)){
				ToastUtil.shortNormal(context, "请选择省份");
			}else if(TextUtils.isEmpty(city_id)){
				ToastUtil.shortNormal(context, "请选择城市");
			}else if(TextUtils.isEmpty(area_id)){
				ToastUtil.shortNormal(context, "请选择区县");
			}else if(TextUtils.isEmpty(address)){
				ToastUtil.shortNormal(context, "请输入详细地址");
			}else{
				initSumbit(name, phone, province_id, city_id, area_id, address);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads every province and opens the province dialog. The three list loaders differ only in
	 * the type value, the parent id, and which list and dialog they use.
	 */
	public void initGetProvinceList(){
		HttpUtils httpUtils=new HttpUtils();
		// A cache expiry of 0 keeps xUtils from answering this GET from its response cache, so
		// each tap fetches the list again.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "province");
		// The wait dialog is removed in both callbacks, so it closes whichever way the request
		// ends.
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.app.example/System/area",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.province="+arg0.result);
				String code=JsonUtil.getString(jsonObject, "code");
				// The list is cleared before the code check. On a non-zero code it stays empty but
				// the adapter is not refreshed, so no dialog opens and the toast shows the
				// server's msg.
				list_province.clear();
				// A code of "0" marks success. data is an array of objects with area_id and
				// area_name; for example, [{"area_id":"1","area_name":"A"}] yields one item.
				if(code.equals("0")){
					JSONArray jsonArray=JsonUtil.getJsonArray(jsonObject, "data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json=JsonUtil.getJsonObject(jsonArray, i);
						ProvinceBean provinceBean=new ProvinceBean();
						provinceBean.setArea_id(JsonUtil.getString(json, "area_id"));
						provinceBean.setArea_name(JsonUtil.getString(json, "area_name"));
						list_province.add(provinceBean);
					}
					adapter_dialog.refreshItem(list_province);
					// Dismissing and then showing means a repeat tap while the dialog is open
					// redisplays it with the fresh list.
					if(dialog_province.isShowing()){
						dialog_province.dismiss();
					}
					dialog_province.show();
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					ToastUtil.shortNormal(context, msg);
				}
			}
		});
	}
	
	public void initGetCityList(String province_id){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "city");
		// Cities are requested with type city and the parent province id in area_id; the district
		// request does the same with the city id.
		params.addQueryStringParameter("area_id", province_id);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.app.example/System/area",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.city="+arg0.result);
				String code=JsonUtil.getString(jsonObject, "code");
				list_city.clear();
				if(code.equals("0")){
					JSONArray jsonArray=JsonUtil.getJsonArray(jsonObject, "data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json=JsonUtil.getJsonObject(jsonArray, i);
						ProvinceBean provinceBean=new ProvinceBean();
						provinceBean.setArea_id(JsonUtil.getString(json, "area_id"));
						provinceBean.setArea_name(JsonUtil.getString(json, "area_name"));
						list_city.add(provinceBean);
					}
					adapter_dialog.refreshItem(list_city);
					if(dialog_city.isShowing()){
						dialog_city.dismiss();
					}
					dialog_city.show();
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					ToastUtil.shortNormal(context, msg);
				}
			}
		});
	}
	
	public void initGetAreaList(String city_id){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", "area");
		params.addQueryStringParameter("area_id", city_id);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.app.example/System/area",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.area="+arg0.result);
				String code=JsonUtil.getString(jsonObject, "code");
				list_area.clear();
				if(code.equals("0")){
					JSONArray jsonArray=JsonUtil.getJsonArray(jsonObject, "data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json=JsonUtil.getJsonObject(jsonArray, i);
						ProvinceBean provinceBean=new ProvinceBean();
						provinceBean.setArea_id(JsonUtil.getString(json, "area_id"));
						provinceBean.setArea_name(JsonUtil.getString(json, "area_name"));
						list_area.add(provinceBean);
					}
					adapter_dialog.refreshItem(list_area);
					if(dialog_area.isShowing()){
						dialog_area.dismiss();
					}
					dialog_area.show();
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					ToastUtil.shortNormal(context, msg);
				}
			}
		});
	}
	
	/**
	 * Resolves one stored region id to its name and writes it into the TextView chosen by type. It
	 * is called from initView only when the name itself is not stored.
	 */
	public void getAreaName(String area_id,final String type){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// The id goes into the URL path rather than a query parameter. This lookup shows no wait
		// dialog, so a failure appears only as a toast.
		String path="https://api.app.example/System/area/single/1/area_id/"+area_id;
		LogUtils.e("Areapath="+path);
		httpUtils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject jsonObject=JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.getname="+arg0.result);
				String code=JsonUtil.getString(jsonObject, "code");
				if(code.equals("0")){
					// Here data is a single object, not an array. type picks which TextView gets
					// the name; any other type value leaves all three unchanged.
					JSONObject json=JsonUtil.getJsonObject(jsonObject, "data");
					String area_name=JsonUtil.getString(json, "area_name");
					if(type.equals("province")){
						tv_province.setText(area_name);
					}else if(type.equals("city")){
						tv_city.setText(area_name);
					}else if(type.equals("area")){
						tv_area.setText(area_name);
					}
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					ToastUtil.shortNormal(context, msg);
				}
			}
		});
	}
	
	/**
	 * Posts the validated form. The parameters are final so that the success callback can save the
	 * same values it sent.
	 */
	public void initSumbit(final String user_name,final String consignee_mobile,final String province_id,final String city_id,final String area_id,final String address) {
		LogUtils.e("consignee==="+user_name+"consignee_mobile"+consignee_mobile+"province_id"+province_id+"city_id"+city_id+"area_id"+area_id+"address"+address);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		// The stored phone and token identify the user to the server; the token result drives the
		// failure branch below.
		params.addBodyParameter("phone", SharedPreferencesUtils.getInstance(context).getTel());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
		params.addBodyParameter("consignee", user_name);
		params.addBodyParameter("province_id", province_id);
		params.addBodyParameter("city_id", city_id);
		params.addBodyParameter("area_id", area_id);
		params.addBodyParameter("address", address);
		params.addBodyParameter("consignee_mobile", consignee_mobile);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.app.example/User/address",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.submit="+arg0.result);
				String code=JsonUtil.getString(jsonObject, "code");
				if (code.equals("0")) {
					ToastUtil.shortNormal(context, "成功");
					// Preferences are written only after the server accepts the address. The names
					// are copied from the TextViews so the next initView can show them without a
					// lookup.
					SharedPreferencesUtils.getInstance(context).setConsignee(user_name);
					SharedPreferencesUtils.getInstance(context).setConsigneemobile(consignee_mobile);
					SharedPreferencesUtils.getInstance(context).setProvinceid(province_id);
					SharedPreferencesUtils.getInstance(context).setCityid(city_id);
					SharedPreferencesUtils.getInstance(context).setAreaid(area_id);
					SharedPreferencesUtils.getInstance(context).setAddress(address);
					SharedPreferencesUtils.getInstance(context).setProvince(tv_province.getText().toString().trim());
					SharedPreferencesUtils.getInstance(context).setCity(tv_city.getText().toString().trim());
					SharedPreferencesUtils.getInstance(context).setArea(tv_area.getText().toString().trim());
					// Returns result code 2 to the caller before closing.
					setResult(2);
					finish();
				} else {
					String msg=JsonUtil.getString(jsonObject, "msg");
					// msg is trimmed only for this comparison; the toast shows the untrimmed msg.
					// The homepage is started without finishing this activity.
					String subMsg = msg.trim();
					// An invalid token sends the user back to the homepage
					if (subMsg.equals("token校验失败")) {
						Intent intent = new Intent(AddressActivity.this, HomepageActivity.class);
						startActivity(intent);
					} else {
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}
}
