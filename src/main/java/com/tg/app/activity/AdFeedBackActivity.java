/*
 * Shows a fixed list of complaint reasons for an advertisement and sends the chosen reason to the
 * backend. The list rows are FeedbackItem objects held in feedbackItems, which the inner adapter
 * reads directly. A row tap clears every other selection, so at most one row is selected. Submit
 * finds the selected row, and submitFeedback combines its text with the typed remark and a JSON
 * description of the ad passed in the launch intent. sendFeedback then posts that data, showing a
 * loading indicator until the request ends.
 */
package com.tg.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.advert_topon.TopOnThirdSDKInit;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdFeedBackActivity extends BaseActivity {

    public static final int RESULT_UPGRADE_ACTIVITY = 0x65;

    public EditText remarkEditText;
    public RecyclerView recyclerView;
    /**
     * Comes from the "adInfo" intent extra and is null when the caller passed none, a case
     * submitFeedback handles.
     */
    public AdInfo adInfo;
    public FeedbackAdapter adapter;
    /**
     * Shared between the activity and the adapter: row order here is display order, and each
     * item's selected flag drives both the row icon and what submit sends.
     */
    public List<FeedbackItem> feedbackItems;

    @Override
    public void initView() {
        TextView deviceName = findViewById(R.id.device_name);
        if (deviceName != null) {
            deviceName.setText(getString(com.appbase.custom.R.string.complain));
        }

        findViewById(R.id.back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list is filled before the adapter is attached, because getItemCount and
        // onBindViewHolder read feedbackItems directly.
        initFeedbackItems();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter();
        recyclerView.setAdapter(adapter);
        remarkEditText = findViewById(R.id.editText);

        adapter.setOnItemClickListener(new FeedbackAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isSelected) {
                for (int i = 0; i < feedbackItems.size();i++){
                    feedbackItems.get(i).selected = false;
                }
                feedbackItems.get(position).selected = true;
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value of -1 means no row is selected. Otherwise the scan stops at the first
                // selected row, which is the only one because of the single-selection rule above.
                int position = -1;
                int i = 0;
                for (; i < feedbackItems.size(); i++) {
                    if (feedbackItems.get(i).selected) {
                        position = i;
                        break;
                    }
                }
                if (position == -1) {
                    showToast(getString(com.appbase.custom.R.string.sumbit_complain_select));
                } else {
                    submitFeedback(feedbackItems.get(position));
                }
            }
        });

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_feedback);
        hideActionBar();
        // getSerializableExtra returns null when the extra is absent, so adInfo may be null from
        // here on.
        adInfo = (AdInfo) getIntent().getSerializableExtra("adInfo");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The request is subscribed on the IO scheduler and observed on the main thread, so the
     * callbacks below can touch views. onFinish hides the loader. An error shows the server's
     * message and keeps the screen open for another try. Success shows a confirmation and closes
     * the activity.
     */
    public final void sendFeedback(HashMap<String,String> params) {
        showLoading();
        TGHttp.getInstance().adFeedBack(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<String>() {
                    @Override
                    public void onFinish() {
                        hideLoading();
                    }

                    @Override
                    public void onResponseError(int code, String message) {
                        Toast.makeText(AdFeedBackActivity.this,message,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String s) {
                        showToast(com.appbase.custom.R.string.sumbit_complain);
                        finish();
                    }
                });
    }

    /**
     * Seven reasons in a fixed order, all unselected. The reason sent to the server is the
     * localized text of the row, not an index.
     */
    public final void initFeedbackItems() {
        feedbackItems = new ArrayList<>();
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_illegal_law),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_violent),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_fake),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_political),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.cannot_close),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_bad_experience),false));
        feedbackItems.add(new FeedbackItem(getString(com.appbase.custom.R.string.content_other),false));
    }

    /**
     * Builds three string parameters: "remark" from the edit text, "reason" from the item, and
     * "content" describing the ad. It then hands them to sendFeedback.
     */
    public final void submitFeedback(FeedbackItem item) {
        String reason = item.content;
        // The advertising device id comes from the ad SDK initializer and is embedded in the JSON
        // below.
        String advertDeviceId = TopOnThirdSDKInit.getDeviceOAID();
        String adInfoString = "";
        if (adInfo != null) {
            // JSON is assembled by concatenation, with every value written as a quoted string.
            // timeStamp is the submission time in milliseconds, not the time the ad was shown.
            adInfoString = "{"
                    + "\"placementId\":\"" + adInfo.getPlacementId()+ "\","
                    + "\"networkFirmId\":\"" + adInfo.getNetworkFirmId() + "\","
                    + "\"adSourceId\":\"" + adInfo.getAdSourceId() + "\","
                    + "\"segmentId\":\"" + adInfo.getSegmentId() + "\","
                    + "\"showId\":\"" + adInfo.getShowId() + "\","
                    + "\"timeStamp\":\"" + System.currentTimeMillis() + "\","
                    + "\"advertDeviceId\":\"" + advertDeviceId + "\","
                    + "\"platform\":\"android\""
                    + "}";
        }else {
            // Without ad data, "content" carries a fixed placeholder message instead of JSON.
            adInfoString = "广告数据获取为空";
        }
        HashMap<String, String> params = new HashMap<>();
        // The remark is the typed text, or an empty string when nothing was typed.
        params.put("remark", !remarkEditText.getText().toString().isEmpty() ? remarkEditText.getText().toString() : "");
        params.put("reason", reason);
        params.put("content", adInfoString);
        sendFeedback(params);
    }

    /**
     * One selectable reason row. content is the display text that is also sent as the reason.
     */
    public static class FeedbackItem {
        public String content;
        public boolean selected;

        public FeedbackItem(String content, boolean selected) {
            this.content = content;
            this.selected = selected;
        }
    }

    // 自定义的RecyclerView适配器
    public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

        // 定义点击事件接口
        public interface OnItemClickListener {
            /**
             * The position is the adapter position captured at bind time, and checked is the
             * item's selection state at that moment.
             */
            void onItemClick(int position, boolean checked);
        }

        /**
         * Stays null until setOnItemClickListener is called, and row taps do nothing while it is
         * null.
         */
        public OnItemClickListener listener;

        // 设置点击事件监听器
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public FeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_feedback_checkbox, parent, false);
            return new FeedbackViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final FeedbackItem item = feedbackItems.get(position);
            TextView checkBoxText = holder.itemView.findViewById(R.id.checkBoxText);
            checkBoxText.setText(item.content);
            ImageView checkBoxIcon = holder.itemView.findViewById(R.id.checkBoxIcon);
            // The icon is chosen from the item's selected flag on every bind, so
            // notifyDataSetChanged after a selection redraws all icons.
            checkBoxIcon.setImageResource(item.selected ? R.drawable.circular_checkbox_selector2 : R.drawable.circular_checkbox_selector);

            // 设置点击事件监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The captured position stays valid because the list never changes size
                        // after initFeedbackItems.
                        listener.onItemClick(position, item.selected);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return feedbackItems.size();
        }

        public class FeedbackViewHolder extends RecyclerView.ViewHolder {
            public FeedbackViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

}
