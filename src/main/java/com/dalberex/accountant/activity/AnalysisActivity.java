/*
 * Shows a read-only review of a finished quiz report, one question per swipeable page, with the
 * correct answer, the user's answer, a right or wrong mark and an explanation. onCreate builds the
 * views and the answer-sheet dialog, then reads the intent and sends one GET whose JSON reply is
 * parsed into list_quesent. initQuesentView turns each entry into a page in list_view, and the
 * same list fills the answer-sheet grid, so a page index, a list index and a grid position all
 * name the same question. The header's collect button toggles a favourite flag for the current
 * page through a POST, and the label, icon and bean's isCollected value are updated together after
 * each success or page change. A server reply reporting a failed token check starts
 * HomepageActivity.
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
import android.widget.Toast;

import com.dalberex.accountant.HomepageActivity;
import com.dalberex.accountant.R;
import com.dalberex.accountant.adapter.AnalysisAdapter;
import com.dalberex.accountant.adapter.AnswerAnasysisAdapter;
import com.dalberex.accountant.base.BaseActivity;
import com.dalberex.accountant.bean.AnalysisBean;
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
 * Handles its own clicks and the answer-sheet grid's item clicks, so onClick and onItemClick are
 * the dispatch points for every control registered in initView and initAnswerDialog.
 */
