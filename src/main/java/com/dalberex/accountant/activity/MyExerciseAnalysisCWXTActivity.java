/*
 * Shows a swipeable set of question-analysis pages for one subject in one of three modes read from
 * the intent: "SCXT" fetches the collected-question list, "CWXT" fetches the wrong-question list,
 * and "JUMP" takes a list already stored in the Jump singleton. onCreate must run initView, then
 * initAnswerDialog, then initGetIntent. Each mode fills list_quesent, and initQuesentView turns it
 * into one page per question in the same order, so a pager position, a grid position in the
 * answer-sheet dialog and a list index all name the same question. The collect button, the
 * page-change listener and the delete-wrong-question button all read list_quesent at the pager's
 * current item. Collect and uncollect POSTs update both the label and the entry's isCollected
 * flag, while deleting a wrong question hands the remaining list to JumpActivity through Jump and
 * closes this screen.
 */
package com.dalberex.accountant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.AnalysisAdapter;
import com.dalberex.accountant.adapter.MyExeAnaAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.AnalysisBean;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.Jump;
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
 * Handles its own button clicks through onClick, and clicks on the answer-sheet grid through
 * onItemClick, so each clickable view only has to register this activity as its listener.
 */
public class MyExerciseAnalysisCWXTActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set to this activity in initView and used by the toasts, the wait dialog and the preference
     * reads, so initView has to run before any request method.
     */
    private Context context;
    /**
     * Answer-sheet dialog built once in initAnswerDialog and then only shown or dismissed, never
     * rebuilt.
     */
    private Dialog dialog_analysis;
    private ViewPager pager;
    /**
     * One inflated page per question, built in the same order as list_quesent so that page i
     * always belongs to list_quesent.get(i); initQuesentView clears and rebuilds it.
     */
    private List<View> list_view = new ArrayList<View>();
    /**
     * Pager adapter over list_view; initPagerView replaces it with a new instance each time the
     * pages are rebuilt.
     */
    private AnalysisAdapter adapter;
    /**
     * Grid adapter inside the answer-sheet dialog, refreshed with the same list as the pager so a
     * grid position can be passed straight to pager.setCurrentItem.
     */
    private MyExeAnaAdapter adapter_dialog;
    /**
     * Current questions; emptied and refilled by each list response, or replaced outright by the
     * Jump list in JUMP mode. Every lookup by pager position depends on its order matching the
     * pages.
     */
    private List<AnalysisBean> list_quesent = new ArrayList<AnalysisBean>();
    /**
     * Subject id from the "SUBID" extra, placed in the subid segment of both list request paths.
     */
    private String subId;
    private String name_report;    //作业报告名称
    /**
     * Mode from the "PAGE" extra: "SCXT", "CWXT" or "JUMP". It decides which list is loaded,
     * whether the delete button shows, and how the collect label is set.
     */
    private String page;
    /**
     * Value from the "SUBTYPE" extra, placed in the type segment of the list request paths.
     */
    private String subType;
    /**
     * Delete-wrong-question button, hidden in SCXT mode and shown in CWXT mode.
     */
    private LinearLayout ll_deleteerror;
    /**
     * Collect label; its text also serves as the collect state, since onClick reads "收藏" as not
     * yet collected and "已收藏" as collected to choose between collectExercise and removeCollect.
     */
    private TextView tv_collect;
    private ImageView iv_collect;
    /**
     * Pager index saved when the collect button is clicked; removeCollect's success callback uses
     * it to reset that entry's isCollected, so the entry changed is the one shown at click time,
     * not at response time.
     */
    private int pagernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView comes first because the other two steps use its views and context;
        // initAnswerDialog must come before initGetIntent because the JUMP path calls
        // adapter_dialog.refreshItem synchronously.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);

        initView();
        initAnswerDialog();
        initGetIntent();
    }

    /**
     * 加载控件
     */
    public void initView() {

        // Stored first because the listeners and requests set up later all use it.
        context = this;
        pager = (ViewPager) findViewById(R.id.pager);
        // All four buttons send their clicks to onClick, which dispatches on the view id.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_answersheet).setOnClickListener(this);
        findViewById(R.id.ll_deleteerror).setOnClickListener(this);
        // Looked up a second time and kept in a field so initGetIntent can change its visibility
        // per mode.
        ll_deleteerror = (LinearLayout) findViewById(R.id.ll_deleteerror);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        // This tv_answer is found in the activity layout; it is a different view from the
        // tv_answer each question page inflates later.
        TextView tv_answer = (TextView) findViewById(R.id.tv_answer);
        tv_answer.setText("题目卡");

        // Keeps the collect label in step with the question that is now on screen as the user
        // swipes.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // In SCXT mode the label is set to collected first; the isCollected check below
                // overrides it only when the entry's flag is "0" or "1".
                if(page != null) {
                    if(page.equals("SCXT")){
                        tv_collect.setText("已收藏");
                        iv_collect.setImageResource(R.drawable.ic_collect_true);
                    }
                }
               // The pager position indexes list_quesent directly because the pages were built in
               // list order.
               String flag_collect = list_quesent.get(position).getIsCollected();
                // A null flag or any value other than "0" or "1" leaves the label as the previous
                // page had it.
                if(flag_collect != null){
                    if (flag_collect.equals("0")) {
                        tv_collect.setText("收藏");
                        iv_collect.setImageResource(R.drawable.ic_collect_false);
                    } else if (flag_collect.equals("1")) {
                        tv_collect.setText("已收藏");
                        iv_collect.setImageResource(R.drawable.ic_collect_true);
                    }
                }
            }

            // Required by the listener interface; scrolling needs no handling here.
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            // Required by the listener interface; state changes need no handling here.
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 加载答题卡布局
     */
    public void initAnswerDialog() {
        // The dialog gets its own style and a content view inflated without a parent, so the
        // dialog window supplies the layout parameters.
        dialog_analysis = new Dialog(this, R.style.Dialog_answersheet);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_analysis, null);
        TextView tv_gone = (TextView) view.findViewById(R.id.tv_gone);
        tv_gone.setText("隐藏题目卡");
        dialog_analysis.setContentView(view);
        dialog_analysis.setCanceledOnTouchOutside(true);
        // 设置窗口中的位置
        dialog_analysis.getWindow().setGravity(Gravity.TOP);

        // The width is forced to the full display width; the factor of 1 keeps it unchanged, e.g.
        // a 1080-pixel display gives a 1080-pixel dialog.
        Window window = dialog_analysis.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1);
        window.setAttributes(p);

        // The grid lists the questions for quick navigation; an item click goes to onItemClick
        // with a position equal to the question's pager index.
        GridView gv_analysis = (GridView) view.findViewById(R.id.gv_analysis);
        // The hide text is routed to onClick's tv_gone case, which dismisses the dialog.
        tv_gone.setOnClickListener(this);
        adapter_dialog = new MyExeAnaAdapter(this);
        gv_analysis.setAdapter(adapter_dialog);
        gv_analysis.setOnItemClickListener(this);
    }

    /**
     * 获取上个页面的值
     */
    public void initGetIntent() {

        // All four extras are read once here; page is used with equals directly, so the caller has
        // to supply "PAGE".
        subId = getIntent().getStringExtra("SUBID");
        name_report = getIntent().getStringExtra("SUBNAME");
        page = getIntent().getStringExtra("PAGE");
        subType = getIntent().getStringExtra("SUBTYPE");

        // Collected mode hides the delete button, shows the collected label straight away, and
        // loads the collected list.
        if(page.equals("SCXT")){
            ll_deleteerror.setVisibility(View.INVISIBLE);
            tv_collect.setText("已收藏");
            iv_collect.setImageResource(R.drawable.ic_collect_true);
            // The request path is built from path segments rather than query parameters, e.g. uid
            // 12, token t, subId 5 and subType 1 give ".../uid/12/token/t/subid/5/type/1".
            String path_collect = "https://api.exercise-service.example/collectList/uid/"
                    + SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
            + SharedPreferencesUtils.getInstance(context).getToken() + "/subid/"  + subId + "/type/" + subType;
            initHttp(path_collect);
        }else if(page.equals("CWXT")){
            ll_deleteerror.setVisibility(View.VISIBLE);
            // Same segment layout as the collected path, sent to the wrong-question list endpoint.
            String path_cwxt = "https://api.exercise-service.example/wrongQuestionList/uid/"
                    + SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
            + SharedPreferencesUtils.getInstance(context).getToken() + "/subid/" + subId + "/type/" + subType;
            initCWXTHttp(path_cwxt);
        }else if(page.equals("JUMP")){
            name_report = Jump.getInstance().getName();
            list_quesent = Jump.getInstance().getList_quesent();
            if(list_quesent.size() > 0){
                // The stored list can have an entry removed, so numbers are rewritten from 1; e.g.
                // entries numbered "1" and "3" become "1" and "2".
                for(int i = 0; i < list_quesent.size(); i++) list_quesent.get(i).setNumber(i + 1 + "");
                initQuesentView(list_quesent);
                adapter_dialog.refreshItem(list_quesent);
            }else{
                // With nothing left to show, the screen closes.
                finish();
            }
        }

    }

    /**
     * 收藏习题列表接口
     */
    public void initHttp(String path_collect) {

        // A new HttpUtils per call; a cache expiry of 0 makes each GET go to the server instead of
        // returning an earlier cached body.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Shown before the request and removed in both callbacks, so the spinner never outlives
        // the request.
        WaitDialog.getInstance().showDiaolog(context);

        httpUtils.send(HttpRequest.HttpMethod.GET, path_collect, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure the list is left as it was and the user is asked to check
                // the network.
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> rinfo) {

                LogUtils.e("Analysis=" + rinfo.result);
                WaitDialog.getInstance().remoreDialog();
                // The body is parsed once; the "success" flag picks between building the pages and
                // handling the "msg" text.
                JSONObject jsonObject = JsonUtil.getJsonObject(rinfo.result);
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {
                    JSONArray data = JsonUtil.getJsonArray(jsonObject, "data");
                    // Cleared before refilling so that a repeated load does not append to the old
                    // entries.
                    list_quesent.clear();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json_everybean = JsonUtil.getJsonObject(data, i);
                            AnalysisBean analysisbean = new AnalysisBean();
                            // The display number is the 1-based array index, e.g. element 0
                            // becomes "1".
                            analysisbean.setNumber(i + 1 + "");
                            // The collected list carries the question id under "id"; the wrong
                            // list uses "qid". Both end up in the same field, which
                            // collectExercise and removeCollect send as qid.
                            analysisbean.setId(JsonUtil.getString(json_everybean, "id"));
                            analysisbean.setType(JsonUtil.getString(json_everybean, "type"));
                            analysisbean.setTitle(JsonUtil.getString(json_everybean, "stem"));
                            analysisbean.setAnswer(JsonUtil.getString(json_everybean, "answer"));
                            analysisbean.setAnalysis(JsonUtil.getString(json_everybean, "analysis"));
                            // Each choice object pairs a letter "tip" with its text; tips A to D
                            // fill the matching option, any other tip is skipped, and a repeated
                            // tip overwrites the earlier text.
                            JSONArray json_answer = JsonUtil.getJsonArray(json_everybean, "choice");
                            if (json_answer != null) {
                                for (int j = 0; j < json_answer.length(); j++) {
                                    JSONObject json_answerbean = JsonUtil.getJsonObject(json_answer, j);
                                    String tip = JsonUtil.getString(json_answerbean, "tip");
                                    String choice = JsonUtil.getString(json_answerbean, "choice");

                                    if (tip.equals("A")) {
                                        analysisbean.setA(choice);
                                    } else if (tip.equals("B")) {
                                        analysisbean.setB(choice);
                                    } else if (tip.equals("C")) {
                                        analysisbean.setC(choice);
                                    } else if (tip.equals("D")) {
                                        analysisbean.setD(choice);
                                    }
                                }
                            }

                            list_quesent.add(analysisbean);
                        }
                    }
                    // Pages and grid are rebuilt from the new list; a null or empty data array
                    // leaves the list empty, and initQuesentView then closes the activity.
                    initQuesentView(list_quesent);
                    adapter_dialog.refreshItem(list_quesent);
                } else {
                    // The trimmed message is compared with the token-failure text; a match opens
                    // HomepageActivity without finishing this screen, and any other message is
                    // shown as a toast.
                    String msg = JsonUtil.getString(jsonObject, "msg");
                    String subMsg = msg.trim();
                    if (subMsg.equals("token校验失败")) {
                        //token失效，跳转到首页
                        Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });

    }

    /**
     * Loads the wrong-question list with the same request, wait-dialog and error flow as initHttp,
     * but also keeps the fields only this mode has: wrong_id, isCollected, wrong_style and
     * my_answer.
     */
    public void initCWXTHttp(String path_cwxt) {

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // The wait dialog is removed in both callbacks below.
        WaitDialog.getInstance().showDiaolog(context);

        httpUtils.send(HttpRequest.HttpMethod.GET, path_cwxt, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> rinfo) {

                LogUtils.e("Analysis.cwxt=" + rinfo.result);
                WaitDialog.getInstance().remoreDialog();
                JSONObject jsonObject = JsonUtil.getJsonObject(rinfo.result);
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {
                    JSONArray data = JsonUtil.getJsonArray(jsonObject, "data");
                    // Cleared first so that a reload replaces the list instead of extending it.
                    list_quesent.clear();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json_everybean = JsonUtil.getJsonObject(data, i);
                            AnalysisBean analysisbean = new AnalysisBean();

                            // The 1-based display number, e.g. the third element becomes "3".
                            analysisbean.setNumber(i + 1 + "");
                            // wrong_id is the key that deleteError sends to remove this question
                            // from the wrong list.
                            analysisbean.setWrong_id(JsonUtil.getString(json_everybean, "wrong_id"));
                            analysisbean.setId(JsonUtil.getString(json_everybean, "qid"));
                            analysisbean.setType(JsonUtil.getString(json_everybean, "type"));
                            analysisbean.setTitle(JsonUtil.getString(json_everybean, "stem"));
                            analysisbean.setAnswer(JsonUtil.getString(json_everybean, "answer"));
                            analysisbean.setAnalysis(JsonUtil.getString(json_everybean, "analysis"));
                            // isCollected decides the collect label for this question in
                            // initQuesentView and the page-change listener.
                            analysisbean.setIsCollected(JsonUtil.getString(json_everybean, "isCollected"));
                            // wrong_style chooses which branch of initQuesentView colours the
                            // user's answer and picks the right-or-wrong icon.
                            analysisbean.setWrong_style(JsonUtil.getString(json_everybean, "wrong_style"));
                            analysisbean.setMyAnswer(JsonUtil.getString(json_everybean, "my_answer"));

                            // Choices are mapped by letter exactly as in initHttp: tips A to D
                            // fill the options and other tips are ignored.
                            JSONArray json_answer = JsonUtil.getJsonArray(json_everybean, "choice");
                            if (json_answer != null) {
                                for (int j = 0; j < json_answer.length(); j++) {
                                    JSONObject json_answerbean = JsonUtil.getJsonObject(json_answer, j);
                                    String tip = JsonUtil.getString(json_answerbean, "tip");
                                    String choice = JsonUtil.getString(json_answerbean, "choice");

                                    if (tip.equals("A")) {
                                        analysisbean.setA(choice);
                                    } else if (tip.equals("B")) {
                                        analysisbean.setB(choice);
                                    } else if (tip.equals("C")) {
                                        analysisbean.setC(choice);
                                    } else if (tip.equals("D")) {
                                        analysisbean.setD(choice);
                                    }
                                }
                            }
                            list_quesent.add(analysisbean);
                        }
                    }
                    // Building the pages also ends the activity when the list turned out empty.
                    initQuesentView(list_quesent);
                    adapter_dialog.refreshItem(list_quesent);
                } else {
                    String msg = JsonUtil.getString(jsonObject, "msg");

                    String subMsg = msg.trim();
                    // Token failure sends the user to HomepageActivity; any other server message
                    // is toasted.
                    if (subMsg.equals("token校验失败")) {
                        //token失效，跳转到首页
                        Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }

                }
            }
        });

    }

    /**
     * 加载内容
     *
     * @param list_quesent
     */
    public void initQuesentView(List<AnalysisBean> list_quesent) {

        // The old pages are dropped so that a rebuild does not append a second set behind the
        // first.
        if (list_view != null && list_view.size() > 0) {
            list_view.clear();
        }
        // With no questions the screen closes and no adapter is installed.
        if (list_quesent.size() <= 0) {
            finish();
            return;
        }
        // The first page is shown first, so its flag sets the initial collect label; in SCXT mode
        // the label keeps the collected state set in initGetIntent.
        String flag_collect = list_quesent.get(0).getIsCollected();
        if (page.equals("CWXT") || page.equals("JUMP")) {
            // In CWXT and JUMP modes the flag is read without a null check, so each entry is
            // expected to carry isCollected.
            if (flag_collect.equals("0")) {
                tv_collect.setText("收藏");
                iv_collect.setImageResource(R.drawable.ic_collect_false);
            } else if (flag_collect.equals("1")) {
                tv_collect.setText("已收藏");
                iv_collect.setImageResource(R.drawable.ic_collect_true);
            }
        }
        // Builds one page per question in list order, choosing the layout by type: "1" single
        // choice, "2" multiple choice, "3" true/false.
        for (int i = 0; i < list_quesent.size(); i++) {
            String quesent_type = list_quesent.get(i).getType();
            View view = null;
            if (quesent_type.equals("1")) {
                view = View.inflate(this, R.layout.activity_analysis_single, null);
                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
                // Position counter on the page, e.g. i = 2 in a 10-question list shows "3" and
                // "10".
                tv_now.setText(i + 1 + "");
                tv_all.setText(list_quesent.size() + "");
                TextView tv_single_title = (TextView) view.findViewById(R.id.tv_title);
                tv_single_title.setText("单选题：" + list_quesent.get(i).getTitle());
                TextView tv_answer_A = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_answer_B = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_answer_C = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_answer_D = (TextView) view.findViewById(R.id.tv_answer_d);
                // Option texts are shown with their letters in front, e.g. "A." followed by option
                // A's text.
                tv_answer_A.setText("A." + list_quesent.get(i).getA());
                tv_answer_B.setText("B." + list_quesent.get(i).getB());
                tv_answer_C.setText("C." + list_quesent.get(i).getC());
                tv_answer_D.setText("D." + list_quesent.get(i).getD());

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                String answer = list_quesent.get(i).getAnswer();
                // Single-choice answers are the digits 1 to 4, shown as A to D, e.g. "3" shows
                // "C"; any other value leaves the layout's default text.
                if (answer.equals("1")) {
                    tv_answer.setText("A");
                } else if (answer.equals("2")) {
                    tv_answer.setText("B");
                } else if (answer.equals("3")) {
                    tv_answer.setText("C");
                } else if (answer.equals("4")) {
                    tv_answer.setText("D");
                }
                TextView tv_myanswer = (TextView) view.findViewById(R.id.tv_myanswer);
                ImageView iv_judge = (ImageView) view.findViewById(R.id.iv_judge);
                String myanswer2 = list_quesent.get(i).getMyAnswer();
                String flag_myanswer = list_quesent.get(i).getWrong_style();
                // wrong_style "0" grades the answer here: an empty answer is shown as unanswered
                // in red, an equal string is green with the true icon, and a different string is
                // red with the false icon.
                if (flag_myanswer.equals("0")) {
                    if (myanswer2 == null || myanswer2.equals(null) || myanswer2.equals("")) {

                        tv_myanswer.setText("未作答");
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    } else if (myanswer2.equals(answer)) {

                        if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                        iv_judge.setImageResource(R.drawable.ic_true);
                    } else if (!myanswer2.equals(answer)) {

                        if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    }
                } else if (flag_myanswer.equals("1")) {

                    if (myanswer2 != null) {

                        if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                } else if (flag_myanswer.equals("2")) {

                    if (myanswer2 != null) {

                        if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }
                // The explanation text goes on the page the same way for every wrong_style.
                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());
            } else if (quesent_type.equals("2")) {
                // The multiple-choice page repeats the single-choice layout steps with its own
                // layout file and title prefix.
                view = View.inflate(this, R.layout.activity_analysis_many, null);
                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
                tv_now.setText(i + 1 + "");
                tv_all.setText(list_quesent.size() + "");
                TextView tv_many_title = (TextView) view.findViewById(R.id.tv_title);
                tv_many_title.setText("多选题：" + list_quesent.get(i).getTitle());
                TextView tv_answer_A = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_answer_B = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_answer_C = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_answer_D = (TextView) view.findViewById(R.id.tv_answer_d);
                tv_answer_A.setText("A." + list_quesent.get(i).getA());
                tv_answer_B.setText("B." + list_quesent.get(i).getB());
                tv_answer_C.setText("C." + list_quesent.get(i).getC());
                tv_answer_D.setText("D." + list_quesent.get(i).getD());
                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                String answer = list_quesent.get(i).getAnswer();
                // Multiple answers are ascending comma-separated digits, e.g. "1,3,4" shows
                // "A,C,D"; only the combinations listed here are converted, so an order such as
                // "3,1" leaves the default text.
                if (answer.equals("1,2")) {
                    tv_answer.setText("A,B");
                } else if (answer.equals("1,3")) {
                    tv_answer.setText("A,C");
                } else if (answer.equals("1,4")) {
                    tv_answer.setText("A,D");
                } else if (answer.equals("1,2,3")) {
                    tv_answer.setText("A,B,C");
                } else if (answer.equals("1,2,4")) {
                    tv_answer.setText("A,B,D");
                } else if (answer.equals("1,3,4")) {
                    tv_answer.setText("A,C,D");
                } else if (answer.equals("1,2,3,4")) {
                    tv_answer.setText("A,B,C,D");
                } else if (answer.equals("2,3")) {
                    tv_answer.setText("B,C");
                } else if (answer.equals("2,4")) {
                    tv_answer.setText("B,D");
                } else if (answer.equals("2,3,4")) {
                    tv_answer.setText("B,C,D");
                } else if (answer.equals("3,4")) {
                    tv_answer.setText("C,D");
                } else if (answer.equals("1")) {
                    tv_answer.setText("A");
                } else if (answer.equals("2")) {
                    tv_answer.setText("B");
                } else if (answer.equals("3")) {
                    tv_answer.setText("C");
                } else if (answer.equals("4")) {
                    tv_answer.setText("D");
                }
                TextView tv_myanswer = (TextView) view.findViewById(R.id.tv_myanswer);
                ImageView iv_judge = (ImageView) view.findViewById(R.id.iv_judge);

                String myanswer2 = list_quesent.get(i).getMyAnswer();
                String flag_myanswer = list_quesent.get(i).getWrong_style();
                // The same three wrong_style branches as for single choice apply here.
                if (flag_myanswer.equals("0")) {
                    if (myanswer2 == null || myanswer2.equals(null) || myanswer2.equals("")) {

                        tv_myanswer.setText("未作答");
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    } else if (myanswer2.equals(answer)) {

                        if (myanswer2.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer2.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer2.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer2.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer2.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer2.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer2.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer2.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer2.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer2.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer2.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                        iv_judge.setImageResource(R.drawable.ic_true);
                    } else if (!myanswer2.equals(answer)) {

                        if (myanswer2.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer2.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer2.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer2.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer2.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer2.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer2.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer2.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer2.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer2.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer2.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }

                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    }
                } else if (flag_myanswer.equals("1")) {

                    if (myanswer2 != null) {

                        if (myanswer2.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer2.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer2.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer2.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer2.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer2.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer2.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer2.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer2.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer2.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer2.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                } else if (flag_myanswer.equals("2")) {

                    if (myanswer2 != null) {

                        if (myanswer2.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer2.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer2.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer2.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer2.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer2.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer2.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer2.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer2.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer2.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer2.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer2.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer2.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer2.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }
                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());

            } else if (quesent_type.equals("3")) {
                // True/false questions show no option list, only the title, the answers and the
                // explanation.
                view = View.inflate(this, R.layout.activity_analysis_judge, null);
                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
                tv_now.setText(i + 1 + "");
                tv_all.setText(list_quesent.size() + "");
                TextView tv_single_title = (TextView) view.findViewById(R.id.tv_title);
                tv_single_title.setText("判断题:" + list_quesent.get(i).getTitle());
                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);

                String answer = list_quesent.get(i).getAnswer();
                // Answers are encoded "0" for wrong (错) and "1" for right (对).
                if (answer.equals("0")) {
                    tv_answer.setText("错");
                } else if (answer.equals("1")) {
                    tv_answer.setText("对");
                }
                TextView tv_myanswer = (TextView) view.findViewById(R.id.tv_myanswer);

                ImageView iv_judge = (ImageView) view.findViewById(R.id.iv_judge);
                String myanswer2 = list_quesent.get(i).getMyAnswer();
                String flag_myanswer = list_quesent.get(i).getWrong_style();

                // The same three grading branches as the choice questions, using the 错 and 对
                // labels.
                if (flag_myanswer.equals("0")) {
                    if (myanswer2 == null || myanswer2.equals(null) || myanswer2.equals("")) {

                        tv_myanswer.setText("未作答");
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    } else if (myanswer2.equals(answer)) {

                        if (myanswer2.equals("0")) {
                            tv_myanswer.setText("错");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("对");
                        }
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                        iv_judge.setImageResource(R.drawable.ic_true);
                    } else if (!myanswer2.equals(answer)) {

                        if (myanswer2.equals("0")) {
                            tv_myanswer.setText("错");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("对");
                        }
                        tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                        iv_judge.setImageResource(R.drawable.ic_false);
                    }
                } else if (flag_myanswer.equals("1")) {

                    if (myanswer2 != null) {

                        if (myanswer2.equals("0")) {
                            tv_myanswer.setText("错");
                        } else if (myanswer2.equals("1")) {
                            tv_myanswer.setText("对");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                } else if (flag_myanswer.equals("2")) {

                    // Unlike the other styles, this branch also labels a missing or unknown answer
                    // as unanswered rather than leaving the view's default text.
                    if ("0".equals(myanswer2)) {
                        tv_myanswer.setText("错");
                    } else if ("1".equals(myanswer2)) {
                        tv_myanswer.setText("对");
                    } else {
                        tv_myanswer.setText("未作答");
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }

                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());
            }
            // Pages are added in list order, which keeps pager positions equal to list indexes.
            list_view.add(view);
        }

        // The pager is set up only after every page has been built.
        initPagerView();
    }

    /**
     * 加载Pager布局
     */
    public void initPagerView() {

        // A fresh adapter over the rebuilt page list; setCurrentItem(0) returns the user to the
        // first question after each reload.
        adapter = new AnalysisAdapter(this, list_view);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

        // One switch handles every button registered in initView and the hide text inside the
        // answer-sheet dialog.
        switch (v.getId()) {
            case R.id.ll_answersheet:
                MobclickAgent.onEvent(this, "analysisCard");
                // A dialog that is already open is dismissed and then shown again.
                if (dialog_analysis.isShowing()) {
                    dialog_analysis.dismiss();
                }
                dialog_analysis.show();

                break;
            case R.id.iv_back:

                finish();
                break;
            case R.id.ll_collect:
                MobclickAgent.onEvent(this, "analysisFavorite");
                // Saved in the field so that removeCollect's callback can update the same entry
                // after the response arrives.
                pagernumber = pager.getCurrentItem();
                String qid = list_quesent.get(pagernumber).getId();
                // The label text is the collect state: "收藏" triggers a collect request and "已收藏"
                // triggers a removal; any other text sends nothing.
                boolean notCollected = tv_collect.getText().toString().equals("收藏");        //未收藏
                boolean collected = tv_collect.getText().toString().equals("已收藏");      //已收藏
                if (notCollected) {
                    collectExercise(qid);
                } else if (collected) {
                   removeCollect(qid);
                }
                break;
            case R.id.tv_gone:
                if (dialog_analysis.isShowing()) {
                    dialog_analysis.dismiss();
                }
                break;
            case R.id.ll_deleteerror:
                MobclickAgent.onEvent(this, "analysisCancelError");
                // The delete request is keyed by wrong_id, which only the wrong-question list
                // provides.
                String wrongId = list_quesent.get(pager.getCurrentItem()).getWrong_id();
                deleteError(wrongId);
                break;
        }
    }

    /**
     * 收藏习题接口
     *
     * @param id
     */
    public void collectExercise(final String id) {

        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry 0 matches the list requests, so no earlier cached response is returned.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid", id);
        // Removed in both callbacks below.
        WaitDialog.getInstance().showDiaolog(context);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.exercise-service.example/collect/", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> rinfo) {
                WaitDialog.getInstance().remoreDialog();
                LogUtils.e("collect=" + rinfo.result);
                JSONObject jsonObject = JsonUtil.getJsonObject(rinfo.result);
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success) {                                   //收藏成功
                    ToastUtil.shortNormal(context, "收藏成功");
                    // Every entry whose id matches is marked "1", so a question listed twice is
                    // updated in both places.
                    for (int i = 0; i < list_quesent.size(); i++) {
                        if (id.equals(list_quesent.get(i).getId())) {
                            list_quesent.get(i).setIsCollected("1");
                        }
                    }
                    // The label changes right away, so a second click on the same page now sends a
                    // removal.
                    tv_collect.setText("已收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_true);
                } else {
                    String msg = JsonUtil.getString(jsonObject, "msg");
                    String subMsg = msg.trim();
                    // Token failure opens HomepageActivity; other messages are toasted and the
                    // collect state stays as it was.
                    if (subMsg.equals("token校验失败")) {
                        //token失效，跳转到首页
                        Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this, HomepageActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }

    /**
     * Posts the same three form fields to the remove-collect endpoint; on success it resets the
     * label and marks the entry at pagernumber as not collected.
     */
    public void removeCollect(String id){

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid", id);
        // Logs the uid and qid being sent, for debugging the request.
        LogUtils.e("uid="+ SharedPreferencesUtils.getInstance(context).getUid() + "=qid=" + id);
        WaitDialog.getInstance().showDiaolog(context);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.exercise-service.example/removeCollect/", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> rinfo) {
                WaitDialog.getInstance().remoreDialog();
                LogUtils.e("collect=" + rinfo.result);
                JSONObject jsonObject = JsonUtil.getJsonObject(rinfo.result);
                boolean success = JsonUtil.getBoolean(jsonObject,"success");
                // Only the entry at pagernumber is changed, unlike collectExercise, which matches
                // entries by id.
                if(success){
                    ToastUtil.shortNormal(context,"取消收藏成功");
                    tv_collect.setText("收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_false);
                    list_quesent.get(pagernumber).setIsCollected("0");
                }else{
                    String msg = JsonUtil.getString(jsonObject, "msg");
                    String subMsg = msg.trim();
                    // Token failure sends the user to HomepageActivity; any other message is
                    // toasted.
                    if (subMsg.equals("token校验失败")) {
                        //token失效，跳转到首页
                        Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid position is used directly as the pager index because both were filled from
        // list_quesent in the same order.
        MobclickAgent.onEvent(this, "analysisCardItemSelect");
        // Closing the sheet first lets the user see the page being moved to.
        if (dialog_analysis.isShowing()) {
            dialog_analysis.dismiss();
        }
        pager.setCurrentItem(position);
    }

    /**
     * 删除错题
     *
     * @param wrongId
     */
    public void deleteError(final String wrongId) {

        // Posts uid, token and wrongId; no cache setting is applied to this request.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        requestParams.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        requestParams.addBodyParameter("wrongId", wrongId);
        LogUtils.e("wrongId="+wrongId);
        // Removed in both callbacks below.
        WaitDialog.getInstance().showDiaolog(context);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.exercise-service.example/removeWrongQuestion/", requestParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> rinfo) {
                WaitDialog.getInstance().remoreDialog();
                LogUtils.e("deleteError=" + rinfo.result);
                JSONObject jsonObject = JsonUtil.getJsonObject(rinfo.result);
                boolean success = JsonUtil.getBoolean(jsonObject, "success");
                // On success the deleted question is dropped from list_quesent, the rest of the
                // list and the report name are stored in Jump, JumpActivity is started and this
                // screen finishes.
                if (success) {                               //删除错题成功，重新加载错题
                    ToastUtil.shortNormal(context, "取消错题成功");
                    Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this,JumpActivity.class);
                    for(int i=0;i<list_quesent.size();i++){
                        // Entries are matched by wrong_id, so each entry is expected to carry one.
                        if(list_quesent.get(i).getWrong_id().equals(wrongId)){
                            list_quesent.remove(i);
                        }
                    }
                    // Jump carries the list and name to the next screen; a JUMP-mode start of this
                    // activity reads them back in initGetIntent.
                    Jump.getInstance().setList_quesent(list_quesent);
                    Jump.getInstance().setName(name_report);
                    startActivity(intent);
                    finish();
                } else {
                    String msg = JsonUtil.getString(jsonObject, "msg");
                    String subMsg = msg.trim();
                    // Token failure opens HomepageActivity; any other message is toasted and the
                    // list stays unchanged.
                    if (subMsg.equals("token校验失败")) {
                        //token失效，跳转到首页
                        Intent intent = new Intent(MyExerciseAnalysisCWXTActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }
}
