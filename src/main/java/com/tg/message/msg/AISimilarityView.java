/*
 * Stacks one text row per recognised name above a fixed "inaccurate" link. setSimilarityList
 * rebuilds the rows and keeps the list. setName later writes encyclopedia URLs into those same
 * beans. A tap reads the URL only when it happens, so URLs set after the rows were built still
 * work. setName only walks the stored list, so it must follow setSimilarityList.
 */
package com.tg.message.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the AI recognised in a message and how likely each is ("name  90%"); a name with an
 * encyclopedia page opens it; "inaccurate" lets the user correct the AI.
 */
public class AISimilarityView extends LinearLayout {
    private final LinearLayout rows;
    private final TextView inaccurate;
    /**
     * Starts empty, so calling setName before any list is set changes nothing.
     */
    private List<SimilarityBean> similarities = new ArrayList<>();

    public AISimilarityView(Context context) {
        this(context, null);
    }

    public AISimilarityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        inaccurate = new TextView(context);
        inaccurate.setText(R.string.ai_similarity_inaccurate);
        inaccurate.setTextColor(Color.parseColor("#1E88E5"));
        inaccurate.setPadding(0, 12, 0, 12);
        addView(inaccurate);
    }

    /**
     * The link is exposed so the owner can attach its own click handler; this view sets none.
     */
    public View getInaccurate() {
        return inaccurate;
    }

    public void setSimilarityList(List<SimilarityBean> list) {
        // Keeps the caller's list itself, so setName writes into the caller's beans. The list must
        // not be null, since the loop below iterates it.
        similarities = list;
        // Clearing first keeps repeated calls from stacking duplicate rows.
        rows.removeAllViews();
        for (SimilarityBean similarity : list) {
            TextView row = new TextView(getContext());
            // A name "cat" with progress 90 shows as "cat  90%", with two spaces.
            row.setText(similarity.getName() + "  " + similarity.getProgress() + "%");
            row.setTextColor(Color.BLACK);
            row.setPadding(0, 8, 0, 8);
            // The lambda captures the bean, not its URL, so openWiki sees whatever setName stored
            // later.
            row.setOnClickListener(v -> openWiki(similarity));
            rows.addView(row);
        }
    }

    /** The encyclopedia pages of the recognised names, by name. */
    public void setName(Map<String, String> wikiUrls) {
        if (wikiUrls == null) {
            return;
        }
        for (SimilarityBean similarity : similarities) {
            // Names are matched exactly; names missing from the map keep any URL they already had.
            if (wikiUrls.containsKey(similarity.getName())) {
                similarity.wikipedia = wikiUrls.get(similarity.getName());
            }
        }
    }

    private void openWiki(SimilarityBean similarity) {
        // An empty or missing URL makes the tap do nothing.
        if (!TextUtils.isEmpty(similarity.wikipedia)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(similarity.wikipedia));
            // NEW_TASK is added because getContext() need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
