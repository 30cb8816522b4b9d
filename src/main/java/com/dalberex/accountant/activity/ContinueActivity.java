/*
 * Shows a set of quiz questions fetched from a server as pages in a ViewPager, with one inflated
 * view per question for single-choice ("1"), multi-choice ("2") and true/false ("3") types. The
 * PAGE intent extra picks the request. "LXLS" reloads a saved report and restores earlier choices
 * from my_answer. "CWXT" fetches fresh questions by type and subid. Page i, list_view entry i and
 * list_quesent entry i always describe the same question, and the answer-sheet adapter is fed that
 * same list so its grid tracks which questions have a choice. Picking a single-choice or
 * true/false option marks the question answered and moves on. Submitting reads the checked
 * controls back into a JSON string for SumbitActivity, while the collect toggle posts to the
 * server and updates the current question's flag.
 */
package com.dalberex.accountant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.AnswerSheetAdapter;
import com.dalberex.accountant.adapter.StartExepciseVPAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.AnswerBean;
import com.dalberex.accountant.bean.QuesentBean;
import com.dalberex.accountant.util.ActivityUtil;
import com.dalberex.accountant.util.FixedSpeedScroller;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar, the dialog buttons and the answer-sheet grid.
 * onClick therefore switches on view ids, and onItemClick receives grid positions that equal
 * question indexes.
 */
