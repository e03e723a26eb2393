/*
 * Help screen: initViews sets the title, makes the back icon finish the activity and attaches a
 * HelpAdapter over the asklist from HelpWord.getHelpword(), so the list appears without any
 * request; loadData is therefore empty.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.king.sunnytaskstu.R;
import com.zalrino.sunnytask.adapter.HelpAdapter;
import com.zalrino.sunnytask.utils.HelpWord;

/**
 * 帮助中心：列出常见问题，点击某行打开 AnswerActivity 查看解答（由 HelpAdapter 处理）。
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.s_activity_help);
        ((TextView) findViewById(R.id.title_tv)).setText("帮助中心");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cast assumes the help_lv view in s_activity_help is a ListView.
        ListView listView = (ListView) findViewById(R.id.help_lv);
        listView.setAdapter(new HelpAdapter(this, HelpWord.getHelpword().asklist));
    }

    @Override
    protected void loadData() {
    }
}
