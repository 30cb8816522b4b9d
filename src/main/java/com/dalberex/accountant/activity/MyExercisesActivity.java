/*
 * Shows three tabbed lists for the signed-in user: practice history, wrong questions and collected
 * questions. Each list is loaded by a GET request whose path carries the uid and token from
 * SharedPreferencesUtils. initView must run first because it sets context, which every loader uses
 * for SharedPreferencesUtils, the wait dialog and toasts. The two tree lists load once in
 * onCreate, while history reloads in onResume each time the screen comes back to the front. Each
 * loader parses the JSON with JsonUtil and fills its list field for its adapter, shows its error
 * label on a failed or data-less response, and opens HomepageActivity when the server reports a
 * token check failure.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.LSLXAdapter;
import com.dalberex.accountant.adapter.SCXTAdapter;
import com.dalberex.accountant.adapter.SimpleTreeAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.LSLXBean;
import com.dalberex.accountant.bean.MyExerciseBean;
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
 * @Title: MyExercisesActivity
 * @Description: 我的习题
 */
public class MyExercisesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in initView; every loader reads it, so none of them may run before
     * initView.
     */
    private Context context;
    private TextView tv_lxls,tv_cwxt,tv_scxt,tv_error_lxls,tv_error_cwxt,tv_error_scxt;
    private View view_lxls,view_cwxt,view_scxt;
    private ListView lv_lxls;
    private ListView lv_cwxt;
    private ListView lv_scxt;
    private LSLXAdapter adapter_lslx;
    private SimpleTreeAdapter adapter_cwxt;
    private SCXTAdapter adapter_scxt;
    private LinearLayout ll_lxls,ll_cwxt,ll_scxt;
    /**
     * Backing lists are reused across responses and cleared before each parse, so repeated loads
     * do not duplicate rows.
     */
    private List<LSLXBean> list_lxls = new ArrayList<>();
    /**
     * Flattened trees: each node is added right after its parent in depth-first order, and the
     * tree adapters receive the list in that order.
     */
    private List<MyExerciseBean> list_cwxt = new ArrayList<>();
    private List<MyExerciseBean> list_scxt = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myexercise);
        initView();
        initCwxt();
        initScxt();
    }

    /**
     * History is reloaded on every resume, while the wrong-question and collection trees load only
     * once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initLslx();
    }

    /**
     * 初始化控件
     */
    public void initView(){
        this.context = this;

        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("我的习题");

        tv_lxls = (TextView) findViewById(R.id.tv_lxls);
        tv_cwxt = (TextView) findViewById(R.id.tv_cwxt);
        tv_scxt = (TextView) findViewById(R.id.tv_scxt);

        view_lxls = findViewById(R.id.view_lxls);
        view_cwxt = findViewById(R.id.view_cwxt);
        view_scxt = findViewById(R.id.view_scxt);

        lv_lxls = (ListView) findViewById(R.id.lv_lxls);
        lv_cwxt = (ListView) findViewById(R.id.lv_cwxt);
        lv_scxt = (ListView) findViewById(R.id.lv_scxt);

        this.findViewById(R.id.rl_back).setOnClickListener(this);
        tv_lxls.setOnClickListener(this);
        tv_cwxt.setOnClickListener(this);
        tv_scxt.setOnClickListener(this);

        tv_error_lxls = (TextView) findViewById(R.id.tv_error_lxls);
        tv_error_cwxt = (TextView) findViewById(R.id.tv_error_cwxt);
        tv_error_scxt = (TextView) findViewById(R.id.tv_error_scxt);

        ll_lxls = (LinearLayout) findViewById(R.id.ll_lxls);
        ll_cwxt = (LinearLayout) findViewById(R.id.ll_cwxt);
        ll_scxt = (LinearLayout) findViewById(R.id.ll_scxt);
    }

    /**
     * 初始化练习历史
     */
    public void initLslx() {
        // A fresh adapter replaces the previous one on every call, before the request is sent, and
        // is filled later through refreshItem.
        adapter_lslx = new LSLXAdapter(this);
        lv_lxls.setAdapter(adapter_lslx);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 for this HttpUtils keeps it from reusing an earlier GET response, so
        // each call reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("uid", SharedPreferencesUtils
                .getInstance(context).getUid());
        requestParams.addQueryStringParameter("token", SharedPreferencesUtils
                .getInstance(context).getToken());
        // The wait dialog is shown only by this loader and is removed in both onSuccess and
        // onFailure.
        WaitDialog.getInstance().showDiaolog(context);
        // uid and token are appended as path segments of the GET URL.
        String path = "https://api.exam-service.example/reportList/uid/"
        + SharedPreferencesUtils.getInstance(context).getUid() + "/token/" + SharedPreferencesUtils
        .getInstance(context).getToken();
        httpUtils.send(HttpRequest.HttpMethod.GET, path,




                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        WaitDialog.getInstance().remoreDialog();
                        JSONObject jsonObject = JsonUtil.getJsonObject(arg0.result);
                        LogUtils.e("arg0.result.reportlist=" + arg0.result);
                        // If success is false, the response leads either to the token-failure
                        // redirect or to the error label. If success is true but there is no data
                        // array, only the error label is shown.
                        if (JsonUtil.getBoolean(jsonObject, "success")) {
                            JSONArray array = JsonUtil.getJsonArray(jsonObject, "data");

                            list_lxls.clear();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    LSLXBean bean = new LSLXBean();
                                    JSONObject object = JsonUtil.getJsonObject(array, i);
                                    String id = JsonUtil.getString(object, "id");
                                    String name = JsonUtil.getString(object, "report_name");
                                    String time = JsonUtil.getString(object, "create_time");
                                    String right = JsonUtil.getString(
                                            object, "right_count");
                                    String question = JsonUtil.getString(
                                            object, "question_count");
                                    // Every field, including the counts and status, is kept as a
                                    // string; no numeric conversion happens here.
                                    String status = JsonUtil.getString(object, "status");

                                    bean.setId(id);
                                    bean.setName(name);
                                    bean.setTime(time);
                                    bean.setRight_count(right);
                                    bean.setQuestion_count(question);
                                    bean.setStatus(status);
                                    list_lxls.add(bean);
                                }

                                // The adapter receives the whole list once parsing ends; an empty
                                // data array still reaches it as an empty list rather than showing
                                // the error label.
                                adapter_lslx.refreshItem(list_lxls);
                            } else
                                tv_error_lxls.setVisibility(View.VISIBLE);
                        } else {
                            // Compares the trimmed msg with the server's token-check failure text
                            // and, on a match, opens HomepageActivity without finishing this
                            // screen.
                            if (JsonUtil.getString(jsonObject, "msg").trim().equals
                                    ("token校验失败")) {
                                Intent it = new Intent(MyExercisesActivity.this, HomepageActivity.class);
                                startActivity(it);
                            } else {
                                tv_error_lxls.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        WaitDialog.getInstance().remoreDialog();
                        // Transport failures only show a toast; the error label is left unchanged.
                        ToastUtil.shortInThread(context, "请检查网络设置");
                    }
                });
    }

    /**
     * 初始化错误习题
     */
    public void initCwxt() {

        // Uses the same cache setting and path pattern as initLslx, but shows no wait dialog.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        String path = "https://api.exam-service.example/wrongQuestionTree/uid/"
                + SharedPreferencesUtils.getInstance(context).getUid() + "/token/" + SharedPreferencesUtils
                .getInstance(context).getToken();

        httpUtils.send(HttpRequest.HttpMethod.GET, path,




                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject jsonObject = JsonUtil.getJsonObject(arg0.result);
                        LogUtils.e("arg0.result.ERROR=" + arg0.result);
                        if (JsonUtil.getBoolean(jsonObject, "success")) {
                            JSONArray array = JsonUtil.getJsonArray(jsonObject, "data");
                            list_cwxt.clear();
                            if (array != null) {
                                // Builds a three-level tree of subjects, their lessons, and the
                                // lessons' sections. Each node holds its own subid, its parent's
                                // subid (0 for subjects), its name, a level marker "1", "2" or
                                // "3", and its total. Example: subject 5 with lesson 12 holding
                                // sections 30 and 31 yields (5,0,"1"), (12,5,"2"), (30,12,"3"),
                                // (31,12,"3"), in that order.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = JsonUtil.getJsonObject(array, i);
                                    String num = JsonUtil.getString(object, "total");
                                    String name = JsonUtil.getString(object, "subject_name");
                                    String subid = JsonUtil.getString(object, "subid");
                                    // subid goes through Integer.parseInt, so the server must send
                                    // it as an integer string.
                                    MyExerciseBean exerciseBean = new MyExerciseBean(Integer.parseInt(subid), 0, name, "1", num);
                                    list_cwxt.add(exerciseBean);

                                    JSONArray lessonlist = JsonUtil.getJsonArray(
                                            object, "lesson_list");
                                    if (lessonlist != null) {
                                        for (int j = 0; j < lessonlist.length(); j++) {
                                            JSONObject lessonobject = JsonUtil.getJsonObject(lessonlist, j);
                                            String lessonnum = JsonUtil.getString(lessonobject, "total");
                                            String lessonname = JsonUtil.getString(lessonobject, "subject_name");
                                            String lessonsubid = JsonUtil.getString(lessonobject, "subid");
                                            // A lesson's parent id is the enclosing subject's
                                            // subid, which links it to the node added just before
                                            // its lesson loop.
                                            MyExerciseBean lessonBean = new MyExerciseBean(Integer.parseInt(lessonsubid), Integer.parseInt(subid), lessonname, "2", lessonnum);
                                            list_cwxt.add(lessonBean);
                                            JSONArray sectionlist = JsonUtil.getJsonArray(lessonobject, "section_list");
                                            if (sectionlist != null) {
                                                for (int k = 0; k < sectionlist.length(); k++) {
                                                    JSONObject sectionobject = JsonUtil.getJsonObject(sectionlist, k);
                                                    String sectionnum = JsonUtil.getString(sectionobject, "total");
                                                    String sectionname = JsonUtil.getString(sectionobject, "subject_name");
                                                    String sectionsubid = JsonUtil.getString(sectionobject, "subid");
                                                    // Section nodes point to their lesson's subid.
                                                    MyExerciseBean sectionBean = new MyExerciseBean(Integer.parseInt(sectionsubid), Integer.parseInt(lessonsubid), sectionname, "3", sectionnum);
                                                    list_cwxt.add(sectionBean);
                                                }
                                            }
                                        }
                                    }

                                }
                                // The adapter is built only after the whole tree is in list_cwxt;
                                // an exception during construction is printed and the list keeps
                                // whatever adapter it had.
                                try {
                                    adapter_cwxt = new SimpleTreeAdapter<>(lv_cwxt, MyExercisesActivity.this, list_cwxt, 0);
                                    lv_cwxt.setAdapter(adapter_cwxt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tv_error_cwxt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Token-failure handling matches the history loader; any other failure
                            // shows the wrong-question error label.
                            if (JsonUtil.getString(jsonObject, "msg").trim().equals
                                    ("token校验失败")) {
                                Intent it = new Intent(MyExercisesActivity.this, HomepageActivity.class);
                                startActivity(it);
                            } else {
                                tv_error_cwxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // There is no dialog to dismiss here, since this loader never shows one.
                        ToastUtil.shortInThread(context, "请检查网络设置");
                    }
                });
    }

    /**
     * 初始化收藏习题
     */
    public void initScxt() {

        // Parses the collection tree exactly as initCwxt parses wrong questions, but into
        // list_scxt, and hands it to SCXTAdapter.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        String path = "https://api.exam-service.example/collectTree/uid/"
                + SharedPreferencesUtils.getInstance(context).getUid() + "/token/" + SharedPreferencesUtils
                .getInstance(context).getToken();

        httpUtils.send(HttpRequest.HttpMethod.GET, path,




                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        JSONObject jsonObject = JsonUtil.getJsonObject(arg0.result);
                        LogUtils.e("arg0.result.myexercise=" + arg0.result);
                        if (JsonUtil.getBoolean(jsonObject, "success")) {
                            JSONArray array = JsonUtil.getJsonArray(jsonObject, "data");
                            list_scxt.clear();
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject object = JsonUtil.getJsonObject(array, i);
                                    String num = JsonUtil.getString(object, "total");
                                    String name = JsonUtil.getString(object, "subject_name");
                                    String subid = JsonUtil.getString(object, "subid");
                                    MyExerciseBean exerciseBean = new MyExerciseBean(Integer.parseInt(subid), 0, name, "1", num);
                                    list_scxt.add(exerciseBean);

                                    JSONArray lessonlist = JsonUtil.getJsonArray(
                                            object, "lesson_list");
                                    if (lessonlist != null) {
                                        for (int j = 0; j < lessonlist.length(); j++) {
                                            JSONObject lessonobject = JsonUtil.getJsonObject(lessonlist, j);
                                            String lessonnum = JsonUtil.getString(lessonobject, "total");
                                            String lessonname = JsonUtil.getString(lessonobject, "subject_name");
                                            String lessonsubid = JsonUtil.getString(lessonobject, "subid");
                                            MyExerciseBean lessonBean = new MyExerciseBean(Integer.parseInt(lessonsubid), Integer.parseInt(subid), lessonname, "2", lessonnum);
                                            list_scxt.add(lessonBean);
                                            JSONArray sectionlist = JsonUtil.getJsonArray(lessonobject, "section_list");
                                            if (sectionlist != null) {
                                                for (int k = 0; k < sectionlist.length(); k++) {
                                                    JSONObject sectionobject = JsonUtil.getJsonObject(sectionlist, k);
                                                    String sectionnum = JsonUtil.getString(sectionobject, "total");
                                                    String sectionname = JsonUtil.getString(sectionobject, "subject_name");
                                                    String sectionsubid = JsonUtil.getString(sectionobject, "subid");
                                                    MyExerciseBean sectionBean = new MyExerciseBean(Integer.parseInt(sectionsubid), Integer.parseInt(lessonsubid), sectionname, "3", sectionnum);
                                                    list_scxt.add(sectionBean);
                                                }
                                            }
                                        }
                                    }
                                }
                                // An exception while building SCXTAdapter is caught and printed,
                                // leaving the collection list without a new adapter.
                                try {
                                    adapter_scxt = new SCXTAdapter<>(lv_scxt, MyExercisesActivity.this, list_scxt, 0);
                                    lv_scxt.setAdapter(adapter_scxt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                tv_error_scxt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (JsonUtil.getString(jsonObject, "msg").trim().equals
                                    ("token校验失败")) {
                                Intent it = new Intent(MyExercisesActivity.this, HomepageActivity.class);
                                startActivity(it);
                            } else {
                                tv_error_scxt.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Network failure only shows a toast; the collection error label is not
                        // touched.
                        ToastUtil.shortInThread(context, "请检查网络设置");
                    }
                });
    }

    /**
     * Tab taps record an analytics event through MobclickAgent before switching panels; the back
     * button just closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_lxls:
                MobclickAgent.onEvent(this,"myExamHistory");
                setTextColor(tv_lxls, view_lxls, ll_lxls);
                break;
            case R.id.tv_cwxt:
                MobclickAgent.onEvent(this,"myExamError");
                setTextColor(tv_cwxt, view_cwxt, ll_cwxt);
                break;
            case R.id.tv_scxt:
                MobclickAgent.onEvent(this,"myExamFavorite");
                setTextColor(tv_scxt, view_scxt, ll_scxt);
                break;
            default:
                break;
        }
    }

    /**
     * Resets all three tabs to the tv_background colour and hides every indicator and panel, then
     * highlights only the given label, indicator and panel. Example: tapping the wrong-question
     * tab passes tv_cwxt, view_cwxt and ll_cwxt, so only that label turns ccc_green and only its
     * indicator and panel become visible.
     */
    public void setTextColor(TextView tv, View v, LinearLayout ll) {
        tv_lxls.setTextColor(getResources().getColor(R.color.tv_background));
        tv_cwxt.setTextColor(getResources().getColor(R.color.tv_background));
        tv_scxt.setTextColor(getResources().getColor(R.color.tv_background));
        // INVISIBLE keeps the indicators' space in the layout, while the panels below use GONE and
        // give up theirs.
        view_lxls.setVisibility(View.INVISIBLE);
        view_cwxt.setVisibility(View.INVISIBLE);
        view_scxt.setVisibility(View.INVISIBLE);

        tv.setTextColor(getResources().getColor(R.color.ccc_green));
        v.setVisibility(View.VISIBLE);
        ll_lxls.setVisibility(View.GONE);
        ll_cwxt.setVisibility(View.GONE);
        ll_scxt.setVisibility(View.GONE);
        // The chosen panel is shown last, after all three were set GONE; since onClick always
        // passes one of the three panels, exactly one ends up visible.
        ll.setVisibility(View.VISIBLE);
    }
}
