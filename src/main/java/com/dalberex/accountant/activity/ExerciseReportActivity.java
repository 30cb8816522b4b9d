/*
 * Shows an exercise report: name, finish time, right count, total questions, and a grid of
 * per-question results. Two buttons open the analysis screen, one for wrong answers and one for
 * all answers. The "page" extra picks the source: "LIANXILISHI" loads the report from the server
 * by id, while "JIAOJUAN" reads everything from extras, including a JSON array of answers. Both
 * paths build SumbitBean items numbered from 1 in array order and pass them to the ReportAdapter.
 * onCreate runs initView first because both paths write into views it binds.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.ReportAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.SumbitBean;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.dalberex.accountant.util.WaitDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 习题报告界面（交卷后或练习历史）
 */
public class ExerciseReportActivity extends BaseActivity implements OnClickListener{
	
	private GridView gv_answer;
	private ReportAdapter adapter_answer;
	private TextView tv_name,tv_time,tv_number,tv_all;
	/**
	 * Filled by whichever path runs and passed on to AnalysisActivity; on the server path the name
	 * may be rewritten with a prefix.
	 */
	private String report_name;
	private String id;
	/**
	 * Kept as this activity so the anonymous request callback can use it.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		initGetIntent();
	}
	public void initView(){
		context=this;
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("习题报告");
		gv_answer=(GridView) findViewById(R.id.gv_answer);
		// Attached empty; each data path fills it through refreshItem.
		adapter_answer=new ReportAdapter(this);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_number=(TextView) findViewById(R.id.tv_number);
		tv_all=(TextView) findViewById(R.id.tv_all);
		gv_answer.setAdapter(adapter_answer);
		
		findViewById(R.id.rl_back).setOnClickListener(this);
		findViewById(R.id.bt_erroranalysis).setOnClickListener(this);
		findViewById(R.id.bt_allanalysis).setOnClickListener(this);
	}
	public void initGetIntent(){
		String page=getIntent().getStringExtra("page");
		// The "page" extra must be present. Any value other than the two handled here leaves the
		// views and grid empty and id null.
		if (page.equals("LIANXILISHI")) {
			LogUtils.e("page="+page);
			id=getIntent().getStringExtra("id");
			initLXLSHttp(id);
		}else if(page.equals("JIAOJUAN")){
			LogUtils.e("page="+page);
			id=getIntent().getStringExtra("id");
			report_name=getIntent().getStringExtra("report_name");
			String right_count=getIntent().getStringExtra("right_count");
			String question_count=getIntent().getStringExtra("question_count");
			String finish_time=getIntent().getStringExtra("finish_time");
			// A JSON array string whose elements carry "id" and "status" for each answered
			// question.
			String array_put=getIntent().getStringExtra("array_put");
			
			tv_name.setText(report_name);
			tv_time.setText(getDay(finish_time));
			tv_number.setText(right_count);
			tv_all.setText(question_count);
			
			List<SumbitBean> beans=new ArrayList<SumbitBean>();
			JSONArray object_list=JsonUtil.getJsonArray(array_put);
			// Element i gets number i+1, so the first answer shows as "1".
			for (int i = 0; i < object_list.length(); i++) {
				JSONObject object=JsonUtil.getJsonObject(object_list, i);
				SumbitBean bean=new SumbitBean();
				String object_id=JsonUtil.getString(object, "id");
				String status=JsonUtil.getString(object, "status");	
				bean.setId(object_id);
				bean.setStatus(status);
				bean.setNumber((i+1)+"");
				beans.add(bean);
			}
			adapter_answer.refreshItem(beans);
		}
		
	
	}
	public void initLXLSHttp(String id){
		HttpUtils http = new HttpUtils();
		// Cache expiry 0 keeps a GET from being answered out of the xUtils cache.
		http.configCurrentHttpCacheExpiry(0);
		// Uid, token and report id travel as path segments of the GET URL, not as parameters.
		String url="https://api.app.example/reportInfo/uid/"+SharedPreferencesUtils.getInstance(context).getUid()+"/token/"+SharedPreferencesUtils.getInstance(context).getToken()+"/reportid/"+id;
		// Shown before send and removed in both callbacks.
		WaitDialog.getInstance().showDiaolog(context);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}
					
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("report="+responseInfo.result);
				JSONObject obj= JsonUtil.getJsonObject(responseInfo.result);
				boolean success=JsonUtil.getBoolean(obj, "success");
				 if(success){         
                		   // data.report holds the summary fields; data.question_list holds one
                		   // entry per question with "question_id" and "status".
                		   JSONObject data=JsonUtil.getJsonObject(obj, "data");
                		   JSONObject report=JsonUtil.getJsonObject(data, "report");
                		   report_name=JsonUtil.getString(report, "report_name");
                		   String right_count=JsonUtil.getString(report, "right_count");
                		   String question_count=JsonUtil.getString(report, "question_count");
                		   String finish_time=JsonUtil.getString(report, "finish_time");
                		   
                		   // Names equal to 快速练习, or starting with 错误习题 or 章节练习, stay as they are.
                		   // Any other name is wrapped, so "X" becomes "章节练习(X)". The wrapped form
                		   // is also what the analysis buttons send. The setText after the chain
                		   // runs in every case.
                		   if(report_name.equals("快速练习")){
                			   tv_name.setText(report_name);
                		   }else if(report_name.startsWith("错误习题")){
                			   tv_name.setText(report_name);
               			   }else if(report_name.startsWith("章节练习")){
               				tv_name.setText(report_name);
               			   }else{
                			   report_name="章节练习("+report_name+")";
                		   }
            			   tv_name.setText(report_name);
                		   tv_time.setText(getDay(finish_time));
                		   tv_number.setText(right_count);
                		   tv_all.setText(question_count);
                		   
                		   JSONArray question_list=JsonUtil.getJsonArray(data, "question_list");
                		   List<SumbitBean> beans=new ArrayList<SumbitBean>();
                		   for (int i = 0; i < question_list.length(); i++) {
                			   JSONObject question=JsonUtil.getJsonObject(question_list, i);
                			   SumbitBean bean=new SumbitBean();
                			   String question_id=JsonUtil.getString(question, "question_id");
                			   String status=JsonUtil.getString(question, "status");
                			   bean.setId(question_id);
                			   bean.setStatus(status);
                			   bean.setNumber((i+1)+"");
                			   beans.add(bean);
						   }
                		   adapter_answer.refreshItem(beans);         
                   }else{
                	   String message=JsonUtil.getString(obj, "msg");
                	   // A trimmed message of token校验失败 opens HomepageActivity instead of a toast,
                	   // and this screen is not finished. Any other message is shown as a toast.
                	   if(message.trim().equals("token校验失败")){
                		   Intent intent=new Intent(ExerciseReportActivity.this,HomepageActivity.class);
           				   startActivity(intent);	  
                	   }else{
                		   ToastUtil.shortNormal(context, message);
                	   }
                   }
			}
		});
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		case R.id.rl_back:
			// Each button logs a MobclickAgent event before acting.
			MobclickAgent.onEvent(ExerciseReportActivity.this, "finishBack");
			finish();
			break;
		case R.id.bt_erroranalysis:
			MobclickAgent.onEvent(ExerciseReportActivity.this, "finishSeeError");
			// Both analysis buttons send the same REPORTID and REPORTNAME; only TYPE differs,
			// "ERROR" or "ALL".
			Intent intent2=new Intent(this,AnalysisActivity.class);
			intent2.putExtra("REPORTID", id);
			intent2.putExtra("REPORTNAME", report_name);
			intent2.putExtra("TYPE", "ERROR");
			startActivity(intent2);
			break;
		case R.id.bt_allanalysis:
			MobclickAgent.onEvent(ExerciseReportActivity.this, "finishSeeAll");
			Intent intent=new Intent(this,AnalysisActivity.class);
			intent.putExtra("REPORTID", id);
			intent.putExtra("REPORTNAME", report_name);
			intent.putExtra("TYPE", "ALL");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Formats a timestamp string with the pattern below, using the device's default time zone and
	 * locale. Input that is null or not numeric prints the stack trace and returns null.
	 */
	public String getDay(String time){
		LogUtils.e("day"+time);
		String date_str=null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");  
	    Long times;
		try {
			// time is in seconds
			times = new Long(time);
		    // Date takes milliseconds, so the value is scaled by 1000. For example, "60" becomes
		    // 60000 ms, one minute after the epoch, shown in the device's time zone.
		    date_str = sdf.format(new Date(times * 1000L)).toString();   
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return date_str;
	}
}
