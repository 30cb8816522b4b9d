/*
 * Forwards at once to MyExerciseAnalysisCWXTActivity with the extra PAGE = "JUMP", then finishes,
 * so it sets no layout and drops off the back stack.
 */
package com.dalberex.accountant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalberex.accountant.base.BaseActivity;

/*
取消错题后重新打开解析页，显示 Jump 中留下的题目
 */
public class JumpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(JumpActivity.this, MyExerciseAnalysisCWXTActivity.class);
        intent.putExtra("PAGE", "JUMP");
        startActivity(intent);
        finish();
    }
}
