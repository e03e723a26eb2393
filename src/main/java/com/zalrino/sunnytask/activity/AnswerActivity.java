/*
 * Shows one help-center question and its answer, chosen by the integer "item" extra of the
 * launching intent, and closes on the back arrow or the back key.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.utils.HelpWord;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AnswerActivity extends BaseActivity {

    @Override
    protected void initVariables() {
    }

    @ViewInject(R.id.call_we)
    LinearLayout callLL;

    @ViewInject(R.id.ask_tv)
    TextView ask_tv;
    @ViewInject(R.id.answer_tv)
    TextView answer_tv;

    private HelpWord helpWord;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_answer);
        ViewUtils.inject(this);

        // The same index is read from both asklist and answerlist, so the two lists must stay
        // aligned entry for entry; a missing extra falls back to entry 0, and an index past either
        // list's end throws.
        helpWord=HelpWord.getHelpword();
        int item=getIntent().getIntExtra("item",0);
        ask_tv.setText(helpWord.asklist.get(item));
        answer_tv.setText("\n"+helpWord.answerlist.get(item));
        ((TextView)findViewById(R.id.title_tv)).setText("帮助中心");
    }

    @Override
    protected void loadData() {
    }

    @OnClick(R.id.iv_back)
    private void back(View view) {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs on the back key's down event, and the event is still passed to super, so
        // the default back handling follows as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