public class ContinueActivity extends BaseActivity  implements  View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Questions in server order, numbered from 1. The answer field becomes "1" once a choice
	 * exists, and "0" when a multi-choice page is left with nothing ticked. The isCollected flag
	 * is compared against "0" and "1" and is rewritten by the collect callbacks.
	 */
	private List<QuesentBean> list_quesent=new ArrayList<QuesentBean>();
	private Context context;
	private ViewPager pager;
	/**
	 * One inflated page per question, in list_quesent order. getAnswer and the drag handler look
	 * up controls by index here, so both lists must be rebuilt together.
	 */
	private List<View> list_view=new ArrayList<View>();
	/**
	 * Started in initView and running for the whole screen. It is only displayed here and never
	 * read back.
	 */
	private Chronometer timer;
	/**
	 * Rebuilt from the page views on every call to getAnswer, and cleared whenever the pages are
	 * rebuilt.
	 */
	private List<AnswerBean> list_answer;
	private Dialog dialog_answersheet,dialog_exit;
	private AnswerSheetAdapter adapter_answer;
	private ImageView iv_collect;
	private TextView tv_collect;

	/**
	 * Subject or report name shown at the top of every question page; it must be set before the
	 * pages are inflated.
	 */
	private String XITIname;
	/**
	 * Value of the PAGE extra; it decides which request initGetIntent sends.
	 */
	private String page;
	private String XITIid;
	/**
	 * Report id returned in the server's data object, forwarded to SumbitActivity on submit.
	 */
	private String reportId;
	/**
	 * Page index captured when the collect button is tapped. The collect and uncollect callbacks
	 * update the question at this stored index, not at whatever page is current when the response
	 * arrives.
	 */
	private int pagernumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initView sets context, which initDialog_exit inflates with.
		// initAnswerDialog creates adapter_answer, which the network callbacks started from
		// initGetIntent refresh, so the request is sent last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startexercise);
		ActivityUtil.pushActivity(this);
		initView();
		initAnswerDialog();
		initDialog_exit();
		initGetIntent();
	}

	public void initView(){
		context=this;
		pager=(ViewPager) findViewById(R.id.pager); 
		timer=(Chronometer) findViewById(R.id.cm_timer);
		// Chronometer replaces %s with its elapsed MM:SS text, so 3 minutes 25 seconds shows as
		// 00:03:25.
		timer.setFormat("00:%s");
		timer.start();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_collect).setOnClickListener(this);
		findViewById(R.id.ll_answersheet).setOnClickListener(this);
		tv_collect=(TextView) findViewById(R.id.tv_collect);
		iv_collect=(ImageView) findViewById(R.id.iv_collect);
		list_answer=new ArrayList<AnswerBean>();
		// Reads ViewPager's private edge-effect fields so the page listener can tell when the user
		// overscrolls past the last page. If the fields are missing, the exception is printed and
		// both edges stay null, which disables that check.
		try
		{
		Field leftf=pager.getClass().getDeclaredField("mLeftEdge");
		Field rightf=pager.getClass().getDeclaredField("mRightEdge");

		if (leftf!=null && rightf!=null ){
		leftf.setAccessible(true);
		rightf.setAccessible(true);
		leftEdge=(EdgeEffectCompat) leftf.get(pager);
		rightEdge=(EdgeEffectCompat) rightf.get(pager);
		}
		} catch(Exception e)
		{ e.printStackTrace(); }
		try {
		// Swaps the pager's private scroller for a FixedSpeedScroller with an accelerating
		// interpolator, so programmatic page changes such as auto-advance animate at a fixed
		// duration. Any reflection failure is swallowed and the stock scroller stays in place.
		Field f = ViewPager.class.getDeclaredField("mScroller");
		f.setAccessible(true);
		FixedSpeedScroller scroller = new FixedSpeedScroller(pager.getContext(), new AccelerateInterpolator());
		f.set(pager, scroller);
		//设置翻页的滑动速度
		scroller.setmDuration(350);
		} catch (Exception e) {

		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if(list_quesent.get(position).getIsCollected().equals("0")){
					tv_collect.setText("收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_false);
				}else{
					tv_collect.setText("已收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_true);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 在最后一页继续右滑时弹出答题卡
				if(rightEdge!=null && !rightEdge.isFinished()){
					dialog_answersheet.show();
					// The grid is refreshed after showing, so it reflects answered flags set since
					// the last refresh.
					adapter_answer.notifyDataSetChanged();
				}
				int i=pager.getCurrentItem();
				// Multi-choice pages have no change listener of their own. When the user starts
				// dragging away from one, its four boxes are read: any tick sets the answered flag
				// to "1", and none sets it to "0". Exceptions, for example from an empty question
				// list, are ignored.
				if(state==ViewPager.SCROLL_STATE_DRAGGING){
					try {
						if(list_quesent.get(i).getType().equals("2")){
							CheckBox cb_a=(CheckBox) list_view.get(i).findViewById(R.id.cb_a);
							CheckBox cb_b=(CheckBox) list_view.get(i).findViewById(R.id.cb_b);
							CheckBox cb_c=(CheckBox) list_view.get(i).findViewById(R.id.cb_c);
							CheckBox cb_d=(CheckBox) list_view.get(i).findViewById(R.id.cb_d);

							if(cb_a.isChecked() || cb_b.isChecked() || cb_c.isChecked() || cb_d.isChecked()){
								list_quesent.get(i).setAnswer("1");
								adapter_answer.notifyDataSetChanged();
							}else{
								list_quesent.get(i).setAnswer("0");
								adapter_answer.notifyDataSetChanged();
							}

						}
					} catch (Exception e) {
					}


				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});


	}

	/**
	 * Builds the answer-sheet dialog, pinned to the top and as wide as the display. Its submit and
	 * cancel buttons go to onClick and its grid cells go to onItemClick. The adapter starts empty
	 * and is filled by refreshItem once questions arrive.
	 */
	public void initAnswerDialog() {
		dialog_answersheet = new Dialog(this, R.style.Dialog_answersheet);

		View answer = LayoutInflater.from(this).inflate(R.layout.dialog_answersheet,null);
		dialog_answersheet.setContentView(answer);
		dialog_answersheet.setCanceledOnTouchOutside(true);

		Window mDialogWindow = dialog_answersheet.getWindow();
		mDialogWindow.setGravity(Gravity.TOP);
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = mDialogWindow.getAttributes();
		// Multiplying by 1 keeps the full display width; for a 1080-pixel-wide display the dialog
		// is 1080 pixels wide.
		p.width = (int) (d.getWidth()*1);
		mDialogWindow.setAttributes(p);
		GridView gv_answersheet=(GridView) answer.findViewById(R.id.gv_answersheet);
		answer.findViewById(R.id.tv_submit).setOnClickListener(this);
		answer.findViewById(R.id.tv_cancel).setOnClickListener(this);

		adapter_answer=new AnswerSheetAdapter(this);
		gv_answersheet.setAdapter(adapter_answer); 
		gv_answersheet.setOnItemClickListener(this);
	}

	/**
	 * Builds the exit-confirmation dialog. Its confirm and cancel buttons are handled in onClick,
	 * where confirm finishes the activity.
	 */
	public void initDialog_exit() {
		dialog_exit = new Dialog(this, R.style.Dialog);

		View dia_exit = LayoutInflater.from(context).inflate(R.layout.dialog_exit,null);
		dialog_exit.setContentView(dia_exit);
		dialog_exit.setCanceledOnTouchOutside(true);

		dia_exit.findViewById(R.id.tv_sure).setOnClickListener(this);
		dia_exit.findViewById(R.id.tv_quxiao).setOnClickListener(this);
	}

	/**
	 * Calling equals on PAGE throws if the extra is absent. A PAGE value other than the two
	 * handled ones sends no request and leaves the pager empty.
	 */
	public void initGetIntent(){
		page=getIntent().getStringExtra("PAGE");
		if(page.equals("LXLS")){
			XITIid=getIntent().getStringExtra("REPORTID");
			XITIname=getIntent().getStringExtra("REPORTNAME");
			// The uid and token from SharedPreferencesUtils are embedded as path segments of the
			// GET URL, followed by the report id from the REPORTID extra.
			String path="https://api.quizapp.example/reportReAnswer/uid/"+SharedPreferencesUtils.getInstance(context).getUid()
					+"/token/"+SharedPreferencesUtils.getInstance(context).getToken()+"/reportid/"+XITIid;
			initLslxHttp(path);
		}else if(page.equals("CWXT")){
			String type=getIntent().getStringExtra("SUBTYPE");
			String subid=getIntent().getStringExtra("SUBID");
			XITIname=getIntent().getStringExtra("SUBNAME");
			// Builds the question URL from uid, token, and the SUBTYPE and SUBID extras.
			String path="https://api.quizapp.example/getQuestionFw/uid/"+SharedPreferencesUtils.getInstance(context).getUid()
					+"/token/"+SharedPreferencesUtils.getInstance(context).getToken()+"/type/"+type+"/subid/"+subid;
			initHttp(path);
		}

	}

	/**
	 * Loads a saved report. It sends a GET with the cache expiry set to 0, shows the wait dialog
	 * until either callback fires, and turns each entry of data.questions into a QuesentBean that
	 * also carries my_answer. It then builds pages with earlier choices restored. When success is
	 * false, the token-check failure message opens HomepageActivity and any other message is
	 * toasted.
	 */
	public void initLslxHttp(String url) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(responseInfo.result);
				LogUtils.e("arg0.result.getQuestion="+responseInfo.result);
				boolean success=JsonUtil.getBoolean(jsonObject, "success");
				if(success){
					JSONObject dataObject=JsonUtil.getJsonObject(jsonObject, "data");
					reportId=JsonUtil.getString(dataObject, "report_id");
					JSONArray array=JsonUtil.getJsonArray(dataObject, "questions");
					// Clearing before parsing keeps a repeated load from appending duplicates.
					list_quesent.clear();
					if(array!=null && array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject dataobject=JsonUtil.getJsonObject(array, i);
							QuesentBean bean=new QuesentBean();
							String id=JsonUtil.getString(dataobject, "id");
							String type=JsonUtil.getString(dataobject, "type");
							String title=JsonUtil.getString(dataobject, "stem");
							String answer=JsonUtil.getString(dataobject, "answer");
							String analysis=JsonUtil.getString(dataobject, "analysis");
							String my_answer=JsonUtil.getString(dataobject, "my_answer");
							String isCollected=JsonUtil.getString(dataobject, "isCollected");

							JSONArray choiceobject=JsonUtil.getJsonArray(dataobject, "choice");
							if(choiceobject!=null && choiceobject.length()>0){
								for(int j=0;j<choiceobject.length();j++){
									JSONObject object=JsonUtil.getJsonObject(choiceobject, j);
									String tip=JsonUtil.getString(object, "tip");
									String choice=JsonUtil.getString(object, "choice");
									// Choices are matched by their tip letter, so their order in
									// the array does not matter. Tips other than A to D are
									// skipped.
									if(tip.equals("A")){
										bean.setA(choice);
									}else if(tip.equals("B")){
										bean.setB(choice);
									}else if(tip.equals("C")){
										bean.setC(choice);
									}else if(tip.equals("D")){
										bean.setD(choice);
									}
								}
							}
							bean.setType(type);
							bean.setTitle(title);
							bean.setId(id);
							bean.setIsCollected(isCollected);
							// Display numbers are 1-based, so the third entry (i = 2) gets "3".
							bean.setNumber(""+(i+1));
							bean.setMy_answer(my_answer);
							list_quesent.add(bean);
						}
					}
					// The pages are built first; the same list then fills the answer sheet, so
					// both see the restored answered flags.
					initLslxQuesentView(list_quesent);
					adapter_answer.refreshItem(list_quesent);
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					// Compared after trimming. Home is started on top of this screen, which is not
					// finished here.
					if(msg.trim().equals("token校验失败")){
						Intent intent = new Intent(ContinueActivity.this,HomepageActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	/**
	 * Same request and parsing flow as initLslxHttp, but my_answer is not read. The pages are
	 * built by initQuesentView and start with nothing selected.
	 */
	public void initHttp(String url) {
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject=JsonUtil.getJsonObject(responseInfo.result);
				LogUtils.e("arg0.result.getQuestion="+responseInfo.result);
				boolean success=JsonUtil.getBoolean(jsonObject, "success");
				if(success){
					JSONObject dataObject=JsonUtil.getJsonObject(jsonObject, "data");
					reportId=JsonUtil.getString(dataObject, "report_id");
					JSONArray array=JsonUtil.getJsonArray(dataObject, "questions");
					list_quesent.clear();
					if(array!=null && array.length()>0){
						for(int i=0;i<array.length();i++){
							JSONObject dataobject=JsonUtil.getJsonObject(array, i);
							QuesentBean bean=new QuesentBean();
							String id=JsonUtil.getString(dataobject, "id");
							String type=JsonUtil.getString(dataobject, "type");
							String title=JsonUtil.getString(dataobject, "stem");
							String answer=JsonUtil.getString(dataobject, "answer");
							String analysis=JsonUtil.getString(dataobject, "analysis");
							String isCollected=JsonUtil.getString(dataobject, "isCollected");

							JSONArray choiceobject=JsonUtil.getJsonArray(dataobject, "choice");
							if(choiceobject!=null && choiceobject.length()>0){
								for(int j=0;j<choiceobject.length();j++){
									JSONObject object=JsonUtil.getJsonObject(choiceobject, j);
									String tip=JsonUtil.getString(object, "tip");
									String choice=JsonUtil.getString(object, "choice");
									if(tip.equals("A")){
										bean.setA(choice);
									}else if(tip.equals("B")){
										bean.setB(choice);
									}else if(tip.equals("C")){
										bean.setC(choice);
									}else if(tip.equals("D")){
										bean.setD(choice);
									}
								}
							}
							bean.setType(type);
							bean.setTitle(title);
							bean.setId(id);
							bean.setIsCollected(isCollected);
							bean.setNumber(""+(i+1));
							list_quesent.add(bean);
						}
					}
					initQuesentView(list_quesent);
					adapter_answer.refreshItem(list_quesent);
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					if(msg.trim().equals("token校验失败")){
						Intent intent = new Intent(ContinueActivity.this,HomepageActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}


	/**
	 * Rebuilds every page from a saved report and restores earlier choices from each my_answer. It
	 * returns after clearing when the list is empty. The header collect state is taken from the
	 * first question, since page 0 is shown first and onPageSelected is not fired for it.
	 */
	public void initLslxQuesentView(final List<QuesentBean> bean){
		list_answer.clear();
		if(list_view!=null && list_view.size()>0){
			list_view.clear();
		}
		if(bean.isEmpty()){
			return;
		}
		if(bean.get(0).getIsCollected().equals("0")){
			tv_collect.setText("收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_false);
		}else if(bean.get(0).getIsCollected().equals("1")){
			tv_collect.setText("已收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_true);
		}
		for(int i=0;i<bean.size();i++){
			// next is both the 1-based number shown on the page and the index of the following
			// page. For i = 0, next is 1, so answering page 0 moves to item 1.
			final int next=i+1;
			View view=null;
			if(bean.get(i).getType().equals("1")){
				view = View.inflate(this,R.layout.activity_start_single, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("单选题:"+bean.get(i).getTitle());
				TextView tv_a=(TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b=(TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c=(TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d=(TextView) view.findViewById(R.id.tv_answer_d);
				tv_a.setText("A."+bean.get(i).getA());
				tv_b.setText("B."+bean.get(i).getB());
				tv_c.setText("C."+bean.get(i).getC());
				tv_d.setText("D."+bean.get(i).getD());
				// Single-choice codes "1" to "4" stand for A to D, the same encoding getAnswer
				// writes. Restoring happens before the group listener is attached below, so
				// restored choices do not trigger auto-advance.
				String my_answer=bean.get(i).getMy_answer().trim();
				RadioButton rb_a=(RadioButton) view.findViewById(R.id.rb_single_a);
				RadioButton rb_b=(RadioButton) view.findViewById(R.id.rb_single_b);
				RadioButton rb_c=(RadioButton) view.findViewById(R.id.rb_single_c);
				RadioButton rb_d=(RadioButton) view.findViewById(R.id.rb_single_d);
				if(my_answer.equals("1")){
					rb_a.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("2")){
					rb_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("3")){
					rb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("4")){
					rb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
				RadioGroup rg_single=(RadioGroup) view.findViewById(R.id.rg_single);
				rg_single.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						// next-1 is this page's own index. On the last page (next equal to the
						// list size), the answer sheet is dismissed and shown again instead of
						// advancing.
						list_quesent.get(next-1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if(next>=bean.size()){
							if(dialog_answersheet.isShowing()){
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
							return;
						}else{
							pager.setCurrentItem(next);
						}
					}
				});
			}else if(bean.get(i).getType().equals("2")){

				view = View.inflate(ContinueActivity.this,R.layout.activity_start_many, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("多选题:"+bean.get(i).getTitle());
				TextView tv_a=(TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b=(TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c=(TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d=(TextView) view.findViewById(R.id.tv_answer_d);
				tv_a.setText("A."+bean.get(i).getA());
				tv_b.setText("B."+bean.get(i).getB());
				tv_c.setText("C."+bean.get(i).getC());
				tv_d.setText("D."+bean.get(i).getD());
				// Saved multi-choice answers are comma-separated codes in ascending order. Each of
				// the 15 non-empty combinations is matched exactly; for example, "1,3" ticks A and
				// C. A string in another form matches none and leaves every box clear.
				String my_answer=bean.get(i).getMy_answer().trim();
				CheckBox cb_a=(CheckBox) view.findViewById(R.id.cb_a);
				CheckBox cb_b=(CheckBox) view.findViewById(R.id.cb_b);
				CheckBox cb_c=(CheckBox) view.findViewById(R.id.cb_c);
				CheckBox cb_d=(CheckBox) view.findViewById(R.id.cb_d);
				if(my_answer.equals("1")){
					cb_a.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("2")){
					cb_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("3")){
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("4")){
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,2")){
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,2,3")){
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,2,4")){
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,2,3,4")){
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,3")){
					cb_a.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,3,4")){
					cb_a.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("1,4")){
					cb_a.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("2,3")){
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("2,3,4")){
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("2,4")){
					cb_b.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("3,4")){
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				// Multi-choice pages get no listener; their answered flag is updated when the user
				// drags away from the page.
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
			}else if(bean.get(i).getType().equals("3")){
				view = View.inflate(this,R.layout.activity_start_judge, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("判断题:"+bean.get(i).getTitle());
				// True/false codes are "1" for true and "0" for false, matching what getAnswer
				// produces. They are restored before the listener is attached, as with single
				// choice.
				String my_answer=bean.get(i).getMy_answer().trim();
				RadioButton rb_error=(RadioButton) view.findViewById(R.id.rb_error);
				RadioButton rb_true=(RadioButton) view.findViewById(R.id.rb_true);
				if(my_answer.equals("1")){
					rb_true.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if(my_answer.equals("0")){
					rb_error.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
				RadioGroup rg_true=(RadioGroup) view.findViewById(R.id.rg_judge);
				rg_true.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						list_quesent.get(next-1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if(next>=bean.size()){
							if(dialog_answersheet.isShowing()){
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
							return;
						}else{
							pager.setCurrentItem(next);
						}
					}
				});
			}
			// The pager adapter is recreated after each page is added and reset to page 0. By the
			// end of the loop it holds every page.
			list_view.add(view);
			initPagerView();
		}
	}

	/**
	 * Builds the pages for a fresh question set with nothing pre-selected, and otherwise follows
	 * the same layout, numbering and auto-advance rules as initLslxQuesentView.
	 */
	public void initQuesentView(final List<QuesentBean> bean){
		list_answer.clear();
		if(list_view!=null && list_view.size()>0){
			list_view.clear();
		}
		if(bean.isEmpty()){
			return;
		}
		if(bean.get(0).getIsCollected().equals("0")){
			tv_collect.setText("收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_false);
		}else if(bean.get(0).getIsCollected().equals("1")){
			tv_collect.setText("已收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_true);
		}
		for(int i=0;i<bean.size();i++){
			final int next=i+1;
			View view=null;
			// Single-choice page; checking any option marks it answered and moves to the next
			// page.
			if(bean.get(i).getType().equals("1")){
				view = View.inflate(this,R.layout.activity_start_single, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("单选题:"+bean.get(i).getTitle());
				TextView tv_a=(TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b=(TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c=(TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d=(TextView) view.findViewById(R.id.tv_answer_d);
				tv_a.setText("A."+bean.get(i).getA());
				tv_b.setText("B."+bean.get(i).getB());
				tv_c.setText("C."+bean.get(i).getC());
				tv_d.setText("D."+bean.get(i).getD());
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
				RadioGroup rg_single=(RadioGroup) view.findViewById(R.id.rg_single);
				rg_single.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						list_quesent.get(next-1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if(next>=bean.size()){
							if(dialog_answersheet.isShowing()){
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
							return;
						}else{
							pager.setCurrentItem(next);
						}
					}
				});
			}else if(bean.get(i).getType().equals("2")){

				// Multi-choice page with no listener, so boxes can be toggled freely without
				// leaving the page.
				view = View.inflate(ContinueActivity.this,R.layout.activity_start_many, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("多选题:"+bean.get(i).getTitle());
				TextView tv_a=(TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b=(TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c=(TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d=(TextView) view.findViewById(R.id.tv_answer_d);
				tv_a.setText("A."+bean.get(i).getA());
				tv_b.setText("B."+bean.get(i).getB());
				tv_c.setText("C."+bean.get(i).getC());
				tv_d.setText("D."+bean.get(i).getD());
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
			}else if(bean.get(i).getType().equals("3")){
				// True/false page with the same auto-advance behavior as single choice.
				view = View.inflate(this,R.layout.activity_start_judge, null);
				TextView tv_subname=(TextView) view.findViewById(R.id.tv_subname);
				tv_subname.setText(XITIname);
				TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
				tv_title.setText("判断题:"+bean.get(i).getTitle());
				TextView tv_now=(TextView) view.findViewById(R.id.tv_now);
				TextView tv_all=(TextView) view.findViewById(R.id.tv_all);
				tv_all.setText(""+bean.size());
				tv_now.setText(""+next);
				RadioGroup rg_true=(RadioGroup) view.findViewById(R.id.rg_judge);
				rg_true.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,int checkedId) {
						list_quesent.get(next-1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if(next>=bean.size()){
							if(dialog_answersheet.isShowing()){
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
							return;
						}else{
							pager.setCurrentItem(next);
						}
					}
				});
			}
			list_view.add(view);
			initPagerView();
		}
	}


	/**
	 * Wraps the current list_view in a new adapter and returns to page 0. Any earlier page
	 * position is lost.
	 */
	public void initPagerView(){
		StartExepciseVPAdapter adapter=new StartExepciseVPAdapter(this,list_view);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}


	@Override
	public void onClick(View v) {
		// Every branch first logs a named analytics event and then performs the action.
		switch (v.getId()) {
		case R.id.iv_back://返回
			MobclickAgent.onEvent(this, "doBack");
			// Dismissing before showing makes repeated taps leave exactly one visible dialog.
			if(dialog_exit.isShowing()){
				dialog_exit.dismiss();
			}
			dialog_exit.show();
			break;
		case R.id.tv_sure://确定弹出框
			MobclickAgent.onEvent(this, "doBackOK");
			finish();
			break;
		case R.id.tv_quxiao://取消弹出框
			MobclickAgent.onEvent(this, "doBackCancel");
			if(dialog_exit.isShowing()){
				dialog_exit.dismiss();
			}
			break;
		case R.id.ll_collect:
			MobclickAgent.onEvent(this, "doFavorite");
			// The label text, not the stored flag, decides whether to collect or uncollect. It
			// must stay equal to the two strings set in onPageSelected and the callbacks.
			pagernumber=pager.getCurrentItem();
			String qid=list_quesent.get(pagernumber).getId();
			if(tv_collect.getText().toString().equals("收藏")){
				collectExercise(qid);
			}else if(tv_collect.getText().toString().equals("已收藏")){
				removeCollect(qid);
			}
			break;
		case R.id.ll_answersheet:
			MobclickAgent.onEvent(this, "doCard");
			if(dialog_answersheet.isShowing()){
				dialog_answersheet.dismiss();
			}
			dialog_answersheet.show();
			break;
		case R.id.tv_submit:
			MobclickAgent.onEvent(this, "doCardSubmit");
			// Submitting closes the sheet and opens SumbitActivity with the answers read at this
			// moment.
			initSumbit();
			break;
		case R.id.tv_cancel:
			MobclickAgent.onEvent(this, "doCardCancel");
			if(dialog_answersheet.isShowing()){
				dialog_answersheet.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts uid, token and qid as form fields to add the question to the collection. On success it
	 * switches the label and icon to collected and sets the stored question's flag to "1". Failure
	 * handling matches the loading requests.
	 */
	public void collectExercise(String qid){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		final RequestParams params=new RequestParams();
		params.addBodyParameter("uid",SharedPreferencesUtils.getInstance(context).getUid());
		params.addBodyParameter("token",SharedPreferencesUtils.getInstance(context).getToken());
		params.addBodyParameter("qid", qid);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/collect/",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("collect="+responseInfo.result);
				JSONObject jsonObject=JsonUtil.getJsonObject(responseInfo.result);
				boolean success=JsonUtil.getBoolean(jsonObject, "success");
				if(success){
					ToastUtil.shortNormal(context, "收藏成功");
					tv_collect.setText("已收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_true);
					list_quesent.get(pagernumber).setIsCollected("1");
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					if(msg.trim().equals("token校验失败")){
						Intent intent = new Intent(ContinueActivity.this,HomepageActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	/**
	 * Mirror of collectExercise against the remove endpoint. On success it restores the
	 * not-collected label and icon and sets the flag to "0".
	 */
	public void removeCollect(String qid){
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		final RequestParams params=new RequestParams();
		params.addBodyParameter("uid",SharedPreferencesUtils.getInstance(context).getUid());
		params.addBodyParameter("token",SharedPreferencesUtils.getInstance(context).getToken());
		params.addBodyParameter("qid", qid);
		LogUtils.e("uid="+SharedPreferencesUtils.getInstance(context).getUid()+"=qid="+qid);
		WaitDialog.getInstance().showDiaolog(context);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/removeCollect/",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("collect="+responseInfo.result);
				JSONObject jsonObject=JsonUtil.getJsonObject(responseInfo.result);
				boolean success=JsonUtil.getBoolean(jsonObject, "success");
				if(success){
					ToastUtil.shortNormal(context, "取消收藏成功");
					tv_collect.setText("收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_false);
					list_quesent.get(pagernumber).setIsCollected("0");
				}else{
					String msg=JsonUtil.getString(jsonObject, "msg");
					if(msg.trim().equals("token校验失败")){
						Intent intent = new Intent(ContinueActivity.this,HomepageActivity.class);
						startActivity(intent);
					}else{
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	/**
	 * Passes reportId, the answers JSON and the fixed subject name "error" to SumbitActivity. This
	 * activity is not finished and stays underneath.
	 */
	public void initSumbit(){
		if(dialog_answersheet.isShowing()){
			dialog_answersheet.dismiss();
		}
		Intent intent=new Intent(ContinueActivity.this,SumbitActivity.class);
		intent.putExtra("reportId",reportId);
		intent.putExtra("questions",getAnswer());
		intent.putExtra("subjectName","error");
		startActivity(intent);
	}


	/**
	 * Reads each page's controls in question order into an AnswerBean. Single-choice gives "1" to
	 * "4", multi-choice gives ascending comma-separated codes, and true/false gives "1" or "0",
	 * with "" for no choice. The result is joined into a JSON array by hand, with the id written
	 * unquoted and the answer quoted. For id 7 answered B and id 9 with A and C ticked, the result
	 * is [{"id":7,"answer":"2"},{"id":9,"answer":"1,3"}].
	 */
	public String getAnswer() {
		list_answer.clear();
		for(int i=0;i<list_quesent.size();i++){
			AnswerBean answerBean = new AnswerBean();
			answerBean.setId(list_quesent.get(i).getId());
			if(list_quesent.get(i).getType().equals("1")){
				RadioButton rb_a=(RadioButton) list_view.get(i).findViewById(R.id.rb_single_a);
				RadioButton rb_b=(RadioButton) list_view.get(i).findViewById(R.id.rb_single_b);
				RadioButton rb_c=(RadioButton) list_view.get(i).findViewById(R.id.rb_single_c);
				RadioButton rb_d=(RadioButton) list_view.get(i).findViewById(R.id.rb_single_d);
				if(rb_a.isChecked()){
					answerBean.setAnswer("1");
				}else if(rb_b.isChecked()){
					answerBean.setAnswer("2");
				}else if(rb_c.isChecked()){
					answerBean.setAnswer("3");
				}else if(rb_d.isChecked()){
					answerBean.setAnswer("4");
				}else{
					answerBean.setAnswer("");
				}
			}else if(list_quesent.get(i).getType().equals("2")){
				// A comma is written only before the second and later codes. Because boxes are
				// checked in A to D order, the output is ascending, such as "2,4", which is the
				// same form the restore step matches.
				StringBuffer buffer=new StringBuffer();
				CheckBox cb_a=(CheckBox) list_view.get(i).findViewById(R.id.cb_a);
				CheckBox cb_b=(CheckBox) list_view.get(i).findViewById(R.id.cb_b);
				CheckBox cb_c=(CheckBox) list_view.get(i).findViewById(R.id.cb_c);
				CheckBox cb_d=(CheckBox) list_view.get(i).findViewById(R.id.cb_d);
				if(cb_a.isChecked()){
					buffer.append("1");
				}
				if(cb_b.isChecked()){
					if(buffer.toString().equals("") || buffer.toString().equals(null)){
						buffer.append("2");
					}else{
						buffer.append(",");
						buffer.append("2");
					}
				}
				if(cb_c.isChecked()){
					if(buffer.toString().equals("") || buffer.toString().equals(null)){
						buffer.append("3");
					}else{
						buffer.append(",");
						buffer.append("3");
					}
				}
				if(cb_d.isChecked()){
					if(buffer.toString().equals("") || buffer.toString().equals(null)){
						buffer.append("4");
					}else{
						buffer.append(",");
						buffer.append("4");
					}
				}
				// With no box ticked the buffer stays empty, so the answer is "".
				if(!cb_a.isChecked() && !cb_b.isChecked() && !cb_c.isChecked() && !cb_d.isChecked()){
					buffer.append("");
				}
				answerBean.setAnswer(buffer.toString());
			}else if(list_quesent.get(i).getType().equals("3")){
				RadioButton rb_true=(RadioButton) list_view.get(i).findViewById(R.id.rb_true);
				RadioButton rb_error=(RadioButton) list_view.get(i).findViewById(R.id.rb_error);
				if(rb_true.isChecked()){
					answerBean.setAnswer("1");
				}else if(rb_error.isChecked()){
					answerBean.setAnswer("0");
				}else{
					answerBean.setAnswer("");
				}
			}
			list_answer.add(answerBean);
		}
		StringBuffer buffer=new StringBuffer();
		buffer.append("[");
		for(int i=0;i<list_answer.size();i++){
			buffer.append("{\"id\":");
			buffer.append(list_answer.get(i).getId());
			buffer.append(",");
			buffer.append("\"answer\":");
			buffer.append("\"");
			buffer.append(list_answer.get(i).getAnswer());
			buffer.append("\"");
			buffer.append("}");
			// No comma after the last element; a single question yields [{"id":…,"answer":"…"}].
			if(i<list_answer.size()-1){
				buffer.append(",");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this, "doCardItemSelect");
		if(dialog_answersheet.isShowing()){
			dialog_answersheet.dismiss();
		}
		pager.setCurrentItem(position);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back toggles the exit dialog. Returning without calling super keeps the default back
		// handling from closing the screen, so leaving goes through the dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			if(dialog_exit.isShowing()){
				dialog_exit.dismiss();
			}else{
				dialog_exit.show();
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Set by reflection in initView. rightEdge is read by the page listener to detect overscroll
	 * on the last page.
	 */
	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;


}
