/*
 * Lists the help questions of one category and opens the one tapped. initView reads the category
 * name (key_type) for the title and the FeedBackInfo list (key_feedinfolist), shows their titles
 * in a plain ListView, and on a tap starts QuestionAnswerActivity with the category and the tapped
 * item.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.appbase.custom.base.FeedBackInfo;
import com.base.BaseActivity;
import com.tg.app.R;

import java.util.ArrayList;
import java.util.List;

/** The questions of one problem category (key_type); a tap opens its answer. */
public class QuestionTypeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_type);
        hideActionBar();
        initView();
    }

    @Override
    public void initView() {
        String type = getIntent().getStringExtra("key_type");
        modifyToolBar(type);
        List<FeedBackInfo> questions = getIntent().getParcelableArrayListExtra("key_feedinfolist");
        // A missing list gives an empty screen instead of a NullPointerException in the loop
        // below.
        if (questions == null) {
            questions = new ArrayList<>();
        }
        List<String> titles = new ArrayList<>();
        for (FeedBackInfo question : questions) {
            titles.add(question.getTitle());
        }
        ListView list = findViewById(R.id.question_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The lambda may only capture a variable that is never reassigned; questions is reassigned
        // above, so this copy of the reference is what the listener uses.
        List<FeedBackInfo> shown = questions;
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuestionAnswerActivity.class);
            intent.putExtra("key_title", type);
            // Positions line up because titles was built from questions in the same order, one
            // entry for each.
            intent.putExtra("key_feedinfo", shown.get(position));
            startActivity(intent);
        });
    }
}
