/*
 * Shows a pager of exercise questions with their correct answers and explanations, plus a top
 * dialog grid for jumping to any question. onCreate builds the views and dialog, then
 * initGetIntent reads PAGE: SCXT loads collected questions, CWXT loads wrong questions, and JUMP
 * reuses a list handed over through the Jump singleton. Parsed AnalysisBean objects go into
 * list_quesent, which feeds both the pager pages and the grid. Every button indexes list_quesent
 * by pager position, so list, pages and grid must keep one order.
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

public class MyExerciseAnalysisActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Subject id from the SUBID extra; it is placed in the list request path for SCXT and CWXT.
     */
    private String subId;

    /**
     * Value of the SUBTYPE extra, appended after the type segment of the list request path.
     */
    private String subType;

    /**
     * Name shown at the top of every question page; in the JUMP case it is replaced by the name
     * stored in Jump.
     */
    private String name_report;

    /**
     * PAGE extra compared against SCXT, CWXT and JUMP to choose the data source, the delete
     * button's visibility and how the collect state is read.
     */
    private String page;

    /**
     * Set in initView and used by the toasts, the wait dialog and the shared-preference lookups,
     * including inside network callbacks.
     */
    private Context context;

    /**
     * Pager position saved when the collect button is clicked; removeCollect's callback uses it to
     * reset that question, so onClick must set it before calling removeCollect.
     */
    private int pagernumber;// 当前页

    private ViewPager pager;

    /**
     * Replaced with a new adapter each time initPagerView runs.
     */
    private AnalysisAdapter adapter;

    private Dialog dialog_analysis;

    /**
     * Grid adapter of the question-card dialog; it is handed the same list through refreshItem
     * after every load.
     */
    private MyExeAnaAdapter adapter_dialog;

    /**
     * Index i here matches pager page i and grid item i, and each bean's number holds i+1 as text.
     */
    private List<AnalysisBean> list_quesent = new ArrayList<AnalysisBean>();// 题目数组
    /**
     * One inflated page per question, cleared and rebuilt by initQuesentView.
     */
    private List<View> list_view = new ArrayList<View>();// view数组

    /**
     * Its text, either "收藏" or "已收藏", also serves as the collect state that onClick reads to
     * choose between collecting and uncollecting.
     */
    private TextView tv_collect;
    private ImageView iv_collect;
    /**
     * Delete-wrong-question button, hidden for SCXT and shown for CWXT.
     */
    private LinearLayout ll_deleteerror;


    @Override
    @SuppressWarnings({"deprecation"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        initView();
        initAnswerDialog();
        initGetIntent();
    }

    /**
     * 初始化控件
     */
    public void initView() {

        context = MyExerciseAnalysisActivity.this;

        pager = (ViewPager) findViewById(R.id.pager);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_answersheet).setOnClickListener(this);
        findViewById(R.id.ll_deleteerror).setOnClickListener(this);

        ll_deleteerror = (LinearLayout) findViewById(R.id.ll_deleteerror);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);

        // This tv_answer belongs to the activity layout; each question page has its own tv_answer
        // for the correct answer.
        TextView tv_answer = (TextView) findViewById(R.id.tv_answer);// 题目卡
        tv_answer.setText("题目卡");

        // ViewPager页面切换
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // SCXT pages come from the collected list, so the button starts as collected; a
                // non-null isCollected below can still override it.
                if (page != null && page.equals("SCXT")) {// 收藏
                    tv_collect.setText("已收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_true);
                }

                // position indexes list_quesent directly, which relies on the pages having been
                // built in list order.
                String isCollected = list_quesent.get(position).getIsCollected();

                // A null isCollected, or any value other than "0" or "1", leaves the button as the
                // previous page left it.
                if (isCollected != null) {

                    if (isCollected.equals("0")) {// 0：未收藏
                        tv_collect.setText("收藏");
                        iv_collect.setImageResource(R.drawable.ic_collect_false);
                    } else if (isCollected.equals("1")) {// 1：收藏
                        tv_collect.setText("已收藏");
                        iv_collect.setImageResource(R.drawable.ic_collect_true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 弹出题目卡
     */
    public void initAnswerDialog() {

        // 弹出的界面
        dialog_analysis = new Dialog(this, R.style.Dialog_answersheet);
        // 填充自定义样式
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_analysis, null);

        // 点击隐藏题目卡
        TextView tv_gone = (TextView) view.findViewById(R.id.tv_gone);
        tv_gone.setText("隐藏题目卡");

        // 加上对话框布局, 并设置可以点击其它地方关闭
        dialog_analysis.setContentView(view);
        dialog_analysis.setCanceledOnTouchOutside(true);

        Window window = dialog_analysis.getWindow();
        // Anchors the dialog to the top of the screen.
        window.setGravity(Gravity.TOP);// 设置对话框在界面的位置

        // 设置充满整个宽带
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window dialogWindow = dialog_analysis.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Makes the dialog as wide as the default display; getWidth is a deprecated Display call,
        // hence the suppression on onCreate.
        lp.width = (int) (display.getWidth() * 1); // 宽度为屏幕的宽度
        dialogWindow.setAttributes(lp);

        GridView gv_analysis = (GridView) view.findViewById(R.id.gv_analysis);

        // Handled by the tv_gone case in onClick, which only dismisses the dialog.
        tv_gone.setOnClickListener(this);

        adapter_dialog = new MyExeAnaAdapter(this);
        gv_analysis.setAdapter(adapter_dialog);
        // Grid clicks go to onItemClick, which moves the pager to the same position.
        gv_analysis.setOnItemClickListener(this);
    }

    /**
     * 初始化得到intent
     */
    public void initGetIntent() {

        subId = getIntent().getStringExtra("SUBID");
        name_report = getIntent().getStringExtra("SUBNAME");
        page = getIntent().getStringExtra("PAGE");
        subType = getIntent().getStringExtra("SUBTYPE");

        // Collected questions never get a wrong_id from initHttp, so the delete button is hidden
        // and the collect button starts as collected.
        if (page.equals("SCXT")) {// 收藏跳转
            ll_deleteerror.setVisibility(View.INVISIBLE);

            tv_collect.setText("已收藏");
            iv_collect.setImageResource(R.drawable.ic_collect_true);

            // The list request path carries the uid and token stored in shared preferences, then
            // subId and subType.
            String path_collect = "https://api.exercise.example/collectList/uid/" + SharedPreferencesUtils.getInstance(context).getUid() + "/token/" + SharedPreferencesUtils.getInstance(context).getToken()
                    + "/subid/" + subId + "/type/" + subType;
            initHttp(path_collect);
        } else if (page.equals("CWXT")) {// 错误跳转
            // Wrong-question pages can be removed from the wrong list, so the delete button is
            // shown.
            ll_deleteerror.setVisibility(View.VISIBLE);

            String path_error = "https://api.exercise.example/wrongQuestionList/uid/" + SharedPreferencesUtils.getInstance(context).getUid() + "/token/" + SharedPreferencesUtils.getInstance(context).getToken()
                    + "/subid/" + subId + "/type/" + subType;
            initCWXTHttp(path_error);
        } else if (page.equals("JUMP")) {// 删除错题后跳转
            // The name and list come from the Jump singleton, where deleteError left them before
            // this activity was restarted; list_quesent now refers to the same list object that
            // Jump holds.
            name_report = Jump.getInstance().getName();
            list_quesent = Jump.getInstance().getList_quesent();

            // An empty list closes the activity, for example after the last wrong question was
            // deleted.
            if (list_quesent.size() <= 0) {
                finish();
            } else {
                // Renumbers because removal leaves gaps: with three questions, deleting the second
                // turns numbers "1","3" into "1","2".
                for (int i = 0; i < list_quesent.size(); i++) list_quesent.get(i).setNumber(i + 1 + "");
                initQuesentView(list_quesent);
                adapter_dialog.refreshItem(list_quesent);
            }
        }
    }

    /**
     * 网络请求
     */
    public void initHttp(String path_Collectlist) {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);

        WaitDialog.getInstance().showDiaolog(context);

        http.send(HttpRequest.HttpMethod.GET, path_Collectlist, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context, "请检查网络设置");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.e("Analysis=" + responseInfo.result);
                WaitDialog.getInstance().remoreDialog();

                JSONObject json = JsonUtil.getJsonObject(responseInfo.result);

                // Only a true success flag rebuilds the list; otherwise the msg field decides
                // between going home and a toast.
                if (JsonUtil.getBoolean(json, "success")) {// 成功

                    JSONArray array = JsonUtil.getJsonArray(json, "data");

                    // Cleared before refilling so a repeated load replaces the questions rather
                    // than appending to them.
                    list_quesent.clear();

                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = JsonUtil.getJsonObject(array, i);
                            AnalysisBean analysisBean = new AnalysisBean();

                            // The number is the 1-based position as text, so the third entry gets
                            // "3".
                            analysisBean.setNumber(i + 1 + "");// 添加位置
                            analysisBean.setId(JsonUtil.getString(object, "id"));
                            analysisBean.setType(JsonUtil.getString(object, "type"));
                            analysisBean.setTitle(JsonUtil.getString(object, "stem"));
                            analysisBean.setAnswer(JsonUtil.getString(object, "answer"));
                            analysisBean.setAnalysis(JsonUtil.getString(object, "analysis"));

                            // Each choice entry's tip picks the option slot; tips other than A to
                            // D are ignored, and a letter that never appears leaves its slot
                            // unset.
                            JSONArray item_array = JsonUtil.getJsonArray(object, "choice");

                            if (item_array != null) {
                                for (int j = 0; j < item_array.length(); j++) {
                                    JSONObject item = JsonUtil.getJsonObject(item_array, j);

                                    String str_tip = JsonUtil.getString(item, "tip");
                                    String str_choice = JsonUtil.getString(item, "choice");

                                    if (str_tip.equals("A")) {
                                        analysisBean.setA(str_choice);
                                    } else if (str_tip.equals("B")) {
                                        analysisBean.setB(str_choice);
                                    } else if (str_tip.equals("C")) {
                                        analysisBean.setC(str_choice);
                                    } else if (str_tip.equals("D")) {
                                        analysisBean.setD(str_choice);
                                    }
                                }
                            }

                            list_quesent.add(analysisBean);

                        }
                    }

                    // initQuesentView finishes the activity if data was missing or empty, so a
                    // successful but empty reply closes the screen.
                    initQuesentView(list_quesent);
                    adapter_dialog.refreshItem(list_quesent);
                } else {

                    String msg = JsonUtil.getString(json, "msg");

                    // The token-failure message is matched after trimming; it opens
                    // HomepageActivity without finishing this activity, and any other message is
                    // shown as a toast.
                    if (msg.trim().equals("token校验失败")) {// TOKEN错误

                        Intent intent = new Intent(MyExerciseAnalysisActivity.this, HomepageActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }

    /**
     * 网络请求 错误
     */
    public void initCWXTHttp(String path) {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0); // 设置缓存时间

        WaitDialog.getInstance().showDiaolog(context);
        http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context, "请检查网络设置");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.e("Analysis=" + responseInfo.result);
                WaitDialog.getInstance().remoreDialog();

                JSONObject json = JsonUtil.getJsonObject(responseInfo.result);

                if (JsonUtil.getBoolean(json, "success")) {// 成功

                    JSONArray array = JsonUtil.getJsonArray(json, "data");

                    list_quesent.clear();

                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = JsonUtil.getJsonObject(array, i);
                            AnalysisBean analysisBean = new AnalysisBean();

                            analysisBean.setNumber(i + 1 + "");// 添加位置
                            // deleteError later matches and removes questions by this value.
                            analysisBean.setWrong_id(JsonUtil.getString(object, "wrong_id"));
                            analysisBean.setId(JsonUtil.getString(object, "qid"));
                            analysisBean.setType(JsonUtil.getString(object, "type"));
                            analysisBean.setTitle(JsonUtil.getString(object, "stem"));
                            analysisBean.setAnswer(JsonUtil.getString(object, "answer"));
                            analysisBean.setAnalysis(JsonUtil.getString(object, "analysis"));
                            analysisBean.setIsCollected(JsonUtil.getString(object, "isCollected"));

                            JSONArray item_array = JsonUtil.getJsonArray(object, "choice");

                            if (item_array != null) {
                                for (int j = 0; j < item_array.length(); j++) {
                                    JSONObject item = JsonUtil.getJsonObject(item_array, j);

                                    String str_tip = JsonUtil.getString(item, "tip");
                                    String str_choice = JsonUtil.getString(item, "choice");

                                    if (str_tip.equals("A")) {
                                        analysisBean.setA(str_choice);
                                    } else if (str_tip.equals("B")) {
                                        analysisBean.setB(str_choice);
                                    } else if (str_tip.equals("C")) {
                                        analysisBean.setC(str_choice);
                                    } else if (str_tip.equals("D")) {
                                        analysisBean.setD(str_choice);
                                    }
                                }
                            }
                            list_quesent.add(analysisBean);
                        }
                    }

                    // Builds the pages and grid only after the whole reply is parsed, so partial
                    // lists are never shown.
                    initQuesentView(list_quesent);
                    adapter_dialog.refreshItem(list_quesent);

                } else {

                    String msg = JsonUtil.getString(json, "msg");

                    if (msg.trim().equals("token校验失败")) {// TOKEN错误

                        Intent intent = new Intent(MyExerciseAnalysisActivity.this, HomepageActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }

    /**
     * 显示界面
     */
    public void initQuesentView(List<AnalysisBean> list_quesent) {

        if (list_view != null && list_view.size() > 0) {
            list_view.clear();
        }

        // Closes the screen when no question remains, for example after the last wrong question
        // was deleted and the list came back through Jump.
        if (list_quesent.size() <= 0) {// 没有题目时关闭，同删除最后一道错题后
            finish();
            return;
        }

        // The pager opens on page 0, so the button is set here from the first question's state.
        String isCollected = list_quesent.get(0).getIsCollected();

        // Only the CWXT and JUMP lists carry isCollected values; for SCXT the button was already
        // set to collected in initGetIntent.
        if (page.equals("CWXT") || page.equals("JUMP")) {// 错误重跳转时，查看是否收藏
            if (isCollected.equals("0")) {// 0：未收藏
                tv_collect.setText("收藏");
                iv_collect.setImageResource(R.drawable.ic_collect_false);
            } else if (isCollected.equals("1")) {// 1：收藏
                tv_collect.setText("已收藏");
                iv_collect.setImageResource(R.drawable.ic_collect_true);
            }
        }

        for (int i = 0; i < list_quesent.size(); i++) {

            View view = null;
            String type = list_quesent.get(i).getType();

            // The type code selects the layout: "1" single choice, "2" multiple choice, "3" true
            // or false.
            if (type.equals("1")) {// 单选
                view = View.inflate(this, R.layout.activity_myexercise_single, null);// 加载单选

                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                tv_now.setText((i + 1) + "");
                tv_all.setText(list_quesent.size() + "");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("单选题：" + list_quesent.get(i).getTitle());

                TextView tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);

                tv_answer_a.setText("A." + list_quesent.get(i).getA());
                tv_answer_b.setText("B." + list_quesent.get(i).getB());
                tv_answer_c.setText("C." + list_quesent.get(i).getC());
                tv_answer_d.setText("D." + list_quesent.get(i).getD());

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);// 正确答案
                String answer = list_quesent.get(i).getAnswer();

                // Answer codes 1 to 4 map to letters A to D, so "2" shows "B"; any other code
                // leaves the layout's default text.
                if (answer.equals("1")) {
                    tv_answer.setText("A");
                } else if (answer.equals("2")) {
                    tv_answer.setText("B");
                } else if (answer.equals("3")) {
                    tv_answer.setText("C");
                } else if (answer.equals("4")) {
                    tv_answer.setText("D");
                }

                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());

            } else if (type.equals("2")) {// 多选

                view = View.inflate(this, R.layout.activity_myexercise_many, null);

                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                tv_now.setText((i + 1) + "");
                tv_all.setText(list_quesent.size() + "");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("多选题：" + list_quesent.get(i).getTitle());

                TextView tv_answer_a = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_answer_b = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_answer_c = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_answer_d = (TextView) view.findViewById(R.id.tv_answer_d);

                tv_answer_a.setText("A." + list_quesent.get(i).getA());
                tv_answer_b.setText("B." + list_quesent.get(i).getB());
                tv_answer_c.setText("C." + list_quesent.get(i).getC());
                tv_answer_d.setText("D." + list_quesent.get(i).getD());

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);

                String answer = list_quesent.get(i).getAnswer();

                // Multiple answers arrive as ascending comma-separated codes, so "1,3" shows
                // "A,C"; a combination not listed here, such as "3,1", leaves the default text.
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

                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());
            } else if (type.equals("3")) {// 判断

                view = View.inflate(this, R.layout.activity_myexercise_judge, null);// 加载判断

                TextView tv_reportname = (TextView) view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                tv_now.setText((i + 1) + "");
                tv_all.setText(list_quesent.size() + "");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("判断题:" + list_quesent.get(i).getTitle());

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);// 正确答案
                String answer = list_quesent.get(i).getAnswer();

                // "0" shows 错 (false) and "1" shows 对 (true); other values leave the default text.
                if (answer.equals("0")) {
                    tv_answer.setText("错");
                } else if (answer.equals("1")) {
                    tv_answer.setText("对");
                }

                TextView tv_analysis = (TextView) view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list_quesent.get(i).getAnalysis());
            }

            // Added for each question regardless of its type, so list_view keeps the same length
            // and order as list_quesent.
            list_view.add(view);
        }

        initPagerView();
    }

    /**
     * 初始化pager控件
     */
    public void initPagerView() {
        // Each rebuild creates a new adapter over list_view and jumps back to the first page.
        adapter = new AnalysisAdapter(this, list_view);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_answersheet:// 隐藏显示题目卡

                MobclickAgent.onEvent(this, "analysisCard");

                // If the question card is already showing it is dismissed first, and it is then
                // shown again.
                if (dialog_analysis.isShowing()) {
                    dialog_analysis.dismiss();
                }
                dialog_analysis.show();

                break;
            case R.id.iv_back:// 返回
                finish();
                break;
            case R.id.tv_gone:// 隐藏
                if (dialog_analysis.isShowing()) {
                    dialog_analysis.dismiss();
                }
                break;
            case R.id.ll_deleteerror:// 取消错题

                MobclickAgent.onEvent(this, "analysisCancelError");
                // Uses the wrong_id of the question on the current page; only CWXT loads set
                // wrong_id, and the button is visible only for CWXT and JUMP lists.
                deleteError(list_quesent.get(pager.getCurrentItem()).getWrong_id());
                break;
            case R.id.ll_collect:// 收藏

                MobclickAgent.onEvent(this, "analysisFavorite");

                // Saved for removeCollect's callback, which runs later when the current page may
                // have changed.
                pagernumber = pager.getCurrentItem();
                String id = list_quesent.get(pagernumber).getId();

                // Chooses the request from the button label, so the label must match the
                // question's state.
                if (tv_collect.getText().toString().equals("收藏")) {
                    collectExercise(id);
                } else if (tv_collect.getText().toString().equals("已收藏")) {
                    removeCollect(id);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 收藏接口
     */
    public void collectExercise(final String id) {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid", id);

        WaitDialog.getInstance().showDiaolog(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.exercise.example/collect/", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                WaitDialog.getInstance().remoreDialog();

                LogUtils.e("collect=" + responseInfo.result);
                JSONObject json = JsonUtil.getJsonObject(responseInfo.result);

                if (JsonUtil.getBoolean(json, "success")) {// 成功

                    ToastUtil.shortNormal(context, "收藏成功");

                    for (int i = 0; i < list_quesent.size(); i++) {
                        if (id.equals(list_quesent.get(i).getId())) {
                            list_quesent.get(i).setIsCollected("1");
                        }
                    }
                    // Only the button is updated here; the pages themselves are not rebuilt.
                    tv_collect.setText("已收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_true);
                } else {

                    String msg = JsonUtil.getString(json, "msg");

                    if (msg.trim().equals("token校验失败")) {// TOKEN错误

                        Intent intent = new Intent(MyExerciseAnalysisActivity.this, HomepageActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }


    /**
     * 取消收藏接口
     */
    public void removeCollect(String qid) {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid", qid);

        LogUtils.e("uid=" + SharedPreferencesUtils.getInstance(context).getUid() + "=qid=" + qid);

        WaitDialog.getInstance().showDiaolog(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.exercise.example/removeCollect/", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context, "请检查网络设置");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                WaitDialog.getInstance().remoreDialog();

                LogUtils.e("collect=" + responseInfo.result);
                JSONObject json = JsonUtil.getJsonObject(responseInfo.result);

                if (JsonUtil.getBoolean(json, "success")) {// 成功

                    ToastUtil.shortNormal(context, "取消收藏成功");

                    tv_collect.setText("收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_false);

                    // Writes "0" so that onPageSelected shows this question as not collected when
                    // its page is selected again.
                    list_quesent.get(pagernumber).setIsCollected("0");// 改变状态
                } else {

                    String msg = JsonUtil.getString(json, "msg");

                    if (msg.trim().equals("token校验失败")) {// TOKEN错误

                        Intent intent = new Intent(MyExerciseAnalysisActivity.this, HomepageActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        MobclickAgent.onEvent(this, "analysisCardItemSelect");

        if (dialog_analysis.isShowing()) {
            dialog_analysis.dismiss();
        }

        pager.setCurrentItem(position);
    }

    /**
     * 取消错题接口
     */
    public void deleteError(final String id) {

        HttpUtils http = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("wrongId", id);

        LogUtils.e("wrongId=" + id);

        WaitDialog.getInstance().showDiaolog(context);
        http.send(HttpRequest.HttpMethod.POST, "https://api.exercise.example/removeWrongQuestion/", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                WaitDialog.getInstance().remoreDialog();

                LogUtils.e("deleteError=" + responseInfo.result);
                JSONObject json = JsonUtil.getJsonObject(responseInfo.result);

                if (JsonUtil.getBoolean(json, "success")) {// 成功
                    ToastUtil.shortNormal(context, "取消错题成功");

                    Intent intent = new Intent(MyExerciseAnalysisActivity.this, JumpActivity.class);

                    // Removes the entries whose wrong_id equals id; the numbers are fixed later by
                    // the renumbering in the JUMP branch.
                    for (int i = 0; i < list_quesent.size(); i++) {
                        if (list_quesent.get(i).getWrong_id().equals(id)) {
                            list_quesent.remove(i);
                        }
                    }
                    // Jump now holds this same list object, which the JUMP branch of initGetIntent
                    // reads back.
                    Jump.getInstance().setList_quesent(list_quesent);
                    Jump.getInstance().setName(name_report);
                    startActivity(intent);
                    // Finishing drops this instance, so the screen that follows JumpActivity is
                    // built from the shortened list.
                    finish();
                } else {

                    String msg = JsonUtil.getString(json, "msg");

                    if (msg.trim().equals("token校验失败")) {// TOKEN错误

                        Intent intent = new Intent(MyExerciseAnalysisActivity.this, HomepageActivity.class);
                        startActivity(intent);

                    } else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }
            }
        });
    }
}