public class AnalysisActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Set to this in initView; initGetIntent and both request methods read uid and token through
     * it, so initView must run before any of them.
     */
    private Context context;
    /**
     * ll_head and ll_error swap visibility: the header and pager are hidden and ll_error is shown
     * when the report has no questions or the server rejects the request for a reason other than
     * the token.
     */
    private LinearLayout ll_head;
    private LinearLayout ll_error;
    /**
     * One page per question; its current item index is used directly as an index into
     * list_quesent.
     */
    private ViewPager pager;
    /**
     * The text of tv_collect doubles as the favourite state: onClick compares it with the two
     * labels to choose between collecting and removing.
     */
    private TextView tv_collect;
    private ImageView iv_collect;
    /**
     * Questions in server order, cleared and refilled on each successful load; index i here is
     * page i and grid cell i.
     */
    private List<AnalysisBean> list_quesent=new ArrayList<AnalysisBean>();
    /**
     * Pages built from list_quesent, one per question, in the same order.
     */
    private List<View> list_view=new ArrayList<View>();
    /**
     * Created once in initAnswerDialog and reused; its grid lets the user jump the pager to any
     * question.
     */
    private Dialog dialog_analysis;
    private AnswerAnasysisAdapter adapter_dialog;

    /**
     * Report name from the intent, printed at the top of every page.
     */
    private String name_report;
    /**
     * Page index captured when the collect button is tapped; the collect and remove callbacks
     * update the bean at this index rather than at whatever page is showing when the reply
     * arrives.
     */
    private int pagernumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        // Order matters: initView sets context and finds the pager and header views,
        // initAnswerDialog creates adapter_dialog, and only then does initGetIntent start the
        // request whose callback uses all of them.
        initView();
        initAnswerDialog();
        initGetIntent();
    }

    /**
     * Finds the header, pager and panel views, wires each button to onClick and keeps the header's
     * favourite label in step with the page being shown.
     */
    public void initView(){

        context=this;

        pager=(ViewPager)findViewById(R.id.pager);

        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.ll_collect).setOnClickListener(this);
        findViewById(R.id.ll_answersheet).setOnClickListener(this);
        findViewById(R.id.ll_deleteerror).setOnClickListener(this);

        // The delete-error button is wired but made INVISIBLE, so it keeps its place in the header
        // layout without being shown.
        findViewById(R.id.ll_deleteerror).setVisibility(View.INVISIBLE);

        tv_collect=(TextView)findViewById(R.id.tv_collect);
        iv_collect=(ImageView)findViewById(R.id.iv_collect);

        ll_head=(LinearLayout)findViewById(R.id.ll_head);
        ll_error=(LinearLayout)findViewById(R.id.ll_error);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // Only page selection matters here; the two scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any isCollected value other than "0" shows the collected state, e.g. "1" gives
                // 已收藏 with the filled icon. The position comes from the pager, so this relies on
                // list_quesent having the same length and order as the pages.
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

            }
        });

    }

    /**
     * Builds the answer-sheet dialog once: it sits at the top of the screen, closes on an outside
     * tap or on tv_gone, and holds a grid whose cells are filled later from list_quesent through
     * refreshItem.
     */
    public void initAnswerDialog(){
        dialog_analysis=new Dialog(AnalysisActivity.this, R.style.Dialog_answersheet);
        View view=LayoutInflater.from(AnalysisActivity.this).inflate(R.layout.dialog_analysis, null);
        dialog_analysis.setContentView(view);    // 设置布局文件

        dialog_analysis.setCanceledOnTouchOutside(true);  //点击Dialog外部时Dialog消失
        dialog_analysis.getWindow().setGravity(Gravity.TOP);
        Window dialogWindow = dialog_analysis.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Multiplying the display width by 1 makes the dialog span the full screen width, and
        // setAttributes applies the changed width to the dialog window.
        p.width = (int) (d.getWidth() * 1);
        dialogWindow.setAttributes(p);

        GridView gv_answer=(GridView)view.findViewById(R.id.gv_analysis);

        view.findViewById(R.id.tv_gone).setOnClickListener(this);

        adapter_dialog=new AnswerAnasysisAdapter(AnalysisActivity.this);
        gv_answer.setAdapter(adapter_dialog);

        // Grid taps go to onItemClick, which turns the cell position into a pager page.
        gv_answer.setOnItemClickListener(this);
    }

    /**
     * Reads REPORTID, TYPE and REPORTNAME from the intent. TYPE "ERROR" picks the
     * wrongAnalysisReport endpoint and "ALL" the allAnalysisReport endpoint, both with uid, token
     * and report id as path segments; for any other TYPE no request is sent and the pager is never
     * filled.
     */
    public void initGetIntent(){
        String reportid=getIntent().getStringExtra("REPORTID");
        String type=getIntent().getStringExtra("TYPE");
        name_report=getIntent().getStringExtra("REPORTNAME");
        if(type.equals("ERROR")){
            initHttp("https://api.quizapp.example/wrongAnalysisReport/uid/"
                    + SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
                    + SharedPreferencesUtils.getInstance(context).getToken() + "/report/" + reportid);
        }else if(type.equals("ALL")){
            initHttp("https://api.quizapp.example/allAnalysisReport/uid/"
                    + SharedPreferencesUtils.getInstance(context).getUid() + "/token/"
                    + SharedPreferencesUtils.getInstance(context).getToken() + "/report/" + reportid);
        }


    }

    /**
     * Sends one GET for the report and turns the JSON reply into list_quesent, the pages and the
     * answer-sheet cells. The wait dialog is shown before sending and removed first thing in both
     * callbacks, so it closes whichever way the request ends.
     */
    public void initHttp(String url){
        HttpUtils utils=new HttpUtils();
        // A zero cache expiry stops xUtils from serving a cached copy of this GET, so each load
        // reflects the latest favourite flags.
        utils.configCurrentHttpCacheExpiry(0);
        WaitDialog.getInstance().showDiaolog(context);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.e("Analysis=" + responseInfo.result);

                WaitDialog.getInstance().remoreDialog();
                JSONObject jsonobject = JsonUtil.getJsonObject(responseInfo.result);
                // The reply is read as an object with a boolean success; only when it is true are
                // the questions read from its data array.
                boolean bol = JsonUtil.getBoolean(jsonobject, "success");
                if (bol) {

                    JSONArray jsonarray = JsonUtil.getJsonArray(jsonobject, "data");

                    // Clearing first means a repeated load replaces the questions instead of
                    // appending to them.
                    list_quesent.clear();

                    if (jsonarray != null && jsonarray.length() > 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject json = JsonUtil.getJsonObject(jsonarray,i);

                            AnalysisBean bean = new AnalysisBean();

                            // Numbers are 1-based in reply order: the third element of data gets
                            // "3".
                            bean.setNumber(""+(i+1));

                            bean.setId(JsonUtil.getString(json, "qid"));
                            bean.setType(JsonUtil.getString(json, "type"));
                            bean.setTitle(JsonUtil.getString(json, "stem"));
                            bean.setAnswer(JsonUtil.getString(json, "answer"));
                            bean.setAnalysis(JsonUtil.getString(json, "analysis"));
                            bean.setMyAnswer(JsonUtil.getString(json, "my_answer"));
                            bean.setWrong_style(JsonUtil.getString(json, "wrong_style"));
                            // isCollected drives the header's favourite label, with "0" meaning
                            // not collected.
                            bean.setIsCollected(JsonUtil.getString(json, "isCollected"));

                            // Each choice object carries a tip letter and its text; tips A to D
                            // fill the matching field and any other tip is skipped.
                            JSONArray arrayans = JsonUtil.getJsonArray(json, "choice");
                            if (arrayans != null) {
                                for (int j = 0; j < arrayans.length(); j++) {
                                    JSONObject jsonitem = JsonUtil.getJsonObject(arrayans, j);
                                    String tip = JsonUtil.getString(jsonitem, "tip");
                                    String choice = JsonUtil.getString(jsonitem, "choice");
                                    if (tip.equals("A")) {
                                        bean.setA(choice);
                                    } else if (tip.equals("B")) {
                                        bean.setB(choice);
                                    } else if (tip.equals("C")) {
                                        bean.setC(choice);
                                    } else if (tip.equals("D")) {
                                        bean.setD(choice);
                                    }

                                }
                            }

                            list_quesent.add(bean);

                        }

                        // Pages are built only after every bean is parsed, because initQuesentView
                        // prints list.size() as the question count on each page.
                        initQuesentView(list_quesent);

                        // The answer sheet is filled from the same list, keeping grid position
                        // equal to page index.
                        adapter_dialog.refreshItem(list_quesent);

                    }else{//若为空时，显示无错题的界面
                        pager.setVisibility(View.GONE);
                        ll_head.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    }

                }else{
                    String msg=JsonUtil.getString(jsonobject, "msg");
                    // The token-failure message is matched on trimmed text; on a match
                    // HomepageActivity is started while this activity stays in the back stack. Any
                    // other failure shows the same panel as a reply with no questions.
                    if(msg.trim().equals("token校验失败")){
                        Intent intent =new Intent(AnalysisActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    }else {
                        pager.setVisibility(View.GONE);
                        ll_head.setVisibility(View.GONE);
                        ll_error.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds one page per question from list and hands them to the pager. The caller passes only a
     * non-empty list, which matters because the header state is read from element 0.
     */
    public void initQuesentView(List<AnalysisBean> list){

        // Clearing list_view keeps pages from an earlier load from staying in front of the new
        // ones.
        if(list_view!=null && list_view.size()>0){
            list_view.clear();
        }

        //设置title的收藏情况
        String isCollected=list.get(0).getIsCollected();
        // Unlike onPageSelected, only "0" and "1" change the header here; any other value leaves
        // the label as it was.
        if(isCollected.equals("0")){
            tv_collect.setText("收藏");
            iv_collect.setImageResource(R.drawable.ic_collect_false);
        }else if(isCollected.equals("1")){
            tv_collect.setText("已收藏");
            iv_collect.setImageResource(R.drawable.ic_collect_true);
        }

        //做循环，生成试题集合
        for(int i=0;i<list.size();i++) {
            // view stays null for a type other than "1", "2" or "3", and that null is still added
            // below, so page index i keeps matching list_quesent index i.
            View view=null;
            String type = list.get(i).getType();
            // Single-choice page: report name, question number out of list.size(), four options,
            // correct answer, the user's answer with a mark, and the explanation.
            if (type.equals("1")) {//单选
                 view = View.inflate(this,  R.layout.activity_analysis_single, null);
                TextView tv_reportname=(TextView)view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                //                    试题的编号
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                // i is 0-based, so the first page reads 1 of list.size().
                tv_now.setText(i+1+"");
                tv_all.setText(list.size()+"");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("单选题：" + list.get(i).getTitle());

                String analysis_a = list.get(i).getA();
                String analysis_b = list.get(i).getB();
                String analysis_c = list.get(i).getC();
                String analysis_d = list.get(i).getD();

                TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);

                tv_a.setText("A." + analysis_a);
                tv_b.setText("B." + analysis_b);
                tv_c.setText("C." + analysis_c);
                tv_d.setText("D." + analysis_d);

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                String answer = list.get(i).getAnswer();
                // The answer is a digit code 1 to 4 standing for A to D, so "3" shows C; any other
                // value leaves tv_answer as the layout set it.
                if(answer.equals("1")){
                    tv_answer.setText("A");
                }else if(answer.equals("2")){
                    tv_answer.setText("B");
                }else if(answer.equals("3")){
                    tv_answer.setText("C");
                }else if(answer.equals("4")){
                    tv_answer.setText("D");
                }

                TextView tv_myanswer=(TextView)view.findViewById(R.id.tv_myanswer);
                ImageView iv_judge=(ImageView)view.findViewById(R.id.iv_judge);
                String myanswer=list.get(i).getMyAnswer();
                String tag=list.get(i).getWrong_style();
                // wrong_style picks the result: "0" is unanswered (red text, wrong mark), "1"
                // right (green text, tick) and "2" wrong (red text, wrong mark); any other value
                // leaves text and mark unchanged.
                if(tag.equals("0")){
                    tv_myanswer.setText("未作答");
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }else if(tag.equals("1")){
                    // The user's answer is printed only when present; the colour and mark are set
                    // either way.
                    if(myanswer!=null) {
                        if (myanswer.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                }else if(tag.equals("2")){
                    if(myanswer!=null) {
                        if (myanswer.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }

                TextView tv_analysis=(TextView)view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list.get(i).getAnalysis());

            }  else if (type.equals("2")) {//多选

                  // Multiple-choice page, laid out like the single-choice one but with
                  // comma-separated answers.
                  view = View.inflate(this, R.layout.activity_analysis_many, null);
                TextView tv_reportname=(TextView)view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                //                    试题的编号
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                tv_now.setText(i+1+"");
                tv_all.setText(list.size()+"");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("多选题：" + list.get(i).getTitle());

                String analysis_a = list.get(i).getA();
                String analysis_b = list.get(i).getB();
                String analysis_c = list.get(i).getC();
                String analysis_d = list.get(i).getD();

                TextView tv_a = (TextView) view.findViewById(R.id.tv_answer_a);
                TextView tv_b = (TextView) view.findViewById(R.id.tv_answer_b);
                TextView tv_c = (TextView) view.findViewById(R.id.tv_answer_c);
                TextView tv_d = (TextView) view.findViewById(R.id.tv_answer_d);

                tv_a.setText("A." + analysis_a);
                tv_b.setText("B." + analysis_b);
                tv_c.setText("C." + analysis_c);
                tv_d.setText("D." + analysis_d);

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                String answer = list.get(i).getAnswer();
                // Multi-select answers are comma-separated digit codes in ascending order, each
                // mapped to its letter: "1,3,4" shows "A,C,D". The branches cover all fifteen
                // non-empty subsets of 1 to 4, so only a string in another order or format leaves
                // the text unset.
                if(answer.equals("1,2")){
                    tv_answer.setText("A,B");
                }else if(answer.equals("1,3")){
                    tv_answer.setText("A,C");
                }else if(answer.equals("1,4")){
                    tv_answer.setText("A,D");
                }else if(answer.equals("1,2,3")){
                    tv_answer.setText("A,B,C");
                }else if(answer.equals("1,2,4")){
                    tv_answer.setText("A,B,D");
                }else if(answer.equals("1,3,4")){
                    tv_answer.setText("A,C,D");
                }else if(answer.equals("1,2,3,4")){
                    tv_answer.setText("A,B,C,D");
                }else if(answer.equals("2,3")){
                    tv_answer.setText("B,C");
                }else if(answer.equals("2,4")){
                    tv_answer.setText("B,D");
                }else if(answer.equals("2,3,4")){
                    tv_answer.setText("B,C,D");
                }else if(answer.equals("3,4")){
                    tv_answer.setText("C,D");
                }else if(answer.equals("1")){//只选了a选项
                    tv_answer.setText("A");
                }else if(answer.equals("2")){//只选了b选项
                    tv_answer.setText("B");
                }else if(answer.equals("3")){//只选了c选项
                    tv_answer.setText("C");
                }else if(answer.equals("4")){//只选了d选项
                    tv_answer.setText("D");
                }

                TextView tv_myanswer=(TextView)view.findViewById(R.id.tv_myanswer);
                ImageView iv_judge=(ImageView)view.findViewById(R.id.iv_judge);
                String myanswer=list.get(i).getMyAnswer();
                String tag=list.get(i).getWrong_style();
                if(tag.equals("0")){
                    tv_myanswer.setText("未作答");
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }else if(tag.equals("1")){
                    if(myanswer!=null) {
                        // Same mapping as for the correct answer, applied to the user's answer.
                        if (myanswer.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer.equals("1")) {//只选了a选项
                            tv_myanswer.setText("A");
                        } else if (myanswer.equals("2")) {//只选了b选项
                            tv_myanswer.setText("B");
                        } else if (myanswer.equals("3")) {//只选了c选项
                            tv_myanswer.setText("C");
                        } else if (myanswer.equals("4")) {//只选了d选项
                            tv_myanswer.setText("D");
                        }
                    }


                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                }else if(tag.equals("2")){
                    // The same fifteen codes as the right-answer branch in a different order; the
                    // order has no effect because each test is an exact match.
                    if(myanswer!=null) {
                        if (myanswer.equals("1")) {
                            tv_myanswer.setText("A");
                        } else if (myanswer.equals("1,2")) {
                            tv_myanswer.setText("A,B");
                        } else if (myanswer.equals("1,3")) {
                            tv_myanswer.setText("A,C");
                        } else if (myanswer.equals("1,4")) {
                            tv_myanswer.setText("A,D");
                        } else if (myanswer.equals("1,2,3")) {
                            tv_myanswer.setText("A,B,C");
                        } else if (myanswer.equals("1,2,4")) {
                            tv_myanswer.setText("A,B,D");
                        } else if (myanswer.equals("1,3,4")) {
                            tv_myanswer.setText("A,C,D");
                        } else if (myanswer.equals("1,2,3,4")) {
                            tv_myanswer.setText("A,B,C,D");
                        } else if (myanswer.equals("2")) {
                            tv_myanswer.setText("B");
                        } else if (myanswer.equals("2,3")) {
                            tv_myanswer.setText("B,C");
                        } else if (myanswer.equals("2,4")) {
                            tv_myanswer.setText("B,D");
                        } else if (myanswer.equals("2,3,4")) {
                            tv_myanswer.setText("B,C,D");
                        } else if (myanswer.equals("3")) {
                            tv_myanswer.setText("C");
                        } else if (myanswer.equals("3,4")) {
                            tv_myanswer.setText("C,D");
                        } else if (myanswer.equals("4")) {
                            tv_myanswer.setText("D");
                        }
                    }


                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }

                TextView tv_analysis=(TextView)view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list.get(i).getAnalysis());


            }  else if (type.equals("3")) {//判断

                 // True/false page with no option rows; answers are "0" for 错 (false) and "1" for
                 // 对 (true).
                 view = View.inflate(this, R.layout.activity_analysis_judge, null);
                TextView tv_reportname=(TextView)view.findViewById(R.id.tv_reportname);
                tv_reportname.setText(name_report);

                //                    试题的编号
                TextView tv_now = (TextView) view.findViewById(R.id.tv_now);
                TextView tv_all = (TextView) view.findViewById(R.id.tv_all);

                tv_now.setText(i+1+"");
                tv_all.setText(list.size()+"");

                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText("判断题:" + list.get(i).getTitle());

                TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
                String answer = list.get(i).getAnswer();
                // answer "1" shows 对 and "0" shows 错; other values leave the text unset.
                if(answer.equals("0")){
                    tv_answer.setText("错");
                }else if(answer.equals("1")){
                    tv_answer.setText("对");
                }

                TextView tv_myanswer=(TextView)view.findViewById(R.id.tv_myanswer);
                ImageView iv_judge=(ImageView)view.findViewById(R.id.iv_judge);
                String myanswer=list.get(i).getMyAnswer();
                String tag=list.get(i).getWrong_style();
                if(tag.equals("0")){
                    tv_myanswer.setText("未作答");
                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }else if(tag.equals("1")){
                    if(myanswer!=null) {
                        if (myanswer.equals("0")) {
                            tv_myanswer.setText("错");
                        } else if (myanswer.equals("1")) {
                            tv_myanswer.setText("对");
                        }
                    }

                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_green));
                    iv_judge.setImageResource(R.drawable.ic_true);
                }else if(tag.equals("2")){
                    if(myanswer!=null) {
                        if (myanswer.equals("0")) {
                            tv_myanswer.setText("错");
                        } else if (myanswer.equals("1")) {
                            tv_myanswer.setText("对");
                        }
                    }

                    tv_myanswer.setTextColor(getResources().getColor(R.color.ccc_red));
                    iv_judge.setImageResource(R.drawable.ic_false);
                }

                TextView tv_analysis=(TextView)view.findViewById(R.id.tv_analysis);
                tv_analysis.setText(list.get(i).getAnalysis());

            }

            list_view.add(view);

            // Runs on every pass, so the pager gets a fresh adapter over list_view each time and
            // is reset to page 0; the call after the last question is the one that leaves all
            // pages in place.
            initPagerView();

        }
    }

    /**
     * Wraps list_view in a new AnalysisAdapter and shows the first page.
     */
    public void initPagerView(){

        AnalysisAdapter adapter=new AnalysisAdapter(AnalysisActivity.this, list_view);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks from the header controls and the dialog's close button by view id.
        switch (v.getId()){
            // Both back controls simply close this screen.
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_gone:
                if(dialog_analysis.isShowing()){
                    dialog_analysis.dismiss();
                }
                break;
            // Dismissing before show means a tap while the dialog is already open just shows it
            // again.
            case R.id.ll_answersheet:
                MobclickAgent.onEvent(AnalysisActivity.this, "analysisCard");
                if(dialog_analysis.isShowing()){
                    dialog_analysis.dismiss();
                }
                dialog_analysis.show();
                break;
            case R.id.ll_collect://收藏（取消收藏）
                MobclickAgent.onEvent(AnalysisActivity.this, "analysisFavorite");
                // The page index is stored in a field so the request callback updates the same
                // question even if the pager moves before the reply.
                pagernumber=pager.getCurrentItem();
                String str_qid=list_quesent.get(pagernumber).getId();
                // The choice rests on the label text: 收藏 means not yet collected, so collect; 已收藏
                // means collected, so remove. Any other text does nothing.
                String str_collect=tv_collect.getText().toString();
                if(str_collect.equals("收藏")){
                    collectExercise(str_qid);
                }else if(str_collect.equals("已收藏")){
                    removeCollect(str_qid);
                }
                break;
            case R.id.ll_deleteerror://删除错题
                MobclickAgent.onEvent(AnalysisActivity.this, "analysisCancelError");
                // Only logs the event and shows a toast; no request is made.
                Toast.makeText(AnalysisActivity.this, "删除", Toast.LENGTH_LONG).show();
                break;
        }

    }

    /**
     * 收藏试题
     */
    public void collectExercise(String qid){
        // Sends uid, token and qid as POST body fields, with the same zero cache expiry as the
        // report GET.
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid",qid);
        WaitDialog.getInstance().showDiaolog(context);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/collect/", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                WaitDialog.getInstance().remoreDialog();
                LogUtils.e("collect=" + responseInfo.result);
                JSONObject jsonobject= JsonUtil.getJsonObject(responseInfo.result);
                boolean bol=JsonUtil.getBoolean(jsonobject, "success");

                // On success the label, icon and bean at pagernumber all switch to collected, so
                // onClick's label test and onPageSelected agree when the user returns to this
                // page.
                if(bol){

                    ToastUtil.shortNormal(context,"收藏成功");

                    tv_collect.setText("已收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_true);

                    list_quesent.get(pagernumber).setIsCollected("1");

                }else{
                     // A token failure starts HomepageActivity; any other server message is shown
                     // as a toast.
                     String msg=  JsonUtil.getString(jsonobject, "msg");
                    if(msg.trim().equals("token校验失败")){
                        Intent intent =new Intent(AnalysisActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }

            }
        });
    }

    /**
     * 取消收藏
     */
    public void removeCollect(String qid){
        // Mirror of collectExercise against the removeCollect endpoint, with the same fields and
        // error handling.
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", SharedPreferencesUtils.getInstance(context).getUid());
        params.addBodyParameter("token", SharedPreferencesUtils.getInstance(context).getToken());
        params.addBodyParameter("qid",qid);
        LogUtils.e("uid=" + SharedPreferencesUtils.getInstance(context).getUid() + "=qid=" + qid);
        WaitDialog.getInstance().showDiaolog(context);
        utils.send(HttpRequest.HttpMethod.POST, "https://api.quizapp.example/removeCollect/", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                WaitDialog.getInstance().remoreDialog();
                ToastUtil.shortNormal(context,"请检查网络设置");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                WaitDialog.getInstance().remoreDialog();
                LogUtils.e("collect=" + responseInfo.result);
                JSONObject jsonobject= JsonUtil.getJsonObject(responseInfo.result);
                boolean bol=JsonUtil.getBoolean(jsonobject, "success");
                // On success everything returns to not collected, with isCollected "0" so the page
                // shows 收藏 again when reselected.
                if(bol){

                    ToastUtil.shortNormal(context,"取消收藏成功");

                    tv_collect.setText("收藏");
                    iv_collect.setImageResource(R.drawable.ic_collect_false);

                    list_quesent.get(pagernumber).setIsCollected("0");

                }else{
                    String msg= JsonUtil.getString(jsonobject, "msg");
                    if(msg.trim().equals("token校验失败")){
                        Intent intent =new Intent(AnalysisActivity.this,HomepageActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.shortNormal(context, msg);
                    }
                }

            }
        });
    }

    /**
     * Grid position i maps straight to page i because the answer sheet and the pages are built
     * from the same list in the same order; the dialog is closed before the jump.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MobclickAgent.onEvent(AnalysisActivity.this, "analysisCardItemSelect");
        if(dialog_analysis.isShowing()){
            dialog_analysis.dismiss();
        }
        pager.setCurrentItem(i);
    }
}
