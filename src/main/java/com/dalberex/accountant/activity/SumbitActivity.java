/*
 * Submits a finished answer sheet and, on success, opens the exercise report. initGetIntent reads
 * the report id, the answered questions and an optional subject name from the launching intent,
 * then initSumbit posts them as a JSON body. The report summary and per-question statuses in the
 * response are copied into extras for ExerciseReportActivity, after which this activity finishes
 * and ActivityUtil.killAllActivity is called. A token-check failure opens the home screen instead,
 * and other errors are shown as toasts.
 */
package com.dalberex.accountant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.util.ActivityUtil;
import com.dalberex.accountant.util.JsonUtil;
import com.dalberex.accountant.util.SharedPreferencesUtils;
import com.dalberex.accountant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交卷成功
 * 
 */
public class SumbitActivity extends BaseActivity
{

    /**
     * Set in initGetIntent before the request is built, because initSumbit reads preferences
     * through it.
     */
    private Context context;
    /**
     * "error" marks that no subject name came with the intent; only then is the report title taken
     * from the server's report name.
     */
    private String subjectName = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sumbit);
        initGetIntent();
    }

    public void initGetIntent()
    {
        context = this;
        String reportId = getIntent().getStringExtra("reportId");
        String questions = getIntent().getStringExtra("questions");
        // A missing extra leaves the "error" marker in place.
        if (getIntent().getStringExtra("subjectName") != null)
        {
            subjectName = getIntent().getStringExtra("subjectName");
        }
        initSumbit(reportId, questions);
        LogUtils.e("questions" + questions);

    }

    public void initSumbit(String reportId, String questions)
    {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams reParams = new RequestParams();
        // The body is built by concatenation: uid and reportId go in unquoted, the token in quotes
        // and questions verbatim, so questions must already be JSON text. For uid 12, reportId 34,
        // token t and questions "[]" it gives {"uid":12,"reportId":34,"token":"t","questions":[]}.
        String jsonItem = "{\"uid\":" + SharedPreferencesUtils.getInstance(context).getUid() + "," + "\"reportId\":"
                + reportId + "," + "\"token\":\"" + SharedPreferencesUtils.getInstance(context).getToken() + "\"," + "\"questions\":" + questions
                + "}";

        StringEntity entity = null;
        try
        {
            entity = new StringEntity(jsonItem);
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        // The JSON string is sent as the raw request body instead of as form parameters.
        reParams.setBodyEntity(entity);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/finish/", reParams, new RequestCallBack<String>()
        {
            @Override
            public void onFailure(HttpException error, String msg)
            {
                // No wait dialog is shown for this request, so a failure only shows a toast and
                // the screen stays open.
                ToastUtil.shortInThread(context, "请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtils.e("Sumbit======" + responseInfo.result);
                // Collects one {id, status} object per returned question and is passed on as a
                // string extra.
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = JsonUtil.getJsonObject(responseInfo.result);
                Boolean success = JsonUtil.getBoolean(jsonObject, "success");
                if (success)
                {
                    JSONObject jsonData = JsonUtil.getJsonObject(jsonObject, "data");

                    JSONObject jsonReport = JsonUtil.getJsonObject(jsonData, "report");
                    String id = JsonUtil.getString(jsonReport, "id");
                    String report_name = JsonUtil.getString(jsonReport, "report_name");
                    String right_count = JsonUtil.getString(jsonReport, "right_count");
                    String question_count = JsonUtil.getString(jsonReport, "question_count");
                    String finish_time = JsonUtil.getString(jsonReport, "finish_time");
                    JSONArray jsonQuestionList = JsonUtil.getJsonArray(jsonData, "question_list");
                    // Each question keeps only its "id" and "status"; a JSONException on one item
                    // is printed, that item is not added, and the loop goes on.
                    for (int i = 0; i < jsonQuestionList.length(); i++)
                    {
                        JSONObject item = JsonUtil.getJsonObject(jsonQuestionList, i);
                        JSONObject jsonPut = new JSONObject();
                        try
                        {
                            jsonPut.put("id", JsonUtil.getString(item, "id"));
                            jsonPut.put("status", JsonUtil.getString(item, "status"));
                            jsonArray.put(i, jsonPut);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                    // The report screen gets the page marker "JIAOJUAN", the report id, a title,
                    // the counts, the finish time and the question statuses.
                    Intent intent = new Intent(SumbitActivity.this, ExerciseReportActivity.class);
                    intent.putExtra("page", "JIAOJUAN");
                    intent.putExtra("id", id);

                    // A subject name from the intent always becomes the title.
                    if (!subjectName.equals("error"))
                    {
                        intent.putExtra("report_name", subjectName);
                    }
                    else
                    {
                        // 根据报告名称决定显示的名称

                        if (report_name.equals("快速练习"))
                        {
                            intent.putExtra("report_name", report_name);
                        }
                        else if (report_name.startsWith("错误习题"))
                        {
                            intent.putExtra("report_name", report_name);
                        }
                        else if (report_name.startsWith("章节练习"))
                        {
                            intent.putExtra("report_name", report_name);
                        }
                        else
                        {
                            // Names that are not quick practice and do not start with the
                            // wrong-question or chapter-practice prefix are wrapped as chapter
                            // practice: a report name "第一章" becomes "章节练习(第一章)".
                            intent.putExtra("report_name", "章节练习(" + report_name + ")");
                        }

                    }
                    intent.putExtra("right_count", right_count);
                    intent.putExtra("question_count", question_count);
                    intent.putExtra("finish_time", finish_time);
                    intent.putExtra("array_put", jsonArray.toString());
                    startActivity(intent);
                    // Runs after startActivity, so the report screen is already launched when this
                    // screen finishes and killAllActivity is called.
                    finish();
                    ActivityUtil.killAllActivity();
                }
                else
                {
                    String msg = JsonUtil.getString(jsonObject, "msg");
                    // As in the settings screen, a token-check failure opens the home screen and
                    // leaves this one open.
                    if (msg.trim().equals("token校验失败"))
                    {
                        Intent intent = new Intent(SumbitActivity.this, HomepageActivity.class);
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
