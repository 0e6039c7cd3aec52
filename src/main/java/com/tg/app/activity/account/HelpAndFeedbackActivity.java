/*
 * Shows the help screen: it fetches the feedback list from the server, reads two sections from the
 * response by language-dependent keys, and fills two vertical lists of tappable rows. onCreate
 * sets the section keys from string resources before initData starts the request, so the keys must
 * be set first. The question section, an array, becomes rows in usuallayout that each open one
 * answer. The problem-class section, an object mapping type names to arrays, becomes rows in
 * typelayout that each open a list. If building rows throws, the keys are swapped once to the
 * other language and the whole load runs again.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.appbase.custom.R;
import com.appbase.custom.base.FeedBackInfo;
import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpAndFeedbackActivity extends BaseActivity {
    /**
     * Containers for the question rows and the type rows; both are emptied before a retry so the
     * reload does not stack new rows under old ones.
     */
    LinearLayout usuallayout, typelayout;
    /**
     * Response key of the question array; it starts as a localized string resource and is replaced
     * by the other language's key when the retry runs.
     */
    public String faqTitle;
    public String problemClassTitle;
    /**
     * Set on the first failure to build rows; once it is true, a later failure leaves the screen
     * as it is instead of reloading again.
     */
    private boolean languageRetried;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.tg.app.R.layout.activity_help_feedback);
        hideActionBar();
        initView();
        // Read here before initData so the first request looks up both sections by the current
        // locale's titles.
        faqTitle = getString(R.string.application_base);
        problemClassTitle = getString(R.string.account_problem);
        initData();
    }

    private void initData() {
        loadFeedbackList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void doSubmit(View view) {
        startActivity(new Intent(HelpAndFeedbackActivity.this, FeedBackActivity.class));
    }

    @Override
    public void initView() {
        TextView title = findViewById(com.tg.app.R.id.tv_help_feedback_title);
        title.setText(R.string.help_feedback);
        ImageButton btnBack = findViewById(com.tg.app.R.id.back_toolbar);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = new TextView(this);
        textView.setText(R.string.faq);
        textView.setPadding(18, 18, 18, 18);
        textView.setTextColor(Color.parseColor("#838385"));
        usuallayout = findViewById(com.tg.app.R.id.usuallayout);
        typelayout = findViewById(com.tg.app.R.id.typelayout);
    }

    //加载反馈列表
    public final void loadFeedbackList() {
        showLoading();

        // The request carries an empty parameter map, runs on the io scheduler and delivers its
        // result on the main thread; onFinish hides the loading indicator shown above.
        TGHttp.getInstance().getFeedbackList(new HashMap<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        try {

                            // The result's type is not fixed, so it is serialized with fastjson
                            // and parsed back with org.json to reach sections by key. Example:
                            // with English keys, a response {"FAQ":[...],"Problem
                            // classification":{...}} yields the array and the object, while a key
                            // that is absent yields null.
                            JSONObject jsonObject = new JSONObject(JSON.toJSONString(result));

                            JSONArray questionList = jsonObject.optJSONArray(faqTitle);
                            JSONObject typeList = jsonObject.optJSONObject(problemClassTitle);
                            // A null section makes addQuestionItems or addTypeItems throw on its
                            // first access, and the catch below handles that by switching keys.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        addQuestionItems(questionList);
                                        addTypeItems(typeList);
                                    } catch (Exception ex) {
                                        // Only one retry: on a second failure it returns and any
                                        // rows already added stay on screen.
                                        if (languageRetried) {
                                            return;
                                        }
                                        languageRetried = true;
                                        // Rows added before the exception are removed so the
                                        // reload starts from empty lists.
                                        usuallayout.removeAllViews();
                                        typelayout.removeAllViews();
                                        // Retry with the section keys of the other language
                                        if (LanguageUtils.isZh(HelpAndFeedbackActivity.this)) {
                                            // The first failure switches to the section keys of
                                            // the other language and reloads the whole list from
                                            // the server.
                                            faqTitle = "FAQ";
                                            problemClassTitle = "Problem classification";
                                        } else {
                                            faqTitle = "常见问题";
                                            problemClassTitle = "问题分类";
                                        }
                                        // Runs the whole load again with the swapped keys;
                                        // languageRetried is already true, so a failure on this
                                        // pass stops here.
                                        initData();
                                    }
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onResponseError(int code, String errMsg) {
                    }

                    @Override
                    public void onOtherError(String error) {

                    }
                });
    }


    /**
     * Adds one row per array element in order; each element's string form is parsed into a
     * FeedBackInfo, and tapping the row passes that object and the FAQ title to
     * QuestionAnswerActivity. An empty array adds no rows.
     */
    public final void addQuestionItems(JSONArray questionList) {
        for (int i = 0; i < questionList.length(); i++) {
            // feedInfo is captured by the click listener below, so each row keeps its own entry.
            FeedBackInfo feedInfo = JSON.parseObject(questionList.optString(i), FeedBackInfo.class);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(com.tg.app.R.layout.layout_question_item, null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //控制控件的宽和高
            view.setLayoutParams(layoutParams);
            TextView tvTitle = view.findViewById(com.tg.app.R.id.tv);
            tvTitle.setText(feedInfo.getTitle());
            usuallayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HelpAndFeedbackActivity.this, QuestionAnswerActivity.class);
                    intent.putExtra("key_title", getString(R.string.faq));
                    intent.putExtra("key_feedinfo", feedInfo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Adds one row per key of the problem-class object, titled with the key, in the order keys()
     * returns them. The array under each key is parsed into a FeedBackInfo list when the row is
     * built, and a tap hands that list and the type name to QuestionTypeActivity.
     */
    public final void addTypeItems(JSONObject typeList) {
        Iterator<String> iterator = typeList.keys();
        while (iterator.hasNext()) {
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(com.tg.app.R.layout.layout_question_item, null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);

            TextView tvTitle = view.findViewById(com.tg.app.R.id.tv);
            String typeName = iterator.next().toString();
            tvTitle.setText(typeName);
            typelayout.addView(view);
            // A key whose value is not an array gives null here, so jsonArray.length() throws, and
            // that exception reaches the retry path in loadFeedbackList.
            JSONArray jsonArray = typeList.optJSONArray(typeName);

            // Filled once per row before the listener is set, so a tap sends the finished list and
            // does no parsing at click time.
            ArrayList<FeedBackInfo> feedInfoList = new ArrayList<>();
            for (int j = 0; j < jsonArray.length(); j++) {
                feedInfoList.add(JSON.parseObject(jsonArray.optString(j), FeedBackInfo.class));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(HelpAndFeedbackActivity.this, QuestionTypeActivity.class);
                    intent.putExtra("key_type", typeName);
                    intent.putParcelableArrayListExtra("key_feedinfolist", feedInfoList);
                    startActivity(intent);
                }
            });
        }
    }
}
