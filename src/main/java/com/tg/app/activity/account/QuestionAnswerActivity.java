/*
 * Shows one help question with its answer. The toolbar takes the key_title extra, and the two text
 * views take the FeedBackInfo parcelled under key_feedinfo, which QuestionTypeActivity sends.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.appbase.custom.base.FeedBackInfo;
import com.base.BaseActivity;
import com.tg.app.R;

/** One question of the help pages and its answer, under key_title. */
public class QuestionAnswerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        modifyToolBar(getIntent().getStringExtra("key_title"));
        FeedBackInfo info = getIntent().getParcelableExtra("key_feedinfo");
        // Without the parcel, the layout's own texts stay; note that the answer view is filled
        // from getQuestion.
        if (info != null) {
            ((TextView) findViewById(R.id.tv_question_title)).setText(info.getTitle());
            ((TextView) findViewById(R.id.tv_question_answer)).setText(info.getQuestion());
        }
    }
}
