/*
 * Runs a quiz screen. It loads a question set from the server, builds one ViewPager page per
 * question (single-choice, multiple-choice or true/false), lets the user favorite the current
 * question, and either hands the answers to a submit screen or saves them on exit. initGetIntent
 * picks one of two GET endpoints from the "PAGE" extra; both callbacks parse the same question
 * JSON into list_quesent, build pages into list_view and refresh the answer-sheet adapter.
 * list_quesent and list_view are parallel lists indexed by page position, and the favorite,
 * page-change and getAnswer code all depend on that. getAnswer reads the checked state of the
 * inflated views back into a JSON string, which both submit and save use.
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the toolbar buttons and for the buttons of both dialogs,
 * dispatching in onClick by view id, and as the item-click listener for the answer-sheet grid.
 */
public class CountinueCWXTActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ViewPager pager;
	/**
	 * Holds one inflated page per question at the same index as list_quesent; the pager adapter is
	 * built over this same list object.
	 */
	private List<View> list_view = new ArrayList<View>();
	/**
	 * Holds the parsed questions in page order. Setting an entry's answer flag to "1" marks it
	 * answered, after which the answer-sheet adapter is notified.
	 */
	private List<QuesentBean> list_quesent = new ArrayList<QuesentBean>();
	/**
	 * Created in initView and rebuilt from scratch on every getAnswer call.
	 */
	private List<AnswerBean> list_answer;
	private AnswerSheetAdapter adapter_answer;
	private Dialog dialog_answersheet;
	private Dialog dialog_exit;
	/**
	 * Set only on the "LXLS" path, from the REPORTID extra, and used to build that request's URL.
	 */
	private String XITIid;
	private String XITIname;
	/**
	 * Holds the "PAGE" extra that decides which endpoint and which page builder are used.
	 */
	private String page;
	/**
	 * Taken from data.report_id in either load response and sent with both submit and save.
	 */
	private String reportId;
	/**
	 * Assigned to this in initView; the exit dialog and every request use it, so initView must run
	 * first.
	 */
	private Context context;
	private TextView tv_collect;
	private ImageView iv_collect;
	private Chronometer timer;
	/**
	 * Page index captured when the favorite button is tapped, so the response callback updates the
	 * tapped question even if the user has paged on meanwhile.
	 */
	private int pagernumber;

	/**
	 * Edge-glow objects read out of the ViewPager by reflection; they stay null if the reflection
	 * fails.
	 */
	private EdgeEffectCompat leftEdge;
	private EdgeEffectCompat rightEdge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startexercise);
		ActivityUtil.pushActivity(this);
		// initView must come first because it sets context, which initDialog_exit passes to
		// LayoutInflater.from, and creates list_answer, which the page builders clear.
		initView();
		// Creates adapter_answer, so it exists before the request callbacks started by
		// initGetIntent call refreshItem on it.
		initAnswerDialog();
		initDialog_exit();
		// The network load starts last, after every view, dialog and adapter the callbacks touch
		// has been set up.
		initGetIntent();
	}

	// 初始化获取的Intent
	public void initGetIntent() {
		// The PAGE extra must be present because equals is called on it directly; a value other
		// than "LXLS" or "CWXT" sends no request and leaves the pager empty.
		page = getIntent().getStringExtra("PAGE");
		if(page.equals("LXLS")){
				// On the history path, the report id and name come from the REPORTID and
				// REPORTNAME extras, and the id is appended to the URL path after uid and token.
				this.XITIid = getIntent().getStringExtra("REPORTID");
				this.XITIname = getIntent().getStringExtra("REPORTNAME");
				String url = "https://api.quizapp.example/reportReAnswer/uid/"+SharedPreferencesUtils.getInstance(context).getUid()
						+"/token/"+SharedPreferencesUtils.getInstance(context).getToken()+"/reportid/"+XITIid;
				this.initLslxHttp(url);
		}else if(page.equals("CWXT")){
			// On this path, the SUBTYPE and SUBID extras go into the URL path, and the returned
			// questions carry no earlier answers.
			String type = getIntent().getStringExtra("SUBTYPE");
			String subId = getIntent().getStringExtra("SUBID");
			this.XITIname = getIntent().getStringExtra("SUBNAME");
			String url = "https://api.quizapp.example/getQuestionFw/uid/"
					+ SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
					+ SharedPreferencesUtils.getInstance(context).getToken() + "/type/" + type + "/subid/" + subId;
			this.initHttp(url);
		}
	}

	// 练习历史请求
	public void initLslxHttp(String path) {
		// A new HttpUtils is created per call, and a cache expiry of 0 makes each GET fetch fresh
		// data instead of reusing an earlier cached response.
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		LogUtils.e("path=" + path);
		// The wait dialog is shown before the send and removed at the top of both callbacks, so it
		// closes on success and on failure alike.
		WaitDialog.getInstance().showDiaolog(context);
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jo = JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.getQuestion=" + arg0.result);
				// Only a true "success" flag leads to parsing; otherwise the "msg" field decides
				// between returning to the home screen and showing a toast.
				if (JsonUtil.getBoolean(jo, "success")) {
					JSONObject data = JsonUtil.getJsonObject(jo, "data");
					// 获得reportId
					reportId = JsonUtil.getString(data, "report_id");
					// 题目数据
					JSONArray question = JsonUtil.getJsonArray(data, "questions");
					// Cleared before refilling, so a repeated load replaces the questions instead
					// of appending to them.
					list_quesent.clear();
					if (question != null) {
						for (int i = 0; i < question.length(); i++) {
							JSONObject jo_question = JsonUtil.getJsonObject(question, i);
							QuesentBean mQuesentBean = new QuesentBean();

							String id = JsonUtil.getString(jo_question, "id");
							String type = JsonUtil.getString(jo_question, "type");
							String stem = JsonUtil.getString(jo_question, "stem");
							String my_answer = JsonUtil.getString(jo_question, "my_answer");
							String isCollected = JsonUtil.getString(jo_question, "isCollected");
							JSONArray choice = JsonUtil.getJsonArray(jo_question, "choice");

							if (choice != null) {
								for (int a = 0; a < choice.length(); a++) {

									JSONObject jo_choice = JsonUtil.getJsonObject(choice, a);
									String tip = JsonUtil.getString(jo_choice, "tip");
									String chooice = JsonUtil.getString(jo_choice, "choice");
									// Options are matched by their tip letter, so their order in
									// the server array does not matter; a tip other than A to D is
									// dropped.
									if (tip.equals("A")) {
										mQuesentBean.setA(chooice);
									} else if (tip.equals("B")) {
										mQuesentBean.setB(chooice);
									} else if (tip.equals("C")) {
										mQuesentBean.setC(chooice);
									} else if (tip.equals("D")) {
										mQuesentBean.setD(chooice);
									}
								}
							}

							mQuesentBean.setType(type);
							mQuesentBean.setTitle(stem);
							mQuesentBean.setId(id);
							mQuesentBean.setIsCollected(isCollected);
							// The number is the 1-based position as a string; the first question
							// gets "1".
							mQuesentBean.setNumber("" + (i + 1));
							// my_answer is stored only on this path; initLslxQuesentView reads it
							// to restore the earlier selections.
							mQuesentBean.setMy_answer(my_answer);
							list_quesent.add(mQuesentBean);
						}
					}
					// Pages are built before the answer sheet is refreshed, and both read the same
					// list_quesent.
					CountinueCWXTActivity.this.initLslxQuesentView(list_quesent);
					adapter_answer.refreshItem(list_quesent);
				} else {
					String msg = JsonUtil.getString(jo, "msg");
					// A token-check failure message sends the user to HomepageActivity; any other
					// message is shown as a toast.
					if (msg.trim().equals("token校验失败")) {
						Intent intent = new Intent(CountinueCWXTActivity.this, HomepageActivity.class);
						CountinueCWXTActivity.this.startActivity(intent);
					} else {
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	// 获取数据
	public void initHttp(String path) {
		// Follows the same request and parse flow as initLslxHttp, except that my_answer is not
		// read and pages are built by initQuesentView, which restores nothing.
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		LogUtils.e("path=" + path);
		WaitDialog.getInstance().showDiaolog(context);
		utils.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortInThread(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				JSONObject jo = JsonUtil.getJsonObject(arg0.result);
				LogUtils.e("arg0.result.getQuestion=" + arg0.result);
				if (JsonUtil.getBoolean(jo, "success")) {
					JSONObject data = JsonUtil.getJsonObject(jo, "data");
					// 获得reportId
					reportId = JsonUtil.getString(data, "report_id");
					// 题目数据
					JSONArray question = JsonUtil.getJsonArray(data, "questions");
					list_quesent.clear();
					if (question != null) {
						for (int i = 0; i < question.length(); i++) {
							JSONObject jo_question = JsonUtil.getJsonObject(question, i);
							QuesentBean mQuesentBean = new QuesentBean();

							String id = JsonUtil.getString(jo_question, "id");
							String type = JsonUtil.getString(jo_question, "type");
							String stem = JsonUtil.getString(jo_question, "stem");
							String isCollected = JsonUtil.getString(jo_question, "isCollected");
							JSONArray choice = JsonUtil.getJsonArray(jo_question, "choice");

							if (choice != null) {
								for (int a = 0; a < choice.length(); a++) {

									JSONObject jo_choice = JsonUtil.getJsonObject(choice, a);
									String tip = JsonUtil.getString(jo_choice, "tip");
									String chooice = JsonUtil.getString(jo_choice, "choice");
									if (tip.equals("A")) {
										mQuesentBean.setA(chooice);
									} else if (tip.equals("B")) {
										mQuesentBean.setB(chooice);
									} else if (tip.equals("C")) {
										mQuesentBean.setC(chooice);
									} else if (tip.equals("D")) {
										mQuesentBean.setD(chooice);
									}
								}
							}

							mQuesentBean.setType(type);
							mQuesentBean.setTitle(stem);
							mQuesentBean.setId(id);
							mQuesentBean.setIsCollected(isCollected);
							mQuesentBean.setNumber("" + (i + 1));
							list_quesent.add(mQuesentBean);
						}
					}
					// Pages are built from the freshly parsed list, and then the answer sheet is
					// refreshed from it.
					CountinueCWXTActivity.this.initQuesentView(list_quesent);
					adapter_answer.refreshItem(list_quesent);
				} else {
					String msg = JsonUtil.getString(jo, "msg");

					if (msg.trim().equals("token校验失败")) {
						Intent intent = new Intent(CountinueCWXTActivity.this, HomepageActivity.class);
						CountinueCWXTActivity.this.startActivity(intent);
					} else {
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	// 根据题目生成页面，并回显已作答的答案
	public void initLslxQuesentView(List<QuesentBean> quesent) {
		// Clears the previous answers and pages so a reload starts from an empty pager list.
		list_answer.clear();
		if (list_view != null && list_view.size() > 0) {
			list_view.clear();
		}
		// With no questions it returns right after clearing, so the favorite label and icon keep
		// their previous state.
		if (quesent.isEmpty()) {
			return;
		}
		// The label starts from the first question because page 0 is shown first; onPageSelected
		// keeps it in sync after that. A value other than "0" or "1" leaves the label unchanged.
		String isCollected = quesent.get(0).getIsCollected();
		if (isCollected.equals("0")) {
			tv_collect.setText("收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_false);
		} else if (isCollected.equals("1")) {
			tv_collect.setText("已收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_true);
		}
		for (int i = 0; i < quesent.size(); i++) {
			String type = quesent.get(i).getType();
			// j is the 1-based page number, declared final so the listeners can capture it. It is
			// also the index of the next page, so setCurrentItem(j) moves forward one page.
			final int j = i + 1;
			View view = null;
			if (type.equals("1")) {
				view = View.inflate(this, R.layout.activity_start_single, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);
				RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_single);
				tv_name.setText(XITIname);
				tv_title.setText("单选题:" + quesent.get(i).getTitle());
				tv_a.setText("A." + quesent.get(i).getA());
				tv_b.setText("B." + quesent.get(i).getB());
				tv_c.setText("C." + quesent.get(i).getC());
				tv_d.setText("D." + quesent.get(i).getD());

				// For single choice, my_answer "1" to "4" maps to options A to D, the same
				// encoding getAnswer writes back; setAnswer("1") only marks the question as
				// answered.
				String my_answer = quesent.get(i).getMy_answer().trim();
				RadioButton rb_single_a = (RadioButton) view.findViewById(R.id.rb_single_a);
				RadioButton rb_single_b = (RadioButton) view.findViewById(R.id.rb_single_b);
				RadioButton rb_single_c = (RadioButton) view.findViewById(R.id.rb_single_c);
				RadioButton rb_single_d = (RadioButton) view.findViewById(R.id.rb_single_d);
				// Selections are restored before the change listener is attached below, so
				// restoring an earlier answer does not trigger auto-advance or open the answer
				// sheet.
				if (my_answer.equals("1")) {
					rb_single_a.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("2")) {
					rb_single_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("3")) {
					rb_single_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("4")) {
					rb_single_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}

				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
				// Any selection marks the question answered. For example, with 10 questions,
				// choosing on page j=4 moves to index 4 (the fifth page), while choosing on j=10
				// opens the answer sheet instead.
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						list_quesent.get(j - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (j >= list_quesent.size()) {
							// The sheet is dismissed before show, so it is displayed once even if
							// it is already open.
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else {
							pager.setCurrentItem(j);
						}
					}
				});
			} else if (type.equals("2")) {
				// Multiple-choice pages get no change listener; their answered flag is recomputed
				// when a drag starts, in onPageScrollStateChanged.
				view = View.inflate(this, R.layout.activity_start_many, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);
				tv_name.setText(XITIname);
				tv_title.setText("多选题:" + quesent.get(i).getTitle());
				tv_a.setText("A." + quesent.get(i).getA());
				tv_b.setText("B." + quesent.get(i).getB());
				tv_c.setText("C." + quesent.get(i).getC());
				tv_d.setText("D." + quesent.get(i).getD());

				// my_answer holds comma-separated option numbers in ascending order with no
				// spaces; each combination is matched exactly. For example, "1,3,4" checks A, C
				// and D, while "3,1" or "1, 3" matches nothing and leaves every box unchecked.
				String my_answer = quesent.get(i).getMy_answer().trim();

				CheckBox cb_a = (CheckBox) view.findViewById(R.id.cb_a);
				CheckBox cb_b = (CheckBox) view.findViewById(R.id.cb_b);
				CheckBox cb_c = (CheckBox) view.findViewById(R.id.cb_c);
				CheckBox cb_d = (CheckBox) view.findViewById(R.id.cb_d);
				if (my_answer.equals("1")) {
					cb_a.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("2")) {
					cb_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("3")) {
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("4")) {
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}

				if (my_answer.equals("1,2")) {
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,2,3")) {
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,2,4")) {
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,2,3,4")) {
					cb_a.setChecked(true);
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,3")) {
					cb_a.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,3,4")) {
					cb_a.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("1,4")) {
					cb_a.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("2,3")) {
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("2,3,4")) {
					cb_b.setChecked(true);
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("2,4")) {
					cb_b.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("3,4")) {
					cb_c.setChecked(true);
					cb_d.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}

				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
			} else if (type.equals("3")) {
				// For true/false, "1" checks the true button and "0" checks the error button, the
				// same values getAnswer produces; anything else leaves both unchecked and the
				// question unanswered.
				view = View.inflate(this, R.layout.activity_start_judge, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_name.setText(XITIname);
				tv_title.setText("判断题:" + quesent.get(i).getTitle());
				String my_answer = quesent.get(i).getMy_answer().trim();
				RadioButton rb_error = (RadioButton) view.findViewById(R.id.rb_error);
				RadioButton rb_true = (RadioButton) view.findViewById(R.id.rb_true);
				if (my_answer.equals("1")) {
					rb_true.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				if (my_answer.equals("0")) {
					rb_error.setChecked(true);
					list_quesent.get(i).setAnswer("1");
				}
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
				RadioGroup rg_judge = (RadioGroup) view.findViewById(R.id.rg_judge);
				// Attached after the restore above, so only user taps run it; it advances or opens
				// the sheet the same way as for single choice.
				rg_judge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						list_quesent.get(j - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (j >= list_quesent.size()) {
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else {
							pager.setCurrentItem(j);
						}
					}
				});
			}
			// A type other than 1, 2 or 3 leaves view null, and the null is still added, so
			// list_view indexes stay aligned with list_quesent.
			list_view.add(view);
			// Runs on every iteration, so the pager gets a new adapter over the growing list and
			// returns to page 0 each time; the adapter set after the last question is the one left
			// in place.
			initPagerView();
		}
	}


	// 根据题目生成页面
	public void initQuesentView(List<QuesentBean> quesent) {
		// Same page construction as initLslxQuesentView, without restoring earlier answers, so
		// every question starts with nothing selected.
		list_answer.clear();
		if (list_view != null && list_view.size() > 0) {
			list_view.clear();
		}
		if (quesent.isEmpty()) {
			return;
		}
		// The first question's favorite flag sets the initial label, since page 0 is shown first.
		String isCollected = quesent.get(0).getIsCollected();
		if (isCollected.equals("0")) {
			tv_collect.setText("收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_false);
		} else if (isCollected.equals("1")) {
			tv_collect.setText("已收藏");
			iv_collect.setImageResource(R.drawable.ic_collect_true);
		}
		for (int i = 0; i < quesent.size(); i++) {
			String type = quesent.get(i).getType();
			// j is the 1-based page number and also the index of the next page for the
			// auto-advance below.
			final int j = i + 1;
			View view = null;
			if (type.equals("1")) {
				view = View.inflate(this, R.layout.activity_start_single, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);
				RadioGroup rg = (RadioGroup) view.findViewById(R.id.rg_single);
				tv_name.setText(XITIname);
				tv_title.setText("单选题:" + quesent.get(i).getTitle());
				tv_a.setText("A." + quesent.get(i).getA());
				tv_b.setText("B." + quesent.get(i).getB());
				tv_c.setText("C." + quesent.get(i).getC());
				tv_d.setText("D." + quesent.get(i).getD());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
				// Selecting any option marks the question answered, then moves to the next page
				// or, on the last question, opens the answer sheet.
				rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						list_quesent.get(j - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (j >= list_quesent.size()) {
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else {
							pager.setCurrentItem(j);
						}
					}
				});
			} else if (type.equals("2")) {
				// No listener is attached here; the answered state of this page is updated when a
				// drag starts.
				view = View.inflate(this, R.layout.activity_start_many, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
				TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
				TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
				TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);
				tv_name.setText(XITIname);
				tv_title.setText("多选题:" + quesent.get(i).getTitle());
				tv_a.setText("A." + quesent.get(i).getA());
				tv_b.setText("B." + quesent.get(i).getB());
				tv_c.setText("C." + quesent.get(i).getC());
				tv_d.setText("D." + quesent.get(i).getD());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
			} else if (type.equals("3")) {
				view = View.inflate(this, R.layout.activity_start_judge, null);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_subname);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				tv_name.setText(XITIname);
				tv_title.setText("判断题:" + quesent.get(i).getTitle());
				TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
				TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
				tv_all.setText("" + quesent.size());
				tv_now.setText("" + j);
				RadioGroup rg_judge = (RadioGroup) view.findViewById(R.id.rg_judge);
				// Advances or opens the answer sheet in the same way as the single-choice
				// listener.
				rg_judge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						list_quesent.get(j - 1).setAnswer("1");
						adapter_answer.notifyDataSetChanged();
						if (j >= list_quesent.size()) {
							if (dialog_answersheet.isShowing()) {
								dialog_answersheet.dismiss();
							}
							dialog_answersheet.show();
						} else {
							pager.setCurrentItem(j);
						}
					}
				});
			}
			// Adds even a null view, so page positions keep matching question indexes.
			list_view.add(view);
			initPagerView();
		}
	}

	/**
	 * 设置ViewPager的适配器
	 */
	public void initPagerView() {
		// The adapter wraps the shared list_view itself, and the pager is reset to the first page.
		StartExepciseVPAdapter adapter = new StartExepciseVPAdapter(CountinueCWXTActivity.this, list_view);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			MobclickAgent.onEvent(this, "doBack");
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			}
			dialog_exit.show();
			break;
		case R.id.ll_collect:
			MobclickAgent.onEvent(this, "doFavorite");
			// The current page index selects the question id and is kept for the callback to
			// update.
			pagernumber = pager.getCurrentItem();
			String questionid = list_quesent.get(pagernumber).getId();
			// The label text decides the request: the not-favorited label sends a collect request
			// and the favorited label sends a remove request.
			if (tv_collect.getText().toString().equals("收藏")) {
				collectExercise(questionid);
			} else if (tv_collect.getText().toString().equals("已收藏")) {
				removeCollect(questionid);
			}
			break;
		case R.id.ll_answersheet:
			MobclickAgent.onEvent(this, "doCard");
			if (dialog_answersheet.isShowing()) {
				dialog_answersheet.dismiss();
			}
			dialog_answersheet.show();
			break;
		case R.id.tv_submit:
			MobclickAgent.onEvent(this, "doCardSubmit");
			// Submitting works from the live page views through getAnswer, not from the answered
			// flags.
			initSumbit();
			break;
		case R.id.tv_cancel:
			MobclickAgent.onEvent(this, "doCardCancel");
			if (dialog_answersheet.isShowing()) {
				dialog_answersheet.dismiss();
			}
			break;
		case R.id.tv_quxiao:
			// 取消
			MobclickAgent.onEvent(this, "doBackCancel");
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			}
			break;
		case R.id.tv_sure:
			// 确定
			MobclickAgent.onEvent(this, "doBackOK");
			// getAnswer returns "[]" only when list_quesent is empty, since every question adds an
			// entry, answered or not.
			String str_save = getAnswer().toString().trim();
			if (str_save.equals("[]")) {
				finish();
			} else {
				// Sends the answers together with reportId and the stored uid and token.
				saveAnswer(str_save);
			}
			LogUtils.e("questions====save==" + str_save);
			finish();
			break;
		default:
			break;
		}
	}

	public void collectExercise(final String id) {
		// Posts uid, token and the question id as form body parameters.
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
		params.addBodyParameter("qid", id);
		WaitDialog.getInstance().showDiaolog(context);
		utils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/collect/", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("collect=" + arg0.result);
				JSONObject jo = JsonUtil.getJsonObject(arg0.result);
				// On success, the label, the icon and the question's isCollected flag all change
				// to favorited, so onPageSelected shows the right state when the user returns to
				// that page.
				if (JsonUtil.getBoolean(jo, "success")) {
					ToastUtil.shortNormal(context, "收藏成功");
					tv_collect.setText("已收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_true);
					list_quesent.get(pagernumber).setIsCollected("1");
				} else {
					String msg = JsonUtil.getString(jo, "msg");
					if (msg.trim().equals("token校验失败")) {
						Intent intent = new Intent(CountinueCWXTActivity.this, HomepageActivity.class);
						CountinueCWXTActivity.this.startActivity(intent);
					} else {
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	public void removeCollect(final String id) {
		// Mirrors collectExercise against the remove endpoint with the same body parameters.
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
		params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
		params.addBodyParameter("qid", id);
		LogUtils.e("uid=" + SharedPreferencesUtils.getInstance(context).getUid() + "=qid=" + id);
		WaitDialog.getInstance().showDiaolog(context);
		utils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/removeCollect/", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				WaitDialog.getInstance().remoreDialog();
				ToastUtil.shortNormal(context, "请检查网络设置");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				WaitDialog.getInstance().remoreDialog();
				LogUtils.e("collect=" + arg0.result);
				JSONObject jo = JsonUtil.getJsonObject(arg0.result);
				// On success, everything switches back to not favorited, and the stored flag for
				// the tapped page becomes "0".
				if (JsonUtil.getBoolean(jo, "success")) {
					ToastUtil.shortNormal(context, "取消收藏成功");
					tv_collect.setText("收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_false);
					list_quesent.get(pagernumber).setIsCollected("0");
				} else {
					String msg = JsonUtil.getString(jo, "msg");
					if (msg.trim().equals("token校验失败")) {
						Intent intent = new Intent(CountinueCWXTActivity.this, HomepageActivity.class);
						CountinueCWXTActivity.this.startActivity(intent);
					} else {
						ToastUtil.shortNormal(context, msg);
					}
				}
			}
		});
	}

	// 选择完毕提交
	public void initSumbit() {
		// The answer sheet is closed before the submit screen opens; this activity stays on the
		// stack.
		if (dialog_answersheet.isShowing()) {
			dialog_answersheet.dismiss();
		}
		Intent intent = new Intent(this, SumbitActivity.class);
		intent.putExtra("reportId", reportId);
		// Answers are serialised at this moment from the checked state of the page views.
		intent.putExtra("questions", getAnswer());
		// The subject name passed on is the fixed string "error", not XITIname.
		intent.putExtra("subjectName", "error");
		startActivity(intent);
	}

	/**
	 * 获取答案
	 */
	public String getAnswer() {
		// Rebuilds list_answer from the checked state of each page view, so list_view must still
		// align with list_quesent at the moment this runs.
		list_answer.clear();
		for (int i = 0; i < list_quesent.size(); i++) {
			AnswerBean bean = new AnswerBean();
			bean.setId(list_quesent.get(i).getId());
			// For single choice, the first checked option in A-to-D order wins, mapping A to "1"
			// up to D to "4"; with none checked the answer is an empty string.
			if (list_quesent.get(i).getType().equals("1")) {
				RadioButton rb_single_a = (RadioButton) list_view.get(i).findViewById(R.id.rb_single_a);
				RadioButton rb_single_b = (RadioButton) list_view.get(i).findViewById(R.id.rb_single_b);
				RadioButton rb_single_c = (RadioButton) list_view.get(i).findViewById(R.id.rb_single_c);
				RadioButton rb_single_d = (RadioButton) list_view.get(i).findViewById(R.id.rb_single_d);
				if (rb_single_a.isChecked()) {
					bean.setAnswer("1");
				} else if (rb_single_b.isChecked()) {
					bean.setAnswer("2");
				} else if (rb_single_c.isChecked()) {
					bean.setAnswer("3");
				} else if (rb_single_d.isChecked()) {
					bean.setAnswer("4");
				} else {
					bean.setAnswer("");
				}
			} else if (list_quesent.get(i).getType().equals("2")) {
				// For multiple choice, the checked options are joined with commas in A-to-D order;
				// A and C checked gives "1,3", and nothing checked gives "".
				StringBuffer sb = new StringBuffer();
				CheckBox cb_a = (CheckBox) list_view.get(i).findViewById(R.id.cb_a);
				CheckBox cb_b = (CheckBox) list_view.get(i).findViewById(R.id.cb_b);
				CheckBox cb_c = (CheckBox) list_view.get(i).findViewById(R.id.cb_c);
				CheckBox cb_d = (CheckBox) list_view.get(i).findViewById(R.id.cb_d);
				if (cb_a.isChecked()) {
					sb.append("1");
				}
				// A comma is written only when the buffer already holds something, so B alone
				// gives "2" and A plus B gives "1,2".
				if (cb_b.isChecked()) {
					if (sb.toString().equals("") || sb.toString().equals(null)) {
						sb.append("2");
					} else {
						sb.append(",");
						sb.append("2");
					}
				}
				if (cb_c.isChecked()) {
					if (sb.toString().equals("") || sb.toString().equals(null)) {
						sb.append("3");
					} else {
						sb.append(",");
						sb.append("3");
					}
				}
				if (cb_d.isChecked()) {
					if (sb.toString().equals("") || sb.toString().equals(null)) {
						sb.append("4");
					} else {
						sb.append(",");
						sb.append("4");
					}
				}
				if (!cb_a.isChecked() && !cb_b.isChecked() && !cb_c.isChecked() && !cb_d.isChecked()) {
					sb.append("");
				}
				bean.setAnswer(sb.toString());
			} else if (list_quesent.get(i).getType().equals("3")) {
				RadioButton rb_true = (RadioButton) list_view.get(i).findViewById(R.id.rb_true);
				RadioButton rb_error = (RadioButton) list_view.get(i).findViewById(R.id.rb_error);
				if (rb_true.isChecked()) {
					bean.setAnswer("1");
				} else if (rb_error.isChecked()) {
					bean.setAnswer("0");
				} else {
					bean.setAnswer("");
				}
			}
			list_answer.add(bean);
		}
		// Builds the JSON by hand with the id unquoted and the answer quoted; ids 7 and 9 give
		// [{"id":7,"answer":"1,3"},{"id":9,"answer":""}]. A non-numeric id would produce invalid
		// JSON.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int c = 0; c < list_answer.size(); c++) {
			buffer.append("{\"id\":");
			buffer.append(list_answer.get(c).getId());
			buffer.append(",");
			buffer.append("\"answer\":");
			buffer.append("\"");
			buffer.append(list_answer.get(c).getAnswer());
			buffer.append("\"");
			buffer.append("}");
			// A separator is written only between entries, so no comma follows the last one.
			if ((c + 1) < list_answer.size()) {
				buffer.append(",");
			}
		}
		buffer.append("]");
		return buffer.toString();
	}

	// 初始化答题卡
	public void initAnswerDialog() {
		// The answer sheet is anchored to the top of the window and sized to the full display
		// width.
		dialog_answersheet = new Dialog(this, R.style.Dialog_answersheet);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_answersheet, null);
		dialog_answersheet.setContentView(view);
		dialog_answersheet.setCanceledOnTouchOutside(true);
		dialog_answersheet.getWindow().setGravity(Gravity.TOP);
		Window window = dialog_answersheet.getWindow();
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (int) (d.getWidth() * 1);
		window.setAttributes(wl);

		GridView gridview = (GridView) view.findViewById(R.id.gv_answersheet);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_submit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		// The adapter is created here before any request callback calls refreshItem or
		// notifyDataSetChanged on it.
		adapter_answer = new AnswerSheetAdapter(this);
		gridview.setAdapter(adapter_answer);
		// A tap on a grid cell goes to onItemClick, which uses the cell position as the page
		// index.
		gridview.setOnItemClickListener(this);
	}

	// 初始化退出的Dialog
	public void initDialog_exit() {
		dialog_exit = new Dialog(this, R.style.Dialog);
		// Inflates through context, which is null until initView has run.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit, null);
		dialog_exit.setContentView(view);
		dialog_exit.setCanceledOnTouchOutside(true);
		// The confirm and cancel buttons are dispatched by id in onClick as tv_sure and tv_quxiao.
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_quxiao);
		tv_submit.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
	}

	public void initView() {
		this.context = this;
		this.pager = (ViewPager) findViewById(R.id.pager);
		this.timer = (Chronometer) findViewById(R.id.cm_timer);
		// The "00:" prefix goes in front of the Chronometer's elapsed minutes and seconds, so five
		// and a half minutes shows as 00:05:30; timing starts when the screen is created.
		timer.setFormat("00:%s");
		timer.start();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.ll_collect).setOnClickListener(this);
		findViewById(R.id.ll_answersheet).setOnClickListener(this);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		// list_answer must exist before the page builders or getAnswer call clear on it.
		list_answer = new ArrayList<AnswerBean>();
		try {
			// Reads the pager's private edge-effect fields by reflection. If the field names are
			// not found, the exception is printed and both edges stay null, which the scroll-state
			// check tests for.
			Field leftEdgeField = pager.getClass().getDeclaredField("mLeftEdge");
			Field rightEdgeField = pager.getClass().getDeclaredField("mRightEdge");
			if (leftEdgeField != null && rightEdgeField != null) {
				leftEdgeField.setAccessible(true);
				rightEdgeField.setAccessible(true);
				leftEdge = (EdgeEffectCompat) leftEdgeField.get(pager);
				rightEdge = (EdgeEffectCompat) rightEdgeField.get(pager);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//修改viewpager的滑动速度
		try {
			// Replaces the pager's private scroller with a FixedSpeedScroller using an
			// accelerating interpolator and a 350 duration; any failure is swallowed and the
			// default scroller stays.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(pager.getContext(),
					new AccelerateInterpolator());
			mField.set(pager, mScroller);
			mScroller.setmDuration(350);
		} catch (Exception e) {
		}

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Each newly selected page refreshes the favorite label from its question's flag;
				// any value other than "0" shows the page as favorited.
				if (list_quesent.get(arg0).getIsCollected().equals("0")) {
					tv_collect.setText("收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_false);
				} else {
					tv_collect.setText("已收藏");
					iv_collect.setImageResource(R.drawable.ic_collect_true);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// An unfinished right edge effect means the user is pulling past the last page, so
				// the answer sheet opens and its contents are refreshed.
				if (null != rightEdge && !rightEdge.isFinished()) { // 最后一页继续右滑时弹出答题卡
					dialog_answersheet.show();
					adapter_answer.notifyDataSetChanged();
				}

				int current = pager.getCurrentItem();

				// Multiple-choice pages have no listener, so when a drag begins, the current
				// page's answered flag is recomputed from its four checkboxes; errors, such as an
				// empty question list, are ignored.
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING){//开始拖动时更新多选题的作答状态
					try {
						if (list_quesent.get(current).getType().equals("2")) {
							CheckBox cb_a = (CheckBox) list_view.get(current).findViewById(R.id.cb_a);
							CheckBox cb_b = (CheckBox) list_view.get(current).findViewById(R.id.cb_b);
							CheckBox cb_c = (CheckBox) list_view.get(current).findViewById(R.id.cb_c);
							CheckBox cb_d = (CheckBox) list_view.get(current).findViewById(R.id.cb_d);
							if (cb_a.isChecked() || cb_b.isChecked() || cb_c.isChecked() || cb_d.isChecked()) {
								list_quesent.get(current).setAnswer("1");
								adapter_answer.notifyDataSetChanged();
							} else {
								list_quesent.get(current).setAnswer("0");
								adapter_answer.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
					}

				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this, "doCardItemSelect");
		if (dialog_answersheet.isShowing()) {
			dialog_answersheet.dismiss();
		}
		// The grid position is used directly as the page index, relying on the sheet listing
		// questions in page order.
		pager.setCurrentItem(position);
	}

	// 保存提交
	private void saveAnswer(final String questions) {
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		// Builds the request body by hand with uid and reportId unquoted, the token quoted, and
		// the questions array from getAnswer embedded as is.
		final StringBuilder json = new StringBuilder();
		json.append("{\"uid\":");
		json.append(SharedPreferencesUtils.getInstance(context).getUid());
		json.append(",\"reportId\":");
		json.append(reportId);
		json.append(",\"token\":\"");
		json.append(SharedPreferencesUtils.getInstance(context).getToken());
		json.append("\",\"questions\":");
		json.append(questions);
		json.append("}");	
		StringEntity entity = null;

		try {
			// If the entity cannot be created, the exception is printed and a null entity is set
			// on the params.
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		params.setBodyEntity(entity);
		utils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/saveReport", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// No wait dialog is shown for this request, so failure only shows a toast.
				ToastUtil.shortInThread(context, "请检查网络设置");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogUtils.e("savareport=" + arg0.result);
				JSONObject jo = JsonUtil.getJsonObject(arg0.result);
				// The activity finishes on a successful save; a token-check failure message opens
				// HomepageActivity instead, and any other failure is not shown.
				if (JsonUtil.getBoolean(jo, "success")) {
					finish();
				} else {
					String msg = JsonUtil.getString(jo, "msg");
					if (msg.trim().equals("token校验失败")) {
						Intent intent = new Intent(CountinueCWXTActivity.this, HomepageActivity.class);
						CountinueCWXTActivity.this.startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key toggles the exit dialog. Super is not called for it, so the
		// default back handling in onKeyUp does not run; other keys fall through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (dialog_exit.isShowing()) {
				dialog_exit.dismiss();
			} else {
				dialog_exit.show();
			}
			return false;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}


}
