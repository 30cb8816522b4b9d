/*
 * Runs a timed practice session: on creation it loads a question set for the subject passed in the
 * Intent, turns each question into a page of a ViewPager, and tracks answers through an
 * answer-sheet dialog. The index of list_quesent, list_view and the answer-sheet grid all point to
 * the same question, and getAnswer relies on that to read the checked buttons back out of the
 * pages. The collect button posts to the server and keeps the label, the icon and the question's
 * isCollected flag in step. Submitting hands the answers to SumbitActivity, while leaving through
 * the exit dialog saves them to the server first.
 */
package com.dalberex.accountant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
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
import android.widget.LinearLayout;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

//开始快速练习
public class StartExerciseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewPager pager;
	private Chronometer timer;//计时器
	/**
	 * Questions parsed from the latest server response; position i is the question shown on pager
	 * page i and in grid cell i.
	 */
	private List<QuesentBean> list_quesent = new ArrayList<QuesentBean>();
	/**
	 * One inflated page per question, in the same order as list_quesent; getAnswer reads the
	 * checked buttons back from these views.
	 */
	private List<View> list_view = new ArrayList<View>();
	private TextView tv_collect;// 改变收藏状态
	private ImageView iv_collect;// 改变收藏状态
	private LinearLayout ll_right, ll_error;// 正确的ll_right 错误的ll_error
	/**
	 * These hold the pager's own edge-glow objects, read by reflection in initView; they stay null
	 * if that lookup fails.
	 */
	private EdgeEffectCompat leftEdge;// 左滑效果
	private EdgeEffectCompat rightEdge;// 右滑效果
	private Dialog dialog_answersheet;
	private Dialog dialog_exit;
	/**
	 * Rebuilt from scratch by every getAnswer call.
	 */
	private List<AnswerBean> list_answer;
	private AnswerSheetAdapter adapter_answer;
	/**
	 * Assigned from the question response and sent with both submit and save, so it stays null
	 * until a successful load.
	 */
	private String reportId;
	private String subjectName = null, subjectId = null, subjectType = null;// 科目名称--科目Id--科目类型
	/**
	 * Assigned at the top of initView, so the dialogs and requests created later in onCreate
	 * depend on initView running first.
	 */
	private Context context;
	/**
	 * Index of the question whose collect state is being changed; kept in a field so the async
	 * callback updates that question even if the user swipes meanwhile.
	 */
	private int pagernumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startexercise);
		ActivityUtil.pushActivity(this);
		// Order matters: initView sets context, initAnswerDialog creates adapter_answer used by
		// the response callback, and initGetIntent fills subjectType and subjectId before initHttp
		// builds the URL from them.
		initView();
		initAnswerDialog();
		initDialog_exit();
		initGetIntent();
		initHttp();
	}

	// 初始化UI
	public void initView() {
		context = this;
		pager = (ViewPager) findViewById(R.id.pager);
		timer = (Chronometer) findViewById(R.id.cm_timer);
		// The format only prefixes "00:" to the elapsed time text the Chronometer produces.
		timer.setFormat("00:%s");
		timer.start();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_collect).setOnClickListener(this);
		findViewById(R.id.ll_answersheet).setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		list_answer = new ArrayList<AnswerBean>();
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		ll_error = (LinearLayout) findViewById(R.id.ll_error);
		ll_right.setVisibility(View.VISIBLE);
		ll_error.setVisibility(View.GONE);
		findViewById(R.id.rl_back).setOnClickListener(this);
		// Reads ViewPager's private edge-effect fields so onPageScrollStateChanged can tell when
		// the user pulls past the last page; if the lookup or cast fails the stack trace is
		// printed and the overscroll shortcut simply never fires.
		try {
			java.lang.reflect.Field leftF = pager.getClass().getDeclaredField(
					"mLeftEdge");
			java.lang.reflect.Field rightF = pager.getClass().getDeclaredField(
					"mRightEdge");

			if (leftF != null && rightF != null) {
				leftF.setAccessible(true);
				rightF.setAccessible(true);

				leftEdge = (EdgeEffectCompat) leftF.get(pager);
				rightEdge = (EdgeEffectCompat) rightF.get(pager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Swaps the pager's private scroller for one with a fixed 350 ms accelerating page
		// transition; any failure is ignored and the default scroller stays in place.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedSpeedScroller scroller = new FixedSpeedScroller(pager
					.getContext(), new AccelerateInterpolator());
			mScroller.set(pager, scroller);
			scroller.setmDuration(350);
		} catch (Exception e) {

		}
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			//页面滑动选中
			public void onPageSelected(int position) {
				// Any value other than "0" counts as collected here, so the label follows the
				// newly selected question when the user swipes.
				String isCollected = list_quesent.get(position).getIsCollected();
				if (isCollected.equals("0")) {
					tv_collect.setText("收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_false);
				} else {
					tv_collect.setText("已收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_true);
				}
			}

			@Override
			//滑动状态变化
			public void onPageScrollStateChanged(int arg0) {
				// A right edge effect that is still running means the user dragged past the last
				// page, which opens the answer sheet.
				if (rightEdge != null && !rightEdge.isFinished()) {
					dialog_answersheet.show();
				}
				int position = pager.getCurrentItem();
				// Multiple-choice pages register no check listener, so their answered flag is
				// refreshed only here, when the user starts dragging away from the page: "1" if
				// any box is checked, otherwise "0".
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					try {
						if (list_quesent.get(position).getType().equals("2")) {
							CheckBox cb_a = ((CheckBox) list_view.get(position)
									.findViewById(R.id.cb_a));
							CheckBox cb_b = ((CheckBox) list_view.get(position)
									.findViewById(R.id.cb_b));
							CheckBox cb_c = ((CheckBox) list_view.get(position)
									.findViewById(R.id.cb_c));
							CheckBox cb_d = ((CheckBox) list_view.get(position)
									.findViewById(R.id.cb_d));
							if (cb_a.isChecked() || cb_b.isChecked()
									|| cb_c.isChecked() || cb_d.isChecked()) {
								list_quesent.get(position).setAnswer("1");
								adapter_answer.notifyDataSetChanged();
							} else {
								list_quesent.get(position).setAnswer("0");
								adapter_answer.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {

					}
				}

			}
		});
	}

	// 初始化答题卡Dialog
	public void initAnswerDialog() {
		// Answer-sheet dialog: pinned to the top of the screen and stretched to the full display
		// width; its submit and cancel buttons route to onClick and grid taps to onItemClick.
		dialog_answersheet = new Dialog(this, R.style.Dialog_answersheet);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_answersheet, null);
		dialog_answersheet.setContentView(view);
		dialog_answersheet.setCanceledOnTouchOutside(true);
		dialog_answersheet.getWindow().setGravity(Gravity.TOP);
		Window window = dialog_answersheet.getWindow();
        //得到屏幕的宽度
             WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1);
		window.setAttributes(p);
		GridView gv_answersheet = (GridView) view.findViewById(R.id.gv_answersheet);
		view.findViewById(R.id.tv_submit).setOnClickListener(this);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		// Created here with no data; the question list is handed over through refreshItem after
		// the response arrives.
		adapter_answer = new AnswerSheetAdapter(this);
		gv_answersheet.setAdapter(adapter_answer);
		gv_answersheet.setOnItemClickListener(this);

	}

	// 初始化离开Dialog
	public void initDialog_exit() {
		// Exit confirmation dialog; "sure" saves answers and "quxiao" just closes it, both handled
		// in onClick.
		dialog_exit = new Dialog(this, R.style.Dialog);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
		dialog_exit.setContentView(view);
		dialog_exit.setCanceledOnTouchOutside(true);
		view.findViewById(R.id.tv_sure).setOnClickListener(this);
		view.findViewById(R.id.tv_quxiao).setOnClickListener(this);

	}

	// 获取intent
	public void initGetIntent() {
		// A chapter name is wrapped for display, e.g. "会计基础" becomes "章节练习(会计基础)", while the
		// quick-practice name is kept as is; the result is the header on every page and is passed
		// on at submit.
		subjectName = getIntent().getStringExtra("SubjectName");
		if (!subjectName.equals("快速练习")) {
			subjectName = "章节练习" + "(" + subjectName + ")";
		}
		subjectId = getIntent().getStringExtra("SubjectId");
		subjectType = getIntent().getStringExtra("SubjectType");
	}

	// 获取网络数据
	public void initHttp() {
		// Cache expiry 0 makes each call fetch a fresh question set rather than reuse a cached
		// response.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		String path = "https://api.quiz-service.example/getQuestion/uid/"
				+ SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
				+ SharedPreferencesUtils.getInstance(context).getToken()
				+ "/type/" + subjectType + "/subId/" + subjectId;
		LogUtils.e("type=" + subjectType + "=subId=" + subjectId);
		// The wait dialog is removed in both callbacks, so it covers the whole request.
		WaitDialog.getInstance().showDiaolog(context);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jsonObject = JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.getQuestion=" + arg0.result);
				boolean retValue = JsonUtil.getBoolean(jsonObject, "success");
				if (retValue) {
					ll_right.setVisibility(View.VISIBLE);
					ll_error.setVisibility(View.GONE);
					JSONObject dataObject = JsonUtil.getJsonObject(jsonObject,
							"data");
					reportId = JsonUtil.getString(dataObject, "report_id");
					JSONArray jsonArray_questions = JsonUtil.getJsonArray(
							dataObject, "questions");
					// Cleared before filling so a repeated response cannot stack duplicate
					// questions.
					list_quesent.clear();
					if (jsonArray_questions != null) {
						// Each question gets its type, stem, id, a 1-based display number (the
						// first question is "1") and its collected flag.
						for (int i = 0; i < jsonArray_questions.length(); i++) {
							JSONObject jsonObject_questions = JsonUtil.getJsonObject(jsonArray_questions, i);
							QuesentBean quesentBean = new QuesentBean();
							String id = JsonUtil.getString(jsonObject_questions, "id");
							String type = JsonUtil.getString(jsonObject_questions, "type");
							String stem = JsonUtil.getString(jsonObject_questions, "stem");
							String answer = JsonUtil.getString(jsonObject_questions, "answer");
							String analysis = JsonUtil.getString(jsonObject_questions, "analysis");
							String isCollected = JsonUtil.getString(jsonObject_questions, "isCollected");
							JSONArray jsonArray_choice = JsonUtil.getJsonArray(jsonObject_questions, "choice");

							// Choices are placed by their tip letter; any tip other than A to D is
							// dropped, and a missing letter leaves that option unset.
							if (jsonArray_choice != null) {
								for (int j = 0; j < jsonArray_choice.length(); j++) {
									JSONObject jsonObject_choice = JsonUtil.getJsonObject(jsonArray_choice, j);
									String tip = JsonUtil.getString(jsonObject_choice,"tip");
									String choice = JsonUtil.getString(jsonObject_choice, "choice");
									if (tip.equals("A")) {
										quesentBean.setA(choice);
									} else if (tip.equals("B")) {
										quesentBean.setB(choice);
									} else if (tip.equals("C")) {
										quesentBean.setC(choice);
									} else if (tip.equals("D")) {
										quesentBean.setD(choice);
									}
								}

							}
							quesentBean.setType(type);
							quesentBean.setTitle(stem);
							quesentBean.setId(id);
							quesentBean.setNumber((i + 1) + "");
							quesentBean.setIsCollected(isCollected);
							list_quesent.add(quesentBean);
						}
					}
					// With a null questions array the list is empty, and initQuesentView then
					// switches to the error layout.
					initQuesentView(list_quesent);
					adapter_answer.refreshItem(list_quesent);
				} else {
					// On a failed response the server message is shown; the token-check failure
					// sends the user to the home page, while any other message switches to the
					// error layout.
					String msg = JsonUtil.getString(jsonObject, "msg");
					ToastUtil.shortNormal(context, msg);
					Log.w("backMess:", msg);
					if(msg.trim().equals("token校验失败")){
						Intent it = new Intent(StartExerciseActivity.this, HomepageActivity.class);
						startActivity(it);
					}else{
					ll_right.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);}
				}
			}
		});
	}

	// 生成题目页面
	public void initQuesentView(List<QuesentBean> quesent) {
		// Clearing both lists first keeps list_view aligned index-for-index with the question list
		// passed in.
		list_answer.clear();
		if (list_view != null && list_view.size() > 0) {
			list_view.clear();
		}
		if (quesent.isEmpty()) {
			ll_right.setVisibility(View.GONE);
			ll_error.setVisibility(View.VISIBLE);
			return;
		}
		// The collect label for the first page is set here because the pager starts on page 0
		// without firing onPageSelected.
		String isCollected = quesent.get(0).getIsCollected();
		if (isCollected.equals("0")) {
			tv_collect.setText("收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_false);
		} else if (isCollected.equals("1")) {
			tv_collect.setText("已收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_true);
		}
		for (int i = 0; i < quesent.size(); i++) {
			View view = null;
			String type = quesent.get(i).getType();
			// number is the 1-based question number, so list_quesent.get(number - 1) is this
			// question and setCurrentItem(number) is the next page.
			final int number = i + 1;
			if (type.equals("1")) {// 单选题
				view = View.inflate(this, R.layout.activity_start_single, null);
				((TextView) view.findViewById(R.id.tv_subname)).setText(subjectName);
				((TextView) view.findViewById(R.id.tv_title)).setText("单选题：" + quesent.get(i).getTitle());
				TextView tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);
				tv_answer_a.setText("A." + quesent.get(i).getA());
				tv_answer_b.setText("B." + quesent.get(i).getB());
				tv_answer_c.setText("C." + quesent.get(i).getC());
				tv_answer_d.setText("D." + quesent.get(i).getD());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				((TextView) view.findViewById(R.id.tv_all)).setText(quesent.size() + "");
				tv_now.setText(number + "");
				RadioGroup rg_single = (RadioGroup) view.findViewById(R.id.rg_single);
				rg_single.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Choosing an option marks the question answered, then moves on; with 10
						// questions, answering question 4 jumps to index 4 (question 5), and
						// answering question 10 opens the answer sheet instead.
						list_quesent.get(number - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (number >= quesent.size()) {
							// Dismissing before show re-presents the sheet even if it is already
							// up.
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else
							pager.setCurrentItem(number);
					}
				});
			} else if (type.equals("2")) {// 多选题
				// Multiple-choice pages get no listener because several boxes may be checked;
				// their answered state is updated on drag in onPageScrollStateChanged.
				view = View.inflate(this, R.layout.activity_start_many, null);
				((TextView) view.findViewById(R.id.tv_subname)).setText(subjectName);
				((TextView) view.findViewById(R.id.tv_title)).setText("多选题：" + quesent.get(i).getTitle());
				TextView tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);
				tv_answer_a.setText("A." + quesent.get(i).getA());
				tv_answer_b.setText("B." + quesent.get(i).getB());
				tv_answer_c.setText("C." + quesent.get(i).getC());
				tv_answer_d.setText("D." + quesent.get(i).getD());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				((TextView) view.findViewById(R.id.tv_all)).setText(quesent.size() + "");
				tv_now.setText(number + "");
			} else if (type.equals("3")) {// 判断题
				// True/false pages follow the same mark-and-advance rule as single-choice pages.
				view = View.inflate(this, R.layout.activity_start_judge, null);
				((TextView) view.findViewById(R.id.tv_subname)).setText(subjectName);
				((TextView) view.findViewById(R.id.tv_title)).setText("判断题：" + quesent.get(i).getTitle());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				((TextView) view.findViewById(R.id.tv_all)).setText(quesent.size() + "");
				tv_now.setText(number + "");
				RadioGroup rg_judge = (RadioGroup) view.findViewById(R.id.rg_judge);
				rg_judge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						list_quesent.get(number - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (number >= quesent.size()) {
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else
							pager.setCurrentItem(number);
					}
				});
			}
			list_view.add(view);
			// Runs once per question, each time building a new adapter over the views collected so
			// far and returning to page 0; after the loop the adapter holds every page.
			initPagerView();
		}

	}

	// 设置pagerView
	public void initPagerView() {
		// A new adapter is attached on every call, which also resets the pager to the first page.
		StartExepciseVPAdapter adapter = new StartExepciseVPAdapter(this, list_view);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}

	// 监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_back:
			// Each branch logs an analytics event before acting.
			MobclickAgent.onEvent(StartExerciseActivity.this, "doBack");
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			}
			dialog_exit.show();
			break;
		// The back button on the error layout leaves at once, since there are no answers to save.
		case R.id.rl_back:// 错误返回
			MobclickAgent.onEvent(StartExerciseActivity.this, "doBack");
			finish();
			break;
		// 收藏
		case R.id.ll_collect:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doFavorite");
			// The current page is stored for the collect callbacks; the label text, not the
			// question's flag, decides between collecting and removing.
			pagernumber  = pager.getCurrentItem();
			String qid = list_quesent.get(pagernumber).getId();
			if (tv_collect.getText().toString().equals("收藏")) {
				collectExercise(qid);
			} else if (tv_collect.getText().toString().equals("已收藏")) {
				removeCollect(qid);
			}
			break;
		// 答题卡
		case R.id.ll_answersheet:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doCard");
			if (dialog_answersheet.isShowing()) {
				dialog_answersheet.dismiss();
			}
			dialog_answersheet.show();
			break;
		// 答题卡提交
		case R.id.tv_submit:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doCardSubmit");
			initSumbit();
			break;
		// 答题卡取消
		case R.id.tv_cancel:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doCardCancel");
			if (dialog_answersheet.isShowing()) {
				dialog_answersheet.dismiss();
			}
			break;
		// 离开dialog  确定
		case R.id.tv_sure:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doBackOK");
			// An empty question list yields "[]", so the activity closes without a save request;
			// once questions are loaded the array has one entry per question even when nothing is
			// answered, and saving goes ahead.
			String answer = getAnswer().toString().trim();
			if (answer.equals("[]")) {
				finish();
			} else {
				// saveAnswer closes the activity only when the server reports success.
				saveAnswer(answer);
			}
			LogUtils.e("questions====save==" + answer);
			break;
		// 离开dialog 取消
		case R.id.tv_quxiao:
			MobclickAgent.onEvent(StartExerciseActivity.this, "doBackCancel");
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			}
			break;
		}

	}

	// 收藏习题
	public void collectExercise(String qid) {
		// Form POST of uid, token and qid; on success the label, the icon and the stored flag of
		// the question at pagernumber switch to collected.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context)
				.getUid());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context)
				.getToken());
		params.addBodyParameter("qid", qid);
		WaitDialog.getInstance().showDiaolog(context);
		http.send(HttpRequest.HttpMethod.POST, "https://api.quiz-service.example/collect/", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						WaitDialog.getInstance().remoreDialog();
						ToastUtil.shortNormal(context, "请检查网络设置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WaitDialog.getInstance().remoreDialog();
						LogUtils.e("collect=" + arg0.result);
						JSONObject jsonObject = JsonUtil
								.getJsonObject(arg0.result);
						boolean retValue = JsonUtil.getBoolean(jsonObject,
								"success");
						if (retValue) {
							ToastUtil.shortNormal(context, "收藏成功");
							tv_collect.setText("已收藏");
							iv_collect
									.setImageResource(R.drawable.ic_collect_true);
							list_quesent.get(pagernumber).setIsCollected("1");
						} else {
							String msg = JsonUtil
									.getString(jsonObject, "msg");
							// A token-check failure sends the user to the home page; any other
							// message is shown as a toast.
							if(msg.trim().equals("token校验失败")){
								Intent it = new Intent(StartExerciseActivity.this, HomepageActivity.class);
								startActivity(it);
							}else{
							ToastUtil.shortNormal(context,
									msg);}
						}
					}
				});
	}

	// 取消收藏
	public void removeCollect(String qid) {
		// Mirror of collectExercise: on success the label, the icon and the flag at pagernumber
		// switch back to not collected.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context)
				.getUid());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context)
				.getToken());
		params.addBodyParameter("qid", qid);
		LogUtils.e("uid="+SharedPreferencesUtils.getInstance(context)
				.getUid()+"=qid="+qid);
		WaitDialog.getInstance().showDiaolog(context);
		http.send(HttpRequest.HttpMethod.POST, "https://api.quiz-service.example/removeCollect/", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						WaitDialog.getInstance().remoreDialog();
						ToastUtil.shortNormal(context, "请检查网络设置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						WaitDialog.getInstance().remoreDialog();
						LogUtils.e("collect=" + arg0.result);
						JSONObject jsonObject = JsonUtil
								.getJsonObject(arg0.result);
						boolean retValue = JsonUtil.getBoolean(jsonObject,
								"success");
						if (retValue) {
							ToastUtil.shortNormal(context, "取消收藏成功");
							tv_collect.setText("收藏");
							iv_collect
									.setImageResource(R.drawable.ic_collect_false);
							list_quesent.get(pagernumber).setIsCollected("0");
						} else {
							String msg =JsonUtil
									.getString(jsonObject, "msg");
							if(msg.trim().equals("token校验失败")){
								Intent it = new Intent(StartExerciseActivity.this, HomepageActivity.class);
								startActivity(it);
							}else{
								ToastUtil.shortNormal(context,msg);}
						}
					}
				});
	}

	// 答题卡提交
	public void initSumbit() {
		if (dialog_answersheet.isShowing()) {
			dialog_answersheet.dismiss();
		}
		// SumbitActivity receives the report id, the answers as a JSON array string and the
		// display subject name.
		Intent it = new Intent(this, SumbitActivity.class);
		it.putExtra("reportId", reportId);
		it.putExtra("questions", getAnswer());
		LogUtils.e("getAnswer===="+getAnswer());
		it.putExtra("subjectName", subjectName);
		startActivity(it);

	}

	// 获取答案
	public String getAnswer() {
		// Walks the questions and their matching pages by index, so list_view must hold a page for
		// every entry of list_quesent.
		list_answer.clear();
		for (int i = 0; i < list_quesent.size(); i++) {
			AnswerBean answerBean = new AnswerBean();

			answerBean.setId(list_quesent.get(i).getId());

			// Single choice maps A to D onto "1" to "4"; nothing checked gives "".
			if (list_quesent.get(i).getType().equals("1")) {
				RadioButton rb_single_a = (RadioButton) list_view.get(i)
						.findViewById(R.id.rb_single_a);
				RadioButton rb_single_b = (RadioButton) list_view.get(i)
						.findViewById(R.id.rb_single_b);
				RadioButton rb_single_c = (RadioButton) list_view.get(i)
						.findViewById(R.id.rb_single_c);
				RadioButton rb_single_d = (RadioButton) list_view.get(i)
						.findViewById(R.id.rb_single_d);
				if (rb_single_a.isChecked()) {
					answerBean.setAnswer("1");
				} else if (rb_single_b.isChecked()) {
					answerBean.setAnswer("2");
				} else if (rb_single_c.isChecked()) {
					answerBean.setAnswer("3");
				} else if (rb_single_d.isChecked()) {
					answerBean.setAnswer("4");
				} else {
					answerBean.setAnswer("");
				}
			} else if (list_quesent.get(i).getType().equals("2")) {
				// Multiple choice joins the checked letters' numbers with commas in A to D order,
				// e.g. A and C checked gives "1,3"; nothing checked gives "".
				StringBuffer sb_answer=new StringBuffer();
				CheckBox cb_a = (CheckBox) list_view.get(i).findViewById(R.id.cb_a);
				CheckBox cb_b = (CheckBox) list_view.get(i).findViewById(R.id.cb_b);
				CheckBox cb_c = (CheckBox) list_view.get(i).findViewById(R.id.cb_c);
				CheckBox cb_d = (CheckBox) list_view.get(i).findViewById(R.id.cb_d);
				if (cb_a.isChecked()) {
					sb_answer.append("1");
				}
				if (cb_b.isChecked()) {
					// A comma goes in only when something has already been appended, so the text
					// never starts with a comma.
					if(!sb_answer.toString().equals("")&&!sb_answer.toString().equals(null)){
						sb_answer.append(",");
						sb_answer.append("2");
					}else{
						sb_answer.append("2");
					}
					
				}
				if (cb_c.isChecked()) {
					if(!sb_answer.toString().equals("")&&!sb_answer.toString().equals(null)){
						sb_answer.append(",");
						sb_answer.append("3");
					}else{
						sb_answer.append("3");
					}
					
				}
				if (cb_d.isChecked()) {
					if(!sb_answer.toString().equals("")&&!sb_answer.toString().equals(null)){
						sb_answer.append(",");
						sb_answer.append("4");
					}else{
						sb_answer.append("4");
					}
					
				}
				if(!cb_a.isChecked()&&!cb_b.isChecked()&&!cb_c.isChecked()&&!cb_d.isChecked()){
					sb_answer.append("");
				}
				answerBean.setAnswer(sb_answer.toString());
			} else if (list_quesent.get(i).getType().equals("3")) {
				// True/false maps true to "1" and false to "0"; nothing checked gives "".
				RadioButton rb_true = (RadioButton) list_view.get(i).findViewById(R.id.rb_true);
				RadioButton rb_error = (RadioButton) list_view.get(i).findViewById(R.id.rb_error);
				if (rb_true.isChecked()) {
					answerBean.setAnswer("1");
				} else if (rb_error.isChecked()) {
					answerBean.setAnswer("0");
				} else {
					answerBean.setAnswer("");
				}
			}
			list_answer.add(answerBean);
		}
		// Builds the JSON text by hand, e.g. [{"id":12,"answer":"1,3"},{"id":13,"answer":""}]; the
		// id is written unquoted, so it must be numeric text for the result to be valid JSON.
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		for (int i = 0; i < list_answer.size(); i++) {
			sb.append("{\"id\":");
			sb.append(list_answer.get(i).getId());
			sb.append(",");
			sb.append("\"answer\":");
			sb.append("\"");
			sb.append(list_answer.get(i).getAnswer());
			sb.append("\"");
			sb.append("}");
			// A comma is added only between entries, never after the last one.
			if (i + 1 < list_answer.size()) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MobclickAgent.onEvent(StartExerciseActivity.this, "doCardItemSelect");
		if (dialog_answersheet.isShowing()) {
			dialog_answersheet.dismiss();
		}
		pager.setCurrentItem(position);
	}

	//保存答案
	private void saveAnswer(String answer) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams requestParams = new RequestParams();
		// Body is {"uid":<uid>,"reportId":<reportId>,"token":"<token>","questions":<array>}; uid
		// and reportId go in unquoted, and the answer array is embedded as built by getAnswer.
		String json = "{\"uid\":"
				+ SharedPreferencesUtils.getInstance(context).getUid()
				+ ",\"reportId\":"
				+ reportId
				+ ",\"token\":\""
				+ SharedPreferencesUtils.getInstance(context)
						.getToken()
				+ "\",\"questions\":" + answer + "}";
		StringEntity entity = null;
		try {
			entity = new StringEntity(json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestParams.setBodyEntity(entity);
		// No wait dialog is shown for this request; a network failure only shows a toast and
		// leaves the activity open.
		http.send(HttpRequest.HttpMethod.POST, "https://api.quiz-service.example/"
				+ "saveReport", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.shortInThread(context, "请检查网络设置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogUtils.e("savareport=" + arg0.result);
						JSONObject jsonObject = JsonUtil
								.getJsonObject(arg0.result);
						boolean retValue = JsonUtil.getBoolean(jsonObject,
								"success");
						// Success closes the activity; a token-check failure opens the home page,
						// and any other failure leaves the user in place.
						if (retValue) {
							finish();
						} else {
							String msg = JsonUtil.getString(jsonObject, "msg");
							if (msg.trim().equals("token校验失败")) {
								Intent it = new Intent(
										StartExerciseActivity.this,HomepageActivity.class);
								startActivity(it);
							}
						}
					}
				});
	}

	// 退出
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key toggles the exit dialog instead of leaving; returning without calling the
		// superclass skips its default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			} else {
				dialog_exit.show();
			}
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

}
