/*
 * A lazily created single instance that stores the signed-in user's phone, token, profile,
 * delivery address and exam settings as strings in one private preferences file. The context from
 * the first getInstance call is kept, and later ones are ignored. One Editor made in the
 * constructor is reused by every setter, and each setter commits at once. Getters trim the stored
 * value and mostly fall back to an empty string. isLogin derives the login state from the stored
 * phone and token.
 */
package com.dalberex.accountant.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private Context context;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private static SharedPreferencesUtils spfu;

	private SharedPreferencesUtils(Context context) {

		this.context = context;
		if (preference == null)
			preference = context.getSharedPreferences("IELTS",
					Context.MODE_PRIVATE);
		if (editor == null)
			editor = preference.edit();
	}

	/**
	 * Creates the instance on the first call; the context given then stays referenced by the
	 * static field for as long as the class is loaded.
	 */
	public static SharedPreferencesUtils getInstance(Context context) {
		if (spfu == null) {
			spfu = new SharedPreferencesUtils(context);
		}
		return spfu;
	}

	/**
	 * Stores the phone number and deletes any saved "pwd" value in the same commit.
	 */
	public void settelpwd(String tel) {
		editor.putString("tel", tel);
		editor.remove("pwd");
		// commit writes synchronously on the calling thread, as in every setter here.
		editor.commit();
	}
	
	
	public String getTel() {
		// Values come back trimmed, so one saved with surrounding spaces reads back without them.
		return preference.getString("tel", "").trim();
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public String getToken() {
		return preference.getString("token", "").trim();
	}
	
	public void setNickName(String nickname){
		editor.putString("nickname", nickname);
		editor.commit();
	}
	public String getNickName(){
		return preference.getString("nickname","").trim();
	}

	public void setConsignee(String consignee){
		editor.putString("consignee", consignee);
		editor.commit();
	}
	public String getConsignee(){
		return preference.getString("consignee", "").trim();
	}

	public void setConsigneemobile(String consigneemobile){
		editor.putString("consigneemobile", consigneemobile);
		editor.commit();
	}
	public String getConsigneemobile(){
		return preference.getString("consigneemobile", "").trim();
	}

	public void setAddress(String address){
		editor.putString("address", address);
		editor.commit();
	}
	public String getAddress(){
		return preference.getString("address", "").trim();
	}

	public void setProvinceid(String provinceid){
		editor.putString("provinceid", provinceid);
		editor.commit();
	}
	public String getProvinceid(){
		return preference.getString("provinceid", "").trim();
	}
	public String getProvince(){
		return preference.getString("province", "").trim();
	}
	public void setProvince(String province){
		editor.putString("province", province);
		editor.commit();
	}

	public void setCityid(String cityid){
		editor.putString("cityid", cityid);
		editor.commit();
	}
	public String getCityid(){
		return preference.getString("cityid", "").trim();
	}

	public void setCity(String city){
		editor.putString("city", city);
		editor.commit();
	}
	public String getCity(){
		return preference.getString("city", "").trim();
	}

	public void setAreaid(String areaid){
		editor.putString("areaid", areaid);
		editor.commit();
	}
	public String getAreaid(){
		return preference.getString("areaid", "").trim();
	}

	public void setArea(String area){
		editor.putString("area", area);
		editor.commit();
	}
	public String getArea(){
		return preference.getString("area", "").trim();
	}

	public void setUid(String uid){
		editor.putString("uid", uid);
		editor.commit();
	}
	public String getUid(){
		return preference.getString("uid", "").trim();
	}
	
	public void setSubld(String subld){
		editor.putString("subld", subld);
		editor.commit();
	}
	public String getSubld(){
		// Unlike the other getters, the default here is "0" rather than an empty string.
		return preference.getString("subld", "0").trim();
	}
	public void setSubName(String subName){
		editor.putString("subName", subName);
		editor.commit();
	}
	public String getSubName(){
		return preference.getString("subName", "").trim();
	}

	public void setPicUrl(String picUrl){
		editor.putString("picUrl", picUrl);
		editor.commit();
	}
	public String getPicUrl(){
		return preference.getString("picUrl", "").trim();
	}
	
	public void setPreExamType(String type){
		editor.putString("preExamType", type);
		editor.commit();
	}
	public String getPreExamType(){
		return preference.getString("preExamType", "").trim();
	}
	/**
	 * Values meant for setAfterLogin, stored under the "login" key.
	 */
	public final static String LOGIN = "1";
	public final static String AFTERLOGIN = "2";

	public  void  setAfterLogin(String type){
		editor.putString("login",type);
		editor.commit();
	}
	public  String  getAfterLogin (){
		return preference.getString("login", "").trim();
	}

	/**
	 * Removes every key in the file, phone and token included, so isLogin returns false afterward.
	 */
	public void clearEditor() {
		editor.clear();
		editor.commit();
	}

	/**
	 * True only when both the trimmed phone and the trimmed token are non-empty.
	 */
	public Boolean isLogin(){
		if(getTel().isEmpty()||getToken().isEmpty())
			return  false;
		else
		return  true;
	}
}
